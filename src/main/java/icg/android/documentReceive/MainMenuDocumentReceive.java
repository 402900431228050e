package icg.android.documentReceive;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the document reception screen: its title, and Accept and Cancel once the screen sets them.
 */
public class MainMenuDocumentReceive extends MainMenuBase {

	public MainMenuDocumentReceive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
