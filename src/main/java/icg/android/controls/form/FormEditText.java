package icg.android.controls.form;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

/**
 * The text box of the forms as a layout view: the form's frame, which turns green while it has
 * the focus, grey text and sizes in reference units.
 */
public class FormEditText extends AppCompatEditText {

	public FormEditText(Context context) {
		this(context, null);
	}

	public FormEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine(true);
		setTextColor(0xFF555555);
		if (!isInEditMode())
			setTypeface(CustomTypeFace.getSegoeTypeface());
		setBackgroundResource(R.drawable.textbox);
		setOnFocusChangeListener((view, hasFocus) -> view.setBackgroundResource(hasFocus ? R.drawable.textboxfocused : (view.isEnabled() ? R.drawable.textbox : R.drawable.textboxdisabled)));
	}

	/** Text size in reference units. */
	@Override
	public void setTextSize(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setBackgroundResource(enabled ? (hasFocus() ? R.drawable.textboxfocused : R.drawable.textbox) : R.drawable.textboxdisabled);
	}
}
