/*
 * Two small screens over the BLE library's singleton. One lists its known devices and connects the
 * tapped one; the other shows what is connected when it opens. The list rows and the devices field
 * come from the same snapshot, so a row's position indexes the device it shows.
 */
package com.solvotro.common.ui.activity.bluetooth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.com.heaton.blelibrary.ble.Ble
import cn.com.heaton.blelibrary.ble.model.BleDevice
import com.solvotro.common.model.event.BleConnectChangeEvent
import org.greenrobot.eventbus.EventBus

/** Lists the BLE library's devices; a tap connects one and tells the screens (BleConnectChangeEvent). */
class BluetoothConnectListActivityV2 : AppCompatActivity() {

    private var devices: List<BleDevice> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        // Read once in onCreate. Devices the library finds later appear only when the screen is
        // created again.
        devices = Ble.getInstance().getDevices()
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, devices.map { "${it.name ?: ""} ${it.bleAddress}" })
        list.setOnItemClickListener { _, _, position, _ ->
            Ble.getInstance().connect(devices[position])
            // The event goes out as soon as connect is called, without waiting for the
            // connection's outcome.
            EventBus.getDefault().post(BleConnectChangeEvent())
            // The screen stays open unless start was called with finishOnConnect true.
            if (intent.getBooleanExtra(EXTRA_FINISH_ON_CONNECT, false)) {
                finish()
            }
        }
    }

    companion object launcher {
        const val EXTRA_FINISH_ON_CONNECT = "finish_on_connect"

        fun start(activity: Activity, finishOnConnect: Boolean) {
            activity.startActivity(
                Intent(activity, BluetoothConnectListActivityV2::class.java)
                    .putExtra(EXTRA_FINISH_ON_CONNECT, finishOnConnect)
            )
        }
    }
}

/** Shows the BLE library's connected device, or 未连接. */
class BluetoothLogActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        // Builds one line per connected device. An empty list gives 未连接.
        text.text = Ble.getInstance().connectedDevices.joinToString("\n") { "已连接 ${it.name ?: ""} ${it.bleAddress}" }.ifEmpty { "未连接" }
        setContentView(text)
    }
}
