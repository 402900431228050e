/*
 * Popup that shows an order's error message as wrapped, scrollable text with a single Retry
 * button. setOrderToDeliver stores the order and clears initialized, so the next onDraw measures
 * the full text height and passes it once to setTextLayout. onDraw splits the message on newlines
 * and sends lines wider than the popup to breakLongLine, which draws the longest space-separated
 * prefix that fits and returns the rest. onTouchEvent tracks a press that starts and ends inside
 * the button bounds recorded by the last draw and reports it to onMenuSelectedListener as RETRY.
 */
package icg.android.ordersToDeliver.errorPopup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.controls.MenuItem;
import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.OrderToDeliver;

public class ChannelOrderErrorPopup extends MenuPopup {

    private final TextPaint messagePaint;
	private final Rect messageBounds = new Rect();

	/**
	 * Set by drawEditButton and read by onTouchEvent, so touches can only hit the button after it
	 * has been drawn.
	 */
	private final Rect editButtonBounds = new Rect();
    private final TextPaint editButtonPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	private final ShapeDrawable editButtonShape = new ShapeDrawable();
	
	/**
	 * True from an ACTION_DOWN inside the button until the next UP or CANCEL; it selects the
	 * pressed fill colour.
	 */
	private boolean editButtonTouched;
	/**
	 * False until onDraw has reported the text height; setOrderToDeliver resets it.
	 */
	private boolean initialized = false;
    /**
     * Menu id handed to onMenuSelectedListener when Retry is tapped.
     */
    public static final int RETRY = 10000;
    
    OrderToDeliver order;
	
    public ChannelOrderErrorPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        editButtonTouched = false;

        // In portrait, both text sizes grow by 10 unscaled units.
        int shift = 0;
        if(!ScreenHelper.isHorizontal)
            shift = 10;

        setCaption(MsgCloud.getMessage("OrderDownloadingError"));

        messagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        messagePaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        messagePaint.setColor(0xffefefef);
        messagePaint.setTextAlign(Paint.Align.LEFT);
        messagePaint.setTextSize(ScreenHelper.getScaled(23 + shift));

        editButtonShape.getPaint().setAntiAlias(true);
        editButtonShape.getPaint().setStrokeWidth(.5f);

        editButtonPaint.setColor(Color.WHITE);
        editButtonPaint.setTextSize(ScreenHelper.getScaled(20 + shift));
        editButtonPaint.setTextAlign(Paint.Align.CENTER);

