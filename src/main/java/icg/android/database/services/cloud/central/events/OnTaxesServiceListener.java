/*
 * Callbacks that report the outcome of tax calls: a page of taxes, one tax, the id a save
 * produced, or a finished delete. Failures come through the inherited onError.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.tax.Tax;

import java.util.List;

/**
 * Results of TaxesService. Every method is a no-op default.
 */
public interface OnTaxesServiceListener extends OnServiceErrorListener {

    /**
     * Paged form: pageNumber places this page among totalNumPages pages.
     */
    default void onTaxesLoaded(List<Tax> taxes, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onTaxLoaded(Tax tax) {
    }

    default void onTaxSaved(int taxId) {
    }

    default void onTaxDeleted() {
    }
}
