package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.product.SizeTable;

import java.util.List;

/**
 * Results of the size table calls of SizesService. Every method is a no-op default.
 */
public interface OnSizesServiceListener extends OnServiceErrorListener {

    default void onSizeTablesLoaded(List<SizeTable> sizeTables, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onSizeTableLoaded(SizeTable sizeTable) {
    }

    default void onSizeTableSaved(SizeTable sizeTable) {
    }

    default void onSizeTableDeleted() {
    }
}
