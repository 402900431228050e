/*
 * Draws the payment means of a return document as fixed-height rows from the top of the view and
 * turns taps into listener calls. setDatasource copies the document's payment means into a list
 * this view owns. onDraw and onTouchEvent both read that list and split each row into the same
 * five columns from getColumns, so what is drawn and where a tap lands stay aligned. A tap picks
 * its row by where the finger lifts and its column by where it went down. Editing taps are dropped
 * for locked rows or when the view is not editable.
 */
package icg.android.documentReturn.paymentMeanViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment means of a return document, one row each: its name, its currency (a button when the
 * currency can be changed), the amount, a Refund button while it is not refunded yet (locked) and
 * a delete mark. Taps go to the listener.
 */
public class PaymentMeanViewer extends View {

	/**
	 * Column codes returned by getArea, numbered left to right in the same order as the edges from
	 * getColumns.
	 */
	private static final int NAME_AREA = 1, CURRENCY_AREA = 2, AMOUNT_AREA = 3, RETURN_AREA = 4, DELETE_AREA = 5;

	/**
	 * This view's own list, refilled by each setDatasource; row i is drawn at i * ROW_HEIGHT, with
	 * no scrolling offset.
	 */
	private final List<DocumentPaymentMean> paymentMeans = new ArrayList<>();
	private OnPaymentMeanViewerListener listener;
	private IConfiguration configuration;
	/**
	 * When false, rows show no Refund button or delete mark, and amount, refund and delete taps
	 * are ignored; locked rows behave this way whatever its value.
	 */
	private boolean isEditable = true;
	/**
	 * Off by default; when on, it turns the currency initials of unlocked rows blue and lets their
	 * taps through, independently of isEditable.
	 */
	private boolean isCurrencyButtonEnabled = false;

	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint buttonTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int ROW_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 90);
	private final int MARGIN = ScreenHelper.getScaled(12);
	private final RectF rect = new RectF();
	/**
	 * Where the last touch went down; the up event uses downX to choose the column and downY to
	 * reject vertical drags.
	 */
	private float downX, downY;

	public PaymentMeanViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(24));
		buttonTextPaint.setColor(Color.WHITE);
		buttonTextPaint.setTextAlign(Paint.Align.CENTER);
		buttonTextPaint.setTextSize(ScreenHelper.getScaled(20));
		buttonPaint.setColor(0xFF70A965);
		linePaint.setColor(0xFFDDDDDD);
	}

	public void setOnPaymenMeanViewerListener(OnPaymentMeanViewerListener listener) {
		this.listener = listener;
	}

	public void setConfiguration(IConfiguration configuration, PaymentGatewayUtils paymentGatewayUtils) {
		this.configuration = configuration;
	}

	public void enableCurrencyButton(boolean enabled) {
		isCurrencyButtonEnabled = enabled;
		invalidate();
	}

	public void setDatasource(Document document, boolean isEditable) {
		this.isEditable = isEditable;
		// Cleared first, so a null document, or one without payment means, leaves the view empty.
		paymentMeans.clear();
		if (document != null && document.getPaymentMeans() != null)
			paymentMeans.addAll(document.getPaymentMeans());
		invalidate();
	}

	public void refresh() {
		invalidate();
	}

	/** Takes again the lines the document holds now. */
	public void refreshAll() {
		invalidate();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// INVISIBLE keeps the view's space in the layout while hiding it.
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Column edges are laid from the right: 60 for delete, 140 for refund, 170 for amount and 90
	 * for currency, all scaled; the name takes what is left. With a view 1000 wide and each scaled
	 * value equal to its input, the edges are 540, 630, 800 and 940.
	 */
	private int[] getColumns() {
		int width = getWidth();
		int deleteLeft = width - ScreenHelper.getScaled(60);
		int returnLeft = deleteLeft - ScreenHelper.getScaled(140);
		int amountLeft = returnLeft - ScreenHelper.getScaled(170);
		int currencyLeft = amountLeft - ScreenHelper.getScaled(90);
		return new int[]{currencyLeft, amountLeft, returnLeft, deleteLeft};
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] columns = getColumns();
		for (int i = 0; i < paymentMeans.size(); i++) {
			DocumentPaymentMean paymentMean = paymentMeans.get(i);
			int top = i * ROW_HEIGHT;
			// The baseline sits a little below the row's middle so the text looks vertically
			// centred.
			float baseline = top + ROW_HEIGHT / 2f + ScreenHelper.getScaled(8);
			Currency currency = paymentMean.getCurrency();

			textPaint.setColor(0xFF333333);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// The name is cut with an ellipsis to fit left of the currency column, less a margin
			// on each side; a null name draws nothing.
			canvas.drawText(TextUtils.ellipsize(paymentMean.getPaymentMeanName() == null ? "" : paymentMean.getPaymentMeanName(), textPaint,
					columns[0] - 2 * MARGIN, TextUtils.TruncateAt.END).toString(), MARGIN, baseline, textPaint);

			if (currency != null) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(isCurrencyButtonEnabled && !paymentMean.isLocked ? 0xFF3E7CB1 : 0xFF777777);
				canvas.drawText(currency.getInitials() == null ? "" : currency.getInitials(), (columns[0] + columns[1]) / 2f, baseline, textPaint);
			}

			textPaint.setColor(0xFF222222);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			// Decimals follow the row's currency; without a currency the amount shows two
			// decimals.
			String amount = currency != null ? DecimalUtils.getAmountAsString(paymentMean.getNetAmount(), currency.decimalCount)
					: DecimalUtils.getAmountAsString(paymentMean.getNetAmount(), 2);
			canvas.drawText(amount, columns[2] - MARGIN, baseline, textPaint);

			// Editable unlocked rows get the Refund button across the refund column and a delete
			// mark centred in the delete column. Locked rows show only a check mark in the refund
			// column. Unlocked rows of a view that is not editable show neither.
			if (isEditable && !paymentMean.isLocked) {
				rect.set(columns[2], top + MARGIN, columns[3] - MARGIN, top + ROW_HEIGHT - MARGIN);
				canvas.drawRoundRect(rect, MARGIN / 2f, MARGIN / 2f, buttonPaint);
				canvas.drawText(MsgCloud.getMessage("Refund"), rect.centerX(), baseline, buttonTextPaint);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(0xFFB54B4B);
				canvas.drawText("\u2715", (columns[3] + getWidth()) / 2f, baseline, textPaint);
			} else if (paymentMean.isLocked) {
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setColor(0xFF70A965);
				canvas.drawText("\u2713", (columns[2] + columns[3]) / 2f, baseline, textPaint);
			}
			canvas.drawLine(0, top + ROW_HEIGHT - 1, getWidth(), top + ROW_HEIGHT - 1, linePaint);
		}
	}

	/**
	 * Compares x with the left edges from getColumns; any x at or past the delete edge, including
	 * beyond the view's width, counts as delete.
	 */
	private int getArea(float x) {
		int[] columns = getColumns();
		if (x < columns[0])
			return NAME_AREA;
		if (x < columns[1])
			return CURRENCY_AREA;
		if (x < columns[2])
			return AMOUNT_AREA;
		if (x < columns[3])
			return RETURN_AREA;
		return DELETE_AREA;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down and up are handled; down returns true so the view keeps receiving the gesture,
		// and every other action returns false.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				// The row comes from where the finger lifts: with a row height of 70, lifting at y
				// = 150 gives row 2. Taps below the last row, taps with no listener, and taps that
				// moved more than half a row vertically are consumed without a call.
				int index = (int) (event.getY() / ROW_HEIGHT);
				if (listener == null || index < 0 || index >= paymentMeans.size() || Math.abs(event.getY() - downY) > ROW_HEIGHT / 2f)
					return true;
				DocumentPaymentMean paymentMean = paymentMeans.get(index);
				// The column comes from where the finger went down, so a sideways slide still hits
				// the column first touched. Each case checks the same conditions the drawing used
				// to show that control; a tap on the name always reports.
				switch (getArea(downX)) {
					case NAME_AREA:
						listener.onPaymentMeanClick(paymentMean);
						break;
					case CURRENCY_AREA:
						if (isCurrencyButtonEnabled && !paymentMean.isLocked)
							listener.onCurrencyClicked(paymentMean);
						break;
					case AMOUNT_AREA:
						if (isEditable && !paymentMean.isLocked)
							listener.onAmountClick(paymentMean);
						break;
					case RETURN_AREA:
						if (isEditable && !paymentMean.isLocked)
							listener.onReturnButtonClicked(paymentMean);
						break;
					case DELETE_AREA:
						if (isEditable && !paymentMean.isLocked)
							listener.onPaymentMeanDeleteClick(paymentMean);
						break;
				}
				return true;
		}
		return false;
	}
}
