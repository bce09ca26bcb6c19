/*
 * Sets up process-wide state once the app starts: the Android Go flag, the display helper, Koin
 * injection, logging, fonts and the big-image viewer. It also passes system memory-pressure
 * signals on to Glide's caches.
 */
package com.telladex.android.zooo.base

import com.bumptech.glide.Glide
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.telladex.android.zooo.BuildConfig
import com.telladex.android.zooo.base.log.ZooLog
import com.telladex.android.zooo.common.ZooDisplayHelper
import com.telladex.android.zooo.di.modules
import com.telladex.android.zooo.util.Utils
import com.telladex.base.common.B
import com.telladex.base.util.Font
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class DaisyApplication : ZooApplication()
{
	override fun onCreate()
	{
		super.onCreate()

		B.ANDROID_GO = Utils.isAndroidGoEdition(this)

		ZooDisplayHelper.getInstance(this).initDefault()

		// Registers the modules list with Koin, using this application as the Android context for
		// injected definitions.
		startKoin {

			androidContext(this@DaisyApplication)

			//设置模块: 将依赖融到 Koin 模块中，以便它们可以被注入。这是通过在 startKoin 函数中声明模块来完成的
			modules(modules)

		}

		// Logging is enabled for every build type except release.
		ZooLog.init("release" != BuildConfig.BUILD_TYPE)// 开启log

		Font.init(this)
		BigImageViewer.initialize(GlideImageLoader.with(this))

		ZooLog.e(" sam packName : $packageName")

	}

	override fun onLowMemory()
	{
		super.onLowMemory()
		// Frees Glide's in-memory caches when the system reports low memory.
		Glide.get(this).clearMemory()
	}

	override fun onTrimMemory(level: Int)
	{
		super.onTrimMemory(level)
		// Passes the system trim level straight to Glide, which decides how much of its caches to
		// release.
		Glide.get(this).trimMemory(level)
	}
}
