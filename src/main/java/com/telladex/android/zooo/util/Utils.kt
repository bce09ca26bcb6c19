package com.telladex.android.zooo.util

import android.app.ActivityManager
import android.content.Context

object Utils
{
	// Android Go editions run on low-RAM devices.
	fun isAndroidGoEdition(context: Context): Boolean
	{
		return (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice
	}
}
