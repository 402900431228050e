/*
 * An on-screen numeric keypad popup drawn as a single custom view: it keeps the active popup type
 * and delegates drawing, hit-testing and edit state to a KeyboardPopupLayout. setPopupType
 * rebuilds the layout (title, comment, visible buttons, second edit, stock or total panels) for
 * the chosen type. Input arrives from two paths: handleSoftKey for key text and onTouchEvent for
 * popup buttons, and both end in sendResult, which may hide the view and then reports both edit
 * values to the listener. getDefaultResultType maps the popup type to the result type sent on
 * accept. show and hide toggle visibility, and inputId lets callers tell apart inputs that share
 * one popup type.
 */
package icg.android.controls.keyboardPopup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.IScaler;
import icg.android.controls.ScreenHelper;
import icg.android.customerScreen.ScalerDefault;
import icg.android.database.models.user.User;
import icg.cloud.messages.MsgCloud;

import java.math.BigDecimal;

public class KeyboardPopup extends View{
	private int width, height;
	private OnKeyboardPopupEventListener listener;
	private OnTotalChangeEventListener totalListener;

	/**
	 * Type applied by the constructor, by setUser and by the parameterless show.
	 */
	private KeyboardPopupType defaultPopupType = KeyboardPopupType.REFERENCE_UNITS_PRICE;
	/**
	 * Starts as NONE so the constructor's first setPopupType call differs from it and really
	 * builds the layout instead of returning early.
	 */
	private KeyboardPopupType popupType = KeyboardPopupType.NONE; 
	/**
	 * Id of the button pressed on ACTION_DOWN and still awaiting ACTION_UP or ACTION_CANCEL; -1
	 * means none.
	 */
	private int buttonTouched = -1;
	private boolean autoHideOnResult = true;
	/**
	 * When above zero, typing reaches this many characters in the current edit and the value is
	 * sent at once; 0 turns auto accept off.
	 */
	private int autoAcceptCharCount = 0;	
	private int inputId = 0; //allows to identify the popup inputs when the same control is used for different things
	private final KeyboardPopupLayout layout;
	
	/**
	 * When true, accepting on the first edit moves to the second edit only if the second edit is
	 * empty or "0", otherwise the result is sent straight away.
	 */
	public boolean onlyFocusSecondEditIfZero = false;
	/**
	 * Read by setPopupType to hide values and, for UNITS_COST, to hide the cost edit; set from the
	 * user's permission in setUser.
	 */
	private boolean showCosts = true; 
	private boolean showStockInInventory = false;
	
	/**
	 * Scales the button tops and line positions chosen in setPopupType; setScaler replaces it here
	 * and in the layout together.
	 */
	IScaler scaler = new ScalerDefault();
	
	public KeyboardPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		layout = new KeyboardPopupLayout(context);
		
		// Builds the default layout now, but the view starts invisible until one of the show
		// methods is called.
		setPopupType(defaultPopupType);
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Requires the view to already carry RelativeLayout.LayoutParams, as the cast and field writes
	 * below fail otherwise. The popup is anchored to the right and bottom of the given rectangle:
	 * if the scaled sizes came out as 346, 370, 300 and 5 pixels on a 1280x800 rectangle, the left
	 * margin is 1280 - 346 + 5 = 939 and the top margin is 800 - 370 - 300 = 130.
	 */
	public KeyboardPopup setLayout(Rect fullscreenRect) {
		final int popupTop = ScreenHelper.getScaled(300);
		final int popupHeight = ScreenHelper.getScaled(370);
		final int popupWidth = ScreenHelper.getScaled(346);
		final int deltaV = ScreenHelper.scale(5);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = popupWidth;
		params.height = popupHeight;
		params.setMargins(fullscreenRect.width() - popupWidth + deltaV, fullscreenRect.height() - popupHeight - popupTop, 0, 0);
		setLayoutParams(params);		
		setSize(popupWidth, popupHeight);
		return this;
	}

	/**
	 * Creates the layout params before calling setDefaultLayout, because setDefaultLayout reads
	 * and casts getLayoutParams and cannot work on a view without them.
	 */
	public void addToLayout(RelativeLayout parentLayout) {
		setId(View.generateViewId());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		setLayoutParams(params);
		parentLayout.addView(this);
		setDefaultLayout();

	}

	/**
	 * Same placement as setLayout, but measured against ScreenHelper's screen size instead of a
	 * given rectangle.
	 */
	public KeyboardPopup setDefaultLayout() {
		final int popupTop = ScreenHelper.getScaled(300);
		final int popupHeight = ScreenHelper.getScaled(370);
		final int popupWidth = ScreenHelper.getScaled(346);
		final int deltaV = ScreenHelper.scale(5);
		//places the popup at the bottom right of the screen
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = popupWidth;
		params.height = popupHeight;
		params.setMargins(ScreenHelper.screenWidth - popupWidth + deltaV, ScreenHelper.screenHeight - popupHeight - popupTop, 0, 0);

		setLayoutParams(params);
		setSize(popupWidth, popupHeight);
		return this;
	}

