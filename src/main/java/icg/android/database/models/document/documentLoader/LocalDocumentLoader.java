package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Loads sales from this terminal's database (when the cloud cannot be reached, or for the sales
 * of this terminal). The loads run on a thread of their own and answer through the listener.
 */
public class LocalDocumentLoader implements IDocumentLoader {
    public static final int LOAD_OK = 1;

    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final DaoSeller daoSeller;
    private final DaoProduct daoProduct;
    private final DocumentFilter saleFilter = new DocumentFilter();
    private OnLocalDocumentLoaderListener listener;
    private OnExceptionListener exceptionListener;

    public LocalDocumentLoader(IConfiguration configuration, DaoSale daoSale, DaoSeller daoSeller, DaoProduct daoProduct, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.daoSale = daoSale;
        this.daoSeller = daoSeller;
        this.daoProduct = daoProduct;
    }

    public void setOnDocumentLoaderListener(OnLocalDocumentLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Told of the failures of the calls that answer at once (existSale, getLastSale ...).
     */
    public void setOnExceptionListener(OnExceptionListener listener) {
        this.exceptionListener = listener;
    }

    @Override
    public DocumentFilter getSaleFilter() {
        return saleFilter;
    }

    /**
     * The sale with its seller; null when it is not in the database or cannot be read (the
     * listeners are told of the failure).
     */
    public Document getDocument(UUID saleId) {
        try {
            Document document = daoSale.getSale(saleId);
            if (document != null && document.getHeader().seller == null && document.getHeader().cashierId > 0)
                document.getHeader().seller = daoSeller.getSellerByIdWithoutImage(document.getHeader().cashierId);
            return document;
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * True when this terminal's database holds the sale.
     */
    public boolean existSale(UUID saleId) {
        return daoSale.existsDocument(saleId);
    }

    /**
     * The last sale closed on this terminal; null when there is none or it cannot be read.
     */
    public Document getLastSale() {
        try {
            UUID saleId = daoSale.getLastClosedSaleId();
            return saleId == null ? null : getDocument(saleId);
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * The invoice made from the sale; null when it was not invoiced on this terminal.
     */
    public Document getInvoiceFromDocument(UUID saleId) {
        try {
            UUID invoiceId = daoSale.getInvoiceIdFromDocument(saleId);
            if (invoiceId == null || (invoiceId.getMostSignificantBits() == 0 && invoiceId.getLeastSignificantBits() == 0))
                return null;
            return getDocument(invoiceId);
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * The returns made of the sale on this terminal, by number; empty when there are none or they
     * cannot be read.
     */
    public List<Document> getReturnsFromDocument(UUID saleId) {
        List<Document> returns = new ArrayList<>();
        try {
            for (UUID returnId : daoSale.getReturnIdsFromDocument(saleId)) {
                Document document = getDocument(returnId);
                if (document != null)
                    returns.add(document);
            }
        } catch (ConnectionException e) {
            sendException(e);
        }
        return returns;
    }

    /**
     * Fills in the product references the printed lines show, read from the products.
     */
    public void loadProductReferences(Document document) {
        for (DocumentLine line : document.getLines()) {
            if (line.productId <= 0 || (line.productReference != null && !line.productReference.isEmpty())) continue;
            try {
                line.productReference = daoProduct.getProductReference(line.productId);
            } catch (ConnectionException e) {
                sendException(e);
            }
        }
    }

    @Override
    public void loadSaleHeaders(int start, int count) {
        new Thread(() -> {
            try {
                int pageSize = Math.max(1, count);
                List<DocumentHeader> headers = daoSale.loadSaleHeaders(start / pageSize, pageSize, saleFilter);
                int total = daoSale.getSaleHeadersCount(saleFilter);
                if (listener != null) listener.onHeadersLoaded(headers, start, LOAD_OK, total);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    @Override
    public void loadSale(UUID saleId) {
        new Thread(() -> {
            try {
                Document document = getDocument(saleId);
                if (listener != null) listener.onDocumentLoaded(document);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    @Override
    public void loadSaleAsynch(String serie, int number) {
        new Thread(() -> {
            try {
                UUID saleId = daoSale.getSaleId(serie, number);
                Document document = saleId == null ? null : getDocument(saleId);
                if (listener != null) listener.onDocumentLoaded(document);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * The last sale closed with that number, whatever its serie; onDocumentLoaded hears null when
     * there is none.
     */
    public void loadSaleAsynch(int number) {
        new Thread(() -> {
            try {
                UUID saleId = daoSale.getLastClosedSaleId(number);
                Document document = saleId == null ? null : getDocument(saleId);
                if (listener != null) listener.onDocumentLoaded(document);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * A subtotal is kept as a sale of its own on this terminal.
     */
    @Override
    public void loadSubTotal(UUID subTotalId) {
        loadSale(subTotalId);
    }

    @Override
    public void loadFiscalXML(String saleId, int deviceId) {
        new Thread(() -> {
            try {
                Document document = getDocument(UUID.fromString(saleId));
                String xml = document == null ? "" : document.getFiscalInformation().getXml();
                if (listener != null) listener.onDocFiscalInformationXmlLoaded(xml);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private void sendException(Exception e) {
        if (listener != null) listener.onException(e);
        if (exceptionListener != null) exceptionListener.onException(e);
    }
}
