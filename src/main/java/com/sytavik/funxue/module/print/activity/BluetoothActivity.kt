/*
 * Lists nearby Bluetooth printers found through GTX, connects to the one the user taps and prints
 * the image whose file path came in the launching intent. initView starts a search and registers a
 * receiver that searches again when the adapter turns on. A code of 1 from the connect callback
 * leads into print(), which picks a width from the device name, loads the bitmap and hands it to
 * convertToBase64. That method dithers the bitmap and passes the result to printImage, and a
 * successful print closes the screen. The loading dialog shown in print() is hidden on every
 * success and failure path of the dither and print callbacks.
 */
package com.sytavik.funxue.module.print.activity

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import cn.quavero.gtx.GTX
import cn.quavero.gtx.listener.OnBluetoothFindListener
import cn.quavero.gtx.listener.OnCodeListener
import cn.quavero.gtx.listener.OnImageToDitherListener

import com.seldato.modulecommon.base.BaseActivity
import com.seldato.modulecommon.utils.BitmapUtil
import com.seldato.modulecommon.utils.PermissionUtil
import com.seldato.modulecommon.utils.ToastUtil
import com.sytavik.funxue.R
import com.sytavik.funxue.module.print.adapter.BluetoothDeviceAdapter

import kotlinx.android.synthetic.main.activity_bluetooth.*

class BluetoothActivity : BaseActivity<Any, Nothing>() {

    // Printable image widths in dots; print() sets mImageWidth to one of these for the
    // connected device before dithering.
    private val SIZE_384 = 384
    private val SIZE_576 = 576
    private var mImageWidth = SIZE_384
    private var mStateReceiver: BroadcastReceiver? = null

    // Starts with no data; startSearchBluetooth clears it and refills it one device at a time.
    private val mAdapter = BluetoothDeviceAdapter(R.layout.item_bluetooth_device, null)

