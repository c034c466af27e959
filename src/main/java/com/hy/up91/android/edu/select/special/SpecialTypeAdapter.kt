/*
 * Lists option groups as a column of check boxes and highlights the current group. Binding a row
 * sets its check state and its background from the group's isCurrent flag and from the day or
 * night theme. A tap reports the row position to SpecialTypeSelectListener, moves the current flag
 * to the tapped group and redraws the whole list, so each row's highlight is recomputed from the
 * shared group objects.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.recyclerview.widget.RecyclerView

import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.up591.android.R

class SpecialTypeAdapter(
    private val context: Context?,
    private val mData: List<SpecialGroup>,
    val listener: SpecialTypeSelectListener) : RecyclerView.Adapter<AbsViewHolder<SpecialGroup>>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<SpecialGroup> {
    return SpecialTypeHolder(
        LayoutInflater.from(context).inflate(R.layout.layout_item_special_type,parent,false))
  }

  override fun getItemCount(): Int {
    return mData.size
  }

  override fun onBindViewHolder(holder: AbsViewHolder<SpecialGroup>, position: Int) {
    holder.bindData(mData[position], position)
  }

  inner class SpecialTypeHolder(itemView: View) : AbsViewHolder<SpecialGroup>(itemView) {

    private lateinit var mCBSpecialType: CheckBox

    override fun initView(rootView: View?) {
      mCBSpecialType = findChild(rootView,R.id.cb_special_type)
    }

    override fun bindData(data: SpecialGroup?, position: Int) {
      mCBSpecialType.text = data?.title
      mCBSpecialType.isChecked = data!!.isCurrent

      if (mCBSpecialType.isChecked) {
        if (ThemeManager.isDayTheme())
          itemView.setBackgroundColor(AppContextHolder.getColor(R.color.primary_color))
        else
          itemView.setBackgroundColor(AppContextHolder.getColor(R.color.dark_blue))
      } else {
        itemView.setBackgroundColor(AppContextHolder.getColor(R.color.tran))
      }

      mCBSpecialType.setOnClickListener({
        // Clicking a check box toggles it, so a tap on a checked box would clear it, and forcing
        // true keeps it checked until the rebind.
        mCBSpecialType.isChecked = true

        // The listener runs before the flags move, so it still sees the previous current group
        // marked.
        listener.onTypeSelected(position)

        // Only the tapped group stays marked as current
        for (group in mData) {
          group.isCurrent = false
        }
        data.isCurrent = true
        notifyDataSetChanged()
      })
    }
  }

  interface SpecialTypeSelectListener {
    fun onTypeSelected(position: Int)
  }
}
