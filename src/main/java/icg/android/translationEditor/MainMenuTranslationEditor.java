package icg.android.translationEditor;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenuBase;

/**
 * The menu of the translations screen: its title and Close.
 */
public class MainMenuTranslationEditor extends MainMenuBase {

	public MainMenuTranslationEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
