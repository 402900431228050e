package src.icg.android.hioscreen.connection.messages;

/**
 * Why a connection of the ring was closed. Each cause travels as a WebSocket close code of the
 * application range (4000-4999) with its reason text; closes with any other code read as UNKNOWN.
 */
public enum DisconnectionCause {
    SERVER_CLOSING(4000, "Server closing"),
    RECALCULATE_NEIGHBORS(4001, "Recalculating neighbors"),
    HIOPOS_DISCONNECTED(4002, "HioPos disconnected"),
    BOOTSTRAP_ALREADY_SET(4003, "Bootstrap already set"),
    BOOTSTRAP_SUPERSEDED(4004, "Bootstrap superseded"),
    UNAUTHORIZED(4005, "Unauthorized"),
    JOIN_FAILED(4006, "Join failed"),
    NEW_NEIGHBOR_CONN_FAILED(4007, "Connection to new neighbor failed"),
    DISCONNECT_CLIENT(4008, "Client disconnected"),
    UNKNOWN(-1, "Unknown");

    private final int code;
    private final String reason;

    DisconnectionCause(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The cause of a close by its code; the reason text is only used when the code is not one of
     * ours but the peer still sent one of our reasons.
     */
    public static DisconnectionCause from(int code, String reason) {
        for (DisconnectionCause cause : values()) {
            if (cause != UNKNOWN && cause.code == code)
                return cause;
        }
        if (reason != null) {
            for (DisconnectionCause cause : values()) {
                if (cause != UNKNOWN && cause.reason.equals(reason))
                    return cause;
            }
        }
        return UNKNOWN;
    }
}
