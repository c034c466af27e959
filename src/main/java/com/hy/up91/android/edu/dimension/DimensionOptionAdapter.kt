/*
 * Renders the options of one dimension as checkboxes and applies clicks to the options' isSave
 * flags. For multi-choice, a click toggles only the clicked option; for single-choice, it clears
 * all options first. After each change it passes the whole dimension to the
 * DimensionOptionListener, which DimensionsAdapter relays to the fragment.
 */
package com.hy.up91.android.edu.dimension

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.nd.hy.android.hermes.assist.data.Dimension
import com.nd.hy.android.hermes.assist.data.Option
import com.nd.hy.android.hermes.assist.view.holder.AbsViewHolder
import com.up591.android.R

class DimensionOptionAdapter(
        private val context: Context,
        val dimension: Dimension,
        private val listener: DimensionOptionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Same list object as dimension.options, so isSave changes made here are visible to every
     * holder of that dimension, including the fragment's list.
     */
    private val options: List<Option>?

    init {
        this.options = dimension.options
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindOptionHolder(holder as AbsViewHolder<Option>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createOptionHolder(parent, viewType)
    }

    protected fun createOptionHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<Option> {
        val absViewHolder: AbsViewHolder<Option>
        // itemCount is the option count, so a two-option dimension gets the double layout and any
        // other count the three layout, matching the 2- or 3-column grid that DimensionsAdapter
        // sets.
        if (itemCount != 2) {
            val view3Option = LayoutInflater.from(context).inflate(R.layout.layout_three_option_item, parent, false)
            absViewHolder = OptionHolder(view3Option)
        } else {
            val view2Option = LayoutInflater.from(context).inflate(R.layout.layout_double_option_item, parent, false)
            absViewHolder = OptionHolder(view2Option)
        }

        return absViewHolder
    }

    override fun getItemCount(): Int {
        return options!!.size
    }

    protected fun bindOptionHolder(holder: AbsViewHolder<Option>, position: Int) {
        holder.bindData(options?.get(position), position)
    }

    inner class OptionHolder(itemView: View) : AbsViewHolder<Option>(itemView) {

        private lateinit var checkBox: CheckBox

        override fun initView(view: View?) {
            checkBox = view!!.findViewById<CheckBox>(R.id.ctv_tag)!!
        }

        override fun bindData(data: Option?, i: Int) {
            checkBox.setText(data!!.name)
            checkBox.setChecked(data.isSave)
            // A dimension type other than the two handled strings changes no flag, but the click
            // still notifies the listener.
            checkBox.setOnCheckedChangeListener { _, isChecked ->
                when (dimension.type) {
                    "multi_choise" -> data.isSave = isChecked
                    "single_choise" -> {
                        // Clears every option first, so a check leaves only the clicked option
                        // saved, and unchecking the saved one leaves none; checking B while A is
                        // saved gives A=false, B=true.
                        options?.forEach {
                            it.isSave = false
                        }
                        data.isSave = isChecked
                    }
                }
                listener.onDimensionChanged(dimension)
            }
        }
    }

}