        setDirection(MenuPopup.Direction.none);
        showCloseButton();
        setSize(ScreenHelper.getScaled(600), ScreenHelper.getScaled(350));
    }

    public void setOrderToDeliver(OrderToDeliver order){
        this.order = order;
        initialized = false;
        invalidate();
    }
    
    /**
     * Never null: returns an empty string when there is no order or no message.
     */
    private String getMessage() {
        if (order == null)
            return "";

        if(order.errorMessage==null)
            return "";
        else
            return this.order.errorMessage;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int editButtonWidth;
        int editButtonHeight;
        int x=ScreenHelper.getScaled(ScreenHelper.isHorizontal?40:50);
        int y=ScreenHelper.getScaled(ScreenHelper.isHorizontal?75:95);
        
        // Height kept below the text area for the button and margins.
        int viewBottomLimit=ScreenHelper.getScaled(ScreenHelper.isHorizontal?165:225);
        
        canvas.save();
        // The clip keeps scrolled text inside the text area, and the restore before the button
        // draw keeps the button unclipped.
        canvas.clipRect(x, y, x+canvas.getWidth()-ScreenHelper.getScaled(40), y+canvas.getHeight()-viewBottomLimit);

        // Only the drawing is offset by the scroll; y stays unscrolled, so its final value
        // measures the content height.
        int drawOffsetY=scroll;

        for (String messageLine : getMessage().split("\n")){
        	y=y+(int)messagePaint.getTextSize();

        	messagePaint.getTextBounds(messageLine, 0, messageLine.length(), messageBounds);
        	
        	// The limit is the popup width minus 80 scaled pixels of side margins.
        	if(messageBounds.width()>(getWidth()-ScreenHelper.getScaled(80))){
            	//advices will be left aligned to fit into the given surface...
            	String breakedLine=messageLine;
            	
            	// Each pass draws one line and returns the remainder, and messageBounds is
            	// re-measured because breakLongLine's width test depends on it.
            	while (!breakedLine.isEmpty()){
            		breakedLine=breakLongLine(breakedLine, x, y+drawOffsetY, canvas);         
                	
            		if(!breakedLine.isEmpty()){
                    	y+=(int)messagePaint.getTextSize();

                    	messagePaint.getTextBounds(breakedLine, 0, breakedLine.length(), messageBounds);
            		}
            	}

            }else
            	canvas.drawText(messageLine, x, y+drawOffsetY, messagePaint);
        }
        
        if(!initialized){
        	int bottomValue=ScreenHelper.getScaled(ScreenHelper.isHorizontal?75:95);
        	// Content height is the final y minus the starting y; in landscape at scale 1, three
        	// 23-pixel lines take y from 75 to 144, a height of 69.
        	setTextLayout(canvas.getHeight()-viewBottomLimit, y-bottomValue, true);
        	initialized=true;
        }

        canvas.restore();
        
        editButtonWidth=ScreenHelper.getScaled((ScreenHelper.isHorizontal?180:200));
        editButtonHeight=ScreenHelper.getScaled((ScreenHelper.isHorizontal?45:70));

        x=canvas.getWidth()-ScreenHelper.getScaled(40)-editButtonWidth;
        y=canvas.getHeight()-ScreenHelper.getScaled(40)-editButtonHeight;

        drawEditButton(x, y, editButtonWidth, editButtonHeight, MsgCloud.getMessage("Retry"), canvas);       
    }
    
    /**
     * Expects messageBounds to hold largeMessage's width, and drops words from the end until the
     * text fits or no space remains. The dropped words are returned in order, each followed by a
     * space: if "a b c" fits only as "a b", it draws "a b" and returns "c ". A message with no
     * space is drawn whole, even when too wide, and yields "".
     */
    private String breakLongLine(String largeMessage, int x, int y, Canvas canvas){
    	if(!largeMessage.contains(" ")){
    		canvas.drawText(largeMessage, x, y, messagePaint);
    		return "";
    	}
    	
    	StringBuilder builder=new StringBuilder();
    	
    	while(largeMessage.contains(" ") && messageBounds.width()>(getWidth()-ScreenHelper.getScaled(80))){
    		int position = largeMessage.lastIndexOf(" ");
    		builder.insert(0, largeMessage.substring(position+1)+" ");
    		
    		largeMessage=largeMessage.substring(0,position);
    		messagePaint.getTextBounds(largeMessage, 0, largeMessage.length(), messageBounds);            	
    	}
    	
        canvas.drawText(largeMessage, x, y, messagePaint);
    	return builder.toString();
    }
    
    private void drawEditButton(int x, int y, int buttonWidth, int buttonHeight, String text, Canvas canvas){

        editButtonBounds.set(x, y, x+buttonWidth, y+buttonHeight);

        editButtonShape.getPaint().setStyle(Paint.Style.FILL);
        // Translucent white fill, tinted green while pressed.
        if (editButtonTouched)
            editButtonShape.getPaint().setColor(0x20009622);
        else
            editButtonShape.getPaint().setColor(0x20FFFFFF);

        editButtonShape.setBounds(editButtonBounds);
        editButtonShape.draw(canvas);
        // A second draw of the same shape strokes the outline over the fill.
        editButtonShape.getPaint().setStyle(Paint.Style.STROKE);
        editButtonShape.getPaint().setColor(0xAAFFFFFF);
        editButtonShape.draw(canvas);
       
    	// The baseline is (height + text size − 5 scaled) / 2, which roughly centres the text
    	// vertically.
    	canvas.drawText(text, x+buttonWidth/2f, y+(buttonHeight+editButtonPaint.getTextSize()-ScreenHelper.getScaled(5))/2f, editButtonPaint);
    }

	@Override
	public MenuItem addItem(int id, String text, Bitmap image) {
		// Returning null blocks menu items, so the popup holds only the message and the button.
		return null;
	}

	@Override
	public MenuItem addTextCaption(String text) {
		// Captions are refused the same way.
		return null;
	}

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every event is consumed, because the method returns true after the base class handles
        // it.
        super.onTouchEvent(motionEvent);

        switch (motionEvent.getAction()) {
	        case MotionEvent.ACTION_DOWN:
		        if (editButtonBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY()))
			        editButtonTouched = true;

		        break;
	        case MotionEvent.ACTION_UP:
		        // Retry fires only when the press both started and ended inside the button.
		        if (editButtonTouched && editButtonBounds.contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
			        if (onMenuSelectedListener != null) {
                        onMenuSelectedListener.onMenuSelected(this, RETRY);
				    }
			    }
                editButtonTouched = false;
                break;
            case MotionEvent.ACTION_CANCEL:
	            editButtonTouched = false;
                break;
        }

        // Redraws after each event so the pressed colour follows the touch.
        invalidate();
        return true;
    }

	/**
	 * Requires the layout params to be RelativeLayout.LayoutParams, since they are cast before the
	 * centring rule is added.
	 */
	public void centerInScreen() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)getLayoutParams();
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        requestLayout();
	}

}
