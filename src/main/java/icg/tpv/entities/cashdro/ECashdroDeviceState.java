package icg.tpv.entities.cashdro;

/**
 * State of a Cashdro module during an operation: idle, taking cash in, paying cash out,
 * disabled or failing.
 */
public enum ECashdroDeviceState {
    UNKNOWN(-1),
    IDLE(0),
    ACCEPTING(1),
    PAYING(2),
    DISABLED(3),
    ERROR(4);

    public final int code;

    ECashdroDeviceState(int code) {
        this.code = code;
    }

    /** State with that code, or UNKNOWN. */
    public static ECashdroDeviceState loadFromCode(int code) {
        for (ECashdroDeviceState state : values())
            if (state.code == code)
                return state;
        return UNKNOWN;
    }
}
