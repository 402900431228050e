/*
 * Draws a form field that shows a text value, an image value, a placeholder caption or password
 * dots, inside a frame chosen by ComboStyle, with an optional trailing icon (the search image or a
 * delete image). Setters store state and usually call invalidate, and draw reads all of that state
 * on every pass, handing the whole job to an ICustomControlTemplate when one is set. onTouchEvent
 * tracks press and drag. A release inside the bounds goes to sendClick, which runs the overridable
 * click hook and then the listener with EDIT_CLICK or ICON_CLICK. Size comes from the width and
 * height fields, not from layout measure specs.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class FormComboBox extends View implements ICustomControl{
	public enum ComboStyle{
		small,
		big,
		multiline,
		extra_big
	};

	/**
	 * Option codes passed to click and to onComboClick. ICON_CLICK is only sent when a trailing
	 * icon is visible and the release falls in the rightmost scaled 50 px.
	 */
	public static final int EDIT_CLICK=0;
	public static final int ICON_CLICK=1;
	
	private int height;
	private int width;
	protected ComboStyle style;
	private String emptyCaption;
	
	protected Bitmap image;
	protected Bitmap imageValue;
    private Bitmap deleteImage;
	/**
	 * Doubles as the checked state. In check mode it survives the finger lifting, and otherwise it
	 * is cleared on release or cancel.
	 */
	protected boolean isPressed=false;
	protected boolean isCheckMode;
	protected boolean isPasswordMode;
	private ICustomControlTemplate template;
	protected boolean isMoved=false;
	private boolean isHighLighted=false;
	/**
	 * Null and empty are treated alike by getValue, isEmpty and the icon checks. The big styles
	 * still draw an empty string, which shows nothing.
	 */
	private String value;
	/**
	 * Last x position used for the drag threshold in onTouchEvent. It is updated after each
	 * reported move, so the threshold is measured from the previous report, not from the first
	 * touch.
	 */
	private int pxMove;
	/**
	 * Base x position that setLeftMargin adds its margin to.
	 */
	private int initialPx;
	private Paint disabledPaint;
    private Paint circlePaint;
	private Paint imagePaint;
	private TextPaint textPaint;
	private boolean showImage=true;
    private boolean showDeleteIconWhenNotEmpty;
	private boolean invalid=false;
	private boolean moveControl;
	private OnComboClickListener listener;

	/**
	 * Null falls through to the left-aligned, ellipsized branches in draw.
	 */
	private Layout.Alignment alignment;
    private boolean isHorizontalMode = true;

	/**
	 * White is the "no override" value. Any other colour replaces the state-dependent text colour,
	 * so pure white itself can never be forced.
	 */
	private int fixedFontColor=0xFFFFFFFF;
	/**
	 * Subtracted from every text baseline and icon y in draw, so positive values move content up.
	 * Example: extra_big sets -15, and the baseline becomes getScaled(38 + 15).
	 */
	public int verticalExtraY=0;
	public int forcedImageWidth=0;
	public int forcedImageHeight=0;
	public int imageExtraVerticalY=0;

	//Frame drawables
	protected NinePatchDrawable frameBitmap;
	protected ShapeDrawable selectedShape;
	protected ShapeDrawable frameShape;
	protected NinePatchDrawable disabledFrameBitmap;

	/**
	 * Reused by getBounds on every call, so callers get the same instance each time.
	 */
	private final Rect bounds = new Rect();

	public FormComboBox(Context context, AttributeSet attrs) {
		super(context, attrs); 
		create();
	}

	public FormComboBox(Context context) {
		super(context); 
		create();
	} 
	
	public void setInvalid(boolean invalid){
		this.invalid=invalid;
		invalidate();
    }
	
	private void create(){	
		textPaint=new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(0xFF666666);		
		
		// Default trailing icon. Style big is applied right after, so the big frame drawables
		// exist before any later style change.
		image=ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.ico_small_zoom);
        deleteImage=ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.ico_delete2);
		
		setStyle(ComboStyle.big); 
        showDeleteIconWhenNotEmpty =false;
		
		disabledPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		disabledPaint.setAlpha(50);
		imagePaint = new Paint();
		imagePaint.setAntiAlias(true);
		imagePaint.setFilterBitmap(true);
		imagePaint.setDither(true);		

		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setColor(0xFF777777);
		circlePaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Only acts in portrait. It then enlarges the field, the text and both icons. deleteImage is
	 * rescaled from its current size, so each call doubles it again.
	 */
	public void setOrientationMode(){
        isHorizontalMode =ScreenHelper.isHorizontal;
		if(!isHorizontalMode){
			verticalExtraY=1;
			setHeight(ScreenHelper.getScaled(65));
			setTextSize(ScreenHelper.getScaled(30));
			setScaledImage();
			deleteImage=Bitmap.createScaledBitmap(deleteImage, deleteImage.getWidth()*2, deleteImage.getHeight()*2, true);
		}
	}

	/**
	 * Unlike setOrientationMode, this applies the given sizes whatever the orientation is. It
	 * scales both icons to exactly forcedImageWidth by forcedImageHeight.
	 */
	public void setVerticalMode(int height, int forcedImageWidth, int forcedImageHeight, int verticalExtraY, int imageVerticalY, int textSize){

		isHorizontalMode=ScreenHelper.isHorizontal;

		this.verticalExtraY=verticalExtraY;
		this.forcedImageWidth=forcedImageWidth;
		this.forcedImageHeight=forcedImageHeight;
		this.imageExtraVerticalY=imageVerticalY;

		setHeight(height);
		setTextSize(textSize);
		setVerticalScaledImage(forcedImageWidth, forcedImageHeight);
		deleteImage=Bitmap.createScaledBitmap(deleteImage, forcedImageWidth, forcedImageHeight, true);

	}

	/**
	 * In portrait, explicit forced sizes win, and otherwise the image is doubled. Example: a 24x24
	 * icon with no forced size becomes 48x48. Landscape leaves the bitmap untouched.
	 */
	private void setScaledImage(){
        if(!isHorizontalMode && image!=null){
			int width=forcedImageWidth>0? forcedImageWidth: image.getWidth()*2;
			int height=forcedImageHeight>0? forcedImageHeight: image.getHeight()*2;
			image=Bitmap.createScaledBitmap(image, width, height, true);
        }
    }

	private void setVerticalScaledImage(int width, int height){
		if(image!=null) {
			image = Bitmap.createScaledBitmap(image, width, height, true);
		}
	}

	/**
	 * Only shrinks in landscape, by a factor of 1.5 with truncation. Example: 60x45 becomes 40x30.
	 */
	private void setScaledImageValue(){
		if(isHorizontalMode){
			if(imageValue!=null){
				imageValue=Bitmap.createScaledBitmap(imageValue, (int)(imageValue.getWidth()/1.5), (int)(imageValue.getHeight()/1.5), true);
			}
		}
	}
	
	/**
	 * Sets the measured size directly, because onMeasure ignores the parent's specs and reports
	 * these fields.
	 */
	public void setWidth(int width){
		this.width=width;
		setMeasuredDimension(width, height);
	}
	
	public void setHeight(int height){
		this.height=height;
		setMeasuredDimension(width, height);
	}

    /**
     * Only for small style. It centres content for a height that differs from the small default.
     * Example: with getScaled(42) = 42 and height 30, the offset is (42-30)/2 = 6, so text and
     * icon move up 6 px.
     */
    public void setVerticalExtraY(){
		if(style== ComboStyle.small)
			this.verticalExtraY =(ScreenHelper.getScaled(42)-height)/2;	//vertical center
	}
	
	/**
	 * All corner radii are 3 px and unscaled. small and multiline create only frameShape, while
	 * big and extra_big create the nine-patch frames and selectedShape. draw relies on the style
	 * having been set through here, so its branch finds its drawables. The height and text size
	 * set here overwrite earlier setHeight or setTextSize calls.
	 */
	public void setStyle(ComboStyle style){
		int smallSize=3;
		int multilineSize=3;
		int normalSize=3;
		int largeSize=3;

		this.style=style;
		float[] outerRadii = new float[] {smallSize,smallSize,  multilineSize,multilineSize,  normalSize, normalSize, largeSize, largeSize};
		RoundRectShape sharpRectShape= new RoundRectShape(outerRadii, null, null);

		switch (this.style) {
			case small:
			case multiline:
				this.height = ScreenHelper.getScaled(42);
				this.textPaint.setTextSize(ScreenHelper.getScaled(20));

				frameShape=new ShapeDrawable(sharpRectShape);
				frameShape.getPaint().setAntiAlias(true);

				break;
			case big:
				this.height = ScreenHelper.getScaled(49);
				this.textPaint.setTextSize(ScreenHelper.getScaled(22));
				frameBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.textbox);
				disabledFrameBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.textboxdisabled);
				selectedShape=new ShapeDrawable(sharpRectShape);
				selectedShape.getPaint().setAntiAlias(true);
				selectedShape.getPaint().setColor(0x3070A965);
				break;
			case extra_big:
				this.height = ScreenHelper.getScaled(70);
				this.textPaint.setTextSize(ScreenHelper.getScaled(38));
				frameBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.textbox);
				disabledFrameBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.textboxdisabled);
				selectedShape=new ShapeDrawable(sharpRectShape);
				selectedShape.getPaint().setAntiAlias(true);
				selectedShape.getPaint().setColor(0x3070A965);
				// The other styles do not reset this, so switching away from extra_big keeps the
				// -15 until it is set again.
				verticalExtraY = -15;
				break;

		}
		invalidate();
	}
	
	public void setImage(Bitmap image){
		this.image=image;
		setScaledImage();
		invalidate();
	}

    public void setDefaultImage(){
        this.image=ImageLibrary.INSTANCE.getImage(getContext(),R.drawable.ico_small_zoom);
        setScaledImage();
        invalidate();
    }
	
	/**
	 * Clears the text value because draw only shows imageValue when value is null or empty.
	 */
	public void setImageValue(Bitmap image){
		this.value=null;
		this.imageValue=image;
		setScaledImageValue();
		invalidate();
	}

	public void setTextAlignment(Layout.Alignment alignment){
		this.alignment=alignment;
	}
	
	public void setTextSize(int sizePx){
		this.textPaint.setTextSize(sizePx);
	}
	
	public void setTypeFace(Typeface typeFace){
		this.textPaint.setTypeface(typeFace);
	}
	
	public void setTemplate(ICustomControlTemplate template){
		this.template=template;
	}
	
	public void setFixedFontColor(int color){
		this.fixedFontColor=color;
	}
	
	@Override
	public String getCaption() {
        return getValue();
	}

	public void showImage(boolean showImage){
		this.showImage=showImage;
		invalidate();
	}

    public void showDeleteIconWhenNotEmpty(boolean show){
        this.showDeleteIconWhenNotEmpty =show;
        invalidate();
    }
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}
	
	public void setEmptyCaption(String emptyCaption){
		this.emptyCaption=emptyCaption;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}
	
	public void setHightLighted(boolean isHightLighted){
		this.isHighLighted=isHightLighted;
		invalidate();
	}

	/**
	 * Used only to decide whether the right edge is a separate icon zone. It ignores showImage and
	 * the enabled state, so a hidden image still makes the right 50 px send ICON_CLICK.
	 */
	private boolean isImageIconVisible(){
		if(this.showDeleteIconWhenNotEmpty && value!=null && !value.isEmpty()) {
			return true;
		} else if (image!=null){
            return true;
        }
        return false;
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);	
		
		// A template takes over drawing completely, and none of the style logic below runs.
		if (this.template!=null) {
			this.template.draw(canvas, this);
			return;
		}

		switch (style) {
			case multiline:
			case small:
				// The frame is inset by scaled 2 px at the top and left and by 4 px at the right
				// and bottom. It is filled first and then stroked with a colour chosen by invalid,
				// enabled and pressed.
				frameShape.setBounds(ScreenHelper.getScaled(2), ScreenHelper.getScaled(2), width - ScreenHelper.getScaled(4), height - ScreenHelper.getScaled(4));

				if (!this.isEnabled()) {
					frameShape.getPaint().setColor(0x80E8E8E8);
				} else {
					if (isPressed) {
						frameShape.getPaint().setColor(0x9970A965);
					} else {
						frameShape.getPaint().setColor(0xFFE8E8E8);
					}
				}
				frameShape.getPaint().setStyle(Paint.Style.FILL);
				frameShape.draw(canvas);

				if (invalid) {
					frameShape.getPaint().setColor(0xFFF1A08E);
				} else if (!this.isEnabled()) {
					frameShape.getPaint().setColor(0xAACCCCCC);
				} else {
					if (isPressed) {
						frameShape.getPaint().setColor(0xFF70A965);
					} else {
						frameShape.getPaint().setColor(0xFFCCCCCC);
					}
				}
				frameShape.getPaint().setStyle(Paint.Style.STROKE);
				frameShape.draw(canvas);

				if (isPressed) {
					this.textPaint.setColor(0xFFFFFFFF);
				} else if (isEnabled()) {
					this.textPaint.setColor(0xFF666666);
				} else {
					this.textPaint.setColor(0xFF999999);
				}
				if (this.fixedFontColor != 0xFFFFFFFF)
					this.textPaint.setColor(fixedFontColor);

				// Multiline wraps the value with StaticLayout to the width minus both side
				// margins. It returns early, so multiline never draws the trailing icon, the
				// placeholder or the password dots.
				if (style == ComboStyle.multiline) {
					if (!isPasswordMode) {   //text
						int initialX = ScreenHelper.getScaled(isHorizontalMode? 8 : 16);
						int initialY = ScreenHelper.getScaled(isHorizontalMode ? 4 : 6);
						StaticLayout staticLayout = null;

						if (this.value != null && !this.value.isEmpty()) {
							if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
								staticLayout = new StaticLayout(this.value, textPaint, width - (2 * initialX), alignment, 1.0f, 0.0f, false);
								textPaint.setTextAlign(Paint.Align.LEFT);
								// The canvas stays translated, which is harmless only because the
								// method returns right after drawing the layout.
								canvas.translate(initialX, initialY - verticalExtraY);
							}
							else {
								staticLayout = new StaticLayout(this.value, textPaint, width - (2 * initialX), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
								canvas.translate(initialX, initialY - verticalExtraY);
							}
							staticLayout.draw(canvas);
						}
					}
					return;
				}

				// initialY is a text baseline, not a top edge: 27 scaled px in landscape and 44 in
				// portrait, before verticalExtraY is subtracted.
				if (!isPasswordMode) {   //text
					int initialX = ScreenHelper.getScaled(isHorizontalMode ? 7 : 15);
					int initialY = ScreenHelper.getScaled(isHorizontalMode ? 27 : 44);
					textPaint.setTextAlign(Paint.Align.LEFT);

					if (this.value != null && !this.value.isEmpty()) {
						if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
							textPaint.setTextAlign(Paint.Align.RIGHT);
							canvas.drawText(this.value, width - initialX, initialY - verticalExtraY, textPaint);
						} else if (alignment == Layout.Alignment.ALIGN_CENTER) {
							textPaint.setTextAlign(Paint.Align.CENTER);
							canvas.drawText(this.value, width / 2.0f, initialY - verticalExtraY, textPaint);
						} else {
							// Left-aligned text is ellipsized to the width minus an inset that
							// reserves room for the delete icon. Example: with width 300 and
							// getScaled(20) = 20, text may use 280 px, or 240 px when isAposA8
							// triples the inset.
							int inset = showDeleteIconWhenNotEmpty ? ScreenHelper.getScaled(70) : ScreenHelper.getScaled(20);
							// narrower text area on APOS A8 devices
							int availableWidth = HWDetector.isAposA8() ? width - inset * 3 : width - inset;
							CharSequence sequence = TextUtils.ellipsize(this.value, this.textPaint, availableWidth, TextUtils.TruncateAt.END);
							canvas.drawText(sequence.toString(), initialX, initialY - verticalExtraY, textPaint);
						}
					} else if (imageValue != null) {
						// Only reached when value is null or empty. The image is placed at y = -1
						// - verticalExtraY.
						DrawBitmapHelper.drawBitmap(canvas, imageValue, initialX, -1 - verticalExtraY, imagePaint);
					} else if (emptyCaption != null) {
						textPaint.setColor(0xFFBBBBBB);
						canvas.drawText(emptyCaption, initialX, initialY - verticalExtraY, textPaint);
					}
				} else if (this.value != null && !this.value.isEmpty()) {
					// password: one dot per character
					if (isHorizontalMode) {
						// Each character adds 11 scaled px. Example: three characters put circles
						// at getScaled(14), getScaled(25) and getScaled(36) with radius
						// getScaled(5). Portrait uses a step of 24 and radius 11.
						for (int i = 0; i < this.value.length(); i++) {
							canvas.drawCircle(ScreenHelper.getScaled(i * 11 + 14), ScreenHelper.getScaled(20), ScreenHelper.getScaled(5), circlePaint);
						}
					} else {
						for (int i = 0; i < this.value.length(); i++) {
							canvas.drawCircle(ScreenHelper.getScaled(i * 24 + 27), ScreenHelper.getScaled(34), ScreenHelper.getScaled(11), circlePaint);
						}
					}
				}

				// The delete icon takes priority over the normal image whenever the value is
				// non-empty and showDeleteIconWhenNotEmpty is set.
				if (this.value != null && !this.value.isEmpty() && this.showDeleteIconWhenNotEmpty) {
					// In portrait the right offset is the icon width plus getScaled(15), and this
					// whole sum then goes through getScaled again.
					int iconX = width - ScreenHelper.getScaled(isHorizontalMode ? 36 : (image != null ? image.getWidth() : deleteImage.getWidth()) + ScreenHelper.getScaled(15));
					int iconY = ScreenHelper.getScaled(isHorizontalMode ? 2 : -4 - verticalExtraY + imageExtraVerticalY);
					DrawBitmapHelper.drawBitmap(canvas, deleteImage, iconX, iconY, imagePaint);
				} else if (this.image != null && isEnabled() && this.showImage) {
					int iconX = width - ScreenHelper.getScaled(isHorizontalMode ? 34 : image.getWidth() + ScreenHelper.getScaled(10));
					int iconY = ScreenHelper.getScaled(isHorizontalMode ? 12 : 14 - verticalExtraY + imageExtraVerticalY);
					DrawBitmapHelper.drawBitmap(canvas, image, iconX, iconY, imagePaint);
				}
				break;

			case big:
			case extra_big:
				// Big styles use nine-patch frames stretched to the full width and height. The
				// green selectedShape overlay shows while pressed or highlighted, and only when
				// enabled.
				if (!isEnabled()) {
					disabledFrameBitmap.setBounds(0, 0, width, height);
					disabledFrameBitmap.draw(canvas);
					textPaint.setColor(0xFFAAAAAA);
				} else {
					textPaint.setColor(0xFF444444);
					frameBitmap.setBounds(0, 0, width, height);
					frameBitmap.draw(canvas);
					if (isPressed || isHighLighted) {
						selectedShape.setBounds(ScreenHelper.getScaled(2), ScreenHelper.getScaled(2), width - ScreenHelper.getScaled(4), height - ScreenHelper.getScaled(4));
						selectedShape.draw(canvas);
					}
				}

				if (fixedFontColor != 0xFFFFFFFF)
					textPaint.setColor(fixedFontColor);
				if (this.value != null) {
					if (this.alignment == Layout.Alignment.ALIGN_OPPOSITE) {
						textPaint.setTextAlign(Paint.Align.RIGHT);
						// In password mode the big styles always draw six middle dots, whatever
						// the value's length.
						canvas.drawText(isPasswordMode ? "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7" : this.value, width - ScreenHelper.getScaled(12), ScreenHelper.getScaled(38 - verticalExtraY), textPaint);
					} else if (alignment == Layout.Alignment.ALIGN_CENTER) {
						textPaint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(isPasswordMode ? "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7" : this.value, width / 2, ScreenHelper.getScaled(38 - verticalExtraY), textPaint);
					} else {
						int inset = showDeleteIconWhenNotEmpty ? ScreenHelper.getScaled(50) : ScreenHelper.getScaled(20);
						CharSequence sequence = TextUtils.ellipsize(value, this.textPaint, this.width - inset, TextUtils.TruncateAt.END);
						String trimmedValue = sequence.toString();

						canvas.drawText(isPasswordMode ? "\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7" : trimmedValue, ScreenHelper.getScaled(12),
								ScreenHelper.getScaled(38 - verticalExtraY), textPaint);
					}
				}

				if (this.value != null && !this.value.isEmpty() && this.showDeleteIconWhenNotEmpty){
					DrawBitmapHelper.drawBitmap(canvas, deleteImage, width-ScreenHelper.getScaled(45), ScreenHelper.getScaled(7-verticalExtraY), imagePaint);
				}else if(this.image!=null && this.showImage) {
					if (isEnabled()) {
						DrawBitmapHelper.drawBitmap(canvas, image, width - ScreenHelper.getScaled(34), ScreenHelper.getScaled(14 - verticalExtraY), imagePaint);
					}else {
						// When disabled, the image is still drawn, faded to alpha 50 through
						// disabledPaint.
						DrawBitmapHelper.drawBitmap(canvas, image, width - ScreenHelper.getScaled(34), ScreenHelper.getScaled(14 - verticalExtraY), disabledPaint);
					}
				}
				break;
		}

	}

	public void setOnComboClickListener(OnComboClickListener l){
		this.listener=l;
	}
	
	public void setCheckMode(boolean value){
		this.isCheckMode=value;
	}
	
	public boolean isChecked(){
		return this.isPressed && this.isCheckMode;
	}
	
	public void setChecked(boolean value){
		this.isPressed=value;
		this.invalidate();
	}

	public void setPasswordMode(boolean value){
		this.isPasswordMode = value;
	}

	public void hide() {
		this.setVisibility(INVISIBLE);
	}

	public void show() {
		this.setVisibility(VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Returning false lets the touch pass to other views when this field is invisible or
		// disabled.
		if (this.getVisibility()==INVISIBLE || !this.isEnabled())
			return false;
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.pxMove=(int) event.getX();
				// In check mode a press on an already checked field unchecks it, and otherwise any
				// press marks it pressed.
				if (isCheckMode && isPressed)
					isPressed=false;
				else
					isPressed=true;
				
				this.invalidate();
				this.isMoved=false;				
				break;

			case MotionEvent.ACTION_MOVE:
				// Only reports drags when moveControl is on and the finger moved more than 5 px
				// horizontally. A drag clears the press and suppresses the click on release.
				if (this.moveControl && Math.abs(this.pxMove-(int) event.getX())>5)
				{
					this.isMoved=true;
					isPressed=false;
					this.invalidate();

					if (this.listener!=null)
						this.listener.onComboMoved(event, this.pxMove);
					pxMove=(int) event.getX();
				}
				break;

			case MotionEvent.ACTION_UP:
				// The release must be strictly inside 0..width and 0..height, so an exact edge
				// coordinate counts as outside.
				if (!isMoved && event.getX()>0 && event.getX()<this.width && event.getY()>0 && event.getY()<this.height) {
					// Keeps the checked state only in check mode. Otherwise the field returns to
					// unpressed.
					isPressed=isCheckMode && isPressed;
					
					invalidate();
                    if(!isImageIconVisible()) {
                        sendClick(EDIT_CLICK);
                    }
                    else{
                        // Splits the field into text and icon zones. Example: with getWidth() 300
                        // and getScaled(50) = 50, x below 250 sends EDIT_CLICK and x of 250 or
                        // more sends ICON_CLICK.
                        if((int) event.getX() < this.getWidth()- ScreenHelper.getScaled(50))
                            sendClick(EDIT_CLICK);
                        else
                            sendClick(ICON_CLICK);
                    }
				}else{
					isPressed=isCheckMode && isPressed;
					
					invalidate();
				}
				
				isMoved=false;
				break;
				
			case MotionEvent.ACTION_CANCEL:		
				isPressed=isCheckMode && isPressed;
				
				invalidate();
				isMoved=false;					
				break;

			default:
				isMoved=false;
				break;
		}
		
		return true;
	}
	
	/**
	 * Never returns null, so getCaption also yields "" for an unset value.
	 */
	public String getValue(){
		return (value==null)? "" : value;
	}
	
	public void setValue(String value){
		this.value=value;
		invalidate();
	}
	
	public boolean isEmpty(){
		return ((value==null) || (value.isEmpty()));
	}
	
	public void setInitialPx(int px) {
		this.initialPx=px;
	}
	
	/**
	 * Positions the view at initialPx plus the margin and reports whether it moved. Example:
	 * initialPx 100 and margin 20 move it to x 120, and a repeat call with 20 returns false.
	 */
	public boolean setLeftMargin(int marginPx){
		boolean hasChanged=false;
		
		if (this.getX()!=(this.initialPx+marginPx)){
			this.setX(this.initialPx+marginPx);
			hasChanged=true;			
		}	
		return hasChanged;
	}	
	
	/**
	 * Subclass behaviour in click runs before the listener is notified.
	 */
	private void sendClick(int option){
		click(option);
		if (this.listener!=null)
			this.listener.onComboClick(this, option);
	}
	
	protected void click(int option){
		//override in derived classes
	}
	
	public void setMoveControl(boolean value){
		moveControl=value;
	}
	
	@Override
	public Bitmap getImage() {
		return null;
	}
	
	@Override
	public Bitmap getSelectedImage() {
		return null;
	}
	/**
	 * Returns the shared bounds rect refilled as 0,0 to width,height. A caller that keeps it will
	 * see later values.
	 */
	@Override
	public Rect getBounds() {
		this.bounds.set(0, 0, this.width, this.height);
		return this.bounds;
	}
	@Override
	public boolean isTouched() {
		return isPressed;
	}	

	/**
	 * Scales a design-unit width through ScreenHelper before storing it, whereas setWidth takes
	 * raw pixels.
	 */
	public void setScaledWidth(int value){
		setWidth(ScreenHelper.getScaled(value));
	}
}
