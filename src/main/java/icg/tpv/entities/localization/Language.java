package icg.tpv.entities.localization;

/**
 * The languages the program has its texts in. The ids are those of LanguageUtils; a regional
 * language falls back to the texts of its base language, and an unknown one to English.
 */
public enum Language {
    SPANISH(LanguageUtils.es, "es", "Español"),
    ENGLISH(LanguageUtils.en, "en", "English"),
    FRENCH(LanguageUtils.fr, "fr", "Français"),
    ITALIAN(LanguageUtils.it, "it", "Italiano"),
    DUTCH(LanguageUtils.nl, "nl", "Nederlands"),
    PORTUGUESE(LanguageUtils.pt, "pt", "Português"),
    GERMAN(LanguageUtils.de, "de", "Deutsch"),
    CATALAN(LanguageUtils.ca, "ca", "Català"),
    GREEK(LanguageUtils.el, "el", "Ελληνικά");

    private final int id;
    private final String isoCode;
    private final String name;

    Language(int id, String isoCode, String name) {
        this.id = id;
        this.isoCode = isoCode;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getName() {
        return name;
    }

    /**
     * The language of an id, or null when the program has no texts in it.
     */
    public static Language getLanguageById(int id) {
        for (Language language : values()) {
            if (language.id == id)
                return language;
        }
        return null;
    }

    /**
     * The id of the language whose texts are used for the given one: itself when the program
     * has it, else its base language, else English.
     */
    public static int getCallBackLanguageId(int id) {
        if (getLanguageById(id) != null)
            return id;
        String isoCode = LanguageUtils.getLanguageIsoCode(id);
        for (Language language : values()) {
            if (language.isoCode.equals(isoCode))
                return language.id;
        }
        return ENGLISH.id;
    }
}
