/*
 * Holds one camera filter entry; the tests compare thumbnail with a drawable resource id.
 */
package com.telladex.android.zooo.model

data class CameraFilterItem(val thumbnail: Int, val name: String, val selected: Boolean, val locked: Boolean)
