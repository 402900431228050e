/*
 * Shows a popup where the user picks a label design from a grid, sees a preview, sets a copy count
 * and prints labels for one production entry. The caller fills it through setProduct,
 * setLabelsDatasource, setLabelProductData, setLabelCopies, setLabelDesign and
 * setLabelDataProvider. The product ids, batch, chosen design id and copy count are kept in fields
 * between calls. User actions come in through onCommand and onCellClick and go out to the listener
 * as numeric ids: 70 with a clicked design, 71 for other count-box input, 72 with a LabelPrintJob
 * and 73 on cancel. setLabelProductData searches the list stored by setLabelsDatasource, so the
 * list must be set first.
 */
package icg.android.bakery.production.printLabelPopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomImageButton;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomNumericTextBox;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.gridViewer.GridViewerSelectionType;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.bakery.labelDesign.designListFrame.LabelListGrid;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignView;
import icg.android.bakery.labelDesign.model.LabelDataProvider;
import icg.android.bakery.production.model.LabelPrintJob;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.production.Production;

import java.text.DecimalFormat;
import java.util.List;

public class PrintLabelPopup extends RelativeLayoutFrame implements CommandListener, GridViewerListener {

    private CommandListener listener;
    /**
     * Internal command ids for the popup's own controls; both the close icon and the Cancel button
     * use BUTTON_CANCEL, so they act the same way.
     */
    private final int BUTTON_PRINT = 103;
    private final int BUTTON_CANCEL = 104;
    private final int EDIT_LABEL_COUNT = 106;
    /**
     * Prints units with at most four decimals and no trailing zeros, so 2.50 shows as "2.5" and
     * 3.0 as "3".
     */
    private final DecimalFormat df = new DecimalFormat("#.####");

    private List<LabelDesign> labelDesignList;
    /**
     * Stays 0 until a design is set or clicked, and a print job built before then carries 0.
     */
    private int labelDesignId;
    private int productId, productSizeId;
    private String batch;
    /**
     * Kept at 1 or more: setProduct resets it to 1, setLabelCopies ignores values below 1 and a
     * decrement is clamped to 1.
     */
    private int copies = 1;

    //views
    private final CustomBackground background;
    private final CustomLabelView titleLabel;
    private final CustomImageButton closeButton;
    private final CustomLabelView productNameLabel;
    private final CustomLine separatorLine;
    private final LabelListGrid labelListGrid;
    private final CustomBackground labelBackground; //behind the label design view
    private final LabelDesignView labelDesignView;
    private final CustomLabelView countLabel;
    private final CustomNumericTextBox countEdit;
    private final CustomTextButton printButton;
    private final CustomTextButton cancelButton;

    public PrintLabelPopup(Context context) {
        super(context);
        // A clickable view consumes its touch events, so taps on the popup do not fall through to
        // the views behind it.
        setClickable(true);

        background = addCustomBackground(0xFFF0F0F0, 0xFFF0F0F0).setBorderRadius(ScreenHelper.scale(10));

        titleLabel = addCustomLabelView()
                .setTextSize(ScreenHelper.scale(24))
                .setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("PrintLabels"));

        closeButton = addCustomImageButton()
                .setImage(ImageLibrary.INSTANCE.getImage(context, R.drawable.black_cancel))
                .setPadding(ScreenHelper.scale(9))
                .setCommandId(BUTTON_CANCEL)
                .setListener(this);

        productNameLabel = addCustomLabelView()
                .setTextSize(ScreenHelper.scale(20))
                .setTextAlignment(Alignment.LEFT)
                .setCaption("")
                .setBold(true);

        separatorLine = addCustomLine().setLineType(CustomLine.LineType.HORIZONTAL).setVAlignment(VAlignment.CENTER);

        labelListGrid = new LabelListGrid(context);
        addCustomView(labelListGrid);
        labelListGrid.setSelectionType(GridViewerSelectionType.SINGLE);
        labelListGrid.setListener(this);

        // Added before labelDesignView and given the same bounds in setLayout, so it sits behind
        // the preview as a white, bordered card.
        labelBackground = addCustomBackground(0xFFFFFFFF, 0xFF666666).setBorderRadius(ScreenHelper.scale(7));

        labelDesignView = new LabelDesignView(getContext());
        addCustomView(labelDesignView);
        labelDesignView.setDesignMode(false).setOutColor(0xFFF0F0F0);

        countLabel = addCustomLabelView().setTextSize(ScreenHelper.scale(18))
                .setTextAlignment(Alignment.LEFT)
                .setCaption(MsgCloud.getMessage("LabelCount"));
        // The numeric box reports through onCommand with EDIT_LABEL_COUNT, sending -1 or 1 for
        // decrement and increment.
        countEdit = addCustomNumericTextBox();
        countEdit.setCommandId(EDIT_LABEL_COUNT);
        countEdit.setListener(this);

