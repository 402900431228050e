package icg.android.genericDocEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

/**
 * The popup of the document editor with the options of its lines.
 */
public class GenericLinesPopup extends OptionsPopup {

	public GenericLinesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Lines"));
	}
}
