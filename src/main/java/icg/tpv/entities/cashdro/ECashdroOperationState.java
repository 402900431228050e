package icg.tpv.entities.cashdro;

/**
 * State of a Cashdro operation as the device reports it: "Q" queued, "E" executing and "F"
 * finished. Any other answer, or none, means the device does not know the operation.
 */
public enum ECashdroOperationState {
    NOT_FOUND("", "OperationNotFound"),
    ENQUEUED("Q", "OperationEnqueued"),
    EXECUTING("E", "OperationExecuting"),
    FINALIZED("F", "OperationFinalized");

    private final String code;
    private final String message;

    ECashdroOperationState(String code, String message) {
        this.code = code;
        this.message = message;
    }

    /** MsgCloud key describing the state. */
    public String getMessage() {
        return message;
    }

    /** State for the device's code, ignoring case and blanks; NOT_FOUND when none matches. */
    public static ECashdroOperationState loadFromString(String code) {
        if (code != null) {
            String value = code.trim();
            for (ECashdroOperationState state : values())
                if (!state.code.isEmpty() && state.code.equalsIgnoreCase(value))
                    return state;
        }
        return NOT_FOUND;
    }
}
