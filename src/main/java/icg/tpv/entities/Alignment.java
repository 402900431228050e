package icg.tpv.entities;

/**
 * Horizontal alignment of a text in a printed line, a label field or a drawn cell. The code is
 * the value label designs keep.
 */
public enum Alignment {
    LEFT(0), CENTER(1), RIGHT(2), JUSTIFY(3);

    private final int code;

    Alignment(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * The alignment of a code; LEFT for an unknown one.
     */
    public static Alignment getAlignmentByCode(int code) {
        for (Alignment alignment : values()) {
            if (alignment.code == code)
                return alignment;
        }
        return LEFT;
    }
}
