package com.sytavik.funxue.module.login

import android.content.Intent
import android.os.Looper
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.login.activity.SplashActivity
import com.sytavik.funxue.network.RetrofitHelper
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SplashStartTest {
    private val server = MockWebServer()
    private val baseUrl = RetrofitHelper.BASE_URL

    @Before
    fun backendThatKnowsNobody() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody("""{"status":0,"info":"no backend yet","data":null}""")
        }
        server.start()
        RetrofitHelper.BASE_URL = server.url("/funstudy/index.php/Service/").toString()
    }

    @After
    fun stopBackend() {
        RetrofitHelper.BASE_URL = baseUrl
        server.shutdown()
    }

    @Test
    fun withNoStoredAccountTheAppStartsAtSplashAndArrivesAtLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        // the splash waits about a second (a real-time RxJava timer) before it looks for an account
        var next: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            next = shadowOf(splash).nextStartedActivity
        }

        assertNotNull("the splash started nothing", next)
        assertEquals(LoginActivity::class.java.name, next!!.component?.className)
        assertTrue(splash.isFinishing)
        // the only request was the splash ad (banner position 2): no login was tried
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS)!!.path!!.contains("position_id=2"))
        assertEquals(1, server.requestCount)
        Robolectric.buildActivity(LoginActivity::class.java, next).setup()
    }
}
