/*
 * Builds the delivery screen: a top menu, a filter toolbar, an orders grid on the left and a
 * delivery grid on the right, with route, city and delivery-team popups layered above them. Child
 * controls report clicks, text changes and popup choices back to this frame, which turns them into
 * DeliveryFrameListener calls. The controller then pushes data back in through the IDeliveryFrame
 * methods. Date picking goes through an activity-result launcher registered in the constructor, so
 * the frame has to be built while its host activity is being created. Child controls get positions
 * only when setLayout is called with the frame's final size.
 */
package icg.android.bakery.delivery.ordersFrame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.TextInputListener;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridHeaderViewer.GridHeaderListener;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.inputToolbar.InputToobarListener;
import icg.android.bakery.delivery.ordersFrame.deliveryGrid.DeliveryGrid;
import icg.android.bakery.delivery.ordersFrame.deliveryGrid.DeliveryGridHeader;
import icg.android.bakery.delivery.ordersFrame.model.DeliveryFilter;
import icg.android.bakery.delivery.ordersFrame.model.OrderFilter;
import icg.android.bakery.delivery.ordersFrame.ordersGrid.OrdersGrid;
import icg.android.bakery.delivery.ordersFrame.ordersGrid.OrdersGridHeader;
import icg.android.bakery.delivery.ordersFrame.popups.CitiesPopup;
import icg.android.bakery.delivery.ordersFrame.popups.DeliveryTeamPopup;
import icg.android.bakery.delivery.ordersFrame.toolbars.DeliveryFrameMenu;
import icg.android.bakery.delivery.ordersFrame.toolbars.DeliveryFrameToolbar;
import icg.android.controls.ScreenHelper;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.distribution.command.CommandListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.guice.GuiceActivity;
import icg.tpv.entities.distribution.Route;
import icg.tpv.entities.document.OrderToServe;
import icg.tpv.entities.document.OrderToServeLine;
import icg.tpv.entities.production.DeliveryTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Implements the listener interface of each child control, so the menu, toolbar, headers, grids
 * and popups all call back into this one object. Each callback picks out the relevant source or id
 * before forwarding.
 */
public class DeliveryFrame extends RelativeLayout implements IDeliveryFrame, CommandListener, GridViewerListener, OnOptionsPopupListener, GridHeaderListener, InputToobarListener, TextInputListener {

    /**
     * AndroidX allows registerForActivityResult only before the owning activity reaches STARTED,
     * so constructing this frame later would throw.
     */
    private final ActivityResultLauncher<Intent> selectDateLauncher;

    private final GuiceActivity activity;
    private final CustomBackground toolbarBackground;
    private final CustomBackground leftBackground;
    private final CustomBackground rightBackground;

    /**
     * Must be set before any user input reaches the frame; only handleDateSelectionResult checks
     * it for null.
     */
    public DeliveryFrameListener listener;
    public DeliveryFrameMenu mainMenu;

    //orders data view
    private final DeliveryFrameToolbar toolbar;    //contains the order filter (date, customerFilter, etc)
    public OrdersGridHeader ordersHeader;
    public OrdersGrid ordersGrid;   //the grid that contains the orders

    //delivery data view
    public DeliveryGridHeader deliveryGridHeader;
    public DeliveryGrid deliveryGrid;   //the grid that contains the orders to deliver

    //popups
    public RoutePopup routePopup;
    public CitiesPopup citiesPopup;
    public DeliveryTeamPopup deliveryTeamPopup;

    public DeliveryFrame(Context context) {
        super(context);

        // The context must be the hosting GuiceActivity; any other Context type fails this cast.
        activity = (GuiceActivity) context;
        selectDateLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleDateSelectionResult);

        setBackgroundColor(0xffdfdfdf);

        // Views draw in the order they are added, so these white panels go first and the menu,
        // toolbar and grids sit on top of them.
        toolbarBackground = new CustomBackground(context)
                .setBackColor(Color.WHITE)
                .setBorderColor(Color.WHITE);
        addView(toolbarBackground);

        leftBackground = new CustomBackground(context)
                .setBackColor(Color.WHITE)
                .setBorderColor(Color.WHITE)
                .setBorderRadius(0);
        addView(leftBackground);

        rightBackground = new CustomBackground(context)
                .setBackColor(Color.WHITE)
                .setBorderColor(Color.WHITE)
                .setBorderRadius(0);
        addView(rightBackground);

       //the main menu
        mainMenu = new DeliveryFrameMenu(context);
        mainMenu.setListener(this);
        addView(mainMenu);

        //filter toolbar
        toolbar = new DeliveryFrameToolbar(context);
        toolbar.setListener(this);
        toolbar.setTextInputListener(this);
        addView(toolbar);

        //first column
        ordersHeader = new OrdersGridHeader(context);
        ordersHeader.setListener(this);
        addView(ordersHeader);

