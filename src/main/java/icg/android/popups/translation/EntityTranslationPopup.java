package icg.android.popups.translation;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * Lists the languages an entity is translated to to choose one; its screen fills the options and listens to the choice as
 * with any OptionsPopup.
 */
public class EntityTranslationPopup extends OptionsPopup {

	public EntityTranslationPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Translations"));
	}
}
