package icg.android.database.models.fiscalizer;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.shop.DaoShop;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.guice.GuiceActivity;
import icg.webservice.central.client.facades.SalesRemote;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fiscalizes the documents of the shop that are not signed yet, as the fiscal rules of its country
 * ask: one after another, each document is read from the cloud and sent to the fiscal module with
 * the control code of the document before it; the module signs it and the signature goes back to
 * the cloud. The listener hears the result of each document and the end.
 */
public class Fiscalizer implements ExternalModuleCallback {

    /** Answers of the Fiscalizer, on the main thread. */
    public interface FiscalizerListener {
        /** A document was sent to the fiscal module: whether it signed it, and why not. */
        void onDocumentFiscalized(Document document, boolean isOk, String errorMessage);

        /** Every document was sent, or stop was called (isCanceled). */
        void onFiscalizationFinished(boolean isCanceled);
    }

    private static final int MODE_FULL_DOCUMENT = 1;

    private final IConfiguration configuration;
    private final List<DocumentHeader> pendingHeaders = new ArrayList<>();
    private GuiceActivity activity;
    private FiscalizerListener listener;
    private Document currentDocument;
    private volatile boolean isStopped = true;

    @Inject
    public Fiscalizer(IConfiguration configuration, DaoShop daoShop) {
        this.configuration = configuration;
    }

    /** The screen the fiscal module answers to, and the listener of the results. */
    public void setListener(GuiceActivity activity, FiscalizerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The cloud ids of the documents of the shop that are not signed yet. It blocks: call it on a
     * worker thread.
     */
    public List<Long> loadPendingDocumentIds() throws Exception {
        DocumentFilter filter = new DocumentFilter();
        filter.shopId = configuration.getShop().shopId;
        filter.showOnlyNotSigned = true;
        return new ArrayList<>(newSalesRemote().loadSaleIds(filter).getList());
    }

    /** Starts fiscalizing the documents (only their cloud ids are read). */
    public void start(List<DocumentHeader> headers) {
        synchronized (pendingHeaders) {
            pendingHeaders.clear();
            pendingHeaders.addAll(headers);
        }
        isStopped = false;
        fiscalizeNext();
    }

    /** No more documents are sent; the one the module has now still answers. */
    public void stop() {
        isStopped = true;
        synchronized (pendingHeaders) {
            pendingHeaders.clear();
        }
    }

    public boolean isRunning() {
        return !isStopped;
    }

    private void fiscalizeNext() {
        DocumentHeader header;
        synchronized (pendingHeaders) {
            header = isStopped || pendingHeaders.isEmpty() ? null : pendingHeaders.remove(0);
        }
        if (header == null) {
            boolean isCanceled = isStopped;
            isStopped = true;
            activity.runOnUiThread(() -> listener.onFiscalizationFinished(isCanceled));
            return;
        }

        new Thread(() -> {
            try {
                FiscalPrinter fiscalPrinter = activity.externalModuleProvider.getFiscalPrinter();
                if (fiscalPrinter == null)
                    throw new Exception(MsgCloud.getMessage("FiscalModuleNotInstalled"));
                SalesRemote remote = newSalesRemote();
                Document document = remote.loadSale(String.valueOf(header.documentCloudId), MODE_FULL_DOCUMENT);
                if (document == null)
                    throw new Exception(MsgCloud.getMessage("DocumentNotFound"));
                String lastControlCode = remote.getPreviousControlCode(document.getHeader().getSerieAndNumber(), document.getHeader().documentTypeId);
                currentDocument = document;
                activity.runOnUiThread(() -> fiscalPrinter.sale(activity, this, document, lastControlCode == null ? "" : lastControlCode));
            } catch (Exception e) {
                Document failed = new Document();
                failed.getHeader().documentCloudId = header.documentCloudId;
                activity.runOnUiThread(() -> {
                    listener.onDocumentFiscalized(failed, false, e.getMessage());
                    fiscalizeNext();
                });
            }
        }).start();
    }

    @Override
    public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean isOk, Object data, String errorMessage, GuiceActivity activity) {
        activity.runOnUiThread(() -> {
            listener.onDocumentFiscalized(currentDocument, isOk, errorMessage);
            fiscalizeNext();
        });
    }

    private SalesRemote newSalesRemote() {
        LocalConfiguration params = configuration.getLocalConfiguration();
        return new SalesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }
}
