/*
 * Top bar of the screen view, holding a clock, a connection icon, a table filter and buttons for
 * zoom, unselect, action list and moving between orders. Button taps and table-filter callbacks
 * become calls on one HioscreenMenuListener, and the int codes below name the menu actions. The
 * class keeps a map from screen id to online or offline status. That map is refreshed from
 * HioScreenLiveRepository on a main-thread handler and shown in a popup opened from the connection
 * icon. setConfiguration must run before the icon is tapped or refreshConnectionDisplay is called,
 * since both read the configuration. startTimer and stopTimer control a clock that ticks on each
 * minute boundary.
 */
package src.icg.android.hioscreen.components.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenMenuBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.HioScreenDevice;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import src.icg.android.hioscreen.components.initialization_dialog.HioScreenConnectionIndicator;
import src.icg.android.hioscreen.components.menu.tableFilter.HioScreenTableFilter;
import src.icg.android.hioscreen.components.menu.tableFilter.OnHioScreenTablesListener;
import src.icg.android.hioscreen.connection.network_discover.HioScreenLiveRepository;

public class HioScreenMenu extends RelativeLayout implements HioScreenTableFilter.OnHioScreenFilterListener, OnHioScreenTablesListener {
    /**
     * Action codes handed to HioscreenMenuListener.onMenuSelected. The buttons wired in create
     * send MENU, ZOOM_ORDER, UNSELECT_ORDERS, ACTION_LIST and the four MOVE_ORDER codes.
     */
    public static final int MOVE_ORDER_PREVIOUS = 5;
    public static final int MOVE_ORDER_NEXT = 6;
    public static final int MOVE_ORDER_FIRST = 7;
    public static final int MOVE_ORDER_LAST = 8;
    public static final int ACTION_LIST = 9;
    public static final int ZOOM_ORDER = 3;
    public static final int UNSELECT_ORDERS = 4;
    public static final int CONFIGURATION = 2;
    public static final int EXIT_APP = 1;
    public static final int MENU = 999;
    public static final int UNAVAILABLE_PRODUCTS = 10;
    protected IConfiguration configuration;
    /**
     * Tint colors for the connection icon, chosen in refreshConnectionDisplay.
     */
    private static final int WIFI_GREEN = -6635688;
    private static final int WIFI_ORANGE = -29696;
    private static final int WIFI_RED = -3395022;
    /**
     * Status per screen id, kept sorted by id. updateHioScreensStatus resets and fills it on the
     * main thread, and it is handed to the popup's indicator.
     */
    private final Map<Integer, HioScreenConnectionIndicator.HioScreenStatus> devices = new TreeMap<>();
    /**
     * Main-thread handler that runs the clock ticks and the posted status updates, so they may be
     * requested from any thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so removeCallbacks can find and cancel the queued tick.
     */
    private final Runnable clockUpdater = this::changeTime;
    private HioscreenMenuBinding layout;
    private HioScreenConnectionIndicator connectionIndicator;
    private PopupWindow connectionsPopup;
    /**
     * Starts as a no-op listener, so taps before setListener do nothing instead of failing.
     */
    private HioscreenMenuListener listener = new HioscreenMenuListener() {
    };
    private boolean isFilterActive;

    public HioScreenMenu(Context context) {
        super(context);
        create();
    }


