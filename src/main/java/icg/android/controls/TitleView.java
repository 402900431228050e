package icg.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import icg.android.fonts.CustomTypeFace;

/** The title of a selection screen: a single line in the title font and colour. */
public class TitleView extends AppCompatTextView {

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setTextColor(0xFF70A965);
		if (!isInEditMode())
			setTypeface(CustomTypeFace.getBebasTypeface());
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 36 : 48));
	}

	public void setTitle(String title) {
		setText(title == null ? "" : title);
	}
}
