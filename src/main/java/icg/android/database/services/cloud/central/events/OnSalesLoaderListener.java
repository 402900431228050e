package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.contact.CustomerIndicators;
import icg.tpv.entities.contact.CustomerSummary;
import icg.tpv.entities.document.Document;

import java.util.List;

/**
 * Sales and customer figures loaded by SalesService. Every method is a no-op default.
 */
public interface OnSalesLoaderListener extends OnServiceErrorListener {

    default void onSalesLoaded(List<Document> sales) {
    }

    default void onCustomerIndicatorsLoaded(CustomerIndicators indicators) {
    }

    default void onCustomerSummaryLoaded(CustomerSummary customerSummary) {
    }
}
