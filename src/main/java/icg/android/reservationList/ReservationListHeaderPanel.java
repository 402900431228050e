/*
 * Shows a header with the number of tables and covers for on-hold reservations and for notified
 * ones, taken from a ReservationList passed to setDataSource. refresh recounts these totals into
 * four labels whose ids the constructor assigns. notifyNewReservation tells whether an incoming
 * reservation is an on-hold one that is not yet listed. On non-horizontal screens the panel also
 * adds a new-reservation button and a filter button, whose clicks call the ReservationListActivity
 * set through setActivity.
 */
package icg.android.reservationList;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormTemplateButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.dailyCashCount.templates.NextButtonTemplate;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.reservation.ReservationState;

public class ReservationListHeaderPanel extends RelativeLayoutForm {
	private ReservationList reservations; 	
	private ReservationListActivity activity;
	
	/**
	 * Ids of the four count labels, used by refresh to find them again.
	 */
	private final int ONHOLD_TABLES = 1;
	private final int ONHOLD_PAX = 2;
	private final int NOTIFIED_TABLES = 3;
	private final int NOTIFIED_PAX = 4;
	
	private final int BUTTON_NEW = 100;
	private final int BUTTON_FILTER = 101;
	
    public ReservationListHeaderPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

		// Items are placed left to right from currentLeft. In horizontal mode the first image sits
		// at 80, its captions at 162 and its counts at 262; the second image sits at 362, its
		// captions at 444 and its counts at 544.
		int labelOffsetX = ScreenHelper.isHorizontal? 80 : (ScreenHelper.isMobileScreen ? 0 : 10);
		int labelWidth = ScreenHelper.isHorizontal? 100 : 140;
		int textSize = ScreenHelper.isHorizontal? 20 : 30;

		Bitmap image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.onhold);
		addImage(0, labelOffsetX, 20, image);
		
        int currentLeft = labelOffsetX + 82;
        
        addLabel(0, currentLeft, 20, MsgCloud.getMessage("Tables"), labelWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);
        addLabel(0, currentLeft, 50, MsgCloud.getMessage("Covers"), labelWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);

        currentLeft += labelWidth;

        addLabel(ONHOLD_TABLES, currentLeft, 20, "0", labelWidth, FontType.SEGOE_CONDENSED_BOLD, textSize + 1, 0xFF777777);
        addLabel(ONHOLD_PAX, currentLeft, 50, "0", labelWidth, FontType.SEGOE_CONDENSED_BOLD, textSize + 1, 0xFF777777);

        currentLeft += ScreenHelper.isHorizontal ? 100 : 40;
        
		image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.notified);
		addImage(0, currentLeft, 20, image);
		
        currentLeft += 82;

        addLabel(0, currentLeft, 20, MsgCloud.getMessage("Tables"), labelWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);
        addLabel(0, currentLeft, 50, MsgCloud.getMessage("Covers"), labelWidth, FontType.SEGOE_CONDENSED, textSize, 0xFF777777);

        currentLeft += labelWidth;
        
        addLabel(NOTIFIED_TABLES, currentLeft, 20, "0", labelWidth, FontType.SEGOE_CONDENSED_BOLD, textSize + 1, 0xFF777777);
        addLabel(NOTIFIED_PAX, currentLeft, 50, "0", labelWidth, FontType.SEGOE_CONDENSED_BOLD, textSize + 1, 0xFF777777);

        // Only non-horizontal screens get the buttons, and only the buttons' positions and sizes
        // pass through ScreenHelper.getScaled. refreshFilterButton depends on this by checking for
        // a null button.
        if (!ScreenHelper.isHorizontal) {
			currentLeft += 50;

			addCustomButton(BUTTON_NEW, ScreenHelper.getScaled(currentLeft), ScreenHelper.getScaled(7),
					ScreenHelper.getScaled(90), ScreenHelper.getScaled(90), "",
					getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.square_add_2), 80, 80),
					getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.square_add_2_select), 80, 80),
					new NextButtonTemplate());
			currentLeft += 90;
			addCustomButton(BUTTON_FILTER, ScreenHelper.getScaled(currentLeft), ScreenHelper.getScaled(7),
					ScreenHelper.getScaled(90), ScreenHelper.getScaled(90), "",
					getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.filter_unactive), 80, 80),
					getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.filter_active), 80, 80),
					new NextButtonTemplate());
		}
	}
    
    private Bitmap getScaledBitmap(Bitmap image, int width, int height) {
    	return Bitmap.createScaledBitmap(image, ScreenHelper.getScaled(height), ScreenHelper.getScaled(width), true);
	}

    public void setActivity(ReservationListActivity activity){
    	this.activity = activity;
    }

    public ReservationList getDataSource(){
    	return reservations;
    }
    
    public void setDataSource(ReservationList reservations){
    	this.reservations = reservations;
    	refresh();
    }
    
    /**
     * Needs setDataSource first, because a null list makes the loop throw. Example: on-hold
     * reservations of 4 and 2 covers plus one notified reservation of 3 give 2 tables and 6 covers
     * on hold, and 1 table and 3 covers notified.
     */
    public void refresh(){
    	int tablesOnHold = 0;
    	int paxOnHold = 0;
    	int tablesNotified = 0;
    	int paxNotified = 0;

		for (Reservation reservation : reservations.reservations) {
			// waitingListNotClaimed is counted as on hold
			if (reservation.getState() == ReservationState.onHold.ordinal() || reservation.getState() == ReservationState.waitingListNotClaimed.ordinal()) {
				tablesOnHold++;
				paxOnHold += reservation.pax;
			} else if (reservation.getState() == ReservationState.notified.ordinal()) {
				tablesNotified++;
				paxNotified += reservation.pax;
			}
    	}

        ((TextView)getViewById(ONHOLD_TABLES)).setText(String.valueOf(tablesOnHold));
        ((TextView)getViewById(ONHOLD_PAX)).setText(String.valueOf(paxOnHold));
        ((TextView)getViewById(NOTIFIED_TABLES)).setText(String.valueOf(tablesNotified));
        ((TextView)getViewById(NOTIFIED_PAX)).setText(String.valueOf(paxNotified));
    }
    
    /**
     * The filter_selected image marks an active filter; the filter_unactive image restores the
     * default look.
     */
    public void refreshFilterButton(boolean useFilter){
    	FormTemplateButton buttonFilter = (FormTemplateButton)getViewById(BUTTON_FILTER);
    	
    	if (buttonFilter != null) {
    		if (useFilter) {
    			buttonFilter.setImage(getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.filter_selected), 80, 80));
    		} else {
				buttonFilter.setImage(getScaledBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.filter_unactive), 80, 80));
			}
    	} 
    }
    
    /**
     * Returns true only for an on-hold reservation whose id is absent from reservationsOnHold. It
     * searches that list, not the full list that refresh counts, and returns false when no list
     * has been set.
     */
    public boolean notifyNewReservation(Reservation newReservation){
    	if (reservations != null && newReservation.getState() == ReservationState.onHold.ordinal()){
	    	for (Reservation reservation : reservations.reservationsOnHold)
	    		if (reservation.reservationId == newReservation.reservationId)
	    			return false;
	    	
	    	//this is a new reservation
	    	return true;
    	}
    	
    	return false;
    }    
    
	/**
	 * setActivity must have run before a button can be clicked, since both cases call the activity
	 * without a null check.
	 */
	@Override
	protected void buttonClick(int buttonId) {
		switch (buttonId){

            case BUTTON_NEW:
            	activity.newReservation();
                break;

            case BUTTON_FILTER:
            	activity.showFilterReservation();
                break;
        }
	}
}