    public HioScreenMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        create();
    }

    public HioScreenMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create();
    }

    private void create() {
        // Inflates the bar's layout and attaches it to this view; every other method reaches its
        // views through this binding.
        layout = HioscreenMenuBinding.inflate(LayoutInflater.from(getContext()), this, true);
        ViewUtils.setViewHeight(layout.getRoot(), 45);
        ViewUtils.setViewPaddings(layout.getRoot(), 0, 0, 0, 0);

        // Shows the time at once; the minute ticks begin only when startTimer is called.
        String currentTime = DateUtils.getCurrentTimeAsString();
        layout.currentTime.setText(currentTime);
        layout.currentTime.setTextColor(Color.DKGRAY);
        ViewUtils.setViewMargins(layout.currentTime, 5);

        layout.wifiIcon.setImageResource(R.drawable.img_online_status_green);
        ViewUtils.setViewSize(layout.wifiIcon, 26, 26);
        ViewUtils.setViewMargins(layout.wifiIcon, 8);
        layout.wifiIcon.setOnClickListener(v -> showPopup(layout.wifiIcon, layout.getRoot()));

        // Only the menu button goes through sendButtonClicked; the other buttons call the listener
        // directly.
        layout.menuButton.setListener(control -> sendButtonClicked(control, MENU));
        ViewUtils.setViewMargins(layout.menuButton, 0, 0, 10, 0);

        // This view takes both the order-selection and search callbacks of the table filter and
        // forwards them to the listener.
        layout.tablesFilter.setItemsListener(this);
        layout.tablesFilter.setListener(this);
        ViewUtils.setViewPaddings(layout.tablesFilter, 0, 8, 3, 8);

        layout.zoomInButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.zoomInButton.setPadding(0, 15);
        layout.zoomInButton.setListener(control -> listener.onMenuSelected(ZOOM_ORDER));
        layout.zoomInButton.setBackgroundCorners(0, 0, 0, 0);

        layout.unselectAllButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.unselectAllButton.setPadding(0, 15);
        layout.unselectAllButton.setListener(control -> listener.onMenuSelected(UNSELECT_ORDERS));
        layout.unselectAllButton.setBackgroundCorners(0, 0, 0, 0);

        layout.actionListButton.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        layout.actionListButton.setPadding(0, 15);
        layout.actionListButton.setListener(control -> listener.onMenuSelected(ACTION_LIST));
        layout.actionListButton.setBackgroundCorners(0, 0, 0, 0);

        layout.leftAllButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.leftAllButton.setPadding(0, 20);
        layout.leftAllButton.setBackgroundCorners(0, 0, 0, 0);
        layout.leftAllButton.setListener(control -> listener.onMenuSelected(MOVE_ORDER_FIRST));
        layout.leftAllButton.adjustBaseline(-3);
        layout.leftAllButton.setText("|<");

        layout.leftButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.leftButton.setPadding(0, 20);
        layout.leftButton.setBackgroundCorners(0, 0, 0, 0);
        layout.leftButton.setListener(control -> listener.onMenuSelected(MOVE_ORDER_PREVIOUS));
        layout.leftButton.adjustBaseline(-3);
        layout.leftButton.setText("<");

        layout.rightButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.rightButton.setPadding(0, 20);
        layout.rightButton.setBackgroundCorners(0, 0, 0, 0);
        layout.rightButton.setListener(control -> listener.onMenuSelected(MOVE_ORDER_NEXT));
        layout.rightButton.adjustBaseline(-3);
        layout.rightButton.setText(">");

        layout.rightAllButton.setBackgroundImage(R.drawable.background_rounded, Color.parseColor("#2980B9"));
        layout.rightAllButton.setPadding(0, 20);
        layout.rightAllButton.setBackgroundCorners(0, 0, 0, 0);
        layout.rightAllButton.setListener(control -> listener.onMenuSelected(MOVE_ORDER_LAST));
        layout.rightAllButton.adjustBaseline(-3);
        layout.rightAllButton.setText(">|");
    }

    private void sendButtonClicked(CustomImageButton button, int action) {
        // The button stays disabled only while the listener runs on this thread, and finally
        // re-enables it even if the listener throws.
        button.setEnabled(false);
        try {
            listener.onMenuSelected(action);
        } finally {
            button.setEnabled(true);
        }
    }

    private void showPopup(View rootView, View parent) {
        // Queues a status refresh that runs later on the main thread; at that point the popup is
        // not yet showing, so only the map changes.
        refreshFromRepository();

        // A new indicator and popup are built on every tap, replacing the earlier references.
        connectionIndicator = new HioScreenConnectionIndicator(getContext());
        connectionIndicator.updateHioScreensStatus(devices);
        // Needs setConfiguration to have run first, or configuration is null here.
        connectionIndicator.setCurrentPosId(configuration.getPos().posId);

        connectionIndicator.setBackgroundResource(R.drawable.rounded_white_rectangle);
        // Not focusable; outside touches dismiss it.
        connectionsPopup = new PopupWindow(connectionIndicator, -2, -2, false);
        connectionsPopup.setOutsideTouchable(true);
        connectionsPopup.setOnDismissListener(() -> {
            // The icon is disabled for 200 ms after dismissal, so a tap on the icon that closes
            // the popup as an outside touch does not reopen it at once.
            layout.wifiIcon.setEnabled(false);
            layout.wifiIcon.postDelayed(() -> layout.wifiIcon.setEnabled(true), 200);
        });

        connectionsPopup.setBackgroundDrawable(new ColorDrawable(0));

        // Measured without limits so its height is known before it is shown, because posY depends
        // on it.
        connectionIndicator.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

        // Posted so that the screen positions are read after the views are laid out.
        rootView.post(() -> {
            int[] buttonLocation = new int[2];
            int[] msgLocation = new int[2];

            rootView.getLocationOnScreen(buttonLocation);
            parent.getLocationOnScreen(msgLocation);


            // The popup's left edge lines up with the icon's left edge.
            int posX = buttonLocation[0];
            // The popup is placed one popup height above the bar's top edge. For example, a bar at
            // y=700 and a popup 120 px high gives y=580.
            int posY = msgLocation[1] - connectionIndicator.getMeasuredHeight();

            connectionsPopup.showAtLocation(
                    parent,
                    Gravity.NO_GRAVITY,
                    posX,
                    posY
            );
            // Refreshes again now that isShowing is true, so refreshConnectionPopUp passes the
            // latest statuses to the indicator.
            refreshFromRepository();
        });
    }

    /**
     * This drops only the previous pending tick, so at most one clock update stays queued.
     */
    private void changeTime() {
        handler.removeCallbacks(clockUpdater);

        layout.currentTime.setText(DateUtils.getCurrentTimeAsString());

        long millisBeforeChange = System.currentTimeMillis();

        long milisInMinute = TimeUnit.MINUTES.toMillis(1);
        // Time left until the next whole minute. At 10:15:42.300 the remainder is 42300 ms, so
        // delay is 17700 ms and the next tick lands on 10:16:00. Exactly on a minute the remainder
        // is 0 and the delay is a full 60000 ms.
        long delay = milisInMinute - (millisBeforeChange % milisInMinute);

        handler.postDelayed(clockUpdater, delay);
    }

    /**
     * Also passes the POS configuration to the table filter, and must run before showPopup or
     * refreshConnectionDisplay.
     */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
        layout.tablesFilter.setPosConfiguration(configuration.getPosConfiguration());
    }

    public void setDevices(List<HioScreenDevice> devices) {
        // Adds each device as OFFLINE. A repeated screenId keeps one entry, and entries already
        // present but not listed stay as they are. This writes the map on the calling thread, not
        // through the handler.
        for (HioScreenDevice device : devices)
            this.devices.put(device.screenId, HioScreenConnectionIndicator.HioScreenStatus.OFFLINE);
    }

    public void refreshConnectionDisplay() {
        int wifiColor;
        // Hub model 1 needs both servers: green when both are online, orange when only the cloud
        // server is, red otherwise. Any other model looks only at the cloud server.
        if (configuration.getHubConfig().hubModel == 1) {
            boolean isOnline = ConnectionStatus.INSTANCE.isCloudServerOnLine() && ConnectionStatus.INSTANCE.isNetServerOnLine();
            if (isOnline) {
                wifiColor = WIFI_GREEN;
            } else {
                wifiColor = ConnectionStatus.INSTANCE.isCloudServerOnLine() ?
                        WIFI_ORANGE : WIFI_RED;
            }
        } else {
            wifiColor = ConnectionStatus.INSTANCE.isCloudServerOnLine() ? WIFI_GREEN : WIFI_RED;
        }

        // Tints the icon's current drawable.
        ViewUtils.setDrawableColor(layout.wifiIcon.getDrawable(), wifiColor);
    }

    public void setZoomVisibility(boolean visible) {
        layout.zoomGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUnselectAllVisibility(boolean visible) {
        layout.unselectAllGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMovementButtonsVisibility(boolean visible) {
        layout.movementGroup.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActionListVisibility(boolean visible) {
        layout.actionList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setListener(HioscreenMenuListener listener) {
        // Null is replaced by a fresh no-op listener, so later calls never need a null check.
        this.listener = Objects.requireNonNullElse(listener, new HioscreenMenuListener() {
        });
    }

    public void startTimer() {
        // Runs the first tick directly on the calling thread, which sets the text and schedules
        // the next tick. Calling it again leaves one pending tick, because changeTime removes the
        // old one first.
        clockUpdater.run();
    }

    public void stopTimer() {
        // Cancels only the pending clock tick; status updates already posted still run.
        handler.removeCallbacks(clockUpdater);
    }

    public void refreshFromRepository() {
        updateHioScreensStatus(HioScreenLiveRepository.getInstance().getNodesAsList());
    }

    public void updateHioScreensStatus(List<HioScreenDevice> hioScreenDevices) {
        // Every known screen is first set OFFLINE, then each reported screen ONLINE. A reported id
        // not seen before is added, and no entry is ever removed. With a map of {1,2,3} and a
        // report of [2,5], the result is 1 OFFLINE, 2 ONLINE, 3 OFFLINE and 5 ONLINE.
        handler.post(() -> {
            for (Integer key : devices.keySet())
                devices.put(key, HioScreenConnectionIndicator.HioScreenStatus.OFFLINE);

            for (HioScreenDevice hio : hioScreenDevices)
                devices.put(hio.screenId, HioScreenConnectionIndicator.HioScreenStatus.ONLINE);

            refreshConnectionPopUp();
        });
    }

    private void refreshConnectionPopUp() {
        // Does nothing unless the popup is on screen, so the map can change while it is closed.
        if (connectionsPopup != null && connectionsPopup.isShowing()) {
            if (connectionIndicator != null)
                connectionIndicator.updateHioScreensStatus(devices);
        }
    }

    public void changeCurrentState(HioScreenConnectionIndicator.HioScreenStatus status) {
        // The status is not stored; if the popup is closed when the posted task runs, the status
        // is dropped.
        handler.post(() -> {
            if (connectionsPopup != null && connectionsPopup.isShowing()) {
                if (connectionIndicator != null) {
                    connectionIndicator.changeCurrentState(status);
                    refreshConnectionPopUp();
                }
            }
        });
    }

    public void setOrders(List<Hsc__ScreenOrderHeader> orders) {
        layout.tablesFilter.setOrders(orders);
    }

    public void setFilteredOrders(List<Hsc__ScreenOrderHeader> filteredOrders) {
        layout.tablesFilter.setFilteredOrders(filteredOrders);
    }

    public void setFilterActive(boolean filterActive) {
        // Kept so onOrderFilterSearch can report whether filters are active.
        isFilterActive = filterActive;
        layout.tablesFilter.updateFilterButtonIcon(isFilterActive);
    }

    public void updateOrder(Hsc__ScreenOrderHeader hsc__screenOrderHeader) {
        // A null order is ignored rather than passed to the filter.
        if (hsc__screenOrderHeader == null) return;
        layout.tablesFilter.updateOrder(hsc__screenOrderHeader);
    }

    public void updateTimers() {
        // Reads the clock once, so every order timer is updated against the same time.
        layout.tablesFilter.updateTimers(System.currentTimeMillis());
    }

    public void updateTimer(String orderId) {
        layout.tablesFilter.updateTimer(orderId);
    }

    /**
     * Forwards an order picked in the table filter to the listener.
     */
    @Override
    public void onMenuOrderSelected(String orderId) {
        listener.onMenuOrderSelected(orderId);
    }

    /**
     * Reports the stored filter flag along with the search request.
     */
    @Override
    public void onOrderFilterSearch() {
        listener.onMenuSearch(isFilterActive);
    }
}