        ordersGrid = new OrdersGrid(context);
        ordersGrid.setListener(this);
        ordersGrid.setBackPaintColor(Color.TRANSPARENT);
        addView(ordersGrid);

        //second column header
        deliveryGridHeader = new DeliveryGridHeader(context);
        // The delivery header gets no listener, so column checks reaching onColumnCheck come from
        // the orders header.
        addView(deliveryGridHeader);

        deliveryGrid = new DeliveryGrid(context);
        deliveryGrid.setListener(this);
        deliveryGrid.setBackPaintColor(Color.TRANSPARENT);
        addView(deliveryGrid);

        //popups
        routePopup = new RoutePopup(context);
        routePopup.setOnOptionsPopupListener(this);
        addView(routePopup);

        citiesPopup = new CitiesPopup(context);
        citiesPopup.setOnOptionsPopupListener(this);
        addView(citiesPopup);

        deliveryTeamPopup = new DeliveryTeamPopup(context);
        deliveryTeamPopup.setOnOptionsPopupListener(this);
        addView(deliveryTeamPopup);
    }

    public void setLayout(int width, int height) {
        // Params are null until the frame has been added to a parent; in that case only the
        // children are laid out and the frame's own size is left as it was.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();

        if (layoutParams != null) {
            layoutParams.setMargins(0, 0, 0, 0);

            layoutParams.width = width;
            layoutParams.height = height;
        }

        // Splits the area into a 45% left column for orders and a right column that takes the
        // rest, and into four rows: menu, filter toolbar, grid headers, and a fill row for the
        // grids. For a frame 1000 px wide, the orders column is 450 px and the delivery column 550
        // px. The three fixed rows are scaled by ScreenHelper, and the last row gets whatever
        // height remains.
        CustomTable table = new CustomTable();
        table.addPercentageColumn(45, 0, 0)
                .addFillColumn(0, 0)
                .addRow(ScreenHelper.scale(60), 0, 0) //toolbar
                .addRow(ScreenHelper.scale(55), 0, 0)
                .addRow(ScreenHelper.scale(50), 0, 0)
                .addFillRow(0, 0)
                .calculateLayout(width, height);

        //positions
        mainMenu.setLayout(table.getCellBounds(0, 0, 2, 1));
        toolbarBackground.setLayout(table.getCellBounds(0, 1, 2, 2));
        toolbar.setLayout(table.getCellBounds(0, 1, 2, 1, 0, ScreenHelper.scale(5), 0, 0));

        // Both sides follow the same pattern: a background panel, a header inset by 20 scaled
        // units, and a grid inset by 15 with a bottom margin. Any change to one side should be
        // mirrored on the other.
        leftBackground.setLayout(table.getCellBounds(0, 3, 1, 2, 0, 0, ScreenHelper.scale(5), 0));
        ordersHeader.setLayout(table.getCellBounds(0, 2, 1, 1, ScreenHelper.scale(20), ScreenHelper.scale(5), ScreenHelper.scale(20), 0));
        ordersGrid.setLayout(table.getCellBounds(0, 3, 1, 1, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(15), ScreenHelper.scale(15)));
        rightBackground.setLayout(table.getCellBounds(1, 3, 1, 2, ScreenHelper.scale(5), 0, 0, 0));
        deliveryGridHeader.setLayout(table.getCellBounds(1, 2, 1, 1, ScreenHelper.scale(20), ScreenHelper.scale(5), ScreenHelper.scale(20), 0));
        deliveryGrid.setLayout(table.getCellBounds(1, 3, 1, 1, ScreenHelper.scale(15), ScreenHelper.scale(5), ScreenHelper.scale(15), ScreenHelper.scale(15)));

        // The popups are re-centred on every layout pass.
        routePopup.centerInScreen();
        citiesPopup.centerInScreen();
        deliveryTeamPopup.centerInScreen();
    }

    @Override
    public void setListener(DeliveryFrameListener listener) {
        this.listener = listener;
    }

    public void setConnectionStatus(boolean value) {
        mainMenu.setConnectionStatus(value);
    }

    @Override
    public void selectDate() {
        // rangeMode false asks DateSelectionActivity for a single date rather than a range; the
        // answer comes back in handleDateSelectionResult.
        Intent intent = new Intent(activity, DateSelectionActivity.class);
        intent.putExtra("rangeMode", false);

        selectDateLauncher.launch(intent);
    }

    /**
     * Cancelled results and results without data are ignored. A missing startDate extra falls back
     * to 0, the epoch, and the time part is removed before the date reaches the listener.
     */
    protected void handleDateSelectionResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();

            if (data != null) {
                long startDate = data.getLongExtra("startDate", 0);
                Date selectedDate = DateUtils.getDateWithoutTime(new Date(startDate));

                if (listener != null) {
                    listener.onDateSelected(selectedDate);
                }
            }
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    //orders tab Main table
    @Override
    public void setOrdersDatasource(List<OrderToServe> list) {
        ordersGrid.setDatasource(list);
    }

    @Override
    public void invalidateOrdersGrid() {
        ordersGrid.invalidate();
    }

    @Override
    public void setDeliveryDatasource(List<OrderToServeLine> list) {
        deliveryGrid.setDatasource(list);
    }

    @Override
    public void setRoutesDatasource(List<Route> list) {
        routePopup.setDatasource(list);
    }

    @Override
    public boolean areRoutesLoaded() {
        // True only after routePopup.setDatasource has run; the controller reads it to load routes
        // once and then reuse the popup's list.
        return routePopup.isLoaded;
    }

    @Override
    public void showRoutesPopup() {
        routePopup.show();
    }

    @Override
    public void showCitiesPopup(List<String> cities) {
        // Unlike routes, the city list is handed over and refilled on every open.
        citiesPopup.setDatasource(cities);
        citiesPopup.show();
    }

    @Override
    public void refreshOrderFilterView(OrderFilter filter) {
        toolbar.updateOrderFilterData(filter);
    }

    @Override
    public void refreshDeliveryFilterView(DeliveryFilter filter) {
        toolbar.updateProductsFilterData(filter);
    }

    //orders filter events
    @Override
    public void onCommand(int command, Object source) {
        //date filter: -1 previous date, 1 next date, any other value opens the date selection
        if (command == 70 && source instanceof Integer) {
            // An Integer source arrives with command 70 from the toolbar's date control. A value
            // of -1 is re-sent as 72 (previous date) and 1 as 71 (next date). Any other value,
            // e.g. 0, is re-sent as 70, and the controller answers that by calling selectDate.
            // Command 70 with a non-Integer source skips this mapping and is forwarded unchanged
            // below.
            int sourceId = (int) source;
            switch (sourceId) {
                case -1: {
                    listener.onCommand(72, null);
                    break;
                }
                case 1: {
                    listener.onCommand(71, null);
                    break;
                }
                default: {
                    listener.onCommand(70, null);
                }
            }
        }

        //the rest of the commands are directly forwarded to the controller
        else listener.onCommand(command, source);
    }

    @Override
    public void onCellClick(Object sender, int pos, Object item) {

        // Only orders-grid clicks are handled; clicks on the delivery grid do nothing. The
        // selection flag lives on the OrderToServe itself, so the grid is invalidated to redraw
        // it. The listener is then told the new state, and the controller adds or removes the
        // order id in the delivery datasource.
        if (sender.equals(ordersGrid) && item instanceof OrderToServe) {
            OrderToServe orderToServe = (OrderToServe) item;
            orderToServe.isSelected = !orderToServe.isSelected;
            ordersGrid.invalidate();

            listener.onOrderSelected(orderToServe, orderToServe.isSelected);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup source, int id, String value, Object extraData) {

        // The popup's identity picks the event. Routes and teams need the matching entity in
        // extraData, while a city is taken from the option value, and null or empty values are
        // dropped.
        if (source == routePopup && extraData instanceof Route) {
            Route selectedRoute = (Route) extraData;
            listener.onRouteSelected(selectedRoute);
        }

        else if (source == citiesPopup && value != null && !value.isEmpty()) {
            listener.onCitySelected(value);
        }

        else if (source == deliveryTeamPopup && extraData instanceof DeliveryTeam) {
            DeliveryTeam selectedTeam = (DeliveryTeam) extraData;
            listener.onDeliveryTeamSelected(selectedTeam);
        }
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup source, List<Object> dataList) {
        // Adds no multi-select handling of its own and defers to the interface default.
        OnOptionsPopupListener.super.onMultipleOptionSelected(source, dataList);
    }

    @Override
    public void onColumnCheck(int colId, boolean checked) {
        if (colId == 1) { //column 1 is the selection column
            // Unchecking the same column clears the whole selection through
            // onSelectAllOrders(false).
            listener.onSelectAllOrders(checked);
        }
    }

    @Override
    public void onTextChanged(int id, String newValue) {
        // The id is not looked at: each text change from the toolbar is treated as the
        // customer-name filter.
        listener.onCustomerNameFilterChanged(newValue);
    }

    @Override
    public void onTextEnterDone(int id) {
        // Done only removes focus from the toolbar's edit text; the filter was already updated by
        // onTextChanged.
        toolbar.clearEditTextFocus();
    }

    @Override
    public boolean arePickingTeamsLoaded() {
        // Delivery teams are called picking teams in these method names; as with routes, the
        // loaded flag comes from the popup.
        return deliveryTeamPopup.isLoaded;
    }

    @Override
    public void showPickingTeamPopup() {
        deliveryTeamPopup.show();
    }

    @Override
    public void setDeliveryTeamDatasource(List<DeliveryTeam> list) {
        deliveryTeamPopup.setDatasource(list);
    }
}
