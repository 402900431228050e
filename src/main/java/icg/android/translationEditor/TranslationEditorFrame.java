package icg.android.translationEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the translations screen, under its menu.
 */
public class TranslationEditorFrame extends RelativeLayout {

	public TranslationEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
