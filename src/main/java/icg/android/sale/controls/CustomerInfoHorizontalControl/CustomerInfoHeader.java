/*
 * Draws the customer header of a popup straight onto a canvas. It shows a close icon at the top
 * right and a rounded box with the customer's initials. Below them come the name as a centered
 * title and a second row with birthday, sign-up origin and a colored dot followed by the
 * customer-type name. setSize must run first, because it fixes the close-button bounds, the
 * initials box and the width that setDataSource halves into halfWidth. setDataSource then caches
 * the customer and the strings that onDraw reads. A touch inside a padded close-button area is
 * forwarded to the CloseButtonListener.
 */
package icg.android.sale.controls.CustomerInfoHorizontalControl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.basePopup.CloseButtonListener;
import icg.android.sale.basePopup.IHeader;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Contact;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

public class CustomerInfoHeader extends View implements IHeader {
	/**
	 * Values from the last setSize call; they stay 0 until it runs.
	 */
	protected int width, height;
	private String title;
	private TextPaint namePaint;

	private final int BUTTON_MARGIN = ScreenHelper.scale(27, 27);
	private Bitmap closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_gray);
	private Rect closeButtonBounds;
	/**
	 * A no-op default, so closeWindow can call onCloseButton without a null check. The empty
	 * anonymous body compiles only if onCloseButton has a default implementation in the interface.
	 */
	private CloseButtonListener listener = new CloseButtonListener() {
	};

	/**
	 * Scratch rectangles overwritten on every drawScaledImage call; being static, they are shared
	 * by all instances.
	 */
	private static Rect bitmapRect = new Rect();
	private static Rect targetBitmapRect = new Rect();
	private final int RECT_EDGE = ScreenHelper.scale(70, 70);
	private final RectF initialsRect = new RectF();
	private final Paint initialsRectPaint, circlePaint;
	private final TextPaint initialsPaint , smallTextPaint, customerOriginTextPaint;
	private Customer customer;
	private String birthDate;
	/**
	 * Horizontal reference for the second row. It is computed in setDataSource from the width
	 * current at that moment, not in setSize.
	 */
	private int halfWidth;
	private String originType;
	private String originShopName;
	private final Bitmap birthDayBitmap;

	public CustomerInfoHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialsRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		initialsRectPaint.setColor(0xFF9ABF58);
		initialsRectPaint.setStyle(Paint.Style.FILL);

		initialsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		initialsPaint.setTypeface(AppFont.PMedium38.typeface);
		initialsPaint.setTextAlign(Paint.Align.CENTER);
		initialsPaint.setTextSize(AppFont.PMedium38.size);
		initialsPaint.setColor(0xFFFFFFFF);

		smallTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		smallTextPaint.setTypeface(AppFont.PRegular13.typeface);
		smallTextPaint.setTextSize(AppFont.PRegular13.size);
		smallTextPaint.setColor(0xFF000000);

		customerOriginTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		customerOriginTextPaint.setTypeface(AppFont.PBold13.typeface);
		customerOriginTextPaint.setTextSize(AppFont.PBold13.size);
		customerOriginTextPaint.setColor(0xFF000000);

		circlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		birthDayBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_birth_gray);
	}

	public void setListener(CloseButtonListener listener) {
		// A null argument is replaced by a fresh no-op listener, so the listener field is never
		// null.
		this.listener = Objects.requireNonNullElse(listener, new CloseButtonListener() {
		});
	}

	public void setWhiteIcon(boolean whiteIcon) {
		if (whiteIcon)
			closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_white);
		else
			closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_gray);

		invalidate();
	}

	int buttonWidth = ScreenHelper.scale(30, 30);

	/**
	 * The drawn icon size changes right away, but closeButtonBounds, and with it the touch area,
	 * keep the width from the last setSize until setSize runs again.
	 */
	public void setCloseButtonWidth(int buttonWidth) {
		this.buttonWidth = buttonWidth;
		invalidate();
	}

	public static String getInitials(String fullName) {

		// Example: "  ana maria  lopez" trims and splits on whitespace runs into [ana, maria,
		// lopez], giving "am" (onDraw upper-cases first). A blank name splits into one empty
		// element, so the result is "".
		String[] parts = fullName.trim().split("\\s+");

		if (parts.length >= 2) {
			return "" + parts[0].charAt(0) + parts[1].charAt(0);
		} else if (parts.length == 1 && !parts[0].isEmpty()) {
			return "" + parts[0].charAt(0);
		}
		return "";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Reads closeButtonBounds, customer, birthDate and originType with no null checks, so
		// setSize and setDataSource must both have run before the first draw.
		drawScaledImage(canvas, closeImage, closeButtonBounds.left, closeButtonBounds.top, buttonWidth);

		canvas.drawRoundRect(initialsRect, ScreenHelper.scale(5), ScreenHelper.scale(5), initialsRectPaint);

		// Title baseline sits 30 scaled units below the initials box; the second row is another 30
		// lower.
		int heightLine = (int) initialsRect.bottom + ScreenHelper.scale(30);

		// The baseline is shifted 14 scaled units below the box center, so the centered capitals
		// sit roughly in the middle of the box.
		canvas.drawText(getInitials(customer.getName().toUpperCase()), initialsRect.centerX(),
				initialsRect.centerY() + ScreenHelper.scale(14), initialsPaint);

		if (title != null && !title.isEmpty())
			canvas.drawText(title, width / 2, heightLine, namePaint);

		heightLine = heightLine + ScreenHelper.scale(30);

		int centerAxisLeft = halfWidth;

		float centerCircleLeft = 0;

		// Four layouts, chosen by whether a birth date and an origin exist. birthDate is used only
		// as an emptiness test; the drawn date is formatted again from customer.getBirthDate().
		if (!birthDate.isEmpty()) {
			if(originType.isEmpty()) {
				// smallTextPaint is shared by every branch and by the final type-name draw, so
				// each branch sets its alignment; otherwise the previous frame's alignment would
				// carry over.
				smallTextPaint.setTextAlign(Paint.Align.LEFT);
				int leftBirthDay = halfWidth + ScreenHelper.scale(65);
				drawScaledImage(canvas, birthDayBitmap, leftBirthDay, heightLine - ScreenHelper.scale(13), ScreenHelper.scale(15));
				leftBirthDay += ScreenHelper.scale(20) + ScreenHelper.scale(5);
				canvas.drawText(DateUtils.getDateAsString12h(customer.getBirthDate()), leftBirthDay, heightLine,
						smallTextPaint);
				// centerAxisLeft becomes the x of the type dot; the type name is drawn 20 scaled
				// units to its right after the branches.
				centerAxisLeft = halfWidth - ScreenHelper.scale(150);
			}else{
				smallTextPaint.setTextAlign(Paint.Align.LEFT);
				int leftBirthDay = halfWidth - ScreenHelper.scale(50);
				drawScaledImage(canvas, birthDayBitmap, leftBirthDay, heightLine - ScreenHelper.scale(13), ScreenHelper.scale(15));
				leftBirthDay += ScreenHelper.scale(20) + ScreenHelper.scale(5);
				canvas.drawText(DateUtils.getDateAsString12h(customer.getBirthDate()), leftBirthDay, heightLine,
						smallTextPaint);
				// Origin texts use fixed offsets: the sign-up label starts 150 past the start of
				// the date text, the origin type 80 after that, and the shop name 90 further, all
				// scaled.
				int xAux = leftBirthDay + ScreenHelper.scale(150);
				canvas.drawText(MsgCloud.getMessage("CustomerSignUp"),xAux, heightLine,customerOriginTextPaint);
				xAux += ScreenHelper.scale(80);
				canvas.drawText(originType, xAux,heightLine,smallTextPaint);
				// Whether to draw the shop name is tested on the customer's current value, while
				// the text drawn is the originShopName cached in setDataSource.
				if(!customer.getOriginShopName().isEmpty()){
					xAux += ScreenHelper.scale(90);
					canvas.drawText(originShopName,xAux, heightLine,smallTextPaint);
				}
				centerAxisLeft = halfWidth - ScreenHelper.scale(225);
			}
			centerCircleLeft = centerAxisLeft;
		} else {
			if(originType.isEmpty()) {
				// With neither birthday nor origin, the name is centered. Example: with axis A and
				// a name 100 px wide, the dot lands at A-50 and the centered text, drawn at A+20,
				// spans A-30 to A+70.
				smallTextPaint.setTextAlign(Paint.Align.CENTER);
				centerAxisLeft = halfWidth - ScreenHelper.scale(10);
				centerCircleLeft = centerAxisLeft - (smallTextPaint.measureText(customer.getCustomerType().name) / 2);
			}else{
				smallTextPaint.setTextAlign(Paint.Align.LEFT);
				int xAux = halfWidth + ScreenHelper.scale(30);
				canvas.drawText(MsgCloud.getMessage("CustomerSignUp"),xAux, heightLine,customerOriginTextPaint);
				xAux += ScreenHelper.scale(80);
				canvas.drawText(originType,xAux, heightLine,smallTextPaint);
				if(!customer.getOriginShopName().isEmpty()){
					xAux += ScreenHelper.scale(90);
					canvas.drawText(originShopName,xAux, heightLine,smallTextPaint);
				}
				centerAxisLeft = halfWidth - ScreenHelper.scale(110);
				centerCircleLeft =  centerAxisLeft;
			}
		}

		// The type color string is parsed on every draw; Color.parseColor throws
		// IllegalArgumentException for a string it cannot parse.
		circlePaint.setColor(Color.parseColor(customer.getCustomerType().color));
		canvas.drawCircle(centerCircleLeft, heightLine - ScreenHelper.scale(5), ScreenHelper.scale(7), circlePaint);

		centerAxisLeft = centerAxisLeft + ScreenHelper.scale(20);

		canvas.drawText(customer.getCustomerType().name, centerAxisLeft, heightLine, smallTextPaint);

	}

	/**
	 * Fits the bitmap to the given width and keeps its aspect ratio with integer math. Example: a
	 * 60x40 bitmap at width 30 gets height 30*40/60 = 20, drawn from (x, y) with no paint.
	 */
	public static void drawScaledImage(Canvas canvas, Bitmap targetBitmap, int x, int y, int width) {

		int iBTargetHeight = targetBitmap.getHeight();
		int iBTargetWidth = targetBitmap.getWidth();
		int targetHeight = width * iBTargetHeight / iBTargetWidth;

		targetBitmapRect.set(x, y, width + x, targetHeight + y);
		bitmapRect.set(0, 0, targetBitmap.getWidth(), targetBitmap.getHeight());
		canvas.drawBitmap(targetBitmap, bitmapRect, targetBitmapRect, null);

	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		setLayoutParams(
				new RelativeLayout.LayoutParams(width, height));

		// The close button is a buttonWidth square inset BUTTON_MARGIN from the top and right
		// edges, so its right edge is width - BUTTON_MARGIN.
		closeButtonBounds = new Rect(width - buttonWidth - BUTTON_MARGIN, BUTTON_MARGIN,
				width - buttonWidth - BUTTON_MARGIN + buttonWidth, BUTTON_MARGIN + buttonWidth);

		invalidate();
		// getParent() is dereferenced, so setSize requires the view to already have a parent.
		getParent().requestLayout();

		// Cuadro de las AI

		initialsRect.left = width / 2 - RECT_EDGE / 2;
		// The initials box is a RECT_EDGE square centered on width/2 and top-aligned with the
		// close button; onDraw places the title and second row relative to its bottom.
		initialsRect.top = BUTTON_MARGIN;
		initialsRect.right = initialsRect.left + RECT_EDGE;
		initialsRect.bottom = initialsRect.top + RECT_EDGE;

	}

	private boolean closeButton(float x, float y) {
		// The hit area is the button bounds widened by 10 scaled units on every side, making the
		// small icon easier to tap.
		return (x >= closeButtonBounds.left - ScreenHelper.scale(10) && x <= closeButtonBounds.right + ScreenHelper.scale(10)
				&& y >= closeButtonBounds.top - ScreenHelper.scale(10) && y <= closeButtonBounds.bottom + ScreenHelper.scale(10));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (closeButton(event.getX(), event.getY()))
				closeWindow();
		}

		// Every event is consumed so the view keeps receiving the gesture; only ACTION_DOWN inside
		// the hit area closes the window.
		return true;
	}

	private void closeWindow() {
		listener.onCloseButton();
	}

	@Override
	public void setTitle(String title, int height, int color, int textSize) {
		this.title = title;

		namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		namePaint.setTypeface(AppFont.PBold31.typeface);
		namePaint.setTextAlign(Paint.Align.CENTER);
		// A textSize of 0 falls back to the default size of the bold font.
		namePaint.setTextSize(textSize == 0 ? AppFont.PBold31.size : textSize);
		namePaint.setColor(color);

		invalidate();
	}

	@Override
	public void setDataSource(Object data) {
		// data must be a Customer, or the cast throws ClassCastException. halfWidth is taken from
		// the current width, so setSize has to run before this.
		customer = (Customer) data;
		setTitle(customer.getName(), ScreenHelper.scale(27, 27), 0xFF585858, ScreenHelper.scale(25, 22));
		birthDate = DateUtils.getDateAsString12h(customer.getBirthDate());
		originType = Contact.getOriginTypeName(customer.getOriginTypeId());
		originShopName = customer.getOriginShopName();
		halfWidth = width / 2;
		invalidate();
	}
}
