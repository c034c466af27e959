/*
 * Like SimpleUserDimension but adds a description and lets every field be null; only value can be
 * reassigned after creation.
 */
package com.nd.hy.android.hermes.assist.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class UserDimension(@JsonProperty("dimension_id") val id: Int?, @JsonProperty("dimension_value") var value: String?,
                         @JsonProperty("dimension_desc") val desc: String?) : Serializable
