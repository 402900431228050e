package icg.android.controls;

import android.content.Context;
import android.util.AttributeSet;

/** The page numbers of the file selection screens, placed by their layout. */
public class PagerView extends Pager {

	public PagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
