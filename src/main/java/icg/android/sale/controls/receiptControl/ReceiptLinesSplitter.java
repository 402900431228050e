/*
 * Draws a full-width strip with a centred arrow image and turns a touch into command 151. The
 * command goes to the parent ReceiptControl when one is set, and otherwise to the CommandListener.
 * setCollapsedMode picks the look: collapsed mode draws a grey rounded rectangle under a white one
 * with an up arrow, and the other mode draws a plain white fill with a down arrow. getDockHeight
 * sizes it for the dock layout, and setVisible keeps the flag and the view visibility in step.
 */
package icg.android.sale.controls.receiptControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class ReceiptLinesSplitter extends View implements IDockable{

	private boolean isCollapsedMode = false;
	private boolean isVisible = true;
	boolean isPressed = false;
	private CommandListener listener;
	public ReceiptControl parent;
	private final Paint rectPaint;
	private final Paint borderPaint;
	/**
	 * Shared by every instance and recreated by each constructor, so drawScaledImage can reuse
	 * them and allocate no Rect while drawing.
	 */
	private static Rect bitmapRect;
	private static Rect targetBitmapRect;
	private Bitmap closeImage;

	public ReceiptLinesSplitter(Context context) {
		super(context);

		closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_arrow_down_grey);

		bitmapRect = new Rect();
		targetBitmapRect = new Rect();
		
		rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rectPaint.setColor(Color.WHITE);
		rectPaint.setStrokeWidth(ScreenHelper.scale(2,2));
		
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(0xffE6E6E6);
		borderPaint.setStrokeWidth(ScreenHelper.scale(3,3));
		
		TextPaint totalPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG);
		totalPaint.setTextAlign(Align.LEFT);
		totalPaint.setTextSize(AppFont.PRegular27.size);
		totalPaint.setTypeface(AppFont.PRegular27.typeface);
		totalPaint.setColor(Color.DKGRAY);

		TextPaint linesCountPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		linesCountPaint.setColor(0xffeeebec);
	}
	
	public void setCollapsedMode(boolean isCollapsedMode){
		this.isCollapsedMode = isCollapsedMode;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int ypos = 0;
		// Both rectangles start left of the view and end past the screen width, so their side
		// edges lie outside the visible area.
		int xpos = -ScreenHelper.scale(5,5);

		if (isCollapsedMode){
			// The arrow bitmap is fetched on each draw, so a change of collapsed mode shows at the
			// next redraw.
			closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_arrow_up_grey);
			//se pinta un rectangulo de borde
			canvas.drawRoundRect(xpos, ypos, ScreenHelper.screenWidth + ScreenHelper.scale(5, 5), (getDockHeight() * 2), ScreenHelper.scale(20,20), ScreenHelper.scale(20,20), borderPaint);
			// The white rectangle starts scale(10,5) below the grey one drawn before it, which
			// leaves a grey band along the top as a border.
			canvas.drawRoundRect(xpos, ypos + ScreenHelper.scale(10,5), ScreenHelper.screenWidth + ScreenHelper.scale(5, 5), (getDockHeight() * 2), ScreenHelper.scale(20,20), ScreenHelper.scale(20,20), rectPaint);
		}else{
			closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_arrow_down_grey);
			canvas.drawColor(Color.WHITE);
		}
		
		int buttonHeight = ScreenHelper.scale(50, 40);
		int x = (ScreenHelper.screenWidth / 2) - (buttonHeight / 2);
		int y = ScreenHelper.scale(15,15);
		drawScaledImage(canvas, closeImage, x, y, buttonHeight, null);
	}

	/**
	 * Fits the bitmap to a width of size and keeps its aspect ratio. It uses the static rects, so
	 * a splitter must have been constructed first, and the image width must not be zero.
	 */
	public static void drawScaledImage(Canvas canvas, Bitmap image, int x, int y, int size, Paint paint){

		int imageWidth = image.getWidth();
		int imageHeight = image.getHeight();
		// Integer arithmetic: a 64x32 image drawn at size 50 gets a height of 32*50/64 = 25.
		int height = imageHeight * size / imageWidth;

		targetBitmapRect.set(x, y, x + size, y + height);
		bitmapRect.set(0, 0, image.getWidth(), image.getHeight());

		canvas.drawBitmap(image, bitmapRect, targetBitmapRect, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Command 151 is sent on ACTION_DOWN. isPressed is cleared at the end, so the following
		// ACTION_UP finds it false and sends nothing, and ACTION_CANCEL never sends. Moves and
		// other actions return before any dispatch.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
				break;
			default:
				return true;
		}
		String span = null;

		if (isPressed){
			if (parent != null)
				parent.sendCommand(151, span);
			else if (this.listener != null)
				this.listener.onCommand(151, span);
		}
		isPressed = false;
		return true;
	}
	
	public void setListener(CommandListener listener) {
		this.listener = listener;
	}
	
	
	/// IDockable definition
	
	@Override
	public int getDockHeight() {
		return ScreenHelper.scale(60, 50);
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}

	@Override
	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		// INVISIBLE rather than GONE, so the view keeps its layout space while hidden.
		this.setVisibility(isVisible? View.VISIBLE: View.INVISIBLE);
	}
}
