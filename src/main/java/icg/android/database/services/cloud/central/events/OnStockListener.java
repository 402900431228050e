package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.document.DocumentLine;

import java.util.List;

/**
 * Stock of the lines of a document, loaded by ProductsService. No-op default.
 */
public interface OnStockListener extends OnServiceErrorListener {

    default void onStockByLineLoaded(List<DocumentLine> lines) {
    }
}
