package icg.android.blindReception.blindReceptionGrid;

import icg.tpv.entities.document.PendingOrderLine;

/**
 * A cell of the blind reception grid was touched: column 1000 is the delete button of the line,
 * any other edits the units received.
 */
public interface BlindReceptionGridListener {

    void onGridCellSelected(Object sender, PendingOrderLine pendingOrderLine, int columnNum);
}
