package icg.android.database.models.monitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * When each monitored background service (by its id, e.g. 1002 the orders of the online channels)
 * last reported that it is alive and up to date.
 */
public enum ServicesUpdateTimeManagement {
    INSTANCE;

    private final Map<Integer, Long> lastServiceUpdateTimes = new ConcurrentHashMap<>();

    public void updateLastServiceUpdateTime(int serviceId) {
        lastServiceUpdateTimes.put(serviceId, System.currentTimeMillis());
    }
}
