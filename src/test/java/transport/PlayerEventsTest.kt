/*
 * Checks CallbackAdapter as an event for ExoPlayer listeners and as a display listener. Events
 * must pass on the player's own metadata or the given EventTime, and display changes set or clear
 * the vsync timing.
 */
package transport

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay

@RunWith(RobolectricTestRunner::class)
class PlayerEventsTest
{
	@After
	fun tearDown() = stopKoin()

	@Test
	fun invokeSendsMetadataOrDrmRelease()
	{
		val player = ExoPlayerImpl()
		val event = CallbackAdapter(player, 1)
		val current = MediaMetadata()
		player.mediaMetadata = current
		var delivered: MediaMetadata? = null
		event.invoke(object : Player.EventListener
		{
			override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata)
			{
				delivered = mediaMetadata
			}
		})
		// assertSame requires the very instance the player holds, not an equal copy.
		assertSame(current, delivered)

		val eventTime = AnalyticsListener.EventTime()
		var released: AnalyticsListener.EventTime? = null
		CallbackAdapter(eventTime, 0).invoke(object : AnalyticsListener
		{
			override fun onDrmSessionReleased(eventTime: AnalyticsListener.EventTime)
			{
				released = eventTime
			}
		})
		assertSame(eventTime, released)
	}

	@Test
	fun displayChangeSetsVsync()
	{
		val helper = VideoFrameReleaseHelper()
		val listener = CallbackAdapter(helper, 0)
		val display = ShadowDisplay.getDefaultDisplay()
		shadowOf(display).setRefreshRate(60f)
		listener.onDefaultDisplayChanged(display)
		// At 60 Hz a frame lasts 1,000,000,000 ns divided by 60, which truncates to 16,666,666 ns.
		assertEquals(16_666_666L, helper.vsyncDurationNs)
		// The expected offset, 13,333,332 ns, is four fifths of that duration rounded down.
		assertEquals(13_333_332L, helper.vsyncOffsetNs)

		// With no display there is no refresh rate, and both values are expected back at
		// C.TIME_UNSET.
		listener.onDefaultDisplayChanged(null)
		assertEquals(C.TIME_UNSET, helper.vsyncDurationNs)
		assertEquals(C.TIME_UNSET, helper.vsyncOffsetNs)
	}
}
