/*
 * Lays out the dimension list. Items with null options, such as the placeholder the fragment
 * inserts at index 0, become empty header rows. The rest become rows with a description and a
 * nested grid of options. Each dimension row builds a fresh DimensionOptionAdapter on every bind
 * and relays its change callbacks to the DimensionListener given here.
 */
package com.hy.up91.android.edu.dimension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nd.hy.android.hermes.assist.data.Dimension
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder
import com.up591.android.R

class DimensionsAdapter(
        private val context: Context?,
        private val dimensions: List<Dimension>?,
        private val listener: DimensionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object Companion {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindDimensionHolder(holder as AbsViewHolder<Dimension>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createDimensionHolder(parent, viewType)
    }

    protected fun createDimensionHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<Dimension> {
        val absViewHolder: AbsViewHolder<Dimension>
        // getItemViewType returns view type 1 for items without options; every other type inflates
        // the dimension row.
        if (viewType == 1) {
            val viewHeader = LayoutInflater.from(context).inflate(R.layout.layout_collection_dimension_header, parent, false)
            absViewHolder = HeaderHolder(viewHeader)
        } else {
            val viewDimension = LayoutInflater.from(context).inflate(R.layout.layout_dimension_item, parent, false)
            absViewHolder = DimensionHolder(viewDimension)
        }
        return absViewHolder
    }

    override fun getItemCount(): Int {
        return dimensions!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // A dimension with null options, like the fragment's header placeholder, is type 1; a
        // dimension with an empty but non-null list still counts as a regular row.
        return if (dimensions?.get(position)?.options == null) 1 else 2
    }

    protected fun bindDimensionHolder(holder: AbsViewHolder<Dimension>, position: Int) {
        holder.bindData(dimensions?.get(position), position)
    }

    inner class DimensionHolder(itemView: View) : AbsViewHolder<Dimension>(itemView) {

        private lateinit var descView: TextView
        private lateinit var optionsView: RecyclerView

        override fun initView(view: View?) {
            descView = view!!.findViewById<View>(R.id.tv_desc) as TextView
            optionsView = view!!.findViewById<View>(R.id.gv_options) as RecyclerView
        }

        override fun bindData(data: Dimension, i: Int) {
            descView!!.text = data.desc
            val options = data.options
            val gridLayoutManager: RecyclerView.LayoutManager
            // Two options get a two-column grid, and any other count, null included, gets three
            // columns; DimensionOptionAdapter picks the matching item layout by the same count.
            gridLayoutManager = if (options?.size == 2) {
                GridLayoutManager(optionsView.context, 2)
            } else {
                GridLayoutManager(optionsView.context, 3)
            }
            optionsView.layoutManager = gridLayoutManager
            // A new adapter on each bind ties the option grid to the dimension bound now, even
            // when the holder is recycled for another position.
            val optionAdapter = DimensionOptionAdapter(optionsView.context, data, object : DimensionOptionListener {
                override fun onDimensionChanged(dimension: Dimension) {
                    listener.onDimensionChanged(dimension)
                }
            })
            optionsView.adapter = optionAdapter
        }
    }

    /**
     * The header row's look comes entirely from its layout, so it binds no data.
     */
    internal class HeaderHolder(itemView: View) : AbsViewHolder<Dimension>(itemView) {
        override fun initView(view: View?) {

        }

        override fun bindData(dimension: Dimension?, i: Int) {

        }
    }
}
