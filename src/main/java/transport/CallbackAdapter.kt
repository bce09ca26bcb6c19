/*
 * Bundles five unrelated callbacks into one class: a gzip JSON POST to a CCT transport backend,
 * hiding the gallery's bottom bar from an animator callback, dispatching ExoPlayer listener
 * events, recomputing vsync timing when the default display changes, and emitting the camera
 * filter list. Each callback casts mObject to the type it needs, so an instance works only for the
 * callback that matches the object it was built with. A mismatch throws ClassCastException. kind
 * is read only by invoke.
 */
package transport

import android.animation.Animator
import android.view.Display
import android.view.View
import com.google.android.datatransport.cct.internal.LogResponse
import com.google.android.datatransport.runtime.logging.Logging
import com.google.android.datatransport.runtime.retries.Function
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayerImpl
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.video.VideoFrameReleaseHelper
import com.google.firebase.encoders.EncodingException
import com.telladex.android.zooo.R
import com.telladex.android.zooo.adapter.FilterAdapter
import com.telladex.android.zooo.model.CameraFilterItem
import com.telladex.android.zooo.ui.GalleryActivity
import com.telladex.base.animation.base.ZooAni
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class CallbackAdapter: Function<Any, Any, IOException>, ListenerSet.Event<Any>, VideoFrameReleaseHelper.DisplayHelper.Listener, ObservableOnSubscribe<Any>,
	ZooAni.AnimatorCallback
{
	// Target of whichever callback runs; its runtime type must match that callback's cast.
	val mObject: Any		//回调所操作的对象
	// Read only in invoke, where 1 picks the metadata event and any other value the DRM release
	// event.
	val kind: Int			//区别执行那个方法标识

	constructor(mObject: Any, kind: Int)
	{
		this.kind = kind
		this.mObject = mObject
	}

	// Encodes request.body with the backend's encoder, gzips it and POSTs it as JSON to
	// request.url. The outcome becomes a BackendResponse of status code, optional redirect URL and
	// next-request wait in milliseconds. Failures while connecting or writing become synthetic 500
	// or 400 responses instead of exceptions. Failures after the body is written, such as reading
	// the status, propagate as IOException.
	override fun apply(requestObject: Any): Any
	{
		val backend: CctTransportBackend = mObject as CctTransportBackend
		val request = requestObject as CctTransportBackend.BackendRequest
		Logging.i(
			"CctTransportBackend",
			"Making request to: %s",
			request.url
		)
		val connection = request.url.openConnection() as HttpURLConnection
		// Connect timeout is fixed at 30 seconds, given in milliseconds; the read timeout comes
		// from the backend.
		connection.setConnectTimeout(30000)
		connection.setReadTimeout(backend.readTimeout)
		connection.setDoOutput(true)
		// Redirects are not followed here; a 301, 302 or 307 is instead returned below together
		// with its Location header.
		connection.setInstanceFollowRedirects(false)
		connection.setRequestMethod("POST")
		connection.setRequestProperty("User-Agent", "datatransport/3.1.5 android/")
		// The body is gzip-compressed below, so this header declares it; Accept-Encoding lets the
		// server gzip its reply, which is unzipped only when its Content-Encoding says so.
		connection.setRequestProperty("Content-Encoding", "gzip")
		connection.setRequestProperty("Content-Type", "application/json")
		connection.setRequestProperty("Accept-Encoding", "gzip")
		val apiKey: String? = request.apiKey
		// The API key header is sent only when the request carries a key.
		if (apiKey != null)
		{
			connection.setRequestProperty("X-Goog-Api-Key", apiKey)
		}
		try
		{
			// Closing the GZIPOutputStream at the end of the inner use writes the gzip trailer,
			// and only then is the compressed body complete.
			connection.getOutputStream().use { output ->
				GZIPOutputStream(output).use { gzipOutputStream ->
					backend.encoder
						.encode(
							request.body,
							BufferedWriter(OutputStreamWriter(gzipOutputStream))
						)
				}
			}
		}
		catch (e: ConnectException)
		{
			// ConnectException and UnknownHostException mean the server was never reached; both
			// are reported as status 500 with no redirect and zero wait.
			Logging.e(
				"CctTransportBackend",
				"Couldn't open connection, returning with 500",
				e
			)
			return CctTransportBackend.BackendResponse(500, null, 0)
		}
		catch (e: UnknownHostException)
		{
			Logging.e(
				"CctTransportBackend",
				"Couldn't open connection, returning with 500",
				e
			)
			return CctTransportBackend.BackendResponse(500, null, 0)
		}
		catch (e: EncodingException)
		{
			// An encoder failure is reported as status 400 with no redirect and zero wait.
			Logging.e(
				"CctTransportBackend",
				"Couldn't encode request, returning with 400",
				e
			)
			return CctTransportBackend.BackendResponse(400, null, 0)
		}
		catch (e: IOException)
		{
			// Any other IOException while writing is also reported as 400. This catch must stay
			// after the ConnectException and UnknownHostException catches, since both are
			// IOException subclasses and would otherwise never be reached.
			Logging.e(
				"CctTransportBackend",
				"Couldn't encode request, returning with 400",
				e
			)
			return CctTransportBackend.BackendResponse(400, null, 0)
		}
		// Reading the status code sits outside the try, so an IOException here goes to the caller,
		// as apply declares.
		val responseCode: Int = connection.getResponseCode()
		Logging.i(
			"CctTransportBackend",
			"Status Code: %d",
			responseCode
		)
		Logging.d(
			"CctTransportBackend",
			"Content-Type: %s",
			connection.getHeaderField("Content-Type")
		)
		Logging.d(
			"CctTransportBackend",
			"Content-Encoding: %s",
			connection.getHeaderField("Content-Encoding")
		)
		if (responseCode == 302 || responseCode == 301 || responseCode == 307)
		{
			val redirect: String? = connection.getHeaderField("Location")
			// Example: a 307 whose Location names another endpoint yields BackendResponse(307,
			// that URL, 0).
			return CctTransportBackend.BackendResponse(responseCode, URL(redirect), 0)
		}
		if (responseCode != 200)
		{
			// Any other non-200 code, such as 404 or 503, is returned as is, with no body parsed
			// and zero wait.
			return CctTransportBackend.BackendResponse(responseCode, null, 0)
		}
		// Only a 200 reaches here. The JSON reply is unzipped only when Content-Encoding is
		// exactly gzip, and its nextRequestWaitMillis becomes the third field. Both use blocks
		// close the streams after parsing.
		return connection.getInputStream().use { inputStream ->
			val shouldUnzip =
				"gzip" == connection.getHeaderField("Content-Encoding")
			val stream: InputStream = if (shouldUnzip) GZIPInputStream(inputStream) else inputStream
			stream.use {
				CctTransportBackend.BackendResponse(
					responseCode,
					null,
					LogResponse.fromJson(
						BufferedReader(InputStreamReader(stream))
					).nextRequestWaitMillis
				)
			}
		}
	}

	override fun call(animator: Animator)
	{
		// mObject must be a GalleryActivity. GONE, unlike INVISIBLE, also removes the bottom
		// layout from the layout space.
		val activity: GalleryActivity = mObject as GalleryActivity

		activity.binding.layoutBottom.visibility = View.GONE
	}

	// kind 为 1 时通知媒体元数据变化，其余情况通知 DRM 会话释放
	override fun invoke(listener: Any)
	{
		// The listener is cast separately in each branch. For kind 1 the listener set must hold
		// Player.EventListener instances and mObject an ExoPlayerImpl. For any other kind it must
		// hold AnalyticsListener instances and mObject an EventTime.
		when(kind)
		{
			1 ->
			{
				// Metadata is read from the player on each call, so once per listener notified.
				val mediaMetadata: MediaMetadata = (mObject as ExoPlayerImpl).mediaMetadata
				(listener as Player.EventListener).onMediaMetadataChanged(mediaMetadata)
			}
			else ->
			{
				val eventTime: AnalyticsListener.EventTime = mObject as AnalyticsListener.EventTime
				(listener as AnalyticsListener).onDrmSessionReleased(eventTime)
			}
		}
	}

	override fun onDefaultDisplayChanged(display: Display?)
	{
		// A non-null display sets both vsync values from its refresh rate; a null one leaves both
		// unset.
		val helper: VideoFrameReleaseHelper = mObject as VideoFrameReleaseHelper

		if (display != null)
		{
			// Example: a 60 Hz display gives 1_000_000_000 / 60, truncated to 16_666_666 ns per
			// vsync. The offset below is 80 percent of that, 13_333_332 ns.
			helper.vsyncDurationNs = (C.NANOS_PER_SECOND / display.refreshRate.toDouble()).toLong()
			helper.vsyncOffsetNs = (helper.vsyncDurationNs *80 / 100)
		}
		else
		{
			Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate")
			// TIME_UNSET marks both values as unknown instead of keeping timings from an earlier
			// display.
			helper.vsyncDurationNs = C.TIME_UNSET
			helper.vsyncOffsetNs = C.TIME_UNSET
		}
	}

	override fun subscribe(emitter: ObservableEmitter<Any>)
	{
		// mObject must be a FilterAdapter; its preference is read while building the list.
		val adapter: FilterAdapter = mObject as FilterAdapter

		// Emits the whole fixed filter catalogue once, as a single list. The fourth argument is
		// adapter.getPreference().filterLock only for S1 to S10, read again for each of those
		// items, and false for every other item. The third argument is false for all items. Items
		// are emitted in the order written, so B3 comes after B6.
		emitter.onNext(
			arrayListOf<CameraFilterItem>(
				CameraFilterItem(R.drawable.thumb_0, "ORIGIN", false, false),
				CameraFilterItem(R.drawable.thumb_a1, "A1", false, false),
				CameraFilterItem(R.drawable.thumb_a2, "A2", false, false),
				CameraFilterItem(R.drawable.thumb_a3, "A3", false, false),
				CameraFilterItem(R.drawable.thumb_a4, "A4", false, false),
				CameraFilterItem(R.drawable.thumb_a5, "A5", false, false),
				CameraFilterItem(R.drawable.thumb_a6, "A6", false, false),
				CameraFilterItem(R.drawable.thumb_a7, "A7", false, false),
				CameraFilterItem(R.drawable.thumb_a8, "A8", false, false),
				CameraFilterItem(R.drawable.thumb_a9, "A9", false, false),
				CameraFilterItem(R.drawable.thumb_a10, "A10", false, false),
				CameraFilterItem(
					R.drawable.thumb_s1,
					"S1",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s2,
					"S2",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s3,
					"S3",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s4,
					"S4",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s5,
					"S5",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s6,
					"S6",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s7,
					"S7",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s8,
					"S8",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s9,
					"S9",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(
					R.drawable.thumb_s10,
					"S10",
					false,
					adapter.getPreference().filterLock
				),
				CameraFilterItem(R.drawable.thumb_b1, "B1", false, false),
				CameraFilterItem(R.drawable.thumb_b2, "B2", false, false),
				CameraFilterItem(R.drawable.thumb_b4, "B4", false, false),
				CameraFilterItem(R.drawable.thumb_b5, "B5", false, false),
				CameraFilterItem(R.drawable.thumb_b6, "B6", false, false),
				CameraFilterItem(R.drawable.thumb_b3, "B3", false, false),
				CameraFilterItem(R.drawable.thumb_b7, "B7", false, false),
				CameraFilterItem(R.drawable.thumb_b8, "B8", false, false),
				CameraFilterItem(R.drawable.thumb_b9, "B9", false, false),
				CameraFilterItem(R.drawable.thumb_b10, "B10", false, false),
				CameraFilterItem(R.drawable.thumb_c1, "C1", false, false),
				CameraFilterItem(R.drawable.thumb_c2, "C2", false, false),
				CameraFilterItem(R.drawable.thumb_c3, "C3", false, false),
				CameraFilterItem(R.drawable.thumb_c4, "C4", false, false),
				CameraFilterItem(R.drawable.thumb_c5, "C5", false, false),
				CameraFilterItem(R.drawable.thumb_c6, "C6", false, false),
				CameraFilterItem(R.drawable.thumb_c7, "C7", false, false),
				CameraFilterItem(R.drawable.thumb_c8, "C8", false, false),
				CameraFilterItem(R.drawable.thumb_c9, "C9", false, false),
				CameraFilterItem(R.drawable.thumb_c10, "C10", false, false),
				CameraFilterItem(R.drawable.thumb_d1, "D1", false, false),
				CameraFilterItem(R.drawable.thumb_d2, "D2", false, false),
				CameraFilterItem(R.drawable.thumb_d3, "D3", false, false),
				CameraFilterItem(R.drawable.thumb_d4, "D4", false, false),
				CameraFilterItem(R.drawable.thumb_d5, "D5", false, false),
				CameraFilterItem(R.drawable.thumb_d6, "D6", false, false),
				CameraFilterItem(R.drawable.thumb_d7, "D7", false, false),
				CameraFilterItem(R.drawable.thumb_d8, "D8", false, false),
				CameraFilterItem(R.drawable.thumb_d9, "D9", false, false),
				CameraFilterItem(R.drawable.thumb_d10, "D10", false, false),
				CameraFilterItem(R.drawable.thumb_e1, "E1", false, false),
				CameraFilterItem(R.drawable.thumb_e2, "E2", false, false),
				CameraFilterItem(R.drawable.thumb_e3, "E3", false, false),
				CameraFilterItem(R.drawable.thumb_e4, "E4", false, false),
				CameraFilterItem(R.drawable.thumb_e5, "E5", false, false),
				CameraFilterItem(R.drawable.thumb_e6, "E6", false, false),
				CameraFilterItem(R.drawable.thumb_e7, "E7", false, false),
				CameraFilterItem(R.drawable.thumb_e8, "E8", false, false),
				CameraFilterItem(R.drawable.thumb_e9, "E9", false, false),
				CameraFilterItem(R.drawable.thumb_e10, "E10", false, false),
				CameraFilterItem(R.drawable.thumb_f1, "F1", false, false),
				CameraFilterItem(R.drawable.thumb_f2, "F2", false, false),
				CameraFilterItem(R.drawable.thumb_f3, "F3", false, false),
				CameraFilterItem(R.drawable.thumb_f4, "F4", false, false),
				CameraFilterItem(R.drawable.thumb_f5, "F5", false, false),
				CameraFilterItem(R.drawable.thumb_f6, "F6", false, false)
			)
		)
	}
}
