package com.telladex.android.zooo.base.log

import android.util.Log

/**
 * The app's log: writes to android.util.Log only once init(true) has switched it on.
 */
object ZooLog
{
	private const val TAG = "ZooLog"

	var enabled = false
		private set

	fun init(enabled: Boolean)
	{
		this.enabled = enabled
	}

	fun e(message: String)
	{
		if (enabled) Log.e(TAG, message)
	}
}
