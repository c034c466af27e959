/*
 * Pairs a required dimension id with a mutable, non-null value, both bound to JSON keys by
 * Jackson.
 */
package com.nd.hy.android.hermes.assist.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class SimpleUserDimension(@JsonProperty("dimension_id") val dimension_id: Int,
                         @JsonProperty("dimension_value") var dimension_value: String) : Serializable
