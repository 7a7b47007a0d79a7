package com.sytavik.funxue.module.login

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.sytavik.funxue.R
import com.sytavik.funxue.module.login.activity.LoginActivity
import com.sytavik.funxue.module.login.activity.SplashActivity
import com.sytavik.funxue.module.login.fragment.LoginFragment
import com.sytavik.funxue.waitFor
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The login screen on its login (0) or register (1) page; both pages hold views with the same ids. */
fun loginPage(index: Int = 0): Pair<LoginActivity, View> {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    login.findViewById<ViewPager>(R.id.vp_login).currentItem = index
    val page = login.supportFragmentManager.fragments.first { (it is LoginFragment) == (index == 0) }
    return login to page.requireView()
}

fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

fun View.tap(id: Int) = findViewById<View>(id).performClick()

fun toastShown(text: String) = waitFor(what = "the toast \"$text\"") { ShadowToast.getTextOfLatestToast() == text }

/** Starts the app at the splash, skipping its ad if one shows; returns the splash and what it started. */
fun startAtSplash(): Pair<SplashActivity, Intent> {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    var next: Intent? = null
    waitFor(what = "the splash to move on") {
        if (splash.findViewById<View>(R.id.rl_ad).visibility == View.VISIBLE) splash.findViewById<View>(R.id.tv_count).performClick()
        next = shadowOf(splash).nextStartedActivity
        next != null
    }
    return splash to next!!
}
