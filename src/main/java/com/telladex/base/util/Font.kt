package com.telladex.base.util

import android.content.Context
import android.graphics.Typeface

/**
 * The app's typeface, loaded from its assets once.
 */
object Font
{
	var typeface: Typeface? = null
		private set

	fun init(context: Context)
	{
		if (typeface == null) typeface = Typeface.createFromAsset(context.assets, "fonts/DejaVuSans.ttf")
	}
}
