/*
 * A custom Android view that draws a docked row of rounded keys and turns taps on them into
 * command ids sent to a listener. initialize must run first: it derives key geometry from the
 * screen width and dock height, then builds the default keys (7, 8, 11, 10). setAddingToMenuStyle
 * swaps between that set and an add-to-menu set (13, optional 14, 11) by clearing and rebuilding
 * itemList. The per-key setters look up a key by command id and redraw. onDraw colours each key
 * from its pushed, next and red flags, while onTouchEvent marks a key pushed on down and fires its
 * command on up.
 */
package icg.android.modSelection.controls.modifierToolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;

public class ModifierToolbar extends View implements IDockable {

	/**
	 * Used both for the background's top corners and for the corners of every key.
	 */
	private final int RADIUS = scale(15, 15);
	/**
	 * Padding for wrapped captions, taken off both sides of the layout width and added below the
	 * key top.
	 */
	private final int INNER_TEXT_MARGIN = scale(6, 6);
	private final TextPaint keyTextPaint;
	private final Paint keyPaint;
	/**
	 * Rebuilt wholesale by the two key-building methods; the setters search it by idCommand and
	 * stop at the first match.
	 */
	private final ArrayList<KeyItem> itemList;
	private boolean isVisible = true;
	private int width;
	private int height;
	/**
	 * Key pressed at ACTION_DOWN, or null when the press hit no enabled, visible key.
	 */
	private KeyItem currentKey;
	private CommandListener listener = null;	
	
	/**
	 * Key geometry stays zero until initialize calls calculateDimensions, and both key-building
	 * methods read it.
	 */
	private float keyWidth;
	private float keyHeight;
	private float marginBetweenKeys;
	private float marginLeft;
	private float verticalMargin;
	
	/**
	 * Decides whether the add-to-menu layout includes key 14.
	 */
	private boolean isAddExternalProductsToMenu;
	
	/**
	 * Does nothing without a listener; the second argument is always null.
	 */
	protected void onCommand(int commandId) {
		if (listener != null)
			listener.onCommand(commandId, null);
	}

	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Only touches keys in the current list, so while the add-to-menu set is active key 7 is
	 * absent and its caption change finds nothing.
	 */
	public void setMenuMode(boolean isOrdersMode) {
		setVisible(11, isOrdersMode);
		if (isOrdersMode)
			setCaption(7, "+ " + MsgCloud.getMessage("Orders"));
		else
			setCaption(7, "+ " + MsgCloud.getMessage("Products"));
	}

	public ModifierToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// only the top corners are rounded
		float[] outerRadii = new float[] { RADIUS, RADIUS, RADIUS, RADIUS, 0, 0, 0, 0 };

		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		shape.setColor(Color.WHITE);
		shape.setCornerRadii(outerRadii);
		setBackground(shape);

		itemList = new ArrayList<>();

		keyTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		keyTextPaint.setTextAlign(Paint.Align.CENTER);
		keyTextPaint.setColor(Color.WHITE);
		keyTextPaint.setTextSize(AppFont.PMedium26.size);
		keyTextPaint.setTypeface(AppFont.PMedium26.typeface);

		keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		setSize();
	}

	/**
	 * Width comes from the screen, height from the fixed dock height; calculateDimensions depends
	 * on both.
	 */
	private void setSize() {
		width = ScreenHelper.screenWidth;
		height = getDockHeight();

		setMeasuredDimension(width, height);
	}
	
	/**
	 * An unknown id changes nothing but still triggers a redraw.
	 */
	public void setCaption(int commandId, String caption) {
		for (KeyItem item : itemList) {
			if (item.idCommand == commandId) {
				item.caption = caption;
				break;
			}
		}
		
		this.invalidate();
	}
	
	public void setRedStyle(int commandId, boolean redStyle) {
		for (KeyItem item : itemList) {
			if (item.idCommand == commandId) {
				item.isRedStyle = redStyle;
				break;
			}
		}
		
		this.invalidate();		
	}
	
	public void setVisible(int commandId, boolean visible) {
		for (KeyItem item : itemList) {
			if (item.idCommand == commandId) {
				item.isVisible = visible;
				break;
			}
		}
		
		this.invalidate();		
	}

	public void setEnabled(int commandId, boolean enabled) {
		for (KeyItem item : itemList) {
			if (item.idCommand == commandId) {
				item.isEnabled = enabled;
				break;
			}
		}
		
		this.invalidate();		
	}
	
	/**
	 * True switches to the add-to-menu keys with a red Cancel key; false restores the default
	 * keys.
	 */
	public void setAddingToMenuStyle(boolean cancelMode){
		if(cancelMode)
			setCancelMode();
		else
			setAddToMenuMode();
	}
	
	/**
	 * initializeAddToMenuKeys clears the list and creates its own red Cancel key 11, replacing the
	 * key the two setters just updated.
	 */
	private void setCancelMode(){
		setRedStyle(11, true);
		setCaption(11, MsgCloud.getMessage("Cancel"));
		initializeAddToMenuKeys();
	}

	/**
	 * initializeKeys rebuilds the default set, in which key 11 is created non-red with the
	 * AddToMenu caption.
	 */
	private void setAddToMenuMode(){
		setRedStyle(11, false);		
		setCaption(11, MsgCloud.getMessage("AddToMenu"));
		initializeKeys();
	}
	
	/**
	 * When key 14 was not built, the lookup for it simply finds nothing.
	 */
	public void enableAddToMenuButtons(boolean enable){
		setEnabled(13, enable);
		setEnabled(14, enable);
		setEnabled(11, enable);
	}	
	
	/**
	 * The order matters: key bounds are computed from the dimensions, so calculateDimensions must
	 * come before initializeKeys.
	 */
	public void initialize(boolean isAddExternalProducts){
		this.isAddExternalProductsToMenu = isAddExternalProducts;
		calculateDimensions();
		initializeKeys();
	}
	
	private void calculateDimensions(){
		verticalMargin = scale(32, 32);
		marginLeft = scale(20, 20);

		marginBetweenKeys = ScreenHelper.getScaled(7);		
		// Four keys and three gaps share the width; with width 1080, marginLeft 20 and gaps of 7,
		// keyWidth = (1080 - 40 - 21) / 4 = 254.75.
		keyWidth = (width - 2 * marginLeft - 3 * marginBetweenKeys) / 4;
		// With a dock height of 140 and verticalMargin 32, keyHeight = 140 - 64 = 76.
		keyHeight = height - 2 * verticalMargin;		
	}

	/**
	 * Fills the four slots left to right, advancing x by keyWidth plus one gap; only key 10 is
	 * flagged as the next key.
	 */
	private void initializeKeys() {
		float x = marginLeft;
		
		itemList.clear();
		KeyItem item = new KeyItem(7, "+ " + MsgCloud.getMessage("Orders"),
				new RectF(x, verticalMargin, x + keyWidth, verticalMargin + keyHeight), false);
		itemList.add(item);
		x = x + (keyWidth + marginBetweenKeys);

		item = new KeyItem(8, MsgCloud.getMessage("Comment"),
				new RectF(x, verticalMargin, x + keyWidth, verticalMargin + keyHeight), false);
		itemList.add(item);
		x = x + (keyWidth + marginBetweenKeys);

		item = new KeyItem(11, MsgCloud.getMessage("AddToMenu"),
				new RectF(x, verticalMargin, x + keyWidth, verticalMargin + keyHeight), false);
		itemList.add(item);
		x = x + (keyWidth + marginBetweenKeys);

		item = new KeyItem(10, MsgCloud.getMessage("Next"),
				new RectF(x, verticalMargin, x + keyWidth, verticalMargin + keyHeight), true);
		itemList.add(item);
	}
	
	/**
	 * Places All in slot 0, AddProduct in slot 1 when external products are allowed, and Cancel in
	 * slot 3.
	 */
	private void initializeAddToMenuKeys(){
		float x = marginLeft;

		itemList.clear();
		KeyItem item = new KeyItem(13, MsgCloud.getMessage("All"),
				new RectF(x, verticalMargin, x + keyWidth, verticalMargin + keyHeight), false);
		itemList.add(item);	
		x = x + (keyWidth + marginBetweenKeys);
		
		if (isAddExternalProductsToMenu) {
			item = new KeyItem(14, MsgCloud.getMessage("AddProduct"),
					new RectF(x, verticalMargin, x + keyWidth, verticalMargin + keyHeight), false);
			itemList.add(item);
			x = x + (keyWidth + marginBetweenKeys);
		}
		
		// the cancel key always sits in the last slot
		x = x + (keyWidth + marginBetweenKeys);
		// Without the product key x stands one slot further back, so an extra step is added;
		// either way Cancel lands at marginLeft + 3 * (keyWidth + marginBetweenKeys).
		if (!isAddExternalProductsToMenu) {
			x = x + (keyWidth + marginBetweenKeys);
		}
		
		item = new KeyItem(11, MsgCloud.getMessage("Cancel"),
				new RectF(x, verticalMargin,  x + keyWidth,  verticalMargin + keyHeight), false);
		item.isRedStyle = true;
		itemList.add(item);
	}
	
	private int scale(int portraitPixels, int landscapePixels) {
		return ScreenHelper.scale(portraitPixels, landscapePixels);
	}

	/**
	 * The bounds test includes the edges; a disabled or hidden key under the point yields null.
	 */
	private KeyItem getPushedButton(float x, float y) {
		for (KeyItem item : itemList)
			if (x >= item.bounds.left && x <= item.bounds.right && y >= item.bounds.top && y <= item.bounds.bottom)
				if (item.isEnabled && item.isVisible)
					return item;

		return null;
	}

	@Override	
	public void onDraw(Canvas c) {
		// Hidden keys are skipped entirely, so they draw nothing and leave an empty slot.
		for (KeyItem item : itemList) {
			if (item.isVisible) {
				int keyColor;
				// Pushed keys use darker fills; the enabled flag only changes the next key's
				// colour, so other disabled keys look the same as enabled ones.
				if (item.isPushed) {
					if (item.isNextKey) {
						keyColor = 0xFF7FA047;
					} else {
						if (item.isRedStyle) {
							keyColor = 0xFFA03030;		// red
						} else {
							keyColor = 0xFFC7C7C7;
						}
					}
				} else {
					if (item.isNextKey) {
						keyColor = item.isEnabled ? 0xFF9ABF58 : 0x9980A048;
					} else {
						if (item.isRedStyle) {
							keyColor = 0xFFD99A9A;		// red
						} else {
							keyColor = 0xFFF6F6F6;
						}
					}
				}

				keyPaint.setColor(keyColor);
				keyPaint.setStyle(Paint.Style.FILL);
				c.drawRoundRect(item.bounds, RADIUS, RADIUS, keyPaint);

				if (item.caption != null) {

					// White text sits on the green next key and on red keys, dark gray text on the
					// light keys.
					if (item.idCommand == 10 || item.isRedStyle)
						keyTextPaint.setColor(Color.WHITE);
					else
						keyTextPaint.setColor(Color.DKGRAY);

					float maxWidth = keyTextPaint.measureText(item.caption);
					// Clipping keeps wrapped lines that overflow the key height from spilling
					// outside it.
					if (maxWidth > item.bounds.width()) {
						// caption too wide for one line: wrap it inside the key
						c.save();
						c.clipRect(item.bounds.left, item.bounds.top, item.bounds.right, item.bounds.bottom);

						StaticLayout staticCaption = new StaticLayout(item.caption, keyTextPaint, (int) item.bounds.width() - INNER_TEXT_MARGIN * 2,
								Layout.Alignment.ALIGN_NORMAL, 0.9f, 0.0f, false);

						// The origin moves to the key's horizontal centre, INNER_TEXT_MARGIN below
						// its top, and save/restore undo both the clip and this translation.
						c.translate(item.bounds.centerX(), item.bounds.top + INNER_TEXT_MARGIN);
						staticCaption.draw(c);
						c.restore();
					} else {
						// The baseline sits a scaled 10 pixels below the centre so the single line
						// appears roughly centred.
						c.drawText(item.caption, item.bounds.centerX(), item.bounds.centerY() + scale(10, 10), keyTextPaint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyItem key;

		// Returning true on ACTION_DOWN keeps later events coming; ACTION_MOVE and other actions
		// fall through to super.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			key = getPushedButton(event.getX(), event.getY());

			currentKey = key;
			if (key != null) {
				currentKey.isPushed = true;
			}
			invalidate();
			return true;

		case MotionEvent.ACTION_UP:
			// Fires the key pressed at down even if the finger moved off it, and currentKey is not
			// cleared afterwards.
			if (currentKey != null) {
				onCommand(currentKey.idCommand);
				currentKey.isPushed = false;
			}

			invalidate();
			return true;

		case MotionEvent.ACTION_CANCEL:
			if (currentKey != null) {
				currentKey.isPushed = false;
				currentKey = null;
			}

			invalidate();
			return true;
		}		

		return super.onTouchEvent(event);
	}

	@Override
	public int getDockHeight() {
		// A fixed scaled height, also used by setSize for the view's measured height.
		return scale(140, 140);
	}	

	/**
	 * New keys start enabled, visible, not pushed and not red.
	 */
	public static class KeyItem {
		public String caption;
		public int idCommand;
		public boolean isPushed;
		public boolean isEnabled;
		public boolean isVisible;
		public RectF bounds;
		public boolean isRedStyle;
		public boolean isNextKey;

		public KeyItem(int idCommand, String caption, RectF bounds, boolean nextKey) {
			this.idCommand = idCommand;
			this.caption = caption;
			this.bounds = bounds;
			this.isPushed = false;
			this.isEnabled = true;
			this.isVisible = true;
			this.isRedStyle = false;
			this.isNextKey = nextKey;
		}
	}

    /**
     * Tracks the flag separately and uses INVISIBLE, so the view keeps its space in the layout;
     * the setVisible(int, boolean) overload acts on single keys instead.
     */
    @Override
    public void setVisible(boolean visible) {
		this.isVisible  = visible;
		
		if (visible)
			this.setVisibility(View.VISIBLE);
		else
			this.setVisibility(View.INVISIBLE);        
	}

	@Override
	public boolean isVisible() {
		return isVisible;
	}	
	
}
