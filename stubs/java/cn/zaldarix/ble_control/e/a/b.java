// Stand-in for the vendor BLE car-key SDK cn.zaldarix.ble_control (a device SDK, not served): the command
// result event (obfuscated name) posted on EventBus: success, code, message and the car data read (or null).
package cn.zaldarix.ble_control.e.a;

public class b {
    private final boolean success;
    private final int code;
    private final String msg;
    private final a carData;

    public b(boolean success, int code, String msg, a carData) {
        this.success = success;
        this.code = code;
        this.msg = msg;
        this.carData = carData;
    }

    /** Whether the command succeeded. */
    public boolean aI() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** The car data read with the command, or null. */
    public a aH() {
        return carData;
    }
}
