package icg.android.controls.edittext;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Edit box of the kiosk screens: Poppins by default and text sizes given in reference units,
 * scaled with ScreenHelper, like CustomTextView.
 */
public class CustomEditText extends AppCompatEditText {

	public CustomEditText(Context context) {
		this(context, null);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (!isInEditMode())
			setTypeface(CustomTypeFace.getPoppinsRegularTypeFace(), getTypeface() != null ? getTypeface().getStyle() : 0);
	}

	/** The size is in reference units and is scaled to the screen. */
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
	}
}
