/*
 * Robolectric tests that start the real application and check its startup work, that memory
 * warnings empty Glide's bitmap pool, the order and locking of the filter list, and the gallery's
 * tap animation. Koin is global, so each test stops it afterwards to let the next application
 * start it again.
 */
package com.telladex.android.zooo

import android.app.ActivityManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.github.piasy.biv.BigImageViewer
import com.github.piasy.biv.loader.glide.GlideImageLoader
import com.telladex.android.zooo.adapter.FilterAdapter
import com.telladex.android.zooo.base.DaisyApplication
import com.telladex.android.zooo.base.log.ZooLog
import com.telladex.android.zooo.common.ZooDisplayHelper
import com.telladex.android.zooo.common.ZooPreference
import com.telladex.android.zooo.ui.GalleryActivity
import com.telladex.base.common.B
import com.telladex.base.util.Font
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DaisyApplicationTest
{
	// Robolectric builds the application named in the manifest, and the cast fails if that is not
	// DaisyApplication.
	private val app = RuntimeEnvironment.getApplication() as DaisyApplication

	@After
	fun tearDown() = stopKoin()

	@Test
	fun startSetsUpTheApp()
	{
		val activityManager = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		assertEquals(activityManager.isLowRamDevice, B.ANDROID_GO)
		val displayHelper = ZooDisplayHelper.getInstance(app)
		assertEquals(app.resources.displayMetrics.widthPixels, displayHelper.width)
		// The fields start at zero, so positive values show that startup called initDefault as
		// well as getInstance.
		assertTrue(displayHelper.height > 0 && displayHelper.density > 0)
		assertNotNull(GlobalContext.get().get<ZooPreference>())
		assertTrue(BigImageViewer.imageLoader() is GlideImageLoader)
		assertNotNull(Font.typeface)
		assertFalse(ZooLog.enabled)
	}

	@Test
	fun memoryPressureEmptiesGlidesPool()
	{
		val pool = Glide.get(app).bitmapPool as LruBitmapPool
		for (release in listOf({ app.onLowMemory() }, { app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) }))
		{
			// An 8 by 8 ARGB_8888 bitmap holds 256 bytes, so the pool is non-empty before each
			// release runs.
			pool.put(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
			assertTrue(pool.currentSize > 0)
			release()
			assertEquals(0, pool.currentSize)
		}
	}

	@Test
	fun filterListLocksOnlyTheSFilters()
	{
		val items = FilterAdapter().items
		val s = (1..10).map { "S$it" }
		// The list has 67 names: ORIGIN, ten each of A and S, B1 to B10 with B3 placed after B6,
		// thirty C to E names, and F1 to F6.
		val expected = listOf("ORIGIN") + (1..10).map { "A$it" } + s + listOf("B1", "B2", "B4", "B5", "B6", "B3") +
			(7..10).map { "B$it" } + "CDE".flatMap { c -> (1..10).map { "$c$it" } } + (1..6).map { "F$it" }
		assertEquals(expected, items.map { it.name })
		// Index 26 is B3, after ORIGIN, A1 to A10, S1 to S10, B1, B2, B4, B5 and B6, so its
		// thumbnail must stay with it out of order.
		assertEquals(R.drawable.thumb_b3, items[26].thumbnail)
		assertEquals(s, items.filter { it.locked }.map { it.name })
		assertTrue(items.none { it.selected })

		// commit writes synchronously, so the next adapter reads the lock already switched off.
		app.getSharedPreferences("zoo_preference", Context.MODE_PRIVATE).edit().putBoolean("filter_lock", false).commit()
		assertTrue(FilterAdapter().items.none { it.locked })
	}

	@Test
	fun galleryTapHidesBottomLayout()
	{
		val activity = Robolectric.buildActivity(GalleryActivity::class.java).setup().get()
		val bottom = activity.binding.layoutBottom
		assertEquals(View.VISIBLE, bottom.visibility)
		activity.binding.root.performClick()
		assertEquals(View.VISIBLE, bottom.visibility)
		// The slide lasts 300 ms, so advancing the paused main looper by one second lets it end
		// and run the hiding callback.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
		assertEquals(View.GONE, bottom.visibility)
	}
}
