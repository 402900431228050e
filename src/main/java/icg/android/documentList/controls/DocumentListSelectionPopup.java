/*
 * Dark, slightly see-through panel with one centred message filling it. It starts gone; show makes
 * it visible and raises it over its siblings, and a tap on it hides it. Its size and position come
 * from setSize plus centerInScreen or setTopMargin, and each of these acts only once the panel has
 * layout parameters.
 */
package icg.android.documentList.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Asks to tap, in the list, the sale the selected one is combined into. It stays shown until the
 * target is tapped or the popup is closed by a tap on it.
 */
public class DocumentListSelectionPopup extends RelativeLayout {

	public DocumentListSelectionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 0xEE leaves the panel nearly opaque.
		setBackgroundColor(0xEE333333);
		TextView message = new TextView(context);
		message.setText(MsgCloud.getMessage("SelectTargetSale"));
		message.setTextColor(Color.WHITE);
		message.setGravity(Gravity.CENTER);
		message.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		message.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
		addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The message view has no click listener of its own, so taps on it reach this one and
		// close the panel.
		setOnClickListener(v -> hide());
		setVisibility(View.GONE);
	}

	public void setSize(int width, int height) {
		if (getLayoutParams() != null) {
			getLayoutParams().width = width;
			getLayoutParams().height = height;
			requestLayout();
		}
	}

	public void centerInScreen() {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			// Centring relies on a fixed width and height set beforehand, for example by setSize:
			// a 600 by 100 panel on a 1280 by 800 screen gets margins 340 and 350.
			params.setMargins((ScreenHelper.screenWidth - params.width) / 2, (ScreenHelper.screenHeight - params.height) / 2, 0, 0);
			setLayoutParams(params);
		}
	}

	/**
	 * Changes only the top margin and keeps whatever left margin is already set, for example by
	 * centerInScreen.
	 */
	public void setTopMargin(int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.topMargin = top;
			setLayoutParams(params);
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Raises the panel to the top of its parent's drawing order, so it is drawn over the list.
		bringToFront();
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
