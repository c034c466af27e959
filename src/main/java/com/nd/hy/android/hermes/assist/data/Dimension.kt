/*
 * Jackson maps snake_case JSON keys onto one dimension; only id is non-null, so desc, type and
 * options may be null.
 */
package com.nd.hy.android.hermes.assist.data

import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

data class Dimension(@JsonProperty("dimension_id") val id: Int, @JsonProperty("desc") val desc: String?,
                     @JsonProperty("type") val type: String?,
                     @JsonProperty("options") val options: List<Option>?) : Serializable {


    /**
     * Known type values; type is a plain String, so other values are kept as they are.
     */
    companion object {
        //单选
        const val SINGLE_CHOISE = "single_choise"
        //多选
        const val MULTI_CHOISE = "multi_choise"
        //填空
        const val COMPLETION = "completion"
    }

}
