/*
 * Callback through which the dimension list reports a dimension whose option selection changed.
 */
package com.hy.up91.android.edu.dimension

import com.nd.hy.android.hermes.assist.data.Dimension

interface DimensionListener {
  fun onDimensionChanged(dimension: Dimension)
}
