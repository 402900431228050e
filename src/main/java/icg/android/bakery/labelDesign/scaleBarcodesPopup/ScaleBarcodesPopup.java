/*
 * Popup that lists scale barcodes in a single-selection grid and reports the chosen one. A grid
 * click stores the clicked ScaleBarcodeData. Accept passes that stored item to the
 * ScaleBarcodePopupListener. Every button (close, accept, cancel) hides the popup and clears the
 * stored item. The popup starts invisible; its owner fills it through setDatasource and makes it
 * visible.
 */
package icg.android.bakery.labelDesign.scaleBarcodesPopup;

import android.content.Context;
import android.graphics.Color;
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

    /**
     * Command ids given to the buttons; onCommand receives them back to tell which button was
     * pressed.
     */
    private final int BUTTON_CLOSE = 100;
    private final int BUTTON_ACCEPT = 103;
    private final int BUTTON_CANCEL = 104;

    private GridViewer barcodeListGrid;
    private ScaleBarcodePopupListener listener;

    /**
     * Last clicked barcode. It is null until a row is clicked and is reset after each command, so
     * Accept without a fresh click reports nothing.
     */
    private ScaleBarcodeData currntBarCodeData;

    public ScaleBarcodesPopup(Context context) {
        super(context);

        // A clickable view consumes the touches it receives, so taps on the popup's empty areas do
        // not reach the views behind it.
        this.setClickable(true);
        this.setBackground(0xFFF0F0F0, 0xFF333333, ScreenHelper.scale(10));

        //title of the section
        FormTable table = this.addTable()
                .setMargin(ScreenHelper.scale(10), ScreenHelper.scale(10))
                .setDefaultCellPadding(0)
                .setColumns(ScreenHelper.scale(420), ScreenHelper.scale(45))
                .setRows(ScreenHelper.scale(45), ScreenHelper.scale(15));

        // Positions use (column, row). The title takes the wide first column of row 0 and the
        // close button the narrow second one, while the separator line fills row 1 across both
        // columns.
        this.addLabelView(1)
                .setTextSize(ScreenHelper.scale(24))
                .setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("ScaleBarCode"))
                .setTablePosition(table, 0, 0);

        this.addImageButton(BUTTON_CLOSE)
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_cancel))
                .setPadding(ScreenHelper.scale(9))
                .setTablePosition(table, 1, 0)
                .setListener(this);

        this.addLine(3)
                .setLineType(CustomLine.LineType.HORIZONTAL)
                .setVAlignment(VAlignment.CENTER)
                .setTablePosition(table, 0, 1)
                .setColumnSpan(table, 2);

        //barcode grid
        table = this.addTable()
                .setMargin(ScreenHelper.scale(10), ScreenHelper.scale(80))
                .setDefaultCellPadding(5)
                .setColumns(ScreenHelper.scale(470))
                .setRows(ScreenHelper.scale(250));

        // Kept in a field so setDatasource can refill the same grid later.
        barcodeListGrid = new GridViewer(context);
        this.addGridViewer(7, barcodeListGrid)
                .setTemplate(new ScaleBarcodeTemplate())
                .setSelectionType(GridViewerSelectionType.SINGLE)
                .setTablePosition(table, 0, 0)
                .setListener(this);

        //buttons
        table = this.addTable()
                .setVerticalAlignment(VAlignment.BOTTOM)
                .setMargin(ScreenHelper.scale(20), 0, 0, ScreenHelper.scale(20))
                .setDefaultCellPadding(5)
                .setColumns(ScreenHelper.scale(95), ScreenHelper.scale(130), ScreenHelper.scale(130))
                .setRows(ScreenHelper.scale(55));

        // Accept goes in column 2 and Cancel in column 1 of the button table, leaving the first
        // column empty as a spacer.
        this.addTextButton(BUTTON_ACCEPT)
                .setText(MsgCloud.getMessage("Accept"))
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFF6B853D)
                .setTextColor(Color.WHITE)
                .setListener(this)
                .setTablePosition(table, 2, 0);

        this.addTextButton(BUTTON_CANCEL)
                .setText(MsgCloud.getMessage("Cancel"))
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFFDDDDDD)
                .setTextColor(Color.BLACK)
                .setListener(this)
                .setTablePosition(table, 1, 0);

        // Hidden until the owner makes it visible.
        this.setVisibility(View.INVISIBLE);
    }

    public void setListener(ScaleBarcodePopupListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the grid rows only.
     */
    public void setDatasource(List<ScaleBarcodeData> scaleBarcode) {
        // A barcode clicked before the refill stays stored until the next command.
        barcodeListGrid.setDatasource(scaleBarcode);
    }

    @Override
    public void onCommand(int command, Object sender) {
        // Only Accept has a case; close and cancel fall straight through to the shared hide below.
        // Accept notifies only when a listener is set and a row has been clicked.
        switch (command) {
            case BUTTON_ACCEPT:
                if (listener != null && currntBarCodeData != null) {
                    listener.onScaleBarcodeSelected(this, currntBarCodeData);
                }
        }
        // Runs for every command, after any notification, so the popup closes and the next opening
        // starts with no stored barcode.
        hide();
        currntBarCodeData = null;
    }

    @Override
    public void onCellClick(Object sender, int columnIndex, Object dataContext) {
        // The column index is ignored because the grid has one column. A click whose data is not a
        // ScaleBarcodeData leaves the previous choice in place.
        if (dataContext instanceof ScaleBarcodeData) {
            currntBarCodeData = (ScaleBarcodeData) dataContext;
        }
    }
}
