/*
 * Stand-in for the BLE library's entry (the library and its devices are not served): the devices
 * are the ones the platform's Bluetooth adapter is paired with, and a connection is recorded, not
 * made over the air.
 */
package cn.com.heaton.blelibrary.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import cn.com.heaton.blelibrary.ble.model.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class Ble {
    private static final Ble instance = new Ble();

    private final List<BleDevice> connected = new ArrayList<>();

    public static Ble getInstance() {
        return instance;
    }

    public List<BleDevice> getConnectedDevices() {
        return connected;
    }

    @SuppressLint("MissingPermission")
    public List<BleDevice> getDevices() {
        List<BleDevice> devices = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                devices.add(new BleDevice(device.getAddress(), device.getName()));
            }
        }
        return devices;
    }

    /** One device at a time: connecting replaces the one connected before. */
    public void connect(BleDevice device) {
        connected.clear();
        connected.add(device);
    }
}
