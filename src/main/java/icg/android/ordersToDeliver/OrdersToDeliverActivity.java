/*
 * Shows the shop's delivery orders in a grid, keeps the filter values the user typed or picked,
 * and lets the user act on one order at a time. Frame callbacks open a popup or a keyboard or date
 * activity. Their answers arrive in onOptionSelected, onMultipleOptionSelected, onMenuSelected or
 * onActivityResult, which update the header combo and pass the filter or action to the injected
 * controller. The controller's results arrive through OnOrdersToDeliverListener on any thread and
 * are moved to the UI thread before touching views. The controller must have its listener set
 * before initialize, and it is finished in onDestroy.
 */
package icg.android.ordersToDeliver;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.MenuPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.drivers.controls.DriverSelectionPopup;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.ordersToDeliver.channelConfigPopup.ChannelConfigPopup;
import icg.android.ordersToDeliver.errorPopup.ChannelOrderErrorPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The orders the delivery channels (portal, apps, phone) sent to this shop, refreshed every few
 * seconds. The grid's header combos filter the list (date, channel, references, state, amount,
 * phone); touching an order changes its state, gives it to a driver or shows its download error.
 * The menu closes the screen or switches channels on and off line.
 * <p>
 * Started without extras; it returns no result.
 */
@AndroidEntryPoint
public class OrdersToDeliverActivity extends Hilt_OrdersToDeliverActivity implements OnMenuSelectedListener,
        OnOptionsPopupListener, OnOrdersToDeliverListener {

    private static final int MENU_CLOSE = 1;
    private static final int MENU_CHANNELS = 101;

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to decide which filter
     * the returned value sets.
     */
    private static final int INPUT_BOOKING_REFERENCE = 10;
    private static final int INPUT_DELIVERY_LOCATOR = 11;
    private static final int INPUT_ORDER_NUMBER = 12;
    private static final int INPUT_AMOUNT = 13;
    private static final int INPUT_PHONE = 14;
    private static final int SELECT_DATES = 15;

    @Inject
    OrdersToDeliverController controller;

    private MainMenuBase mainMenu;
    private OrdersToDeliverFrame frame;
    private MessageBox messageBox;
    private OrdersOptionsPopup optionsPopup;
    private StateSelectionPopup stateSelectionPopup;
    private ChangeStatePopup changeStatePopup;
    private ChannelSelectionPopup channelSelectionPopup;
    private ChannelConfigPopup channelConfigPopup;
    private DriverSelectionPopup driverPopup;
    private ChannelOrderErrorPopup errorPopup;

    /**
     * An empty list means no state filter. It is filled only when fewer than
     * StateSelectionPopup.STATE_COUNT states are checked.
     */
    private final List<Integer> visibleStates = new ArrayList<>();
    /**
     * Set when the driver popup opens for an order and cleared after any answer from that popup,
     * including cancel.
     */
    private OrderToDeliver orderForDriver;
    /**
     * The last typed filter values. Each is offered as the default text the next time its keyboard
     * input opens.
     */
    private String bookingReference = "";
    private String deliveryLocator = "";
    private String orderNumber = "";
    private String phone = "";
    /**
     * null means no amount filter.
     */
    private BigDecimal amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orders_to_deliver);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.addItem(MENU_CHANNELS, MsgCloud.getMessage("Channels"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_modules));

        frame = findViewById(R.id.frame);
        frame.setActivity(this);
        messageBox = findViewById(R.id.messageBox);

        optionsPopup = findViewById(R.id.optionsPopup);
        stateSelectionPopup = findViewById(R.id.stateSelectionPopup);
        changeStatePopup = findViewById(R.id.changeStatePopup);
        channelSelectionPopup = findViewById(R.id.channelSelectionPopup);
        channelConfigPopup = findViewById(R.id.channelConfigPopup);
        // The five option popups share this activity as listener, and the result handlers tell
        // them apart by sender. Each starts hidden.
        for (OptionsPopup popup : new OptionsPopup[]{optionsPopup, stateSelectionPopup, changeStatePopup, channelSelectionPopup, channelConfigPopup}) {
            popup.setOnOptionsPopupListener(this);
            popup.hide();
        }

        driverPopup = findViewById(R.id.driverPopup);
        driverPopup.initialize();
        // The driver popup answers through onMenuSelected, with the chosen seller id as the id.
        driverPopup.setOnMenuSelectedListener(this);

        errorPopup = findViewById(R.id.errorPopup);
        errorPopup.setOnMenuSelectedListener(this);
        errorPopup.centerInScreen();
        errorPopup.hide();

        icg.android.controls.LayoutHelper layoutHelper = new icg.android.controls.LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame);

        Date today = new Date();
        // The combos start at today, with all states and no channel selection, because channels
        // are not loaded yet.
        frame.setDateComboValue(today, null);
        frame.setStatesComboValue(visibleStates);
        frame.setChannelsComboValue(null, 0);

        // The listener is set before initialize so the first results reach this screen. The
        // progress dialog is closed by onOrdersToDeliverLoaded or onException.
        controller.setListener(this);
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
        controller.initialize();
    }

    @Override
    protected void onDestroy() {
        // Stops the loader's polling before the activity goes away.
        controller.finish();
        super.onDestroy();
    }

    /**
     * Called before any popup or input opens, so at most one of them is visible.
     */
    private void hidePopups() {
        optionsPopup.hide();
        stateSelectionPopup.hide();
        changeStatePopup.hide();
        channelSelectionPopup.hide();
        channelConfigPopup.hide();
        driverPopup.hide();
        errorPopup.hide();
    }

    // ---------- menu and popups

    @Override
    public void onMenuSelected(Object sender, int id) {
        if (sender == driverPopup) {
            driverPopup.hide();
            // Cancel or a lost order does nothing. If assignDriver returns false, the chosen id is
            // not among the loaded drivers, and a warning is shown instead.
            if (id != MenuPopup.CANCEL && orderForDriver != null) {
                if (!controller.assignDriver(orderForDriver, id))
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoDriversAvailable"));
            }
            orderForDriver = null;
            return;
        }
        if (sender == errorPopup) {
            errorPopup.hide();
            // Retry asks the portal again for the whole list: re-applying the current phone filter
            // clears the cached orders and requests them from version 0.
            if (id == ChannelOrderErrorPopup.RETRY)
                controller.getLoader().setPhoneFilter(phone);
            return;
        }
        switch (id) {
            case MENU_CLOSE:
                finish();
                break;
            case MENU_CHANNELS:
                hidePopups();
                // With no channels loaded yet, a reload is started and only a message is shown.
                // onChannelsLoaded does not open the popup, so the user must choose the menu item
                // again.
                if (controller.getChannels().isEmpty()) {
                    controller.reloadChannels();
                    messageBox.show(MsgCloud.getMessage("Channels"), MsgCloud.getMessage("Loading") + "...");
                } else
                    channelConfigPopup.show(controller.getChannels());
                break;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup is hidden for every answer, including cancel.
        sender.hide();
        if (optionId == OptionsPopup.CANCEL_OPTION)
            return;

        // Each option id of the change-state popup is the target state, so it is passed on as
        // newState, with an empty message.
        if (sender == changeStatePopup) {
            OrderToDeliver order = changeStatePopup.getOrder();
            if (order != null) {
                showProgressDialog(MsgCloud.getMessage("Saving") + "...");
                controller.changeOrderState(order, optionId, "");
            }
        } else if (sender == optionsPopup) {
            OrderToDeliver order = optionsPopup.getOrder();
            if (order == null)
                return;
            switch (optionId) {
                case OrdersOptionsPopup.CHANGE_STATE:
                    showChangeStatePopup(order);
                    break;
                case OrdersOptionsPopup.ASSIGN_DRIVER:
                    orderForDriver = order;
                    driverPopup.setSellers(controller.getDrivers());
                    driverPopup.show();
                    // The popup opens at once with the drivers already loaded. If there are none,
                    // a reload is started, and onDriversLoaded later fills the open popup.
                    if (controller.getDrivers().isEmpty())
                        controller.reloadDrivers();
                    break;
                case OrdersOptionsPopup.SHOW_ERROR:
                    errorPopup.setOrderToDeliver(order);
                    errorPopup.show();
                    break;
            }
        }
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> selectedOptions) {
        sender.hide();
        List<Integer> ids = new ArrayList<>();
        // The data of every checked option is read as an Integer id.
        for (Object option : selectedOptions)
            ids.add((Integer) option);

        if (sender == stateSelectionPopup) {
            visibleStates.clear();
            // For example, with STATE_COUNT 5: checking all five leaves visibleStates empty (no
            // filter), while checking two keeps those two. The controller still receives the full
            // checked list.
            if (ids.size() < StateSelectionPopup.STATE_COUNT)
                visibleStates.addAll(ids);
            frame.setStatesComboValue(visibleStates);
            controller.setVisibleStates(ids);
        } else if (sender == channelSelectionPopup) {
            controller.setVisibleChannels(ids);
            // The combo gets the checked ids and the total channel count.
            frame.setChannelsComboValue(ids, controller.getChannels().size());
        } else if (sender == channelConfigPopup) {
            // Each channel returned by getChanges has its off-line flag flipped through the
            // controller.
            for (ChannelInfo channel : channelConfigPopup.getChanges(selectedOptions))
                controller.setChannelOffLine(channel.channelId, !channel.isOffLine);
        }
    }

    // ---------- called by the frame

    public void showStateSelectionPopup() {
        hidePopups();
        stateSelectionPopup.show(visibleStates);
    }

    public void showChannelSelectionPopup() {
        hidePopups();
        channelSelectionPopup.show(controller.getChannels(), controller.getVisibleChannels());
    }

    public void showBookingReferenceInput() {
        showInput(MsgCloud.getMessage("BookingReference"), bookingReference, false, INPUT_BOOKING_REFERENCE);
    }

    public void showDeliverLocatorInput() {
        showInput(MsgCloud.getMessage("DeliveryLocator"), deliveryLocator, false, INPUT_DELIVERY_LOCATOR);
    }

    public void showOrderNumberInput() {
        showInput(MsgCloud.getMessage("OrderNumber"), orderNumber, false, INPUT_ORDER_NUMBER);
    }

    public void showAmountInput() {
        // A numeric keyboard opens with the current amount in plain notation, for example 100
        // rather than 1E+2.
        showInput(MsgCloud.getMessage("Amount"), amount == null ? "" : amount.toPlainString(), true, INPUT_AMOUNT);
    }

    public void showPhoneInput() {
        showInput(MsgCloud.getMessage("Phone"), phone, false, INPUT_PHONE);
    }

    public void selectDeliveryDates() {
        hidePopups();
        // The chosen range comes back in the startDate and endDate extras.
        startActivityForResult(new Intent(this, DateSelectionActivity.class), SELECT_DATES);
    }

    public void showChangeStatePopup(OrderToDeliver order) {
        hidePopups();
        changeStatePopup.show(order);
    }

    public void showOptionsPopup(OrderToDeliver order) {
        hidePopups();
        optionsPopup.show(order);
    }

    public void filterPreviousDay() {
        hidePopups();
        // The controller shifts its one-day date filter and returns the new day, which the combo
        // then shows.
        frame.setDateComboValue(controller.setFilterPreviousDay(), null);
    }

    public void filterNextDay() {
        hidePopups();
        frame.setDateComboValue(controller.setFilterNextDay(), null);
    }

    private void showInput(String caption, String value, boolean isNumeric, int requestCode) {
        hidePopups();
        // keyboardInputActivity receives caption, defaultValue and isNumeric, and returns the
        // typed text in the "value" extra.
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", caption);
        intent.putExtra("defaultValue", value);
        intent.putExtra("isNumeric", isNumeric);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves every filter as it was.
        if (resultCode != RESULT_OK || data == null)
            return;

        if (requestCode == SELECT_DATES) {
            // A missing startDate falls back to now, and a missing endDate to the start, which
            // gives a one-day range.
            Date start = new Date(data.getLongExtra("startDate", System.currentTimeMillis()));
            Date end = new Date(data.getLongExtra("endDate", start.getTime()));
            controller.setFilterDates(start, end);
            frame.setDateComboValue(start, end);
            return;
        }

        String value = data.getStringExtra("value");
        // A null value becomes "", and blanks are trimmed, so clearing the text passes an empty
        // filter on.
        value = value == null ? "" : value.trim();
        switch (requestCode) {
            case INPUT_BOOKING_REFERENCE:
                bookingReference = value;
                frame.setBookingReferenceComboValue(value);
                controller.setBookingReferenceFilter(value);
                break;
            case INPUT_DELIVERY_LOCATOR:
                deliveryLocator = value;
                frame.setDeliveryLocatorComboValue(value);
                controller.setDeliveryLocatorFilter(value);
                break;
            case INPUT_ORDER_NUMBER:
                orderNumber = value;
                frame.setOrderNumberComboValue(value);
                controller.setOrderNumberFilter(value);
                break;
            case INPUT_AMOUNT:
                // An unparsable amount becomes null, which clears the amount filter and empties
                // the combo.
                amount = parseAmount(value);
                frame.setAmountComboValue(amount == null ? "" : amount.toPlainString());
                controller.setAmountFilter(amount);
                break;
            case INPUT_PHONE:
                phone = value;
                frame.setPhoneComboValue(value);
                controller.setPhoneFilter(value);
                break;
        }
    }

    private static BigDecimal parseAmount(String value) {
        if (value.isEmpty())
            return null;
        try {
            // A comma is read as the decimal separator: "12,50" gives 12.50, while "abc" gives
            // null.
            return new BigDecimal(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---------- results

    @Override
    public void onOrdersToDeliverLoaded(List<OrderToDeliver> orders) {
        // Listener calls can come from worker threads, so each one switches to the UI thread
        // before using views.
        runOnUiThread(() -> {
            hideProgressDialog();
            frame.setDataSource(orders);
            frame.refreshGrid();
        });
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfo> channels) {
        runOnUiThread(() -> {
            // The frame gets its own copy of the channel list.
            frame.setChannelImagesToGrid(new ArrayList<>(channels));
            frame.setChannelsComboValue(controller.getVisibleChannels(), channels.size());
        });
    }

    @Override
    public void onDriversLoaded(List<VehicleSeller> drivers) {
        runOnUiThread(() -> driverPopup.setSellers(drivers));
    }

    @Override
    public void onOrderStateChanged(OrderToDeliver order, int newState) {
        // The state editor already wrote the new state into the order, so a redraw is enough.
        runOnUiThread(() -> {
            hideProgressDialog();
            frame.refreshGrid();
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A null message is shown as an empty text.
            messageBox.show(MsgCloud.getMessage("Warning"), message == null ? "" : message);
        });
    }
}
