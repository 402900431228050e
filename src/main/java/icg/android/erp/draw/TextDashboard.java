/*
 * Builds a container at the text block's size and position, with one TextView that fills it and is
 * styled by the block's font size, colour and alignment. The view is built once in initialize, and
 * nothing here updates it later.
 */
package icg.android.erp.draw;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.erp.classes.components.Text;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.dashboards.DashboardsController;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;

/**
 * Draws a text block.
 */
public class TextDashboard {

	private final Text text;
	private final Dashboards con;
	private LinearLayout container;

	public TextDashboard(Text text, Dashboards con) {
		this.text = text;
		this.con = con;
	}

	public LinearLayout getContainer() { return container; }

	public Text getText() { return text; }

	public void initialize() {
		container = new LinearLayout(con);
		container.setId(Utils.generateViewId());
		container.setPadding(DashboardsController.MARGIN / 2, 0, DashboardsController.MARGIN / 2, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(text.getWidthPerc(), text.getHeightPerc());
		params.setMargins(text.getPosXPerc(), text.getPosYPerc(), 0, 0);
		container.setLayoutParams(params);

		TextView textView = new TextView(con);
		// The TextView takes the block's id, and the container gets a generated one.
		textView.setId(text.getId());
		textView.setText(text.getTextValue());
		textView.setTypeface(CustomTypeFace.getSegoeTypeface());
		// The block's font size is scaled to the screen and set in pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(text.getFontSize()));
		int color;
		// A colour string that Color.parseColor rejects with IllegalArgumentException falls back
		// to dark grey.
		try {
			color = Color.parseColor(text.getColor());
		} catch (IllegalArgumentException e) {
			color = 0xFF555555;
		}
		textView.setTextColor(color);

		int horizontal;
		// The string switch is case-sensitive: only the exact "center" and "right" change the
		// alignment, and anything else aligns to the start.
		switch (text.getTextAlign()) {
			case "center": horizontal = Gravity.CENTER_HORIZONTAL; break;
			case "right": horizontal = Gravity.END; break;
			default: horizontal = Gravity.START; break;
		}
		// The chosen horizontal alignment is combined with vertical centring in the block.
		textView.setGravity(horizontal | Gravity.CENTER_VERTICAL);
		container.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
