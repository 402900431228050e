package icg.android.database.models.document.documentLoader;

import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.document.Document;

import java.util.List;

/**
 * The answer of CloudCustomerInfoLoader: what the cloud knows of a customer (indicators, most
 * bought products, last sales).
 */
public interface OnCloudCustomerInfoLoaderListener extends OnExceptionListener {

    void onCustomerSummaryLoaded(CustomerSummary customerSummary);

    /**
     * Sales of the customer the cloud gave on their own.
     */
    default void onSalesLoaded(List<Document> sales) {
        // ignored unless the listener shows the sales
    }
}
