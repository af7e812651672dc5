/* Stand-in for the BLE library's BleDevice (not served): a device's name and address. */
package cn.com.heaton.blelibrary.ble.model;

public class BleDevice {
    private final String address;
    private final String name;

    public BleDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getBleAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
