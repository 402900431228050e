package icg.android.erp.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.dashboards.Dashboards;
import icg.android.fonts.CustomTypeFace;

/**
 * A small panel over the top right corner of a dashboard that lists the values it was opened
 * filtered by. A tap folds it down to its first value and unfolds it again.
 */
public class FloatingFilter extends RelativeLayout {

	/**
	 * Value kinds: 1 is a value of the forced filter.
	 */
	public static final int FILTER_VALUE = 1;

	private final LinearLayout valuesLayout;
	private boolean folded = false;

	public FloatingFilter(Context context, AttributeSet attrs) {
		super(context, attrs);

		GradientDrawable background = new GradientDrawable();
		background.setColor(0xEE70A965);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setPadding(ScreenHelper.getScaled(12), ScreenHelper.getScaled(6), ScreenHelper.getScaled(12), ScreenHelper.getScaled(6));

		valuesLayout = new LinearLayout(context);
		valuesLayout.setOrientation(LinearLayout.VERTICAL);
		addView(valuesLayout, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setOnClickListener(v -> toggleFolded());
		setVisibility(View.GONE);
	}

	/**
	 * A hidden panel placed at the top right of the dashboard, below its menu.
	 */
	public static FloatingFilter CreateFloatingFilter(Dashboards activity) {
		FloatingFilter filter = new FloatingFilter(activity, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = ScreenHelper.getScaled(80);
		params.rightMargin = ScreenHelper.getScaled(20);
		filter.setLayoutParams(params);
		return filter;
	}

	/**
	 * Adds a line with the value; forced filter values show bold.
	 */
	public void addFilter(String value, int kind) {
		TextView text = new TextView(getContext());
		text.setText(value);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		text.setTypeface(kind == FILTER_VALUE ? CustomTypeFace.getOpenSansBoldTypeFace() : CustomTypeFace.getSegoeTypeface());
		text.setGravity(Gravity.END);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setMaxWidth(ScreenHelper.screenWidth / 3);
		valuesLayout.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		if (folded && valuesLayout.getChildCount() > 1)
			text.setVisibility(View.GONE);
	}

	public void show() {
		if (valuesLayout.getChildCount() > 0) {
			setVisibility(View.VISIBLE);
			bringToFront();
		}
	}

	private void toggleFolded() {
		folded = !folded;
		for (int i = 1; i < valuesLayout.getChildCount(); i++)
			valuesLayout.getChildAt(i).setVisibility(folded ? View.GONE : View.VISIBLE);
	}
}