    override fun initView() {

        img_toolbar_back.setOnClickListener { finish() }
        tv_toolbar_title.setText(R.string.add_device)

        rv_bluetooth.adapter = mAdapter
        rv_bluetooth.layoutManager = LinearLayoutManager(this)

        // Tapping a row connects to that device, and the connect callback's code decides whether
        // printing starts.
        mAdapter.setOnItemClickListener { adapter, view, i ->

            val onCodeListener = OnCodeListener { i ->
                when (i) {
                    -1004 -> {
                        // A code of -1004 shows the link-failed toast, and any code other than 1
                        // shows its raw number.
                        ToastUtil.show(R.string.toast_link_failed)
                    }
                    1 -> {
                        ToastUtil.showSuccess(R.string.link_bluetooth_succeed)
                        // Printing begins as soon as the connection succeeds, with no second tap.
                        print()
                    }
                    else ->
                        ToastUtil.show("Error $i")
                }
            }
            val device: BluetoothDevice = adapter.data[i] as BluetoothDevice
            GTX.connectBluetoothDevice(onCodeListener, device, mLoadingDialog)
        }

        // Pull-to-refresh searches again only while nothing is connected; with a connected device
        // it prints again instead.
        swipe.setOnRefreshListener {
            if (GTX.getConnectDevice() == null) {
                startSearchBluetooth()
            } else {
                print()
            }
        }

        // The receiver is kept in mStateReceiver so onDestroy can unregister it. Only STATE_ON
        // starts a search, so turning Bluetooth on while this screen is open refreshes the list. A
        // missing extra reads as 0, which matches no case.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                when (intent.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                        when (blueState) {
                            BluetoothAdapter.STATE_ON -> {
                                startSearchBluetooth()
                            }
                        }
                    }
                }
            }
        }.also { mStateReceiver = it }, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))

        startSearchBluetooth()
    }

    private fun startSearchBluetooth() {

        // Clearing first keeps devices from an earlier search from being listed twice.
        mAdapter.data.clear()
        mAdapter.notifyDataSetChanged()

        // Every callback stops the refresh spinner, whether it reports a found device, the end of
        // the search or an error.
        GTX.searchBluetoothDevices(OnBluetoothFindListener { integer, device, aShort ->
            swipe.isRefreshing = false
            when {
                // 2: a device was found, 3: the search has finished
                integer == 2 && device != null -> {
                    // Devices with a null or empty name are skipped before the name filter below
                    // runs.
                    if (!TextUtils.isEmpty(device.getName())) {
                        val name = device.getName()
                        // Only printers whose name contains "QUAVERO" are listed.
                        if (name.contains("QUAVERO")) {
                            mAdapter.addData(device)
                        }
                    }
                }
                integer == 3 -> addEmptyLayout()
                else ->
                    ToastUtil.showError("Error： $integer")
            }
        }, null)
    }

    // Builds the hint shown for an empty device list, with a retry button that runs the whole
    // search again.
    private fun addEmptyLayout() {
        val emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty, null)
        emptyView.findViewById<TextView>(R.id.tv_empty_hint).setText(R.string.no_device)
        emptyView.findViewById<TextView>(R.id.btn_empty_retry).setOnClickListener { startSearchBluetooth() }
        mAdapter.setEmptyView(emptyView)
    }

    // Requires a connected device. Without one it shows a toast and returns before the dialog is
    // shown, so there is nothing to hide.
    fun print() {
        if (GTX.getConnectDevice() == null) {
            ToastUtil.show(R.string.toast_link_failed)
            return
        }
        mLoadingDialog.show()
        // A device name containing "G4" selects 576 and any other name selects 384. For example, a
        // name ending in "-G4" gets 576.
        if (GTX.getConnectDevice().name.contains("G4")) {
            mImageWidth = SIZE_576
        } else {
            mImageWidth = SIZE_384
        }
        // The path is the one newInstance stored under EXTRA_IMAGE.
        val bt = BitmapUtil.getBitmap(intent.getStringExtra(EXTRA_IMAGE))
        convertToBase64(bt)

    }

    /** 按设备型号选择打印宽度 384 或 576 **/
    private fun convertToBase64(bitmap: Bitmap?) {
        // This check can only raise the width to 576 and never lowers it, so when called from
        // print() the width already chosen there stands.
        if (GTX.getConnectDevice() != null) {
            if (GTX.getConnectDevice().name.contains("G4")) {
                mImageWidth = SIZE_576
            }
        }
        // The bitmap is dithered to base64 at mImageWidth. Printing continues only when
        // the code is 1 and the data is non-null. Otherwise the dialog is hidden so the screen is
        // not left blocked.
        GTX.doImageToDither(OnImageToDitherListener { ditherBase64, _, code ->
            if (code == 1 && ditherBase64 != null) {
                printImage(ditherBase64)
            } else {
                ToastUtil.show("Error $code")
                mLoadingDialog.hide()
            }
        }, bitmap, null, mImageWidth, true)
    }

    private fun printImage(imageString: String) {

        // Code 1 shows success, hides the dialog and closes the screen. Any other code hides the
        // dialog and leaves the screen open so the user can pull to retry.
        GTX.printImage(OnCodeListener { i ->
            when (i) {
                1 -> {
                    ToastUtil.showSuccess(R.string.print_succeed)
                    mLoadingDialog.hide()
                    finish()
                }
                else -> {
                    ToastUtil.show("Error $i")
                    mLoadingDialog.hide()
                }
            }
        }, imageString, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only if the receiver was registered in initView.
        mStateReceiver?.let { unregisterReceiver(it) }
        GTX.onDestroy()
    }

    companion object {
        private val EXTRA_IMAGE = "iamge"

        /**
         * Asks for storage and coarse-location permission before opening the screen. If either is
         * refused, only an error toast appears and the activity is not started.
         */
        fun newInstance(activity: FragmentActivity, filePath: String) {
            PermissionUtil.getPermission(activity, object : PermissionUtil.PermissionsResultListener {
                override fun onSuccessful() {
                    val intent = Intent(activity, BluetoothActivity::class.java)
                    intent.putExtra(EXTRA_IMAGE, filePath)
                    activity.startActivity(intent)
                }

                override fun onFailure() {
                    ToastUtil.showError(R.string.toast_Permission_failure)
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION)
        }
    }

    override fun bindLayout(): Int {
        return R.layout.activity_bluetooth
    }

    override fun initData() {
    }

    override fun createPresenter() = null
}
