package icg.android.salesGoalsEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the sales goals screen, under its menu.
 */
public class SalesGoalsEditorFrame extends RelativeLayout {

	public SalesGoalsEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
