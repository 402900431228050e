/*
 * Draws a loyalty card's balance and points inside a popup and turns taps on two hit areas into
 * commands. setLoyaltyCard stores the card, decides whether the add and return actions are
 * enabled, and builds their hit rectangles. onDraw and onTouchEvent then read that state, so
 * setLoyaltyCard must run before the view draws or takes touches. A press is recorded on
 * ACTION_DOWN and acted on at ACTION_UP: the view closes the parent popup given to setParent, then
 * passes a command code and the card to the listener.
 */
package icg.android.sale.controls.loyaltyCardPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.basePopup.BasePopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.Objects;

import java.math.BigDecimal;

public class LoyaltyInfoView extends View {

	/**
	 * Sizes are scaled through ScreenHelper; the three TOP_ values are text baselines for the
	 * label row, the amount row and the return-balance link.
	 */
	final int BUTTON_WIDTH = ScreenHelper.scale(40, 40);
	final int TOP_FIRST_LINE_MARGIN = ScreenHelper.scale(70, 70);
	final int TOP_SECOND_LINE_MARGIN = ScreenHelper.scale(155, 155);
	final int TOP_THIRD_LINE_MARGIN = ScreenHelper.scale(220, 220);
	
	private final TextPaint labelPaint;
	private final TextPaint underlinedLabelPaint;
	private final TextPaint balanceAndPointsPaint; 
	private int width;
	private final String balanceLabel; 
	private LoyaltyCard loyaltyCard;
	private final Bitmap addImage;
	/**
	 * Set on ACTION_DOWN when the touch starts inside an enabled hit area, and read on ACTION_UP
	 * to choose the command.
	 */
	private boolean isAddButtonPushed = false;
	private boolean isSubtractButtonPushed = false;
	private Rect addBalanceButton;
	private Rect subtractBalanceButton;
	/**
	 * Static, so every instance shares the two scratch rectangles that drawScaledImage fills; each
	 * constructor replaces them.
	 */
	private static Rect bitmapRect, targetBitmapRect;
	private BasePopup parent;
	private ReceiptControlListener listener;
	private boolean isSubtractAllowed = false;
	private boolean increaseAllowed = true;

	public LoyaltyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// An empty anonymous listener lets onCommand call it before setListener runs; this
		// compiles only because every ReceiptControlListener method has a default body.
		listener = new ReceiptControlListener() {};
		
		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		labelPaint.setTypeface(AppFont.PLight32.typeface);
		labelPaint.setTextSize(AppFont.PLight32.size);
		labelPaint.setColor(Color.WHITE);
		
		underlinedLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		underlinedLabelPaint.setTypeface(AppFont.PLight25.typeface);
		underlinedLabelPaint.setTextSize(AppFont.PLight25.size);
		underlinedLabelPaint.setColor(Color.WHITE);
		underlinedLabelPaint.setUnderlineText(true);
		
		balanceAndPointsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		balanceAndPointsPaint.setTypeface(AppFont.PMedium53.typeface);
		balanceAndPointsPaint.setTextSize(AppFont.PMedium53.size);
		balanceAndPointsPaint.setColor(Color.WHITE);
		
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textPaint.setTypeface(AppFont.PLight26.typeface);
		textPaint.setTextSize(AppFont.PLight26.size);
		textPaint.setColor(0xFF585858);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		bitmapRect = new Rect();
		targetBitmapRect = new Rect();
		
		addImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_add_white);
		balanceLabel = MsgCloud.getMessage("Balance");
	}

	/**
	 * The width is kept for onDraw, which places the points column at width / 2; the view must
	 * already have a parent, since getParent() is dereferenced.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		getParent().requestLayout();
		invalidate();
	}

	public void setParent(BasePopup parent) {
		this.parent = parent;
	}
	
	/**
	 * Uses the card currency's decimal count and initials when the card has a currency, otherwise
	 * formats with two decimals; setLoyaltyCard must have run first.
	 */
	private String getAmountAsString(BigDecimal amount) {
		String information;
		
		if (loyaltyCard.getCurrency() != null)			
			information = DecimalUtils.getAmountAsString(amount, loyaltyCard.getCurrency().decimalCount, loyaltyCard.getCurrency().getInitials(), loyaltyCard.getCurrency().initialsBefore);
		else
			information = DecimalUtils.getAmountAsString(amount, 2);

		return information;
	}

	/**
	 * Keeps the bitmap's aspect ratio from the target width using integer math, e.g. an 80x60
	 * bitmap drawn 40 wide gets a height of 60*40/80 = 30.
	 */
	public static void drawScaledImage(Canvas canvas, Bitmap b, int x, int y, int targetWidth, Paint paint) {		
		int targetHeight = (b.getHeight() * targetWidth) / b.getWidth();	
		targetBitmapRect.set(x, y, x + targetWidth, y + targetHeight);
		bitmapRect.set(0, 0, b.getWidth(), b.getHeight());
		canvas.drawBitmap(b, bitmapRect, targetBitmapRect, paint);
	}
	
	/**
	 * Edges are inclusive, and the result is false whenever increasing is disabled, so a hidden
	 * add button never registers a press.
	 */
	private boolean addButton(float x, float y) {
		return (x >= addBalanceButton.left && x <= addBalanceButton.right && y >= addBalanceButton.top && y <= addBalanceButton.bottom && increaseAllowed);
	}
	
	private boolean subtractButton(float x, float y) {
		return (x >= subtractBalanceButton.left && x <= subtractBalanceButton.right && y >= subtractBalanceButton.top && y <= subtractBalanceButton.bottom && isSubtractAllowed);
	}
	
	public void setListener(ReceiptControlListener listener) {
		this.listener = Objects.requireNonNullElse(listener, new ReceiptControlListener() {});
	}
	
	/**
	 * Closes the popup before notifying the listener, so parent must be set through setParent; 322
	 * is sent for add and 342 for subtract.
	 */
	private void onCommand(boolean addBalance) {
		parent.closeWindow();
		listener.onCommand(addBalance ? 322 : 342, loyaltyCard);
	}
	
	/**
	 * Needs a non-null card with a non-null balance. Subtracting is offered only when it is
	 * enabled and the balance is above zero, e.g. a balance of 0 hides the return link even when
	 * enabled. The add hit area runs from just left of the Balance label across a scaled gap to
	 * the icon's right edge, so tapping the label also counts.
	 */
	public void setLoyaltyCard(LoyaltyCard loyaltyCard, boolean isSubtractBalanceEnabled, boolean increaseBalanceEnabled) {
		this.loyaltyCard = loyaltyCard;
		this.isSubtractAllowed = isSubtractBalanceEnabled && (loyaltyCard.getBalance().compareTo(BigDecimal.ZERO) > 0);
		this.increaseAllowed = increaseBalanceEnabled;
		float balanceWidth = labelPaint.measureText(balanceLabel); 
		int top = ScreenHelper.scale(20, 20);
		
		addBalanceButton = new Rect(LoyaltyCardInfoPopup.LEFT_MARGIN - 10, top, 
			LoyaltyCardInfoPopup.LEFT_MARGIN + (int)balanceWidth + ScreenHelper.scale(30, 30) + BUTTON_WIDTH, top + ScreenHelper.scale(78, 78));
		
		subtractBalanceButton = new Rect(LoyaltyCardInfoPopup.LEFT_MARGIN, top + ScreenHelper.scale(180, 180),
			LoyaltyCardInfoPopup.LEFT_MARGIN + (int)balanceWidth + ScreenHelper.scale(70, 70) + BUTTON_WIDTH, top + ScreenHelper.scale(210, 210));
		
		invalidate();
	}
	
	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // The Balance label and add icon appear only when increasing is allowed; the icon's right
        // edge meets the hit area's right edge, and the icon is centred on it vertically.
        if(increaseAllowed) {
			canvas.drawText(MsgCloud.getMessage("Balance"), LoyaltyCardInfoPopup.LEFT_MARGIN, TOP_FIRST_LINE_MARGIN, labelPaint);
			drawScaledImage(canvas, addImage, addBalanceButton.right - BUTTON_WIDTH, addBalanceButton.centerY() - ScreenHelper.scale(39) / 2, ScreenHelper.scale(39), null);
        }
		
		if(isSubtractAllowed)
			canvas.drawText(MsgCloud.getMessage("ReturnBalance"), LoyaltyCardInfoPopup.LEFT_MARGIN, TOP_THIRD_LINE_MARGIN, underlinedLabelPaint);
		
		// The points column starts at half the width stored by setSize, so it sits at x 0 until
		// setSize runs.
		canvas.drawText(MsgCloud.getMessage("Points"), (width / 2), TOP_FIRST_LINE_MARGIN, labelPaint);
		canvas.drawText(getAmountAsString(loyaltyCard.getBalance()), LoyaltyCardInfoPopup.LEFT_MARGIN, TOP_SECOND_LINE_MARGIN, balanceAndPointsPaint);
		canvas.drawText(loyaltyCard.getPoints().toString(), (width / 2), TOP_SECOND_LINE_MARGIN, balanceAndPointsPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isAddButtonPushed = addButton(event.getX(), event.getY());
			isSubtractButtonPushed = subtractButton(event.getX(), event.getY());
			invalidate();
			return true;

		case MotionEvent.ACTION_UP:
			// Release fires the command without checking the position again, so a press that began
			// in a button acts wherever the finger lifts; add wins when both flags are set.
			if(isAddButtonPushed || isSubtractButtonPushed) 
				onCommand(isAddButtonPushed);
			invalidate();
			isAddButtonPushed = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
