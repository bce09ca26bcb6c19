package transport

import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.google.firebase.encoders.DataEncoder
import java.net.URL

/**
 * The log-upload backend: CallbackAdapter.apply sends a BackendRequest with its settings.
 */
class CctTransportBackend(val readTimeout: Int)
{
	val encoder: DataEncoder = BatchedLogRequest.createDataEncoder()

	class BackendRequest(val url: URL, val body: BatchedLogRequest, val apiKey: String?)

	class BackendResponse(val code: Int, val redirectUrl: URL?, val nextRequestMillis: Long)
}
