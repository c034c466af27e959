/*
 * Groups options under a JSON-parsed title; the current flag, declared in the body, marks the
 * chosen group and stays outside equals.
 */
package com.hy.up91.android.edu.select.special

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

data class SpecialGroup(
    @JsonProperty("id") val id: Int,
    @JsonProperty("title") val title: String,
    @JsonProperty("children") var simpleSpecials: List<SimpleSpecial>
) : Serializable {
  var isCurrent = false
}
