/*
 * Draws a floating, draggable panel for a cash-machine payment and turns taps on its single button
 * into numbered commands for a listener. Payment code drives it through the ICashdroDisplay
 * methods. Amount and state updates are posted to the UI thread, stored in text fields and then
 * redrawn. onDraw chooses between amount boxes and a finish message, and picks the button type
 * from currentState. onTouchEvent reads the button type that onDraw last recorded. Dragging moves
 * the view by rewriting the layout margins that addToLayout created, so addToLayout must run
 * before any touch handling.
 */
package icg.android.cashdroDisplay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.cashdroPayment.CashdroPaymentState;
import icg.android.cashdroPayment.ICashdroDisplay;
import icg.android.cashdroPayment.ICommandListener;
import icg.android.controls.ScreenHelper;
import icg.android.documentModifier.DocumentModifierActivity;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.List;

public class CashdroDisplay extends View implements ICashdroDisplay {

    /**
     * Created by addToLayout; move() and the end of a drag read and rewrite its margins to
     * position the view.
     */
    private RelativeLayout.LayoutParams params;

    private final Paint fillPaint = new Paint();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();

	private final Paint antialiasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Rect bounds = new Rect();
    private final Rect toPayBounds = new Rect();
    private final Rect deliveredBounds = new Rect();
    private final Rect remainingBounds = new Rect();
    private final Rect pointBounds = new Rect();
    private final Rect cashdroBitmapBounds = new Rect();
    private final Rect stateMessageBounds = new Rect();
    private final Rect finishMessageBounds = new Rect();

    /**
     * Hit-tested in view-local coordinates, so it matches the rectangle drawn in onDraw.
     */
    private final Rect buttonBounds =  new Rect();
    private final Rect bitmapRect = new Rect(); // Source rectangle
    private final Rect targetBitmapRect = new Rect(); // Target rectangle
	/**
	 * Layout margins at the start of the current drag; offsets from pressedPoint are added to it,
	 * and it is refreshed when the finger lifts.
	 */
	private final Point anchorPoint = new Point();

    private String stateMessageText = "";
    private String toPayAmountText = "";
    private String tenderedAmountText = "";
    private String remainingAmountText = "";
    private String changeAmountText = "";
    /**
     * True while a touch that began on the button is in progress; it also darkens the button fill.
     */
    private boolean isButtonPressed = false;
    public String finishMessage = "";

    
    private boolean isPressed = false;
    /**
     * Raw screen coordinates of the press that started a drag.
     */
    private final Point pressedPoint = new Point();

    private final TextPaint digitsPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint labelTextPaint;
    private final TextPaint messageTextPaint;
    private final TextPaint finishMessageTextPaint;
    
    private final Bitmap cashdroBitmap;
    /**
     * Points at one of the two loaded bitmaps, chosen by updateState; it stays null until a known
     * state arrives, so no dot is drawn before that.
     */
    private Bitmap pointBitmap;
    private final Bitmap greenPointBitmap;
    private final Bitmap redPointBitmap;

    // Border color of the amount displays
    private static final int STROKE_COLOR = 0xFFCCCCCC;

    private ICommandListener listener;
    /**
     * Recorded by drawButton during each draw, so a tap acts on the button that was last shown.
     */
    private ButtonType currentButtonType;
    private CashdroPaymentState currentState;

    private enum ButtonType{CANCEL, SELECT, ACCEPT}