	public void setScaler(IScaler scaler) {
		this.scaler = scaler;
		this.layout.setScaler(scaler);
	}

	public KeyboardPopup setOnKeyboardPopupEventListener(OnKeyboardPopupEventListener listener){
		this.listener = listener;
		return this;
	}
	
	public void setOnTotalChangeEventListener(OnTotalChangeEventListener listener){
		this.totalListener = listener;
	}

	/**
	 * A null user leaves the current permissions and layout as they are. The layout is only
	 * rebuilt when the current type differs from the default, because setPopupType returns early
	 * on an unchanged type.
	 */
	public void setUser(User user){
		if (user != null){
			this.showCosts = user.hasPermission(121);
			setPopupType(defaultPopupType);
		}
	}
	
	/**
	 * Updates the stock panel at once and also keeps the flag, which UNITS_COST and INVENTORY read
	 * the next time their layout is built.
	 */
	public void useStock(boolean useStock){
		this.showStockInInventory = useStock;
		layout.setStockInfoVisible(useStock);
		invalidate();
	}
	
	public void setAutoHideOnResult(boolean autoHide){
		this.autoHideOnResult = autoHide;
	}
	
	/**
	 * Stores the size used by onMeasure and onDraw; the layout params are only updated when the
	 * view already has them, as before it is added to a parent.
	 */
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params != null){
			params.width = this.width;
			params.height = this.height;
		}
		
		// Applies the size right away; onMeasure then keeps returning the same size whatever the
		// parent asks for.
		setMeasuredDimension(this.width, this.height);
	}
		
	public KeyboardPopupType getDefaultPopupType(){
		return defaultPopupType;
	}
	
	public void setDefaultPopupType(KeyboardPopupType popupType){
		this.defaultPopupType = popupType;
	}
	
	public boolean isVisible(){
		return getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Sets the current popup type and shows the control.
	 */
	public KeyboardPopup show(){
		// Clears any id left by an earlier show(type, inputId), so listeners reading getInputId
		// see 0.
		inputId = 0;		
		setPopupType(defaultPopupType);
		if (!isVisible())
			setVisibility(View.VISIBLE);
		
		// Raises the view above its siblings in the parent so the popup is drawn on top.
		bringToFront();
		return this;
	}
	
	/**
	 * Sets the current popup type and shows the control.
	 */
	public void  show(KeyboardPopupType popupType){
		inputId = 0;		
		setPopupType(popupType);
		if (!isVisible())
			setVisibility(View.VISIBLE);
		
		bringToFront();
	}
	
	/**
	 * Sets the current popup type and shows the control. The input Id can be used to identify a specific control when the same popupType is 
	 * used for many controls.
	 */
	public void show(KeyboardPopupType popupType, int inputId){
		this.inputId = inputId;
		setPopupType(popupType);
		if (!isVisible())
			setVisibility(View.VISIBLE);
		
		bringToFront();
	}

	public KeyboardPopupType getPopupType(){
		return popupType;
	}
	
	/**
	 * After this the next show rebuilds the layout even for the same type, since setPopupType no
	 * longer finds a matching type and skips the early return.
	 */
	public void resetPopupType(){
		popupType = KeyboardPopupType.NONE;
	}
	/**
	 * Resets only when the given type is the active one, so a caller cannot clear a type that
	 * another caller set later.
	 */
	public void resetPopupType(KeyboardPopupType popupTypeToReset){
		if (popupType == popupTypeToReset){
			popupType = KeyboardPopupType.NONE;
		}
	}
	
	/**
	 * All button images, title and comments depend on the popup type.
	 * Button ids are the ones handled in onTouchEvent.
	 */
	private void setPopupType(KeyboardPopupType popupType){
		// Runs before the equality check, so every show clears the edits even when the layout
		// itself is left unchanged.
		layout.clearEdits();
		
		if (this.popupType == popupType)
			return;	//nothing to do
			
		this.popupType = popupType;
		
		//all members must be reset
		layout.setStockInfoVisible(false);
		layout.setTotalInfoVisible(false);
		layout.setEdit2Visible(false);
		layout.setCheckBoxVisible(false, "");
		layout.setLineVisible(false, 0);
		layout.comment = "";
		layout.setButtonEnabled(2, true);
		layout.setPasswordMode(false);
		layout.setHiddenValue(!showCosts);	//value hidden without cost permission
		setAutoAccept(0);
		// MAXCHARS is set on the class, so this limit applies to every KeyboardPopupEdit until the
		// next type change; SERIAL_NUMBER raises it to 50.
		KeyboardPopupEdit.MAXCHARS = 20;	//default
		
		// The numbers passed to setButtonsVisibles are the button ids that onTouchEvent maps to
		// result types, for example 3 to FIX_UNITS, 4 to FIX_PRICE and 5 to KEYBOARD. Types that
		// no case matches keep only the reset above, and the title left by the previous type.
		switch (popupType) {
			case REFERENCE_UNITS_PRICE:
				layout.title = MsgCloud.getMessage("Value");
				layout.comment = MsgCloud.getMessage("PushEnterForReferenceSearch");
				// Button 5 is placed below the separator line, 10 scaled units under it, the same
				// spacing the description, reference and code types use.
				layout.setButtonsVisibles(1, 4, 3, 5);
				layout.setButtonTop(5, scaler.scale(285));
				layout.setLineVisible(true, scaler.scale(275));
				break;
		
			case UNITS:
			case INITIALIZE_UNITS:
			case MODIFIER_FAST_SELECTION:
			case COLOR_AND_SIZE_UNITS:
			case LABELS:
				layout.title = MsgCloud.getMessage("Units");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case CONSUMPTIONS:
				layout.title = MsgCloud.getMessage("Consumptions");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case COVER_COUNT:
				layout.title = MsgCloud.getMessage("CoverNumber");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case MARCH_ORDER:
				layout.title = MsgCloud.getMessage("MarchOrder");
				layout.setButtonsVisibles(1, 2);
				break;			
			
			case MINIMUM_NUMBER:
				layout.title = MsgCloud.getMessage("Minimum");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case MAXIMUM_NUMBER:
				layout.title = MsgCloud.getMessage("Maximum");
				layout.setButtonsVisibles(1, 2);
				break;	
				
			case ORDER:
				layout.title = MsgCloud.getMessage("DishesOrder");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case PRICE:
			case PRICE_FOR_LINE_FROM_OTHER_DOCUMENT:
				layout.title = MsgCloud.getMessage("Price");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case GROSS_PRICE:
				layout.title = MsgCloud.getMessage("GrossPrice");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case DISCOUNT:
				layout.title = MsgCloud.getMessage("Discount");
				layout.comment = MsgCloud.getMessage("EnterDiscountPercentage");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case UNITS_COST:
				layout.title = MsgCloud.getMessage("Units");
				layout.setButtonsVisibles(1, 2);				
				// The cost edit is shown only when the user may see costs.
				layout.setEdit2Visible(showCosts);
				layout.edit2Caption = MsgCloud.getMessage("Cost");
				layout.setStockInfoVisible(showStockInInventory);
				break;
				
			case UNITS_PRICE:
				layout.title = MsgCloud.getMessage("Units");
				layout.setButtonsVisibles(1, 2);
				layout.setEdit2Visible(true);
				layout.edit2Caption = MsgCloud.getMessage("Price");
				break;
			case CHARGE_DISCOUNT_VALUE:
				layout.title = MsgCloud.getMessage("Value");
				layout.setButtonsVisibles(1, 2);
				break;

			case COVERS_AND_MINAMOUNT:
				layout.title = MsgCloud.getMessage("CoverNumber");
				layout.setButtonsVisibles(1, 2);
				layout.setEdit2Visible(true);
				layout.edit2Caption = MsgCloud.getMessage("MinimumAmount");
				break;				
			case AVAILABLE_UNITS:
				layout.title = MsgCloud.getMessage("Units");
				layout.setCheckBoxVisible(true, MsgCloud.getMessage("UseUnitsControl"));
				layout.setButtonsVisibles(1, 2);
				break;				
					
			case UNITS_STOCK:
				layout.title = MsgCloud.getMessage("Units");
				layout.setButtonsVisibles(1, 2);
				layout.setStockInfoVisible(true);
				break;				
				
			case UPDATE_STOCK:
				layout.title = MsgCloud.getMessage("Units");
				// No accept button here: the add, remove and fix stock buttons, or the enter key
				// (sent as FIX_UNITS_STOCK), end the input.
				layout.setButtonsVisibles(1, 10, 11, 12);
				layout.setStockInfoVisible(true);
				break;
				
			case STOCK:
				layout.title = MsgCloud.getMessage("Stock");
				layout.setButtonsVisibles(1, 2);
				layout.setStockInfoVisible(true);
				break;
				
			case INVENTORY:
				layout.title = MsgCloud.getMessage("Stock");
				layout.setButtonsVisibles(1, 2);
				layout.setStockInfoVisible(showStockInInventory);
				break;
				
			case TRANSFER:
				layout.title = MsgCloud.getMessage("Stock");
				layout.setButtonsVisibles(1, 2);
				layout.setStockInfoVisible(false);
				break;
				
			case SALE_DESCRIPTION:
				layout.title = MsgCloud.getMessage("SaleDescription");
				layout.setButtonsVisibles(1, 2, 5);
				layout.setButtonTop(5, scaler.scale(150));
				layout.setLineVisible(true, scaler.scale(140));
				break;		
				
			case DOCUMENT_NUMBER:
				layout.title = MsgCloud.getMessage("DocumentNumber");
				layout.setButtonsVisibles(1, 2);
				layout.setLineVisible(false, 0);
				break;		
				
			case PURCHASE_DESCRIPTION:
				layout.title = MsgCloud.getMessage("PurchaseDescription");
				layout.setButtonsVisibles(1, 2, 5);
				layout.setButtonTop(5, scaler.scale(180));
				layout.setLineVisible(true, scaler.scale(170));
				break;
				
			case REFERENCE:
				layout.title = MsgCloud.getMessage("Reference");
				layout.setButtonsVisibles(1, 2, 5);
				layout.setButtonTop(5, scaler.scale(180));
				layout.setLineVisible(true, scaler.scale(170));
				break;
				
			case BARCODE:
				layout.title = MsgCloud.getMessage("Barcode");
				layout.setButtonsVisibles(1, 2, 5);
				layout.setButtonTop(5, scaler.scale(180));
				layout.setLineVisible(true, scaler.scale(165));
				break;
			
			case BATCH:
				layout.title = MsgCloud.getMessage("Batch");
				layout.setButtonsVisibles(1, 2, 5);
				layout.setButtonTop(5, scaler.scale(180));
				layout.setLineVisible(true, scaler.scale(165));
				break;
				
			case SERIAL_NUMBER:
				KeyboardPopupEdit.MAXCHARS = 50;
				layout.title = MsgCloud.getMessage("ProductSerialNumberName");
				layout.setButtonsVisibles(1, 2, 5);
				layout.setButtonTop(5, scaler.scale(180));
				layout.setLineVisible(true, scaler.scale(165));
				break;

			case COST:
				layout.title = MsgCloud.getMessage("Cost");
				layout.setButtonsVisibles(1, 2);
				layout.setLineVisible(false, 0);
				break;
				
			case COST_WITH_ALLSIZES:
				layout.title = MsgCloud.getMessage("Cost");
				layout.setCheckBoxVisible(true, MsgCloud.getMessage("ApplyToAllSizes"));
				layout.setButtonsVisibles(1, 2);
				layout.setLineVisible(false, 0);
				break;
				
			case COST_WITH_HISTORIC:
				layout.title = MsgCloud.getMessage("Cost");
				layout.setButtonsVisibles(1, 2, 6);
				layout.setLineVisible(false, 0);
				break;
				
			case PERCENTAGE:
				layout.title = MsgCloud.getMessage("Percentage");
				layout.setButtonsVisibles(1, 2);
				layout.setLineVisible(false, 0);
				break;
				
			case DIVISION_PARTS:
			case AMOUNT:
				layout.title = MsgCloud.getMessage("Amount");
				layout.setButtonsVisibles(1, 2);
				layout.setLineVisible(false, 0);
				break;
			
			case AMOUNT_WITH_COINBREAKDOWN:
				layout.title = MsgCloud.getMessage("Amount");				
				layout.setButtonsVisibles(1, 7, 2);
				layout.setLineVisible(false, 0);
				break;
				
			case AMOUNT_WITH_DELETECOIN:
				layout.title = MsgCloud.getMessage("Amount");				
				layout.setButtonsVisibles(1, 8, 2);
				layout.setLineVisible(false, 0);
				break;
			
			case POSTALCODE:
				layout.title = MsgCloud.getMessage("PostalCode");				
				layout.setButtonsVisibles(1, 9, 2, 5);
				layout.setButtonTop(9, scaler.scale(150));
				layout.setButtonTop(5, scaler.scale(210));
				layout.setLineVisible(true, scaler.scale(200));
				break;

			case CARD_AMOUNT:
				layout.title = MsgCloud.getMessage("Amount");				
				layout.setButtonsVisibles(1, 13, 2);
				layout.setLineVisible(false, 0);
				break;
				
			case PASSWORD:
				layout.title = MsgCloud.getMessage("Passcode");
				layout.setButtonsVisibles(1, 2);
				layout.setLineVisible(false, 0);
				layout.setPasswordMode(true);
				break;
				
			case TOTAL_CASH:
				layout.title = MsgCloud.getMessage("Tendered");
				layout.setButtonsVisibles(1, 2);
				// With the total panel visible, handleSoftKey recomputes the change on each key
				// and may disable the accept button.
				layout.setTotalInfoVisible(true);
				break;
				
			case CREDIT_CARD:
				layout.title = MsgCloud.getMessage("CardNumber");
				layout.setButtonsVisibles(1, 2);
				// Sends the result as soon as four characters have been typed, with no accept
				// needed.
				setAutoAccept(4);
				break;		
				
			case DIGIT_NUMBER:
				layout.title = MsgCloud.getMessage("DigitNumber");
				// Only the accept button and auto accept after one key, so a single digit sends
				// the value.
				layout.setButtonsVisibles(2);
				setAutoAccept(1);
				break;	
				
			case DECIMAL_NUMBER:
				layout.title = MsgCloud.getMessage("DecimalPlaces");
				layout.setButtonsVisibles(2);
				setAutoAccept(1);
				break;	
				
			case SCALE_PREFIX_NUMBER:
				layout.title = MsgCloud.getMessage("PrefixNumber");
				layout.setButtonsVisibles(2, 1);
				break;	
				
			case DOCUMENT_PREFIX_NUMBER:
			case PRODUCT_PREFIX_NUMBER:
				layout.title = MsgCloud.getMessage("PrefixNumber");
				layout.setButtonsVisibles(2);
				setAutoAccept(1);
				break;		
				
			case EPAYMENT_NUMBER:
				layout.title = MsgCloud.getMessage("ReceiptCardNumber");
				layout.setButtonsVisibles(2);
				break;	
				
			case ADJUST_CASH_TIP:
				layout.title = MsgCloud.getMessage("Tip");
				layout.setButtonsVisibles(1, 2);
				break;	

			case PRODUCT_DURATION:
				layout.title = MsgCloud.getMessage("Duration");
				layout.setButtonsVisibles(1, 2);
				break;	
				
			case ADD_BALANCE:
				layout.title = MsgCloud.getMessage("LoadBalance");
				layout.setButtonsVisibles(2, 1);
				break;	

			case CUSTOMER_TIP_INPUT:
				layout.title = MsgCloud.getMessage("TipInput");
				layout.setButtonsVisibles(2);
				// This sets the shared flag, so the popup is not hidden after results from this
				// and from later types until setAutoHideOnResult is called again.
				setAutoHideOnResult(false);
				break;	

			case DAYS:
				layout.title = MsgCloud.getMessage("Days2");
				layout.setButtonsVisibles(2, 1);
				break;	
				
			case FIX_PRICE:
				layout.title = MsgCloud.getMessage("ModifyImport");
				layout.setButtonsVisibles(1, 2);
				break;
				
			case CHANGE_DESCRIPTION:
				layout.title = MsgCloud.getMessage("ChangeDescription");
				layout.setButtonsVisibles(1, 2);
				break;
				
			default:
				break;
		}
	}

	public void setCloseButtonVisible(boolean visible){
		layout.setButtonVisible(1, visible);
	}
	
	public int getInputId(){
		return inputId;
	}
	
	/**
	 * All setDefaultValue overloads only affect the first edit; setDefaultValue2 targets the
	 * second one.
	 */
	public void setDefaultValue(String value){
		layout.getEdit1().setDefaultValue(value);
		invalidate();
	}
	
	public void setDefaultValue(double value){
		layout.getEdit1().setDefaultValue(value);
		invalidate();
	}
	
	public void setDefaultValue(int value){
		layout.getEdit1().setDefaultValue(value);
		invalidate();
	}
	
	public void setDefaultValue(BigDecimal value){
		layout.getEdit1().setDefaultValue(value);
		invalidate();
	}
	
	public void setDefaultValue2(BigDecimal value){
		layout.getEdit2().setDefaultValue(value);
		invalidate();
	}
	
	/**
	 * Ignored when the layout has no checkbox object.
	 */
	public void setCheckValue(boolean checkValue){
		if (layout.getCheckBox() != null){
			layout.getCheckBox().isChecked = checkValue;
			invalidate();
		}
	}

	public void setEdit2Description(String description){
		layout.edit2Description = description;
		invalidate();
	}
	
	public void setEdit2Caption(String caption){
		layout.edit2Caption = caption;
		invalidate();
	}

	public void setFocusToEdit2(){
		layout.setFocusToEdit2();
	}
	
	public void setSelectionColor(int color){
        layout.setSelectionColor(color);
    }
	
	public void setTitle(String title){
		layout.title = title;
		invalidate();
	}
	
	public void setComment(String comment){
		//a null comment is stored as empty text
		if (comment == null)
			comment = "";
		
		layout.comment = comment;
		invalidate();
	}
	
	public void setAutoAccept(int charCount){
		this.autoAcceptCharCount = charCount;
	}
	
	/**
	 * Only stores the values in the stock panel; nothing is redrawn until the next invalidate.
	 */
	public void setStockInfo(String productName, double currentStock, double documentStock, String unitName, double defaultMUStock){
		layout.getStockInfo().productName = productName; 
		layout.getStockInfo().currentStock = currentStock;
		layout.getStockInfo().documentStock = documentStock;
		layout.getStockInfo().measuringUnitName = unitName;
		layout.getStockInfo().measuringUnitStock = defaultMUStock;
	}
	
	/**
	 * Resets the change to zero and enables accept again; the change and the accept state are
	 * recomputed only when handleSoftKey gets the next key.
	 */
	public void setTotalInfo(BigDecimal total, int decimalCount, String currencyInitials){
		layout.getTotalInfo().total = total;
		layout.getTotalInfo().change = BigDecimal.ZERO;
		layout.getTotalInfo().decimalCount = decimalCount;
		layout.getTotalInfo().currencyInitials = currencyInitials;
		layout.setButtonEnabled(2, true);
	}
	
	public void setOverPaymentType(int overPaymentType){
		layout.setOverPaymentType(overPaymentType);
	}
	
	public KeyboardPopupResult getCurrentResult(){
		return layout.getEdit1().getValue();
	}
	
	/**
	 * Clears the second edit's description so it does not carry over to the next show.
	 */
	public KeyboardPopup hide(){
		layout.edit2Description = "";
		if (isVisible())
			setVisibility(View.INVISIBLE);
		return this;
	}

	@Override
	protected void onMeasure(int widthMeassureSpec, int heightMeassureSpec){
		setMeasuredDimension(width, height);
	}
	
	@Override
	public void onDraw(Canvas canvas){
		layout.draw(canvas, width, height);
	}
	
	/**
	 * Key text handled here: "INTRO" works as the enter key, "x" triggers a fix action, and any
	 * other text, "DEL" included, goes to the current edit. A null text is ignored.
	 */
	public void handleSoftKey(String text){
		if (text != null && showPopupOnKeyPressed(text)){
			if (text.equals("INTRO")){	//on keyboard, enter key is INTRO						
				// Same focus and send rules as the accept button in onTouchEvent.
				if (layout.getEdit2().isVisible && layout.getEdit1().isCurrentEdit){
					//with a visible second edit, enter on the first edit moves the focus to the second one
		
					if (onlyFocusSecondEditIfZero){
						//the focus moves to the second edit only when it is empty or zero
						if (layout.getEdit2().text.isEmpty() || layout.getEdit2().text.equals("0")){
							layout.moveToNextEdit();
							invalidate();
						}else{
							sendResult(getDefaultResultType());
						}
					}else{
						layout.moveToNextEdit();
						invalidate();
					}
				}else{				
					//if there are no second edit, the enter key should send the result
					sendResult(getDefaultResultType());
				}	
			}else if (!text.equals("x")){
				layout.getCurrentEdit().handleKey(text);
				
				// With auto accept, the value is read and the edit is cleared before the listener
				// is called, and the popup stays visible. For CREDIT_CARD, the fourth digit sends
				// the four-digit value and leaves the edit empty for the next group.
				if (autoAcceptCharCount > 0 && layout.getCurrentEdit().text.length() == autoAcceptCharCount){
					KeyboardPopupResult result = layout.getCurrentEdit().getValue();
					layout.getCurrentEdit().setDefaultValue("");
					listener.onKeyboardPopupResult(popupType, getDefaultResultType(), result, null, false);
				}

				if (layout.getTotalInfo().isVisible){
					// The change comes from the first edit's value even when the second edit has
					// the focus.
					layout.getTotalInfo().calculateChange(layout.getEdit1().getValue().doubleValue);					
					boolean amountValid = layout.getTotalInfo().isAmountValid();
					layout.setButtonEnabled(2, amountValid);
					
					// The listener gets the total plus the change, and the change by itself; with
					// a total of 10.00 and a change of 2.50 it receives 12.50 and 2.50.
					if (totalListener != null)
						totalListener.onKeyboardPopupTotalChange(layout.getTotalInfo().total.add(layout.getTotalInfo().change), layout.getTotalInfo().change);
					
				}
				
				// Checks the default type, not the active one, and sends the current value on
				// every key with the MODIFIER_FAST_SELECTION result type.
				if(defaultPopupType == KeyboardPopupType.MODIFIER_FAST_SELECTION) {
                    listener.onKeyboardPopupResult(popupType, KeyboardPopupResultType.MODIFIER_FAST_SELECTION, layout.getCurrentEdit().getValue(), null, false);

                }

				invalidate();
				
			}else{
				//the "x" key fixes the units or the labels
				if (isUnitsPopupType()){					
					sendResult(KeyboardPopupResultType.FIX_UNITS);
				}
				if (isLabelsPopupType()){					
					sendResult(KeyboardPopupResultType.LABELS);
				}
				
			}		
		}
	}
	
	/**
	 * Returns whether the key should be processed. A hidden popup is opened by show with the
	 * default type and inputId 0 for any key except "INTRO", "DEL" and "x", and that key is then
	 * applied to the fresh popup.
	 */
	private boolean showPopupOnKeyPressed(String text){
		if (isVisible())
			return true;

		//INTRO, DEL and "x" do not open the hidden popup
		if (text.equals("INTRO") || text.equals("DEL") || text.equals("x"))
			return false;
		else
			show();
		
		return true;
	}
	
	/**
	 * Result type sent on enter or on the accept button for the active type; MARCH_ORDER and ORDER
	 * both give ORDER, and the three cost types all give COST.
	 */
	private KeyboardPopupResultType getDefaultResultType(){
		switch (popupType){
			case REFERENCE_UNITS_PRICE:
			case REFERENCE:
				return KeyboardPopupResultType.REFERENCE;
				
			case UNITS: 
			case INITIALIZE_UNITS:
			case MODIFIER_FAST_SELECTION:
			case AVAILABLE_UNITS:
			case UNITS_STOCK:
				return KeyboardPopupResultType.UNITS;
				
			case COLOR_AND_SIZE_UNITS: return KeyboardPopupResultType.COLOR_AND_SIZE_UNITS;

			case LABELS: return KeyboardPopupResultType.LABELS;
			
			case CONSUMPTIONS:
				return KeyboardPopupResultType.CONSUMPTIONS;
			
			case COVER_COUNT:
				return KeyboardPopupResultType.COVER_COUNT;
		
			case MARCH_ORDER:
				return KeyboardPopupResultType.ORDER;
				
			case MINIMUM_NUMBER:
				return KeyboardPopupResultType.MINIMUM_NUMBER;

			case MAXIMUM_NUMBER:
				return KeyboardPopupResultType.MAXIMUM_NUMBER;

			case ORDER: return KeyboardPopupResultType.ORDER;
			case PRICE: 
				return KeyboardPopupResultType.PRICE;
				
			case PRICE_FOR_LINE_FROM_OTHER_DOCUMENT:
				return KeyboardPopupResultType.PRICE_FOR_LINE_FROM_OTHER_DOCUMENT;
				
			case GROSS_PRICE: return KeyboardPopupResultType.GROSS_PRICE;
			case DISCOUNT: return KeyboardPopupResultType.DISCOUNT;
			case UNITS_COST: return KeyboardPopupResultType.UNITS_COST;
			case UNITS_PRICE: return KeyboardPopupResultType.UNITS_PRICE;
			case CHARGE_DISCOUNT_VALUE: 
				return KeyboardPopupResultType.CHARGE_DISCOUNT_VALUE;

			case COVERS_AND_MINAMOUNT: 
				return KeyboardPopupResultType.COVERS_AND_MINAMOUNT;

			case UPDATE_STOCK: return KeyboardPopupResultType.FIX_UNITS_STOCK;
			case STOCK: return KeyboardPopupResultType.STOCK;
			case INVENTORY: return KeyboardPopupResultType.INVENTORY;
			case TRANSFER: return KeyboardPopupResultType.TRANSFER;
			case SALE_DESCRIPTION: return KeyboardPopupResultType.SALE_DESCRIPTION;
			case DOCUMENT_NUMBER: return KeyboardPopupResultType.DOCUMENT_NUMBER;
			case PURCHASE_DESCRIPTION: return KeyboardPopupResultType.PURCHASE_DESCRIPTION;
			case BARCODE: return KeyboardPopupResultType.BARCODE;
			case BATCH: return KeyboardPopupResultType.BATCH;
			case SERIAL_NUMBER: return KeyboardPopupResultType.SERIAL_NUMBER;
			case COST:
			case COST_WITH_ALLSIZES:
			case COST_WITH_HISTORIC: 
				return KeyboardPopupResultType.COST;

			case PERCENTAGE: return KeyboardPopupResultType.PERCENTAGE;
			case DIVISION_PARTS: return KeyboardPopupResultType.DIVISION_PARTS;
			
			case AMOUNT_WITH_COINBREAKDOWN: 
			case AMOUNT_WITH_DELETECOIN: 			
			case CARD_AMOUNT:	
			case AMOUNT: 
				return KeyboardPopupResultType.AMOUNT;
			
			case PASSWORD: return KeyboardPopupResultType.PASSWORD;
			case TOTAL_CASH: return KeyboardPopupResultType.TOTAL_CASH;
			case CREDIT_CARD: return KeyboardPopupResultType.CREDIT_CARD;
			case DIGIT_NUMBER: return KeyboardPopupResultType.DIGIT_NUMBER;
			case DECIMAL_NUMBER: return KeyboardPopupResultType.DECIMAL_NUMBER;
			case SCALE_PREFIX_NUMBER: return KeyboardPopupResultType.SCALE_PREFIX_NUMBER;
			case DOCUMENT_PREFIX_NUMBER: return KeyboardPopupResultType.DOCUMENT_PREFIX_NUMBER;
			case PRODUCT_PREFIX_NUMBER: return KeyboardPopupResultType.PRODUCT_PREFIX_NUMBER;
			case EPAYMENT_NUMBER: return KeyboardPopupResultType.EPAYMENT_NUMBER;
			case ADJUST_CASH_TIP: return KeyboardPopupResultType.ADJUST_CASH_TIP;
			case PRODUCT_DURATION: return KeyboardPopupResultType.PRODUCT_DURATION;	
			case POSTALCODE: return KeyboardPopupResultType.POSTALCODE;
			case ADD_BALANCE: return KeyboardPopupResultType.ADD_BALANCE;	
			case CUSTOMER_TIP_INPUT: return KeyboardPopupResultType.CUSTOMER_TIP_INPUT;
			case DAYS: return KeyboardPopupResultType.DAYS;
			case FIX_PRICE: return KeyboardPopupResultType.FIX_TOTAL_PRICE;
			case CHANGE_DESCRIPTION: return KeyboardPopupResultType.CHANGE_DESCRIPTION;

			// NONE and any unlisted type report CANCELED, which sendResult always hides.
			default: return KeyboardPopupResultType.CANCELED;
		}
	}
	
	/**
	 * The popup is hidden before the listener runs, so a listener that calls show again leaves it
	 * visible. Both edit values and the checkbox state are always sent, even when the second edit
	 * or the checkbox is hidden; with no listener the popup is still hidden.
	 */
	private void sendResult(KeyboardPopupResultType defaultResultType){
		if (defaultResultType == KeyboardPopupResultType.CANCELED || autoHideOnResult)
			hide();
		
		if (listener != null){
			KeyboardPopupResult result1 = layout.getEdit1().getValue();
			KeyboardPopupResult result2 = layout.getEdit2().getValue();
			boolean checkValue = layout.isChecked();
			
			listener.onKeyboardPopupResult(popupType, defaultResultType, result1, result2, checkValue);
		}
	}

	public KeyboardPopupResult getCurrentValue(){
		return layout.getEdit1().getValue();
	}

	/**
	 * A press selects an edit, the checkbox or a button, in that order of priority; the button
	 * action runs on release, and a cancelled gesture only clears the pressed state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY(); 
			
		switch (event.getAction()){
			case MotionEvent.ACTION_DOWN:
				boolean refreshView = layout.isEditTouched(x, y);
				if (!refreshView)
					refreshView = layout.isCheckBoxTouched(x, y);

				// buttonTouched is only updated when neither an edit nor the checkbox was hit, so
				// touching an edit keeps it at -1 after a completed gesture.
				if (!refreshView)
					buttonTouched = layout.getButtonTouched(x, y);
				
				if (refreshView || buttonTouched != -1)
					invalidate();
				break;
				
			case MotionEvent.ACTION_UP:
				if(buttonTouched!=-1)
				{
					switch (buttonTouched) {
					case 1:
						sendResult(KeyboardPopupResultType.CANCELED);
						break;
					// With a visible second edit, accepting on the first edit moves the focus
					// following onlyFocusSecondEditIfZero, as the enter key does in handleSoftKey;
					// in every other case the type's default result is sent.
					case 2:
						if (layout.getEdit2().isVisible && layout.getEdit1().isCurrentEdit){
							//with a visible second edit, accept on the first edit moves the focus to the second one

							if (onlyFocusSecondEditIfZero){
								//the focus moves to the second edit only when it is empty or zero
								if (layout.getEdit2().text.isEmpty() || layout.getEdit2().text.equals("0")){
									layout.moveToNextEdit();
									invalidate();
								}else{
									sendResult(getDefaultResultType());
								}
							}else{
								layout.moveToNextEdit();
								invalidate();
							}
						}else{				
							//if there are no second edit, the accept button should send the result
							sendResult(getDefaultResultType());
						}	
						break;
					case 3:
						sendResult(KeyboardPopupResultType.FIX_UNITS);
						break;
					case 4:
						sendResult(KeyboardPopupResultType.FIX_PRICE);
						break;
					case 5:
						sendResult(KeyboardPopupResultType.KEYBOARD);
						break;
					case 6:
						sendResult(KeyboardPopupResultType.COST_BY_DATE);
						break;
					case 7:
						sendResult(KeyboardPopupResultType.COIN_BREAKDOWN);
						break;
					case 8:
						sendResult(KeyboardPopupResultType.COIN_DELETE);
						break;
					case 9:
						sendResult(KeyboardPopupResultType.POSTALCODE_DELETE);
						break;
					case 10:
						sendResult(KeyboardPopupResultType.ADD_UNITS_STOCK);
						break;
					case 11:
						sendResult(KeyboardPopupResultType.REMOVE_UNITS_STOCK);
						break;
					case 12:
						sendResult(KeyboardPopupResultType.FIX_UNITS_STOCK);
						break;
					case 13:
						sendResult(KeyboardPopupResultType.USE_VOUCHER);
						break;
					default:
						break;
					}

					// Runs after the action, so the button is drawn as released even when
					// sendResult has hidden the popup.
					layout.setButtonPressed(buttonTouched, false);
					buttonTouched = -1;
					invalidate();
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
				if (buttonTouched != -1){					
					layout.setButtonPressed(buttonTouched, false);					
					buttonTouched = -1;
					invalidate();
				}
				break;
		}
		// Every event is consumed so that this view keeps receiving the ACTION_UP and
		// ACTION_CANCEL of the gestures it started.
		return true;
	}
	
	/**
	 * The types whose "x" key sends FIX_UNITS; INITIALIZE_UNITS and the other unit types are not
	 * among them.
	 */
	private boolean isUnitsPopupType(){
		return popupType == KeyboardPopupType.UNITS || popupType == KeyboardPopupType.REFERENCE_UNITS_PRICE || popupType == KeyboardPopupType.MODIFIER_FAST_SELECTION;
	}
	
	private boolean isLabelsPopupType(){
		return popupType == KeyboardPopupType.LABELS;
	}
}
