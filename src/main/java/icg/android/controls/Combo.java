/*
 * Draws a drop-down selector: a rounded frame, the current value ellipsized at the left and a
 * down-pointing triangle at the right. value and selectedIndex are kept together: selectedIndex is
 * the first position of value in options, or -1 when the value is not among them. A release inside
 * the view opens a modal ListPopupWindow anchored to it; picking a row sets the value by index and
 * then calls the listener. setValue, setValueByIndex and setOptions never call the listener.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;

import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A drop-down choice: shows the current value and, when touched, the list of options. The
 * option picked becomes the value and is reported to the OnItemSelectedListener with its index.
 */
public class Combo extends View {

	private final List<String> options = new ArrayList<>();
	private String value = "";
	/**
	 * -1 means the current value is not one of the options.
	 */
	private int selectedIndex = -1;
	private int width, height;
	private boolean isPressed = false;

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF frame = new RectF();
	private final Path arrow = new Path();
	private OnItemSelectedListener listener;

	public Combo(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 28));
		textPaint.setColor(0xFF555555);
		width = ScreenHelper.getScaled(200);
		height = ScreenHelper.getScaled(37);
	}

	public void setOptions(List<String> options) {
		this.options.clear();
		if (options != null)
			this.options.addAll(options);
		// The list has changed, so the index is looked up again. With value "B", options [A, B]
		// give 1; replacing them with [C] gives -1 while the value stays "B".
		selectedIndex = this.options.indexOf(value);
		invalidate();
	}

	public void setOptions(String... options) {
		setOptions(Arrays.asList(options));
	}

	public void addOption(String option) {
		options.add(option);
		invalidate();
	}

	public List<String> getOptions() {
		// Returns the live list, so changes made through it show up in the next popup.
		return options;
	}

	/** Shows the value without telling the listener. */
	public void setValue(String value) {
		this.value = value == null ? "" : value;
		// With duplicate options, indexOf picks the first match.
		this.selectedIndex = options.indexOf(this.value);
		invalidate();
	}

	public void setValueByIndex(int index) {
		// An index out of range leaves the value and the index unchanged.
		if (index >= 0 && index < options.size()) {
			selectedIndex = index;
			value = options.get(index);
			invalidate();
		}
	}

	public String getValue() {
		return value;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/** Size in pixels. */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}
		requestLayout();
	}

	/** Pixel position inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize lets the parent's specs shrink or override the preferred size.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float radius = ScreenHelper.getScaled(3);
		// Inset by one pixel so the stroked border is not clipped at the view's edges.
		frame.set(1, 1, w - 1, h - 1);
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setColor(isPressed ? 0x3070A965 : (isEnabled() ? 0xFFF5F5F5 : 0xFFE8E8E8));
		canvas.drawRoundRect(frame, radius, radius, framePaint);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(isPressed ? 0xFF70A965 : 0xFFCCCCCC);
		canvas.drawRoundRect(frame, radius, radius, framePaint);

		// Example with h = 40: arrowSize 10, centred at x = w - 20, the top edge at y = 17.5 from
		// x - 5 to x + 5, and the tip at y = 25.
		int arrowSize = h / 4;
		float arrowX = w - h / 2f;
		arrow.reset();
		arrow.moveTo(arrowX - arrowSize / 2f, h / 2f - arrowSize / 4f);
		arrow.lineTo(arrowX + arrowSize / 2f, h / 2f - arrowSize / 4f);
		arrow.lineTo(arrowX, h / 2f + arrowSize / 2f);
		arrow.close();
		framePaint.setStyle(Paint.Style.FILL);
		framePaint.setColor(isEnabled() ? 0xFF777777 : 0xFFBBBBBB);
		canvas.drawPath(arrow, framePaint);

		int padding = ScreenHelper.getScaled(8);
		textPaint.setAlpha(isEnabled() ? 255 : 120);
		// The text may use the width minus a square the size of the height, which holds the arrow,
		// minus the padding. For example, w = 200, h = 37 and padding 8 leave 155 pixels.
		CharSequence text = TextUtils.ellipsize(value, textPaint, Math.max(0, w - h - padding), TextUtils.TruncateAt.END);
		// Subtracting half of descent plus ascent centres the glyphs vertically around h / 2.
		canvas.drawText(text, 0, text.length(), padding, h / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled lets the touch go to the views behind it.
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				isPressed = false;
				invalidate();
				// Only a release inside the bounds opens the list; sliding off before lifting does
				// nothing.
				if (event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight())
					showOptions();
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				invalidate();
				break;
		}
		return true;
	}

	private void showOptions() {
		if (options.isEmpty())
			return;
		ListPopupWindow popup = new ListPopupWindow(getContext());
		popup.setAnchorView(this);
		// The popup is at least 150 reference units wide, even when the combo is narrower.
		popup.setWidth(Math.max(getWidth(), ScreenHelper.getScaled(150)));
		popup.setModal(true);
		popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
		// The value is set before the listener is called, so getValue and getSelectedIndex inside
		// the listener already return the new choice.
		popup.setOnItemClickListener((parent, view, position, id) -> {
			popup.dismiss();
			setValueByIndex(position);
			if (listener != null)
				listener.onItemSelected(this, position, options.get(position));
		});
		popup.show();
	}
}