    public CashdroDisplay(Context context){
        super(context);
        digitsPaint.setTypeface(CustomTypeFace.getPoppinsBoldTypeFace());
        digitsPaint.setTextSize(ScreenHelper.scale(19));
        digitsPaint.setTextAlign(Paint.Align.LEFT);
        digitsPaint.setColor(Color.WHITE);
        labelTextPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
        labelTextPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        labelTextPaint.setTextSize(ScreenHelper.scale(16));
        labelTextPaint.setTextAlign(Paint.Align.LEFT);
        labelTextPaint.setColor(Color.WHITE);
        messageTextPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
        messageTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        messageTextPaint.setTextSize(ScreenHelper.scale(15));
        messageTextPaint.setTextAlign(Paint.Align.LEFT);
        messageTextPaint.setColor(Color.WHITE);
        finishMessageTextPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
        finishMessageTextPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        finishMessageTextPaint.setTextSize(ScreenHelper.scale(17));
        finishMessageTextPaint.setTextAlign(Paint.Align.LEFT);
        finishMessageTextPaint.setColor(Color.WHITE);
        // Load images
        cashdroBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.payment_cashdro);
        greenPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_finalizado);
        redPointBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.round_cancelado);
        // Set positions, width and height of all elements here
        final int GAP = ScreenHelper.scale(20);
        bounds.set(0, 0, ScreenHelper.scale(515), ScreenHelper.scale(130));
        // The bottom edge is left at 0 because drawScaledImage derives the height from the width
        // and the bitmap's aspect ratio.
        cashdroBitmapBounds.set(ScreenHelper.scale(430), ScreenHelper.scale(10), ScreenHelper.scale(500), 0);
        final int DISPLAY_WIDTH = ScreenHelper.scale(145);
        final int DISPLAY_HEIGHT = ScreenHelper.scale(36);
        final int DISPLAY_UPPER_Y = ScreenHelper.scale(35);
        final int DISPLAY_BOTTOM_Y = DISPLAY_UPPER_Y + DISPLAY_HEIGHT;
        // deltaX advances by one box width plus one gap per box, so the boxes sit side by side
        // with equal spacing.
        int deltaX = 0;
        toPayBounds.set(GAP + deltaX, DISPLAY_UPPER_Y, GAP + deltaX + DISPLAY_WIDTH, DISPLAY_BOTTOM_Y);
        deltaX = deltaX + DISPLAY_WIDTH + GAP;
        deliveredBounds.set(GAP + deltaX, DISPLAY_UPPER_Y, GAP + deltaX + DISPLAY_WIDTH, DISPLAY_BOTTOM_Y);
        deltaX = deltaX + DISPLAY_WIDTH + GAP;
        remainingBounds.set(GAP + deltaX, DISPLAY_UPPER_Y, GAP + deltaX + DISPLAY_WIDTH, DISPLAY_BOTTOM_Y);
        finishMessageBounds.set(ScreenHelper.scale(20), ScreenHelper.scale(20), ScreenHelper.scale(500), ScreenHelper.scale(90));
        // Only left, top and right matter here; the 18-unit width sets the drawn size of the
        // status dot.
        pointBounds.set(ScreenHelper.scale(20), ScreenHelper.scale(95), ScreenHelper.scale(38), 0);
        stateMessageBounds.set(ScreenHelper.scale(47), ScreenHelper.scale(95), ScreenHelper.scale(400), ScreenHelper.scale(115));
        buttonBounds.set(ScreenHelper.scale(350), ScreenHelper.scale(85), ScreenHelper.scale(495), ScreenHelper.scale(120));
        // Starts hidden until show() is called.
        setVisibility(View.INVISIBLE);
    }

    public void addToLayout(RelativeLayout contentLayout, int xMargin, int yMargin){
        // Already attached to this layout: return without touching the margins so a dragged
        // position is kept.
        if (getParent() != null && getParent() == contentLayout)
            return;
        // A view can have only one parent, so it is detached from any other RelativeLayout before
        // being added.
        if (getParent() != null && getParent() instanceof RelativeLayout)
            ((RelativeLayout) getParent()).removeView(this);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Fixed size from bounds rather than WRAP_CONTENT, since this view does not measure its
        // own content.
        params.width = bounds.width();
        params.height = bounds.height();
        params.leftMargin = xMargin;
        params.topMargin = yMargin;

        contentLayout.addView(this, params);
        
        // The anchor must match the initial margins, or the first drag would jump.
        anchorPoint.x = xMargin;
        anchorPoint.y = yMargin;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // Raises the panel above sibling views in the same layout.
        bringToFront();
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
    }

    @Override
    public void updateFinishMessage(String finishMessage) {
        this.finishMessage = finishMessage;
        invalidate();
    }

    @Override
    public void updateDisplayAmounts(BigDecimal totalAmount, BigDecimal tenderedMoney, BigDecimal remainingOrChangeMoney,
                                     Currency document) {
        // Runs on the UI thread, so callers can report amounts from any thread; if any amount is
        // null the update is ignored and the previous texts remain.
        post(() -> {
            if (totalAmount != null && tenderedMoney != null && remainingOrChangeMoney != null)
            {
                toPayAmountText = DecimalUtils.getAmountAsString(totalAmount, document.decimalCount, document.getInitials(),
                        document.initialsBefore);
                tenderedAmountText = DecimalUtils.getAmountAsString(tenderedMoney, document.decimalCount, document.getInitials(),
                        document.initialsBefore);
                // A negative value means change is owed. For example, total 10, tendered 12 and -2
                // fill changeAmountText and blank the remaining text. Zero still counts as
                // remaining.
                if (remainingOrChangeMoney.compareTo(BigDecimal.ZERO) >= 0) {
                    remainingAmountText = DecimalUtils.getAmountAsString(remainingOrChangeMoney, document.decimalCount, document.getInitials(),
                            document.initialsBefore);
                    changeAmountText = "";
                } else {
                    remainingAmountText = "";
                    changeAmountText = DecimalUtils.getAmountAsString(remainingOrChangeMoney, document.decimalCount, document.getInitials(),
                            document.initialsBefore);
                }
                invalidate();
            }
        });
    }

    @Override
    public void updateState(CashdroPaymentState state) {
        // Posted, so currentState changes only when the UI thread runs this; a state without a
        // case keeps the previous message and dot.
        post(() ->{
            currentState = state;
            switch (state){
                case EXCEPTION:
                    stateMessageText = MsgCloud.getMessage("Error");
                    pointBitmap = redPointBitmap;
                    break;
                case CANCELED_AND_NOT_RETURNED:
                case CANCELED:
                    stateMessageText = MsgCloud.getMessage("Canceled");
                    pointBitmap = redPointBitmap;
                    break;
                case OUT_OF_SERVICE:
                    stateMessageText = MsgCloud.getMessage("CashdroOutOfService");
                    pointBitmap = redPointBitmap;
                    break;
                case RUNNING:
                    stateMessageText = MsgCloud.getMessage("CashdroPaying");
                    pointBitmap= greenPointBitmap;
                    break;
                case BUSY:
                    stateMessageText = MsgCloud.getMessage("CashdroEnqueued");
                    pointBitmap = greenPointBitmap;
                    break;
                case PARTIAL_PAID:
                    stateMessageText = MsgCloud.getMessage("PartialPaid");
                    pointBitmap = greenPointBitmap;
                    break;
                case PAID:
                case CHANGE_NOT_RETURNED:
                    stateMessageText = MsgCloud.getMessage("Paid");
                    pointBitmap = greenPointBitmap;
                    break;
                default:
                    break;
            }
            invalidate();
        });
    }

    @Override
    public void finalizeTransaction(CashdroPaymentState state, String refundTicket) {
        // Stored at once, but shown only after the posted updateState sets a finished state that
        // makes onDraw use it.
        finishMessage = refundTicket;
        updateState(state);
        // The close is posted after the updateState post, so the paid state is applied before the
        // delayed hide is scheduled.
        if(state == CashdroPaymentState.PAID)
            post(this::close);
    }
    
    public void close(){
        // hide() runs on the UI thread after 1000 ms.
        postDelayed(this::hide, 1000);
    }
    
    private boolean isFinished(){
        // RUNNING, BUSY, OUT_OF_SERVICE and a null state are not finished, so they keep the amount
        // boxes.
        List<CashdroPaymentState> finishStates = List.of(CashdroPaymentState.PAID,
            CashdroPaymentState.CHANGE_NOT_RETURNED,
            CashdroPaymentState.CANCELED_AND_NOT_RETURNED,
            CashdroPaymentState.PARTIAL_PAID,
            CashdroPaymentState.CANCELED,
            CashdroPaymentState.EXCEPTION);
        return finishStates.contains(currentState);
    }

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws the full background where the display are going to be drawn
        drawRectangle(canvas, bounds, 0xFFFFFFFF, 0xFF555555);
		// A finished state replaces the three amount boxes with the finish message.
		if(!isFinished()){
            // Draws the displays where the amounts are going to be shown
            drawDisplay(canvas, toPayBounds, MsgCloud.getMessage("Total"), toPayAmountText);
            drawDisplay(canvas, deliveredBounds, MsgCloud.getMessage("Tendered"), tenderedAmountText);
            // A non-empty change text relabels the third box from remaining to change.
            if(changeAmountText.isEmpty())
                drawDisplay(canvas, remainingBounds, MsgCloud.getMessage("RemainingToPay"), remainingAmountText);
            else
                drawDisplay(canvas, remainingBounds, MsgCloud.getMessage("Change"), changeAmountText);
        } else { // Writes the exit message according to state type
            drawText(canvas,finishMessage, finishMessageBounds, finishMessageTextPaint, Alignment.ALIGN_NORMAL);
        }
        // Draws the image
        if(pointBitmap != null)
            drawScaledImage(canvas, pointBitmap, pointBounds);
        
        drawText(canvas,stateMessageText, stateMessageBounds, messageTextPaint, Alignment.ALIGN_NORMAL);

        // No button while the state is unknown or out of service; onTouchEvent applies the same
        // rule so taps there are ignored.
        if(currentState != null && !currentState.equals(CashdroPaymentState.OUT_OF_SERVICE))
            if (!isFinished()) {
                drawButton(canvas, buttonBounds, ButtonType.CANCEL);
            } else {
                // Successful outcomes offer Accept, and other finished states offer Select.
                if(currentState == CashdroPaymentState.CHANGE_NOT_RETURNED || currentState == CashdroPaymentState.PAID)
                    drawButton(canvas, buttonBounds, ButtonType.ACCEPT);
                else
                    drawButton(canvas, buttonBounds, ButtonType.SELECT);
            }
    }

    private void drawButton(Canvas canvas, Rect bounds, ButtonType type){
        // Side effect read by onTouchEvent: the type drawn last decides which command a tap sends.
        currentButtonType = type;
        String buttonText = "";
        switch (type) {
            case CANCEL:
                buttonText = MsgCloud.getMessage("Cancel");
                break;
            case SELECT:
                buttonText = MsgCloud.getMessage("Select");
                break;
            case ACCEPT:
                buttonText = MsgCloud.getMessage("Accept");
                break;
        }
        // The button fill darkens while isButtonPressed is set, giving press feedback.
        drawRectangle(canvas, bounds, Color.WHITE, isButtonPressed ? 0xBB000000 : 0x40000000);
        // The label is pushed 8 units down and centred horizontally within the button width.
        drawText(canvas, buttonText, bounds.left, bounds.top + ScreenHelper.scale(8), bounds.width(), bounds.height(),
                labelTextPaint, Alignment.ALIGN_CENTER);
    }

    private void drawDisplay(Canvas canvas, Rect rect, String text, String value){
		// Draws display text
		 drawText(canvas, text, rect.left, rect.top - ScreenHelper.scale(25), rect.width(), ScreenHelper.scale(35),
                 labelTextPaint, Alignment.ALIGN_NORMAL);
         // Draws display rectangle
        drawRectangle(canvas, rect, STROKE_COLOR, Color.TRANSPARENT);
		// Draws display value 
		if(value != null)
			drawText(canvas, value, rect.left, rect.top + ScreenHelper.scale(5), rect.width() - ScreenHelper.scale(10), ScreenHelper.scale(35), digitsPaint, Alignment.ALIGN_OPPOSITE);
    }

    /**
     * Draws the fill first, then a border only when its colour differs from the fill, so equal
     * colours produce a borderless block.
     */
    public void drawRectangle(Canvas canvas, Rect rect, int borderColor, int fillColor){
		fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
		canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, fillPaint);
        if(borderColor != fillColor){
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setColor(borderColor);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, strokePaint);
        }
	}

    private void drawText(Canvas canvas, String text, Rect rect, TextPaint paint, Alignment align){
        drawText(canvas, text, rect.left, rect.top, rect.width(), rect.height(), paint, align);
    }

    private void drawText(Canvas canvas, String text, int left, int top, int width, int height, TextPaint paint, Alignment align){
        // arg checking...
		if(text == null || paint == null || width <= 0 || height <= 0)
			return;
		//clip region in the bounds of the text to be drawn...
		textBounds.set(left, top, left + width, top + height);
        canvas.save();
		// The clip cuts off wrapped lines that exceed the given height instead of letting them
		// spill outside the box.
		canvas.clipRect(textBounds);
		// StaticLayout wraps the text to the given width and draws from its own origin, hence the
		// translate to left and top.
		final StaticLayout text_layout = new StaticLayout(text, paint, width, align, 1.0f, 0.0f, false);        
        canvas.translate(left, top);
		text_layout.draw(canvas);
		// Restores both the clip and the translation so later drawing is unaffected.
		canvas.restore();
    }

    public void drawScaledImage(Canvas canvas, Bitmap image, Rect imageBounds) {
        // Calculate the scaled height while maintaining the aspect ratio
        int scaledHeight = (imageBounds.width() * image.getHeight()) / image.getWidth();
        // Target rectangle where the image will be drawn (imageBounds width and calculated height)
        targetBitmapRect.set(imageBounds.left, imageBounds.top, imageBounds.right, imageBounds.top + scaledHeight);
        // Source rectangle (original image dimensions)
        bitmapRect.set(0, 0, image.getWidth(), image.getHeight());
        // Draw the scaled image on the canvas
        canvas.drawBitmap(image, bitmapRect, targetBitmapRect, antialiasPaint);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled()) return false; 
		// Raw coordinates are used for dragging because the view itself moves, which would shift
		// its local coordinates mid-drag.
		int pointerX = (int) event.getRawX();
        int pointerY = (int) event.getRawY();

        switch(event.getAction() ) {
        case MotionEvent.ACTION_DOWN:
            // The hit test uses local coordinates because buttonBounds is relative to the view.
            isButtonPressed = buttonBounds.contains((int) event.getX(), (int) event.getY());
            // The button is only shown when there is a state other than out of service
            if(currentState == null || currentState == CashdroPaymentState.OUT_OF_SERVICE) isButtonPressed = false;
            // If not clicked over the button able to drag
            if(!isButtonPressed) {
                isPressed = true;
                pressedPoint.x = pointerX;
                pressedPoint.y = pointerY;
            }
            break;
        case MotionEvent.ACTION_UP:
            // If clicked over then run the button action
            if(isButtonPressed){
                isButtonPressed = false;
                // Commands are plain integers: Accept sends 4 and also hides the panel, Cancel
                // sends 2 and Select sends 3.
                if(listener != null)
                    switch (currentButtonType){
                        case ACCEPT:
                            listener.onCommand(4);
                            hide();
                            break;
                        case CANCEL:
                            listener.onCommand(2);
                            break;
                        case SELECT:
                            listener.onCommand(3);
                            break;
                    }
            } else { // Else drag
                isPressed = false;
                // Commits the dragged margins as the new anchor so the next drag continues from
                // here.
                anchorPoint.x = params.leftMargin; // Get the X coordinate
                anchorPoint.y = params.topMargin; // Get the Y coordinate
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if(isPressed)
                move(pointerX - pressedPoint.x, pointerY - pressedPoint.y);
            break;
        }
        // Redraws on every event so the pressed shade of the button follows isButtonPressed.
        invalidate();
        performClick();
		// Consumes every event, including ones outside the button, so the view receives the rest
		// of the gesture.
		return true;
	}

    private void move(int x, int y){
        // Each axis is clamped so the whole panel stays on screen, using ScreenHelper's screen
        // size.
        if(params != null){
            // Check margins
            if(anchorPoint.x + x > ScreenHelper.screenWidth - bounds.width())
                params.leftMargin = ScreenHelper.screenWidth - bounds.width();
            else if (anchorPoint.x + x < 0)
                params.leftMargin = 0;
            else
                params.leftMargin = anchorPoint.x + x;

            if(anchorPoint.y + y > ScreenHelper.screenHeight - bounds.height())
                params.topMargin = ScreenHelper.screenHeight - bounds.height();
            else if(anchorPoint.y + y < 0)
                params.topMargin = 0;
            else
                params.topMargin = anchorPoint.y + y;

            // Margins take effect only after the parent lays out again.
            getParent().requestLayout();
        }
    }

    @Override
    public void setCommandListener(ICommandListener commandListener) {
        this.listener = commandListener;
    }

    @Override
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void selectPaymentMeans(Document document) {
        // Opens the document modifier screen with a flag and the document id as a string, so that
        // screen can load and edit this document.
        Intent intent = new Intent(getContext(), DocumentModifierActivity.class);
        intent.putExtra("updatingCashdroDocument", true);
        intent.putExtra("documentId", document.getHeader().getDocumentId().toString());
        getContext().startActivity(intent);
    }
}
