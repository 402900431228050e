package icg.tpv.entities.font;

/**
 * The style of a text in a label: plain, bold, italic or both. The id is what the designs keep,
 * bold being its first bit and italic its second.
 */
public enum TextFormat {
    NORMAL(0), BOLD(1), ITALIC(2), BOLD_ITALIC(3);

    private final int id;

    TextFormat(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isBold() {
        return (id & 1) != 0;
    }

    public boolean isItalic() {
        return (id & 2) != 0;
    }

    /**
     * The format of an id; NORMAL for an unknown one.
     */
    public static TextFormat getById(int id) {
        for (TextFormat format : values()) {
            if (format.id == id)
                return format;
        }
        return NORMAL;
    }

    /**
     * The format with the given bold and italic flags.
     */
    public static TextFormat getFormat(boolean isBold, boolean isItalic) {
        return getById((isBold ? 1 : 0) | (isItalic ? 2 : 0));
    }
}
