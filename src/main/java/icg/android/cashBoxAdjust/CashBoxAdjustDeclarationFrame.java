/*
 * Stacks text views top to bottom in the order they are added and keeps references to the four
 * that change. setActivity must be called before touches on the counted amount do anything.
 * setCashControl rewrites the four values from one control, and the summary also uses format, so
 * both views print amounts the same way.
 */
package icg.android.cashBoxAdjust;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cashCount.ZCashControl;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * The cash of one currency in the drawer: what should be there (by the sales and movements of the
 * cash count in course), what was counted and the difference. Touching the counted amount opens
 * the keyboard to type it.
 */
public class CashBoxAdjustDeclarationFrame extends LinearLayout {

	/**
	 * Null until setActivity; while it is null, touching the counted amount does nothing.
	 */
	private CashBoxAdjustActivity activity;
	private final TextView currencyView;
	private final TextView expectedView;
	private final TextView declaredView;
	private final TextView differenceView;

	public CashBoxAdjustDeclarationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = ScreenHelper.getScaled(30);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(0xFFF4F4F4);

		// Captions use 24 scaled units; the counted amount is the largest text at 52 and sits on a
		// white background.
		currencyView = addText("", 34, 0xFF333333);
		addText(MsgCloud.getMessage("ExpectedAmount"), 24, 0xFF777777);
		expectedView = addText("", 40, 0xFF333333);
		addText(MsgCloud.getMessage("DeclaredAmount"), 24, 0xFF777777);
		declaredView = addText("", 52, 0xFF222222);
		declaredView.setBackgroundColor(0xFFFFFFFF);
		declaredView.setOnClickListener(v -> {
			if (activity != null)
				activity.showDeclarationKeyboard();
		});
		addText(MsgCloud.getMessage("Difference"), 24, 0xFF777777);
		differenceView = addText("", 40, 0xFF333333);
	}

	/**
	 * Every text is centered, fills the width and gets 6 scaled units of padding above and below.
	 */
	private TextView addText(String text, int size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setTypeface(CustomTypeFace.getSegoeTypeface());
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, ScreenHelper.getScaled(6), 0, ScreenHelper.getScaled(6));
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return view;
	}

	public void setActivity(CashBoxAdjustActivity activity) {
		this.activity = activity;
	}

	/** Shows the control of the currency; declared tells whether its cash was counted. */
	public void setCashControl(ZCashControl control, boolean declared) {
		currencyView.setText(control.currency == null ? "" : control.currency.getName());
		expectedView.setText(format(control, control.getTotal()));
		// An uncounted currency shows an empty count and difference rather than zero.
		declaredView.setText(declared ? format(control, control.getDeclaredTotal()) : "");
		differenceView.setText(declared ? format(control, control.getMismatchAmount()) : "");
		// The difference turns red (0xFFC62828) only when counted and nonzero; otherwise it keeps
		// the normal dark color.
		differenceView.setTextColor(declared && control.getMismatchAmount().signum() != 0 ? 0xFFC62828 : 0xFF333333);
	}

	/**
	 * Uses the currency's own format when the control has a currency; otherwise it formats with
	 * two decimals, for example getAmountAsString(amount, 2).
	 */
	static String format(ZCashControl control, BigDecimal amount) {
		return control.currency != null ? DecimalUtils.getAmountAsString(amount, control.currency) : DecimalUtils.getAmountAsString(amount, 2);
	}
}
