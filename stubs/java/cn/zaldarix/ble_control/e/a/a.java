// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served): the car data
// read with a command (obfuscated name); aG() is the OBD mileage.
package cn.zaldarix.ble_control.e.a;

public class a {
    private final long mileage;

    public a(long mileage) {
        this.mileage = mileage;
    }

    public long aG() {
        return mileage;
    }
}
