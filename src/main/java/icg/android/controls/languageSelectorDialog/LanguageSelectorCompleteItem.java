package icg.android.controls.languageSelectorDialog;

import android.graphics.Bitmap;

/** A language the kiosk offers: its flag, its name, its ISO code and its id. */
public class LanguageSelectorCompleteItem {
	private final Bitmap flag;
	private final String name;
	private final String isoCode;
	private final int languageId;

	public LanguageSelectorCompleteItem(Bitmap flag, String name, String isoCode, int languageId) {
		this.flag = flag;
		this.name = name == null ? "" : name;
		this.isoCode = isoCode == null ? "" : isoCode;
		this.languageId = languageId;
	}

	/** null when the language has no flag. */
	public Bitmap getFlag() {
		return flag;
	}

	public String getName() {
		return name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public int getLanguageId() {
		return languageId;
	}
}
