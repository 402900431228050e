package icg.tpv.entities.font;

/**
 * The typefaces label and receipt designs can use. The id is what the designs keep.
 */
public enum HioPosCloudTypeface {
    SEGOE(0, "Segoe"), SEGOE_CONDENSED(1, "Segoe Condensed"), SEGOE_WP_LIGHT(2, "Segoe Light"),
    DROID_SANS(3, "Droid Sans"), DROID_SANS_MONO(4, "Droid Sans Mono"), POPPINS_REGULAR(5, "Poppins");

    private final int id;
    private final String description;

    HioPosCloudTypeface(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The typeface of an id; SEGOE for an unknown one.
     */
    public static HioPosCloudTypeface getById(int id) {
        for (HioPosCloudTypeface typeface : values()) {
            if (typeface.id == id)
                return typeface;
        }
        return SEGOE;
    }
}
