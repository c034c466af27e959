/*
 * Shows one group's options as check boxes, each checked when its option is the current one.
 * Checking a box reports its option to the shared listener, and unchecking is undone, so tapping
 * cannot clear a box.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder
import com.up591.android.R

internal class SpecialOptionAdapter(private val context: Context,
    private val options: List<SimpleSpecial>,
    private val specialSelectListener: SimpleSpecialSelectListener) : RecyclerView.Adapter<AbsViewHolder<SimpleSpecial>>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<SimpleSpecial> {
    return OptionHolder(
        LayoutInflater.from(context).inflate(R.layout.layout_special_option_item, parent, false))
  }

  override fun getItemCount(): Int {
    return options.size
  }

  override fun onBindViewHolder(holder: AbsViewHolder<SimpleSpecial>, position: Int) {
    // options is non-null, so the ?. has no effect here, and get throws for a position outside the
    // list.
    holder.bindData(options?.get(position), position)
  }

  inner class OptionHolder(itemView: View) : AbsViewHolder<SimpleSpecial>(itemView) {

    private lateinit var mCtvTag: CheckBox

    override fun initView(rootView: View?) {
      mCtvTag = rootView!!.findViewById<CheckBox>(R.id.ctv_tag)!!
    }

    override fun bindData(special: SimpleSpecial?, position: Int) {
      // special!! throws if a null option is bound.
      mCtvTag.text = special!!.title
      mCtvTag.isChecked = special.isCurrentSpecial
      mCtvTag.setOnCheckedChangeListener({ _, isChecked ->
        // A selected option stays checked when tapped again
        if (!isChecked) {
          mCtvTag.isChecked = true
          return@setOnCheckedChangeListener
        }
        // Only the listener is told, and this adapter clears no other option's flag or check
        // state.
        specialSelectListener.onSpecialSelected(special)
      })
    }
  }
}
