/*
 * Seeds two shops on the test server and opens the map from the me screen with location permission
 * granted. It checks that MapActivity builds one marker per shop, in the seeded order.
 */
package com.sytavik.funxue.module.me

import android.Manifest
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.sytavik.funxue.R
import com.sytavik.funxue.TestBackend
import com.sytavik.funxue.module.main.activity.MapActivity
import com.sytavik.funxue.module.me.activity.MeActivity
import com.sytavik.funxue.nextStarted
import com.sytavik.funxue.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store map shows the server's shops as markers. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }

    @Test
    fun shopsFromTheServerAreMarkers() {
        TestBackend.signUp()
        TestBackend.server.seed("shops", """[
            {"shop_name": "东店", "coordinate_x": "39.9", "coordinate_y": "116.4", "address": "东路1号", "tel": "010-1"},
            {"shop_name": "西店", "coordinate_x": "31.2", "coordinate_y": "121.5", "address": "西路2号", "tel": "021-2"}]""")
        // Location permission is granted before the map screen is built.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val me = Robolectric.buildActivity(MeActivity::class.java).setup().get()
        me.findViewById<View>(R.id.rl_shop).performClick()
        val map = Robolectric.buildActivity(MapActivity::class.java, nextStarted(me)).setup().get()
        // Both markers being present means the shop list has been handled.
        waitFor(what = "the shop markers") { map.mMarkers.size == 2 }
        assertEquals(listOf("东店", "西店"), map.mMarkers.map { it.title })
        // coordinate_x is read as latitude: the second shop's 31.2 becomes its marker's latitude,
        // within 1e-9.
        assertEquals(31.2, map.mMarkers[1].position.latitude, 1e-9)
    }
}
