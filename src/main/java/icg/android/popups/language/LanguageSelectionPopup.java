package icg.android.popups.language;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.Language;

/**
 * The languages the program has texts in. The option id reported to the OnOptionsPopupListener is
 * the language id and the option data the Language.
 */
public class LanguageSelectionPopup extends OptionsPopup {

	public LanguageSelectionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Language"));
		for (Language language : Language.values())
			addOption(language.getId(), language.getName(), language);
	}
}
