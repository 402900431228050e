/*
 * Places child views inside a RelativeLayout at absolute pixel offsets. Each add method builds a
 * view and, when the id is non-zero, registers it under that id in a map. It then sets the view's
 * top-left margins through place. The setters look controls up by id in that map, so a control
 * added with id 0 cannot be changed afterwards. Check boxes and chart filter labels get the form
 * as their listener, and their callbacks become onFormEvent calls carrying the sender's id and the
 * new value or area tag. clear empties both the children and the map, so the two stay in step.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartFilterLabel;
import icg.android.fonts.CustomTypeFace;

import java.util.HashMap;

/**
 * A form built in code with pixel positions: labels, lines, images, check boxes and filter
 * labels. Changes are reported to the OnFormEventListener with the id of the control.
 */
public class Form extends RelativeLayout implements OnCheckChangedListener, OnAreaClickListener {

	/**
	 * Maps ids to views for the setters; adding a second control with the same id replaces the
	 * first one here, though both stay on screen.
	 */
	private final HashMap<Integer, View> views = new HashMap<>();
	private OnFormEventListener listener;

	public Form(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFormEventListener(OnFormEventListener listener) {
		this.listener = listener;
	}

	public void clear() {
		removeAllViews();
		views.clear();
	}

	/**
	 * Every placement is relative to the form's top-left corner: the left and top margins hold x
	 * and y, and the right and bottom margins are zero.
	 */
	private LayoutParams place(View view, int x, int y, int width, int height) {
		LayoutParams params = new LayoutParams(width, height);
		params.setMargins(x, y, 0, 0);
		view.setLayoutParams(params);
		addView(view);
		return params;
	}

	/**
	 * With id 0 the view is neither given an id nor registered, so setCheckBoxValue and
	 * setImagePosition cannot reach it.
	 */
	private void register(int id, View view) {
		if (id != 0) {
			view.setId(id);
			views.put(id, view);
		}
	}

	/** A label with the form's condensed text; gravity aligns it in its width. */
	public TextView addLabel(int id, int x, int y, String text, int width, int gravity) {
		// Default style: the condensed typeface at 20 reference units, scaled, in grey.
		return addLabel(id, x, y, text, width, CustomTypeFace.getSegoeCondensedTypeface(), ScreenHelper.getScaled(20), 0xFF999999, gravity);
	}

	public TextView addLabel(int id, int x, int y, String text, int width, Typeface typeface, int textSize, int color) {
		return addLabel(id, x, y, text, width, typeface, textSize, color, android.view.Gravity.START);
	}

	private TextView addLabel(int id, int x, int y, String text, int width, Typeface typeface, int textSize, int color, int gravity) {
		TextView label = new TextView(getContext());
		label.setText(text);
		label.setTypeface(typeface);
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		label.setTextColor(color);
		label.setGravity(gravity);
		label.setSingleLine(true);
		register(id, label);
		place(label, x, y, width, LayoutParams.WRAP_CONTENT);
		return label;
	}

	public FormLine addLine(int x1, int y1, int x2, int y2, int color) {
		FormLine line = new FormLine(getContext());
		line.setColor(color);
		line.setCoordinates(x1, y1, x2, y2);
		// The view is placed at the smaller coordinate of each pair, the top-left of the segment's
		// bounding box. For example, (100,50)-(40,80) lands at (40,50).
		place(line, Math.min(x1, x2), Math.min(y1, y2), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return line;
	}

	/** An image at a position in reference units. */
	public ImageView addImage(int id, int x, int y, Bitmap bitmap) {
		ImageView image = new ImageView(getContext());
		image.setImageBitmap(bitmap);
		register(id, image);
		// Unlike the other add methods, both the position and the bitmap's size are scaled here;
		// with a null bitmap the view wraps its content instead.
		place(image, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), bitmap != null ? ScreenHelper.getScaled(bitmap.getWidth()) : LayoutParams.WRAP_CONTENT,
				bitmap != null ? ScreenHelper.getScaled(bitmap.getHeight()) : LayoutParams.WRAP_CONTENT);
		return image;
	}

	/** Moves the image with that id to a position in reference units. */
	public void setImagePosition(int id, int x, int y) {
		View view = views.get(id);
		// Only an ImageView whose params are this layout's type is moved; any other id, or an
		// unknown one, is ignored without error.
		if (view instanceof ImageView && view.getLayoutParams() instanceof LayoutParams) {
			LayoutParams params = (LayoutParams) view.getLayoutParams();
			params.setMargins(ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), 0, 0);
			view.setLayoutParams(params);
		}
	}

	public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width) {
		FormCheckBox check = new FormCheckBox(getContext());
		check.setCaption(caption);
		// The width is taken as pixels, while the height is a fixed 40 reference units, scaled.
		check.setSize(width, ScreenHelper.getScaled(40));
		check.setOnCheckChangedListener(this);
		register(id, check);
		place(check, x, y, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return check;
	}

	public void setCheckBoxValue(int id, boolean value) {
		View view = views.get(id);
		// initializeValue is used so that setting the value from code raises no
		// CheckBoxValueChanged event.
		if (view instanceof FormCheckBox)
			((FormCheckBox) view).initializeValue(value);
	}

	public ChartFilterLabel addChartFilterLabel(int id, int x, int y, int width, int height, ChartFilterLabel label) {
		label.setSize(width, height);
		label.setOnAreaClickListener(this);
		register(id, label);
		place(label, x, y, width, height);
		return label;
	}

	@Override
	public void onCheckChanged(Object sender, boolean isChecked) {
		if (listener != null)
			listener.onFormEvent(this, FormEventType.CheckBoxValueChanged, ((View) sender).getId(), isChecked);
	}

	@Override
	public void onAreaClick(Object sender, int tag) {
		// For ComboClick, the clicked area's tag travels as the event value.
		if (listener != null)
			listener.onFormEvent(this, FormEventType.ComboClick, ((View) sender).getId(), tag);
	}
}
