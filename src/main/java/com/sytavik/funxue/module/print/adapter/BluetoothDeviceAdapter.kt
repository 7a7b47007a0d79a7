/*
 * Lists Bluetooth devices, one row per device, showing its name and address.
 */
package com.sytavik.funxue.module.print.adapter

import android.bluetooth.BluetoothDevice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sytavik.funxue.R

class BluetoothDeviceAdapter(layoutResId: Int, data: List<BluetoothDevice>?) :
    BaseQuickAdapter<BluetoothDevice, BaseViewHolder>(layoutResId, data) {
    /**
     * Name and address are joined by a colon and a newline; a null device or name is written as
     * the text null, since StringBuilder.append prints null that way.
     */
    override fun convert(helper: BaseViewHolder, item: BluetoothDevice?) {
        helper.setText(
            R.id.tv_device_name,
            StringBuilder().append(item?.name)
                .append(":\n")
                .append(item?.address)
                .toString()
        )
    }
}
