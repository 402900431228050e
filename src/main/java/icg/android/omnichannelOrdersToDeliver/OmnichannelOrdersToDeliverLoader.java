package icg.android.omnichannelOrdersToDeliver;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.portalRest.OnPortalRestServiceListener;
import icg.android.database.services.portalRest.PortalRestService;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.document.OmnichannelOrderToDeliverFilter;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * Polls the portal for the omnichannel orders (orders other shops or channels took for this shop to
 * deliver) of the day and states chosen. Each answer is merged into one list: orders already
 * listed take their new state, the others are added. After the first load only versions above the
 * highest seen are asked for.
 */
public class OmnichannelOrdersToDeliverLoader implements OnPortalRestServiceListener {

    /** Delay in milliseconds between an answer (or error) and the next poll. */
    private static final int LOAD_INTERVAL = 6000;

    private final IConfiguration configuration;
    private final PortalRestService service;
    private final OmnichannelOrderToDeliverFilter filter = new OmnichannelOrderToDeliverFilter();
    private final List<OmnichannelOrderToDeliver> orders = new ArrayList<>();
    private final Timer timer = new Timer();
    private TimerTask timerTask;
    private volatile boolean isCanceled = false;
    private boolean isLoading = false;
    private boolean isStale = false;
    private OnOmnichannelOrdersToDeliverListener listener;

    @Inject
    public OmnichannelOrdersToDeliverLoader(IConfiguration configuration) {
        this.configuration = configuration;
        this.service = new PortalRestService(configuration.getLocalConfiguration());
        service.setOnPortalRestServiceListener(this);
    }

    public void setListener(OnOmnichannelOrdersToDeliverListener listener) {
        this.listener = listener;
    }

    /** Starts with today's orders of every state. */
    public void initialize() {
        Date today = DateUtils.getCurrentDate();
        filter.shopId = configuration.getShop().shopId;
        filter.setMinDate(today);
        filter.setMaxDate(today);
        filter.isFilteredByMaxDate = true;
        refreshFilter();
    }

    public Date getDate() {
        return filter.getMinDate();
    }

    /** Moves the day shown by days (-1 the day before); returns the new day. */
    public synchronized Date moveDay(int days) {
        Date date = DateUtils.addDays(filter.getMinDate(), days);
        filter.setMinDate(date);
        filter.setMaxDate(date);
        refreshFilter();
        return date;
    }

    /** An empty list, or every state, shows every state. */
    public void setVisibleStates(List<Integer> states, int stateCount) {
        if (states.isEmpty() || states.size() == stateCount) {
            filter.isFilteredByState = false;
        } else {
            StringBuilder list = new StringBuilder();
            for (int i = 0; i < states.size(); i++) {
                if (i > 0)
                    list.append(",");
                list.append(states.get(i));
            }
            filter.isFilteredByState = true;
            filter.stateList = list.toString();
        }
        refreshFilter();
    }

    public void cancelTimer() {
        isCanceled = true;
        timer.cancel();
        timer.purge();
    }

    /** The list starts again from version 0, so the next answer is shown even when empty. */
    private synchronized void refreshFilter() {
        orders.clear();
        filter.version = 0;
        filter.isFilteredByversion = false;
        if (timerTask != null)
            timerTask.cancel();
        timerTask = null;
        if (isLoading) {
            isStale = true;
            return;
        }
        requestOrders();
    }

    private void requestOrders() {
        isLoading = true;
        service.getOmnichannelOrdersToDeliver(filter);
    }

    /** Drops an answer asked for with an older filter and asks again; true when it did. */
    private boolean resendIfStale() {
        isLoading = false;
        if (!isStale)
            return false;
        isStale = false;
        requestOrders();
        return true;
    }

    @Override
    public synchronized void onOmnichannelOrdersToDeliverLoaded(List<OmnichannelOrderToDeliver> loadedOrders) {
        if (resendIfStale())
            return;
        boolean firstLoad = filter.version == 0;
        if (loadedOrders != null && !loadedOrders.isEmpty()) {
            long maxVersion = filter.version;
            for (OmnichannelOrderToDeliver loaded : loadedOrders) {
                OmnichannelOrderToDeliver listed = find(loaded);
                if (listed != null) {
                    listed.state = loaded.state;
                    listed.saleId = loaded.saleId;
                    listed.documentId = loaded.documentId;
                    listed.serieNumber = loaded.serieNumber;
                    listed.phone = loaded.phone;
                } else {
                    orders.add(loaded);
                }
                maxVersion = Math.max(maxVersion, loaded.version);
            }
            filter.version = maxVersion;
            filter.isFilteredByversion = true;
            if (listener != null && !isCanceled)
                listener.onOmnichannelOrdersLoaded(new ArrayList<>(orders));
        } else if (firstLoad && listener != null && !isCanceled) {
            listener.onOmnichannelOrdersLoaded(new ArrayList<>(orders));
        }
        scheduleNextLoad();
    }

    private OmnichannelOrderToDeliver find(OmnichannelOrderToDeliver order) {
        for (OmnichannelOrderToDeliver listed : orders) {
            if (listed.orderId != null && listed.orderId.equals(order.orderId) && listed.channelId == order.channelId)
                return listed;
        }
        return null;
    }

    @Override
    public synchronized void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (resendIfStale())
            return;
        if (listener != null && !isCanceled && filter.version == 0)
            listener.onException(message);
        scheduleNextLoad();
    }

    private void scheduleNextLoad() {
        if (isCanceled)
            return;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (OmnichannelOrdersToDeliverLoader.this) {
                    if (timerTask != this || isCanceled)
                        return;
                    requestOrders();
                }
            }
        };
        timer.schedule(timerTask, LOAD_INTERVAL);
    }
}
