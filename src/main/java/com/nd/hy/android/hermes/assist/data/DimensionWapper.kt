/*
 * Serializable holder for a nullable list of dimensions, passed as one object.
 */
package com.nd.hy.android.hermes.assist.data

import java.io.Serializable

data class DimensionWapper(val dimensions: List<Dimension>?) : Serializable
