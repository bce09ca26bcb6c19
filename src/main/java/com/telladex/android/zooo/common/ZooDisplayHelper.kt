/*
 * Keeps one app-wide holder of the display's width, height and density. getInstance creates it,
 * and the fields stay zero until initDefault copies them from the current metrics.
 */
package com.telladex.android.zooo.common

import android.content.Context

/**
 * One per app: the default display's size in pixels and its density.
 */
class ZooDisplayHelper private constructor(private val context: Context)
{
	var width = 0
	var height = 0
	var density = 0f

	fun initDefault()
	{
		val metrics = context.resources.displayMetrics
		width = metrics.widthPixels
		height = metrics.heightPixels
		density = metrics.density
	}

	companion object
	{
		private var instance: ZooDisplayHelper? = null

		fun getInstance(context: Context): ZooDisplayHelper
		{
			// Storing the application context keeps the singleton from holding on to an Activity.
			return instance ?: ZooDisplayHelper(context.applicationContext).also { instance = it }
		}
	}
}
