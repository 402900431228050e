/*
 * Polls the portal REST service for orders that match an OrderToDeliverFilter and keeps a merged
 * local list of them. The first answer after a filter change is a full load. Later polls ask only
 * for orders newer than the highest version seen, and those orders are merged into the list by
 * order, channel and sale id. Each answer, or each error, schedules the next poll after
 * LOAD_INTERVAL on a Timer thread. The filter setters reset the cache and re-request at once. The
 * cache, the filter, the task and the flags are shared between the UI thread, the service
 * callbacks and the timer, so they are handled under the loader's monitor.
 */
package icg.android.ordersToDeliver;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.tpv.entities.document.OrderInfo;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.document.OrderToDeliverFilter;
import icg.tpv.entities.document.OrderToDeliverList;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class OrdersToDeliverLoader implements OnPortalRestServiceListener {

	private final IConfiguration configuration;
	private final PortalRestService service;
	private OnOrdersToDeliverListener listener;
	private final OrderToDeliverFilter filter = new OrderToDeliverFilter();
	/**
	 * Cache of orders merged across polls. The listener only ever gets copies of its list.
	 */
	private final OrderToDeliverList orders = new OrderToDeliverList();
	private final Timer timer;
	/**
	 * Only the task stored here may send a request when it fires; replacing or clearing it turns
	 * any older task into a no-op.
	 */
	private TimerTask timerTask;
	/**
	 * One request is sent at a time; isStale marks the one in flight as asked with an older filter.
	 */
	private boolean isLoading = false;
	private boolean isStale = false;
	/**
	 * Set once by cancelTimer and never cleared. Once set, no callback notifies the listener or
	 * schedules a new task.
	 */
	private boolean isCanceled = false;
	/**
	 * Number of channels the user can pick from. A selection of that size is treated as "no
	 * channel filter", so it should be set before setVisibleDeliveryChannels is called.
	 */
	public int availableChannelsSize;

	@Inject
	public OrdersToDeliverLoader(IConfiguration configuration) {
		this.configuration = configuration;
		this.service = new PortalRestService(configuration.getLocalConfiguration());
		service.setOnPortalRestServiceListener(this);
		this.timer = new Timer();
	}

	public void setListener(OnOrdersToDeliverListener listener) {
		this.listener = listener;
	}

	public void cancelTimer() {
		isCanceled = true;
		// A cancelled java.util.Timer rejects any further schedule call, so isCanceled is set
		// first and every scheduling site checks it.
		timer.cancel();
		timer.purge();
	}

	public void initialize() {
		Date now = DateUtils.getCurrentDate();
		
		// Starts on today only: minimum and maximum dates are both the current date, with the
		// maximum date enforced.
		filter.shopId = configuration.getShop().shopId;
		filter.setMinDate(now);
		filter.isFilteredByMaxDate = true;
		filter.setMaxDate(now);
		requestOrders();
	}
	
	public List<Integer> getVisibleDeliveryChannels() {
		return getChannelsFilterAsList(filter.channelList);
	}

	public void setFilterDates(Date fromDate, Date toDate) {
		filter.setMinDate(fromDate);
		filter.setMaxDate(toDate);
		filter.isFilteredByMaxDate = true;
		refreshFilter();
	}
	
	public Date setFilterPreviousDay() {
		// Steps back from the minimum date and collapses the range to one day. A range of the 3rd
		// to the 5th becomes the 2nd only.
		Date date = DateUtils.addDays(filter.getMinDate(), -1);
		filter.setMinDate(date);
		filter.setMaxDate(date);
		filter.isFilteredByMaxDate = true;
		refreshFilter();

		return date;
	}
	
	public Date setFilterNextDay() {
		// Steps forward from the maximum date. A range of the 3rd to the 5th becomes the 6th only.
		Date date = DateUtils.addDays(filter.getMaxDate(), 1);
		filter.setMinDate(date);
		filter.setMaxDate(date);
		filter.isFilteredByMaxDate = true;
		refreshFilter();

		return date;
	}

	public void setVisibleDeliveryChannels(List<Integer> selectedChannels) {
		// Selecting nothing or every channel removes the channel filter and puts phone orders back
		// in.
		if (selectedChannels.isEmpty() || selectedChannels.size() == availableChannelsSize) {
			filter.isFilteredByChannel = false;
			filter.channelList = "";
			filter.includePhoneOrders = true;
		}
		else {
			filter.isFilteredByChannel = true;
			filter.channelList = getChannelsFilterString(selectedChannels);
			// channel 3 holds the phone orders
			filter.includePhoneOrders = selectedChannels.contains(3);
		}
		
		refreshFilter();
	}

	public void setBookingReferenceFilter(String bookingReference) {
		if (bookingReference == null || bookingReference.isEmpty()) {
			filter.isFilteredByBookingReference = false;
			filter.bookingReference = null;
		}
		else {
			filter.isFilteredByBookingReference = true;
			filter.bookingReference = bookingReference;
		}
		
		refreshFilter();
	}

	public void setDeliveryLocatorFilter(String deliveryLocator) {
		if (deliveryLocator == null || deliveryLocator.isEmpty()) {
			filter.isFilteredByDeliveryLocator = false;
			filter.deliveryLocator = null;
		}
		else {
			filter.isFilteredByDeliveryLocator = true;
			filter.deliveryLocator = deliveryLocator;
		}
		
		refreshFilter();
	}

	public void setOrderNumberFilter(String orderNumber) {
		if (orderNumber == null || orderNumber.isEmpty()) {
			filter.isFilteredByOrderNumber = false;
			filter.orderNumber = null;
		}
		else {
			filter.isFilteredByOrderNumber = true;
			filter.orderNumber = orderNumber;
		}
		
		refreshFilter();
	}

	public void setVisibleDeliveryStates(List<Integer> selectedStates) {
		// All 8 states, or none, means no state filter. Otherwise the ids are sent as a
		// comma-separated list.
		if (selectedStates.isEmpty() || selectedStates.size() == 8) {
			filter.isFilteredByState = false;
		}
		else {
			filter.isFilteredByState = true;
			filter.stateList = getStatusFilterString(selectedStates);
		}
		
		refreshFilter();
	}

	public void setAmountFilter(BigDecimal newAmount) {
		if (newAmount == null) {
			filter.isFilteredByAmount = false;
			filter.amount = null;
		}
		else {
			filter.isFilteredByAmount = true;
			filter.amount = newAmount;
		}
		
		refreshFilter();
	}

	public void setPhoneFilter(String phone) {
		if (phone == null || phone.isEmpty()) {
			filter.isFilteredByPhone = false;
			filter.phone = null;
		} else {
			filter.isFilteredByPhone = true;
			filter.phone = phone;
		}
		
		refreshFilter();
	}

	/**
	 * Clearing the cache and version 0 make the next answer a first load, so it is shown even when
	 * empty. The pending poll is cancelled because the response to this request schedules the next
	 * one. Answers to requests sent before this point are skipped.
	 */
	private synchronized void refreshFilter() {
		orders.clear();
		filter.version = 0;
		
		if (timerTask != null)
			timerTask.cancel();
		timerTask = null;
		
		// A request already in flight is not interrupted. Its answer finds isStale set and
		// triggers a new request with this filter instead of being merged.
		if (isLoading) {
			isStale = true;
			return;
		}
		requestOrders();
	}

	private synchronized void requestOrders() {
		isLoading = true;
		service.getOrdersToDeliver(filter);
	}

	/**
	 * Drops an answer asked for with an older filter and asks again; true when it did.
	 */
	private synchronized boolean resendIfStale() {
		// Any answer, good or failed, ends the in-flight request, so isLoading is cleared before
		// the stale check.
		isLoading = false;
		if (!isStale)
			return false;
		isStale = false;
		requestOrders();
		return true;
	}

	// vas guardant els estats per separat per una ","
	private String getStatusFilterString(List<Integer> selectedstates) {

		StringBuilder cadena = new StringBuilder();

		// Joins the ids with commas and no trailing separator: [1, 4, 7] gives "1,4,7", and an
		// empty list gives "".
		for (int i = 0; i < selectedstates.size(); i++) {

			int status = selectedstates.get(i);
			cadena.append(status);

			if (i != selectedstates.size() - 1)
				cadena.append(",");
		}

		return cadena.toString();
	}

	private String getChannelsFilterString(List<Integer> selectedChannels) {

		StringBuilder cadena = new StringBuilder();

		for (int i = 0; i < selectedChannels.size(); i++) {
			int channel = selectedChannels.get(i);
			cadena.append(channel);

			if (i != selectedChannels.size() - 1)
				cadena.append(",");
		}

		return cadena.toString();
	}

	private List<Integer> getChannelsFilterAsList(String channelList) {
		
		List<Integer> channels = new ArrayList<>();
		
		if (channelList != null && !channelList.isEmpty()) {
			// Parses the comma-separated filter back into ids and skips empty pieces, so "2,,5"
			// gives [2, 5]. A null or empty string gives an empty list, meaning no channel filter.
			for (String channelStr : channelList.split(",")) {
				if (!channelStr.isEmpty())
					channels.add(Integer.valueOf(channelStr));
			}
		}
		
		return channels;
	}

	@Override
	public void onOrderInfoLoaded(OrderInfo orderInfo) {
		if (listener != null)
			listener.onOrderInfoLoaded(orderInfo);	
	}

	@Override
	public synchronized void onOrdersToDeliverLoaded(List<OrderToDeliver> loadedOrders) {
		
		if (resendIfStale())
			return;
		
		boolean firstLoad = filter.version == 0;
		
		if (!loadedOrders.isEmpty()){
			
			// When the cache is empty the answer is taken whole. Otherwise each order is matched
			// by order id, channel id and sale id; matches get their changing fields overwritten,
			// and unmatched orders are appended.
			if (orders.isEmpty())
				orders.addAll(loadedOrders);
			else {
				for (OrderToDeliver loadedOrder: loadedOrders) {
					
					OrderToDeliver result = orders.getOrder(loadedOrder.orderId, loadedOrder.channelId, loadedOrder.saleId);
					
					if (result != null) {
						result.state = loadedOrder.state;
						result.saleId = loadedOrder.saleId;
						result.documentId = loadedOrder.documentId;
						result.isCredit = loadedOrder.isCredit;
						result.phone = loadedOrder.phone;
						result.serieNumber = loadedOrder.serieNumber;
						if (result.channelId == 1)
							result.orderId = loadedOrder.orderId;
					}
					else {
						orders.getList().add(loadedOrder);
					}
				}
			}
			
			// The highest version in this answer becomes the filter's version, so the next poll
			// asks only for changes. For example, versions 12, 15 and 9 give 15.
			long maxVersion = 0;
			for (OrderToDeliver order : loadedOrders) {
				if (order.version > maxVersion)
					maxVersion = order.version;
			}
			
			filter.version = maxVersion;
			filter.isFilteredByversion = true;
			
			// The listener gets a copy of the cached list, because the cache may change on the
			// timer thread while the UI is reading it.
			if (listener != null && !isCanceled) {
				//pasem una còpia de la llista a la UI, sino podem tenir errors de concurrencia
				listener.onOrdersToDeliverLoaded(new ArrayList<>(orders.getList()));
			}
			
		}
		else if (firstLoad) { //si és la primera carrega cal mostrar la llista encara que sigui buida.
			if (listener != null && !isCanceled)
				listener.onOrdersToDeliverLoaded(new ArrayList<>(orders.getList()));	
		}
		
		// The next poll is scheduled even after an empty answer. The version is then unchanged, so
		// the same incremental query repeats.
		if (!isCanceled) {
			timerTask = new loadTimerTask();
			timer.schedule(timerTask, LOAD_INTERVAL);
		}
	}

	@Override
	public synchronized void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		
		if (resendIfStale())
			return;
		
		// On failure the version and cache stay as they were, so the next poll retries the same
		// query after the usual interval.
		if (!isCanceled) {
			timerTask = new loadTimerTask();
			timer.schedule(timerTask, LOAD_INTERVAL);
		}
	}

	private class loadTimerTask extends TimerTask {

		@Override
		public void run() {
			synchronized (OrdersToDeliverLoader.this) {
				// Holds the loader's monitor and compares itself with timerTask, so a task that
				// fires after refreshFilter has cancelled or replaced it sends nothing.
				if (timerTask == this && !isCanceled)
					requestOrders();
			}
		}
	}

	/**
	 * Delay in milliseconds between the end of one answer and the next poll.
	 */
	private static final int LOAD_INTERVAL = 6000;
}
