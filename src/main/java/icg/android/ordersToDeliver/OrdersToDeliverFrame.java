/*
 * Builds the orders-to-deliver screen: a grid header and grid, a row of filter combos above the
 * grid columns, and a pair of previous/next day buttons. Combo taps, grid cell taps and day
 * buttons are routed to the activity, which must be set before any of them fire. The activity
 * writes the chosen filter values back through the set…ComboValue methods. Horizontal drags on the
 * frame or on a movable combo scroll the grid rows sideways, and scrollRow moves the combos over
 * the scrolling columns to the given left margin.
 */
package icg.android.ordersToDeliver;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.dailyCashCount.templates.NextButtonTemplate;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.ordersToDeliver.ordersGrid.OnOrdersGridListener;
import icg.android.ordersToDeliver.ordersGrid.OrdersGrid;
import icg.android.ordersToDeliver.ordersGrid.OrdersGridColumn;
import icg.android.ordersToDeliver.ordersGrid.OrdersGridHeader;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.DeliveryState;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.utilities.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrdersToDeliverFrame extends RelativeLayoutForm implements OnOrdersGridListener, View.OnTouchListener {
	private final OrdersGrid grid;
	private OrdersToDeliverActivity activity;
	/**
	 * X coordinate of the last touch used as the anchor for horizontal drags; it moves forward
	 * after each scroll step, so each step scrolls only by the new delta.
	 */
	private int initialPX;
	
	private final int GRID_HEADER = 101;
	private final int GRID = 102;
	private final int BUTTON_DAY_BACK = 200;
	private final int BUTTON_DAY_FORWARD = 201;

	/**
	 * The day format drops month and year for narrow 4:3 screens; the other two switch between
	 * month-first and day-first order, depending on whether the device uses a 12-hour clock.
	 */
	private final SimpleDateFormat dayFormat, dateFormat, shortDateFormat; 
	
	public OrdersToDeliverFrame(Context context, AttributeSet attrs) {	
		super(context, attrs);
		
		dayFormat = new SimpleDateFormat("dd", Locale.getDefault()); //just display the day of the month
		
		if (DateUtils.isFormat12h()){
			dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()); 
			shortDateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault()); 
		}	
		else{
			dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()); 
			shortDateFormat = new SimpleDateFormat("dd/MM", Locale.getDefault()); 
		}	

		OrdersGridHeader header = new OrdersGridHeader(context, attrs);
		addCustomView(GRID_HEADER, 10, 15, header);
		header.setSize(ScreenHelper.screenWidth - 20, 45);
		header.setOrientationMode();
		
		int margin = ScreenHelper.getScaled(10);
		// Starting X for the combos that sit over the scrollable columns, past the channel column.
		// At scale 1 with margin 10 this is 20 + CHANNEL_WIDTH + 10.
		int x = ScreenHelper.getScaled(10 * 2) + OrdersGridColumn.CHANNEL_WIDTH + margin;
		
		int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 40:52);
		int buttonHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal? 40:80);
		
		// The gray and green arrows are scaled to 60% of their size times the screen scale in
		// landscape and 90% in portrait; the green version is passed in the slot before the gray
		// one.
		Bitmap grayBackIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_left_gray_big);
		Bitmap greenBackIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_left_green_big);
		Bitmap grayForwardIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_right_gray_big);
		Bitmap greenForwardIcon = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_right_green_big);
		
		Bitmap backNormalButton, backPressedButton, forwardNormalButton, forwardPressedButton;
		
		if (ScreenHelper.isHorizontal) {
			backNormalButton = Bitmap.createScaledBitmap(grayBackIcon, (int) (grayBackIcon.getWidth() * 0.6 * ScreenHelper.getScale()),
					(int) (grayBackIcon.getHeight() * 0.6 * ScreenHelper.getScale()), true);
			backPressedButton = Bitmap.createScaledBitmap(greenBackIcon, (int) (greenBackIcon.getWidth() * 0.6 * ScreenHelper.getScale()),
					(int) (greenBackIcon.getHeight() * 0.6 * ScreenHelper.getScale()), true);
			forwardNormalButton = Bitmap.createScaledBitmap(grayForwardIcon, (int) (grayForwardIcon.getWidth() * 0.6 * ScreenHelper.getScale()),
					(int) (grayForwardIcon.getHeight() * 0.6 * ScreenHelper.getScale()), true);
			forwardPressedButton = Bitmap.createScaledBitmap(greenForwardIcon, (int) (greenForwardIcon.getWidth() * 0.6 * ScreenHelper.getScale()),
					(int) (greenForwardIcon.getHeight() * 0.6 * ScreenHelper.getScale()), true);
		}
		else {
			backNormalButton = Bitmap.createScaledBitmap(grayBackIcon, (int) (grayBackIcon.getWidth() * 0.9 * ScreenHelper.getScale()),
					(int) (grayBackIcon.getHeight() * 0.9 * ScreenHelper.getScale()), true);
			backPressedButton = Bitmap.createScaledBitmap(greenBackIcon, (int) (greenBackIcon.getWidth() * 0.9 * ScreenHelper.getScale()),
					(int) (greenBackIcon.getHeight() * 0.9 * ScreenHelper.getScale()), true);
			forwardNormalButton = Bitmap.createScaledBitmap(grayForwardIcon, (int) (grayForwardIcon.getWidth() * 0.9 * ScreenHelper.getScale()),
					(int) (grayForwardIcon.getHeight() * 0.9 * ScreenHelper.getScale()), true);
			forwardPressedButton = Bitmap.createScaledBitmap(greenForwardIcon, (int) (greenForwardIcon.getWidth() * 0.9 * ScreenHelper.getScale()),
					(int) (greenForwardIcon.getHeight() * 0.9 * ScreenHelper.getScale()), true);
		}
		
		// The buttonWidth terms cancel (+1 −2 +1), so this advances X by exactly the delivery-time
		// and booking-reference columns plus two margins, skipping the fixed date and booking
		// controls that are placed later.
		x = x + buttonWidth +
				OrdersGridColumn.DELIVERY_TIME_WIDTH - buttonWidth * 2 + buttonWidth + margin 
				+ OrdersGridColumn.BOOKING_REFERENCE_WIDTH + margin;
		
		// Each combo is given the width of the grid column below it and then X moves past that
		// width plus one margin, so the combos line up with the columns left to right. Ids 1009,
		// 1010, 1003, 1005 and 1008 are the ones scrollRow moves.
		FormComboBox comboDeliverReference = addComboBoxScaled(1009, x, ScreenHelper.getScaled(45), OrdersGridColumn.DELIVERY_LOCATOR_WIDTH, false);
		comboDeliverReference.setMoveControl(true);
		comboDeliverReference.setOrientationMode();

		x = x + OrdersGridColumn.DELIVERY_LOCATOR_WIDTH + margin;
		
		FormComboBox comboOrderNumberReference = addComboBoxScaled(1010, x, ScreenHelper.getScaled(45), OrdersGridColumn.ORDER_NUMBER_WIDTH, false);
		comboOrderNumberReference.setMoveControl(true);
		comboOrderNumberReference.setOrientationMode();
		
		x = x + OrdersGridColumn.ORDER_NUMBER_WIDTH + margin;

		FormComboBox comboState = addComboBoxScaled(1003, x, ScreenHelper.getScaled(45), OrdersGridColumn.STATE_WIDTH, false);
		comboState.setMoveControl(true);
		comboState.setOrientationMode();
		
		x = x + OrdersGridColumn.STATE_WIDTH + margin;

		FormComboBox comboAmount = addComboBoxScaled(1005, x, ScreenHelper.getScaled(45), OrdersGridColumn.AMOUNT_WIDTH, false);
		comboAmount.setMoveControl(true);
		comboAmount.setOrientationMode();

		x = x + OrdersGridColumn.AMOUNT_WIDTH + margin;

		FormComboBox comboPhone = addComboBoxScaled(1008, x, ScreenHelper.getScaled(45), OrdersGridColumn.PHONE_WIDTH, false);
		comboPhone.setMoveControl(true);
		comboPhone.setOrientationMode();

		// In landscape y is 45, so the separator line is drawn at scaled 95 and the grid starts at
		// 105. In portrait y is 75, so the line is at 125 and the grid height is screenHeight
		// minus scaled 225.
		int y = ScreenHelper.isHorizontal? 45 : 75;
		addLineScaled(0, ScreenHelper.getScaled(20), ScreenHelper.getScaled(y + 50), ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(y + 50), Color.DKGRAY);
		
		int gridHeight = ScreenHelper.isHorizontal? ScreenHelper.getScaled(550) : ScreenHelper.screenHeight - ScreenHelper.getScaled(y + 75 + 75);
		
		grid = new OrdersGrid(context, attrs);
		addCustomView(GRID, 10, y + 10 + 50, grid);
		grid.setSize(ScreenHelper.screenWidth - 20, gridHeight);
		grid.setOrientationMode();
		grid.setHeader(header);
		grid.setFrame(this);
		
		grid.setListener(this);
		
		//add view and combos over the header of the grid to show grid hidden columns
		
		View dummyCombo = new View(context);
		// This light gray block covers the first three columns plus three margins. It is added
		// after the scrolling combos, so it is drawn above them and hides them when they slide
		// left. The fixed combos and buttons are added after it, so they are drawn on top of it.
		dummyCombo.setBackgroundColor(0xFFEFEFEF);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		float width = OrdersGridColumn.CHANNEL_WIDTH + OrdersGridColumn.DELIVERY_TIME_WIDTH + OrdersGridColumn.BOOKING_REFERENCE_WIDTH + margin * 3;
		
		params.height = buttonHeight;
		params.width = (int) width;
		params.setMargins(0, ScreenHelper.getScaled(45), 0, 0);
		addView(dummyCombo, params);

		x = ScreenHelper.getScaled(20);
		// The channel, date and booking-reference combos and the two day buttons are placed from a
		// fixed X of scaled 20 and are never moved by scrollRow.
		FormComboBox comboDelivery = addComboBoxScaled(1004, x, ScreenHelper.getScaled(45), OrdersGridColumn.CHANNEL_WIDTH, false);
		comboDelivery.setMoveControl(true);
		comboDelivery.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
		comboDelivery.setOrientationMode();
		
		addCustomButton(BUTTON_DAY_BACK, x + OrdersGridColumn.CHANNEL_WIDTH + margin,
				ScreenHelper.getScaled(45), buttonWidth, buttonHeight, "", backPressedButton, backNormalButton, new NextButtonTemplate());
		
		x = x + OrdersGridColumn.CHANNEL_WIDTH + margin + buttonWidth;
		// The date combo fills the delivery-time column minus room for the back and forward
		// buttons on either side of it.
		FormComboBox comboDate = addComboBoxScaled(1000, x, ScreenHelper.getScaled(45),
				OrdersGridColumn.DELIVERY_TIME_WIDTH - buttonWidth * 2, false);
		comboDate.setMoveControl(true);
		comboDate.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
		comboDate.setOrientationMode();

		x = x + OrdersGridColumn.DELIVERY_TIME_WIDTH - buttonWidth * 2;
		// The forward button is pulled a few scaled pixels left (5 in landscape, 10 in portrait)
		// so it tucks against the end of the date combo.
		addCustomButton(BUTTON_DAY_FORWARD, x - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : 10), ScreenHelper.getScaled(45),
				buttonWidth, buttonHeight, "", forwardPressedButton, forwardNormalButton, new NextButtonTemplate());
		
		FormComboBox comboBookingReference = addComboBoxScaled(1001, x + buttonWidth + margin, ScreenHelper.getScaled(45), OrdersGridColumn.BOOKING_REFERENCE_WIDTH, false);
		comboBookingReference.setMoveControl(true);
		comboBookingReference.setOrientationMode();

		addLineScaled(0, ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(80), ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.screenHeight - ScreenHelper.getScaled(80), Color.DKGRAY);
	}

	public void setDataSource(List<OrderToDeliver> newList){
		grid.setDatasource(newList);
	}
	
	/**
	 * Refreshes right after handing over the channel images so that icons already in the
	 * datasource are redrawn.
	 */
	public void setChannelImagesToGrid(ArrayList<ChannelInfo> channels){
		grid.setChannelImages(channels);
		refreshGrid();
	}

	public void refreshGrid(){
		grid.refresh();
	}
	
	public void clearGridSelection(){
		grid.changeAllRowsSelection(false);
	}
	
	public void setActivity(OrdersToDeliverActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComboClick(Object sender, int elementId) {
		// Each combo id opens its own popup or input on the activity. The base class still
		// receives the click afterwards, whatever the id.
		switch (((FormComboBox) sender).getId()) {
			case 1003: //state
				activity.showStateSelectionPopup();
				break;	
			case 1004: //channels
				activity.showChannelSelectionPopup();
				break;	
			case 1001: //booking reference
				activity.showBookingReferenceInput();
				break;	
			case 1009: //delivery locator
				activity.showDeliverLocatorInput();
				break;	
			case 1010: //order number
				activity.showOrderNumberInput();
				break;	
			case 1005: //amount
				activity.showAmountInput();
				break;	
			case 1008: //phone
				activity.showPhoneInput();
				break;	
			case 1000: //date
				activity.selectDeliveryDates();
				break;	
		}
		super.onComboClick(sender, elementId);
	}

	@Override
	public void onComboMoved(MotionEvent event, int initialPX) {
		// Takes the drag anchor from the combo, so a drag that starts on a combo continues with
		// the same horizontal scrolling as a drag on the frame.
		this.initialPX = initialPX;
		touchEvent(event);
	}
	
	public void setStatesComboValue(List<Integer> states) {
		String value;
		
		// An empty list, a null list or all 8 states reads as "All". A single state shows its
		// name, and any other count shows, for example, "3 States".
		if (states == null || states.isEmpty() || states.size() == 8) {
			value = MsgCloud.getMessage("All");
		}
		else if (states.size() == 1)
			value = DeliveryState.getStateName(states.get(0));
		else
			value = states.size() + " " + MsgCloud.getMessage("States");
		
		setComboBoxValue(1003, value);
	}
	
	public void setChannelsComboValue(List<Integer> channels, int channelTotal) {
		String value;
		
		// Shows a count, not names. When no channel or every channel is selected it shows
		// channelTotal, so 5 of 5 and none selected both read "5".
		if (channels == null || channels.isEmpty() || channels.size() == channelTotal)
			value = String.valueOf(channelTotal);
		else
			value = String.valueOf(channels.size());
		setComboBoxValue(1004, value);
	}
	
	public void setBookingReferenceComboValue(String value) {
		setComboBoxValue(1001, value);
	}
	
	public void setDeliveryLocatorComboValue(String value) {
		setComboBoxValue(1009, value);
	}
	
	public void setOrderNumberComboValue(String value) {
		setComboBoxValue(1010, value);
	}
	
	public void setPhoneComboValue(String value) {
		setComboBoxValue(1008, value);
	}
	
	public void setAmountComboValue(String value) {
		setComboBoxValue(1005, value);
	}
	
	public void setDateComboValue(Date startDate, Date endDate) {
		
		String value = "";
		
		// A single day shows the full date, or just the day of the month on 4:3 screens with
		// scaled text size 15. Without a start date the combo is cleared to an empty string.
		if (startDate != null){

			if (ScreenHelper.is4_3()) {
				value = dayFormat.format(startDate);
				((FormComboBox) getViewById(1000)).setTextSize(ScreenHelper.getScaled(15));
			}
			else {
				value = dateFormat.format(startDate);
			}
		}
			
		// A range overrides the single-day text. For example, the 5th to the 7th gives "05/03 -
		// 07/03" in day-first order, or "05-07" at text size 10 on 4:3 screens. An end date equal
		// to the start date counts as a single day.
		if (startDate != null && endDate != null && !endDate.equals(startDate)) {
			if (ScreenHelper.is4_3()) {
				value = dayFormat.format(startDate) + "-" + dayFormat.format(endDate);
				((FormComboBox) getViewById(1000)).setTextSize(ScreenHelper.getScaled(10));
			}
			else {
				value = shortDateFormat.format(startDate) + " - " + shortDateFormat.format(endDate);
			}
		}
		
		setComboBoxValue(1000, value);
	}

	@Override
	public void onOrdersGridCellSelected(OrderToDeliver order, int columnId) {
		
		// Orders in state 7, and any tap on the state column (id 1003), open the state-change
		// popup; every other cell opens the general options popup.
		if (order.state == 7 || columnId == 1003)
			activity.showChangeStatePopup(order);
		else
			activity.showOptionsPopup(order);
	}

	@Override
	protected void buttonClick(int buttonId) {
		
		switch (buttonId) {
			case BUTTON_DAY_BACK: activity.filterPreviousDay(); break;
			case BUTTON_DAY_FORWARD: activity.filterNextDay(); break;
		}
	}

	/**
	 * Applies the same left margin to the five combos over the horizontally scrolling columns, so
	 * they follow the grid rows.
	 */
	public void scrollRow(int x) {
		((FormComboBox) getViewById(1009)).setLeftMargin(x);
		((FormComboBox) getViewById(1010)).setLeftMargin(x);
		((FormComboBox) getViewById(1003)).setLeftMargin(x);
		((FormComboBox) getViewById(1005)).setLeftMargin(x);
		((FormComboBox) getViewById(1008)).setLeftMargin(x);
	}

	private boolean touchEvent(MotionEvent event) {
		int x = (int) event.getX();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN: {
				initialPX = x; // first touch point
			}
			break;

			case MotionEvent.ACTION_MOVE:{
				int noticeableMovement = ScreenHelper.getScaled(4);
				
				// Moves within scaled 4 px of the anchor are ignored. At scale 1, an anchor of 100
				// and a touch at 103 does nothing, while a touch at 106 scrolls the rows by 6 and
				// moves the anchor to 106.
				if (x - initialPX > noticeableMovement || x - initialPX < -noticeableMovement) {
					int movement = x - initialPX;
					if (grid != null)
						grid.scrollRows(movement);
					initialPX = x;
				}
			}
			break;
		}

		// Always consumes the event, including actions other than down and move, so the frame
		// keeps receiving the rest of the gesture.
		return true;
	}	

	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return touchEvent(event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return touchEvent(event);
	}
}
