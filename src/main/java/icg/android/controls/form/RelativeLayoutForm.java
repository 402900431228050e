/*
 * Builds screens in code on top of a RelativeLayout: the add methods create child controls, place
 * each one with top-left margins, give it an id and record it by that id. Most controls go in the
 * views map; the EditText boxes go in the textBoxes map, and their ids are added to tabOrder.
 * Overloads without "Scaled" in the name pass x, y and sizes through ScreenHelper.getScaled, while
 * the Scaled overloads take ready pixel values. The children report events to this form through
 * the listener interfaces it implements. The form then calls the empty protected hooks, which
 * subclasses override, and in several cases it also forwards the event to the optional
 * OnRelativeLayoutFormListener. The getters and setters find controls by id, ignore ids they don't
 * know, and return "", false or null for them.
 */
package icg.android.controls.form;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.Combo;
import icg.android.controls.FlatButton;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.OnPressedListener;
import icg.android.controls.OnTabChangedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.buttons.BaseButton;
import icg.android.controls.form.attributes.TextBoxAttributes;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.ImageButtonTemplate;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as a base class for forms that place controls in absolute positions. Subclasses override
 * the empty event hooks at the end of the class to react to their own controls.
 */
public class RelativeLayoutForm extends RelativeLayout implements
		OnCheckChangedListener, OnButtonClickListener, OnComboClickListener, OnPressedListener, OnTabChangedListener, OnItemSelectedListener, OnClickListener {

	/**
	 * Pixel size of the form used only by centerInScreen. These values are not scaled and not
	 * final, so a subclass can set them to its real size before it centres the form.
	 */
	protected int WINDOW_WIDTH = 410;
	protected int WINDOW_HEIGHT = 600;
	/**
	 * Optional outside observer. Every forward checks it for null, so a form with no listener only
	 * runs its own hooks.
	 */
	private OnRelativeLayoutFormListener listener;
	/**
	 * Typefaces are loaded once per form in the constructor, and getTypeFace hands them out by
	 * FontType.
	 */
	private final Typeface segoeCondensedTypeFace, segoeLightTypeFace, bebasTypeFace, helveticaTypeFace, cabinTypeFace;
	private final Typeface segoeTypeFace, montserratBoldTypeFace;
	private final Typeface poppinsTypeFace, poppinsMediumTypeFace;
	/**
	 * Maps ids to every added control except the EditText text boxes. Adding a second control with
	 * the same id replaces the first entry, but both views stay on screen.
	 */
	protected HashMap<Integer, View> views;
	/**
	 * Maps ids to EditText boxes only. The lookup methods search views first and textBoxes second,
	 * so an id should not be used in both maps.
	 */
	protected HashMap<Integer, EditText> textBoxes;
	/**
	 * Text box ids in the order they were added. setFocusNextTextBox walks this list to find where
	 * focus goes when the IME Next action fires.
	 */
	protected List<Integer> tabOrder;
	
	/**
	 * Selects a typeface for the label methods. In getTypeFace each BOLD value maps to the same
	 * face as its plain partner, and some addLabel overloads add fake bold for it. DROID maps to
	 * null, which keeps the system default typeface.
	 */
	public enum FontType {
	
		SEGOE_LIGHT,
		SEGOE_LIGHT_BOLD,
		SEGOE_CONDENSED,
		SEGOE_CONDENSED_BOLD,
		BEBAS,
		DROID,
		HELVETICA,
		CABIN,
		SEGOE,
		MONSERRAT_BOLD,
		POPPINS,
		POPPINS_MEDIUM
	}
	
	public RelativeLayoutForm(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The form itself must be able to take focus, because the IME Done handler calls
		// requestFocus() on the form to pull focus out of the active text box.
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		segoeCondensedTypeFace = CustomTypeFace.getSegoeCondensedTypeface();
		segoeLightTypeFace = CustomTypeFace.getSegoeLightTypeface();
		bebasTypeFace = CustomTypeFace.getBebasTypeface();
		helveticaTypeFace = CustomTypeFace.getHelveticaTypeface();
		cabinTypeFace = CustomTypeFace.getCabinTypeface();
		segoeTypeFace = CustomTypeFace.getSegoeTypeface();
		montserratBoldTypeFace = CustomTypeFace.getMontserratBoldTypeface();
		poppinsTypeFace = CustomTypeFace.getPoppinsLightTypeFace();
		poppinsMediumTypeFace = CustomTypeFace.getPoppinsMediumTypeFace();
		
		views = new HashMap<Integer, View>();
		textBoxes = new HashMap<Integer, EditText>();
		tabOrder = new ArrayList<Integer>();

		// Clicks on the form's own background also go through onClick, so viewClick and
		// onViewClick receive the form's own id.
		this.setOnClickListener(this);
	}
	
	public void setOnRelativeLayoutFormListener(OnRelativeLayoutFormListener l) {
		this.listener = l;
	}
	
	public OnRelativeLayoutFormListener getListener() {
		return this.listener;
	}
	
	/* Window size and position */
	
	public void centerPopupInScreen(int width, int height) {
		int newX, newY;

		// Centres a popup of the given pixel size on the screen. For example, with a 1280x800
		// screen and a 400x300 popup the margins are 440 and 250.
		newX = ScreenHelper.screenWidth / 2 - width / 2;
		newY = ScreenHelper.screenHeight / 2 - height / 2;

		// Unlike the other margin methods, this one does not check the layout params for null, so
		// it must only be called after the form has been given RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		lp.setMargins(newX, newY, 0, 0);

		this.requestLayout();
	}
	
	public void centerInScreen() {
		int newX, newY;
		// Keeps a strip 60 design units tall free at the bottom of the screen. For example, at
		// scale 1 with an 800 px screen and WINDOW_HEIGHT 600, the top margin is (800 - 60) / 2 -
		// 300 = 70.
		int bottomPadding = ScreenHelper.getScaled(60);
		
		newX = ScreenHelper.screenWidth / 2 - WINDOW_WIDTH / 2;
		newY = (ScreenHelper.screenHeight - bottomPadding) / 2 - WINDOW_HEIGHT / 2;
	
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		// The params are null until the form has been attached with layout params. In that case
		// only requestLayout runs and the position is left unchanged.
		if (lp != null)
			lp.setMargins(newX, newY, 0, 0);
		
		this.requestLayout();
	}

	/**
	 * Moves the form to pixel position (x, y) and zeroes its right and bottom margins.
	 */
	public void setMargins(int x, int y) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (lp != null)
			lp.setMargins(x, y, 0, 0);
		
		this.requestLayout();
	}

	public void setMargins(int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (lp != null)
			lp.setMargins(left, top, right, bottom);

		this.requestLayout();
	}

	/**
	 * Keeps the current left margin and sets a new top margin, but also resets the right and
	 * bottom margins to 0.
	 */
	public void setTopMargin(int top) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();

		if (lp != null)
			lp.setMargins(lp.leftMargin, top, 0, 0);

		this.requestLayout();
	}
	
	/**
	 * Changes the form size in pixels without calling requestLayout, so the new size only shows on
	 * the next layout pass.
	 */
	public void setSize(int width, int height) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
		}
	}

	public void show(){
		this.setVisibility(View.VISIBLE);
	}
	
	public void hide(){
		// Uses INVISIBLE, not GONE, so the hidden form still takes up its space in the parent
		// layout.
		this.setVisibility(View.INVISIBLE);
	}
	
	public boolean isVisible() {
		return this.getVisibility() == View.VISIBLE;
	}
	
	/* Utils */
	
	public void clear() {
		// Removes the child views and empties all three id collections together. This keeps the
		// later id lookups from returning views that are no longer attached.
		this.removeAllViews();
		views.clear();
		textBoxes.clear();
		tabOrder.clear();
	}

	/**
	 * Adds a BEBAS heading with a grey rule under it. Coordinates are in design units, and passing
	 * 0 as the id makes one up.
	 */
	public TextView addTitle(int id, String title, int x, int y) {

		int titleColor = 0xff70A965;
		int textMargin = 10;
		int lineHeight = 55;
		
		// In landscape the heading font is 40 instead of 50 and the rule sits 45 units below y
		// instead of 55.
		if (ScreenHelper.isHorizontal) {
			textMargin = 0;
			lineHeight = 45;
		}

		TextView tvTitle = this.addLabel(id == 0 ? Utils.generateViewId() : id, x, y, title, 350, FontType.BEBAS, 40 + textMargin, titleColor);
		
		// The end x of the rule is the screen width turned back into design units minus 40,
		// because addLine scales it again. For example, a 1920 px screen at scale 1.5 gives 1280 -
		// 40 = 1240, which becomes 1860 px.
		this.addLine(0, x, y + lineHeight, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40, y + lineHeight, 0xff999999);

		return tvTitle;
	}
	
	/* Labels */
	
	public TextView addLabelScaled(int id, int x, int y, String text, int width) {
		return addLabelScaled(id, x, y, text, width, false);
	}

	/**
	 * Base of most label overloads. All values are in pixels, and the label gets a fixed height of
	 * 52 scaled units, a 20-unit grey SegoeCondensed font, and a generated id when id is 0.
	 */
	public TextView addLabelScaled(int id, int x, int y, String text, int width, boolean centeredHorizontally) {
		if (id==0)
			id = Utils.generateViewId();

		int fontColor = 0xff777777;
		int height = ScreenHelper.getScaled(52);
		int fontSize = ScreenHelper.getScaled(20);
		   
		TextView textView = new TextView(getContext());

		textView.setText(text);
		textView.setTextColor(fontColor);
		textView.getPaint().setTextSize(fontSize);
		// setFlags replaces every paint flag with just antialiasing and subpixel text, so any flag
		// set before this line is lost.
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textView.setWidth(width);
		textView.setHeight(height);
		textView.setTypeface(segoeCondensedTypeFace);
		textView.getPaint().setTypeface(segoeCondensedTypeFace);
		textView.getPaint().setAntiAlias(true);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		textView.setLayoutParams(lp);
		textView.setId(id);

		this.addView(textView, lp);
		views.put(id, textView);
		
		// Adds the rule to the same params object after the view has been added, so it takes
		// effect on the next layout. The left margin x is still stored in those params.
		if (centeredHorizontally){
			RelativeLayout.LayoutParams lps = ((LayoutParams) textView.getLayoutParams());
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
		
		return textView;
	}

	/**
	 * Pixel-based label with its own height, typeface, text size and gravity. Unlike
	 * addLabelScaled, it skips the fixed 52-unit height and the default grey colour.
	 */
	public TextView addLabelFramed(int id, int x, int y, String text, int width, int height, FontType fontType, int textSize, int color, int gravity) {
		if (id==0)
			id = Utils.generateViewId();

		TextView textView = new TextView(getContext());

		textView.setText(text);
		textView.setTextColor(color);
		textView.getPaint().setTextSize(textSize);
		textView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		textView.setWidth(width);
		textView.setHeight(height);
		// getTypeFace returns null for DROID, which leaves the platform default face in place.
		textView.setTypeface(getTypeFace(fontType));
		textView.getPaint().setTypeface(getTypeFace(fontType));
		textView.getPaint().setAntiAlias(true);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		textView.setLayoutParams(lp);
		textView.setId(id);
		textView.setGravity(gravity);

		this.addView(textView, lp);
		views.put(id, textView);
		return textView;
	}

	/**
	 * Design-unit form of addLabelScaled: x, y and width are scaled, and the text size and height
	 * stay at the base defaults.
	 */
	public TextView addLabel(int id, int x, int y, String text, int width) {
		return addLabelScaled(id, ScreenHelper.getScaled(x),
				ScreenHelper.getScaled(y), text, ScreenHelper.getScaled(width));
	}

	public TextView addLabel(int id, int x, int y, int color, String text, int width) {
		TextView txtLabel = addLabelScaled(id, ScreenHelper.getScaled(x),
				ScreenHelper.getScaled(y), text, ScreenHelper.getScaled(width));
		txtLabel.setTextColor(color);
		return txtLabel;
	}

	public TextView addLabel(int id, int x, int y, int color, String text, int width, boolean centeredHorizontally) {
		TextView txtLabel = addLabelScaled(id, ScreenHelper.getScaled(x),
				ScreenHelper.getScaled(y), text, ScreenHelper.getScaled(width), centeredHorizontally);
		
		txtLabel.setTextColor(color);
		return txtLabel;
	}

	/**
	 * Turns a FontType into one of the typefaces loaded in the constructor. DROID falls to default
	 * and returns null.
	 */
	private Typeface getTypeFace(FontType fontType) {
		
		switch (fontType){
		
			case SEGOE_LIGHT_BOLD:
			case SEGOE_LIGHT:
				return this.segoeLightTypeFace;
				
			case SEGOE_CONDENSED_BOLD:
			case SEGOE_CONDENSED:
				return this.segoeCondensedTypeFace;
				
			case BEBAS:
				return this.bebasTypeFace;
				
			case HELVETICA:
				return this.helveticaTypeFace;
				
			case CABIN:
				return this.cabinTypeFace;
				
			case SEGOE:
				return this.segoeTypeFace;
				
			case MONSERRAT_BOLD:
				return this.montserratBoldTypeFace;

			case POPPINS:
				return this.poppinsTypeFace;
				
			case POPPINS_MEDIUM:
				return this.poppinsMediumTypeFace;	

			default:
				return null;
		}
	}
	
	/**
	 * Same as the pixel-based label, with the given Gravity applied to the text inside the
	 * fixed-size box.
	 */
	public TextView addLabelScaled(int id, int x, int y, String text, int width, int gravity) {
		TextView txtLabel = addLabelScaled(id, x, y, text, width, false);
		txtLabel.setGravity(gravity);
		return txtLabel;
	}
	
	public TextView addLabel(int id, int x, int y, String text, int width, int gravity) {
		TextView txtLabel = addLabel(id, x, y, text, width);
		txtLabel.setGravity(gravity);
		return txtLabel;
	}
	
	//Font size and type
	public TextView addLabelScaled(int id, int x, int y, String text, int width, FontType f, int size, int fontColor) {
		TextView txtLabel = addLabelScaled(id, x, y, text, width, false);
		
		// DROID skips setTypeface and keeps the SegoeCondensed face set by the base method.
		if (f!=FontType.DROID)
			txtLabel.setTypeface(getTypeFace(f));
		
		if (f==FontType.SEGOE_CONDENSED_BOLD || f==FontType.SEGOE_LIGHT_BOLD)
			txtLabel.getPaint().setFakeBoldText(true);
		
		txtLabel.getPaint().setTextSize(size);
		
		if (size > ScreenHelper.getScaled(40))
			txtLabel.setHeight(ScreenHelper.getScaled(70));
		
		txtLabel.setTextColor(fontColor);
		
		return txtLabel;
	}

	//this method does not change the height of the label
	public TextView addLabelScaledNotResizingHeight(int id, int x, int y, String text, int width, FontType f, int size, int fontColor) {
		TextView txtLabel = addLabelScaled(id, x, y, text, width, false);

		txtLabel.setTypeface(getTypeFace(f));
		txtLabel.getPaint().setTextSize(size);
		txtLabel.setTextColor(fontColor);

		return txtLabel;
	}
	
	//Font size and type
	public TextView addLabel(int id, int x, int y, String text, int width, FontType f, int size, int color) {
		TextView txtLabel = addLabel(id, x, y, text, width);
		
		if (f!=FontType.DROID)
			txtLabel.setTypeface(getTypeFace(f));
		
		if (f==FontType.SEGOE_CONDENSED_BOLD || f==FontType.SEGOE_LIGHT_BOLD)
			txtLabel.getPaint().setFakeBoldText(true);
		
		txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		
		if (size > ScreenHelper.getScaled(40))
			txtLabel.setHeight(ScreenHelper.getScaled(200));
		
		txtLabel.setTextColor(color);
		
		return txtLabel;
	}
	
	//Font size and type
	public TextView addLabelScaled(int id, int x, int y, String text, int width, FontType f, int size, int fontColor, int gravity) {
		TextView txtLabel = addLabelScaled(id, x, y, text, width, f, size, fontColor);

		txtLabel.setGravity(gravity);
		return txtLabel;
	}
	
	public TextView addLabel(int id, int x, int y, String text, int width, FontType f, int size, int color, int gravity) {
		TextView txtLabel = addLabel(id, x, y, text, width, f, size, color);
		
		txtLabel.setGravity(gravity);
		return txtLabel;
	}
	
	/**
	 * Null becomes an empty string. The id must belong to a TextView-based control, because the
	 * stored view is cast to TextView, and unknown ids are ignored.
	 */
	public void setLabelValue(int id, String value) {
		if (value == null)
			value = "";
		if (views.containsKey(id)) {
			TextView txtLabel = (TextView) views.get(id);
			if (txtLabel != null) {
				txtLabel.setText(value);
				// Marks the label for redraw after the new text is set.
				txtLabel.invalidate();
			}
		}
	}

	public void setLabelColor(int id, int color) {
		if (views.containsKey(id)) {
			TextView txtLabel = (TextView) views.get(id);
			if (txtLabel != null)
				txtLabel.setTextColor(color);
		}
	}
	
	/**
	 * Pixel-based centred text whose box size, font size and colour are all passed to
	 * FormCenteredText.
	 */
	public FormCenteredText addCenteredTextScaled(int id, String value, int left, int top, int width, int height, FontType fontType, int fontSize, int fontColor) {
		if (id == 0)
			id = Utils.generateViewId();
		
		FormCenteredText txtLabel = new FormCenteredText(getContext());

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);	 	
		lp.setMargins(left, top, 0, 0);
		txtLabel.setLayoutParams(lp);

		txtLabel.setText(value);
		txtLabel.setId(id);
		txtLabel.setSize(width, height);
		txtLabel.setFontSize(fontSize);
		txtLabel.setFontColor(fontColor);
		
		this.addView(txtLabel, lp);
		views.put(id, txtLabel);
		
		return txtLabel;
	}

	/**
	 * The id must belong to a FormCenteredText, because of the cast, and unknown ids are ignored.
	 */
	public void setCenteredTextValue(int id, String value) {
		if (views.containsKey(id)) {
			FormCenteredText label = (FormCenteredText) views.get(id);
			if (label != null) {
				label.setText(value);
			}
		}
	}
	
	public void setCenteredTextColor(int id, int fontColor) {
		if (views.containsKey(id)) {
			FormCenteredText label = (FormCenteredText) views.get(id);
			if (label != null) {
				label.setFontColor(fontColor);
			}
		}
	}
	
	/* Check box */
	
	public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width, int height, int fontSize){
		// Design-unit overload: position, width, height and font size are all scaled before the
		// pixel-based version is called.
		return addCheckBoxScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), 
					caption, ScreenHelper.getScaled(width), ScreenHelper.getScaled(height), ScreenHelper.getScaled(fontSize));
	}

	public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width, int fontSize){
		return addCheckBoxScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), 
					caption, ScreenHelper.getScaled(width), ScreenHelper.getScaled(fontSize));
	}
	
	public FormCheckBox addCheckBox(int id, int x, int y, String caption, int width){
		
		return addCheckBoxScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), caption, ScreenHelper.getScaled(width));
	}
	
	/**
	 * Pixel-based checkbox that uses the id exactly as given, with no id generated for 0. Its
	 * changes reach onCheckChanged like the other checkboxes.
	 */
	public FormCheckBox addCheckBoxScaled2(int id, int x, int y, String caption, int width, int height, int fontSize){
		
		FormCheckBox check = new FormCheckBox(getContext());
	
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		check.setLayoutParams(lp);
		check.setId(id);
		check.setSize(width, height);
		check.setFontSizeScaled(fontSize);
		check.setCaption(caption);
		check.setOnCheckChangedListener(this);
		this.addView(check, lp);
		views.put(id, check);
	
	return check;
		
	}
	
	/**
	 * Builds the checkbox at the default 50-unit height, then resizes it to the height asked for.
	 */
	public FormCheckBox addCheckBoxScaled(int id, int x, int y, String caption, int width, int height, int fontSize){
		
		FormCheckBox check = addCheckBoxScaled(id, x, y, caption, width, fontSize);
		check.setSize(width, height);
		
		return check;
	}

	/**
	 * Base checkbox builder: pixel position, fixed height getScaled(50), and a generated id when
	 * id is 0. Each change is reported to onCheckChanged.
	 */
	public FormCheckBox addCheckBoxScaled(int id, int x, int y,
			String caption, int width) {
		if (id==0)
			id = Utils.generateViewId();
		
		FormCheckBox check = new FormCheckBox(getContext());
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		check.setLayoutParams(lp);
		check.setId(id);
		check.setSize(width, ScreenHelper.getScaled(50));
		check.setCaption(caption);
		
		check.setOnCheckChangedListener(this);
		this.addView(check, lp);
		views.put(id, check);
		
		return check;
	}

	public FormCheckBox addCheckBoxScaled(int id, int x, int y, String caption, int width, int fontSize){
		
		FormCheckBox check = addCheckBoxScaled(id, x, y, caption, width);
		check.setFontSizeScaled(fontSize);
		
		return check;
	}
	
	/**
	 * true calls check() and false calls unCheck(). The id must belong to a FormCheckBox, and
	 * unknown ids are ignored.
	 */
	public void setCheckBoxValue(int id, boolean value) {
		if (views.containsKey(id)) {
			FormCheckBox check = (FormCheckBox) views.get(id);
			if (check != null)
				if (value)
					check.check();
				else
					check.unCheck();
		}
	}

	/**
	 * Returns false both for unchecked boxes and for ids the form doesn't know.
	 */
	public boolean getCheckBoxValue(int id) {
		if (views.containsKey(id)) {
			FormCheckBox check = (FormCheckBox) views.get(id);
			if (check != null)
				return check.isChecked();
		}
		return false;
	}
	
	/**
	 * Calls the checkbox's own initializeValue instead of check() or unCheck(), which lets forms
	 * set a starting value through a separate path from user changes.
	 */
	public void initializeCheckBoxValue(int id, boolean value) {
		if (views.containsKey(id)) {
			FormCheckBox check = (FormCheckBox) views.get(id);
			if (check != null)
				check.initializeValue(value);
		}
	}
	
	@Override
	public void onCheckChanged(Object sender, boolean isChecked) {
		// Runs the subclass hook before the outside listener, so a subclass sees each change
		// first.
		int id = ((FormCheckBox) sender).getId();
		this.checkChanged(id, isChecked);
		
		//Fire the listener
		if (this.listener!=null)
			this.listener.onCheckBoxChanged(id, isChecked);
	}
	
	/* Combo boxes */

	public FormComboBox addComboBox(int id, int x, int y, int width) {
		return addComboBoxScaled(id, ScreenHelper.getScaled(x),
				ScreenHelper.getScaled(y), ScreenHelper.getScaled(width));
	}
	
	/**
	 * Design-unit combo. showImage false removes the combo image by setting it to null, and
	 * textRightAligned sets ALIGN_OPPOSITE alignment.
	 */
	public FormComboBox addComboBox(int id, int x, int y, int width, boolean showImage, boolean textRightAligned) {
		FormComboBox combo = addComboBoxScaled(id, ScreenHelper.getScaled(x),
				ScreenHelper.getScaled(y), ScreenHelper.getScaled(width));
		
		if (!showImage)
			combo.setImage(null);
		
		if (textRightAligned)
			combo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		
		return combo;
	}
	
	public FormComboBox addComboBoxScaled(int id, int x, int y, int width, boolean showImage) {
		
		FormComboBox combo = addComboBoxScaled(id, x, y, width);
		
		if (!showImage)
			combo.setImage(null);
		
		return combo;
	}
	
	/**
	 * Base combo builder in pixels, using the small style. The left pixel position is also passed
	 * to the combo through setInitialPx. Taps come back through onComboClick.
	 */
	public FormComboBox addComboBoxScaled(int id, int x, int y, int width) {
		if (id == 0)
			id = Utils.generateViewId();
		
		FormComboBox combo = new FormComboBox(getContext());
		
		combo.setStyle(FormComboBox.ComboStyle.small);		

		combo.setWidth(width);
		
		combo.setInitialPx(x);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		combo.setLayoutParams(lp);
		combo.setId(id);
		combo.setOnComboClickListener(this);
		this.addView(combo, lp);
		views.put(id, combo);
		return combo;
	}

	/**
	 * Null becomes an empty string. The instanceof check means an id that belongs to some other
	 * control type is skipped without error.
	 */
	public void setComboBoxValue(int id, String value) {
		if (value == null)
			value = "";
		if (views.containsKey(id) && views.get(id) instanceof FormComboBox) {
			FormComboBox combo = (FormComboBox) views.get(id);
			if (combo != null)
				combo.setValue(value);
		}
	}
	
	public void setComboBoxColor(int id, int color) {
		if (views.containsKey(id) && views.get(id) instanceof FormComboBox) {
			FormComboBox combo = (FormComboBox) views.get(id);
			if (combo != null)
				combo.setFixedFontColor(color);
		}
	}
	
	/**
	 * Unlike setComboBoxValue, this has no instanceof check, so the id must belong to a
	 * FormComboBox.
	 */
	public void setComboBoxImage(int id, Bitmap image) {
		if (views.containsKey(id)) {
			FormComboBox combo = (FormComboBox) views.get(id);
			if (combo != null)
				combo.setImage(image);
		}
	}
	
	public void setComboHighLighted(int id, boolean highLighted){
		if (views.containsKey(id)) {
			FormComboBox combo = (FormComboBox) views.get(id);
			if (combo != null)
				combo.setHightLighted(highLighted);
		}
	}

	/**
	 * Returns "" for an unknown id, so callers can't tell a missing combo from an empty one.
	 */
	public String getComboBoxValue(int id) {
		if (views.containsKey(id)) {
			FormComboBox combo = (FormComboBox) views.get(id);
			if (combo != null)
				return combo.getValue();
		}
		return "";
	}

	/**
	 * True only when the combo's value is neither null nor empty. Unknown ids give "" and so
	 * false.
	 */
	public boolean comboBoxHasValue(int id) {
		String value = this.getComboBoxValue(id);
		return value != null && !value.isEmpty();
	}

	@Override
	public void onComboClick(Object sender, int selectedIndex) {
		FormComboBox combo = (FormComboBox) sender;

		this.comboClick(combo.getId(), selectedIndex);
		
		if (this.listener!=null)
			this.listener.onComboClick(combo.getId(), selectedIndex);
	}	


	/**
	 * Design-unit Combo list with a fixed height of 37 scaled units and the given option strings.
	 * Each selection comes back through onItemSelected.
	 */
	public Combo addComboList(int id, int x, int y, int width, List<String> options) {

		if (id == 0)
			id = Utils.generateViewId();

		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);

		Combo choice = new Combo(getContext(), null);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		lp.width = width;
		lp.height = ScreenHelper.getScaled(37);
		choice.setLayoutParams(lp);
		choice.setId(id);
		choice.setOptions(options);
		choice.setOnItemSelectedListener(this);
		this.addView(choice, lp);
		views.put(id, choice);
		return choice;
	}

	/**
	 * Selects an entry by position. Unknown ids are ignored.
	 */
	public void setComboListValue(int id, int selectedIndex) {
		if (views.containsKey(id)) {
			Combo choice = (Combo) views.get(id);
			if (choice != null)
				choice.setValueByIndex(selectedIndex);
		}
	}

	/**
	 * Selects an entry by its text, with null turned into an empty string.
	 */
	public void setComboListValue(int id, String value) {
		if (value == null)
			value = "";
		if (views.containsKey(id)) {
			Combo choice = (Combo) views.get(id);
			if (choice != null)
				choice.setValue(value);
		}
	}
	
	@Override
	public void onItemSelected(Object sender, int position, Object value) {
		int id = ((View) sender).getId();
		if (value instanceof String)
			this.comboListClick(id, position, (String) value);
	}

	/* Password box */

	public FormPasswordBox addPasswordBox(int id, int x, int y, int width, boolean canShow) {

		if (id == 0)
			id = Utils.generateViewId();
		
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);

		FormPasswordBox passwordBox = new FormPasswordBox(getContext());
		
		if (!canShow)
			passwordBox.disablePasswordVisualitzation();
		
		passwordBox.setStyle(FormComboBox.ComboStyle.small);
		passwordBox.setWidth(width);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		passwordBox.setLayoutParams(lp);
		passwordBox.setId(id);
		passwordBox.setOnComboClickListener(this);
		this.addView(passwordBox, lp);
		views.put(id, passwordBox);
		return passwordBox;
	}

	/* Line */
	
	public FormLine addLineScaled(int id, int x1, int y1, int x2, int y2, int color) {
		
		if (id==0)
			id = Utils.generateViewId();
		
		FormLine line = new FormLine(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x1, y1, 0, 0);
		line.setLayoutParams(lp);
		line.setColor(color);
		line.setCoordinates(x1, y1, x2, y2);
		line.setDiscontinued(false);
		line.setPenSize(1);
		line.setId(id);
		
		// The params were already set on the view, so addView without params keeps them.
		addView(line);
		views.put(id, line);
		
		return line;
	}
	
	public FormLine addLine(int id, int x1, int y1, int x2, int y2, int color){
		return addLineScaled(id, ScreenHelper.getScaled(x1), ScreenHelper.getScaled(y1), ScreenHelper.getScaled(x2), ScreenHelper.getScaled(y2), color);
	}
	
	/**
	 * Design-unit line whose coordinates are scaled. penSize is passed as given, without scaling,
	 * and discontinued selects the dashed style flag.
	 */
	public FormLine addLine(int id, int x1, int y1, int x2, int y2, int color, boolean discontinued, int penSize) {

		x1 = ScreenHelper.getScaled(x1);
		y1 = ScreenHelper.getScaled(y1);
		x2 = ScreenHelper.getScaled(x2);
		y2 = ScreenHelper.getScaled(y2);
		
		if (id==0) id = Utils.generateViewId();
		
		FormLine line = new FormLine(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x1, y1, 0, 0);
		line.setLayoutParams(lp);
		line.setColor(color);
		line.setCoordinates(x1, y1, x2, y2);
		line.setDiscontinued(discontinued);
		line.setPenSize(penSize);
		
		addView(line);
		views.put(id, line);
		
		return line;
	}
	
	/**
	 * Design-unit framed label: only x and y are scaled, so its size comes from FormFramedLabel
	 * itself.
	 */
	public FormFramedLabel addFramedLabel(int id, int x, int y, String title) {
		
		if (id==0) id = Utils.generateViewId();
		
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		
		FormFramedLabel label = new FormFramedLabel(getContext());
		 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		label.setLayoutParams(lp);
		label.setId(id);
		label.setTitle(title);

		this.addView(label, lp);
		views.put(id, label);
		return label;
	}

	/**
	 * Uses instanceof, so ids that belong to other control types are skipped.
	 */
	public void setFramedLabelTitle(int id, String title) {
		if (views.containsKey(id)) {
			Object label = views.get(id);
			if (label instanceof FormFramedLabel) {
				((FormFramedLabel) label).setTitle(title);
			}
		}
	}

	public void setFramedLabelValue(int id, String value) {
		if (views.containsKey(id)) {
			Object label = views.get(id);
			if (label instanceof FormFramedLabel) {
				((FormFramedLabel) label).setValue(value);
			}
		}
	}

	/**
	 * Design-unit list label. Its bounds start at (0,0) because the view is already placed by its
	 * margins, and presses go to listLabelClick.
	 */
	public FormListLabel addListLabel(int id, int x, int y, int width, int height) {
		
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);
		height = ScreenHelper.getScaled(height);
		
		if (id == 0)
			id = Utils.generateViewId();
		
		FormListLabel label = new FormListLabel(getContext());
		 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		label.setLayoutParams(lp);
		label.setId(id);
		
		//to draw borders inside the view
		Rect bounds = new Rect(0, 0, width, height);
		label.setBounds(bounds);
		
		label.setOnPressedListener(this);
		this.addView(label, lp);
		views.put(id, label);
		return label;
	}	
	
	/**
	 * Design-unit image box. Presses call imageBoxClick and also listener.onImageBoxClick.
	 */
	public FormImageBox addImageBox(int id, int x, int y, int width, int height) {
		
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);
		height = ScreenHelper.getScaled(height);
		
		if (id == 0)
			id = Utils.generateViewId();
		
		FormImageBox imageBox = new FormImageBox(getContext());
		 
		imageBox.setSize(width, height);
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		imageBox.setLayoutParams(lp);
		imageBox.setId(id);
		
		imageBox.setOnPressedListener(this);
		this.addView(imageBox, lp);
		views.put(id, imageBox);
		return imageBox;
	}
	
	public void setImageBoxValue(int id, Bitmap image) {
		if (views.containsKey(id)) {
			Object imageBox = views.get(id);
			if (imageBox instanceof FormImageBox) {
				((FormImageBox) imageBox).setImage(image);
			}
		}
	}
	
	/* Image */
	
	public ImageView addImageScaled(int id, int x, int y, Bitmap bitmap) {
		
		if (id == 0)
			id = Utils.generateViewId();
		
		ImageView image = new ImageView(getContext());

		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		image.setLayoutParams(lp);
		
		image.setImageBitmap(bitmap);
		image.setId(id);
		
		if (ScreenHelper.getScale()!=1){
			image.setScaleX((float) ScreenHelper.getScale());
			image.setScaleY((float) ScreenHelper.getScale());
		}
		
		this.addView(image, lp);
		views.put(id, image);
		
		return image;
	}

	
	public ImageView addImage(int id, int x, int y, Bitmap bitmap) {
		return addImageScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), bitmap);
	}
	
	/**
	 * Design-unit FormImageView, placed with scaled coordinates.
	 */
	public FormImageView addImageView(int id, int x, int y, Bitmap bitmap) {
		return addImageViewScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), bitmap);
	}
	
	/**
	 * When a bitmap is given, the view size is the bitmap size times the screen scale; for
	 * example, 100x40 at scale 1.5 gives 150x60. A null bitmap leaves the view with no size and no
	 * image.
	 */
	public FormImageView addImageViewScaled(int id, int x, int y, Bitmap bitmap) {
		
		if (id == 0)
			id = Utils.generateViewId();
		
		FormImageView image = new FormImageView(getContext());
		image.setId(id);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		image.setLayoutParams(lp);
		if (bitmap != null) {
			image.setImage(bitmap);
			image.setSize((int) (bitmap.getWidth() * ScreenHelper.getScale()), (int) (bitmap.getHeight() * ScreenHelper.getScale()));
		}
		
		this.addView(image, lp);
		views.put(id, image);
		return image;
	}
	
	/**
	 * Pixel-based image view of a fixed size that the bitmap is fitted into. Clicks come through
	 * onClick, so they reach viewClick and onViewClick.
	 */
	public FormImageView addImageViewFit(int id, int x, int y, int width, int height, Bitmap bitmap) {
		
		if (id == 0)
			id = Utils.generateViewId();
		
		FormImageView image = new FormImageView(getContext());
		image.setId(id);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		image.setLayoutParams(lp);
		image.setSize(width, height);
		image.setFixedWidth(width);
		image.setOnClickListener(this);
		this.addView(image, lp);
		image.setImage(bitmap);
		
		views.put(id, image);
		return image;
	}
	
	/**
	 * Only FormImageView controls are updated. Other ids are ignored.
	 */
	public void setFormImageBitmap(int id, Bitmap image) {
		if (views.containsKey(id)) {

			View view = views.get(id);

			if (view instanceof FormImageView)
				((FormImageView) view).setImage(image);
		}
	}

	/**
	 * Pixel image button. The layout params get the same width and height as the button itself,
	 * and presses go through onPressed to buttonClick only, with no outside listener call.
	 */
	public FormImageButton addImageButtonScaled(int id, int x, int y, int width, int height, Bitmap bitmap) {
		
		if (id==0)
			id = Utils.generateViewId();
		
		FormImageButton imageButton = new FormImageButton(getContext(), width, height, bitmap);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		lp.width = width;
		lp.height = height;
		imageButton.setLayoutParams(lp);
		imageButton.setId(id);
		imageButton.setOnPressedListener(this);
		
		this.addView(imageButton);
		views.put(id, imageButton);

		return imageButton;
	}
	
	public FormImageButton addImageButton(int id, int x, int y, int width, int height, Bitmap bitmap) {
		return addImageButtonScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), ScreenHelper.getScaled(width), ScreenHelper.getScaled(height), bitmap);
	}

	/**
	 * Self-checkout style button in pixels: unlike most add methods, nothing here is scaled.
	 * Presses arrive through onPressed and go to buttonClick.
	 */
	public FormImageCaptionButton addSelfCheckoutButton(int id, int x, int y, int width, int height, String caption, Bitmap bitmap) {
		if (id == 0)
			id = Utils.generateViewId();
	
		FormImageCaptionButton button = new FormImageCaptionButton(getContext());
		
		button.setSize(width, height, 0);
		button.setCaption(caption);
		button.setBitmap(bitmap);
		button.setButtonStyle(FormImageCaptionButton.ButtonStyle.SELF_CHECKOUT);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		button.setLayoutParams(lp);
		button.setId(id);
		button.setOnPressedListener(this);
		
		this.addView(button);
		views.put(id, button);

		return button;
	}
	
	/**
	 * Same as the overload above, but with the button style chosen by the caller.
	 */
	public FormImageCaptionButton addSelfCheckoutButton(int id, int x, int y, int width, int height, String caption, Bitmap bitmap, FormImageCaptionButton.ButtonStyle style) {
		if (id == 0)
			id = Utils.generateViewId();
	
		FormImageCaptionButton button = new FormImageCaptionButton(getContext());
		
		button.setSize(width, height, 0);
		button.setBitmap(bitmap);
		button.setCaption(caption);
		button.setButtonStyle(style);
	
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		button.setLayoutParams(lp);
		button.setId(id);
		button.setOnPressedListener(this);
		
		this.addView(button);
		views.put(id, button);

		return button;
	}

	
	/**
	 * Pixel button showing the caption and a bitmap chosen by the predefinedBitmap number. Only
	 * the width is set, from size.
	 */
	public FormImageCaptionButton addImageCaptionButtonScaled(int id, int x, int y, int size, String caption, int predefinedBitmap) {
		
		if (id==0)
			id = Utils.generateViewId();
		
		FormImageCaptionButton button = new FormImageCaptionButton(getContext());
		
		button.setWidth(size);
		button.setCaption(caption);
		button.setPredefinedBitmap(predefinedBitmap);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		button.setLayoutParams(lp);
		button.setId(id);
		button.setOnPressedListener(this);
		
		this.addView(button);
		views.put(id, button);

		return button;
	}

	public FormImageCaptionButton addImageCaptionButton(int id, int x, int y, int size, String caption, int predefinedBitmap) {
		return addImageCaptionButtonScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), ScreenHelper.getScaled(size), caption, predefinedBitmap);
	}
	
	/**
	 * x and y are scaled inside addCustomView, and width is scaled here. The button is registered
	 * before it is styled, and its clicks reach onButtonClick.
	 */
	public FormConfigButton addConfigButton(int id, int x, int y, int width, String caption, int color, Bitmap bitmap) {
		
		width = ScreenHelper.getScaled(width);
		
		FormConfigButton button = new FormConfigButton(getContext());
		this.addCustomView(id, x, y, button);
		
		button.setColor(color);
		button.setCaption(caption);
		button.setImage(bitmap);
		button.setWidth(width);
		
		button.setOnButtonClickListener(this);
		
		return button;
	}
	
	/**
	 * The id must belong to a FormImageButton, because of the cast.
	 */
	public void setImageButtonImage(int id, Bitmap image) {
		if (views.containsKey(id)) {
			FormImageButton imageButton = (FormImageButton) views.get(id);
			if (imageButton != null)
				imageButton.setBitmap(image);
		}
	}

	@Override
	public void onButtonClick(Object v) {
		View button = (View) v;
		this.buttonClick(button.getId());
		//Fire the listener
		if (this.listener!=null)
			this.listener.onButtonClick(button.getId());
	}
	
	@Override
	public void onClick(View v) {
		this.viewClick(v.getId());
		if (this.listener!=null)
			this.listener.onViewClick(v.getId());
	}
	
	/* Buttons */

	public FlatButton addFlatButtonScaled(int id, int x, int y, int width, int height, String caption) {
		if (id == 0)
			id = Utils.generateViewId();

		FlatButton button = new FlatButton(getContext(), null);
		this.addCustomViewScaled(id, x, y, button);

		button.setSize(width, height);
		button.setCaption(caption);

		button.setOnButtonClickListener(this);

		return button;
	}
	
	/**
	 * Design-unit FlatButton: width and height are scaled here, and x and y are scaled by
	 * addCustomView.
	 */
	public FlatButton addFlatButton(int id, int x, int y, int width, int height, String caption) {
		if (id == 0)
			id = Utils.generateViewId();

		width = ScreenHelper.getScaled(width);
		height = ScreenHelper.getScaled(height);

		FlatButton button = new FlatButton(getContext(), null);
		this.addCustomView(id, x, y, button);

		button.setSize(width, height);
		button.setCaption(caption);

		button.setOnButtonClickListener(this);

		return button;
	}

	/**
	 * textSize is passed to the button without scaling, as with the other overloads.
	 */
	public FlatButton addFlatButton(int id, int x, int y, int width, int height, String caption, int textSize) {
		FlatButton button = this.addFlatButton(id, x, y, width, height, caption);
		button.setTextSize(textSize);
		return button;
	}

	public FlatButton addFlatButtonScaled(int id, int x, int y, int width, int height, String caption, int textSize) {
		FlatButton button = addFlatButtonScaled(id, x, y, width, height, caption);
		button.setTextSize(textSize);
		return button;
	}


	/**
	 * Image-only button with an empty caption and an ImageButtonTemplate. Its coordinates pass on
	 * unchanged to the pixel-based overload.
	 */
	public FormTemplateButton addCustomButton(int id, int x, int y, int width, int height, Bitmap defaultImage, Bitmap selectedImage) {
		return addCustomButton(id, x, y, width, height, "", defaultImage, selectedImage, new ImageButtonTemplate());
	}

	/**
	 * Text button in pixels drawn by TextButtonTemplate. Its colours and font size are written
	 * straight into the button's public fields.
	 */
	public FormTemplateButton addCustomButton(int id, int x, int y, int width, int height, String caption, int backgroundColor, int backgroundSelectedColor, int fontSize,
			int fontColor,
			int fontSelectedColor) {
		FormTemplateButton button = new FormTemplateButton(getContext(), null);
		this.addCustomViewScaled(id, x, y, button);

		button.setInitialPx(x);
		button.setSize(width, height);

		button.setCaption(caption);
		button.backgroundColor = backgroundColor;
		button.backgroundSelectedColor = backgroundSelectedColor;
		button.fontSize = fontSize;
		button.fontColor = fontColor;
		button.fontSelectedColor = fontSelectedColor;

		button.setTemplate(new TextButtonTemplate());
		button.setOnButtonClickListener(this);
			
		return button;
		
	}

	/**
	 * Pixel button drawn by the given template. setInitialPx receives the left position, and
	 * clicks reach onButtonClick.
	 */
	public FormTemplateButton addCustomButton(int id, int dx, int dy, int width, int height, String caption, Bitmap defaultImage, Bitmap selectedImage,
			ICustomControlTemplate template) {
		
		if (id == 0)
			id = Utils.generateViewId();
		
		FormTemplateButton button = new FormTemplateButton(getContext(), null);
		this.addCustomViewScaled(id, dx, dy, button);

		button.setInitialPx(dx);
		button.setSize(width, height);

		button.setCaption(caption);
		button.setImage(defaultImage);
		button.setSelectedImage(selectedImage);
		button.setTemplate(template);

		button.setOnButtonClickListener(this);
			
		return button;
	}

	/* Panels */
	
	public FormHotSpot addHotSpot(int id, Rect bounds, int color) {
		
		//scale the bounds in place
		bounds.set(ScreenHelper.getScaled(bounds.left), ScreenHelper.getScaled(bounds.top),
				ScreenHelper.getScaled(bounds.right), ScreenHelper.getScaled(bounds.bottom));
		
		if (id==0)
			id = Utils.generateViewId();
		
		FormHotSpot hotSpot = new FormHotSpot(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hotSpot.setLayoutParams(lp);
		
		hotSpot.setBounds(bounds);
		
		hotSpot.setMargins(bounds.left, bounds.top);
		hotSpot.setColor(color);
		hotSpot.setId(id);

		// Presses call hotSpotClick and then listener.onHotSpotClick.
		hotSpot.setOnPressedListener(this);
		
		addView(hotSpot);
		views.put(id, hotSpot);
		
		return hotSpot;
	}
	
	/**
	 * Pixel shape filled with the given drawable. Its bounds start at (0,0) because the margins
	 * already place the view, and presses go to shapeClick.
	 */
	public FormShape addShapeScaled(int id, int x, int y, int width, int height, Drawable shape) {
		if (id==0)
			id = Utils.generateViewId();

		FormShape formShape = new FormShape(getContext());
		
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		formShape.setLayoutParams(lp);
		
		formShape.setId(id);
		
		//to draw borders inside the view
		Rect bounds = new Rect(0, 0, width, height);
		formShape.setBounds(bounds);
		
		formShape.setShape(shape);
		
		formShape.setOnPressedListener(this);

		views.put(id, formShape);
		
		this.addView(formShape);
		
		return formShape;
	}
	
	/**
	 * Design-unit shape: position and size are scaled before the pixel overload is called.
	 */
	public FormShape addShape(int id, int x, int y, int width, int height, Drawable shape) {
		
		if (id==0)
			id = Utils.generateViewId();
		
		return addShapeScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), 
				ScreenHelper.getScaled(width), ScreenHelper.getScaled(height), shape);
	}
	
	public FormShape addShape(int id, int x, int y, int width, int height, int color, int borderColor, int borderWidth) {
		
		if (id==0)
			id = Utils.generateViewId();
		
		return addShapeScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), 
				ScreenHelper.getScaled(width), ScreenHelper.getScaled(height), color, borderColor, borderWidth);
	}
	
	/**
	 * Pixel shape built from a fill colour, border colour and border width. The border width is
	 * not scaled.
	 */
	public FormShape addShapeScaled(int id, int x, int y, int width, int height, int color, int borderColor, int borderWidth) {
		if (id==0)
			id = Utils.generateViewId();
		
		FormShape formShape = new FormShape(getContext());
		
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		formShape.setLayoutParams(lp);
		
		formShape.setId(id);
		
		//to draw borders inside the view
		Rect bounds = new Rect(0, 0, width, height);
		formShape.setBounds(bounds);
		
		formShape.setShape(color, borderColor, borderWidth);
		
		formShape.setOnPressedListener(this);

		views.put(id, formShape);
		
		this.addView(formShape);
		
		return formShape;
	}
	
	/**
	 * Only FormShape controls change colour. Other ids are ignored.
	 */
	public void setShapeBackgroundColor(int id, int color) {
		if (views.containsKey(id)) {
			Object ob = views.get(id);
			if (ob instanceof FormShape)
				((FormShape) ob).setColor(color);
		}
	}
	
	public void setShapeBackground(int id, Drawable shape) {
		if (views.containsKey(id)) {
			Object ob = views.get(id);
			if (ob instanceof FormShape)
				((FormShape) ob).setShape(shape);
		}
	}
	
	//Let us to create custom forms including our own components
	
	public void addCustomViewScaled(int id, int dx, int dy, View customView) {
		if (id==0)
			id = Utils.generateViewId();
		
		customView.setId(id);
		views.put(id, customView);
		this.addView(customView);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(dx, dy, 0, 0);
		customView.setLayoutParams(lp);
	}
	
	/**
	 * Like the overload above, but with a fixed pixel width and height.
	 */
	public void addCustomViewScaled(int id, int dx, int dy, int width, int height, View customView) {
		if (id==0)
			id = Utils.generateViewId();
		
		customView.setId(id);
		views.put(id, customView);
		this.addView(customView);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(dx, dy, 0, 0);
		lp.width = width;
		lp.height = height;
		
		customView.setLayoutParams(lp);
	}
	
	/**
	 * Design-unit form: only the position is scaled, and the view keeps WRAP_CONTENT size.
	 */
	public void addCustomView(int id, int dx, int dy, View customView) {
		if (id==0)
			id = Utils.generateViewId();
		
		this.addCustomViewScaled(id, ScreenHelper.getScaled(dx), ScreenHelper.getScaled(dy), customView);
	}
	
	/**
	 * Design-unit position and size for any view.
	 */
	public void addCustomView(int id, int dx, int dy, int width, int height, View customView) {
		if (id==0)
			id = Utils.generateViewId();
		
		customView.setId(id);
		views.put(id, customView);
		this.addView(customView);
		
		dx = ScreenHelper.getScaled(dx);
		dy = ScreenHelper.getScaled(dy);
		
		//WRAP_CONTENT and MATCH_PARENT are not scaled
		if (width != LayoutParams.WRAP_CONTENT && width != LayoutParams.MATCH_PARENT) {
			width = ScreenHelper.getScaled(width);
		}
		
		if (height != LayoutParams.WRAP_CONTENT && height != LayoutParams.MATCH_PARENT) {
			height = ScreenHelper.getScaled(height);
		}
		
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(dx, dy, 0, 0);
		lp.width = width;
		lp.height = height;
		
		customView.setLayoutParams(lp);
	}	
	
	/**
	 * Like addCustomViewScaled with a size: every value is taken as pixels.
	 */
	public void addCustomScaledView(int id, int dx, int dy, int width, int height, View customView) {
		if (id==0)
			id = Utils.generateViewId();
		
		customView.setId(id);
		views.put(id, customView);
		this.addView(customView);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(dx, dy, 0, 0);
		lp.width = width;
		lp.height = height;
		
		customView.setLayoutParams(lp);
	}
	
	/**
	 * Centres the view horizontally with a layout rule. The left margin is 0, and only dy, width
	 * and height are scaled.
	 */
	public void addCustomViewCenter(int id, int dy, int width, int height, View customView) {
		if (id==0)
			id = Utils.generateViewId();
		
		customView.setId(id);
		views.put(id, customView);
		
		this.addView(customView);
		
		dy = ScreenHelper.getScaled(dy);
		width = ScreenHelper.getScaled(width);
		height = ScreenHelper.getScaled(height);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.setMargins(0, dy, 0, 0);
		
		lp.width = width;
		lp.height = height;
		
		
		customView.setLayoutParams(lp);
	}	
	
	
	/**
	 * Pixel TabPanel. The panel takes its position through its own setMargins, and tab changes
	 * reach only the tabChanged hook.
	 */
	public TabPanel addTabPanelScaled(int id, int x, int y, int width, int height) {
		if (id==0)
			id = Utils.generateViewId();
		
		TabPanel tabPanel = new TabPanel(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabPanel.setLayoutParams(lp);
		tabPanel.setMargins(x, y);
		tabPanel.setSize(width, height);
		tabPanel.setId(id);

		tabPanel.setOnTabChangedListener(this);
		
		addView(tabPanel);
		views.put(id, tabPanel);
		
		return tabPanel;
	}
	
	public TabPanel addTabPanel(int id, int x, int y, int width, int height) {
		if (id==0)
			id = Utils.generateViewId();
		
		return addTabPanelScaled(id, ScreenHelper.getScaled(x), ScreenHelper.getScaled(y), 
				ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
	}
	
	@Override
	public void onTabChanged(int tabIndex, int numTabs) {
		this.tabChanged(tabIndex, numTabs);
	}
	
	/* Edit Text */

	public EditText addTextBox(int id, int x, int y, int width) {
		return addTextBox(id, x, y, width, false);
	}
	
	public EditText addPasswordTextBox(int id, int x, int y, int width) {
		EditText textBox = this.addTextBox(id, x, y, width, false);
		textBox.setTransformationMethod(PasswordTransformationMethod.getInstance());
		return textBox;
	}	
	
	/**
	 * Text boxes default to a font size of 21 design units.
	 */
	public EditText addTextBox(int id, int x, int y, int width, boolean numeric) {
		final int DEFAULT_TEXT_SIZE = 21;
		return addTextBox(id, x, y, width, DEFAULT_TEXT_SIZE, numeric);
	}
	
	public EditText addTextBox(int id, int x, int y, int width, int textSize, boolean numeric) {
		return addTextBox(id, x, y, width, textSize, numeric, null);
	}
	
	public EditText addTextBoxWithImage (int id, int x, int y, int width, Integer imageResource) {
		final int DEFAULT_TEXT_SIZE = 21;
		return addTextBox(id, x, y, width, DEFAULT_TEXT_SIZE, false, imageResource);
	}
	
	public EditText addTextBox(int id, int x, int y, int width, int textSize, boolean numeric, Integer imageResource) {
		return addTextBox(id, x, y, width, textSize, numeric, imageResource, false);
	}

	/**
	 * Packs the separate arguments into a TextBoxAttributes and hands them to the main builder.
	 */
	public EditText addTextBox(int id, int x, int y, int width, int textSize, boolean numeric, Integer imageResource, boolean centered) {
		return addTextBox(id, x, y, width, new TextBoxAttributes().setFontSize(textSize).setNumeric(numeric).setImageResource(imageResource).setCentered(centered));
	}

	/**
	 * Main text box builder. Position and width are in design units, null attributes mean the
	 * defaults, and the IME action is Next. Focus, editor, touch and text-change listeners all
	 * report by the box id.
	 */
	public EditText addTextBox(int id, int x, int y, int width, TextBoxAttributes attributes) {
		if (attributes == null) {
			attributes = new TextBoxAttributes();
		}

		int textColor = 0xff555555;
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);
		
		if (id==0)
			id = Utils.generateViewId();

		EditText txtBox = new EditText(getContext());
		
		//temporary id, replaced by the final one below
		txtBox.setId(Utils.generateViewId());
		
		txtBox.setWidth(width);
		txtBox.setSingleLine(true);
		txtBox.setTextColor(textColor);

		txtBox.getPaint().setTextSize(ScreenHelper.getScaled(attributes.getFontSize()));
		txtBox.setBackgroundResource(R.drawable.textbox);
		txtBox.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		
		if(attributes.isNumeric())
			txtBox.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
		
		txtBox.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					v.setBackgroundResource(R.drawable.textboxfocused);
				else {
					// Boxes turned off through setTextBoxEnabled are not focusable, so losing
					// focus shows the disabled background rather than the normal one.
					if (v.isFocusable())
						v.setBackgroundResource(R.drawable.textbox);
					else
						v.setBackgroundResource(R.drawable.textboxdisabled);

					textBoxFocusLost(v.getId());
				}
			}
		});
		
		txtBox.setOnEditorActionListener(new EditText.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
				boolean consumed = false;

				// Next reports the value with doneSelected false and moves focus to the following
				// id in tabOrder. It returns false, so the IME's own handling may still run.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					textBoxValueChanged(v.getId(), false, v.getText().toString());
					setFocusNextTextBox(v.getId());
				} if (actionId == EditorInfo.IME_ACTION_DONE) {
					textBoxValueChanged(v.getId(), true, v.getText().toString());
					
					//hide the keyboard
					hideKeyboard();
					
					//move the focus away from the text box
					requestFocus();

					consumed = true;
				}
				return consumed;
			}
		});

		if(attributes.hasImage()) {

			//add image
			int combo = attributes.getImageResource();
			// Shows the image resource at the right end of the box.
			txtBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, combo, 0);

			txtBox.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						// A press within the right-most 30 scaled px counts as a tap on the image.
						// It hides the keyboard, calls textBoxImageClicked and then
						// listener.onImageBoxClick, which image boxes also use, so listeners must
						// tell the two apart by id.
						if (event.getX() >= v.getWidth() - ScreenHelper.getScaled(30)) {
							InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
							textBoxImageClicked(v.getId());
							//Fire the listener
							if (listener != null)
								listener.onImageBoxClick(v.getId());

							// Consuming ACTION_DOWN stops the EditText from handling that tap.
							// Elsewhere false lets normal editing go on.
							return true;
						}
					}
					return false;
				}
			});

		}

		if(attributes.isObservingTextChanges()) {
			// Copied into a final local so the anonymous watcher can report the caller's id.
			final int finalId = id;
			txtBox.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					beforeTextBoxTextChanged(finalId, s, start, count, after);

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					onTextBoxTextChanged(finalId, s, start, before, count);
				}

				@Override
				public void afterTextChanged(Editable s) {
					afterTextBoxTextChanged(finalId, s);
				}
			});
		}

		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		txtBox.setLayoutParams(lp);
		txtBox.setId(id);
		// Boxes are added to tabOrder in creation order, which sets the order Next moves in.
		tabOrder.add(id);

		this.addView(txtBox, lp);
		textBoxes.put(id, txtBox);

		
		// The centring rule goes on the same params object after addView, so the left margin x
		// stays stored but the rule places the box.
		if (attributes.isCentered()) {
			lp = ((RelativeLayout.LayoutParams) txtBox.getLayoutParams());
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}

		return txtBox;
	}
	
	/**
	 * Rounded text box built entirely from pixel values. The id is used as given with no
	 * generation, and the box has none of the focus, IME or image listeners. It is still added to
	 * tabOrder, so Next in an earlier box can move focus into it.
	 */
	public EditText addTextBoxRounded(int id, int x, int y, int width, int height, int fontSize, int radius, int backgroundColor, int textColor, int hintColor, String hint) {
		EditText txtBox = new EditText(getContext());

		txtBox.setWidth(width);
		txtBox.setSingleLine(true);
		txtBox.setTextColor(textColor);
		txtBox.getPaint().setTextSize(fontSize);
		txtBox.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
		
		//apply padding
		txtBox.setPadding(ScreenHelper.getScaled(20), 0, 0, 0);
		
		//apply Hint
		txtBox.setHint(hint);
		txtBox.setHintTextColor(hintColor);
		
		//Define layout parameters
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		lp.height = height;
		txtBox.setLayoutParams(lp);
		txtBox.setId(id);
		tabOrder.add(id);
		
		//Set background to the EditText
		GradientDrawable gradient = new GradientDrawable();
		gradient.setColor(backgroundColor);
		gradient.setCornerRadius(radius);
		// A GradientDrawable gives the flat fill colour and rounded corners in place of the
		// textbox drawable.
		txtBox.setBackground(gradient);
		
		this.addView(txtBox, lp);
		textBoxes.put(id, txtBox);

		return txtBox;
	}
	
	/**
	 * Same rounded box with its text hidden by the password transformation.
	 */
	public EditText addPasswordTextBoxRounded(int id, int x, int y, int width, int height, int fontSize, int radius, int backgroundColor, int textColor, int hintColor, String hint) {
		
		EditText textBox = this.addTextBoxRounded(id, x, y, width, height, fontSize, radius, backgroundColor, textColor, hintColor, hint);
		textBox.setTransformationMethod(PasswordTransformationMethod.getInstance());
		return textBox;
	}
	
	/**
	 * Gives focus to the entry right after textBoxId in tabOrder. For example, with tabOrder [5,
	 * 8, 12], Next in 8 focuses 12, while Next in 12 or in an id not in the list changes nothing.
	 * The loop stops at the following entry even if that id has no box.
	 */
	private void setFocusNextTextBox(int textBoxId) {
		boolean focusNextItem = false;
		EditText nextTextBox;
		for (int id : tabOrder) {
			if (focusNextItem) {
				nextTextBox = textBoxes.get(id);
				if (nextTextBox != null)
					nextTextBox.requestFocus();
				break;
			}
			if (textBoxId == id)
				focusNextItem = true;
		}
	}

	private void setTextBoxEnabled(int id, boolean enabled) {
		if (textBoxes.containsKey(id)) {
			EditText textBox = textBoxes.get(id);

			if (textBox != null) {
				textBox.setEnabled(enabled);
				// setFocusableInTouchMode(true) also makes the view focusable again, which undoes
				// the setFocusable(false) from disabling.
				if (enabled) {
					textBox.setBackgroundResource(R.drawable.textbox);
					textBox.setTextColor(0xFF555555);
					textBox.setFocusableInTouchMode(true);
				} else {
					textBox.setBackgroundResource(R.drawable.textboxdisabled);
					textBox.setTextColor(0xffAAAAAA);
					// Clearing focusability is what the focus-change listener checks to choose the
					// disabled background.
					textBox.setFocusable(false);
				}
			}
		}
	}

	/**
	 * Null or empty values both become "". Unknown ids are ignored, and on a box that observes
	 * changes, setText sets off the text-change hooks.
	 */
	public void setTextBoxValue(int id, String value) {
		if (value == null || value.isEmpty())
			value = "";

		if (textBoxes.containsKey(id))
			textBoxes.get(id).setText(value);
	}

	/**
	 * Returns "" for an unknown id.
	 */
	public String getTextBoxValue(int id) {
		EditText textBox;
		textBox = textBoxes.get(id);
		if (textBox != null)
			return textBox.getText().toString();
		return "";
	}

	public void setTextBoxImeOptions(int id, int imeOptions) {
		if (textBoxes.containsKey(id)) {
			EditText textBox = textBoxes.get(id);
			if (textBox != null)
				textBox.setImeOptions(imeOptions);
		}
	}

	
	/* Tip */

	public FormTip addTip(int id, int x, int y, int width, String caption) {
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);
		if (id==0) id = Utils.generateViewId();
		
		FormTip customView = new FormTip(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		customView.setLayoutParams(lp);
		customView.setId(id);
		customView.setSize(width, ScreenHelper.getScaled(55));
		customView.setCaption(caption);

		customView.setOnPressedListener(this);
		
		addView(customView);
		views.put(id, customView);
		
		return customView;
	}

	/**
	 * Same as the overload above, plus isMainTip chooses whether the tip icon shows.
	 */
	public FormTip addTip(int id, int x, int y, int width, String caption, boolean isMainTip) {
		x = ScreenHelper.getScaled(x);
		y = ScreenHelper.getScaled(y);
		width = ScreenHelper.getScaled(width);
		if (id==0) id = Utils.generateViewId();
		
		FormTip customView = new FormTip(getContext());
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(x, y, 0, 0);
		customView.setLayoutParams(lp);
		customView.setId(id);
		customView.setSize(width, ScreenHelper.getScaled(55));
		customView.setCaption(caption);
		customView.setOnPressedListener(this);
		customView.setIconVisible(isMainTip);
		
		addView(customView);
		views.put(id, customView);
		
		return customView;
	}
	
	/**
	 * Sets a pixel left and top margin on any registered control, views first and then text boxes.
	 * Right and bottom are reset to 0, and nothing asks for a new layout, so the move shows on the
	 * next layout pass.
	 */
	public void setControlMargins(int id, int x, int y) {
		
		RelativeLayout.LayoutParams lp = null;

		if (views.containsKey(id)) {
			
			View view = views.get(id);
			lp = ((RelativeLayout.LayoutParams) view.getLayoutParams());

		} else if (textBoxes.containsKey(id)) {
			
			EditText text = textBoxes.get(id);
			lp = ((RelativeLayout.LayoutParams) text.getLayoutParams());
		}
		
		if (lp != null)
			lp.setMargins(x, y, 0, 0);
	}
	
	/**
	 * Keeps the left margin and changes only the top margin in pixels. Unknown ids are ignored.
	 */
	public void setControlTopMargin(int id, int y) {
		
		RelativeLayout.LayoutParams lp = null;

		if (views.containsKey(id)) {
			
			View view = views.get(id);
			lp = ((RelativeLayout.LayoutParams) view.getLayoutParams());

		} else if (textBoxes.containsKey(id)) {
			
			EditText text = textBoxes.get(id);
			lp = ((RelativeLayout.LayoutParams) text.getLayoutParams());
		}
		
		if (lp != null)
			lp.setMargins(lp.leftMargin, y, 0, 0);
	}

	/**
	 * Keeps the top margin and changes only the left margin in pixels. Unknown ids are ignored.
	 */
	public void setControlLeftMargin(int id, int x) {
		
		RelativeLayout.LayoutParams lp = null;

		if (views.containsKey(id)) {
			
			View view = views.get(id);
			lp = ((RelativeLayout.LayoutParams) view.getLayoutParams());

		} else if (textBoxes.containsKey(id)) {
			
			EditText text = textBoxes.get(id);
			lp = ((RelativeLayout.LayoutParams) text.getLayoutParams());
		}
		
		if (lp != null)
			lp.setMargins(x, lp.topMargin, 0, 0);
	}


	/**
	 * Hidden controls use INVISIBLE, so they keep their space in the layout.
	 */
	public void setControlVisibility(int id, boolean visible) {
		
		if (views.containsKey(id)) {
			
			View view = views.get(id);
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

		} else if (textBoxes.containsKey(id)) {
			
			EditText textBox = textBoxes.get(id);
			textBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			
		}
	}

	/**
	 * Returns false for ids in neither map, the same answer as for a hidden control.
	 */
	public boolean isControlVisible(int id) {
		boolean isVisible = false;
		
		View view = views.get(id);
		View textBox = textBoxes.get(id);
		
		if (view != null) {
			isVisible = view.getVisibility() == VISIBLE;
		}
		else if (textBox != null) {
			isVisible = textBox.getVisibility() == VISIBLE;
		}
		
		return isVisible;
	}
	
	/**
	 * Text boxes go through setTextBoxEnabled so their background, text colour and focusability
	 * follow the state. Other controls only get setEnabled.
	 */
	public void setControlEnabled(int id, boolean enabled) {
		
		if (views.containsKey(id)) {
			views.get(id).setEnabled(enabled);
		} else if (textBoxes.containsKey(id)) {
			setTextBoxEnabled(id, enabled);
		}
		
	}

	/**
	 * Pixel sizes. Lines, shapes, image buttons and flat buttons resize through their own setSize.
	 * Any other control, text boxes included, gets its layout params width and height changed.
	 */
	public void setControlSize(int id, int width, int height) {

		if (views.containsKey(id)) {

			View view = views.get(id);

			if (view instanceof FormLine) {
				((FormLine) view).setSize(width, height);
			} else if(view instanceof FormShape){
				FormShape shape = ((FormShape) view);
				shape.setSize(width, height);
			} else if(view instanceof FormImageButton) {
				((FormImageButton) view).setSize(width, height);
			} else if(view instanceof FlatButton) {
				((FlatButton) view).setSize(width, height);
			} else {
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
				lp.width = width;
				lp.height = height;
			}

		} else if (textBoxes.containsKey(id)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textBoxes
					.get(id).getLayoutParams();
			lp.width = width;
			lp.height = height;
		}
	}

	public void setControlWidth(int id, int width) {
		if (views.containsKey(id)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) views
					.get(id).getLayoutParams();
			lp.width = width;
		} else if (textBoxes.containsKey(id)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textBoxes
					.get(id).getLayoutParams();
			lp.width = width;
		}
	}

	public void setControlHeight(int id, int height) {
		if (views.containsKey(id)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) views
					.get(id).getLayoutParams();
			lp.height = height;
		} else if (textBoxes.containsKey(id)) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textBoxes
					.get(id).getLayoutParams();
			lp.height = height;
		}
	}
	
	/**
	 * textSize is in design units and is scaled to pixels. It applies only to TextView subclasses,
	 * which include the EditText boxes.
	 */
	public void setTextSize(int id, int textSize) {
		
		View view = null;
		
		if (views.containsKey(id)) {
			
			view = views.get(id);
						
		} else if (textBoxes.containsKey(id)) {
			
			view = (View) textBoxes.get(id);
			
		}
		
		if(view != null && view instanceof TextView) {
			
			TextView textView = (TextView) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(textSize));
			
		}
	}

	/**
	 * Searches views before textBoxes and returns null when the id is in neither.
	 */
	public View getViewById(int id) {
		
		if (views.containsKey(id)) {
			
			return views.get(id);
			
		}
		else if (textBoxes.containsKey(id)) {
			
			return textBoxes.get(id);
			
		}
		
		return null;
	}

	/* Utils */

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the form's window token, so it closes the soft keyboard whichever box opened it.
		imm.hideSoftInputFromWindow(this.getApplicationWindowToken(), 0);
	}

	public void showKeyboard(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		// The box is focused after the show request, so the keyboard can attach to it.
		editText.requestFocus();
	}

	/* Events */
	
	protected void buttonClick(int buttonId) {
	}

	/**
	 * Empty hook called before listener.onCheckBoxChanged for each checkbox change.
	 */
	protected void checkChanged(int checkBoxId, boolean isChecked) {
	}

	/**
	 * Empty hook for combo and password box taps, with the index the combo reports.
	 */
	protected void comboClick(int comboId, int selectedIndex) {
	}
	
	/**
	 * Empty hook for Combo list selections whose value is a String.
	 */
	protected void comboListClick(int comboId, int selectedIndex, String value) {
	}

	@Override
	public void onPressed(Object sender) {
		if (sender instanceof FormHotSpot){
			FormHotSpot hotSpot = (FormHotSpot) sender;
			hotSpotClick(hotSpot.getId());
			//Fire the listener
			if (this.listener!=null)
				listener.onHotSpotClick(hotSpot.getId());
		}
		else if (sender instanceof FormGroupPanel){
			groupPanelClick(((FormGroupPanel) sender).getId());
		}
		else if (sender instanceof FormImageBox){
			FormImageBox imageBox = (FormImageBox) sender;
			imageBoxClick(imageBox.getId());
			//Fire the listener
			if (this.listener!=null)
				this.listener.onImageBoxClick(imageBox.getId());
		}

		else if (sender instanceof FormImageButton || sender instanceof FormImageCaptionButton || sender instanceof FormConfigButton || sender instanceof BaseButton) {
			buttonClick(((View) sender).getId());
		}
		else if (sender instanceof FormListLabel){
			listLabelClick(((FormListLabel) sender).getId());
		}
		else if (sender instanceof FormTip){
			FormTip tip = ((FormTip) sender);
			tipClick(tip.getId());
		}
		else if (sender instanceof FormShape) {
			FormShape shape = ((FormShape) sender);
			shapeClick(shape.getId());
		}
		//We look for that case in last place
		else if (sender instanceof View){
			
			View view = (View)sender;
			this.viewClick(view.getId());
			//Fire the listener
			if (this.listener!=null)
				listener.onViewClick(view.getId());
		}
	}

	protected void groupPanelClick(int panelId) {
	}

	protected void hotSpotClick(int hotSpotId) {
	}

	protected void imageBoxClick(int imageBoxId) {
	}

	protected void listLabelClick(int listLabelId) {
	}

	protected void tabChanged(int tabIndex, int numOptions) {
	}

	/**
	 * Called each time a box created by addTextBox loses focus, after its background has been
	 * reset.
	 */
	protected void textBoxFocusLost(int textBoxId) {
	}

	protected void textBoxImageClicked(int textBoxId) {
	}
	
	/**
	 * doneSelected is true for the IME Done action and false for Next. value is the box text at
	 * that moment.
	 */
	protected void textBoxValueChanged(int textBoxId, boolean doneSelected, String value) {
	}
	
	protected void tipClick(int descriptionId) {
	}
	
	protected void viewClick(int viewId) {
	}
	
	protected void shapeClick(int id) {
	}

	/**
	 * Public text-change hooks, called only for boxes whose attributes observe text changes. They
	 * receive the box id along with the usual TextWatcher arguments.
	 */
	public void beforeTextBoxTextChanged(int textBoxId, CharSequence s, int start, int count, int after){
	}

	public void onTextBoxTextChanged(int textBoxId, CharSequence s, int start, int before, int count){
	}

	public void afterTextBoxTextChanged(int textBoxId, Editable s){
	}


}
