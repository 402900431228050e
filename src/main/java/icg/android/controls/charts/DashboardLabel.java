/*
 * Paints a rounded box in a colour-style background with white text. The title and optional
 * subtitle sit at the top, a main figure is right-aligned a little below the middle, and an
 * optional footer figure sits at the bottom right. onDraw picks the figure's form from the
 * LabelStyle; the AMOUNT style and its footer use the currency's decimal count and initials.
 * Setters only store values and invalidate, or relayout for setSize, so they may be called in any
 * order before or after the view is shown.
 */
package icg.android.controls.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.colorStyle.ColorStyle;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.currency.Currency;

import java.text.DecimalFormat;

/**
 * An indicator box: a title, a subtitle, a main figure (units, an amount in the currency, a
 * signed increase in percent, or a text) and, at the foot, a secondary figure. Its colour is one of the colour styles.
 */
public class DashboardLabel extends View {

	/**
	 * Selects how onDraw formats the main figure and whether the footer appears. TEXT shows the
	 * string from setData(title, text) and no footer.
	 */
	public enum LabelStyle { UNITS, AMOUNT, TEXT, INCREMENT_PERCENTAGE }

	private int width, height;
	private LabelStyle style = LabelStyle.AMOUNT;
	/**
	 * Holds a colour already resolved from a style number; setColor converts style numbers the
	 * same way.
	 */
	private int color = ColorStyle.getBackgroundColor(1);
	private String title = "", subtitle = "", text = "";
	private double value = 0, infoValue = 0;
	private boolean showInfoValue = true;
	private Currency currency;

	private int titleSize = ScreenHelper.getScaled(16);
	private int amountSize = ScreenHelper.getScaled(34);
	private int unitsSize = ScreenHelper.getScaled(34);
	private int currencySize = ScreenHelper.getScaled(18);

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final RectF rect = new RectF();

	public DashboardLabel(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = ScreenHelper.getScaled(200);
		height = ScreenHelper.getScaled(110);
	}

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

	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}

	/** One of the colour styles (see ColorStyle). */
	public void setColor(int colorStyle) {
		this.color = ColorStyle.getBackgroundColor(colorStyle);
		invalidate();
	}

	public void setStyle(LabelStyle style) {
		this.style = style;
		invalidate();
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
		invalidate();
	}

	public void showInfoValue(boolean show) {
		this.showInfoValue = show;
		invalidate();
	}

	public void setData(String title, String subtitle, double value, double infoValue) {
		this.title = title == null ? "" : title;
		this.subtitle = subtitle == null ? "" : subtitle;
		this.value = value;
		this.infoValue = infoValue;
		invalidate();
	}

	/** A text in place of the figure (TEXT style). */
	public void setData(String title, String text) {
		this.title = title == null ? "" : title;
		this.text = text == null ? "" : text;
		invalidate();
	}

	/**
	 * Keeps the current footer figure and replaces only the title, subtitle and main value.
	 */
	public void setMainData(String title, String subtitle, float value) {
		setData(title, subtitle, value, infoValue);
	}

	public void setFooterData(float infoValue) {
		this.infoValue = infoValue;
		invalidate();
	}

	/** Sizes in pixels. */
	public void setTextSize(int size) {
		this.amountSize = size;
		this.unitsSize = size;
		invalidate();
	}

	public void setTitleSize(int size) {
		this.titleSize = size;
		invalidate();
	}

	public void setValueAmountSize(int size) {
		this.amountSize = size;
		invalidate();
	}

	public void setValueUnitsSize(int size) {
		this.unitsSize = size;
		invalidate();
	}

	public void setCurrencySize(int size) {
		this.currencySize = size;
		invalidate();
	}

	/**
	 * Decimal places come from the currency, or 2 when none is set. With 2 the pattern is
	 * "#,##0.00", so 1234.5 prints as 1,234.50 with English symbols.
	 */
	private String formatAmount(double amount) {
		int decimals = currency != null ? currency.decimalCount : 2;
		StringBuilder pattern = new StringBuilder("#,##0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++)
				pattern.append('0');
		}
		return new DecimalFormat(pattern.toString()).format(amount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int padding = ScreenHelper.getScaled(10);
		float radius = ScreenHelper.getScaled(6);
		rect.set(0, 0, width, height);
		backgroundPaint.setColor(color);
		canvas.drawRoundRect(rect, radius, radius, backgroundPaint);

		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(titleSize);
		// Baselines are placed by text size: the title one titleSize below the top padding, the
		// subtitle one more titleSize below.
		float y = padding + titleSize;
		canvas.drawText(TextUtils.ellipsize(title, textPaint, width - 2 * padding, TextUtils.TruncateAt.END).toString(), padding, y, textPaint);
		if (!subtitle.isEmpty()) {
			y += titleSize;
			canvas.drawText(TextUtils.ellipsize(subtitle, textPaint, width - 2 * padding, TextUtils.TruncateAt.END).toString(), padding, y, textPaint);
		}

		textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
		// The figure's baseline sits below the middle by one padding, or two when the footer is
		// hidden, plus a third of amountSize. With height 110, padding 10 and amountSize 34 it is
		// 55 + 10 + 11.3 = 76.3. Every style uses amountSize here, UNITS and TEXT included.
		float valueY = height / 2f + (showInfoValue ? padding : 2 * padding) + amountSize / 3f;
		switch (style) {
			case TEXT:
				// TEXT uses 1.2 times the title size and is left-aligned and ellipsized to the box
				// width.
				textPaint.setTextSize(titleSize * 1.2f);
				canvas.drawText(TextUtils.ellipsize(text, textPaint, width - 2 * padding, TextUtils.TruncateAt.END).toString(), padding, valueY, textPaint);
				break;
			case UNITS:
				textPaint.setTextSize(unitsSize);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(new DecimalFormat("#,##0.###").format(value), width - padding, valueY, textPaint);
				break;
			case INCREMENT_PERCENTAGE:
				textPaint.setTextSize(amountSize);
				textPaint.setTextAlign(Paint.Align.RIGHT);
				// The percent pattern multiplies by 100, so the value is divided first: 12.5
				// prints as "+12.50 %" and -3 as "-3.00 %".
				canvas.drawText(new DecimalFormat("+#,##0.00 %;-#,##0.00 %").format(value / 100), width - padding, valueY, textPaint);
				break;
			default:
				textPaint.setTextAlign(Paint.Align.RIGHT);
				float right = width - padding;
				// The initials are drawn at the right edge first. The amount is then right-aligned
				// to their left with a gap of 4 scaled pixels.
				if (currency != null && currency.getInitials() != null) {
					textPaint.setTextSize(currencySize);
					canvas.drawText(currency.getInitials(), right, valueY, textPaint);
					right -= textPaint.measureText(currency.getInitials()) + ScreenHelper.getScaled(4);
				}
				textPaint.setTextSize(amountSize);
				canvas.drawText(formatAmount(value), right, valueY, textPaint);
				break;
		}

		if (showInfoValue && style != LabelStyle.TEXT) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			textPaint.setTextSize(titleSize);
			// The footer uses the currency format only in AMOUNT style. UNITS and
			// INCREMENT_PERCENTAGE show it as a plain number with up to three decimals.
			String info = style != LabelStyle.AMOUNT ? new DecimalFormat("#,##0.###").format(infoValue) : formatAmount(infoValue);
			canvas.drawText(info, width - padding, height - padding, textPaint);
		}
	}
}
