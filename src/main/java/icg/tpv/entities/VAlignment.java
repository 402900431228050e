package icg.tpv.entities;

/**
 * Vertical alignment of a label field or a drawn cell. The id is the value label designs keep.
 */
public enum VAlignment {
    TOP(0), CENTER(1), BOTTOM(2);

    private final int id;

    VAlignment(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * The alignment of an id; TOP for an unknown one.
     */
    public static VAlignment getById(int id) {
        for (VAlignment alignment : values()) {
            if (alignment.id == id)
                return alignment;
        }
        return TOP;
    }
}
