package com.telladex.android.zooo.common

import android.content.Context

/**
 * The app's settings, kept in SharedPreferences.
 */
class ZooPreference(context: Context)
{
	private val preferences = context.getSharedPreferences("zoo_preference", Context.MODE_PRIVATE)

	// The S filters stay locked until this is set off.
	val filterLock: Boolean
		get() = preferences.getBoolean("filter_lock", true)
}
