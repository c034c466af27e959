/*
 * Callback through which option rows report the option a user chose.
 */
package com.hy.up91.android.edu.select.special

internal interface SimpleSpecialSelectListener {
  fun onSpecialSelected(special: SimpleSpecial)
}
