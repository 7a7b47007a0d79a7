/*
 * Checks that ReceivedCookiesInterceptor and AddCookiesInterceptor, chained in the same order as
 * the app's client, send cookies from earlier responses with later requests. A MockWebServer
 * queues four responses: the first sets a session cookie, the second adds a second cookie, the
 * third expires the session and the fourth sets nothing. Each call reads back the Cookie header
 * the server received, so the nth request shows what responses 1 to n-1 left behind. At the end
 * the stored preference value is checked too.
 */
package com.sytavik.funxue.network

import com.seldato.modulecommon.utils.SharedPreferencesUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CookieInterceptorTest {

    @Test
    fun cookiesSetByResponsesAreSentWithTheNextRequests() {
        val context = RuntimeEnvironment.getApplication()
        // the same order as RetrofitHelper's client
        val client = OkHttpClient.Builder()
            .addInterceptor(ReceivedCookiesInterceptor(context))
            .addInterceptor(AddCookiesInterceptor(context))
            .build()
        val server = MockWebServer()
        // The finally block shuts the server down even when an assertion fails.
        try {
            server.enqueue(MockResponse().addHeader("Set-Cookie", "PHPSESSID=abc123; path=/; HttpOnly"))
            server.enqueue(MockResponse().addHeader("Set-Cookie", "lang=zh; path=/"))
            // Max-Age=0 marks the cookie as already expired, so it must be removed from what is
            // sent.
            server.enqueue(MockResponse().addHeader("Set-Cookie", "PHPSESSID=deleted; Max-Age=0; path=/"))
            server.enqueue(MockResponse())
            fun cookieSentWith(path: String): String? {
                client.newCall(Request.Builder().url(server.url(path)).build()).execute().close()
                return server.takeRequest().getHeader("Cookie")
            }

            // The first request goes out before any response, so it has no Cookie header.
            assertNull(cookieSentWith("/Login/login"))
            // the session from the login response goes back; a later cookie joins it
            assertEquals("PHPSESSID=abc123", cookieSentWith("/My/index"))
            assertEquals("PHPSESSID=abc123; lang=zh", cookieSentWith("/Wrongtopic/index"))
            // an expired cookie is dropped
            assertEquals("lang=zh", cookieSentWith("/Recite/index"))
            // stored in the app's preferences as one Cookie header value
            assertEquals("lang=zh", SharedPreferencesUtil["cookie", ""])
        } finally {
            server.shutdown()
        }
    }
}
