/*
 * Shows one selectable row for each document header. Beside the viewer it keeps its own list of
 * rows, so rows can be found by cloud id and asked for their selection. setDatasource rebuilds
 * both from a header list, and refreshDocument swaps a newer header into matching rows. Selection
 * queries and bulk changes walk that list. Row toggles and cell taps from the base viewer go to
 * the listener together with the row's header.
 */
package icg.android.fiscalInspector.grid;

import android.content.Context;
import android.text.Layout.Alignment;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The documents of the fiscal inspector, one row each with its selector: the document, its date,
 * time and amount, and its signature (control code), empty while it is not signed.
 */
public class InspectorGrid extends CustomViewer {

    /**
     * Kept in step with the viewer's parts: setDatasource clears and fills both together.
     */
    private final List<InspectorRow> rows = new ArrayList<>();
    private InspectorGridListener listener;
    /**
     * Read only while a row is being built, so a change reaches rows built after it.
     */
    private int fontSize = ScreenHelper.getScaled(20);

    public InspectorGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(InspectorGridListener listener) {
        this.listener = listener;
    }

    /** Bigger text for portrait screens; call it before the rows. */
    public void setOrientationMode() {
        // Scaled from 20 in landscape or 26 in portrait.
        fontSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 26);
    }

    public void setDatasource(List<DocumentHeader> headers) {
        // Both the viewer and the row list are cleared, so old rows are neither drawn nor counted.
        // A null list leaves the grid empty.
        clear();
        rows.clear();
        if (headers != null)
            for (DocumentHeader header : headers) {
                InspectorRow row = new InspectorRow(getContext(), header);
                addViewerPart(row, InspectorGridColumn.getRowHeight());
                rows.add(row);
            }
    }

    /** The row of the document (by its cloud id) shows the document as it is now. */
    public void refreshDocument(Document document) {
        // Every row with that cloud id is updated, so duplicates change together; all other rows
        // stay as they were.
        for (InspectorRow row : rows)
            if (row.header.documentCloudId == document.getHeader().documentCloudId) {
                row.header = document.getHeader();
                row.refresh();
            }
    }

    public List<DocumentHeader> getSelectedHeaders() {
        // A new list on each call, in row order.
        List<DocumentHeader> headers = new ArrayList<>();
        for (InspectorRow row : rows)
            if (row.isRowSelected())
                headers.add(row.header);
        return headers;
    }

    public void changeAllRowsSelection(boolean isSelected) {
        for (InspectorRow row : rows) {
            row.setRowSelected(isSelected);
            row.invalidate();
        }
    }

    public boolean areAllRowsSelected() {
        // An empty grid is not "all selected", while areNoneRowsSelected returns true for it.
        return !rows.isEmpty() && getSelectedHeaders().size() == rows.size();
    }

    public boolean areNoneRowsSelected() {
        return getSelectedHeaders().isEmpty();
    }

    @Override
    protected void rowSelectionChanged(CustomViewerPart part, boolean isSelected) {
        super.rowSelectionChanged(part, isSelected);
        if (listener != null && part instanceof InspectorRow)
            listener.onRowSelectionChanged(((InspectorRow) part).header, isSelected);
    }

    @Override
    protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
        super.onEditionSelected(part, type, isSelected);
        // Only selections are passed on, not deselections, and the label's column id is passed as
        // the type.
        if (listener != null && isSelected && part instanceof InspectorRow)
            listener.onGridCellSelected(this, ((InspectorRow) part).header, type);
    }

    /**
     * Keeps one header and shows it in five labels whose ids are the column ids, so refresh can
     * set each one.
     */
    private class InspectorRow extends CustomViewerPart {

        private DocumentHeader header;

        InspectorRow(Context context, DocumentHeader header) {
            super(context);
            this.header = header;
            // Layout: the selector first, inset 3 px top and bottom, then each column at a running
            // x with 6 scaled px of padding on each side. At scale 1 the document label sits at 66
            // with width 208 and the date label at 286 with width 148.
            int rowHeight = InspectorGridColumn.getRowHeight();
            int x = InspectorGridColumn.getSelectorWidth();
            addRowSelector(0, 3, x, rowHeight - 6, false);
            for (int column : InspectorGridColumn.COLUMNS) {
                int width = InspectorGridColumn.getWidth(column);
                Alignment alignment = column == InspectorGridColumn.AMOUNT ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
                addSegoeCondensedLabel(column, "", x + ScreenHelper.getScaled(6), 0, width - ScreenHelper.getScaled(12), rowHeight, alignment, fontSize, 0xFF444444);
                x += width;
            }
            refresh();
        }

        /**
         * A null time or amount shows blank; the date and the control code are passed on
         * unchanged.
         */
        void refresh() {
            setLabelValue(InspectorGridColumn.DOCUMENT, header.getSerieAndNumber());
            setLabelValue(InspectorGridColumn.DATE, DateUtils.getDateAsString(header.getDate()));
            setLabelValue(InspectorGridColumn.TIME, header.getTime() == null ? "" : DateUtils.getTimeAsString(header.getTime(), "HH:mm:ss"));
            setLabelValue(InspectorGridColumn.AMOUNT, header.getNetAmount() == null ? "" : DecimalUtils.getAmountAsString(header.getNetAmount(), 2));
            setLabelValue(InspectorGridColumn.SIGNATURE, header.getControlCode());
            invalidate();
        }
    }
}
