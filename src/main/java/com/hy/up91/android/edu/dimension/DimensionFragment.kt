/*
 * Shows the user's dimensions as a list with a header row and tracks the chosen option values of
 * each dimension in selectedDimensions. setupAdapter seeds that list from options already marked
 * isSave. Each change reported through DimensionListener then updates the list, re-evaluates the
 * confirm button and refreshes the adapter. Confirm posts the list to the API, broadcasts
 * DIMENSION_UPDATE and closes the page. The skip action stores the current time for the user and
 * closes the page.
 */
package com.hy.up91.android.edu.dimension

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gensee.utils.StringUtil
import com.hy.up91.android.edu.service.api.AppClient
import com.nd.hy.android.commons.bus.EventBus
import com.nd.hy.android.commons.data.Restore
import com.nd.hy.android.hermes.assist.AssistModule
import com.nd.hy.android.hermes.assist.data.Dimension
import com.nd.hy.android.hermes.assist.data.DimensionWapper
import com.nd.hy.android.hermes.assist.data.SimpleUserDimension
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment
import com.nd.hy.android.hermes.frame.base.AppContextHolder
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil
import com.up591.android.R
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class DimensionFragment : TrackAssistFragment(), View.OnClickListener {

    companion object Companion {

    }

    /**
     * Must be set from the DIMENSION argument before initViews runs, because setupAdapter reads
     * it.
     */
    @Restore("DIMENSION")
    private lateinit var mDimension: DimensionWapper
    /**
     * Read from the KEY_SHOW_TIME argument; when true, bindViews hides the skip view.
     */
    @Restore("KEY_SHOW_TIME")
    private var isShowNoFill = true

    private lateinit var backButton: ImageButton
    private lateinit var noFillView: TextView
    private lateinit var ensureButton: TextView
    private lateinit var dimensionList: RecyclerView


    override fun getLayoutId(): Int = R.layout.fragment_dimension

    /**
     * Order matters: setupAdapter uses the views that bindViews assigns.
     */
    override fun initViews(bundle: Bundle?) {
        bindViews()
        bindListeners()
        setupAdapter()
    }

    /**
     * Holds one entry per dimension id with that dimension's chosen option values joined by
     * commas; submitDimensions sends this list as the request body.
     */
    private val selectedDimensions = mutableListOf<SimpleUserDimension>()

    private fun setupAdapter() {
        dimensionList.layoutManager = LinearLayoutManager(context)
        // The cast yields the wrapper's own list object, so the header inserted next also stays in
        // mDimension.
        val dimensions = mDimension.dimensions as MutableList<Dimension>?
        // 首项为头部占位
        dimensions?.add(0, Dimension(-1, "", "", null))
        // The header has null options, so it yields no saved values and adds no entry; options A
        // (saved), B and C (saved) give the value "A,C".
        dimensions?.forEach { dimension ->
            val savedValues = dimension.options?.filter { it.isSave }?.map { option ->
                option.value!!
            }
            if (!savedValues.isNullOrEmpty()) {
                selectedDimensions.add(SimpleUserDimension(dimension.id, savedValues.joinToString(",")))
            }
        }
        // The header counts in dimensions.size, hence the minus one: with 3 real dimensions the
        // list has 4 items, and confirm starts enabled only if 3 entries were pre-filled.
        val realSelectedSize = selectedDimensions.size
        if (dimensions != null && realSelectedSize == dimensions.size - 1) {
            ensureButton.setEnabled(true)
        } else {
            ensureButton.setEnabled(false)
        }
        // The adapter receives the same list, which now starts with the header placeholder.
        dimensionList.adapter = DimensionsAdapter(activity, dimensions, object : DimensionListener {
            override fun onDimensionChanged(dimension: Dimension) {
                val options = dimension.options
                // Rebuilds the value from scratch on each change: saved values 1 and 3 give
                // "1,3,", and substringBeforeLast trims that to "1,3". With nothing saved the
                // string stays empty, which marks the entry as unfilled below.
                val sb = StringBuilder()
                options?.forEach {
                    if (it.isSave) {
                        sb.append(it.value)
                        sb.append(",")
                    }
                }
                var optionValue = sb.toString()
                optionValue = optionValue.substringBeforeLast(",")
                val simpleUserDimension = SimpleUserDimension(dimension.id, optionValue)
                // Updates the existing entry for this dimension in place rather than adding
                // another, so each id appears once.
                val itemInSelected = selectedDimensions.firstOrNull { it.dimension_id == simpleUserDimension.dimension_id }
                if (itemInSelected != null) {
                    itemInSelected.dimension_value = simpleUserDimension.dimension_value
                } else {
                    selectedDimensions.add(simpleUserDimension)
                }
                val realSelectedSize = selectedDimensions.size
                // Counts alone are not enough, because an unchecked dimension keeps an entry with
                // an empty value; the loop disables confirm at the first empty value and otherwise
                // leaves it enabled.
                if (dimensions != null && realSelectedSize == dimensions.size - 1) {
                    outer@ for (item in selectedDimensions) {
                        if (StringUtil.isEmpty(item.dimension_value)) {
                            ensureButton.isEnabled = false
                            break@outer
                        }
                        ensureButton.isEnabled = true

                    }
                } else {
                    ensureButton.isEnabled = false
                }
                // Rebinds every row so the check states reflect all isSave flags a single-choice
                // click changed, not just the clicked box.
                dimensionList.adapter?.notifyDataSetChanged()
            }
        })
    }

    private fun bindViews() {
        backButton = getViewById(R.id.ib_left)
        noFillView = getViewById(R.id.tv_no_fill)
        dimensionList = getViewById(R.id.rl_dimensions)
        ensureButton = getViewById(R.id.tv_ensure)
        if (isShowNoFill) {
            noFillView.setVisibility(View.GONE)
        }

    }

    private fun bindListeners() {
        backButton.setOnClickListener(this)
        noFillView.setOnClickListener(this)
        ensureButton.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ib_left -> activity?.finish()
            R.id.tv_no_fill -> {
                rememberNoShow()
            }
            R.id.tv_ensure -> {
                submitDimensions()
            }
        }
    }

    /**
     * Runs the request on the IO scheduler and handles the result on the main thread; on failure
     * the page stays open and shows the error message.
     */
    private fun submitDimensions() {
        AppClient.INSTANCE.getApi().saveDimensions(selectedDimensions)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    showMessage(AppContextHolder.getString(R.string.save_success))
                    EventBus.post("DIMENSION_UPDATE")
                    activity?.finish()
                }, {
                    showMessage(it.message)
                })
    }

    /**
     * 记录暂不填写的时间后关闭页面
     */
    private fun rememberNoShow() {
        // The key includes the user id, so each user on the device keeps a separate skip time.
        val sp = SharedPreferencesUtil(AppContextHolder.getContext())
        val mUserState = AssistModule.INSTANCE.getUserState()
        sp.putLong("KEY_SHOW_TIME_" + mUserState.getUserId(), System.currentTimeMillis())
        activity?.finish()
    }
}
