/*
 * Draws a full-screen modal dialog over a translucent dim layer and reports which button or close
 * area the user taps. The dialog has a nine-patch background, an optional alert icon, a title, a
 * wrapped and scrollable message, an optional close icon and one to three option buttons. The show
 * and showQuery overloads fill shared state (title, message, option1..3, messageId, isQuery,
 * canClose) and then call show(). show() runs setDialogMode, which sizes and centers dialogBounds
 * and rebuilds the close and button rectangles that both onDraw and onTouchEvent read. drawMessage
 * clamps the scroll offset that drags in onTouchEvent change, and a release over a hit area hides
 * the view and calls sendResult.
 */
package icg.android.controls.messageBox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.style.Style;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

public class MessageBox extends View {			
	//CONSTANTS
	public final static int STYLE_LIGHT = 1;
	public final static int STYLE_DARK = 2;
	
	/**
	 * Button color codes kept in MessageOption.color; getButtonFromColor maps COLOR_TRANSPARENT to
	 * the transparent bitmap and every other value, including the ARGB colorGray the show methods
	 * store, to the gray bitmap.
	 */
	public final static int COLOR_TRANSPARENT = 1;
	public final static int COLOR_GRAY = 2;
	/**
	 * In light style, any option with this code switches the caption color of every button to
	 * colorGray, because all captions share one paint.
	 */
	public final static int COLOR_WHITE = 4; //only for the text
	
	/**
	 * Unscaled widths: buttonWidth is used in horizontal layout and largeButtonWidth otherwise,
	 * both for the button bitmaps and for the option bounds.
	 */
	private final int buttonWidth = 180;
	private final int largeButtonWidth = 235;
	
	//MEMBERS
	private String title = ""; //for hide, show with no title
	private String message = ""; //for hide, show with argument message
	
	private final int lightColorGray = 0xFF4F4543;
	/**
	 * Default color stored for options by most show overloads, and the caption color for
	 * COLOR_WHITE options in light style.
	 */
	private final int colorGray = 0xFF4D4B4C;
	
	/**
	 * 30-unit close icon for horizontal layout; the 50-unit one below is used otherwise (see
	 * getButtonClose).
	 */
	private final Bitmap buttonClose;
	private final Bitmap largeButtonClose;
	
    	
	// Bitmap
	// scaled
	private final Bitmap alertIcon;
	
	/**
	 * Each button image is decoded once and scaled to two sizes: 180x60 units for horizontal
	 * layout and 235x90 units otherwise.
	 */
	private final Bitmap transparentButton, grayButton;
	private final Bitmap largeTransparentButton, largeGrayButton;
		
	private int style;

	// Paint
	private final TextPaint titleTextPaint;
	private final TextPaint messageTextPaint;
	private final Paint paintButton;

	/**
	 * Only picks the message text size in getMessageTextSize (23 or 21 units); the message itself
	 * is always laid out centered.
	 */
	private boolean isMessageCentered = true;	
	/**
	 * When true, the close icon is drawn and taps in buttonCloseBounds are accepted.
	 */
	private boolean canClose = false;
	
	/**
	 * Hit area of the close icon; onDraw paints the icon 15 scaled units inside its top-left
	 * corner.
	 */
	private RectF buttonCloseBounds;
	/**
	 * Rebuilt by updateOptionButtonsLayout and used both for drawing and for hit-testing; only the
	 * rectangles whose option is non-null are current, and onTouchEvent checks the option before
	 * its bounds.
	 */
	private RectF option1Bounds, option2Bounds, option3Bounds;
	
	/**
	 * left, top and right are the dialog edges in view coordinates, set by setDialogMode; width
	 * and height are the view size given to setSize.
	 */
	private int left, top, right, height, width;
	private Rect dialogBounds = new Rect();
	/**
	 * Replaced by setStyle, so the drawable loaded in the constructor is immediately swapped by
	 * setStyle(STYLE_DARK).
	 */
	private NinePatchDrawable background;
	/**
	 * True after a showQuery overload; it makes onTouchEvent report option ids instead of the
	 * message-type result.
	 */
	private boolean isQuery = false;
	/**
	 * Id passed to the listener; the show(id, ...) overloads set it, while showQuery resets it to
	 * 0 so that sendResult substitutes the chosen option id.
	 */
	private int messageId;			
	private OnMessageBoxEventListener listener;
	
	/**
	 * One button: the caption drawn on it, the id reported when it is tapped, and a color code for
	 * getButtonFromColor.
	 */
	private static class MessageOption {
		public String caption;
		public int id;
		public int color;
	}
	
	/**
	 * Every show overload sets option1; option2 and option3 stay null unless a query overload sets
	 * them. Layout and drawing branch on how many are filled, in the order 1, 2, 3.
	 */
	private MessageOption option1, option2, option3;			
		
