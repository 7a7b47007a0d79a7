/*
 * Checks PermissionUtil.getPermission on a Robolectric activity. Permissions already granted
 * through the application's shadow are answered at once. Missing ones are requested, and the
 * outcome comes back when the activity gets its permission result. The listener writes "ok" or
 * "failed" into results, so each expected list shows which callback ran and that it ran once.
 */
package com.seldato.modulecommon.utils

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionUtilTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val results = ArrayList<String>()
    /**
     * Records the callbacks in the order they are made. JUnit builds a new test object for each
     * method, so results starts empty in every test.
     */
    private val listener = object : PermissionUtil.PermissionsResultListener {
        override fun onSuccessful() {
            results.add("ok")
        }

        override fun onFailure() {
            results.add("failed")
        }
    }

    @Test
    fun grantedPermissionsSucceedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        PermissionUtil.getPermission(activity, listener, Manifest.permission.CAMERA)
        assertEquals(listOf("ok"), results)
        // No request reaches the activity, so the permission that was already granted was never
        // asked for.
        assertNull(shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun onlyMissingOnesAreAskedAndAnyDenialFails() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        PermissionUtil.getPermission(activity, listener,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS)
        val request = shadowOf(activity).lastRequestedPermission
        // Only the two permissions that were not granted are requested, and they keep the order
        // they were passed in.
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS), request.requestedPermissions)
        // Nothing is reported while the request is still waiting for its result.
        assertEquals(emptyList<String>(), results)

        // Gives the activity one grant and one denial. A single denial is enough for onFailure,
        // even with another permission granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("failed"), results)
    }

    @Test
    fun allGrantedOnRequestSucceeds() {
        // Nothing is granted beforehand, so a request goes out and success waits for the granted
        // result.
        PermissionUtil.getPermission(activity, listener, Manifest.permission.CAMERA)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(listOf("ok"), results)
    }
}
