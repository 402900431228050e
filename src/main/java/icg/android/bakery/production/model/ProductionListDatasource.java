/*
 * Keeps the productions of one day for the list, with group heading rows mixed in, and derives the
 * visible list from them. Changing date or team starts a background load; only the newest load may
 * replace the loaded list, and that load then runs the filter. Name and state switches filter the
 * loaded list again at once, on the caller's thread. Filtering recounts the states, drops
 * productions that fail the tests, then drops headings left with nothing under them, and hands the
 * result to the listener.
 */
package icg.android.bakery.production.model;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.production.Production;
import icg.tpv.entities.production.ProductionTeam;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The productions of the day shown in the list. Date and team changes reload them from the
 * service on a worker thread; the state switches and the product name only filter what was
 * loaded. Every change is told to the listener with the filter and the list it gives.
 */
public class ProductionListDatasource {

    private final ProductionService service;
    private final int warehouseId;
    private final ProductionFilter filter = new ProductionFilter();
    private List<Production> loadedList = new ArrayList<>();
    private List<Production> filteredList = new ArrayList<>();
    private ProductionListListener listener;
    /**
     * Number of the latest reload; a load whose number is no longer the latest throws its result
     * away.
     */
    private final AtomicInteger reloadRequest = new AtomicInteger();

    public ProductionListDatasource(IConfiguration configuration) {
        warehouseId = configuration.getSaleWarehouseId();
        service = new ProductionService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductionListListener listener) {
        this.listener = listener;
    }

    public ProductionFilter getFilter() {
        return filter;
    }

    /** The productions shown: loaded ones that pass the state switches and the name. */
    public List<Production> getProductionList() {
        return filteredList;
    }

    public void setDate(Date date) {
        // A null date is ignored and nothing is reloaded.
        if (date == null)
            return;
        // The time part is removed before storing, so the filter always holds a whole day.
        filter.date = DateUtils.getDateWithoutTime(date);
        reload();
    }

    public void setNextDate() {
        setDate(DateUtils.addDays(filter.date, 1));
    }

    public void setPreviousDate() {
        setDate(DateUtils.addDays(filter.date, -1));
    }

    /** null shows every team. */
    public void setProductionTeam(ProductionTeam productionTeam) {
        // Team id 0 and an empty team name stand for every team.
        filter.productionTeamId = productionTeam == null ? 0 : productionTeam.productionTeamId;
        filter.productionTeam = productionTeam == null || productionTeam.name == null ? "" : productionTeam.name;
        reload();
    }

    public void setProductName(String name) {
        filter.productName = name == null ? "" : name;
        applyFilter();
    }

    public void invertPendingFilter() {
        filter.showPending = !filter.showPending;
        applyFilter();
    }

    public void invertRunningFilter() {
        filter.showRunning = !filter.showRunning;
        applyFilter();
    }

    public void invertFinishedFilter() {
        filter.showFinished = !filter.showFinished;
        applyFilter();
    }

    /** Counts again the productions in each state (after one changed) and tells the filter. */
    public void refreshStateCounters() {
        countStates();
        if (listener != null)
            listener.onFilterChanged(filter);
    }

    /** Loads the productions of the filter's day and team again. */
    public void reload() {
        // The filter is announced before the load starts.
        if (listener != null)
            listener.onFilterChanged(filter);
        final int requestId = reloadRequest.incrementAndGet();
        new Thread(() -> {
            sendProgress(true);
            try {
                List<Production> list = service.loadProductionList(filter.date, warehouseId, filter.productionTeamId);
                // Uses the same monitor as applyFilter, so a load never swaps the list while a
                // filter pass is iterating over it.
                synchronized (this) {
                    // Stale reply: e.g. two quick date taps make requests 1 and 2, and the reply
                    // to request 1 is dropped if it arrives after request 2 was made. Returning
                    // here still runs the finally block that ends the progress.
                    if (requestId != reloadRequest.get())
                        return;
                    loadedList = list == null ? new ArrayList<>() : list;
                    applyFilter();
                }
            } catch (Exception e) {
                sendException(e);
            } finally {
                sendProgress(false);
            }
        }).start();
    }

    private synchronized void applyFilter() {
        // Counts come from the whole loaded list, so they ignore the name and state switches.
        countStates();
        // Name matching is a case-insensitive substring match on the trimmed text; an empty name
        // keeps every production.
        String name = filter.productName.trim().toLowerCase(Locale.ROOT);
        List<Production> result = new ArrayList<>();
        for (Production production : loadedList) {
            // Group headings pass both tests here and are judged later by what follows them.
            if (!name.isEmpty() && !production.isGroup && !production.getProductName().toLowerCase(Locale.ROOT).contains(name))
                continue;
            if (!production.isGroup && !isStateVisible(production))
                continue;
            result.add(production);
        }
        filteredList = removeEmptyGroups(result);
        if (listener != null)
            listener.onProductionListLoaded(filter, filteredList);
    }

    private boolean isStateVisible(Production production) {
        // Finished is checked before started, so a production flagged as both counts as finished;
        // one flagged as neither is pending.
        if (production.isFinished)
            return filter.showFinished;
        if (production.isStarted)
            return filter.showRunning;
        return filter.showPending;
    }

    /** Group headings are kept only when some production follows them. */
    private List<Production> removeEmptyGroups(List<Production> list) {
        List<Production> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Production production = list.get(i);
            // A heading is dropped when it is last or the next row is another heading; e.g. G1,
            // P1, G2, G3, P2 keeps G1, P1, G3, P2.
            if (production.isGroup && (i + 1 >= list.size() || list.get(i + 1).isGroup))
                continue;
            result.add(production);
        }
        return result;
    }

    private void countStates() {
        int pending = 0, running = 0, finished = 0;
        for (Production production : loadedList) {
            if (production.isGroup)
                continue;
            if (production.isFinished)
                finished++;
            else if (production.isStarted)
                running++;
            else
                pending++;
        }
        filter.pendingCount = pending;
        filter.runningCount = running;
        filter.finishedCount = finished;
    }

    private void sendProgress(boolean inProgress) {
        if (listener != null)
            listener.onProgress(inProgress);
    }

    private void sendException(Exception ex) {
        if (listener == null)
            return;
        // Same translation as in ProductionDatasource: connection errors become the unreachable
        // message and mark the cloud service offline.
        if (ex instanceof WsConnectionException) {
            ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }
        listener.onException(ex);
    }
}
