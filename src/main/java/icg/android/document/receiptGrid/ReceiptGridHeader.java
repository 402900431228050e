/*
 * Draws the top band of the receipt grid for the current document: an inset filled background, top
 * and bottom rules and a title in the grid's documentColor, then the price list name, seller,
 * warehouse and alias where present. It reads documentColor through the grid reference, so
 * setReceiptGrid must come before any draw with a document set, as ReceiptGrid does in its
 * constructor. A tap, meaning a down followed by an up with no cancel, is reported to the grid
 * only while a document is set. Nothing is drawn while document is null.
 */
package icg.android.document.receiptGrid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.document.Document;

public class ReceiptGridHeader  extends View{
	private final Paint backgroundPaint;
	private final Rect backgroundRect;
	private final Paint headerLinePaint;
	private final TextPaint titleTextPaint;
	/**
	 * Shared by the price list, seller, warehouse and alias text; each block sets alignment and
	 * bold itself because the previous block leaves them changed.
	 */
	private final TextPaint infoTextPaint;
	private Document document;
	private String sellerName;
	private ReceiptGrid grid;
	private boolean isReturnMode;
	/**
	 * Set with each document; when true the warehouse name is drawn at the right of the second
	 * text row.
	 */
	private boolean showHeaderWarehouse=false;
	private boolean isTouched;
	
	public ReceiptGridHeader(Context context){
	    super(context);

	    backgroundPaint=new Paint();
	    backgroundPaint.setStyle(Paint.Style.FILL);
	    backgroundPaint.setColor(0xffefefef);
	    backgroundRect=new Rect();
	    
	    headerLinePaint=new Paint();
	    headerLinePaint.setStyle(Paint.Style.STROKE);
	    headerLinePaint.setStrokeWidth(3);
	    
	    titleTextPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	    titleTextPaint.setTypeface(CustomTypeFace.getBebasTypeface());
	    titleTextPaint.setTextSize(ScreenHelper.getScaled(35));
	    
	    infoTextPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	    infoTextPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
	    infoTextPaint.setTextAlign(Paint.Align.LEFT);
	    infoTextPaint.setTextSize(ScreenHelper.getScaled(22));
	    infoTextPaint.setFakeBoldText(false);
	    infoTextPaint.setColor(0xff777777);
        infoTextPaint.setTextSkewX(0f);
	}

	public void setReceiptGrid(ReceiptGrid grid){
		this.grid=grid;
	}
	
	public void setDocument(Document document, boolean showHeaderWarehouse){
		this.document=document;
		this.showHeaderWarehouse=showHeaderWarehouse;

		invalidate();
	}
	
	public void setSellerName (String sellerName){
		this.sellerName=sellerName;
		invalidate();
	}	

	/**
	 * Does not invalidate; the title changes on the next redraw.
	 */
	public void setReturnMode (boolean returnMode){
		this.isReturnMode = returnMode;
	}

	@Override
	protected void onDraw(Canvas canvas) {
	    if (document!=null){
	    	headerLinePaint.setColor(grid.documentColor);	    	
	    	titleTextPaint.setColor(grid.documentColor);
	
	    	// Inset by a scaled 3 pixels so the background and both rules sit inside the view
	    	// bounds.
	    	int margin=ScreenHelper.getScaled(3);
			backgroundRect.set(margin,margin,getWidth()-margin,getHeight()-margin);
	        canvas.drawRect(backgroundRect, backgroundPaint);
	        canvas.drawLine(margin, margin, getWidth()-margin, margin, headerLinePaint);
	        canvas.drawLine(margin, getHeight()-margin, getWidth()-margin, getHeight()-margin, headerLinePaint);
	        
			int x=ScreenHelper.getScaled(30);	
			int y=ScreenHelper.getScaled(41);
			canvas.drawText(document.getDocumentKindDescription(isReturnMode), x, y, titleTextPaint);

			if (document.getHeader().priceListName != null) {
				infoTextPaint.setTextAlign(Paint.Align.RIGHT);
				infoTextPaint.setFakeBoldText(true);

				// Right-aligned text anchored a scaled 30 pixels from the right edge, on the
				// title's row.
				x = (this.getWidth()) - ScreenHelper.getScaled(30);
				y = ScreenHelper.getScaled(40);
				canvas.drawText(document.getHeader().priceListName, x, y, infoTextPaint);
			}

			if(sellerName!=null && !sellerName.isEmpty())
			{
				infoTextPaint.setTextAlign(Paint.Align.LEFT);
				infoTextPaint.setFakeBoldText(false);
				x = ScreenHelper.getScaled(30);
				// Second row, below the title and left-aligned with it.
				y = ScreenHelper.getScaled(63);

				if(sellerName != null){
					canvas.drawText(sellerName, x, y, infoTextPaint);
				}
			}

			if(showHeaderWarehouse)
			{
				drawWarehouse(canvas);
			}

			if (document.hasAlias()) {
				infoTextPaint.setTextAlign(Paint.Align.LEFT);
				infoTextPaint.setFakeBoldText(true);

				x = ScreenHelper.getScaled(400);
				y = ScreenHelper.getScaled(40);
				canvas.drawText(document.getHeader().alias, x, y, infoTextPaint);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				isTouched=true;
				break;

			case MotionEvent.ACTION_CANCEL:
				isTouched=false;
				break;

			case MotionEvent.ACTION_UP:
				// The up only counts when it follows a down seen by this view without a cancel in
				// between.
				if (isTouched && document!=null){
					grid.sendHeaderSelected();
				}

				isTouched=false;
				break;
		}

		performClick();

		// Returning true for every event, including ACTION_DOWN, is what makes the view receive
		// the later ACTION_UP.
		return true;
	}

	private void drawWarehouse(Canvas canvas){
		if(this.document == null)
		{
			return;
		}

		String warehouseName;
		// When all lines share one warehouse, the first line's name is shown; otherwise the
		// header's own warehouse name is used.
		if(this.document.areAllLinesWithSameHeaderWarehouse())
		{
			warehouseName = document.getLines().get(0).getWarehouseName();
		}
		else
		{
			warehouseName = document.getHeader().wareHouseName;
		}

		if(warehouseName != null && !warehouseName.isEmpty())
		{
			infoTextPaint.setTextAlign(Paint.Align.RIGHT);
			infoTextPaint.setFakeBoldText(false);
			// Shares the seller's row but is right-aligned, so both can show at once.
			canvas.drawText(warehouseName, this.getWidth() - ScreenHelper.getScaled(30), ScreenHelper.getScaled(63), infoTextPaint);
		}
	}
}
