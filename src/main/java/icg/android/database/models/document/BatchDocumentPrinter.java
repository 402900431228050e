/*
 * Runs a batch print of cloud sales as a chain of callbacks. start asks the loader for the first
 * page of headers, and each page's ids are appended to saleIds until the reported total is reached
 * or a page comes back empty. The sales are then loaded one at a time, and each is handed to the
 * listener, which must call continuePrinting to get the next. The run ends when the ids run out,
 * when stop is called, or when the loader reports an exception. saleIds is always read and written
 * under its own lock, and stopped is volatile.
 */
package icg.android.database.models.document;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Prints, one after the other, every sale the cloud has for a filter: the headers are read page by
 * page, then each sale is loaded and handed to the listener to print; the next one is loaded when
 * the listener says the print is done (continuePrinting). Stopping ends the run.
 */
public class BatchDocumentPrinter implements OnCloudDocumentLoaderListener {

    private static final int PAGE_SIZE = 100;

    private final CloudDocumentLoader cloudDocumentLoader;
    private final IConfiguration configuration;
    private OnBatchDocumentPrinterListener listener;

    private final List<UUID> saleIds = new ArrayList<>();
    private DocumentFilter filter;
    private int current;
    /**
     * Starts true, so callbacks and continuePrinting do nothing before start; loadNext sets it
     * again once the list is exhausted.
     */
    private volatile boolean stopped = true;

    @Inject
    public BatchDocumentPrinter(CloudDocumentLoader cloudDocumentLoader, IConfiguration configuration) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.configuration = configuration;
        // Registers this object for the loader's callbacks; the three overridden methods below are
        // those callbacks.
        this.cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
    }

    public void setOnBatchDocumentPrinterListener(OnBatchDocumentPrinterListener listener) {
        this.listener = listener;
    }

    /**
     * Prints the sales of the filter, in the order the cloud lists them.
     */
    public void start(DocumentFilter filter) {
        // start clears the ids and rewinds current, so each run builds its list afresh from the
        // first page.
        synchronized (saleIds) {
            saleIds.clear();
        }
        this.filter = filter;
        current = 0;
        stopped = false;
        cloudDocumentLoader.setLoadCanModify(false);
        cloudDocumentLoader.loadSaleHeaders(0, PAGE_SIZE, filter);
    }

    /**
     * The document given last is printed: the next one is loaded.
     */
    public void continuePrinting() {
        if (!stopped)
            loadNext();
    }

    public void stop() {
        if (stopped)
            return;
        // Once set, the guards in the callbacks drop the results of any request already sent.
        stopped = true;
        if (listener != null)
            listener.onBatchPrintingCanceled();
    }

    @Override
    public void onDocHeadersLoaded(List<DocumentHeader> headers, int start, int count, int totalItems) {
        if (stopped)
            return;
        int loaded;
        synchronized (saleIds) {
            for (DocumentHeader header : headers)
                saleIds.add(header.getDocumentId());
            loaded = saleIds.size();
        }
        // Another page is requested while the last page had headers and fewer ids than totalItems
        // are held. For example, with 250 items and count 100, pages start at 0, 100 and 200, and
        // the third page brings the count to 250, so printing begins.
        if (!headers.isEmpty() && loaded < totalItems)
            cloudDocumentLoader.loadSaleHeaders(start + count, PAGE_SIZE, filter);
        else
            loadNext();
    }

    @Override
    public void onDocumentLoaded(Document document) {
        if (stopped)
            return;
        // A sale that could not be loaded is skipped and the next one is requested, without
        // reaching the listener.
        if (document == null) {
            loadNext();
            return;
        }
        // A sale without a currency takes the configured default before it reaches the listener.
        if (document.getHeader().getCurrency() == null)
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
        // loadNext has already advanced current, so the progress value is the 1-based position of
        // this sale; the first sale reports 1.
        if (listener != null)
            listener.onBatchPrintingProgress(current, getTotal(), document);
    }

    @Override
    public void onException(Exception exception) {
        // Any loader failure cancels the whole run, and it is reported as canceled rather than as
        // an end.
        stop();
    }

    private void loadNext() {
        UUID saleId;
        synchronized (saleIds) {
            // When every id has been handed out, or none was found, the run ends, and stopped is
            // set before the listener hears of it.
            if (current >= saleIds.size()) {
                saleId = null;
            } else {
                saleId = saleIds.get(current);
                current++;
            }
        }
        if (saleId != null) {
            cloudDocumentLoader.loadSale(saleId);
            return;
        }
        stopped = true;
        if (listener != null)
            listener.onBatchPrintingEnd();
    }

    private int getTotal() {
        synchronized (saleIds) {
            return saleIds.size();
        }
    }
}
