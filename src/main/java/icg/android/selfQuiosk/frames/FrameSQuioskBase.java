package icg.android.selfQuiosk.frames;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * What the frames of the self-checkout share: the configuration, the listener their buttons and
 * choices go to, a vertical column of views built with KioskDialogViews, and amounts written in
 * a currency.
 */
public abstract class FrameSQuioskBase extends LinearLayout {

	protected IConfiguration configuration;
	protected OnKioskFrameListener listener;

	public FrameSQuioskBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(KioskDialogViews.BACKGROUND_COLOR);
	}

	public void initialize(IConfiguration configuration, OnKioskFrameListener listener) {
		this.configuration = configuration;
		this.listener = listener;
		refreshLanguage();
	}

	/** Writes the texts again in the current language, with the colours of the shop's theme. */
	public abstract void refreshLanguage();

	/** The shop's theme changed: its colours are applied along with the texts. */
	public void reloadTheme() {
		refreshLanguage();
	}

	/** Reports a button of the frame. */
	protected void buttonClicked(int buttonId) {
		if (listener != null)
			listener.onFrameButtonClicked(buttonId);
	}

	protected TextView addText(int size, boolean bold, int topMargin) {
		TextView view = KioskDialogViews.text(getContext(), "", size, bold);
		addRow(view, topMargin);
		return view;
	}

	protected ImageView addImage(int resourceId, int size, int topMargin) {
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		if (resourceId != 0)
			image.setImageResource(resourceId);
		int scaled = ScreenHelper.getScaled(size);
		LayoutParams params = new LayoutParams(scaled, scaled);
		params.topMargin = ScreenHelper.getScaled(topMargin);
		addView(image, params);
		return image;
	}

	/** Adds the view to the column, its full width, with a top margin in reference units. */
	protected void addRow(View view, int topMargin) {
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(topMargin);
		addView(view, params);
	}

	/** A row holding the label at the start and the value at the end. */
	protected LinearLayout pair(TextView label, TextView value) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		label.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		value.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		row.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.addView(value, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	protected static String format(BigDecimal amount, Currency currency) {
		BigDecimal value = amount == null ? BigDecimal.ZERO : amount;
		return currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2);
	}
}
