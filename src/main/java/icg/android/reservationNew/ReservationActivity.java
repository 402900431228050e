/*
 * onCreate builds the screen in a fixed order. It first initializes the injected controller with
 * the activity, then creates one ReservationEventHandler and sets it as the listener of the
 * keyboard, popups, menu, frame, button and message box. Next it lays out the views from the
 * screen size and orientation, and it starts ReservationInitializationProcess last. currentState
 * and reservationException are made with the activity and reach any code that is handed the
 * activity. While in the foreground the activity listens to the connection status and runs the
 * room manager's refresh timer; search, edit and new-reservation results start a
 * ReservationReloadProcess.
 */
package icg.android.reservationNew;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.document.floatingButton.FloatingButton;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.reservationNew.controls.ReservationMenu;
import icg.android.reservationNew.controls.RoomAvailabilityChart;
import icg.android.reservationNew.models.ReservationExceptionManager;
import icg.android.reservationNew.models.ReservationScreenState;
import icg.android.reservationNew.models.RoomReservationsManager;
import icg.android.reservationNew.processes.BookingBackgroundQueryExecutor;
import icg.android.reservationNew.processes.ReservationInitializationProcess;
import icg.android.reservationNew.processes.ReservationReloadProcess;
import icg.android.reservationNew.reservationController.ReservationController;
import icg.android.reservationNew.reservationEventHandler.ReservationEventHandler;
import icg.android.roomSelector.RoomSelector;
import icg.android.start.R;
import icg.android.start.databinding.ReservationLeftPanelBinding;

import javax.inject.Inject;

/**
 * The reservations of the shop over its room map. The left panel lists the day's reservations,
 * sittings and waiting list, chosen by shift, searched and filtered; the room shows its tables
 * with the reservations they have, and lets the tables of a reservation be chosen. The
 * reservations come from the booking portal (from its local copy while off line).
 * <p>
 * Started by the room screen without extras; it returns RESULT_OK when it is closed, so the room
 * screen refreshes its count of new reservations.
 */
@AndroidEntryPoint
public class ReservationActivity extends Hilt_ReservationActivity {

    /**
     * Request codes matched in onActivityResult: a search result is read from its "value" extra,
     * while edit and new results only need RESULT_OK.
     */
    public static final int REQUEST_SEARCH = 31;
    public static final int REQUEST_EDIT_RESERVATION = 40;
    public static final int REQUEST_NEW_RESERVATION = 41;

    /**
     * Filled by Hilt when the context becomes available, which is before onCreate's own code after
     * super.onCreate, where it is first used.
     */
    @Inject
    public ReservationController reservationController;
    @Inject
    public RoomReservationsManager roomManager;

    /**
     * Final and built with the activity, so every holder of the activity sees the same state
     * object; onCreate seeds the full date picker from its selected date.
     */
    public final ReservationScreenState currentState = new ReservationScreenState();
    public final ReservationExceptionManager reservationException = new ReservationExceptionManager();
    public ReservationEventHandler reservationEventHandler;

    public ReservationFrame reservationFrame;
    public FrameRow frameRow;
    public ReservationMenu reservationMenu;
    public NumericKeyboard keyboard;
    public KeyboardPopup keyboardPopup;
    public MessageBox messageBox;
    public FloatingButton newReservationButton;
    public OptionsPopup optionsPopup;
    public RoomAvailabilityChart roomAvailabilityChart;

    /**
     * Set at the end of onCreate; onResume and onPause do nothing until it is true.
     */
    private boolean isInitialized = false;

    /** The area the reservation frame and the room share, under the top bar. */
    public static class FrameRow {
        private final Rect bounds;

        public FrameRow(Rect bounds) {
            this.bounds = bounds;
        }

