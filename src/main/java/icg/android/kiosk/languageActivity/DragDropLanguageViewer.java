package icg.android.kiosk.languageActivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The place of the kiosk configuration screen that holds the kiosk languages.
 */
public class DragDropLanguageViewer extends RelativeLayout {

	public DragDropLanguageViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
