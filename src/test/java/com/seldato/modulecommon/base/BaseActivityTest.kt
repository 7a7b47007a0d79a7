/*
 * Runs BaseActivity and BaseLazyFragment through Robolectric lifecycles using small subclasses.
 * CountActivity records what it sees inside the initView and initData hooks, along with each
 * EventBus code it receives. That lets one test check that setup inflates the layout, prepares
 * mCompositeDisposable, attaches the presenter, and registers with EventBus and
 * ActivityStackManager, and that destroy undoes each of these. PlainActivity checks that a null
 * presenter without the EventBus opt-in still gets through setup and destroy. LazyFragment counts
 * lazyLoad calls in both lazy and eager mode.
 */
package com.seldato.modulecommon.base

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.seldato.modulecommon.utils.ActivityStackManager
import com.seldato.modulecommon.utils.EventBusUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    /**
     * An empty view interface; CountActivity implements it so that it can serve as its own
     * presenter's view.
     */
    interface CountView : BaseView

    class CountPresenter : BasePresenter<CountView>()

    class CountActivity : BaseActivity<CountView, CountPresenter>(), CountView {
        var viewFoundAtInitView: TextView? = null
        /**
         * True only if mCompositeDisposable exists and is not yet disposed when initData runs.
         */
        var disposableReadyAtInitData = false
        val events = mutableListOf<Int>()

        override fun bindLayout() = android.R.layout.simple_list_item_1
        override fun createPresenter() = CountPresenter()
        override fun initView() {
            // A non-null result shows that the layout from bindLayout was inflated before initView
            // ran.
            viewFoundAtInitView = findViewById(android.R.id.text1)
        }

        override fun initData() {
            disposableReadyAtInitData = !mCompositeDisposable.isDisposed
        }

        /**
         * Opts into EventBus so that onReceiveEvent gets the posted messages.
         */
        override fun isRegisteredEventBus() = true
        override fun onReceiveEvent(event: EventMessage<*>) {
            events.add(event.code)
        }

        override fun showLoading() = mLoadingDialog.show()
        override fun hideLoading() = mLoadingDialog.hide()
    }

    /**
     * Nothing as the presenter type lets createPresenter return null, and the class does not
     * override isRegisteredEventBus.
     */
    class PlainActivity : BaseActivity<Any, Nothing>() {
        override fun bindLayout() = android.R.layout.simple_list_item_1
        override fun createPresenter() = null
        override fun initView() {}
        override fun initData() {}
    }

    @Test
    fun lifecycleSetsUpAndTearsDownEverything() {
        val controller = Robolectric.buildActivity(CountActivity::class.java).setup()
        val activity = controller.get()
        val presenter = activity.mPresenter!!

        assertNotNull(activity.viewFoundAtInitView)
        assertTrue(activity.disposableReadyAtInitData)
        assertSame(activity, presenter.view)
        assertTrue(ActivityStackManager.getInstance().contains(activity))

        EventBusUtil.post(1118480, "problems")
        shadowOf(Looper.getMainLooper()).idle()
        // Idling the main looper lets the posted event reach onReceiveEvent before the check; the
        // string payload is ignored, and only the code is recorded.
        assertEquals(listOf(1118480), activity.events)

        activity.showLoading()
        assertTrue(activity.mLoadingDialog.isShowing)
        // Kept before destroy, because the check afterwards needs this same instance.
        val disposable = activity.mCompositeDisposable
        // Runs the rest of the lifecycle; each assertion after this checks one thing that destroy
        // undid.
        controller.pause().stop().destroy()

        assertNull(presenter.view)
        assertTrue(disposable.isDisposed)
        assertFalse(activity.mLoadingDialog.isShowing)
        assertFalse(EventBus.getDefault().isRegistered(activity))
        assertFalse(ActivityStackManager.getInstance().contains(activity))
    }

    @Test
    fun activityWithoutPresenterOrEventBusStillRuns() {
        val controller = Robolectric.buildActivity(PlainActivity::class.java).setup()
        assertNull(controller.get().mPresenter)
        assertFalse(EventBus.getDefault().isRegistered(controller.get()))
        controller.destroy()
    }

    class LazyFragment(private val lazy: Boolean) : BaseLazyFragment<Any, Nothing>() {
        var loads = 0
        override fun bindLayout() = android.R.layout.simple_list_item_1
        override fun createPresenter() = null
        override fun isLazyLoadMode() = lazy
        override fun lazyLoad() {
            loads++
        }
    }

    @Test
    fun lazyFragmentLoadsOnceWhenFirstShown() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val lazy = LazyFragment(true)
        val eager = LazyFragment(false)
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, lazy).add(android.R.id.content, eager).hide(lazy).hide(eager).commitNow()

        assertEquals(0, lazy.loads)
        assertEquals(1, eager.loads)

        activity.supportFragmentManager.beginTransaction().show(lazy).commitNow()
        activity.supportFragmentManager.beginTransaction().hide(lazy).commitNow()
        // Show, hide, show: only the first show triggers lazyLoad, so the count stays at 1.
        activity.supportFragmentManager.beginTransaction().show(lazy).commitNow()
        assertEquals(1, lazy.loads)
    }
}