        public Rect getBounds() {
            // Returns a copy, so a caller that moves or resizes the rect it gets can't change the
            // row's bounds.
            return new Rect(bounds);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationLeftPanelBinding binding = ReservationLeftPanelBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        RelativeLayout layout = binding.layout;

        reservationController.initialize(this);
        reservationEventHandler = new ReservationEventHandler(this);

        int menuHeight = MainMenu.MENU_HEIGHT;
        // From just under the main menu to the screen's bottom-right corner; say a 1280x800 screen
        // and a 60-pixel menu give the rect (0, 60, 1280, 800).
        frameRow = new FrameRow(new Rect(0, menuHeight, ScreenHelper.screenWidth, ScreenHelper.screenHeight));

        keyboard = binding.keyboard;
        keyboard.setOnSoftKeyClickedListener(reservationEventHandler);
        keyboardPopup = binding.keyboardPopup;
        keyboardPopup.setOnKeyboardPopupEventListener(reservationEventHandler);

        RoomSelector roomSelector = new RoomSelector(this, null);
        layout.addView(roomSelector);
        roomManager.initialize(this, binding.roomSurface, roomSelector);

        reservationFrame = new ReservationFrame(binding.roomSurface, layout, this);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // the whole screen, so the big month calendar can cover the room too
        frameParams.width = ScreenHelper.screenWidth;
        frameParams.height = ScreenHelper.screenHeight;
        // The frame covers the whole screen, and views added after it (menu, chart, popup, message
        // box) draw above it where they overlap.
        layout.addView(reservationFrame, frameParams);
        reservationFrame.fullDatePicker.setSelectedDate(currentState.currentlySelectedDate);
        reservationFrame.setEventHandler(reservationEventHandler);
        reservationFrame.initializeHorizontalColumnSelector();

        reservationMenu = new ReservationMenu(this);
        reservationMenu.setCommandListener(reservationEventHandler);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In landscape the menu starts where the left panel ends and fills the rest; in portrait
        // it spans the screen. With a 1280 width and a 400 panel: margin 400, width 880.
        menuParams.leftMargin = ScreenHelper.isHorizontal ? reservationFrame.widthLeftPanel : 0;
        menuParams.width = ScreenHelper.screenWidth - menuParams.leftMargin;
        menuParams.height = menuHeight;
        layout.addView(reservationMenu, menuParams);

        roomAvailabilityChart = new RoomAvailabilityChart(this);
        RelativeLayout.LayoutParams chartParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        chartParams.width = ScreenHelper.scale(460);
        chartParams.height = ScreenHelper.scale(60);
        chartParams.leftMargin = reservationFrame.widthLeftPanel + ScreenHelper.scale(20);
        // Sits 20 scaled pixels above the bottom edge; unscaled, an 800 screen and a 60 chart give
        // a top margin of 800 - 60 - 20 = 720.
        chartParams.topMargin = ScreenHelper.screenHeight - chartParams.height - ScreenHelper.scale(20);
        layout.addView(roomAvailabilityChart, chartParams);
        roomAvailabilityChart.setVisibility(ScreenHelper.isHorizontal ? View.VISIBLE : View.GONE);

        newReservationButton = binding.reservationButton;
        newReservationButton.setConfiguration("reservationNewButton", ImageLibrary.INSTANCE.getImage(this, R.drawable.new_add_button),
                ImageLibrary.INSTANCE.getImage(this, R.drawable.new_selected_add_button), -ScreenHelper.scale(30), ScreenHelper.scale(100));
        // in portrait the list's search bar runs along the top: the button stands above the bottom edge
        newReservationButton.setUseDefaultPosition2(!ScreenHelper.isHorizontal);
        newReservationButton.setOnClickListener(reservationEventHandler);
        // The button comes from the inflated layout, which was filled before the frame was added,
        // so it has to be raised above the frame here.
        newReservationButton.bringToFront();

        optionsPopup = new OptionsPopup(this, null);
        optionsPopup.setOnOptionsPopupListener(reservationEventHandler);
        layout.addView(optionsPopup);
        optionsPopup.centerInScreen();
        optionsPopup.hide();

        messageBox = new MessageBox(this, null);
        messageBox.setOnMessageBoxEventListener(reservationEventHandler);
        layout.addView(messageBox);

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        keyboard.hide();
        keyboardPopup.hide();
        // Like the button, both keyboards come from the inflated layout and sit under the views
        // added since; they are hidden and raised so that when shown they cover the frame, menu
        // and chart.
        keyboard.bringToFront();
        keyboardPopup.bringToFront();
        messageBox.hide();

        // Each call gets its own copy of the bounds; landscape and portrait use different setup
        // methods of the frame.
        if (ScreenHelper.isHorizontal)
            reservationFrame.initialize(frameRow.getBounds());
        else
            reservationFrame.initializeVertical(frameRow.getBounds(), false);
        reservationFrame.setLicenseScheduleVisibility(View.VISIBLE);

        // Marked ready only after every control exists, and the initialization process starts
        // last, once every field it can reach through the activity is set.
        isInitialized = true;
        ReservationInitializationProcess.INSTANCE.execute(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInitialized) {
            // Registered again on each resume, and the menu is then refreshed to show the status
            // as it is now; the refresh timer likewise runs only between onResume and onPause.
            ConnectionStatus.INSTANCE.setListener(reservationEventHandler);
            reservationMenu.updateConnectionStatus();
            roomManager.setRefreshTimerEnabled(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isInitialized)
            roomManager.setRefreshTimerEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Stopped before super.onDestroy, so background booking queries end with the screen.
        BookingBackgroundQueryExecutor.INSTANCE.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is routed as the menu's close command and super.onBackPressed is not called, so
        // closing the screen is left to the event handler.
        reservationEventHandler.onCommand(ReservationMenu.CLOSE, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SEARCH:
                if (resultCode == RESULT_OK && data != null) {
                    String text = data.getStringExtra("value");
                    // A missing text clears the filter to an empty string; the toolbar gets the
                    // text as received.
                    reservationController.filterManager.filter.setFilterText(text == null ? "" : text);
                    reservationFrame.searchFilterToolbar.setStringButtonSearch(text);
                    // Shows progress, then reloads with the new filter; cancelled results or
                    // results without an intent leave the list as it was.
                    showProgressDialog();
                    ReservationReloadProcess.INSTANCE.execute(this, false);
                }
                break;
            case REQUEST_EDIT_RESERVATION:
            case REQUEST_NEW_RESERVATION:
                // Edit and new share one branch: any RESULT_OK reloads the list, whatever the
                // intent holds; other request codes fall through the switch untouched.
                if (resultCode == RESULT_OK) {
                    showProgressDialog();
                    ReservationReloadProcess.INSTANCE.execute(this, false);
                }
                break;
        }
    }
}
