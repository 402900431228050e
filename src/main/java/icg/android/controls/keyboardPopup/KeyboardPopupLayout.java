/*
 * Lays out, draws and hit-tests a popup panel for numeric entry. The panel holds a title and
 * comment, up to two edit boxes, a checkbox, an optional separator line, stock and total
 * summaries, and thirteen buttons identified by id. The constructor builds every element and
 * assigns fixed scaled bounds through initializeSizes, and callers then set visibility, captions
 * and focus through setters before each draw. draw recomputes width-dependent bounds on every
 * call, so touch tests made afterwards use the geometry of the last frame. The two edits share
 * focus state through currentEdit and their isCurrentEdit flags, and the two TextPaint objects are
 * shared by all drawing steps, so each step sets its own color, size and alignment.
 */
package icg.android.controls.keyboardPopup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;

import icg.android.controls.IScaler;
import icg.android.controls.colorStyle.ColorStyle;
import icg.android.customerScreen.ScalerDefault;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

public class KeyboardPopupLayout {

	/**
	 * Frame and fill colors used for the focused edit and for buttons; these defaults equal the
	 * pair chosen by setSelectionColor case 1.
	 */
	private int frameColor = 0xFF9EFF4F;
	private int backColor = 0xFF70A965;
	private TextPaint droidFont;
	private Paint textSelectedPaint, linePaint;
	
	/**
	 * One outline shape reused by both edits and every button when they draw.
	 */
	private ShapeDrawable roundRectShape;
	private NinePatchDrawable background;
	/**
	 * When true, draw paints edit1 with drawPassword and circlePaint instead of as text.
	 */
	private boolean isPassword = false;
	
	private final KeyboardPopupEdit edit1, edit2;
	private KeyboardPopupEdit currentEdit;
	private final KeyboardPopupCheckBox checkBox;
	private final KeyboardPopupLine line;
	private final List<KeyboardPopupButton> buttons;
	private final KeyboardPopupStockInfo stockInfo;
	private final KeyboardPopupTotalInfo totalInfo;
	
	private final Paint circlePaint;
	private TextPaint segoeCondensedFont;
		
	public String title, comment, edit2Caption, edit2Description;
	private IScaler scaler;
	
	/**
	 * Picks the label drawn beside the change amount: 1 shows Tip, 2 shows Spare, and any other
	 * value shows Change.
	 */
	private int overPaymentType;
	
	public KeyboardPopupLayout(Context context) {
		
		// Default scaler until setScaler supplies another; every bound below is derived through
		// it.
		scaler = new ScalerDefault();
		overPaymentType = 0;
		background = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.popupbottom);
		
		droidFont = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		
		segoeCondensedFont = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		segoeCondensedFont.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
				
		float r = 3;
		// Eight values give the x and y radii of the four corners, so every corner is rounded by
		// 3; the stroke style makes the shape an outline only.
		float[] outerR = new float[] { r, r, r, r, r, r, r, r };
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		roundRectShape = new ShapeDrawable(rr);
		roundRectShape.getPaint().setAntiAlias(true);
		roundRectShape.getPaint().setStyle(Style.STROKE);				
		
		textSelectedPaint = new Paint();
		textSelectedPaint.setStyle(Style.FILL);
		textSelectedPaint.setColor(backColor);
		
		linePaint = new Paint();
		linePaint.setStyle(Style.STROKE);
		linePaint.setColor(Color.GRAY);
		
		// edit1 starts visible and focused and edit2 starts hidden, which matches currentEdit
		// being set to edit1 below.
		edit1 = new KeyboardPopupEdit();
		edit1.isCurrentEdit = true;
		edit1.isVisible = true;
		
		edit2 = new KeyboardPopupEdit();
		edit2.isCurrentEdit = false;
		edit2.isVisible = false;
		
		currentEdit = edit1;
		
