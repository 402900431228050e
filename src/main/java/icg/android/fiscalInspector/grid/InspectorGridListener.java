package icg.android.fiscalInspector.grid;

import icg.tpv.entities.document.DocumentHeader;

/**
 * The selection in the inspector grid: every row (the check of the header), one row, or a cell.
 */
public interface InspectorGridListener {

    void onRowsCheckSelected(boolean selected);

    void onRowSelectionChanged(DocumentHeader entity, boolean selected);

    void onGridCellSelected(Object object, DocumentHeader entity, int columnIndex);
}
