/*
 * Builds a filter form for a reservation list and turns taps on it into calls on an
 * OnReservationListFilterPanel listener. The constructor lays out the rows from top to bottom.
 * setConfiguration must run before refreshFilters, which copies a ReservationFilter into the rows
 * and reads the configuration to name the shift. A tap on a row's delete image clears that filter
 * and any other tap asks the listener to edit it, while the states and sources rows open popups
 * instead. setStateListCollapsed can swap the multi-line state list for a one-line combo, whose
 * caption updateCaptionComboItems keeps in step with the filter.
 */
package icg.android.reservationList;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormListLabel;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.ReservationFilter;
import icg.tpv.entities.reservation.ReservationSource;
import icg.tpv.entities.reservation.ReservationState;

import java.util.ArrayList;
import java.util.List;

public class ReservationListFilterPanel extends RelativeLayoutForm {
	private OnReservationListFilterPanel listener;	

	/**
	 * View ids for the rows; comboClick and refreshFilters tell rows apart by these ids, so each
	 * must stay unique within the form.
	 */
	private final int COMBO_NAME = 100;
	private final int COMBO_PHONE = 101;
	private final int COMBO_EMAIL = 102;
	private final int COMBO_MIN_PAX = 103;
	private final int COMBO_MAX_PAX = 104;
	private final int COMBO_TABLE = 105;
	private final int LIST_STATES = 106;
	private final int LIST_SOURCES = 107;
	private final int COMBO_LOCATOR = 108;
	private final int COMBO_SHIFT = 109;
	
	/**
	 * Passed to the listener's pax methods to say which bound, minimum or maximum, a tap refers
	 * to.
	 */
	public final static int MIN_PAX = 100;
	public final static int MAX_PAX = 101;
	
	private final int labelWidth;
	private final int comboWidth;
	private final TextView labelShift; 
	private final FormComboBox comboShift;
	private final FormComboBox comboName;
	private final FormComboBox comboPhone;
	private final FormComboBox comboEmail;
	private final FormComboBox comboMinPax;
	private final FormComboBox comboMaxPax;
	private final FormComboBox comboRoom;
	private FormComboBox stateListCollapsed;
	private final FormListLabel stateList;
	private final FormComboBox comboLocator;
	private final TextView sourceLabel;
	private final FormComboBox sourceListCollapsed;
	/**
	 * Stays null until setConfiguration runs; refreshFilters and updateLayoutWithConfigurationInfo
	 * dereference it.
	 */
	private IConfiguration configuration;
	
	public ReservationListFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
					
		// Sizes come in two sets, one for horizontal screens and one for the rest. Every row's top
		// is derived from currentTop, so changing a height shifts every row below it and must be
		// matched in setStateListCollapsed.
		int topMargin = ScreenHelper.isHorizontal? 7 : 14;
		this.labelWidth = ScreenHelper.isHorizontal? 100 : 140;
		this.comboWidth = ScreenHelper.isHorizontal? 210 : 310;
		int textSize = ScreenHelper.isHorizontal? 20 : 30;
		int comboHeight = ScreenHelper.isHorizontal? 45 : 75;
		int currentTop = 20;
		
		labelShift = addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Shifts"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);
		comboShift = addComboBox(COMBO_SHIFT, labelWidth + 15, currentTop, comboWidth);
		comboShift.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboShift.setOrientationMode();
		currentTop += comboHeight;
				
		addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Name"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);
		comboName = addComboBox(COMBO_NAME, labelWidth + 15, currentTop, comboWidth);		
		comboName.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboName.setOrientationMode();
		
		currentTop += comboHeight;
		
		addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Mobile"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);			
		comboPhone = addComboBox(COMBO_PHONE, labelWidth + 15, currentTop, comboWidth);
		comboPhone.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboPhone.setOrientationMode();	
		currentTop += comboHeight;
	
		addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Email"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);			
		comboEmail = addComboBox(COMBO_EMAIL, labelWidth + 15, currentTop, comboWidth);
		comboEmail.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboEmail.setOrientationMode();
		currentTop += comboHeight;
		
		// The covers row takes two steps: a line of captions, then a shorter advance to two
		// half-width combos side by side, with the maximum starting comboWidth / 2 to the right of
		// the minimum. In horizontal mode the captions sit at 200, the combos at 235 and the room
		// row at 280.
		addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Covers") + ":", labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);	
		addLabel(0, labelWidth + 15, currentTop + topMargin, MsgCloud.getMessage("Minimum"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);		
		addLabel(0, labelWidth + 15 + comboWidth / 2, currentTop + topMargin, MsgCloud.getMessage("Maximum"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);			
		currentTop += ScreenHelper.isHorizontal ? 35 : 65;
		comboMinPax = addComboBox(COMBO_MIN_PAX, labelWidth + 15, currentTop, comboWidth / 2);
		comboMinPax.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboMinPax.setOrientationMode();
		comboMaxPax = addComboBox(COMBO_MAX_PAX, labelWidth + 15 + comboWidth / 2, currentTop, comboWidth / 2);
		comboMaxPax.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboMaxPax.setOrientationMode();
		currentTop += ScreenHelper.isHorizontal ? 45 : 75;
		
		addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Room"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);	
		comboRoom = addComboBox(COMBO_TABLE, labelWidth + 15, currentTop, comboWidth);
		comboRoom.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboRoom.setOrientationMode();
		currentTop += comboHeight;

		addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("States"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);						
		// The list height of 135 is fixed rather than taken from the orientation sizes.
		stateList = addListLabel(LIST_STATES, labelWidth + 15, currentTop, comboWidth, 135);
		List<String> stateItems = new ArrayList<>();
		stateItems.add(MsgCloud.getMessage("WaitingList"));
		stateItems.add(MsgCloud.getMessage("Notified"));
		stateItems.add(MsgCloud.getMessage("Canceled"));
		stateItems.add(MsgCloud.getMessage("Shown"));
		stateItems.add(MsgCloud.getMessage("NotShow"));
		stateList.setValues(stateItems);
		// One colour per entry, in the same order as stateItems; refreshFilters enables entries by
		// the same indexes 0 to 4.
		List<Integer> stateColors = new ArrayList<>();
		stateColors.add(-1805196);
		stateColors.add(-414638);
		stateColors.add(-7640812);
		stateColors.add(-6764415);
		stateColors.add(-14408668);
		stateList.setColors(stateColors);
		
		currentTop += comboHeight;
		TextView labelLocator = addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("BookingReference"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);			
		comboLocator = addComboBox(COMBO_LOCATOR, labelWidth + 15, currentTop, comboWidth);
		comboLocator.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
		comboLocator.setOrientationMode();
		
		// The locator and sources rows are built but hidden at once. Nothing in this class makes
		// them visible again, yet refreshFilters still writes the locator value and the sources
		// caption.
		labelLocator.setVisibility(GONE);
		comboLocator.hide();

		currentTop += ScreenHelper.isHorizontal ? 45 : 75;
		sourceLabel = addLabel(0, 10, currentTop + topMargin, MsgCloud.getMessage("Sources"), labelWidth + 10, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);
		sourceListCollapsed = addComboBox(LIST_SOURCES, labelWidth + 15, currentTop, comboWidth);
		sourceListCollapsed.setOrientationMode();
		sourceListCollapsed.setValue(MsgCloud.getMessage("Select"));

		sourceLabel.setVisibility(GONE);
		sourceListCollapsed.hide();
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
		updateLayoutWithConfigurationInfo();
	}

	private void updateLayoutWithConfigurationInfo() {
		// Acts only when reservations 2.0 is off, hiding the shift and sources rows. When it is on
		// nothing changes, so the sources row stays hidden from the constructor and the shift row
		// stays visible.
		if (!configuration.getLocalConfiguration().useReservations2_0()) {
			if (labelShift != null) {
				labelShift.setVisibility(GONE);
			}
			if (comboShift != null) {
				comboShift.hide();
			}
			if (sourceLabel != null) {
				sourceLabel.setVisibility(GONE);
			}
			if (sourceListCollapsed != null) {
				sourceListCollapsed.hide();
			}
			invalidate();
		}
	}

    public void setOnReservationListFilterPanel(OnReservationListFilterPanel listener){
    	this.listener = listener; 
    }
    
    /**
     * Swaps the expanded state list for a single combo with the same id, so clicks still reach
     * LIST_STATES. The top must equal the constructor's states row. Horizontal: 20 + 6*45 + 35 =
     * 325, which is 20 + 4*45 + 35 + 45 + 45. refreshFilters writes its caption into
     * stateListCollapsed once this has run.
     */
    public void setStateListCollapsed(){
    	//Add the non expansible list
		int currentTop = 20;    	
		int comboHeight = ScreenHelper.isHorizontal? 45 : 75;
		int currentTopText = currentTop+ comboHeight *6 + (ScreenHelper.isHorizontal? 35 : 65);
		
    	removeView(getViewById(LIST_STATES));
    	// Reusing the LIST_STATES id sends taps on the new combo into comboClick's state branch.
    	stateListCollapsed = addComboBox(LIST_STATES, labelWidth + 15, currentTopText, comboWidth);
		stateListCollapsed.setOrientationMode();
		stateListCollapsed.setValue(MsgCloud.getMessage("Select"));
		invalidate();
    }
    

    /**
     * An action of 1 is treated as a clear and any other value as an edit. With no listener set,
     * every tap is dropped.
     */
    @Override
    protected void comboClick(int comboId, int action){   
    	if (listener != null){
	    	switch (comboId){
	    		case COMBO_NAME:
	    			if (action == 1){
	    				listener.clearNameFilter();
	    			}
	    			else
	    				listener.editNameFilter();
	    			break;

				case COMBO_PHONE:
					if (action == 1){
	    				listener.clearPhoneFilter();
	    			}
	    			else
	    				listener.editPhoneFilter();
	    			break;

				case COMBO_EMAIL:
					if (action == 1){
	    				listener.clearEmailFilter();
	    			}
	    			else
	    				listener.editEmailFilter();
	    			break;

				case COMBO_MIN_PAX:
					if (action == 1){
	    				listener.clearPaxFilter(MIN_PAX);
	    			}
	    			else
	    				listener.editPaxFilter(MIN_PAX);
	    			break;

				case COMBO_MAX_PAX:
					if (action == 1){
	    				listener.clearPaxFilter(MAX_PAX);
	    			}
	    			else
	    				listener.editPaxFilter(MAX_PAX);
	    			break;

				case COMBO_TABLE:
					if (action == 1){
	    				listener.clearRoomFilter();
	    			}
	    			else
	    				listener.editRoomFilter();
	    			break;				    			
	
				// States and sources ignore the action value and always open their popups; the
				// collapsed combo from setStateListCollapsed shares the LIST_STATES id.
				case LIST_STATES:
					listener.showStatePopup();	    			
					break;				    			
					
	    		case LIST_SOURCES:
					listener.showSourcePopup();	    			
					break;				    			

				case COMBO_SHIFT:
					if (action == 1) {
						listener.clearShiftFilter();
					} else {
						listener.editShiftFilter();
					}
					break;

				case COMBO_LOCATOR:
					if (action == 1){
	    				listener.clearLocatorFilter();
	    			}
	    			else
	    				listener.editLocatorFilter();	    			
					break;	    			
				}
    	}
    }	    
    
    /**
     * Any list label opens the state popup; the state list is the only list label this class adds.
     */
    @Override
    protected void listLabelClick(int id){
    	if (listener != null){
    		listener.showStatePopup();
    	}
    }

	/**
	 * Sets the collapsed caption for "states" or "sources"; any other target leaves total at 0 and
	 * updates no combo. It counts the visible enum values and keeps the name of the last one
	 * found. So one visible value shows its own name, none shows the None message, and several
	 * show the count with the type word: three visible states give "3 " followed by the States
	 * message. For states, having every value visible replaces the caption with the All message.
	 */
	private void updateCaptionComboItems(ReservationFilter reservationFilter, String target) {
		ReservationState[] reservationStates = ReservationState.values();
		ReservationSource[] reservationSources = ReservationSource.values();
		int countStates = reservationStates.length;
		int countSources = reservationSources.length;
		int total = 0;

		String text = "";
		int itemsVisible = 0;

		if (target.equals("states")) total = countStates;
		else if (target.equals("sources")) total = countSources;

		for (int i = 0; i < total; i++) {
			if (target.equals("states") && reservationFilter.isStateVisible(reservationStates[i])) {
				itemsVisible++;
				text = reservationStates[i].getName();
			} else if (target.equals("sources") && reservationFilter.isSourceVisible(reservationSources[i])) {
				itemsVisible++;
				text = reservationSources[i].getName();
			}
		}

		String type = "";
		if (target.equals("states")) type = MsgCloud.getMessage("States");
		else if (target.equals("sources")) type = MsgCloud.getMessage("Sources");

		if (itemsVisible == 0) {
			text = MsgCloud.getMessage("None");
		} else if (itemsVisible != 1) {
			text = itemsVisible + " " + type;
		}

		if (target.equals("states")) {
			if (itemsVisible == countStates) text = MsgCloud.getMessage("All");
			// The state combo exists only after setStateListCollapsed, hence the null check; the
			// sources combo is built in the constructor.
			if (stateListCollapsed != null) stateListCollapsed.setValue(text);
		} else if (target.equals("sources")) {
			if (itemsVisible + 1 >= countSources) text = MsgCloud.getMessage("All");
			sourceListCollapsed.setValue(text);
		}
	}

    /**
     * Needs setConfiguration first, since the shift lookup dereferences configuration.
     */
    public void refreshFilters(ReservationFilter reservationFilter){
    	comboLocator.setValue(reservationFilter.locator);
    	comboName.setValue(reservationFilter.name);
    	comboPhone.setValue(reservationFilter.phone);
    	comboEmail.setValue(reservationFilter.eMail);
    	// A pax bound of 0 means no bound and shows as an empty box.
    	comboMinPax.setValue(reservationFilter.minPax != 0 ? String.valueOf(reservationFilter.minPax) : "");
    	comboMaxPax.setValue(reservationFilter.maxPax != 0 ? String.valueOf(reservationFilter.maxPax) : "");
    	comboRoom.setValue(reservationFilter.getRoomName());
    	
		updateCaptionComboItems(reservationFilter, "states");
		updateCaptionComboItems(reservationFilter, "sources");

		// The indexes follow the order of stateItems in the constructor, from 0 for onHold to 4
		// for notShown.
		stateList.setEnabledValue(0, reservationFilter.isStateVisible(ReservationState.onHold));
		stateList.setEnabledValue(1, reservationFilter.isStateVisible(ReservationState.notified));
		stateList.setEnabledValue(2, reservationFilter.isStateVisible(ReservationState.cancelled));
		stateList.setEnabledValue(3, reservationFilter.isStateVisible(ReservationState.shown));
		stateList.setEnabledValue(4, reservationFilter.isStateVisible(ReservationState.notShown));

		// A schedule found by id shows its name, an id of 0 empties the box, and any other unknown
		// id leaves the previous text in place.
		if (configuration.getBookingConfiguration() != null && configuration.getBookingConfiguration().getScheduleById(reservationFilter.scheduleId) != null) {
			comboShift.setValue(configuration.getBookingConfiguration().getScheduleById(reservationFilter.scheduleId).getName());
		} else {
			if (reservationFilter.scheduleId == 0) {
				comboShift.setValue("");
			}
		}
    }    
}
