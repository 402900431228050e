package icg.android.erp.graphics;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

/**
 * One legend of a chart: a colour dot and the series name. A tap disables it (the series is hidden
 * and the legend greyed) or enables it again, and tells the listener.
 */
public class ErpLegend extends LinearLayout {

	private final View dot;
	private final TextView name;
	private int color = Color.GRAY;
	private int position;
	private boolean disabled = false;
	private LegendVisibilityListener listener;

	public ErpLegend(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setPadding(ScreenHelper.getScaled(8), 0, ScreenHelper.getScaled(8), 0);

		int dotSize = ScreenHelper.getScaled(14);
		dot = new View(context);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
		dotParams.rightMargin = ScreenHelper.getScaled(6);
		addView(dot, dotParams);

		name = new TextView(context);
		name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(19));
		name.setTypeface(CustomTypeFace.getSegoeTypeface());
		name.setTextColor(Color.GRAY);
		name.setSingleLine(true);
		addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setOnClickListener(v -> {
			setDisabled(!disabled);
			if (listener != null)
				listener.onLegendVisibilityChanged(position, !disabled);
		});
	}

	public void setPosition(int position) { this.position = position; }

	public void setListener(LegendVisibilityListener listener) { this.listener = listener; }

	public void setLegend(String text, int color) {
		this.color = color;
		name.setText(text);
		paintDot();
	}

	public boolean isDisabled() { return disabled; }

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		paintDot();
		name.setTextColor(disabled ? Color.LTGRAY : Color.GRAY);
	}

	private void paintDot() {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		if (disabled) {
			shape.setColor(Color.TRANSPARENT);
			shape.setStroke(Math.max(1, ScreenHelper.getScaled(2)), color);
		} else
			shape.setColor(color);
		dot.setBackground(shape);
	}
}
