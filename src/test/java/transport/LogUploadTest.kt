/*
 * Sends uploads to a local HTTP server and checks how its replies become BackendResponse values,
 * including a redirect followed through Retries. The handler records the last gzip-decoded body
 * and API key header for the assertions.
 */
package transport

import com.google.android.datatransport.cct.internal.BatchedLogRequest
import com.google.android.datatransport.runtime.retries.Retries
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import transport.CctTransportBackend.BackendRequest
import transport.CctTransportBackend.BackendResponse

@RunWith(RobolectricTestRunner::class)
class LogUploadTest
{
	// Port 0 lets the system pick a free port, which url reads back.
	private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
	private val body = BatchedLogRequest.create(emptyList())
	private val upload = CallbackAdapter(CctTransportBackend(10000), 0)
	private var received = ""
	private var receivedKey: String? = null

	init
	{
		server.createContext("/") { exchange ->
			receivedKey = exchange.requestHeaders.getFirst("X-Goog-Api-Key")
			received = GZIPInputStream(exchange.requestBody).reader().readText()
			when (exchange.requestURI.path)
			{
				"/ok" ->
				{
					exchange.responseHeaders.add("Content-Encoding", "gzip")
					// A length of 0 sends the body chunked, since the gzip size is not known in
					// advance.
					exchange.sendResponseHeaders(200, 0)
					GZIPOutputStream(exchange.responseBody).use { it.write("{\"nextRequestWaitMillis\": 5000}".toByteArray()) }
				}
				"/moved" ->
				{
					exchange.responseHeaders.add("Location", url("/ok").toString())
					// A length of -1 means the reply has no body.
					exchange.sendResponseHeaders(302, -1)
				}
				else ->
				{
					exchange.sendResponseHeaders(404, 0)
					exchange.responseBody.write("not json".toByteArray())
				}
			}
			exchange.close()
		}
		server.start()
	}

	@After
	fun tearDown()
	{
		server.stop(0)
		stopKoin()
	}

	private fun url(path: String) = URL("http://127.0.0.1:${server.address.port}$path")

	private fun send(path: String, apiKey: String? = null) = upload.apply(BackendRequest(url(path), body, apiKey)) as BackendResponse

	@Test
	fun uploadFollowsRedirectThroughRetries()
	{
		// The strategy returns a request to the Location with the same key, and null once there is
		// no redirect. So /moved then /ok uses two of the three attempts.
		val response = Retries.retry(3, BackendRequest(url("/moved"), body, "key"), upload) { request, result ->
			(result as BackendResponse).redirectUrl?.let { BackendRequest(it, body, (request as BackendRequest).apiKey) }
		} as BackendResponse
		assertEquals(200, response.code)
		assertEquals(5000L, response.nextRequestMillis)
		// The empty batch arrives JSON-encoded, and the key arrives because the followed request
		// kept it.
		assertEquals("{\"logRequest\":[]}", received)
		assertEquals("key", receivedKey)
	}

	@Test
	fun statusesMapToResponses()
	{
		val moved = send("/moved")
		assertEquals(302, moved.code)
		assertEquals(url("/ok"), moved.redirectUrl)
		// No API key was given, so no header arrives.
		assertNull(receivedKey)

		val missing = send("/missing")
		assertEquals(404, missing.code)
		// The 404 body is not JSON, and the expected wait time is 0.
		assertEquals(0L, missing.nextRequestMillis)

		// Binding port 0 and closing the socket yields a port with no listener, so the connection
		// is refused; the test expects code 500 for that.
		val port = ServerSocket(0).use { it.localPort }
		val refused = upload.apply(BackendRequest(URL("http://127.0.0.1:$port/"), body, null)) as BackendResponse
		assertEquals(500, refused.code)
		assertNull(refused.redirectUrl)
	}
}
