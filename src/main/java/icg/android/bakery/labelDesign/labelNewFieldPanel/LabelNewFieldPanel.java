/*
 * Side panel that lists the available label fields and adds the clicked one to the design at the
 * currently chosen cell. The grid is filled once, at construction, from the shared
 * LabelMetadataList instance. Before any click, the owner must supply the editor and the selected
 * column and row, because onCellClick reads all three.
 */
package icg.android.bakery.labelDesign.labelNewFieldPanel;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.labelDesign.LabelDesignEditor;
import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.bakery.labelDesign.labelDesignView.LabelColumn;
import icg.android.bakery.labelDesign.labelDesignView.LabelRow;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

public class LabelNewFieldPanel extends FormLayout implements GridViewerListener {

    public LabelNewFieldPanel(Context context) {
        super(context);

        // The grid row takes the screen height minus 170 scaled units; this panel has no bottom
        // button table, so its grid gets more height.
        FormTable table = addTable()
                .setMargin(ScreenHelper.scale(10), ScreenHelper.scale(10))
                .setDefaultCellPadding(ScreenHelper.scale(2))
                .setColumns(ScreenHelper.scale(370))
                .setRows(ScreenHelper.scale(40), ScreenHelper.scale(15), ScreenHelper.screenHeight - ScreenHelper.scale(170));

        addLabelView(100)
                .setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
                .setTextColor(Color.BLACK)
                .setTextSize(ScreenHelper.scale(22))
                .setCaption(MsgCloud.getMessage("NewField"))
                .setTablePosition(table, 0, 0);

        addLine(101).setLineType(CustomLine.LineType.HORIZONTAL).setTablePosition(table, 0, 1);

        fieldsGrid = new LabelNewFieldGrid(context);
        fieldsGrid.setDatasource(LabelMetadataList.INSTANCE);
        addGridViewer(102, fieldsGrid)
                .setTablePosition(table, 0, 2)
                .setListener(this);


        this.hide();
    }

    public void setEditor(LabelDesignEditor editor) {
        this.editor = editor;
    }

    public void setSelectedColumn(LabelColumn selectedColumn) {
        this.selectedColumn = selectedColumn;
    }

    public void setSelectedRow(LabelRow selectedRow) {
        this.selectedRow = selectedRow;
    }

    @Override
    public void onCellClick(Object sender, int accion, Object selectedItem) {
        if (selectedItem instanceof ILabelMetadata) {
            ILabelMetadata label = (ILabelMetadata) selectedItem;
            // Group entries act only as headers; clicking them adds nothing.
            if (!label.isGroup()) {
                // The field goes to the column and row indexes of the cell most recently passed to
                // setSelectedColumn and setSelectedRow.
                editor.addNewField(label, selectedColumn.index, selectedRow.index);
            }
        }
    }

    LabelDesignEditor editor;
    LabelNewFieldGrid fieldsGrid;
    /**
     * Target cell for the next added field; it is replaced on each setter call and is not cleared
     * after a field is added.
     */
    LabelColumn selectedColumn;
    LabelRow selectedRow;
}
