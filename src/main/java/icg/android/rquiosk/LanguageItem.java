package icg.android.rquiosk;

import icg.android.controls.languageSelectorDialog.LanguageSelectorCompleteItem;

/**
 * The way a kiosk language is listed on the start screen of the RFID kiosk: by its name.
 */
public final class LanguageItem {

    private LanguageItem() {
    }

    /** The name the start screen shows for the language; empty for none. */
    public static String fromLanguage(LanguageSelectorCompleteItem language) {
        return language == null || language.getName() == null ? "" : language.getName();
    }
}
