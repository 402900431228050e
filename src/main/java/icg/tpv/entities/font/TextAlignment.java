package icg.tpv.entities.font;

/**
 * The horizontal alignment of a text in a label or a message. The id is what the designs keep
 * (the same codes as Alignment).
 */
public enum TextAlignment {
    LEFT(0), CENTER(1), RIGHT(2), JUSTIFY(3);

    private final int id;

    TextAlignment(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The alignment of an id; LEFT for an unknown one.
     */
    public static TextAlignment getById(int id) {
        for (TextAlignment alignment : values()) {
            if (alignment.id == id)
                return alignment;
        }
        return LEFT;
    }
}
