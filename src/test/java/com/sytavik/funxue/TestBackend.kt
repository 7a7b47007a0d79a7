package com.sytavik.funxue

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.core.content.FileProvider
import backend.BackendServer
import com.seldato.modulecommon.utils.SharedPreferencesUtil
import com.sytavik.funxue.network.RetrofitHelper
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Test support for the jobs' tests: the backend stand-in (stubs/server) on this machine, the app pointed at it through
 * its setting (call [start] in @BeforeClass, before MyApplication reads the setting), and waiting for the app's
 * asynchronous work (RxJava on real threads, results posted to the main looper).
 */
object TestBackend {
    private var running: BackendServer? = null

    val server: BackendServer get() = running!!

    fun start(): BackendServer {
        val server = running ?: BackendServer.start(0).also { running = it }
        System.setProperty(MyApplication.BACKEND_PROPERTY, server.rootUrl())
        // Served SDKs of outside services (AMap's map and location) call their own hosts: a closed proxy on this
        // machine answers them, so nothing leaves it (this machine's own addresses are reached directly).
        for (scheme in listOf("http", "https")) {
            System.setProperty("$scheme.proxyHost", java.net.InetAddress.getLoopbackAddress().hostAddress)
            System.setProperty("$scheme.proxyPort", "9")
        }
        return server
    }

    private var lastPhone = 13800000000L

    /** A phone number no test has used. */
    fun newPhone(): String = (++lastPhone + System.nanoTime() % 1000 * 100000).toString()

    /**
     * Registers an account through the app's own network code (code from the server's log, as a person reads it);
     * the session cookie is then stored as after the register screen. Stores the account as the login screen does.
     */
    fun signUp(phone: String = newPhone(), password: String = "secret1", nickname: String = "小明"): String {
        val api = RetrofitHelper.getApi()
        assertEquals(1, api.getVerify(phone, 1).blockingFirst().statue)
        val registered = api.register(nickname, phone, password, server.smsCode(phone)).blockingFirst()
        assertEquals(registered.info, 1, registered.statue)
        SharedPreferencesUtil.put("username", phone)
        SharedPreferencesUtil.put("password", password)
        return phone
    }
}

/** Robolectric gives each test its own data dir, while FileProvider keeps the first one's roots in a static cache. */
fun forgetFileProviderRoots() {
    FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
}

/**
 * Stops the countdowns a test's screens leave ticking on RxJava's computation threads (an SMS code's runs a minute):
 * a tick posted into the next test's main looper lays out the old screen while that test is being set up.
 */
fun stopCountdowns() = Schedulers.computation().run { shutdown(); start() }

/** Lets time pass for the app's background threads and main looper until [done] holds; fails after [timeoutMs]. */
fun waitFor(timeoutMs: Long = 10_000, what: String = "the app", done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        assertTrue("timed out waiting for $what", System.currentTimeMillis() < deadline)
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
    }
}

/** The next activity [from] starts, waiting for it. */
fun nextStarted(from: Activity, timeoutMs: Long = 10_000): Intent {
    var next: Intent? = null
    waitFor(timeoutMs, "an activity started by ${from.javaClass.simpleName}") {
        next = shadowOf(from).nextStartedActivity
        next != null
    }
    return next!!
}
