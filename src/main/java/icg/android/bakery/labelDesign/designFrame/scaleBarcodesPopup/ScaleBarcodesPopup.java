/*
 * Popup form that lists scale barcodes in a single-selection grid and hands the one the user
 * picked to a registered listener on Accept. Clicking a grid cell only records that row's
 * ScaleBarcodeData in currntBarCodeData; nothing is reported until Accept is pressed. Close,
 * Cancel and Accept all end in hide(), and the form starts invisible, so the caller fills it
 * through setDatasource and makes it visible itself.
 */
package icg.android.bakery.labelDesign.designFrame.scaleBarcodesPopup;

import android.content.Context;
import android.view.View;

import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.controls.gridViewer.GridViewer;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;

import java.util.List;

public class ScaleBarcodesPopup extends FormLayout implements CommandListener, GridViewerListener {

    private final int BUTTON_CLOSE  = 100;
    private final int BUTTON_ACCEPT = 103;
    private final int BUTTON_CANCEL = 104;

    private GridViewer barcodeListGrid;
    /**
     * Last clicked barcode; it stays set across later showings until another cell is clicked.
     */
    private ScaleBarcodeData currntBarCodeData;
    private ScaleBarcodePopupListener listener;

    public ScaleBarcodesPopup(Context context) {
        super(context);

        this.setClickable(true);
        this.setBackground(0xFFF0F0F0, 0xFF333333, ScreenHelper.scale(10));

        FormTable table0 = addTable();
        table0.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(10));
        table0.setDefaultCellPadding(0);
        // Header table: a wide title column and a narrow column for the close button, then a thin
        // row that holds the separator line spanning both columns.
        table0.setColumns(ScreenHelper.scale(420), ScreenHelper.scale(45));
        table0.setRows(ScreenHelper.scale(45), ScreenHelper.scale(15));

        addLabelView(1)
                .setTextSize(ScreenHelper.scale(24))
                .setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("ScaleBarCode"))
                .setTablePosition(table0, 0, 0);

        addImageButton(BUTTON_CLOSE)
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_cancel))
                .setPadding(ScreenHelper.scale(9))
                .setTablePosition(table0, 1, 0)
                .setListener(this);

        addLine(3)
                .setLineType(CustomLine.LineType.HORIZONTAL)
                .setVAlignment(VAlignment.CENTER)
                .setTablePosition(table0, 0, 1).setColumnSpan(table0, 2);

        FormTable table1 = addTable();
        table1.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(80));
        table1.setDefaultCellPadding(5);
        table1.setColumns(ScreenHelper.scale(470));
        table1.setRows(ScreenHelper.scale(250));

        barcodeListGrid = new GridViewer(context);

        ScaleBarcodeTemplate template = new ScaleBarcodeTemplate();
        // SINGLE selection matches the single item kept in currntBarCodeData; cell clicks come
        // back to onCellClick.
        addGridViewer(7, barcodeListGrid)
                .setTemplate(template)
                .setSelectionType(GridViewerSelectionType.SINGLE)
                .setTablePosition(table1, 0, 0)
                .setListener(this);

        FormTable table2 = addTable();
        table2.setVerticalAlignment(VAlignment.BOTTOM);
        table2.setMargin(ScreenHelper.scale(20), 0, 0, ScreenHelper.scale(20));
        table2.setDefaultCellPadding(5);
        // Column 0 stays empty, so Cancel (column 1) and Accept (column 2) sit at the right of the
        // bottom row.
        table2.setColumns(ScreenHelper.scale(95), ScreenHelper.scale(130), ScreenHelper.scale(130));
        table2.setRows(ScreenHelper.scale(55));

        addTextButton(BUTTON_ACCEPT)
                .setText(MsgCloud.getMessage("Accept"))
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFF6B853D)
                .setTextColor(0xFFFFFFFF)
                .setListener(this)
                .setTablePosition(table2, 2, 0);

        addTextButton(BUTTON_CANCEL)
                .setText(MsgCloud.getMessage("Cancel"))
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFFDDDDDD)
                .setTextColor(0xFF000000)
                .setListener(this)
                .setTablePosition(table2, 1, 0);

        // Starts hidden; the popup appears only when its owner makes it visible.
        this.setVisibility(View.INVISIBLE);
    }

    public void setListener(ScaleBarcodePopupListener listener) {
        this.listener = listener;
    }

    /**
     * Hands the list to the grid as is; currntBarCodeData is not touched here, so a choice made in
     * an earlier list is kept.
     */
    public void setDatasource(List<ScaleBarcodeData> list) {
        this.barcodeListGrid.setDatasource(list);
    }

    /**
     * Every command id lands here; only Accept reports, and only when both a listener and a
     * clicked barcode exist, while the popup hides in every case, including Accept with nothing
     * selected.
     */
    public void onCommand(int commandId, Object extraData) {

        if (commandId == BUTTON_ACCEPT) {

            if (listener!=null)
                if (currntBarCodeData!=null)
                    listener.onScaleBarcodeSelected(this, currntBarCodeData);
        }

        this.hide();
    }

    @Override
    public void onCellClick (Object sender, int row, Object dataBoundItem) {
        // Clicks whose bound item is not ScaleBarcodeData leave the stored choice unchanged.
        if (dataBoundItem instanceof ScaleBarcodeData) {
            this.currntBarCodeData = (ScaleBarcodeData)dataBoundItem;
       }
    }

}