		checkBox = new KeyboardPopupCheckBox();
		checkBox.id = 1;
		checkBox.checkedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.check_selected_black);
		checkBox.unCheckedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.check_black);
		checkBox.caption = MsgCloud.getMessage("ApplyToAllSizes");
		checkBox.isVisible = false;
		
		line = new KeyboardPopupLine();
		line.isVisible = false;
		
		stockInfo = new KeyboardPopupStockInfo();
		totalInfo = new KeyboardPopupTotalInfo();
		
		// Buttons are added in id order 1 to 13; every lookup by id walks this list and stops at
		// the first match.
		buttons = new ArrayList<KeyboardPopupButton>();
		
		//ButtonId 1 = Close
		KeyboardPopupButton button1 = new KeyboardPopupButton();
		button1.id = 1;
		button1.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
		button1.isVisible = true;
		button1.style = 4;
		buttons.add(button1);		
		
		//ButtonId 2 = OK
		KeyboardPopupButton button2 = new KeyboardPopupButton();
		button2.id = 2;
		button2.caption = MsgCloud.getMessage("Ok");
		button2.isVisible = false;
		button2.style = 3;
		buttons.add(button2);
		
		//ButtonId 3 = Fixed Units
		KeyboardPopupButton button3 = new KeyboardPopupButton();
		button3.id = 3;
		button3.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_plus);
		button3.caption = MsgCloud.getMessage("FixUnits");
		button3.isVisible = false;
		button3.style = 1;
		buttons.add(button3);
		
		//ButtonId 4 = Fixed Price
		KeyboardPopupButton button4 = new KeyboardPopupButton();
		button4.id = 4;
		button4.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_price);
		button4.caption = MsgCloud.getMessage("FixPrice");
		button4.isVisible = false;
		button4.style = 1;
		buttons.add(button4);
		
		//ButtonId 5 = Alphabetic Keyboard
		KeyboardPopupButton button5 = new KeyboardPopupButton();
		button5.id = 5;
		button5.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_keyboard);
		button5.caption = MsgCloud.getMessage("AlphabeticKeyboard");
		button5.style = 1;
		button5.isVisible = false;
		buttons.add(button5);
		
		//ButtonId 6 = Historical
		KeyboardPopupButton button6 = new KeyboardPopupButton();
		button6.id = 6;
		button6.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_calendar_small);
		button6.caption = MsgCloud.getMessage("Historical");
		button6.isVisible = false;
		button6.style = 2;
		buttons.add(button6);
		
		//ButtonId 7 = CoinBreakdown
		KeyboardPopupButton button7 = new KeyboardPopupButton();
		button7.id = 7;
		button7.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.button_plus);
		button7.caption = MsgCloud.getMessage("CoinBreakdown");
		button7.isVisible = false;
		button7.style = 1;
		buttons.add(button7);
		
		//ButtonId 8 = DeleteCoin
		KeyboardPopupButton button8 = new KeyboardPopupButton();
		button8.id = 8;
		button8.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
		button8.caption = MsgCloud.getMessage("DeleteCoin");
		button8.isVisible = false;
		button8.style = 1;
		buttons.add(button8);
		
		//ButtonId 9 = DeletePostalCode
		KeyboardPopupButton button9 = new KeyboardPopupButton();
		button9.id = 9;
		button9.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
		button9.caption = MsgCloud.getMessage("DeletePostalCode");
		button9.isVisible = false;
		button9.style = 1;
		buttons.add(button9);
		
		//ButtonId 10 = Add
		KeyboardPopupButton button10 = new KeyboardPopupButton();
		button10.id = 10;
		button10.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_add);
		button10.caption = MsgCloud.getMessage("Add");
		button10.isVisible = false;
		button10.style = 1;
		buttons.add(button10);		
		
		//ButtonId 11 = Substract
		KeyboardPopupButton button11 = new KeyboardPopupButton();
		button11.id = 11;
		button11.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_delete);
		button11.caption = MsgCloud.getMessage("Substract");
		button11.isVisible = false;
		button11.style = 1;
		buttons.add(button11);		
		
		//ButtonId 12 = FixUnits
		KeyboardPopupButton button12 = new KeyboardPopupButton();
		button12.id = 12;
		button12.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_edit);
		button12.caption = MsgCloud.getMessage("FixUnits");
		button12.isVisible = false;
		button12.style = 1;
		buttons.add(button12);
		  
		//ButtonId 13 = UseVoucher
		KeyboardPopupButton button13 = new KeyboardPopupButton();
		button13.id = 13;
		button13.image = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_card);
		button13.caption = MsgCloud.getMessage("UseVoucher");
		button13.isVisible = false;
		button13.style = 1;
		buttons.add(button13);
		 
		circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xffeeeeee);
        circlePaint.setStyle(Style.FILL);
      
		// Must run after all elements exist, because it looks buttons up by id in the filled list
		// and creates the Rect objects that draw later updates with bounds.set.
		initializeSizes();
	}
	
	public void setOverPaymentType(int overPaymentType) {
		this.overPaymentType = overPaymentType;
	}
	
	/**
	 * Only edit1 receives the password flag; draw always paints edit2 as plain text.
	 */
	public void setPasswordMode(boolean isPassword) {
		this.isPassword = isPassword;
		edit1.setPasswordMode(isPassword);
	}	
	
	/**
	 * Maps a style number from 1 to 8 to a frame and fill pair, and cases 7 and 8 take the fill
	 * from ColorStyle. Any other value leaves the current colors unchanged. The new fill reaches
	 * the edits on the next draw, which copies backColor into textSelectedPaint.
	 */
	public void setSelectionColor(int defaultBackColor) {
		switch (defaultBackColor) {
			case 1:
				frameColor = 0xFF9EFF4F;
				backColor = 0xFF70A965;
				break;
	
			case 2:
				frameColor = 0xFFFFD26C;
				backColor = 0xEEE6A11B;
				break;
	
			case 3:
				frameColor = 0xFFBEDEF1;
				backColor = 0xFF497AC4;
				break;
	
			case 4:
				frameColor = 0xFFEEEEEE;
				backColor = 0xFF876D63;
				break;
	
			case 5:
				frameColor = 0xFFFF4500;
				backColor = 0xFFFF0000;
				break;
	
			case 6:
				frameColor = 0xFF8329B6;
				backColor = 0xFF8D2EBB;
				break;
	
			case 7:
				frameColor = 0xFFFC57A4;
				backColor = ColorStyle.getBackgroundColor(defaultBackColor);
				break;					
	
			case 8:
				frameColor = 0xFFAAAC06;
				backColor = ColorStyle.getBackgroundColor(defaultBackColor);
				break;
		}
	}

	public KeyboardPopupEdit getEdit1() {
		return edit1;
	}
	
	public KeyboardPopupEdit getEdit2() {
		return edit2;
	}
	
	public KeyboardPopupEdit getCurrentEdit() {
		return currentEdit;
	}
	
	/**
	 * Toggles focus between the two edits and marks the text of the newly focused one as selected.
	 */
	public void moveToNextEdit() {
		if (currentEdit == edit1) {
			setCurrentEdit(edit2);
			edit2.isTextSelected = true;
		} else {
			setCurrentEdit(edit1);
			edit1.isTextSelected = true;
		}
	}
	
	public void setFocusToEdit2() {
		setCurrentEdit(edit2);
		edit2.isTextSelected = true;
	}
	
	/**
	 * Keeps both isCurrentEdit flags consistent with currentEdit; any object other than edit1 is
	 * treated as edit2.
	 */
	private void setCurrentEdit(KeyboardPopupEdit kpe) {
		currentEdit = kpe;
		if (currentEdit == edit1) {
			edit1.isCurrentEdit = true;
			edit2.isCurrentEdit = false;
		} else {
			edit1.isCurrentEdit = false;
			edit2.isCurrentEdit = true;
		}
	}
	
	/**
	 * Empties both texts and returns focus to edit1; the isTextSelected flags are left as they
	 * were.
	 */
	public void clearEdits() {
		edit1.text = "";
		edit2.text = "";
		setCurrentEdit(edit1);
	}
	
	/**
	 * Hiding edit2 also moves focus back to edit1, so input is not routed to a field that is not
	 * drawn.
	 */
	public void setEdit2Visible(boolean value) {
		if (value) {
			edit2.isVisible = true;
		} else {
			edit2.isVisible = false;
			setCurrentEdit(edit1);
		}
	}
	
	public void setHiddenValue(boolean value) {
		edit2.getHiddenValue = value;
	}
	
	public KeyboardPopupStockInfo getStockInfo() {
		return stockInfo;
	}
	
	public void setStockInfoVisible(boolean value) {
		stockInfo.isVisible = value;
	}
	
	public KeyboardPopupTotalInfo getTotalInfo() {
		return totalInfo;
	}
	
	public void setTotalInfoVisible(boolean value) {
		totalInfo.isVisible = value;
	}

	public KeyboardPopupCheckBox getCheckBox() {
		return checkBox;
	}
	
	/**
	 * Each call also clears the check mark, so a box that is shown again starts unchecked.
	 */
	public void setCheckBoxVisible(boolean value, String caption) {
		checkBox.caption = caption;
		checkBox.isVisible = value;
		checkBox.isChecked = false;
	}
	
	/**
	 * A hidden checkbox reports unchecked even if its isChecked flag was left true.
	 */
	public boolean isChecked() {
		if (!checkBox.isVisible)
			return false;
		
		return checkBox.isChecked;
	}
	
	/**
	 * yPosition is used as a raw canvas y coordinate; draw does not pass it through the scaler.
	 */
	public void setLineVisible(boolean value, int yPosition) {
		line.isVisible = value;
		line.position = yPosition;
	}
	
	/**
	 * Hides every button, then shows only the listed ids; an id with no matching button is
	 * skipped. For example, setButtonsVisibles(1, 2) leaves only Close and OK shown.
	 */
	public void setButtonsVisibles(int ...buttonIds) {
		//hide all
		for (KeyboardPopupButton button: buttons)
			button.isVisible = false;
				
		//make visible the requested buttons
		for (int buttonId: buttonIds)
			setButtonVisible(buttonId, true);
	}
	
	public void setButtonVisible(int buttonId, boolean isVisible) {
		for (KeyboardPopupButton button: buttons)
			if (button.id == buttonId) {
				button.isVisible = isVisible;
				break;
			}
	}
	
	public void setButtonEnabled(int buttonId, boolean isEnabled) {
		for (KeyboardPopupButton button: buttons)
			if (button.id == buttonId) {
				button.isEnabled = isEnabled;
				break;
			}
	}
	
	private KeyboardPopupButton getButtonById(int buttonId) {
		for (KeyboardPopupButton button: buttons)
			if (button.id == buttonId)
				return button;

		return null;
	}
	
	/**
	 * Moves a button vertically while keeping its left edge, right edge and height; it reads the
	 * current bounds, so it relies on initializeSizes having assigned them.
	 */
	public void setButtonTop(int buttonId, int top) {
		for (KeyboardPopupButton button: buttons)
			if (button.id == buttonId) {
				button.bounds = new Rect(button.bounds.left, top, button.bounds.right, top + button.bounds.height());				
				break;
			}
	}
	
	public void setButtonCaption(int buttonId, String caption) {
		for (KeyboardPopupButton button: buttons)
			if (button.id == buttonId) {
				button.caption = caption;
				break;
			}
	}
	
	public void setButtonPressed(int buttonId, boolean value) {
		for (KeyboardPopupButton button: buttons)
			if (button.id == buttonId) {
				button.isPressed = value;
				break;
			}
	}	

	/**
	 * Recomputes the width-dependent bounds of the edits, close and OK buttons and total info on
	 * every call. It then paints background, title, comment, line, stock info, totals, edit1, the
	 * edit2 caption and edit2, buttons and checkbox, so later items cover earlier ones.
	 */
	public void draw(Canvas canvas, int width, int height) {
		// A product name that needs two lines extends the background and the close button upward
		// into negative y.
		boolean twoLineTitle = titleHas2Lines(width);

		//draw background
		if (twoLineTitle)
			background.setBounds(0, scaler.scale(-10), width, height);
		else
			background.setBounds(0, 0, width, height);

		background.draw(canvas);

		//edit boxes
		edit1.bounds.set(scaler.scale(32), scaler.scale(60), width - scaler.scale(31), scaler.scale(120));
		edit2.bounds.set(scaler.scale(32), scaler.scale(170), width - scaler.scale(31), scaler.scale(230));

		//close button
		KeyboardPopupButton button = getButtonById(1);
		if(button!=null) {
			// With a two-line title the close button top moves from scaled 8 to scaled -33, while
			// its bottom stays at 65.
			if (twoLineTitle)
				button.bounds.set(width - scaler.scale(85), scaler.scale(-33), width, scaler.scale(65));
			else
				button.bounds.set(width - scaler.scale(85), scaler.scale(8), width, scaler.scale(65));
		}

		//ok button
		button = getButtonById(2);
		if(button!=null) {
			button.bounds.set(width - scaler.scale(181), scaler.scale(270), width - scaler.scale(41), scaler.scale(330));
		}

		//total info
		totalInfo.bounds.set(scaler.scale(30), scaler.scale(140), width - scaler.scale(31), scaler.scale(285));

		//title
		if (title != null && !title.isEmpty()) {
			droidFont.setColor(0xffdddddd);
			droidFont.setTextSize(scaler.scale(22));
			droidFont.setTextAlign(Align.LEFT);
			canvas.drawText(title, scaler.scale(35), scaler.scale(44), droidFont);
		}

		//comment
		if (comment != null && !comment.isEmpty()) {
			segoeCondensedFont.setColor(0xffd0d0d0);
			segoeCondensedFont.setTextAlign(Align.LEFT);
			segoeCondensedFont.setTextSize(scaler.scale(18));
			canvas.drawText(comment, scaler.scale(32), scaler.scale(145), segoeCondensedFont);
		}

		//line
		if (line.isVisible)
			canvas.drawLine(scaler.scale(35), line.position, width - scaler.scale(20), line.position, linePaint);

		//stock info
		if (stockInfo != null && stockInfo.isVisible) {
			segoeCondensedFont.setColor(0xffd0d0d0);
			segoeCondensedFont.setTextAlign(Align.LEFT);
			segoeCondensedFont.setTextSize(scaler.scale(19));

			// Builds the Stock message, a colon and the current stock; when a measuring unit name
			// exists, it appends the unit stock and unit name in parentheses.
			String stockString = MsgCloud.getMessage("Stock") + " : " + stockInfo.getCurrentStockAsString();
			if (stockInfo.measuringUnitName != null && !stockInfo.measuringUnitName.isEmpty())
				stockString += "       ( " + stockInfo.getMeasuringUnitStockAsString() + " " + stockInfo.measuringUnitName + " )";

			// The baseline sits 5 scaled pixels below the stock area top when edit2 is shown and
			// 27 below it otherwise.
			canvas.drawText(stockString, stockInfo.bounds.left, stockInfo.bounds.top + scaler.scale((edit2.isVisible) ? 5 : 27), segoeCondensedFont);

			// The entered-units row at +85 appears only when the document stock is nonzero and
			// edit2 is hidden. It uses droidFont with whatever size, color and alignment the
			// earlier steps left.
			if (stockInfo.documentStock != 0 && !edit2.isVisible)
				canvas.drawText(MsgCloud.getMessage("EnteredUnits") + " : " + stockInfo.getDocumentStockAsString(), stockInfo.bounds.left, stockInfo.bounds.top + scaler.scale(85), droidFont);
		}

		//totalInfo
		if (totalInfo.isVisible) {
			// Labels go on the left at +30 and +70, and the amounts are right-aligned at the right
			// edge on the same two baselines, with the change in brighter white.
			segoeCondensedFont.setColor(0xffd0d0d0);
			segoeCondensedFont.setTextAlign(Align.LEFT);
			segoeCondensedFont.setTextSize(scaler.scale(23));
			canvas.drawText(MsgCloud.getMessage("Total"), totalInfo.bounds.left + scaler.scale(25), totalInfo.bounds.top + scaler.scale(30), segoeCondensedFont);
			canvas.drawText(getOverPaymentType(), totalInfo.bounds.left + scaler.scale(25), totalInfo.bounds.top + scaler.scale(70), segoeCondensedFont);

			droidFont.setColor(0xffcccccc);
			droidFont.setTextSize(scaler.scale(28));
			droidFont.setTextAlign(Align.RIGHT);
			canvas.drawText(totalInfo.getTotalAmountAsString(), totalInfo.bounds.right, totalInfo.bounds.top + scaler.scale(30), droidFont);

			droidFont.setColor(0xffffffff);
			canvas.drawText(totalInfo.getChangeAsString(), totalInfo.bounds.right, totalInfo.bounds.top + scaler.scale(70), droidFont);
		}

		// Copied on each frame so that a setSelectionColor call takes effect at the next draw.
		textSelectedPaint.setColor(backColor);

		//edit1
		if (edit1.isVisible) {
			if (isPassword)
				edit1.drawPassword(canvas, circlePaint, roundRectShape, textSelectedPaint, frameColor);
			else
				edit1.draw(canvas, droidFont, roundRectShape, textSelectedPaint, frameColor);
		}

		// A description under edit1 pushes edit2 down by 10 scaled pixels; because draw resets the
		// edit2 bounds at its start, the shift does not build up across frames.
		if (edit2Description != null) {
			droidFont.setColor(0xffdddddd);
			droidFont.setTextSize(scaler.scale(21));
			droidFont.setTextAlign(Align.LEFT);
			canvas.drawText(edit2Description, edit1.bounds.left + scaler.scale(5), edit1.bounds.bottom + scaler.scale(22), droidFont);
			edit2.bounds.set(scaler.scale(32), scaler.scale(180), width - scaler.scale(31), scaler.scale(240));
		}

		//edit2
		if (edit2.isVisible) {
			if (edit2Caption != null) {
				droidFont.setColor(0xffdddddd);
				droidFont.setTextSize(scaler.scale(21));
				droidFont.setTextAlign(Align.LEFT);
				canvas.drawText(edit2Caption, edit2.bounds.left + scaler.scale(5), edit2.bounds.top - scaler.scale(10), droidFont);
			}
			edit2.draw(canvas, droidFont, roundRectShape, textSelectedPaint, frameColor);
		}

		//buttons
		for (KeyboardPopupButton button2: buttons)
			if (button2.isVisible)
				button2.draw(canvas, droidFont, roundRectShape, backColor);

		//checkBox
		if (checkBox.isVisible) {
			droidFont.setColor(0xffdddddd);
			droidFont.setTextSize(scaler.scale(22));
			droidFont.setTextAlign(Align.LEFT);
			checkBox.draw(canvas, droidFont);
		}
	}
	
	/**
	 * Measures stockInfo.productName, not title, at the title font size against the width minus
	 * the 85 scaled pixels taken by the close button. breakText returns how many characters fit on
	 * one line; the loop advances by that count and stops after two lines. Example: a name that
	 * fits entirely returns its full length, so count is 1 and the result is false. If no
	 * character fits, start stays put but count still rises to two, so two lines are reported. A
	 * null name counts as one line.
	 */
	private boolean titleHas2Lines(int width) {
		if (stockInfo.productName == null)
			return false;
		
		droidFont.setTextSize(scaler.scale(22));
		droidFont.setTextAlign(Align.LEFT);
		int start = 0;
		
		float[] measuredWidth = new float[1];
		
		//count lines
		int count = 0;
		while (start < stockInfo.productName.length() && count < 2) {
			start += droidFont.breakText(stockInfo.productName, start, stockInfo.productName.length(), true, width - scaler.scale(85), measuredWidth);			
			count++;
		}
		
		return (count > 1);
	}
	
	private String getOverPaymentType() {
		
		switch (overPaymentType) {
		case 2:
			return MsgCloud.getMessage("Spare");
		
		case 1:
			return MsgCloud.getMessage("Tip");
			
		default:
			return MsgCloud.getMessage("Change");
		}
	}
	
	//checks whether an edit control was touched and updates its focus or text selection
	public boolean isEditTouched(int x, int y) {
		// edit1 is tested first, so it wins where the bounds overlap. Touching the focused edit
		// toggles its selection, while touching the other edit moves focus there and selects its
		// text, setting the same flags that setCurrentEdit sets.
		if (edit1.isInBounds(x, y)) {
			if (edit1.isCurrentEdit)				
				edit1.changeTextSelection();
			else {				
				currentEdit = edit1;
				edit1.isCurrentEdit = true;
				edit2.isCurrentEdit = false;
				edit1.selectText();
			}
			
			return true;
		}
	
		if (edit2.isInBounds(x, y)) {
			if (edit2.isCurrentEdit)
				edit2.changeTextSelection();
			else {
				currentEdit = edit2;
				edit2.isCurrentEdit = true;
				edit1.isCurrentEdit = false;
				edit2.selectText();
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns the id of the first button in list order whose bounds contain the point and marks
	 * that button pressed, or -1 when no button does.
	 */
	public int getButtonTouched(int x, int y) {
		for (KeyboardPopupButton button: buttons)
			if (button.isInBounds(x, y)) {
				button.isPressed = true;						
				return button.id;
			}
		
		return -1;
	}
	
	/**
	 * Each touch inside the box flips the check mark and reports a hit.
	 */
	public boolean isCheckBoxTouched(int x, int y) {
		if (checkBox.isInBounds(x, y)) {
			checkBox.isChecked = !checkBox.isChecked;			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Re-runs initializeSizes so the elements placed at fixed positions pick up the new scale; the
	 * elements that draw places by width are recomputed on the next draw anyway.
	 */
	public void setScaler(IScaler scaler) {
		this.scaler = scaler;
		initializeSizes();
	}
	
	/**
	 * Fixed layout in unscaled units, converted by the scaler. Several buttons share a slot: ids
	 * 3, 7, 8, 9 and 10 all occupy 30 to 315 by 170 to 210, so showing more than one of them at
	 * once makes them overlap.
	 */
	private void initializeSizes() {
		// draw overwrites the edit, close, OK and total info bounds using the real width; these
		// values hold only until the first draw.
		edit1.bounds = new Rect(scaler.scale(32), scaler.scale(60), scaler.scale(315), scaler.scale(120));
		edit2.bounds = new Rect(scaler.scale(32), scaler.scale(170), scaler.scale(315), scaler.scale(230));
		
		// The checkbox and stock info keep these bounds, because draw never moves them.
		checkBox.bounds = new Rect(scaler.scale(30),  scaler.scale(175), scaler.scale(400), scaler.scale(245));
			
		stockInfo.bounds = new Rect(scaler.scale(30), scaler.scale(140), scaler.scale(315), scaler.scale(285));
		totalInfo.bounds = new Rect(scaler.scale(30), scaler.scale(140), scaler.scale(315), scaler.scale(285));		
		
		KeyboardPopupButton button = getButtonById(1);
		if (button != null)
			button.bounds = new Rect(scaler.scale(280), scaler.scale(10), scaler.scale(340), scaler.scale(65));

		button = getButtonById(2);
		if (button != null)
			button.bounds = new Rect(scaler.scale(185), scaler.scale(280), scaler.scale(315), scaler.scale(330));

		button = getButtonById(3);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(170), scaler.scale(315), scaler.scale(210));
		
		button = getButtonById(4);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(215), scaler.scale(315), scaler.scale(255));
		
		button = getButtonById(5);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(285), scaler.scale(315), scaler.scale(325));
		
		button = getButtonById(6);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(293), scaler.scale(230), scaler.scale(333));
		
		button = getButtonById(7);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(170), scaler.scale(315), scaler.scale(210));

		button = getButtonById(8);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(170), scaler.scale(315), scaler.scale(210));
		
		button = getButtonById(9);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(170), scaler.scale(315), scaler.scale(210));
		
		button = getButtonById(10);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(170), scaler.scale(315), scaler.scale(210));
		
		button = getButtonById(11);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(215), scaler.scale(315), scaler.scale(255));
		
		button = getButtonById(12);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(285), scaler.scale(315), scaler.scale(325));
		
		button = getButtonById(13);
		if (button != null)
			button.bounds = new Rect(scaler.scale(30), scaler.scale(140), scaler.scale(315), scaler.scale(180));
	}
}
