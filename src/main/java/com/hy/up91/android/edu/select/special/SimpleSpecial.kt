/*
 * Carries one JSON-parsed option; its current flag, declared in the body, stays outside equals.
 */
package com.hy.up91.android.edu.select.special

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class SimpleSpecial(
    @JsonProperty("id") val id: Int,
    @JsonProperty("title") val title: String
) : Serializable {
  var isCurrentSpecial = false
}
