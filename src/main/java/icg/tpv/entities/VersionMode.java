package icg.tpv.entities;

/**
 * The editions of the program a licence can be registered with. The id is what the licence server
 * receives.
 */
public enum VersionMode {
    NORMAL(0, "Normal"), LITE(1, "Lite"), BASIC(2, "Basic");

    public final int id;
    private final String name;

    VersionMode(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The edition of an id; NORMAL for an unknown one.
     */
    public static VersionMode getVersionModeById(int id) {
        for (VersionMode mode : values()) {
            if (mode.id == id)
                return mode;
        }
        return NORMAL;
    }
}
