/*
 * Callback interface that receives the new Dimension whenever the evaluation dimension changes.
 */
package com.hy.up91.android.edu.dimension

import com.nd.hy.android.hermes.assist.data.Dimension

interface DimensionOptionListener {
    /**
     * 变换到新的评测
     */
    fun onDimensionChanged(dimension: Dimension)
}
