/*
 * Lists option groups, and each row shows the group title above a two-column grid of that group's
 * options. Binding a group row builds a fresh grid layout manager and a new SpecialOptionAdapter
 * for the group's options. The same listener is passed down to every grid, so a tap in any group
 * reaches one callback.
 */
package com.hy.up91.android.edu.select.special

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder
import com.up591.android.R

internal class SpecialGroupAdapter(
    private val context: Context?,
    private val datas: List<SpecialGroup>,
    private val specialSelectListener: SimpleSpecialSelectListener) : RecyclerView.Adapter<AbsViewHolder<SpecialGroup>>() {

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<SpecialGroup> {
    return SpecialGroupHolder(
        LayoutInflater.from(context).inflate(R.layout.layout_special_group_item, parent, false))
  }

  override fun getItemCount(): Int {
    return datas.size
  }

  override fun onBindViewHolder(holder: AbsViewHolder<SpecialGroup>, position: Int) {
    holder.bindData(datas[position], position)
  }

  inner class SpecialGroupHolder(itemView: View?) : AbsViewHolder<SpecialGroup>(itemView) {

    private lateinit var mTvDesc: TextView
    private lateinit var mGvOptions: RecyclerView

    override fun initView(rootView: View?) {
      // The !! calls throw if the inflated layout lacks either view.
      mTvDesc = rootView!!.findViewById<TextView>(R.id.tv_desc)!!
      mGvOptions = rootView!!.findViewById<RecyclerView>(R.id.gv_options)!!
    }

    override fun bindData(data: SpecialGroup, position: Int) {
      mTvDesc.text = data.title

      val simpleSpecials = data.simpleSpecials

      // The options grid is laid out inside the outer list, so it never scrolls by itself
      mGvOptions.layoutManager = object : GridLayoutManager(mGvOptions.context, 2) {
        override fun canScrollVertically(): Boolean {
          return false
        }
      }

      // simpleSpecials is declared non-null, so the let always runs, and a new inner adapter is
      // made on every bind, including when a recycled row is reused.
      mGvOptions.adapter = simpleSpecials?.let { SpecialOptionAdapter(mGvOptions.context,
          it, specialSelectListener) }
    }
  }
}