        printButton = addCustomTextButton().setText(MsgCloud.getMessage("Print"))
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFF6B853D)
                .setTextColor(Color.WHITE)
                .setCommandId(BUTTON_PRINT)
                .setListener(this);

        cancelButton = addCustomTextButton().setText(MsgCloud.getMessage("Cancel"))
                .setPressedBackColor(0xFF35522A)
                .setBackColor(0xFFDDDDDD)
                .setTextColor(Color.BLACK)
                .setCommandId(BUTTON_CANCEL)
                .setListener(this);

        // Starts hidden; the cancel path calls hide() again.
        this.setVisibility(View.INVISIBLE);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void centerInScreen(int width, int height) {
        // Worked example: on a 1280 by 800 screen, an 800 by 600 popup gets left 240 and top 100.
        int left = ScreenHelper.screenWidth / 2 - width / 2;
        int top = ScreenHelper.screenHeight / 2 - height / 2;
        setLayout(new Rect (left, top, left + width, top + height));
    }

    @Override
    public void setLayout(Rect rect){
        // Three separate tables are each computed over the full popup rectangle and overlaid: one
        // for the header, one for the list, preview and count, and one for the buttons.
        super.setLayout(rect);

        //----------------------
        //labels and buttons
        //----------------------
        CustomTable ct = new CustomTable()
                .addFillColumn()
                .addColumn(ScreenHelper.scale(45))
                .addRow(ScreenHelper.scale(45)) //title
                .addRow(ScreenHelper.scale(28)) //product name
                .addRow(ScreenHelper.scale(15)) //margin
                .addFillRow(0, 0) //empty row
                .calculateLayout(rect.width(), rect.height());

        // Spans both columns and all four rows, so the rounded background fills the whole popup.
        background.setLayout(ct.getCellBounds(0, 0 , 2, 4));
        titleLabel.setLayout(ct.getCellBounds(0, 0,1, 1, ScreenHelper.scale(20), ScreenHelper.scale(20), 0, 0));
        closeButton.setLayout(ct.getCellBounds(1, 0,1, 1, 0, ScreenHelper.scale(5), ScreenHelper.scale(10), 0));
        productNameLabel.setLayout(ct.getCellBounds(0, 1,1, 1, ScreenHelper.scale(20), 0, 0, 0));
        separatorLine.setLayout(ct.getCellBounds(0, 2,2, 1, ScreenHelper.scale(20), 0, ScreenHelper.scale(20), 0));

        //list and label
        ct = new CustomTable()
                .addPercentageColumn(50, 0, 0) //label list
                .addPercentageColumn(50, 0, 0) //label preview
                .addRow(ScreenHelper.scale(100))
                .addRow(ScreenHelper.scale(260))
                .addRow(ScreenHelper.scale(10))
                .addRow(ScreenHelper.scale(35)) //count label
                .addRow(ScreenHelper.scale(40)) //count edit
                .calculateLayout(rect.width(), rect.height());

        // The grid takes the left half and the preview the right half, both in the 260-high second
        // row; the 100-high first row only pushes them below the header.
        labelListGrid.setLayout(ct.getCellBounds(0, 1,1, 1, ScreenHelper.scale(20), 0, ScreenHelper.scale(20), 0));
        labelBackground.setLayout(ct.getCellBounds(1, 1,1, 1, ScreenHelper.scale(10), 0, ScreenHelper.scale(20), 0));
        labelDesignView.setLayout(ct.getCellBounds(1, 1,1, 1, ScreenHelper.scale(10), 0, ScreenHelper.scale(20), 0));
        countLabel.setLayout(ct.getCellBounds(0, 3,1, 1, ScreenHelper.scale(20), 0, 0, 0));
        // The large right margin keeps the count box narrower than the left column.
        countEdit.setLayout(ct.getCellBounds(0, 4,1, 1, ScreenHelper.scale(20), 0, ScreenHelper.scale(110), 0));

        //buttons
        ct = new CustomTable()
                .addPercentageColumn(25, 0, 0)
                .addPercentageColumn(25, 0, 0)
                .addPercentageColumn(25, 0, 0)
                .addPercentageColumn(25, 0, 0)
                .addFillRow(0, 0)
                .addRow(ScreenHelper.scale(65), 0, ScreenHelper.scale(20))
                .calculateLayout(rect.width(), rect.height());

        // Of four quarter-width columns, only the middle two hold buttons, which centres the pair
        // in the bottom row.
        printButton.setLayout(ct.getCellBounds(1, 1,1, 1, 0, 0, ScreenHelper.scale(10), 0));
        cancelButton.setLayout(ct.getCellBounds(2, 1,1, 1, ScreenHelper.scale(10), 0, 0, 0));
    }

    //init the product fields
    public void setProduct(Production production){
        //set the product name label with product information
        productId = production.productId;
        productSizeId = production.productSizeId;
        batch = production.batchName;
        // Example: units 2.5, measure "kg", name "Bread" gives "2.5 kg   Bread", with three spaces
        // before the name.
        String productInfo = df.format(production.units) + " " + production.getMeasure() + "   " + production.getProductName();
        productNameLabel.setCaption(productInfo);

        // The copy count is reset for every new product, so a count from the previous product is
        // not carried over.
        copies = 1;
        countEdit.setText("1");
    }

    public void setLabelsDatasource(LabelDesignList labelList){
        // A null wrapper or null inner list is ignored, so the previous list and grid contents
        // stay in place.
        if (labelList != null && labelList.list != null) {
            labelDesignList = labelList.list;
            labelListGrid.setDatasource(labelDesignList);
        }
    }

    public void setLabelProductData(LabelProductData labelProductData){
        if (labelProductData != null) {
            // A design id of 0 is treated as "no design assigned", and nothing is selected.
            if (labelProductData.product != null && labelProductData.product.labelDesignId != 0) {
                LabelDesign labelDesignSelected = getLabelDesignInList(labelProductData.product.labelDesignId);
                // If the product's design is not in the current list, neither the grid selection
                // nor labelDesignId changes.
                if (labelDesignSelected != null) {
                    labelDesignId = labelDesignSelected.labelDesignId;
                    labelListGrid.select(labelDesignSelected);
                }
            }
        }
    }

    public void setLabelCopies(int copies){
        // Zero or negative counts are ignored, and the current count and text stay as they are.
        if (copies > 0) {
            this.copies = copies;
            countEdit.setText(String.valueOf(copies));
        }
    }

    private LabelDesign getLabelDesignInList(int labelDesignId){
        // Linear search that returns the first design with a matching id; labelDesignList must
        // already be set by setLabelsDatasource, or this loop fails on null.
        for (LabelDesign labelDesign : labelDesignList){
            if (labelDesign.labelDesignId == labelDesignId){
                return labelDesign;
            }
        }
        return null;
    }

    public void setLabelDesign(LabelDesign labelDesign){
        // Null is ignored; otherwise both the stored id used for printing and the preview switch
        // to this design.
        if (labelDesign != null) {
            labelDesignId = labelDesign.labelDesignId;
            labelDesignView.setLabelDesign(labelDesign);
        }
    }

    public void setLabelDataProvider(LabelDataProvider dataProvider){
        labelDesignView.setDataProvider(dataProvider);
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // Only Integer data is handled. -1 and 1 step the count, and any other integer is passed
        // to the listener as command 71 with no data.
        if (commandId == EDIT_LABEL_COUNT) {
            if (data instanceof Integer) {
                int value = (Integer) data;
                if (value == -1) {
                    copies--;
                    // Example: with copies at 1, a decrement gives 0, which is clamped back to 1,
                    // so the box keeps showing "1".
                    if (copies < 1)
                        copies = 1;
                    countEdit.setText(String.valueOf(copies));
                }
                else if (value == 1) {
                    // There is no upper limit on increments.
                    copies++;
                    countEdit.setText(String.valueOf(copies));
                }
                else
                    listener.onCommand(71, null);
            }
        }
        else if (commandId == BUTTON_PRINT){
            // The job copies the fields as they are when Print is pressed; the popup stays visible
            // and the listener decides what happens next.
            LabelPrintJob labelPrintJob = new LabelPrintJob();
            labelPrintJob.productId = productId;
            labelPrintJob.productSizeId = productSizeId;
            labelPrintJob.batch = batch;
            labelPrintJob.labelDesignId = labelDesignId;
            labelPrintJob.copies = copies;
            listener.onCommand(72, labelPrintJob);
        }
        else if (commandId == BUTTON_CANCEL){
            // The popup hides itself before the listener is told with 73.
            hide();
            listener.onCommand(73, null);
        }
    }

    @Override
    public void onCellClick(Object sender, int cellId, Object object) {
        // Only LabelDesign cells are handled. The id is recorded for printing, but the preview is
        // not changed here; it changes only through setLabelDesign.
        if (listener != null && object instanceof LabelDesign){
            LabelDesign labelDesign = (LabelDesign) object;
            labelDesignId = labelDesign.labelDesignId;
            listener.onCommand(70, labelDesign);
        }
    }
}
