package icg.android.popups.schedulePopup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.OnPressedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormImageButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.popupWindow.PopupWindow;
import icg.android.erp.utils.Utils;
import icg.android.schedule.ScheduleActivity;
import icg.android.schedule.WeekViewController;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.SellerShifts;

/**
 * Filter popup: seller checkboxes, checkboxes for showing cancelled and not-shown services, and a
 * time frame length in minutes.
 */
public class WeekViewPopup extends RelativeLayoutForm{
	
	public ScheduleActivity parent; //Parent activity
	
	private final int NO_SCALED_WIDTH = 625; //Width of the panel without scaling (pixels to design unscaled)
	public static final int SELLERHEADER= 10; //ID of the checkbox to select all sellers
	private RelativeLayout rel; //Layout to contain all of the sellers inside
	
	private boolean automatic = false; //For changing check boxes value when assigning value with code (not user).
	
	/**
	 * Keys are seller checkbox ids (sellerId + 10); the value is whether that seller is shown.
	 */
	public SparseArray<Boolean> filters; //To contain all the booleans of the filters (which filters are checked and which one are not).
	public SparseArray<Boolean> previousFilters;  //Same here, to store old state
	
	private static final int SHOW_CANCELLED = 1;  //Checkbox id values
	private static final int SHOW_NOTSHOWN = 2;
	
	private final SparseArray<Boolean> shownStates; // For storing values of showing or not cancelled or not shown services
	private final SparseArray<Boolean> previousShownStates; // Same here but for storing old states, this is used for detecting any change.
	
	/**
	 * Unscaled units; the state checkboxes start at 87 and each one moves it down 48.
	 */
	private int lastMarginTop = 87; //For filling state checkboxes down and down
	private int lastMarginTopList = 20; //For increasing by 48 the position of the sellers

	private WeekViewController controller; //Controller for this view
	
	private final EditText picker; //EditText for changing the time frame in minutes
	
	
	public WeekViewPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		filters = new SparseArray<Boolean>();
		previousFilters = new SparseArray<Boolean>();
		shownStates = new SparseArray<Boolean>();
		previousShownStates = new SparseArray<Boolean>();
		
	
		//CREATED BACKGROUND WINDOWS
		int WINDOW_WIDTH = ScreenHelper.getScaled(625);
		int WINDOW_HEIGHT = ScreenHelper.getScaled(510);
		
		BackgroundWindow window = new BackgroundWindow(context); //PopupWindow background for this custom popup.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);

		lp.width = WINDOW_WIDTH;
		lp.height = WINDOW_HEIGHT;

		window.setSize(lp.width, lp.height);
		window.setLayoutParams(lp);
		window.setId(View.generateViewId());
		window.setButtonCaption(MsgCloud.getMessage("Accept"));
		window.setParent(this);

		addView(window);

		this.WINDOW_HEIGHT = WINDOW_HEIGHT;
		this.WINDOW_WIDTH = WINDOW_WIDTH;

		//ADDING LABEL TO THE WINDOW
		this.addLabel(-1, 38, 20, MsgCloud.getMessage("Filters"), NO_SCALED_WIDTH-38, FontType.SEGOE_LIGHT,  26, Color.WHITE, Gravity.START);
		this.addLine(-2, 38, 60, NO_SCALED_WIDTH-38, 62, Color.TRANSPARENT, false, 2);

