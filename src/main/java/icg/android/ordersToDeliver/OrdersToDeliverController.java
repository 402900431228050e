/*
 * Joins four helpers behind one API for the orders-to-deliver screen. Filter calls go straight to
 * the loader, which reports order lists directly to the screen's listener. The state editor,
 * driver loader and channel editor report back to this controller, which forwards success to the
 * listener and turns every failure into onException. setListener should come before initialize so
 * the first results are delivered.
 */
package icg.android.ordersToDeliver;

import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Everything the orders-to-deliver screen does with the portal: the polled list of orders and its
 * filters (loader), state changes (state editor), drivers (vehicle seller loader) and channels
 * (channel editor). Results go to one {@link OnOrdersToDeliverListener}.
 */
public class OrdersToDeliverController implements OrdersStateEditor.OnOrdersStateEditorListener,
        VehicleSellerLoader.OnVehicleSellerLoaderListener, ChannelEditor.OnChannelEditorListener {

    private final OrdersToDeliverLoader loader;
    private final OrdersStateEditor stateEditor;
    private final VehicleSellerLoader vehicleSellerLoader;
    private final ChannelEditor channelEditor;
    private OnOrdersToDeliverListener listener;

    public OrdersToDeliverController(OrdersToDeliverLoader loader, OrdersStateEditor stateEditor,
                                     VehicleSellerLoader vehicleSellerLoader, ChannelEditor channelEditor) {
        this.loader = loader;
        this.stateEditor = stateEditor;
        this.vehicleSellerLoader = vehicleSellerLoader;
        this.channelEditor = channelEditor;
        // Only these three helpers report to the controller. The loader is wired to the screen's
        // listener in setListener instead.
        stateEditor.setListener(this);
        vehicleSellerLoader.setListener(this);
        channelEditor.setListener(this);
    }

    public void setListener(OnOrdersToDeliverListener listener) {
        this.listener = listener;
        // The loader's order lists and errors skip the controller and go straight to the screen.
        loader.setListener(listener);
    }

    /** Starts polling today's orders and loads channels and drivers. */
    public void initialize() {
        // Starts the loader first, then requests channels and drivers. Each result arrives later
        // through its own callback.
        loader.initialize();
        channelEditor.loadChannels();
        vehicleSellerLoader.loadDrivers();
    }

    /** Stops polling; the screen is closing. */
    public void finish() {
        loader.cancelTimer();
    }

    public OrdersToDeliverLoader getLoader() {
        return loader;
    }

    public List<ChannelInfo> getChannels() {
        return channelEditor.getChannels();
    }

    public List<VehicleSeller> getDrivers() {
        return vehicleSellerLoader.getDrivers();
    }

    public void reloadDrivers() {
        vehicleSellerLoader.loadDrivers();
    }

    public void reloadChannels() {
        channelEditor.loadChannels();
    }

    // ---- filters

    public void setFilterDates(Date from, Date to) {
        loader.setFilterDates(from, to);
    }

    public Date setFilterPreviousDay() {
        return loader.setFilterPreviousDay();
    }

    public Date setFilterNextDay() {
        return loader.setFilterNextDay();
    }

    public void setVisibleStates(List<Integer> states) {
        loader.setVisibleDeliveryStates(states);
    }

    public void setVisibleChannels(List<Integer> channels) {
        // The loader's channel count is refreshed before the visible channels are set, so it
        // compares the selection with the current total.
        loader.availableChannelsSize = channelEditor.getChannels().size();
        loader.setVisibleDeliveryChannels(channels);
    }

    public List<Integer> getVisibleChannels() {
        return loader.getVisibleDeliveryChannels();
    }

    public void setBookingReferenceFilter(String value) {
        loader.setBookingReferenceFilter(value);
    }

    public void setDeliveryLocatorFilter(String value) {
        loader.setDeliveryLocatorFilter(value);
    }

    public void setOrderNumberFilter(String value) {
        loader.setOrderNumberFilter(value);
    }

    public void setAmountFilter(BigDecimal value) {
        loader.setAmountFilter(value);
    }

    public void setPhoneFilter(String value) {
        loader.setPhoneFilter(value);
    }

    // ---- actions

    public void changeOrderState(OrderToDeliver order, int newState, String message) {
        stateEditor.changeState(order, newState, message);
    }

    /** Gives the order to the driver with that seller id; false when the driver is not loaded. */
    public boolean assignDriver(OrderToDeliver order, int sellerId) {
        VehicleSeller driver = vehicleSellerLoader.getDriver(sellerId);
        if (driver == null)
            return false;
        vehicleSellerLoader.assignDriver(order, driver);
        return true;
    }

    public void setChannelOffLine(int channelId, boolean offLine) {
        ChannelInfo channel = channelEditor.getChannel(channelId);
        // An id not among the loaded channels is ignored without any callback.
        if (channel != null)
            channelEditor.setChannelOffLine(channel, offLine);
    }

    // ---- results

    @Override
    public void onOrderStateChanged(OrderToDeliver order, int newState) {
        if (listener != null)
            listener.onOrderStateChanged(order, newState);
    }

    @Override
    public void onOrderStateNotChanged(OrderToDeliver order, String message) {
        // The order is dropped, and only the message reaches the screen as an exception.
        if (listener != null)
            listener.onException(message);
    }

    @Override
    public void onDriversLoaded(List<VehicleSeller> drivers) {
        if (listener != null)
            listener.onDriversLoaded(drivers);
    }

    @Override
    public void onDriversNotLoaded(String message) {
        if (listener != null)
            listener.onException(message);
    }

    @Override
    public void onChannelsLoaded(List<ChannelInfo> channels) {
        // Every channel load refreshes the loader's channel count before the screen is told.
        loader.availableChannelsSize = channels.size();
        if (listener != null)
            listener.onChannelsLoaded(channels);
    }

    @Override
    public void onChannelException(String message) {
        if (listener != null)
            listener.onException(message);
    }
}
