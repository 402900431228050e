/*
 * Text view that sets the Poppins regular typeface at construction while keeping the style from
 * its attributes. It scales sizes given with setTextSize(float), and can hold a single icon whose
 * taps go to their own listener. setIcon stores the icon's side and the listener. onTouchEvent
 * then asks isTouchOnIcon whether a touch falls on that icon's strip before the normal text view
 * handling runs. Sides map to the start, top, end and bottom drawables, so LEFT and RIGHT follow
 * the layout direction.
 */
package icg.android.controls.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * Text view of the application: Poppins by default, text sizes given in reference units and
 * scaled with ScreenHelper, and an optional icon at one side that reports its own taps.
 */
public class CustomTextView extends AppCompatTextView {

	public enum DrawablePosition { LEFT, TOP, RIGHT, BOTTOM }

	public interface OnDrawableClickListener {
		void onDrawableClick();
	}

	private DrawablePosition iconPosition;
	private OnDrawableClickListener onDrawableClickListener;

	public CustomTextView(Context context) {
		this(context, null);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		// Uses the theme's textViewStyle, as a plain TextView would.
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The layout editor's preview keeps the default font; elsewhere the bold or italic style
		// from the attributes is kept with the new typeface.
		if (!isInEditMode())
			setTypeface(CustomTypeFace.getPoppinsRegularTypeFace(), getTypeface() != null ? getTypeface().getStyle() : 0);
	}

	/** The size is in reference units and is scaled to the screen. */
	@Override
	public void setTextSize(float size) {
		// Only this overload scales the size; setTextSize(unit, size) uses the units exactly as
		// given.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
	}

	/**
	 * Places the drawable at the given side, as a square of the given size in reference units. A
	 * tap on it calls the listener instead of the view's click.
	 */
	public void setIcon(int drawableId, DrawablePosition position, int size, OnDrawableClickListener listener) {
		Drawable icon = ContextCompat.getDrawable(getContext(), drawableId);
		int scaledSize = ScreenHelper.getScaled(size);
		if (icon != null)
			icon.setBounds(0, 0, scaledSize, scaledSize);

		// The array holds the start, top, end and bottom drawables; the other three sides are kept
		// as they are.
		Drawable[] drawables = getCompoundDrawablesRelative();
		switch (position) {
			case LEFT:
				setCompoundDrawablesRelative(icon, drawables[1], drawables[2], drawables[3]);
				break;
			case TOP:
				setCompoundDrawablesRelative(drawables[0], icon, drawables[2], drawables[3]);
				break;
			case RIGHT:
				setCompoundDrawablesRelative(drawables[0], drawables[1], icon, drawables[3]);
				break;
			case BOTTOM:
				setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], icon);
				break;
		}
		// Only one icon listener is kept; a later call replaces the side and the listener, but an
		// icon set earlier on another side stays drawn.
		this.iconPosition = position;
		this.onDrawableClickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (onDrawableClickListener != null && iconPosition != null && isTouchOnIcon(event)) {
			// A press on the icon is consumed so that its release comes back here; move and cancel
			// events on the icon go on to the text view.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
				return true;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The release calls the icon listener instead of the view's click.
				onDrawableClickListener.onDrawableClick();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	private boolean isTouchOnIcon(MotionEvent event) {
		Drawable[] drawables = getCompoundDrawablesRelative();
		boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
		float x = event.getX();
		float y = event.getY();
		switch (iconPosition) {
			case LEFT: {
				Drawable d = drawables[0];
				if (d == null) return false;
				// The hit area is the icon width plus the drawable padding, measured from the
				// start edge. With an icon of 40, padding of 10 and a left padding of 20 in LTR,
				// any x up to 70 counts.
				int w = d.getBounds().width() + getCompoundDrawablePadding();
				// In RTL the start side is on the right, so the strip is measured from the right
				// edge.
				return rtl ? x >= getWidth() - getPaddingRight() - w : x <= getPaddingLeft() + w;
			}
			case RIGHT: {
				Drawable d = drawables[2];
				if (d == null) return false;
				int w = d.getBounds().width() + getCompoundDrawablePadding();
				return rtl ? x <= getPaddingLeft() + w : x >= getWidth() - getPaddingRight() - w;
			}
			case TOP: {
				Drawable d = drawables[1];
				return d != null && y <= getPaddingTop() + d.getBounds().height() + getCompoundDrawablePadding();
			}
			case BOTTOM: {
				Drawable d = drawables[3];
				return d != null && y >= getHeight() - getPaddingBottom() - d.getBounds().height() - getCompoundDrawablePadding();
			}
			default:
				return false;
		}
	}
}
