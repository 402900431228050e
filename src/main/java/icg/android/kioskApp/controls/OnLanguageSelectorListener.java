package icg.android.kioskApp.controls;

/** A language was chosen on a language selector. */
public interface OnLanguageSelectorListener {
    void onLanguageSelected(int languageId);
}
