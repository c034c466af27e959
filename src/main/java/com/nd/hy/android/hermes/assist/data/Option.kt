/*
 * Jackson-mapped pair of an option's name and value.
 */
package com.nd.hy.android.hermes.assist.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class Option(@JsonProperty("option_name") val name: String?, @JsonProperty("option_value") val value: String?) : Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var isSave: Boolean = false
}
