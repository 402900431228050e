package icg.android.database.models.document.documentLoader;

import icg.tpv.entities.document.DocumentFilter;

import java.util.UUID;

/**
 * Loads sales for the screens, from the cloud or from this terminal's database, and answers
 * through the loader's listener.
 */
public interface IDocumentLoader {

    /**
     * The filter loadSaleHeaders applies; callers set it before loading.
     */
    DocumentFilter getSaleFilter();

    void loadSaleHeaders(int start, int count);

    void loadSale(UUID saleId);

    void loadSaleAsynch(String serie, int number);

    void loadSubTotal(UUID subTotalId);

    void loadFiscalXML(String saleId, int deviceId);
}
