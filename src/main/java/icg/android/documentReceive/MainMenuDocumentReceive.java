package icg.android.documentReceive;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the document reception screen: its title and Close.
 */
public class MainMenuDocumentReceive extends MainMenuBase {

	public MainMenuDocumentReceive(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
