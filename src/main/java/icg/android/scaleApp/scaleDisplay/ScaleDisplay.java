/*
 * A custom Android View that draws a weighing-scale readout with weight or units, price, amount,
 * product name, tare, scale limits and touchable buttons. Callers push data through the setters or
 * updateScale. Each setter stores formatted text and calls invalidate, and onDraw reads that text
 * back through getters that swap in dashes or status messages while offline or not interpretable.
 * All hit and drawing rectangles are created only in setSize, which onDraw and onTouchEvent depend
 * on. Touches record which button went down, and on release that button is reported to the
 * OnScaleDisplayListener.
 */
package icg.android.scaleApp.scaleDisplay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ScaleDisplay extends View {
	/**
	 * Starts true, so until setIsOffLine(false) the getters return dashes, the name shows the
	 * no-connection message and the close icon is drawn.
	 */
	private boolean isOffLine = true;
	private boolean isNotInterpretable = false;
	/**
	 * Shown in the info line as "Max … Min … e = …"; setProperties turns null into "" so the
	 * concatenation never prints "null".
	 */
	private String scale_max = "", scale_min = "";
	private String scale_interval = "";
	private boolean isStable = false;
	private boolean isZero = false;
	private boolean isTared = false;

	/**
	 * Visible flags decide what onDraw paints and which areas onTouchEvent answers. Pushed flags
	 * are set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean isOkButtonVisible = false;
	private boolean isOkButtonPushed = false;
	private boolean isTareButtonVisible = false;
	private boolean isCancelButtonVisible = false;
	private boolean isCancelButtonPushed = false;
	private boolean isRemoveProductButtonVisible = false;
	private boolean isRemoveProductButtonPushed = false;
	private boolean isZeroButtonPushed = false;
	private boolean isTareButtonPushed = false;

	/**
	 * All null until setSize runs. The OK and remove-product buttons share buttonOkBounds.
	 */
	private Rect buttonOkBounds;
	private Rect buttonZeroBounds;
	private Rect buttonTareBounds;
	private Rect closeBitmapBounds;

	private OnScaleDisplayListener listener;

	private static final int FILL_COLOR = 0xFF555555;
	private static final int STROKE_COLOR = Color.LTGRAY;

	private Bitmap closeBitmap;
	private Bitmap okBitmap;
	private Bitmap removeBitmap;
	private Bitmap stableBitmap;
	private Bitmap zeroBitmap;
	private int width;
	private int height;

	/**
	 * Multiplies every size passed through scale(); 1.0 leaves sizes unchanged.
	 */
	private double valueProportion;

	private String weightText;
	private String unitsText;
	/**
	 * Raw weight, read by sendCancel to decide whether the display hides.
	 */
	private BigDecimal weight;

	private BigDecimal units;
	private String priceText;
	private String amountText;
	private String productNameText;

	private Rect weightBounds;
	private Rect priceBounds;
	private Rect amountBounds;
	private Rect nameBounds;

	private boolean isProductByWeight;
	private String tareText;

	/**
	 * Three decimals for weight and tare, two for units, price and amount. DecimalFormat uses the
	 * default locale's symbols, so the setters replace a comma separator with a dot.
	 */
	private final DecimalFormat weightFormatter = new DecimalFormat("0.000");
	private final DecimalFormat amountFormatter = new DecimalFormat("0.00");

	private final TextPaint digitsPaint;
	private final TextPaint namePaint;
	private final TextPaint initialsPaint;
	private final TextPaint infoPaint;

	/**
	 * Zero or one means no extra scaling in scale().
	 */
	private double displayScale;

	/**
	 * Loads four typefaces from assets and five bitmaps from resources. It then runs the setters
	 * with zero so every text field holds formatted text before the first draw. Text sizes are set
	 * later by setSize or setDisplayScale.
	 */
	public ScaleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);

		valueProportion = 1.0;
		weight = BigDecimal.ZERO;
		units = BigDecimal.ZERO;
		isProductByWeight = true;
		tareText = "";

		digitsPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG);
		digitsPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/digital-7.ttf"));
		digitsPaint.setTextAlign(Paint.Align.LEFT);

		namePaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/EurostileT.ttf"));
		namePaint.setTextAlign(Paint.Align.LEFT);

		initialsPaint = new TextPaint(Paint.SUBPIXEL_TEXT_FLAG);
		initialsPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SEGOEUI.TTF"));
		initialsPaint.setTextAlign(Paint.Align.LEFT);

		infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		infoPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Segoe Condensed.ttf"));
		infoPaint.setTextAlign(Paint.Align.LEFT);

		Resources resources = context.getResources();
		closeBitmap = BitmapFactory.decodeResource(resources, R.drawable.ico_close);
		okBitmap = BitmapFactory.decodeResource(resources, R.drawable.check_big);
		removeBitmap = BitmapFactory.decodeResource(resources, R.drawable.round_button_less_push);
		stableBitmap = BitmapFactory.decodeResource(resources, R.drawable.stable);
		zeroBitmap = BitmapFactory.decodeResource(resources, R.drawable.zero);

		setWeight(BigDecimal.ZERO);
		setPrice(BigDecimal.ZERO);
		setUnits(BigDecimal.ZERO);
		setAmount(BigDecimal.ZERO);
		setProductNameText("");
	}

	public void setListener(OnScaleDisplayListener listener) {
		this.listener = listener;
	}

	/**
	 * scaleDevice must be non-null. Only its max, min and interval strings are kept.
	 */
	public void setProperties(ScaleDevice scaleDevice) {
		scale_max = scaleDevice.max == null ? "" : scaleDevice.max;
		scale_min = scaleDevice.min == null ? "" : scaleDevice.min;
		scale_interval = scaleDevice.interval == null ? "" : scaleDevice.interval;
	}

	/**
	 * The parameter is the new offline state. Nothing happens unless the state changes. Going
	 * offline clears stability and resets the stored weight to zero. weightText stays as it was,
	 * but getWeightText masks it while offline.
	 */
	public void setIsOffLine(boolean useDemo) {
		if (isOffLine != useDemo) {
			isOffLine = useDemo;

			if (isOffLine) {
				isStable = false;
				weight = BigDecimal.ZERO;
			}

			invalidate();
		}
	}

	public boolean isOffLine() {
		return isOffLine;
	}

	public boolean isNotInterpretable() {
		return isNotInterpretable;
	}

	/**
	 * Same pattern as setIsOffLine: it acts only on a change, and entering the state clears
	 * stability and weight.
	 */
	public void setIsNotInterpretable(boolean isNotInterpretable) {
		if (this.isNotInterpretable != isNotInterpretable) {
			this.isNotInterpretable = isNotInterpretable;

			if (isNotInterpretable) {
				isStable = false;
				weight = BigDecimal.ZERO;
			}
			invalidate();
		}
	}

	/**
	 * Sets only the digit and name text sizes. A later setSize overwrites both with its own
	 * values.
	 */
	public void setDisplayScale(double displayScale) {
		this.displayScale = displayScale;
		digitsPaint.setTextSize(scale(30));
		namePaint.setTextSize(scale(25));
	}

	/**
	 * Applies valueProportion, then displayScale, truncating toward zero after each step. Example:
	 * valueProportion 1.5 and displayScale 2 turn 30 into 45 and then 90. Small inputs can end up
	 * as 0.
	 */
	public int scale(int valueToScale) {
		valueToScale = (int) (valueToScale * valueProportion);
		if (displayScale != 1 && displayScale != 0) {
			valueToScale = (int) (valueToScale * displayScale);
		}
		return valueToScale;
	}

	public void setValueProportion(double valueProportion) {
		this.valueProportion = valueProportion;
	}

	/**
	 * Expects the layout params to be non-null RelativeLayout.LayoutParams; the cast fails for any
	 * other type.
	 */
	public void setMargins(int marginLeft, int marginTop) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		params.setMargins(marginLeft, marginTop, 0, 0);
	}

	/**
	 * Reserves a button column of scale(100) and splits the rest into three equal panels. Example
	 * with no scaling and width 1000: panelWidth is 300. Weight spans 10..290, price 300..590,
	 * amount 600..890 and OK 900..990, all at y 45..105. middleButtons is (990−900)/2+900 = 945,
	 * so zero spans 900..943 and tare spans 947..990 at y 4..40.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
		}

		int buttonWidth = scale(100);

		// These sizes replace any set by setDisplayScale. infoPaint's size is changed again inside
		// onDraw.
		digitsPaint.setTextSize(scale(64));
		initialsPaint.setTextSize(scale(24));
		namePaint.setTextSize(scale(36));
		infoPaint.setTextSize(scale(19));

		int panelWidth = (width - buttonWidth) / 3;
		int panelHeight = scale(60);

		int textsPanelHeight = panelHeight + scale(60);
		int margin = scale(10);
		int marginTop = scale(45);
		weightBounds = new Rect(margin, marginTop, panelWidth - margin, marginTop + panelHeight);
		priceBounds = new Rect(panelWidth, marginTop, panelWidth * 2 - margin, marginTop + panelHeight);
		amountBounds = new Rect(panelWidth * 2, marginTop, panelWidth * 3 - margin, marginTop + panelHeight);
		// A 40×40 hit area in the top-right corner that covers the 30-pixel close icon onDraw
		// paints at y 10.
		closeBitmapBounds = new Rect(width - scale(40), 0, width, scale(40));

		//buttons
		final int marginButton = scale(10);
		buttonOkBounds = new Rect(panelWidth * 3, marginTop, width - marginButton, marginTop + panelHeight);
		int middleButtons = ((width - marginButton) - panelWidth * 3) / 2 + panelWidth * 3;
		int space = scale(2);
		buttonZeroBounds = new Rect(panelWidth * 3, scale(4), middleButtons - space, scale(40));
		buttonTareBounds = new Rect(middleButtons + space, scale(4), width - marginButton, scale(40));

		// Spans the first two panel widths from near the top down to panelHeight+60. The name text
		// is drawn at its top edge.
		nameBounds = new Rect(margin, scale(1), panelWidth * 2 - margin, textsPanelHeight);

		invalidate();
	}

	/**
	 * weight must be non-null. For example, 1.5 becomes "1.500".
	 */
	public void setWeight(BigDecimal weight) {
		this.weight = weight;
		weightText = weightFormatter.format(weight).replace(",", ".");
		invalidate();
	}

	/**
	 * Units use the two-decimal pattern, so 3 becomes "3.00".
	 */
	public void setUnits(BigDecimal units) {
		this.units = units;
		unitsText = amountFormatter.format(units).replace(",", ".");
		invalidate();
	}

	public void setOkButtonVisible(boolean isVisible) {
		isOkButtonVisible = isVisible;
		invalidate();
	}
	public void setCancelButtonVisible(boolean isVisible) {
		isCancelButtonVisible = isVisible;
		invalidate();
	}

	public void setRemoveProductButtonVisible(boolean isVisible) {
		isRemoveProductButtonVisible = isVisible;
		invalidate();
	}

	public void setTareButtonVisible(boolean isVisible) {
		isTareButtonVisible = isVisible;
		invalidate();
	}

	public void setPrice(BigDecimal price) {
		priceText = amountFormatter.format(price).replace(",", ".");
		invalidate();
	}

	/**
	 * Null or any zero value clears the tare line. Otherwise 0.25 becomes "T -0.250 " followed by
	 * the weight measure. No invalidate is called here, so the change appears on the next redraw,
	 * such as the one updateScale always requests.
	 */
	public void setTare(BigDecimal tare) {
		if (tare == null || tare.compareTo(BigDecimal.ZERO) == 0) {
			tareText = "";
		} else {
			tareText = "T -" + weightFormatter.format(tare).replace(",", ".") + " " + ScaleFormatter.getWeightMeasure();
		}
	}

	public void setAmount(BigDecimal amount) {
		amountText = amountFormatter.format(amount).replace(",", ".");
		invalidate();
	}

	public void setProductNameText(String name) {
		productNameText = name;
		invalidate();
	}

	public void setIsProductByWeight(boolean isProductByWeight) {
		this.isProductByWeight = isProductByWeight;
		invalidate();
	}

	public void setStable(boolean isStable) {
		this.isStable = isStable;
		invalidate();
	}

	public void setTared(boolean isTared) {
		this.isTared = isTared;
		invalidate();
	}

	public void setZero(boolean isZero) {
		this.isZero = isZero;
		invalidate();
	}

	/**
	 * The mask has the same length as the "0000.000" pattern drawn behind it.
	 */
	public String getWeightText() {
		if (isOffLine || isNotInterpretable) {
			return "----.---";
		}

		return weightText;
	}

	/**
	 * One character shorter than the weight mask, matching the two-decimal units format.
	 */
	public String getUnitsText() {
		if (isOffLine || isNotInterpretable) {
			return "----.--";
		}

		return unitsText;
	}

	public String getPriceText() {
		if (isOffLine || isNotInterpretable) {
			return "-----.--";
		}

		return priceText;
	}

	public String getAmountText() {
		if (isOffLine || isNotInterpretable) {
			return "-----.--";
		}

		return amountText;
	}

	/**
	 * The not-interpretable message takes precedence when both states are set.
	 */
	public String getName() {
		if (isNotInterpretable) {
			return MsgCloud.getMessage("NotRecognisedData");
		} else if (isOffLine) {
			return MsgCloud.getMessage("WithoutConnection");
		}
		return productNameText;
	}

	/**
	 * Resets the product fields only. Weight, stability, zero and tared flags stay as they are.
	 */
	public void clearValues() {
		isProductByWeight = true;
		setPrice(BigDecimal.ZERO);
		setAmount(BigDecimal.ZERO);
		setUnits(BigDecimal.ZERO);
		setTare(BigDecimal.ZERO);
		setProductNameText("");
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Painted back to front. Each numeric panel first draws an all-zero pattern in dim grey, then
	 * the live text in a light colour at the same position and right alignment, so the live digits
	 * land on the pattern's places.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// background
		DrawHelper.drawRectangle(canvas, 0, 0, width, height, FILL_COLOR, FILL_COLOR);

		// big panels
		DrawHelper.drawRectangle(canvas, weightBounds, STROKE_COLOR, 0);
		DrawHelper.drawRectangle(canvas, priceBounds, STROKE_COLOR, 0);
		DrawHelper.drawRectangle(canvas, amountBounds, STROKE_COLOR, 0);


		//weight panel
		int topDisplay = scale(7);
		int marginDisplay = scale(60);

		digitsPaint.setColor(0xFF666666);
		DrawHelper.drawText(canvas,
				"0000.000",
				weightBounds.left,
				weightBounds.top + topDisplay,
				weightBounds.width() - marginDisplay,
				scale(75),
				digitsPaint,
				Layout.Alignment.ALIGN_OPPOSITE);

		digitsPaint.setColor(0xFFBDCDC8);
		// Weight products show weight, while others show units in the same panel with the same
		// layout.
		if (isProductByWeight) {
			DrawHelper.drawText(canvas,
					getWeightText(),
					weightBounds.left,
					weightBounds.top + topDisplay,
					weightBounds.width() - marginDisplay,
					scale(75),
					digitsPaint,
					Layout.Alignment.ALIGN_OPPOSITE);
		} else {
			DrawHelper.drawText(canvas,
					getUnitsText(),
					weightBounds.left,
					weightBounds.top + topDisplay,
					weightBounds.width() - marginDisplay,
					scale(75),
					digitsPaint,
					Layout.Alignment.ALIGN_OPPOSITE);
		}

		initialsPaint.setColor(0xFFBDCDC8);
		DrawHelper.drawText(canvas,
				isProductByWeight ? ScaleFormatter.getWeightMeasure() : ScaleFormatter.getUnitsMeasure(),
				weightBounds.right - marginDisplay + scale(10),
				weightBounds.top + scale(25),
				marginDisplay,
				scale(75),
				initialsPaint,
				Layout.Alignment.ALIGN_NORMAL);


		// NET appears when the tared flag is set or a tare text exists. Either source is enough.
		if (isTared || (tareText != null && !tareText.isEmpty())) {
			infoPaint.setColor(0xFFBDCDC8);
			infoPaint.setTextSize(scale(17));
			DrawHelper.drawText(canvas,
					"NET",
					weightBounds.right - marginDisplay + scale(10),
					weightBounds.top + scale(8),
					marginDisplay,
					scale(75),
					infoPaint,
					Layout.Alignment.ALIGN_NORMAL);
		}


		//price panel
		marginDisplay = scale(75);

		digitsPaint.setColor(0xFF666666);
		DrawHelper.drawText(canvas,
				"00000.00",
				priceBounds.left,
				priceBounds.top + topDisplay,
				priceBounds.width() - marginDisplay,
				scale(75),
				digitsPaint,
				Layout.Alignment.ALIGN_OPPOSITE);

		digitsPaint.setColor(0xFFBDCDC8);
		DrawHelper.drawText(canvas,
				getPriceText(),
				priceBounds.left,
				priceBounds.top + topDisplay,
				priceBounds.width() - marginDisplay,
				scale(75),
				digitsPaint,
				Layout.Alignment.ALIGN_OPPOSITE);

		initialsPaint.setColor(0xFFBDCDC8);
		// Weight products show currency per weight measure; unit products show just the currency.
		String currencyText = isProductByWeight ? ScaleFormatter.getCurrencyInitials() + "/" + ScaleFormatter.getWeightMeasure() : ScaleFormatter.getCurrencyInitials();
		DrawHelper.drawText(canvas,
				currencyText,
				priceBounds.right - marginDisplay + scale(5),
				priceBounds.top + scale(25),
				marginDisplay,
				scale(75),
				initialsPaint,
				Layout.Alignment.ALIGN_NORMAL);


		//amount panel
		marginDisplay = scale(50);

		digitsPaint.setColor(0xFF666666);
		DrawHelper.drawText(canvas,
				"00000.00",
				amountBounds.left,
				amountBounds.top + topDisplay,
				amountBounds.width() - marginDisplay,
				scale(75),
				digitsPaint,
				Layout.Alignment.ALIGN_OPPOSITE);

		digitsPaint.setColor(0xFFBDCDC8);
		DrawHelper.drawText(canvas,
				getAmountText(),
				amountBounds.left,
				amountBounds.top + topDisplay,
				amountBounds.width() - marginDisplay,
				scale(75),
				digitsPaint,
				Layout.Alignment.ALIGN_OPPOSITE);

		initialsPaint.setColor(0xFFBDCDC8);
		DrawHelper.drawText(canvas,
				ScaleFormatter.getCurrencyInitials(),
				amountBounds.right - marginDisplay + scale(10),
				amountBounds.top + scale(25),
				marginDisplay,
				scale(75),
				initialsPaint,
				Layout.Alignment.ALIGN_NORMAL);

		//product name
		namePaint.setColor(0xFFBDCDC8);
		DrawHelper.drawText(canvas,
				getName(),
				nameBounds.left + scale(10),
				nameBounds.top,
				nameBounds.width(),
				scale(50),
				namePaint,
				Layout.Alignment.ALIGN_NORMAL);

		// Draws the same name text at the same place a second time with the same colour.
		namePaint.setColor(0xFFBDCDC8);
		DrawHelper.drawText(canvas,
				getName(),
				nameBounds.left + scale(10),
				nameBounds.top,
				nameBounds.width(),
				scale(50),
				namePaint,
				Layout.Alignment.ALIGN_NORMAL);

		//tare units
		infoPaint.setColor(0xFFEFEFEF);
		infoPaint.setTextSize(scale(24));

		// The tare line sits above the panels, right-aligned in a 150-wide box ending 20 short of
		// the price panel's right edge.
		if (tareText != null && !tareText.isEmpty()) {
			DrawHelper.drawText(canvas,
					tareText,
					priceBounds.right - scale(170),
					amountBounds.top - scale(36),
					scale(150),
					scale(50),
					infoPaint,
					Layout.Alignment.ALIGN_OPPOSITE);
		}

		// The stable icon is always drawn. When the reading is unstable, the call passes an extra
		// value of 100.
		if (isStable) {
			DrawHelper.drawScaledImage(canvas, stableBitmap, amountBounds.left + scale(60), scale(14), scale(60));
		} else {
			DrawHelper.drawScaledImage(canvas, stableBitmap, amountBounds.left + scale(60), scale(14), scale(60), 100);
		}

		infoPaint.setTextSize(scale(16));
		// For example, max "15", min "0.04" and interval "0.002" give "Max 15  Min 0.04  e =
		// 0.002".
		String charLim = "Max " + scale_max + "  Min " + scale_min + "  e = " + scale_interval;
		DrawHelper.drawText(canvas,
				charLim,
				amountBounds.left + scale(140),
				amountBounds.top - scale(30),
				amountBounds.width(),
				scale(50),
				infoPaint,
				Layout.Alignment.ALIGN_NORMAL);

		// OK and remove-product share one rectangle. If both are visible, the remove icon is
		// painted over the OK icon.
		if (isOkButtonVisible) {
			DrawHelper.drawRectangle(canvas, buttonOkBounds, STROKE_COLOR, 0);
			DrawHelper.drawScaledImage(canvas, okBitmap, buttonOkBounds.left + scale(30), buttonOkBounds.top + scale(10), scale(40));
		}

		if (isRemoveProductButtonVisible) {
			DrawHelper.drawRectangle(canvas, buttonOkBounds, STROKE_COLOR, 0);
			DrawHelper.drawScaledImage(canvas, removeBitmap, buttonOkBounds.left + scale(30), buttonOkBounds.top + scale(10), scale(40));
		}

		// The zero and tare buttons share one visibility flag. A pushed button gets a faint white
		// fill with alpha 0x20; otherwise the fill is fully transparent.
		if (isTareButtonVisible) {
			int color = 0x00000000;
			if (isZeroButtonPushed) {
				color = 0x20FFFFFF;
			}
			DrawHelper.drawRectangle(canvas, buttonZeroBounds, STROKE_COLOR, color);
			DrawHelper.drawText(canvas, "> 0 <", buttonZeroBounds.left, buttonZeroBounds.top + scale(9), buttonZeroBounds.width(), scale(30), infoPaint, Layout.Alignment.ALIGN_CENTER);

			color = 0x00000000;
			if (isTareButtonPushed) {
				color = 0x20FFFFFF;
			}
			DrawHelper.drawRectangle(canvas, buttonTareBounds, STROKE_COLOR, color);
			DrawHelper.drawText(canvas, "> T <", buttonTareBounds.left, buttonTareBounds.top + scale(9), buttonTareBounds.width(), scale(30), infoPaint, Layout.Alignment.ALIGN_CENTER);
		}

		// Same condition onTouchEvent uses for the close hit area, so the icon and its touch
		// target appear together.
		if (isCancelButtonVisible || isOffLine ||  isNotInterpretable) {
			DrawHelper.drawScaledImage(canvas, closeBitmap, width - scale(40), scale(10), scale(30));
		}
	}

	/**
	 * A null argument leaves that value unchanged. Offline and not-interpretable are applied after
	 * weight, so entering either state in the same call resets the weight just set to zero. The
	 * final invalidate also covers setTare, which does not invalidate itself.
	 */
	public void updateScale(Boolean visible, String name, BigDecimal weight, BigDecimal price, BigDecimal amount, BigDecimal tare, Boolean stable, Boolean offLine, Boolean notInterpretable, Boolean zero, Boolean tared) {
	  if (visible != null) {
	    setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
		if (name != null) {
			this.setProductNameText(name);
		}
		if (weight != null) {
			this.setWeight(weight);
		}
		if (price != null) {
			this.setPrice(price);
		}
		if (amount != null) {
			this.setAmount(amount);
		}
		if (tare != null) {
			this.setTare(tare);
		}
		if (stable != null) {
			this.setStable(stable);
		}
		if (offLine != null) {
			this.setIsOffLine(offLine);
		}


		if (notInterpretable != null) {
			this.setIsNotInterpretable(notInterpretable);
		}
		if (zero != null) {
			this.setZero(zero);
		}
		if (tared != null) {
			this.setTared(tared);
		}
		this.invalidate();
	}

	/**
	 * Returns true while enabled so the view keeps receiving the rest of the gesture; when
	 * disabled it returns false and nothing changes.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isEnabled()) {
			int x = (int)event.getX();
			int y = (int)event.getY();

			switch (event.getAction()) {
				// The first match wins, in priority order: close, OK, remove, zero, tare.
				case MotionEvent.ACTION_DOWN:
					if ((isCancelButtonVisible || isOffLine || isNotInterpretable) && closeBitmapBounds.contains(x, y)) {
						isCancelButtonPushed = true;
					} else if (isOkButtonVisible && buttonOkBounds.contains(x, y)) {
						isOkButtonPushed = true;
					} else if (isRemoveProductButtonVisible && buttonOkBounds.contains(x, y)) {
						isRemoveProductButtonPushed = true;
					} else if (isTareButtonVisible && buttonZeroBounds.contains(x, y)) {
						isZeroButtonPushed = true;
					} else if (isTareButtonVisible && buttonTareBounds.contains(x, y)) {
						isTareButtonPushed = true;
					}
					break;
				// Fires the callback of whichever button went down, without checking where the
				// finger is lifted. It then falls through to clear every pushed flag.
				case MotionEvent.ACTION_UP:
					if (isCancelButtonPushed) {
						sendCancel();
					} else if (isOkButtonVisible && isOkButtonPushed) {
						sendAccept();
					} else if (isRemoveProductButtonVisible && isRemoveProductButtonPushed) {
						sendRemoveProductOnDisplay();
					} else if (isZeroButtonPushed) {
						sendZeroPushed();
					} else if (isTareButtonPushed) {
						sendTarePushed();
					}
					// falls through to reset the pushed states

				case MotionEvent.ACTION_CANCEL:
					isCancelButtonPushed = false;
					isRemoveProductButtonPushed = false;
					isOkButtonPushed = false;
					isTareButtonPushed = false;
					isZeroButtonPushed = false;
					break;
			}

			invalidate();

			// Runs for every handled event, not only on release.
			performClick();
			return true;
		}
		return false;
	}

	/**
	 * Clears the name and the money fields. The display hides when the stored weight is zero or
	 * the scale is offline or not interpretable. The listener is told after the hide.
	 */
	private void sendCancel() {
		productNameText = "";
		setPrice(BigDecimal.ZERO);
		setAmount(BigDecimal.ZERO);

		// compareTo ignores scale, so a zero weight of any scale matches here. Offline and
		// not-interpretable states always hide the display.
		if(weight.compareTo(BigDecimal.ZERO) == 0 || isOffLine || isNotInterpretable) {
			hide();
		}

		if(listener != null){
			listener.onCancelWeight();
		}
	}

	/**
	 * Public so callers can raise the same callback directly. Nothing happens without a listener.
	 */
	public void sendAccept() {
		if (listener != null) {
			listener.onAcceptWeight();
		}
	}

	public void sendRemoveProductOnDisplay() {
		if (listener != null) {
			listener.onMustRemoveProductOnDisplay();
		}
	}

	/**
	 * Like sendAccept, it reports only when a listener is set.
	 */
	public void sendZeroPushed() {
		if (listener != null) {
			listener.onScaleZeroClick();
		}
	}

	public void sendTarePushed() {
		if (listener != null) {
			listener.onScaleTareClick();
		}
	}

	/**
	 * Delegates to View so the touch handler's performClick call takes part in the standard click
	 * and accessibility handling.
	 */
	@Override
	public boolean performClick() {
		return super.performClick();
	}
}
