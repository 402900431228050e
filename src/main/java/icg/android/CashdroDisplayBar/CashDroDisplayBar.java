/*
 * Draws a docked bar for a cash-payment device showing three amount boxes (total, tendered, and
 * remaining or change), a coloured status dot with a message, and one action button whose kind
 * depends on the payment state. Callers feed it through updateDisplayAmounts, updateState and
 * finalizeTransaction, which store texts and state in shared fields and trigger a redraw. onDraw
 * reads those fields and also records which button it drew. onTouchEvent uses that record to turn
 * a press and release inside the button area into a numeric command for the registered listener.
 * All geometry is computed once in the constructor from the screen orientation and width.
 */
package icg.android.CashdroDisplayBar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import icg.android.cashdroPayment.CashdroPaymentState;
import icg.android.cashdroPayment.ICashdroDisplay;
import icg.android.cashdroPayment.ICommandListener;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * Acts both as the device display the payment flow drives and as a dockable strip whose height is
 * fixed by getDisplayToolbarHeight.
 */
public class CashDroDisplayBar extends View implements ICashdroDisplay, IDockable {

	/**
	 * Horizontal gap before each amount box; drawDisplay also uses it as the width of the title
	 * strip drawn beside each box.
	 */
	private final static int MARGIN_BETWEEN_DISPLAYS = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 150 : 135);

	private enum ButtonType { CANCEL, SELECT, ACCEPT }

	private final Paint fillPaint = new Paint();
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint antialiasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	// positions and sizes
	private final Rect toPayBounds = new Rect();
	private final Rect deliveredBounds = new Rect();
	private final Rect remainingBounds = new Rect();
	private final Rect pointBounds = new Rect();
	private final Rect stateMessageBounds = new Rect();
	private final Rect buttonBounds = new Rect();

	// visual elements
	private final TextPaint digitsPaint;
	private final TextPaint displaylabelTextPaint;
	private final TextPaint messageTextPaint;
	private final TextPaint finishMessageTextPaint;

	/**
	 * Display texts start empty so onDraw can run before any update arrives; an empty
	 * changeAmountText selects the remaining-to-pay box.
	 */
	private String stateMessageText = "";

	private String toPayAmountText = "";
	private String tenderedAmountText = "";
	private String remainingAmountText = "";
	private String changeAmountText = "";
	public String finishMessage = "";

	private final Bitmap greenPointBitmap;
	private final Bitmap redPointBitmap;
	/**
	 * Stays null until the first updateState that sets it, so no dot is drawn before then.
	 */
	private Bitmap pointBitmap;

	private final Rect targetBitmapRect = new Rect();
	private final Rect bitmapRect = new Rect();

	/**
	 * Written by onDraw and read by onTouchEvent, so a tap acts on whatever button was drawn last.
	 */
	private ButtonType currentButtonType;
	/**
	 * Set on touch-down inside buttonBounds; it darkens the button fill and gates the command on
	 * touch-up.
	 */
	private boolean isButtonPressed = false;

	// state and behavior
	private CashdroPaymentState currentState;
	private ICommandListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Mirrors the view's visibility for isVisible(); hiding uses INVISIBLE, so the bar keeps its
	 * layout space.
	 */
	private boolean isVisible = true;


	public CashDroDisplayBar(Context context) {
		super(context);
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFF323232);
		digitsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		digitsPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		digitsPaint.setTextSize(ScreenHelper.getScaled(18));
		digitsPaint.setTextAlign(Paint.Align.LEFT);
		digitsPaint.setColor(Color.BLACK);

		displaylabelTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		displaylabelTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		displaylabelTextPaint.setTextSize(ScreenHelper.getScaled(18));
		displaylabelTextPaint.setTextAlign(Paint.Align.LEFT);
		displaylabelTextPaint.setColor(Color.WHITE);

		messageTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		messageTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		messageTextPaint.setTextSize(ScreenHelper.getScaled(18));
		messageTextPaint.setTextAlign(Paint.Align.LEFT);
		messageTextPaint.setColor(Color.WHITE);

		finishMessageTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		finishMessageTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		// Unlike the other paints, this one is centered, because onDraw draws the finish message
		// at the horizontal middle of the bar.
		finishMessageTextPaint.setTextSize(ScreenHelper.scale(20, 18));
		finishMessageTextPaint.setTextAlign(Paint.Align.CENTER);
		finishMessageTextPaint.setColor(Color.WHITE);

		// Initialize bitmaps
		greenPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_finalizado);
		redPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_cancelado);

		// Rectangle initialization
		if (ScreenHelper.isHorizontal) {
			initializeHorizontalMode();
		} else {
			initializeVerticalMode();
		}
	}

	private void initializeHorizontalMode() {
		int displayWidth = ScreenHelper.getScaled(145);
		int displayHeight = ScreenHelper.getScaled(32);

		// Centers three boxes, each preceded by one margin. For example, at scale 1 on a
		// 1280-pixel screen: 3*145 + 3*150 = 885, and (1280 - 885) / 2 = 197.
		int displaysXPosition = (getDisplayToolbarWidth() - (3 * displayWidth + 3 * MARGIN_BETWEEN_DISPLAYS)) / 2;
		int displaysYPosition = (getDisplayToolbarHeight() - displayHeight) / 2;

		// "To pay" display
		toPayBounds.set(displaysXPosition + MARGIN_BETWEEN_DISPLAYS, displaysYPosition,
				displaysXPosition + MARGIN_BETWEEN_DISPLAYS + displayWidth, displaysYPosition + displayHeight);

		// "Delivered" display
		int deliveredLeft = displaysXPosition + MARGIN_BETWEEN_DISPLAYS + displayWidth + MARGIN_BETWEEN_DISPLAYS;
		// Continuing the example, the total box spans 347..492 and this box starts at 197 + 150 +
		// 145 + 150 = 642.
		deliveredBounds.set(deliveredLeft, displaysYPosition, deliveredLeft + displayWidth, displaysYPosition + displayHeight);

		// "Pending" display
		int remainingLeft = deliveredLeft + MARGIN_BETWEEN_DISPLAYS + displayWidth;
		// The remaining box starts one margin after the delivered box: 642 + 150 + 145 = 937, so
		// it ends at 1082.
		remainingBounds.set(remainingLeft, displaysYPosition, remainingLeft + displayWidth, displaysYPosition + displayHeight);

		// CashDro status point
		int pointSize = ScreenHelper.getScaled(20);
		int pointYPosition = getDisplayToolbarHeight() / 2 - pointSize / 2;
		int pointXPosition = ScreenHelper.scale(20);
		// The bottom is left at 0 because drawScaledImage uses only left, top and width and
		// derives the height from the bitmap's aspect ratio.
		pointBounds.set(pointXPosition, pointYPosition, ScreenHelper.scale(38), 0);

		// CashDro status message
		int messageXPosition = pointXPosition + pointSize + ScreenHelper.getScaled(10);
		int messageWidth = ScreenHelper.getScaled(200);
		int messageHeight = ScreenHelper.getScaled(40);
		stateMessageBounds.set(messageXPosition, (getDisplayToolbarHeight() - messageHeight) / 2,
				messageXPosition + messageWidth, (getDisplayToolbarHeight() + messageHeight) / 2);

		// Main button position
		int buttonWidth = ScreenHelper.getScaled(150);
		// Right-aligns the button 20 scaled pixels from the screen edge, on the same vertical line
		// as the amount boxes.
		int buttonXPosition = getDisplayToolbarWidth() - buttonWidth - ScreenHelper.getScaled(20);
		int buttonYPosition = (getDisplayToolbarHeight() - displayHeight) / 2;
		buttonBounds.set(buttonXPosition, buttonYPosition, buttonXPosition + buttonWidth, buttonYPosition + displayHeight);
	}

	private void initializeVerticalMode() {

		int displayWidth = ScreenHelper.getScaled(120);
		int displayHeight = ScreenHelper.getScaled(32);
		// Position of displays
		int displaysXPosition = (getDisplayToolbarWidth() - (3 * displayWidth + 3 * MARGIN_BETWEEN_DISPLAYS)) / 2;
		// Spaces two rows in the taller vertical bar. At scale 1: (150 - 64) / 3 = 28, so the
		// boxes sit at y 28..60.
		int displaysYPosition = (getDisplayToolbarHeight() - 2 * displayHeight) / 3;

		// "To pay" display
		toPayBounds.set(displaysXPosition + MARGIN_BETWEEN_DISPLAYS, displaysYPosition,
				displaysXPosition + MARGIN_BETWEEN_DISPLAYS + displayWidth, displaysYPosition + displayHeight);

		// "Delivered" display
		int deliveredLeft = displaysXPosition + MARGIN_BETWEEN_DISPLAYS + displayWidth + MARGIN_BETWEEN_DISPLAYS;
		deliveredBounds.set(deliveredLeft, displaysYPosition, deliveredLeft + displayWidth, displaysYPosition + displayHeight);

		// "Pending" display
		int remainingLeft = deliveredLeft + MARGIN_BETWEEN_DISPLAYS + displayWidth;
		remainingBounds.set(remainingLeft, displaysYPosition, remainingLeft + displayWidth, displaysYPosition + displayHeight);

		// CashDro status point
		int pointYPosition = getDisplayToolbarHeight() - ScreenHelper.getScaled(50);
		int pointSize = ScreenHelper.getScaled(20);
		int pointXPosition = ScreenHelper.scale(20);
		pointBounds.set(pointXPosition, pointYPosition, ScreenHelper.scale(38), 0);

		// CashDro status message
		int messageXPosition = pointXPosition + pointSize + ScreenHelper.getScaled(10);
		int messageWidth = ScreenHelper.getScaled(200);
		int messageHeight = ScreenHelper.getScaled(50);
		stateMessageBounds.set(messageXPosition, pointYPosition - ScreenHelper.getScaled(25),
				messageXPosition + messageWidth, pointYPosition + messageHeight);

		// Main button position
		int buttonWidth = ScreenHelper.getScaled(130);
		int buttonXPosition = getDisplayToolbarWidth() - buttonWidth - ScreenHelper.getScaled(20);
		// In vertical mode the button top lines up with the status dot, not with the amount boxes.
		buttonBounds.set(buttonXPosition, pointYPosition, buttonXPosition + buttonWidth, pointYPosition + displayHeight);
	}

	public static int getDisplayToolbarHeight() {
		// The bar is 45 scaled pixels tall when horizontal and 150 when vertical, and always spans
		// the full screen width.
		return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 150);
	}

	public static int getDisplayToolbarWidth() {
		return ScreenHelper.screenWidth;
	}

	public void setPosition(int x, int y) {
		// Requires the parent to have given margin-based layout params; the position is expressed
		// as left and top margins.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
		lp.leftMargin = x;
		lp.topMargin = y;
		this.setLayoutParams(lp);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs and always takes the fixed toolbar size.
		setMeasuredDimension(getDisplayToolbarWidth(), getDisplayToolbarHeight());
	}

	@Override
	public void show() {
		isVisible = true;
		setVisibility(View.VISIBLE);
	}

	@Override
	public void hide() {
		isVisible = false;
		setVisibility(View.INVISIBLE);
	}

	// Returns true while the current state is not one of the process finish states
	private boolean isFinished() {
		// Lists the terminal payment states; any other state, including null before the first
		// update, counts as in progress.
		List<CashdroPaymentState> processFinishStates = Arrays.asList(CashdroPaymentState.PAID, CashdroPaymentState.CHANGE_NOT_RETURNED,
				CashdroPaymentState.CANCELED_AND_NOT_RETURNED, CashdroPaymentState.PARTIAL_PAID,
				CashdroPaymentState.CANCELED, CashdroPaymentState.EXCEPTION);

		return !processFinishStates.contains(currentState);
	}

	private void drawText(Canvas canvas, String text, Rect bounds, TextPaint paint) {
		drawText(canvas, text, bounds.left, bounds.top, bounds.width(), bounds.height(), paint, Layout.Alignment.ALIGN_NORMAL);
	}

	private void drawText(Canvas canvas, String text, int x, int y, int width, int height, TextPaint textPaint, Layout.Alignment alignment) {
		// Skips drawing for null text or a box with no area, since a layout needs a positive
		// width.
		if (text == null || textPaint == null || width <= 0 || height <= 0) {
			return;
		}

		// Wraps the text to the box width with no extra padding, so the layout height is only the
		// lines themselves.
		StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
				.setAlignment(alignment)
				.setLineSpacing(0, 1.0f)
				.setIncludePad(false)
				.build();

		// Centers the wrapped text vertically. If it is taller than the box, the offset goes
		// negative and the text spills above.
		int verticalOffset = (height - staticLayout.getHeight()) / 2;

		canvas.save();
		canvas.translate(x, y + verticalOffset);
		staticLayout.draw(canvas);
		canvas.restore();
	}

	public void drawRectangle(Canvas canvas, Rect bounds, int borderColor, int fillColor) {

		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, fillPaint);

		// The outline pass is skipped when both colours match, leaving a plain filled rectangle.
		if (borderColor != fillColor) {
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setColor(borderColor);
			canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.bottom, strokePaint);
		}
	}

	private void drawDisplay(Canvas canvas, Rect bounds, String title, String value, int backColor) {
		displaylabelTextPaint.setTextAlign(Paint.Align.RIGHT);
		// The title is laid out in a strip one margin wide that starts 15 scaled pixels left of
		// the box, with the label paint switched to right alignment first.
		drawText(canvas, title, bounds.left - ScreenHelper.getScaled(15), bounds.top, MARGIN_BETWEEN_DISPLAYS, bounds.height(), displaylabelTextPaint, Layout.Alignment.ALIGN_NORMAL);
		drawRectangle(canvas, bounds, Color.TRANSPARENT, backColor);
		if (value != null) {
			drawText(canvas, value, bounds.left, bounds.top, bounds.width(), bounds.height(), digitsPaint, Layout.Alignment.ALIGN_CENTER);
		}
	}

	public void drawScaledImage(Canvas canvas, Bitmap image, Rect area) {

		// Keeps the bitmap's aspect ratio: for a 100x50 image in an 18-pixel-wide area, the drawn
		// height is 18*50/100 = 9.
		int newHeight = (area.width() * image.getHeight()) / image.getWidth();

		targetBitmapRect.set(area.left, area.top, area.right, area.top + newHeight);
		bitmapRect.set(0, 0, image.getWidth(), image.getHeight());

		canvas.drawBitmap(image, bitmapRect, targetBitmapRect, antialiasPaint);
	}

	private void drawButton(Canvas canvas, Rect bounds, ButtonType type) {
		// Records the drawn type so the next touch-up knows which command to send.
		currentButtonType = type;

		String titleButton = "";

		switch (type) {
			case ACCEPT:
				titleButton = MsgCloud.getMessage("Accept");
				break;
			case SELECT:
				titleButton = MsgCloud.getMessage("Select");
				break;
			case CANCEL:
				titleButton = MsgCloud.getMessage("Cancel");
		}

		displaylabelTextPaint.setTextAlign(Paint.Align.LEFT);

		// A white outline with a translucent dark fill; the fill turns more opaque while the
		// finger is down.
		drawRectangle(canvas, bounds, Color.WHITE, isButtonPressed ? 0xBB000000 : 0x40000000);

		drawText(canvas, titleButton, bounds.left, bounds.top, bounds.width(), bounds.height(),
				displaylabelTextPaint, Layout.Alignment.ALIGN_CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// draw background rectangle
		super.onDraw(canvas);

		// Paints the whole view with the dark background before anything else.
		canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);

		// True while payment is still in progress, in which case the three amount boxes are shown;
		// once finished, only the finish message is drawn.
		if (isFinished()) {
			drawDisplay(canvas, toPayBounds, MsgCloud.getMessage("Total"), toPayAmountText, 0xFFFFFFFF);
			drawDisplay(canvas, deliveredBounds, MsgCloud.getMessage("Tendered"), tenderedAmountText, 0xFF9ABF58);
			// A negative remaining amount fills changeAmountText, so the third box switches its
			// title from remaining-to-pay to change.
			if (changeAmountText.isEmpty())
				drawDisplay(canvas, remainingBounds, MsgCloud.getMessage("RemainingToPay"), remainingAmountText, 0xFFDC2727);
			else {
				drawDisplay(canvas, remainingBounds, MsgCloud.getMessage("Change"), changeAmountText, 0xFFDC2727);
			}
		} else {
			// The baseline is shifted by half the ascent plus descent so the text is centered on
			// the line one third of the way down. With a toolbar height of 45, that line is at 15.
			if (finishMessage != null) {
				Paint.FontMetrics fontMetrics = finishMessageTextPaint.getFontMetrics();
				float finishMessageHeight = getDisplayToolbarHeight() / 3.0f;
				float textY = finishMessageHeight - (fontMetrics.ascent + fontMetrics.descent) / 2;
				canvas.drawText(finishMessage, getDisplayToolbarWidth() / 2.0f, textY, finishMessageTextPaint);
			}
		}

		if (pointBitmap != null)
			drawScaledImage(canvas, pointBitmap, pointBounds);

		drawText(canvas, stateMessageText, stateMessageBounds, messageTextPaint);

		// button
		currentButtonType = null;
		// The button type is cleared first, so with no state or an out-of-service state no button
		// is drawn and a tap sends nothing. In progress it shows Cancel; paid or
		// change-not-returned shows Accept; other finished states show Select.
		if(currentState != null && !currentState.equals(CashdroPaymentState.OUT_OF_SERVICE)) {
			if(isFinished()) {
				drawButton(canvas, buttonBounds, ButtonType.CANCEL);
			}
			else if(currentState == CashdroPaymentState.CHANGE_NOT_RETURNED || currentState == CashdroPaymentState.PAID) {
				drawButton(canvas, buttonBounds, ButtonType.ACCEPT);
			}
			else {
				drawButton(canvas, buttonBounds, ButtonType.SELECT);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts only if it starts inside the button rectangle. The rectangle is
				// tested even when no button is drawn, but no command follows then.
				isButtonPressed = buttonBounds.contains((int) event.getX(), (int) event.getY());
				break;
			case MotionEvent.ACTION_UP:
				if (isButtonPressed) {
					isButtonPressed = false;
					// Each button type maps to its own numeric command. Accept also hides the bar
					// right away.
					if(listener != null && currentButtonType != null)
					{
						switch(currentButtonType)
						{
							case ACCEPT:
								listener.onCommand(4);

								hide();
								break;
							case SELECT:
								listener.onCommand(3);
								break;
							case CANCEL:
								listener.onCommand(2);
						}
					}
				}
				// The pressed flag is cleared and the view redrawn on every release, then
				// performClick runs for accessibility.
				isButtonPressed = false;
				invalidate();
				performClick();
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture drops the press without sending any command.
				isButtonPressed = false;
				break;
		}
		invalidate();
		return true;
	}

	@Override
	public void updateDisplayAmounts(BigDecimal toPayAmount, BigDecimal tenderedAmount, BigDecimal remainingAmount, Currency currency) {
		// Updates run on the UI thread through post, so callers may use any thread. A null amount
		// makes the whole update a no-op.
		post(() -> {
			if (toPayAmount == null || tenderedAmount == null || remainingAmount == null)
				return;

			toPayAmountText = DecimalUtils.getAmountAsString(toPayAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			tenderedAmountText = DecimalUtils.getAmountAsString(tenderedAmount, currency.decimalCount,  currency.getInitials(), currency.initialsBefore);
			// Zero or more still to pay fills the remaining text. A negative value means change is
			// due: for a total of 10 and 12 tendered, remaining is -2. That value is formatted
			// as-is into the change text and the remaining text is cleared.
			if(remainingAmount.compareTo(BigDecimal.ZERO) >= 0){
				remainingAmountText = DecimalUtils.getAmountAsString(remainingAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
				changeAmountText = "";
			}
			else {
				remainingAmountText = "";
				changeAmountText = DecimalUtils.getAmountAsString(remainingAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			}
			invalidate();
		});
	}

	@Override
	public void updateState(CashdroPaymentState state) {
		post(() -> {
			currentState = state;

			// Each listed state sets both the message and the dot colour. A state with no case
			// keeps the previous message and dot but still updates currentState.
			switch (state){
				case BUSY:
					stateMessageText = MsgCloud.getMessage("CashdroEnqueued");
					pointBitmap = greenPointBitmap;
					break;
				case RUNNING:
					stateMessageText = MsgCloud.getMessage("CashdroPaying");
					pointBitmap = greenPointBitmap;
					break;
				case CANCELED_AND_NOT_RETURNED:
				case CANCELED:
					stateMessageText = MsgCloud.getMessage("Canceled");
					pointBitmap = redPointBitmap;
					break;
				case EXCEPTION:
					stateMessageText = MsgCloud.getMessage("Error");
					pointBitmap = redPointBitmap;
					break;
				case OUT_OF_SERVICE:
					stateMessageText = MsgCloud.getMessage("CashdroOutOfService");
					pointBitmap = redPointBitmap;
					break;
				case PARTIAL_PAID:
					stateMessageText = MsgCloud.getMessage("PartialPaid");
					pointBitmap = greenPointBitmap;
					break;
				case PAID:
					stateMessageText = MsgCloud.getMessage("Paid");
					pointBitmap = greenPointBitmap;
					break;
				case CHANGE_NOT_RETURNED:
					stateMessageText = MsgCloud.getMessage("Paid");
					pointBitmap = greenPointBitmap;
					break;
			}

			invalidate();
		});
	}

	@Override
	public void finalizeTransaction(CashdroPaymentState state, String message) {
		// The message is stored at once on the caller's thread, while the state change is posted.
		// A PAID hide is posted after it, so it runs after the state update on the same queue.
		finishMessage = message;
		updateState(state);

		if(state == CashdroPaymentState.PAID)
			post(this::hide);
	}

	@Override
	public void updateFinishMessage(String message) {
		// Only redraws; the message is shown only once the state is a finished one.
		finishMessage = message;
		invalidate();
	}

	@Override
	public int getDockHeight() {
		return getDisplayToolbarHeight();
	}

	@Override
	public void setVisible(boolean visible) {
		isVisible = visible;
		// Keeps the isVisible flag in step with the real view visibility, using INVISIBLE rather
		// than GONE when hiding.
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setCommandListener(ICommandListener commandListener) {
		listener = commandListener;
	}
	
	@Override
	public void selectPaymentMeans(Document document) {
		Context context = this.getContext();
		
		Intent intent = new Intent(context, DocumentModifierActivity.class);
		intent.putExtra("updatingCashdroDocument", true);
		// Passes the document id as a string plus a flag, so the opened activity can load that
		// document to change its payment means.
		intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
		context.startActivity(intent);
	}
}
