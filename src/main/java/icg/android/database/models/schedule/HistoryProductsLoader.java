/*
 * Pages through a customer's purchase history, loading from the cloud through ShiftService;
 * answers come back on the service's threads. getHistoryProducts sets the customer and must come
 * first; getHistoryProductsPage then serves a cached page at once or asks the cloud for it. Every
 * request takes a new requestSequence number, and an answer whose number is no longer current is
 * dropped. Shared state is read and written under the object's lock.
 */
package icg.android.database.models.schedule;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ShiftService;
import icg.android.database.services.cloud.central.events.OnHistoryServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.schedule.HistoryProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The products and services a customer bought before, page by page, from the cloud. Each page
 * asks for one record more than it shows, to know whether another page follows; the pages already
 * loaded are kept until clearCache or another customer.
 */
public class HistoryProductsLoader {

    private final IConfiguration configuration;
    private OnHistoryProductsLoaderListener listener;

    private int customerId;
    /**
     * Keyed by page index. Each page holds the records of the recordsPerPage asked for when it was
     * loaded.
     */
    private final Map<Integer, List<HistoryProduct>> pages = new HashMap<>();
    /**
     * The number of pages known so far. It is one past the last loaded page when that page had
     * more records after it.
     */
    private int numberOfPages;
    private int requestedPageIndex;
    private int requestedRecordsPerPage;
    private int requestSequence;

    @Inject
    public HistoryProductsLoader(IConfiguration configuration, DaoSeller daoSeller) {
        this.configuration = configuration;
    }

    public void setOnHistoryProductsLoaderListener(OnHistoryProductsLoaderListener listener) {
        this.listener = listener;
    }

    public synchronized void clearCache() {
        pages.clear();
        numberOfPages = 0;
        // Raising the number makes any answer still on its way stale, so it cannot refill the
        // cleared cache.
        requestSequence++;
    }

    /**
     * Starts the history of a customer at that page.
     */
    public void getHistoryProducts(int customerId, int pageIndex, int recordsPerPage) {
        this.customerId = customerId;
        // The cache is cleared first so pages of the previous customer are never served for this
        // one.
        clearCache();
        getHistoryProductsPage(pageIndex, recordsPerPage);
    }

    public void getHistoryProductsPage(int pageIndex, int recordsPerPage) {
        List<HistoryProduct> page;
        int pageCount;
        final int request;
        synchronized (this) {
            page = pages.get(pageIndex);
            pageCount = numberOfPages;
            requestedPageIndex = pageIndex;
            requestedRecordsPerPage = recordsPerPage;
            // A cache hit raises the number too, so an older request still pending is dropped when
            // it answers.
            request = ++requestSequence;
        }
        if (page != null) {
            if (listener != null)
                listener.onHistoryProductsPageLoaded(page, pageIndex, pageCount);
            return;
        }
        ShiftService service = new ShiftService(configuration.getLocalConfiguration());
        service.setOnHistoryServiceListener(new OnHistoryServiceListener() {
            @Override
            public void onHistoryProductsLoaded(List<HistoryProduct> historyProducts) {
                HistoryProductsLoader.this.onPageLoaded(historyProducts, request);
            }

            @Override
            public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
                HistoryProductsLoader.this.onError(message, stackTrace, type, method);
            }
        });
        // The offset is the page start. For example, page 2 at 10 per page asks for 11 records
        // from record 20; the extra record only shows whether a next page exists.
        service.loadHistoryProducts(customerId, pageIndex * recordsPerPage, recordsPerPage + 1);
    }

    private void onPageLoaded(List<HistoryProduct> historyProducts, int request) {
        List<HistoryProduct> page;
        int pageIndex;
        int pageCount;
        synchronized (this) {
            // An answer from a superseded request or one before clearCache is ignored.
            if (request != requestSequence)
                return;
            pageIndex = requestedPageIndex;
            boolean hasMore = historyProducts.size() > requestedRecordsPerPage;
            page = new ArrayList<>(hasMore ? historyProducts.subList(0, requestedRecordsPerPage) : historyProducts);
            pages.put(pageIndex, page);
            // For example, 11 records for page 2 at 10 per page keep 10 and give at least 4 pages;
            // 7 records give at least 3. Math.max keeps the count from shrinking when an earlier
            // page is reloaded.
            numberOfPages = Math.max(numberOfPages, pageIndex + (hasMore ? 2 : 1));
            pageCount = numberOfPages;
        }
        if (listener != null)
            listener.onHistoryProductsPageLoaded(page, pageIndex, pageCount);
    }

    private void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // Errors are passed on whatever request they belong to, and only the message is kept.
        if (listener != null)
            listener.onException(new Exception(message));
    }
}