	/**
	 * Decodes and scales all bitmaps once and sets up the paints, then starts invisible at
	 * full-screen size. style is still 0 when setSize runs, so setDialogMode matches neither style
	 * branch and leaves a zero-size dialogBounds at the screen center; the real size is computed
	 * when show() runs setDialogMode again.
	 */
	public MessageBox(Context context, AttributeSet attrs) {		
		super(context, attrs);
				
		Bitmap closeImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
		buttonClose = Bitmap.createScaledBitmap(closeImage, ScreenHelper.getScaled(30), ScreenHelper.getScaled(30), true);
		
		Bitmap largeCloseImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_large_close);
		largeButtonClose = Bitmap.createScaledBitmap(largeCloseImage, ScreenHelper.getScaled(50), ScreenHelper.getScaled(50), true);
		
		background = (NinePatchDrawable) ContextCompat.getDrawable(context, R.drawable.messagebox);						
		
		// buttons
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_transparent);
		transparentButton = Bitmap.createScaledBitmap(b, ScreenHelper.getScaled(buttonWidth), ScreenHelper.getScaled(60), true);
		largeTransparentButton = Bitmap.createScaledBitmap(b, ScreenHelper.getScaled(largeButtonWidth), ScreenHelper.getScaled(90), true);
				
		b = BitmapFactory.decodeResource(context.getResources(), R.drawable.btn_gray_);
		grayButton = Bitmap.createScaledBitmap(b, ScreenHelper.getScaled(buttonWidth), ScreenHelper.getScaled(60), true);
		largeGrayButton = Bitmap.createScaledBitmap(b, ScreenHelper.getScaled(largeButtonWidth), ScreenHelper.getScaled(90), true);		
				
		// alert icon
		Bitmap alertImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.exclamation);
		int iconWidth = ScreenHelper.isHorizontal ? alertImage.getWidth() * 2 : alertImage.getWidth() * 4;
		int iconHeight = ScreenHelper.isHorizontal ? alertImage.getHeight() * 2 : alertImage.getHeight() * 4;
		alertIcon = Bitmap.createScaledBitmap(alertImage, iconWidth, iconHeight, false);		
				
		titleTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		titleTextPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
		titleTextPaint.setColor(0xFFFFFFFF);
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		
		messageTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		messageTextPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());		
		messageTextPaint.setFlags(messageTextPaint.getFlags() | TextPaint.SUBPIXEL_TEXT_FLAG);
		messageTextPaint.setColor(0xFFD0D0D0);
		messageTextPaint.setTextAlign(Paint.Align.LEFT);				
		// Provisional size of 19 units plus 0 (horizontal) or 8 (otherwise); every show overload
		// overwrites it via getMessageTextSize.
		messageTextPaint.setTextSize(ScreenHelper.getScaled(19 + getExtraTextSize()));
		
		// Hidden until a show call.
		setVisibility(INVISIBLE);

		setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
		setStyle(STYLE_DARK);
		
		paintButton = new Paint();
		paintButton.setAntiAlias(true);
	}
		
	/**
	 * Only swaps the background and redraws; dialog size depends on style but is not recomputed
	 * here, so it changes on the next show() or setSize.
	 */
	public void setStyle(int style) {
		this.style = style;
		
		if (style == STYLE_LIGHT)
			background = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.messageboxlight);
		else
			background = (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.messagebox);
		
		invalidate();		
	}
	
	public void setOnMessageBoxEventListener(OnMessageBoxEventListener listener) {
		this.listener = listener;
	}
					
	//////////////////////////////////////		        	
	// SHOW ZONE
	//////////////////////////////////////		
		
	public void show(String title, String message) {		
		// Plain message: a single Accept button whose caption comes from MsgCloud, no reported id,
		// and the close icon enabled. The id and close flag can be changed by the overloads below
		// after this call.
		messageId = 0;
		option1 = new MessageOption();
		option1.id = 0;
		option1.caption = MsgCloud.getMessage("Accept");
		option1.color = colorGray;
		option2 = null;
		option3 = null;
		
		isQuery = false;
		this.title = title;
		this.message = message;
								
		// short messages are centered
		isMessageCentered = (message == null || message.length() < 150);
		
		// Null messages and messages under 150 characters get the larger size; e.g. 120 characters
		// gives 23 plus the extra units, 200 characters gives 21 plus the extra units.
		messageTextPaint.setTextSize(getMessageTextSize());						
		canClose = true;
		
		// show() runs setDialogMode with the new message, so the dialog size follows its length;
		// bringToFront then raises the view over its siblings.
		show();
		bringToFront();
	}
	
	public void show(int id, String title, String message) {		
		// The delegate resets messageId to 0, so the id is assigned afterwards; a nonzero id makes
		// taps on Accept or close report to the listener.
		show(title, message);		
		this.messageId = id;
	}
	
	public void show(int id, String title, String message, boolean canClose) {		
		// The delegate forces canClose to true, so the caller's value is applied afterwards.
		show(id, title, message);
		this.canClose = canClose;				
	}
		
	public void showQuery(String title, String message, int messageId, String button1Caption, int button1Color, int button2Id, String button2Caption, int button2Color) {
		// Two-button query with the close icon enabled.
		showQuery(title, message, messageId, button1Caption, button1Color, button2Id, button2Caption, button2Color, true);				
	}
	
	public void showQuery(String title, String message, int messageId, String button1Caption) {
		// One-button query: the text size is always the centered one whatever the length, and
		// canClose is left as the previous call set it.
		this.messageId = 0;
		
		isMessageCentered = true;		
		messageTextPaint.setTextSize(getMessageTextSize());
		
		this.title = title;
		this.message = message;					
		
		this.option1 = new MessageOption();
		this.option1.id = messageId;
		this.option1.caption = button1Caption;
		this.option1.color = colorGray;
		option2 = null;
		option3 = null;
		isQuery = true;	
		
		show();
		bringToFront();						
	}
	
	/**
	 * Two buttons with caller-chosen colors; the messageId argument becomes option1's id, while
	 * the field is reset to 0 so sendResult reports the tapped option's id.
	 */
	public void showQuery(String title, String message, int messageId, String button1Caption, int button1Color, int button2Id, String button2Caption, int button2Color, boolean canClose) {
		
		//9 arguments
		
		this.messageId = 0;
		
		// Same 150-character rule as the plain message.
		isMessageCentered = (message == null || message.length() < 150);		
		messageTextPaint.setTextSize(getMessageTextSize());
		
		this.title = title;
		this.message = message;					
		
		option1 = new MessageOption();
		option1.id = messageId;
		option1.caption = button1Caption;
		option1.color = button1Color;

		option2 = new MessageOption();
		option2.id = button2Id;
		option2.caption = button2Caption;
		option2.color = button2Color;
		
		option3 = null;
				
		isQuery = true;	
		this.canClose = canClose;
		
		show();
		bringToFront();				
	}
	
	/**
	 * Three gray buttons, each with its own id.
	 */
	public void showQuery(String title, String message, int button1Id, String button1Caption, int button2Id, String button2Caption, int button3Id, String button3Caption, boolean canClose) {
		this.messageId = 0;
		
		isMessageCentered = (message == null || message.length() < 150);		
		messageTextPaint.setTextSize(getMessageTextSize());
		
		this.title = title;
		this.message = message;					
		
		option1 = new MessageOption();
		option1.id = button1Id;
		option1.caption = button1Caption;
		option1.color = colorGray;

		option2 = new MessageOption();
		option2.id = button2Id;
		option2.caption = button2Caption;
		option2.color = colorGray;
		
		option3 = new MessageOption();
		option3.id = button3Id;
		option3.caption = button3Caption;
		option3.color = colorGray;
				
		isQuery = true;	
		this.canClose = canClose;
		
		show();
		bringToFront();		
	}
			
	public void show() {
		// The dialog rectangle and all hit areas must be recomputed before the view becomes
		// visible.
		setDialogMode();
		// Setting INVISIBLE first forces a real visibility change even when the view is already
		// shown, so it is redrawn with the new content. scrollOffsetY is kept from earlier
		// messages and is only clamped in drawMessage.
		setVisibility(INVISIBLE);
		setVisibility(VISIBLE);
	}
	
	public void hide() {
		setVisibility(INVISIBLE);
	}
			
	/**
	 * Stores the view size reported by onMeasure and recomputes the centered dialog for it.
	 */
	public void setSize(int width, int height) {				
		this.width = width;
		this.height = height;		
				
		setMeasuredDimension(width, height);
		setDialogMode();		
	}		
	
    /**
     * Close hit box at the dialog's top-right: 65 scaled units wide in horizontal layout, 90
     * otherwise, 60 tall. setDialogMode calls updateBoundsLayout right after this and replaces the
     * rectangle.
     */
    private void updateCloseBoundsLayout() {
    	if (ScreenHelper.isHorizontal) {
            buttonCloseBounds = new RectF(
                    right - ScreenHelper.getScaled(75),
                    top + ScreenHelper.getScaled(15),
                    right - ScreenHelper.getScaled(10),
                    top + ScreenHelper.getScaled(75)
            );
        } else {
            buttonCloseBounds = new RectF(
                    right - ScreenHelper.getScaled(100),
                    top + ScreenHelper.getScaled(15),
                    right - ScreenHelper.getScaled(10),
                    top + ScreenHelper.getScaled(75)
            );
        }
    }

    /**
     * Right-to-left languages get the close area at the dialog's top-left, others at the
     * top-right.
     */
    private void updateBoundsLayout() {
        if (LanguageUtils.isRightToLeftLanguage()) {
            setBoundsLayoutRightToLeft();
        } else {
            setBoundsLayoutLeftToRight();
        }
    }

    /**
     * Top-right box 15 to 75 units below the top; 65 units wide in horizontal layout (75 minus 10)
     * and 105 otherwise (115 minus 10).
     */
    private void setBoundsLayoutLeftToRight() {
        if (ScreenHelper.isHorizontal) {
            buttonCloseBounds = new RectF(
                    right - ScreenHelper.getScaled(75),
                    top + ScreenHelper.getScaled(15),
                    right - ScreenHelper.getScaled(10),
                    top + ScreenHelper.getScaled(75)
            );
        } else {
            buttonCloseBounds = new RectF(
                    right - ScreenHelper.getScaled(115),
                    top + ScreenHelper.getScaled(15),
                    right - ScreenHelper.getScaled(10),
                    top + ScreenHelper.getScaled(75)
            );
        }
    }

    /**
     * Mirror of the left-to-right box, measured from the dialog's left edge.
     */
    private void setBoundsLayoutRightToLeft() {
        if (ScreenHelper.isHorizontal) {
            buttonCloseBounds = new RectF(
                    left + ScreenHelper.getScaled(10),
                    top + ScreenHelper.getScaled(15),
                    left + ScreenHelper.getScaled(75),
                    top + ScreenHelper.getScaled(75)
            );
        } else {
            buttonCloseBounds = new RectF(
                    left + ScreenHelper.getScaled(10),
                    top + ScreenHelper.getScaled(15),
                    left + ScreenHelper.getScaled(115),
                    top + ScreenHelper.getScaled(75)
            );
        }
    }

	/**
	 * rectMidX is half the dialog width, added to dialogBounds.left to get the center line, and
	 * buttonBound is half a button width. The branch depends on how many options are set, and rows
	 * sit at fixed offsets above the dialog bottom.
	 */
	private void updateOptionButtonsLayout() {
		float rectMidX = dialogBounds.width() / 2f;
		float buttonBound = (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(buttonWidth) : ScreenHelper.getScaled(largeButtonWidth)) / 2f;
		
		if (option1 != null && option2 != null && option3 != null) {
			// A row of three: the middle button is centered and the outer ones are 5 units away.
			// E.g. with buttonBound 90 and margin 5, option1 spans mid-275..mid-95, option2
			// mid-90..mid+90, and option3 mid+95..mid+275.
			if (ScreenHelper.isHorizontal) {
                int margin = ScreenHelper.getScaled(5);
				option1Bounds = new RectF(
                        dialogBounds.left + rectMidX - 3 * buttonBound - margin,
                        dialogBounds.bottom - ScreenHelper.getScaled(112),
                        dialogBounds.left + rectMidX - buttonBound - margin,
                        dialogBounds.bottom - ScreenHelper.getScaled(47)
                );
				option2Bounds = new RectF(
                        dialogBounds.left + rectMidX - buttonBound,
                        dialogBounds.bottom - ScreenHelper.getScaled(112),
                        dialogBounds.left + rectMidX + buttonBound,
                        dialogBounds.bottom - ScreenHelper.getScaled(47)
                );
				option3Bounds = new RectF(
                        dialogBounds.left + rectMidX + buttonBound + margin,
                        dialogBounds.bottom - ScreenHelper.getScaled(112),
                        dialogBounds.left + rectMidX + 3 * buttonBound + margin,
                        dialogBounds.bottom - ScreenHelper.getScaled(47)
                );
			} else {
                // Non-horizontal: option1 sits against the left edge, option3 against the right
                // edge, and option2 is centered; each is 2 * buttonBound wide.
                int margin = ScreenHelper.getScaled(5);
				option1Bounds = new RectF(
                        dialogBounds.left + margin, dialogBounds.bottom - ScreenHelper.getScaled(125),
                        dialogBounds.left + margin + 2 * buttonBound, dialogBounds.bottom - ScreenHelper.getScaled(35)
                );
				option2Bounds = new RectF(dialogBounds.left + rectMidX - buttonBound,
						dialogBounds.bottom - ScreenHelper.getScaled(125),
                        dialogBounds.left + rectMidX + buttonBound, dialogBounds.bottom - ScreenHelper.getScaled(35)
                );
				option3Bounds = new RectF(dialogBounds.right - margin - 2 * buttonBound,
						dialogBounds.bottom - ScreenHelper.getScaled(125),
                        dialogBounds.right - margin, dialogBounds.bottom - ScreenHelper.getScaled(35)
                );
			}			
		} else if (option1 != null && option2 != null) {
            // Two buttons keep a gap of twice this margin (40 units) across the center line; the
            // horizontal case uses a fixed 180-unit width.
            float externalMargin = ScreenHelper.getScaled(20);
			if (ScreenHelper.isHorizontal) {
				option1Bounds = new RectF(
                        dialogBounds.left + rectMidX - ScreenHelper.getScaled(180) - externalMargin,
						dialogBounds.bottom - ScreenHelper.getScaled(90),
                        dialogBounds.left + rectMidX - externalMargin, dialogBounds.bottom - ScreenHelper.getScaled(40)
                );
				option2Bounds = new RectF(
                        dialogBounds.left + rectMidX + externalMargin,
						dialogBounds.bottom - ScreenHelper.getScaled(90),
                        dialogBounds.left + rectMidX + ScreenHelper.getScaled(180) + externalMargin, dialogBounds.bottom - ScreenHelper.getScaled(40)
                );
			} else {
				option1Bounds = new RectF(dialogBounds.left + rectMidX - ScreenHelper.getScaled(largeButtonWidth) - externalMargin,
						dialogBounds.bottom - ScreenHelper.getScaled(125),
                        dialogBounds.left + rectMidX - externalMargin,
						dialogBounds.bottom - ScreenHelper.getScaled(35)
                );

				option2Bounds = new RectF(dialogBounds.left + rectMidX + externalMargin,
						dialogBounds.bottom - ScreenHelper.getScaled(125), dialogBounds.left + rectMidX + externalMargin + ScreenHelper.getScaled(largeButtonWidth), dialogBounds.bottom - ScreenHelper.getScaled(35));
			}
			
		} else if (option1 != null) {
			// A single button is centered on the dialog's center line.
			if (ScreenHelper.isHorizontal) {
				option1Bounds = new RectF(
                        dialogBounds.left + rectMidX - buttonBound,
						dialogBounds.bottom - ScreenHelper.getScaled(92),
                        dialogBounds.left + rectMidX + buttonBound,
						dialogBounds.bottom - ScreenHelper.getScaled(47)
                );
			} else {
				option1Bounds = new RectF(dialogBounds.left + rectMidX - buttonBound,
						dialogBounds.bottom - ScreenHelper.getScaled(125),
                        dialogBounds.left + rectMidX + buttonBound, dialogBounds.bottom - ScreenHelper.getScaled(35));
			}
		}				
	}
	
	/**
	 * Ignores the parent's measure specs and always reports the size last given to setSize.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
			
	@Override
	public void onDraw(Canvas canvas) {
		//draw dialog background
		canvas.drawColor(0x45000000);
		if (dialogBounds != null) {
			background.setBounds(dialogBounds);
			background.draw(canvas);
		}

		// 1 is STYLE_LIGHT, so only the light style shows the alert icon.
		if (style == 1) {
			drawIcon(canvas);
		}

		drawTitle(canvas);
		drawMessage(canvas);

		//close button
		if (canClose) {
			// Offset 15 units into the hit box so the icon sits inside the touch area.
			DrawBitmapHelper.drawBitmap(canvas, getButtonClose(), (int) buttonCloseBounds.left + ScreenHelper.getScaled(15), (int) buttonCloseBounds.top + ScreenHelper.getScaled(15), null);
		}

		drawOptions(canvas);
	}
				
	private void drawIcon(Canvas canvas) {
		// alert icon
		Bitmap icon = alertIcon;
		// Centered on the view width; since the dialog is centered in the view, this is also the
		// dialog's center.
		int iconLeft = (width / 2) - (icon.getScaledWidth(canvas) / 2);
		int iconTop = ScreenHelper.isHorizontal ? (int) (dialogBounds.top + dialogBounds.height() * 0.05) : (int) (dialogBounds.top + dialogBounds.height() * 0.15);
		DrawBitmapHelper.drawBitmap(canvas, icon, iconLeft, iconTop, paintButton);
	}

	/**
	 * Dark style: left-aligned 50 units in from the left edge, or right-aligned from the right
	 * edge in right-to-left languages. The baseline is 75 units below the top (60 in horizontal
	 * layout). Light style overrides this to a centered title in darker text.
	 */
	private void drawTitle(Canvas canvas) {
		if (title != null && !title.isEmpty()) {
			// title 
			Paint.Align titleAlign = LanguageUtils.isRightToLeftLanguage() ? Paint.Align.RIGHT : Paint.Align.LEFT;
			int titleTextSize = ScreenHelper.getScaled(22 + getExtraTextSize());
			int titleLeft = LanguageUtils.isRightToLeftLanguage()
					? dialogBounds.right - ScreenHelper.getScaled(50)
					: dialogBounds.left + ScreenHelper.getScaled(50);
			int titleTop = dialogBounds.top + ScreenHelper.getScaled(75);
			if (ScreenHelper.isHorizontal) titleTop = dialogBounds.top + ScreenHelper.getScaled(60);

			int textColor = 0xFFDDDDDD;

			if (style == STYLE_LIGHT) {
				// title
				titleAlign = Paint.Align.CENTER;
				titleTextSize = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(30) : Style.getFontSize(48);
				titleLeft = width / 2;
				titleTop = dialogBounds.top + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 60);
				// text
				textColor = 0xFF4F4543;
			}

			titleTextPaint.setColor(textColor);
			titleTextPaint.setTextAlign(titleAlign);
			titleTextPaint.setTextSize(titleTextSize);

			canvas.drawText(title, titleLeft, titleTop, titleTextPaint);
		}
	}

    /**
     * messageBounds supplies only the vertical band for the text; the wrap width comes from the
     * dialog width minus 45 units of padding per side. E.g. a 600 px dialog at 45 px padding wraps
     * at 510 px.
     */
    private void drawMessage(Canvas canvas) {
		// message ZONE
		if (message == null) return;

		Rect messageBounds;

		if (style == STYLE_DARK) {
			messageTextPaint.setColor(0xFFD0D0D0);
			if (ScreenHelper.isHorizontal) {
				int topMargin = ScreenHelper.getScaled(100);
				int bottomMargin = ScreenHelper.getScaled(120);
				messageBounds = new Rect(
				        dialogBounds.left + ScreenHelper.getScaled(50),
						dialogBounds.top + topMargin,
				        dialogBounds.right - ScreenHelper.getScaled(50),
						dialogBounds.bottom - bottomMargin
                );
			} else {
				// The smaller 70-unit top margin applies only when the title is non-null and
				// empty; a null title still gets 110.
				int topMargin = (title != null && title.isEmpty()) ? ScreenHelper.getScaled(70) : ScreenHelper.getScaled(110);
				int bottomMargin = ScreenHelper.getScaled(160);
				messageBounds = new Rect(
				        dialogBounds.left + ScreenHelper.getScaled(70),
						dialogBounds.top + topMargin,
				        dialogBounds.right - ScreenHelper.getScaled(70),
						dialogBounds.bottom - bottomMargin
                );
			}
		} else { // LIGHT style
			messageTextPaint.setColor(0xFF4F4543);
			// Light style overrides the size set by getMessageTextSize on every draw.
			messageTextPaint.setTextSize(ScreenHelper.isHorizontal ? ScreenHelper.getScaled(25) : Style.getFontSize(45));

			messageBounds = new Rect(
			        dialogBounds.left + ScreenHelper.getScaled(80),
					ScreenHelper.isHorizontal ? dialogBounds.top + (int) (dialogBounds.height() * 0.34) : dialogBounds.top + ScreenHelper.getScaled(80),
					dialogBounds.right - ScreenHelper.getScaled(80),
					ScreenHelper.isHorizontal ? dialogBounds.bottom - (int) (dialogBounds.height() * 0.27) : dialogBounds.bottom - ScreenHelper.getScaled(50)
			);
		}

		// margen horizontal (ninepatch)
		int padding = ScreenHelper.getScaled(45);
		int safeWidth = (dialogBounds.right - padding) - (dialogBounds.left + padding);

		// Text is always centered per line, whatever isMessageCentered says.
		StaticLayout layout = new StaticLayout(
				message,
				messageTextPaint,
				safeWidth,
				Layout.Alignment.ALIGN_CENTER,
				1.0f,
				0f,
				false
		);

		int contentHeight = layout.getHeight();
		int availableHeight = messageBounds.height();

		// SCROLL REAL
		maxScrollY = Math.max(0, contentHeight - availableHeight);
		if (scrollOffsetY < 0) scrollOffsetY = 0;
		if (scrollOffsetY > maxScrollY) scrollOffsetY = maxScrollY;

		// CENTRADO VERTICAL SOLO SI CABE
		int verticalOffset = 0;
		// Text that fits is centered vertically: 200 px in a 300 px band starts 50 px down.
		// Overflowing text starts at the top and scrolls.
		if (contentHeight < availableHeight) {
			verticalOffset = (availableHeight - contentHeight) / 2;
		}

		// Clips to the wrap width and the band so scrolled lines cannot spill over the title or
		// buttons; restore undoes both the clip and the translation.
		canvas.save();

		// clip seguro (solo texto dentro del ninepatch)
		canvas.clipRect(
				dialogBounds.left + padding,
				messageBounds.top,
				dialogBounds.left + padding + layout.getWidth(),
				messageBounds.bottom
		);

		// Moving the origin up by scrollOffsetY reveals later lines.
		canvas.translate(dialogBounds.left + padding, messageBounds.top + verticalOffset - scrollOffsetY);

		layout.draw(canvas);

		canvas.restore();
	}

	
	// Internal use for the dialog. This is not the customer response
	private void setDialogMode() {
		// Length divided by the screen scale below 182 counts as short; e.g. at scale 1 a
		// 181-character message is short and a 182-character one is long.
		boolean isMessageShort = message == null || (message.length() / ScreenHelper.getScale()) < 182;
				
		int sourceWidth = 0, sourceHeight = 0;
		
		// Dialog size table in unscaled units, by style, orientation and, for dark style only,
		// message length; an unknown style leaves the size at 0.
		if (style == STYLE_DARK) {
			if (isMessageShort == true) {
				if (ScreenHelper.isHorizontal) {
					sourceWidth = ScreenHelper.getScaled(600);
					sourceHeight = ScreenHelper.getScaled(350);
				} else {
					sourceWidth = ScreenHelper.getScaled(700);
					sourceHeight = ScreenHelper.getScaled(470);
				}
			} else {
				if (ScreenHelper.isHorizontal) {
					sourceWidth = ScreenHelper.getScaled(750);
					sourceHeight = ScreenHelper.getScaled(400);
				} else {
					sourceWidth = ScreenHelper.getScaled(700);
					sourceHeight = ScreenHelper.getScaled(800);
				}
			}
		} else if (style == STYLE_LIGHT) {
			if (ScreenHelper.isHorizontal) {
				sourceWidth = ScreenHelper.getScaled(650);
				sourceHeight = ScreenHelper.getScaled(350);				
			} else {
				sourceWidth = ScreenHelper.getScaled(750);
				sourceHeight = ScreenHelper.getScaled(650);				
			}
		}
						
		// Centers the dialog in the view using integer halves.
		left = (width / 2) - (sourceWidth / 2);
		top = (height / 2) - (sourceHeight / 2);
		right = left + sourceWidth;				
		
		dialogBounds = new Rect(left, top, right, top + sourceHeight);
		
		// Runs after left, top, right and dialogBounds are set, because all three layouts are
		// computed from them.
		updateCloseBoundsLayout();
		updateBoundsLayout();
		updateOptionButtonsLayout();			
	}
				
	private Bitmap getButtonFromColor(int color) {
		if (color == COLOR_TRANSPARENT) {
			return ScreenHelper.isHorizontal ? transparentButton : largeTransparentButton;
		} else {
			return ScreenHelper.isHorizontal ? grayButton : largeGrayButton;
		}
	}		
            	
	/**
	 * Expects option1 to be non-null, which every show overload ensures. Caption size is 18, 20 or
	 * 22 units plus the extra units for three, two or one buttons.
	 */
	private void drawOptions(Canvas canvas) {
		// max 3 buttons
        int y = 0;
		if (option1 != null && option2 != null && option3 != null) {
			y = 18;
		} else if (option1 != null && option2 != null) {
			y = 20;
		} else if (option1 != null) {
			y = 22;
		}
		   
		titleTextPaint.setTextSize(ScreenHelper.getScaled(y + getExtraTextSize()));
		titleTextPaint.setColor(0xFFFFFFFF);
		titleTextPaint.setTextAlign(Paint.Align.LEFT);
		
		// The last matching check sets the color, and it applies to all captions because they
		// share titleTextPaint.
		if (style == STYLE_LIGHT) {
			if (option1.color == COLOR_WHITE) {
				titleTextPaint.setColor(colorGray);
			}
			if (option2 != null && option2.color == COLOR_WHITE) {
				titleTextPaint.setColor(colorGray);
			}
			if (option3 != null && option3.color == COLOR_WHITE) {
				titleTextPaint.setColor(colorGray);
			}
		}
				
		DrawBitmapHelper.drawBitmap(canvas, getButtonFromColor(option1.color), (int) option1Bounds.left, (int) option1Bounds.top, null);
		
		if (option2 != null) {
			DrawBitmapHelper.drawBitmap(canvas, getButtonFromColor(option2.color), (int) option2Bounds.left, (int) option2Bounds.top, null);
		}
		
		if (option3 != null) {
			DrawBitmapHelper.drawBitmap(canvas, getButtonFromColor(option3.color), (int) option3Bounds.left, (int) option3Bounds.top, null);
		}								
			
		canvas.save();
		canvas.clipRect(option1Bounds);				
		// Each caption wraps to its button's width and is centered horizontally; the vertical
		// position is a fixed offset from the button top.
		StaticLayout layout = new StaticLayout(option1.caption, titleTextPaint, (int) option1Bounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
		// Captions that wrap to more than one line are raised by this amount so two lines fit the
		// button.
		int dy = ScreenHelper.getScaled(12);

        // y is reused as the caption's vertical offset in unscaled units. E.g. dark horizontal
        // with one button gives getScaled(16), or getScaled(16) minus getScaled(12) when the
        // caption wraps.
        if (style == STYLE_DARK) {
			if (ScreenHelper.isHorizontal) {
				y = (option1 != null && option2 != null && option3 != null) ? 18 : ((option1 != null && option2 != null) ? 16 : ((option1 != null) ? 16 : 0));
			} else {
				y = (option1 != null && option2 != null && option3 != null) ? 30 : ((option1 != null && option2 != null) ? 22 : ((option1 != null) ? 26 : 0));
			}
		} else {
			y = (ScreenHelper.isHorizontal) ? 15 : 27;
		}

		if (layout.getLineCount() > 1) {            		
			canvas.translate(option1Bounds.left, option1Bounds.top + ScreenHelper.getScaled(y) - dy);
		} else {
			canvas.translate(option1Bounds.left, option1Bounds.top + ScreenHelper.getScaled(y));
		}
		
		layout.draw(canvas);
		canvas.restore();
		
		// Option 2 and option 3 use the same offset and wrap rule as option 1.
		if (option2 != null) {
			canvas.save();
			canvas.clipRect(option2Bounds);			
			layout = new StaticLayout(option2.caption, titleTextPaint, (int) option2Bounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

			if (layout.getLineCount() > 1) {        		
				canvas.translate(option2Bounds.left, option2Bounds.top + ScreenHelper.getScaled(y) - dy);
			} else {
				canvas.translate(option2Bounds.left, option2Bounds.top + ScreenHelper.getScaled(y));
			}
		
			layout.draw(canvas);
			canvas.restore();
		}
				
		if (option3 != null) {
			canvas.save();
			canvas.clipRect(option3Bounds);			
			layout = new StaticLayout(option3.caption, titleTextPaint, (int) option3Bounds.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

			if (layout.getLineCount() > 1) {        		
				canvas.translate(option3Bounds.left, option3Bounds.top + ScreenHelper.getScaled(y) - dy);
			} else {
				canvas.translate(option3Bounds.left, option3Bounds.top + ScreenHelper.getScaled(y));
			}
		
			layout.draw(canvas);
			canvas.restore();
		}		
	}
	
	/**
	 * Wraps text to the bounds width and draws it from the bounds' top-left, clipped to the
	 * bounds; null text draws nothing.
	 */
	protected void drawText(Canvas canvas, String text, TextPaint textPaint, Rect textBounds, Layout.Alignment alignment) {
		if (text == null)
			return;
				
		canvas.save();
		canvas.clipRect(textBounds);						
		StaticLayout layout = new StaticLayout(text, textPaint, textBounds.width(), alignment, 1.0f, 0.0f, false);		
		canvas.translate(textBounds.left, textBounds.top);
		
		layout.draw(canvas);
		canvas.restore();
	}
			
			
	/**
	 * Scroll state: the last pointer y, how far the message is scrolled up in pixels, and the
	 * limit computed by drawMessage.
	 */
	private float lastTouchY = 0;
	private int scrollOffsetY = 0;
	private int maxScrollY = 0;
	/**
	 * Always returns true, so every touch is consumed while the dialog is visible. Drags scroll
	 * the message, and a release is checked against the hit areas.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				lastTouchY = y;
				break;

			case MotionEvent.ACTION_MOVE:

				// Moving the finger up gives a positive dy and scrolls toward later lines; e.g. a
				// move from y 400 to 370 scrolls 30 px further.
				float dy = lastTouchY - y;
				lastTouchY = y;

				// Drags are consumed only when the text overflows. No drag state is kept, so a
				// release over a button after a drag still counts as a press.
				if (maxScrollY > 0) {
					scrollOffsetY += (int) dy;

					if (scrollOffsetY < 0) scrollOffsetY = 0;
					if (scrollOffsetY > maxScrollY) scrollOffsetY = maxScrollY;

					invalidate();
					return true;
				}
				break;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Checked in the order option1, option2, option3, close, and the first hit wins.
			// Options report cancelled false with their id; close reports cancelled true with id
			// 0.
			if (isQuery) {
				// Query type
				if (option1 != null && option1Bounds.contains(x, y)) {                    
					setVisibility(INVISIBLE);
					sendResult(false, option1.id);
				}
				else if (option2 != null && option2Bounds.contains(x, y)) {                    
					setVisibility(INVISIBLE);
					sendResult(false, option2.id);
				}
				else if (option3 != null && option3Bounds.contains(x, y)) {                    
					setVisibility(INVISIBLE);
					sendResult(false, option3.id);
				}
				else if (canClose && buttonCloseBounds.contains(x, y)) {                    
					setVisibility(INVISIBLE);
					sendResult(true, 0);
				}			
			} else {
				// message type
				if ((canClose && buttonCloseBounds.contains(x, y)) || this.option1Bounds.contains(x, y)) {
					setVisibility(INVISIBLE);

					boolean canceled = false;
					if (canClose && buttonCloseBounds.contains(x, y)) {
						canceled = true;
					}

					if (messageId != 0) {
						sendResult(canceled, messageId);
					}
				}
			}
		}

		return true;
	}    
    	
	/**
	 * With messageId 0 (every query), the option id is copied into messageId and becomes the first
	 * argument too; e.g. closing a query reports (0, true, 0). Without a listener, nothing happens
	 * and messageId is unchanged.
	 */
	public void sendResult(boolean cancelled, int optionId) {
		if (listener != null) {

			if (messageId == 0) {
				messageId = optionId;
			}

			listener.onMessageBoxResult(messageId, cancelled, optionId);
		}
	}	

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
    
    /**
     * E.g. centered in horizontal layout gives 23 units; non-centered otherwise gives 21 + 8 = 29
     * units before scaling.
     */
    private int getMessageTextSize() {
    	return isMessageCentered ? ScreenHelper.getScaled(23 + getExtraTextSize()) : ScreenHelper.getScaled(21 +  getExtraTextSize());
    }
    
    /**
     * Non-horizontal layouts add 8 units to every text size built from this.
     */
    private int getExtraTextSize() {
    	return ScreenHelper.isHorizontal ? 0 : 8;
    }
    
    private Bitmap getButtonClose() {
    	if (ScreenHelper.isHorizontal)
    		return buttonClose;
    	else
    		return largeButtonClose;
    }
}
