package icg.tpv.entities.cashdro;

/**
 * Module of a Cashdro an operation reports on: the coin box (type 1) or the bill box (type 2).
 */
public enum ECashdroDevice {
    UNKNOWN(0),
    COIN_BOX(1),
    BILL_BOX(2);

    public final int code;

    ECashdroDevice(int code) {
        this.code = code;
    }

    /** Module with that type code, or UNKNOWN. */
    public static ECashdroDevice loadFromCode(int code) {
        for (ECashdroDevice device : values())
            if (device.code == code)
                return device;
        return UNKNOWN;
    }
}
