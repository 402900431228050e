/*
 * Stacks an InspectorGridHeader, a grey separator line and an InspectorGrid, and listens to both.
 * It keeps the header's select-all box and the grid's row checks in step. Ticking the header
 * selects or clears every row, and each row change sets the header to checked, unchecked or the
 * mixed state.
 */
package icg.android.fiscalInspector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.fiscalInspector.grid.InspectorGrid;
import icg.android.fiscalInspector.grid.InspectorGridColumn;
import icg.android.fiscalInspector.grid.InspectorGridHeader;
import icg.android.fiscalInspector.grid.InspectorGridListener;
import icg.android.kitchen.print.generator.KitchenPrintGeneratorHelper;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;

import java.util.List;

public class FiscalInspectorGridFrame extends RelativeLayoutForm implements InspectorGridListener {

    private final InspectorGridHeader gridHeader;
    private final InspectorGrid grid;

    public FiscalInspectorGridFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        int left = ScreenHelper.getScaled(10);
        int top = ScreenHelper.getScaled(20);
        gridHeader = new InspectorGridHeader(context, attrs);
        addCustomViewScaled(2, left, top, gridHeader);
        gridHeader.setSize(ScreenHelper.screenWidth - 20, KitchenPrintGeneratorHelper.getScaled(50));
        gridHeader.setListener(this);

        // The separator sits 55 scaled units below the header top and spans the total column
        // width. The grid starts 15 units below it.
        top += KitchenPrintGeneratorHelper.getScaled(55);
        addLineScaled(0, left, top, left + InspectorGridColumn.getColumnsWidth(), top, 0xFF666666);

        top += KitchenPrintGeneratorHelper.getScaled(15);
        grid = new InspectorGrid(context, attrs);
        addCustomViewScaled(3, left, top, grid);
        // The grid takes the screen height minus a fixed 210 scaled units.
        int height = ScreenHelper.screenHeight - ScreenHelper.getScaled(210);
        grid.setSize(InspectorGridColumn.getColumnsWidth(), height);
        grid.setOrientationMode();
        grid.setListener(this);
    }

    public void setDatasource(List<DocumentHeader> data) {
        // The header box is reset to unchecked before the new rows are loaded.
        gridHeader.setRowSelectionUnchecked();
        this.grid.setDatasource(data);
    }

    public void refreshGrid(Document document) {
        grid.refreshDocument(document);
    }

    public List<DocumentHeader> getSelectedHeaders() {
        return grid.getSelectedHeaders();
    }

    @Override
    public void onRowsCheckSelected(boolean selected) {
        grid.changeAllRowsSelection(selected);
    }

    /**
     * Only the header state is updated here. The entity and selected arguments are not read,
     * because the grid is queried as a whole.
     */
    @Override
    public void onRowSelectionChanged(DocumentHeader entity, boolean selected) {
        if (grid.areAllRowsSelected()) {
            gridHeader.setRowSelectionChecked();
        } else if (grid.areNoneRowsSelected()) {
            gridHeader.setRowSelectionUnchecked();
        } else {
            gridHeader.setRowSelectionUnknown();
        }
    }

    /**
     * Cell taps need no handling in this frame.
     */
    @Override
    public void onGridCellSelected(Object object, DocumentHeader entity, int columnIndex) { }
}