		//ADD CLOSE BUTTON AT THE TOP
		addImageButton(-99, NO_SCALED_WIDTH-60, 22, 30, 30, BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_close));

		((FormImageButton)getViewById(-99)).setOnPressedListener(new OnPressedListener() {
			
			@Override
			public void onPressed(Object sender) {
				closeWindow();
				
			}
		});
		//END OF FILLING BACKGROUND PANEL

		ScrollView scroll = new ScrollView(context);
		scroll.setId(View.generateViewId());

		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(330), ScreenHelper.getScaled(290));
		scrollParams.leftMargin = ScreenHelper.getScaled(310);
		scrollParams.topMargin = ScreenHelper.getScaled(115);
		scroll.setLayoutParams(scrollParams);

		rel  = new RelativeLayout(context);	
		rel.setId(Utils.generateViewId());

		rel.setLayoutParams (new RelativeLayout.LayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.MATCH_PARENT));
		scroll.addView(rel);

		addView(scroll);
		
		String minutes = MsgCloud.getMessage("Minutes");
		// Keeps at most three characters of the unit name in the label, e.g. "Minutes" becomes
		// "Min".
		if (minutes.length()>3)
			minutes = minutes.substring(0, 3);
		
		this.addLabel(-1, 38, 280, MsgCloud.getMessage("TimeFrames") + " (" + minutes + ")", NO_SCALED_WIDTH-38, FontType.SEGOE_LIGHT,  26, Color.WHITE, Gravity.START);
		this.addLine(-2, 38, 320, NO_SCALED_WIDTH-38, 62, Color.WHITE, false, 2);
		
		picker = new EditText(context, attrs);
		picker.setInputType(InputType.TYPE_CLASS_NUMBER);
		picker.setTextSize(30);
		picker.setId(View.generateViewId());
		picker.setSelectAllOnFocus(true);
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		linearParams.width = ScreenHelper.getScaled(110);
		// Centres the picker: (scaled window width - scaled 110) / 2.
		linearParams.setMargins((WINDOW_WIDTH-linearParams.width)/2, ScreenHelper.getScaled(335), 0, 0);
		picker.setLayoutParams(linearParams);
		picker.setGravity(Gravity.END);
		picker.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Empty text is out of range, so the text shows red.
				if (isValidTime())
					picker.setTextColor(Color.WHITE);
				else
					picker.setTextColor(Color.RED);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		this.addView(picker);
	}
	
	/**
	 * Compares Boolean references. That works because the stored values are autoboxed TRUE/FALSE.
	 * A key missing from the snapshot reads null and counts as changed.
	 */
	private boolean filtersChanged(){
		int filter;
		
		for (int i=0;i<filters.size(); i++){
			filter = filters.keyAt(i);
			if (filters.get(filter) != previousFilters.get(filter))
				return true;
		}
		
		for (int i=0;i<shownStates.size(); i++){
			filter = shownStates.keyAt(i);
			if (shownStates.get(filter) != previousShownStates.get(filter))
				return true;
		}
		return false;
	}
	
	/**
	 * Valid frames are 1 to 1440 minutes, one day. Empty text is not valid.
	 */
	private boolean isValidTime(){
		if (picker.getText() == null || picker.getText().toString().isEmpty()){
			return false;
		}
		
		if (!TextUtils.isDigitsOnly(picker.getText().toString()))
			return false;
		
		int value;
		try {
			value = Integer.parseInt(picker.getText().toString());
		} catch (NumberFormatException e) {
			return false;
		}
		
		return (value >= 1 && value <= 1440);
	}
	
	public void setSelectedOption(int option){
		picker.setText(option + "");
	}
	
	/**
	 * Parses without validating, so the text must be a parsable number when this is called.
	 */
	public int getSelectedOption(){
		return Integer.parseInt(picker.getText().toString());
	}
	
	public void setController(WeekViewController controller){
		this.controller = controller;
	}

	/**
	 * Toggling the header copies its state to every seller filter and box. Changes made by code
	 * set automatic first so this does not run.
	 */
	public void addSellersHeader(){
		addCheckBox(SELLERHEADER, 310, 87, MsgCloud.getMessage("Sellers"), 260);
		FormCheckBox check = ((FormCheckBox)getViewById(SELLERHEADER));
		check.setBlackBackground(true);
		check.setOnCheckChangedListener((sender, checked) -> {
			if (!automatic)
				for (int i = 0; i < filters.size(); i++){
					filters.setValueAt(i, checked);
					FormCheckBox sellerCheck = ((FormCheckBox)getViewById(filters.keyAt(i)));
					if (checked)
						sellerCheck.check();
					else
						sellerCheck.unCheck();
				}
		});
		initializeCheckBoxValue(SELLERHEADER, true);
	}

	public void addShownStates(){
		//Creating the state check boxes dynamically
		createStateCheckbox(SHOW_CANCELLED, MsgCloud.getMessage("ShowCancelled"));
		createStateCheckbox(SHOW_NOTSHOWN, MsgCloud.getMessage("ShowNotShown"));
	}
	
	public void createStateCheckbox(final int id, String caption){	
		addCheckBox(id, 50, lastMarginTop, caption, 260);
		FormCheckBox check = ((FormCheckBox)getViewById(id));
		check.setBlackBackground(true);
		
		check.setOnCheckChangedListener((sender, checked) -> {
			// Looks up the index by key, so this id must already be in shownStates when the user
			// toggles it.
			shownStates.setValueAt(shownStates.indexOfKey(id), checked);
		});
		initializeCheckBoxValue(id, true);
		shownStates.put(id, true); //By default adding to the sparse array.
		lastMarginTop += 48;
	}
	
	public void addSeller(SellerShifts seller){
		
		// For example, sellerId 5 gives checkbox id 15; filters and getViewById both use this id.
		final int id = seller.sellerId+10;
		int left = ScreenHelper.getScaled(35);
		int top = ScreenHelper.getScaled(lastMarginTopList);
		int width = ScreenHelper.getScaled(590);
		
		//CREATING A NEW FORMCHECKBOX
		FormCheckBox formCheck = new FormCheckBox(this.getContext());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(left, top, 0, 0);
		formCheck.setLayoutParams(layoutParams);
		formCheck.setId(id);
		
		formCheck.setSize(width, ScreenHelper.getScaled(50));

		formCheck.setCaption(seller.sellerName);
		
		formCheck.setOnCheckChangedListener(this);
		
		rel.addView(formCheck, layoutParams);

		// Registers the box by id; the header listener fetches seller boxes with getViewById.
		views.put(id, formCheck);
		
		formCheck.setBlackBackground(true);
		
		formCheck.setOnCheckChangedListener((sender, checked) -> {
			filters.setValueAt(filters.indexOfKey(id), checked);
			FormCheckBox sellerHeaderCheckBox = ((FormCheckBox)getViewById(SELLERHEADER)); //Header of seller checkbox
				if (!checked){
					// Unchecking the header from code must not clear every seller, so automatic is
					// raised around the call.
					automatic = true;
					sellerHeaderCheckBox.unCheck();
					automatic = false;
				}
				else{
					//If all selected, check.
					allSellersSelected(sellerHeaderCheckBox);
				}
		});
		initializeCheckBoxValue(id, true);
		filters.put(id, true); //By default a new seller will be included
		lastMarginTopList += 48;
	}
	
	/**
	 * Re-checks the header only when every seller filter is true; any false returns early.
	 */
	private void allSellersSelected(FormCheckBox sellerHeaderCheckBox){
		for (int i=0;i<filters.size(); i++){
			if (!filters.get(filters.keyAt(i)))
				return;
		}
		
		//If all of the sellers are selected, we must check "All Sellers" (header)
		automatic = true;
		sellerHeaderCheckBox.check();
		automatic = false;
	}
	
	/**
	 * Snapshots the current filters before showing so Accept can detect changes, then syncs each
	 * box from filters.
	 */
	public void show(){
		int value;
		
		assignFilters(filters, previousFilters);
		assignFilters(shownStates, previousShownStates);
		
		showBackground(true);
		
		// Every child of rel must be a FormCheckBox whose id is a key in filters.
		for (int i=0; i<rel.getChildCount(); i++){
			FormCheckBox filter = ((FormCheckBox)rel.getChildAt(i));
			value = filter.getId();
			
			if (filters.get(value))
				filter.check();
			else
				filter.unCheck();
		}	
		
		super.show();	
	}
	
	public void closeWindow(){
		hide();
		showBackground(false);
	}
	
	/**
	 * Clears first so destination ends up with exactly the keys of original.
	 */
	private void assignFilters(SparseArray<Boolean> original, SparseArray<Boolean> destination){
		destination.clear();
		
		for(int i=0;i<original.size();i++){
			destination.put(original.keyAt(i), original.valueAt(i));
		}
	}

	private void showBackground(boolean show){
		if (show){
			parent.layBackgroundDisabled.setVisibility(View.VISIBLE);
			parent.layBackgroundDisabled.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
			parent.layBackgroundDisabled.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		}
		else{
			parent.layBackgroundDisabled.setVisibility(View.GONE);
			parent.layBackgroundDisabled.getLayoutParams().width = 0;
			parent.layBackgroundDisabled.getLayoutParams().height = 0;
		}
	}

	//Background for this popup window
	private class BackgroundWindow extends PopupWindow{
		private WeekViewPopup parent;

		public BackgroundWindow(Context context) {
			super(context);
		}

		public void setParent(WeekViewPopup parent) {
			this.parent = parent;

		}

		@Override
		protected void buttonClick() {
			boolean[] shownStatus;
			// Controller is updated only when a seller or state filter differs from the snapshot
			// taken in show. Nothing changes filters between the two calls, so the second call
			// also returns true.
			if (filtersChanged()){
				// Order matters to the controller: cancelled first, not-shown second.
				shownStatus = new boolean[]{shownStates.get(SHOW_CANCELLED),shownStates.get(SHOW_NOTSHOWN)};
				
				controller.updateFilters(filters, filtersChanged(), shownStatus);
			}
			
			// The time frame is applied only when it is valid and differs from the activity's current frame.
			if(isValidTime() && getSelectedOption() != WeekViewPopup.this.parent.franjaSel){
				WeekViewPopup.this.parent.timeRangeChanged(getSelectedOption());
			}
			
			parent.closeWindow();
		}
		
	}
}
