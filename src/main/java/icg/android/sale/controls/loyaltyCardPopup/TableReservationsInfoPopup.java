/*
 * Draws a white panel showing a table's status: a Collect action at the top right and five rounded
 * rows for minimum amount, sale amount, advance payments, amount pending to charge and pending
 * consumption. setDataSource stores the amounts and works out the two pending values. onDraw lays
 * out the rows and rebuilds the Collect hit box on every pass, and onTouchEvent tests touches
 * against that box. A completed tap on Collect closes the parent popup and sends a command with
 * the loyalty card to the listener, which stays null until setListener runs.
 */
package icg.android.sale.controls.loyaltyCardPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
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
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class TableReservationsInfoPopup extends View {

	/**
	 * Layout sizes are scaled in the constructor through ScreenHelper; each row is ITEM_HEIGHT
	 * tall with MARGIN_BWTWEEN_ITEMS between rows.
	 */
	private final int LATERAL_MARGINS; 
	private final int TOP_MARGIN; 
	private final int ITEM_HEIGHT;
	private final int MARGIN_BWTWEEN_ITEMS; 
	private final int LATERAL_ITEM_INNER_MARGIN;
	private final int IMAGE_WIDTH;
	private final int MARGIN_BETWEEN_IMAGE_AND_TEXT;

	private final TextPaint titlePaint;
	private final TextPaint labelPaint;
	private final TextPaint valuePaint;
	private final Paint itemRectPaint, imagePaint; 
	private int width;
	private LoyaltyCard loyaltyCard;
	/**
	 * Static, so all instances share these rectangles; each constructor replaces them and each
	 * drawScaledImage call refills them.
	 */
	private static Rect bitmapRect, targetBitmapRect;
	private BasePopup parent;
	private ReceiptControlListener listener;
	private final Bitmap collectImage; 
	/**
	 * The touch target around the Collect icon and text, rebuilt in every onDraw; before the first
	 * draw it is all zeros, so only the point (0,0) hits it.
	 */
	private final RectF collectBounds;
	private boolean isCollectPushed;
	/**
	 * Null until setDataSource runs; onDraw skips the value of any row whose amount is still null.
	 */
	private BigDecimal minAmount;
	private BigDecimal saleAmount;
	private BigDecimal advancedPaymentAmount;
	private Currency currency;
	private BigDecimal pendingAmount;
	private BigDecimal pendingConsumption;

	public TableReservationsInfoPopup(Context context) {
		super(context);

		LATERAL_MARGINS = ScreenHelper.scale(50, 50); 
		TOP_MARGIN = ScreenHelper.scale(50, 50); 
		ITEM_HEIGHT = ScreenHelper.scale(60, 60);
		MARGIN_BWTWEEN_ITEMS = ScreenHelper.scale(15, 15); 
		LATERAL_ITEM_INNER_MARGIN = ScreenHelper.scale(30, 30);
		IMAGE_WIDTH = ScreenHelper.scale(20, 20);
		MARGIN_BETWEEN_IMAGE_AND_TEXT = ScreenHelper.scale(10, 10);
		
		// With no listener set, onCommand ignores Collect taps.
		listener = null;

		titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		titlePaint.setTypeface(AppFont.PBold27.typeface);
		titlePaint.setTextSize(AppFont.PBold27.size);
		titlePaint.setColor(0xFF585858);

		labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		labelPaint.setTypeface(AppFont.PLight25.typeface);
		labelPaint.setTextSize(AppFont.PLight25.size);
		labelPaint.setColor(0xFF585858);
		
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		valuePaint.setTypeface(AppFont.PMedium25.typeface);
		valuePaint.setTextSize(AppFont.PMedium25.size);
		valuePaint.setColor(0xFF585858);
		valuePaint.setTextAlign(Paint.Align.RIGHT);
		
		itemRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemRectPaint.setColor(0xFFF6F6F6);
			
		bitmapRect = new Rect();
		targetBitmapRect = new Rect();
		collectBounds = new RectF();
				
		collectImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_collet_grey);
	}
	
	public void setListener(ReceiptControlListener listener) {
		this.listener = listener;
	}

	/**
	 * The card and all three amounts must be non-null, since they are compared or dereferenced.
	 * The currency comes from the card and sets the formatting of every row.
	 */
	public void setDataSource(BigDecimal minAmount, BigDecimal saleAmount, BigDecimal advancedPaymentAmount, LoyaltyCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
		this.minAmount = minAmount;
		this.saleAmount = saleAmount;
		this.advancedPaymentAmount = advancedPaymentAmount;
		this.currency = loyaltyCard.getCurrency();
	
		//the consumption to pay is whichever is greater, the minimum amount or the sale amount
		BigDecimal consumptionToPay;
		if (minAmount.compareTo(saleAmount) > 0)
			consumptionToPay = minAmount;
		else
			consumptionToPay = saleAmount;
		// Pending to charge is the larger of the minimum and the sale, less advances, floored at
		// zero. E.g. minimum 50, sale 30 and advance 20 give 50 - 20 = 30; minimum 20, sale 35 and
		// advance 40 give 35 - 40 = -5, shown as 0.
		pendingAmount = consumptionToPay.subtract(advancedPaymentAmount); 
		if (pendingAmount.compareTo(BigDecimal.ZERO) < 0)
			pendingAmount = BigDecimal.ZERO;
		
		// Pending consumption is how far the sale falls short of the minimum: a minimum of 50 and
		// a sale of 30 give 20, while a sale at or above the minimum gives 0.
		if (minAmount.compareTo(saleAmount) > 0)
			pendingConsumption = minAmount.subtract(saleAmount);
		else
			pendingConsumption = BigDecimal.ZERO;
		invalidate();
	}
	
	/**
	 * Formats with the currency stored by setDataSource, or with two decimals when there is none.
	 */
	private String getAmountAsString(BigDecimal amount) {
		String information;
		
		if (currency != null)			
			information = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
		else
			information = DecimalUtils.getAmountAsString(amount, 2);

		return information;
	}

	public void setParent(BasePopup parent) {
		this.parent = parent;
	}

	/**
	 * The stored width positions the right-aligned values and the Collect block; the view must
	 * already be attached to a parent.
	 */
	public void setSize(int width, int height) {
		this.width = width;
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		getParent().requestLayout();
		invalidate();
	}

	/**
	 * Keeps the aspect ratio using truncating integer division, e.g. a 40x30 bitmap drawn 20 wide
	 * is 15 tall.
	 */
	public static void drawScaledImage(Canvas canvas, Bitmap b, int x, int y, int targetWidth, Paint paint) {		
		int targetHeight = (b.getHeight() * targetWidth) / b.getWidth();	
		targetBitmapRect.set(x, y, x + targetWidth, y + targetHeight);
		bitmapRect.set(0, 0, b.getWidth(), b.getHeight());
		canvas.drawBitmap(b, bitmapRect, targetBitmapRect, paint);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
	    super.onDraw(canvas);
	    
	    setBackgroundColor(Color.WHITE);
	   
	    int top = ScreenHelper.scale(40, 40);
	    
	    canvas.drawText(MsgCloud.getMessage("TableStatus"), LATERAL_MARGINS, top, titlePaint);
	    
	    //write "collect"
	    int collectX = width - LATERAL_MARGINS - (int) (valuePaint.measureText(MsgCloud.getMessage("Collect")) + MARGIN_BETWEEN_IMAGE_AND_TEXT + IMAGE_WIDTH); 
	    // The hit box pads the drawn block by 20 scaled units on each side, 45 above the baseline
	    // and 20 below it, so it is larger than what is drawn. collectX makes the icon, gap and
	    // text end at the right margin, e.g. width 600, margin 50 and a 120-wide block give
	    // collectX 430.
	    collectBounds.set(collectX - ScreenHelper.scale(20, 20), top - ScreenHelper.scale(45, 45), 
	    		collectX + (valuePaint.measureText(MsgCloud.getMessage("Collect")) + MARGIN_BETWEEN_IMAGE_AND_TEXT + IMAGE_WIDTH) + ScreenHelper.scale(20, 20), top + ScreenHelper.scale(20, 20));
	    // LEFT alignment holds only while the Collect text and its underline are drawn; it is then
	    // set back to RIGHT so row values end at the inner right margin.
	    valuePaint.setTextAlign(Paint.Align.LEFT);
	    drawScaledImage(canvas, collectImage, collectX, top - IMAGE_WIDTH, IMAGE_WIDTH, imagePaint);
	    canvas.drawText(MsgCloud.getMessage("Collect"), collectX + IMAGE_WIDTH + MARGIN_BETWEEN_IMAGE_AND_TEXT, top, valuePaint);
	    // The underline is drawn 7 scaled units below the baseline, across the icon and the text,
	    // in the value paint's colour.
	    canvas.drawLine(collectX, top + ScreenHelper.scale(7, 7), collectX + (valuePaint.measureText(MsgCloud.getMessage("Collect")) + MARGIN_BETWEEN_IMAGE_AND_TEXT + IMAGE_WIDTH), top + ScreenHelper.scale(7, 7), valuePaint); 
	    valuePaint.setTextAlign(Paint.Align.RIGHT);
	    
	    // Rows start one TOP_MARGIN below the title baseline, and each row's text baseline sits 40
	    // scaled units below its top, inside the 60-tall rectangle.
	    top += TOP_MARGIN;
	    
	    //min amount
	    canvas.drawRoundRect(LATERAL_MARGINS, top, width - LATERAL_MARGINS, top + ITEM_HEIGHT, ScreenHelper.scale(15, 15), ScreenHelper.scale(15, 15), itemRectPaint);
	    canvas.drawText(MsgCloud.getMessage("MinimumAmount"), LATERAL_MARGINS + LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), labelPaint);
	    if (minAmount != null)
	    	canvas.drawText(getAmountAsString(minAmount), width - LATERAL_MARGINS - LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), valuePaint);
	    
	    // Each step moves down one row plus the gap, so the five rows span 5 × 60 + 4 × 15 = 360
	    // unscaled units.
	    top += ITEM_HEIGHT + MARGIN_BWTWEEN_ITEMS;
	    
	    //sale amount
	    canvas.drawRoundRect(LATERAL_MARGINS, top, width - LATERAL_MARGINS, top + ITEM_HEIGHT, ScreenHelper.scale(15, 15), ScreenHelper.scale(15, 15), itemRectPaint);
	    canvas.drawText(MsgCloud.getMessage("SaleAmount"), LATERAL_MARGINS + LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), labelPaint);
	    if (saleAmount != null)
	    	canvas.drawText(getAmountAsString(saleAmount), width - LATERAL_MARGINS - LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), valuePaint);
	    
	    top += ITEM_HEIGHT + MARGIN_BWTWEEN_ITEMS;
	    
	    //advanced payments
	    canvas.drawRoundRect(LATERAL_MARGINS, top, width - LATERAL_MARGINS, top + ITEM_HEIGHT, ScreenHelper.scale(15, 15), ScreenHelper.scale(15, 15), itemRectPaint);
	    canvas.drawText(MsgCloud.getMessage("AdvancedPayments"), LATERAL_MARGINS + LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), labelPaint);
	    if (advancedPaymentAmount != null)
	    	canvas.drawText(getAmountAsString(advancedPaymentAmount), width - LATERAL_MARGINS - LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), valuePaint);
	    
	    top += ITEM_HEIGHT + MARGIN_BWTWEEN_ITEMS;
	    
	    //pending to charge
	    canvas.drawRoundRect(LATERAL_MARGINS, top, width - LATERAL_MARGINS, top + ITEM_HEIGHT, ScreenHelper.scale(15, 15), ScreenHelper.scale(15, 15), itemRectPaint);
	    canvas.drawText(MsgCloud.getMessage("PendingToCharge"), LATERAL_MARGINS + LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), labelPaint);
	    // pendingAmount is set only by setDataSource; before that, this row shows only its label.
	    if (pendingAmount != null)
	    	canvas.drawText(getAmountAsString(pendingAmount), width - LATERAL_MARGINS - LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), valuePaint);
	    
	    top += ITEM_HEIGHT + MARGIN_BWTWEEN_ITEMS;
	    
	    //pending consumption
	    canvas.drawRoundRect(LATERAL_MARGINS, top, width - LATERAL_MARGINS, top + ITEM_HEIGHT, ScreenHelper.scale(15, 15), ScreenHelper.scale(15, 15), itemRectPaint);
	    canvas.drawText(MsgCloud.getMessage("PendingConsumption"), LATERAL_MARGINS + LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), labelPaint);
	    if (pendingConsumption != null)
	    	canvas.drawText(getAmountAsString(pendingConsumption), width - LATERAL_MARGINS - LATERAL_ITEM_INNER_MARGIN, top + ScreenHelper.scale(40, 40), valuePaint);
	}
	
	/**
	 * An inclusive test on all four edges of the box from the last onDraw.
	 */
	protected boolean areCollectBoundsPushed(float x, float y) {
		float offsetX = collectBounds.left;
		float offsetY = collectBounds.top;
		float width = collectBounds.right - collectBounds.left;
		float height = collectBounds.bottom - collectBounds.top;

		return (x >= offsetX && x <= offsetX + width 
				&& y >= offsetY && y <= offsetY + height);
	}

	/**
	 * parent must be set before a Collect tap with a listener, because it is closed first; 322 and
	 * the card then go to the listener.
	 */
	private void onCommand() {
		if (listener != null) {
			parent.closeWindow();
			listener.onCommand(322, loyaltyCard);
		}
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so the view keeps receiving the rest of the gesture, and
		// performClick runs for each one, not only for taps.
		switch (event.getAction()) { 
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN arms the press only when it lands inside the box.
				isCollectPushed = areCollectBoundsPushed(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_CANCEL:
				isCollectPushed = false;
				break;
			
			case MotionEvent.ACTION_UP:
				// Fires only when the release is also inside the box, so dragging out cancels the
				// tap; CANCEL and UP both disarm the press.
				if (isCollectPushed && areCollectBoundsPushed(event.getX(), event.getY()))
					onCommand();
				isCollectPushed = false;
				break;
		}
		
		performClick();
		return true;
	}
}
