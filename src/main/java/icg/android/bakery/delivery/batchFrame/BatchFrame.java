/*
 * Full-screen view for the batch step. It holds a dark toolbar with back, print and create
 * buttons, a title, a grid of batch input records on a white panel, and an options popup for
 * picking a batch. Toolbar commands go to the listener by id. A click on the batch cell of a
 * level-1 record that uses batches fills the popup with that product's batches and keeps the
 * record in recordChoosingBatch until an option is picked, which reaches the listener as
 * onBatchSelected. setLayout resizes the frame only when it already has params, but always places
 * the children.
 */
package icg.android.bakery.delivery.batchFrame;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.CustomBackground;
import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.template.MainToolbarButtonTemplate;
import icg.android.bakery.delivery.batchFrame.model.BatchDatasource;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.production.BatchInputRecord;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Second step of the delivery screen: the products to deliver with the batches given to each
 * order line. A tap on the batch of a line lists the batches of the product with free stock; the
 * bar has back, print and create delivery notes.
 */
public class BatchFrame extends RelativeLayout implements CommandListener, GridViewerListener, OnOptionsPopupListener {

    /**
     * Set on the three toolbar buttons and passed unchanged from onCommand to the listener.
     */
    public static final int COMMAND_BACK = 1;
    public static final int COMMAND_PRINT = 2;
    public static final int COMMAND_CREATE_NOTES = 3;

    /**
     * Up to two decimals with no trailing zeros: 12.5 shows as 12.5 and 3.0 as 3.
     */
    private final DecimalFormat df = new DecimalFormat("0.##");
    private final RelativeLayout menu;
    private final CustomLabelView titleLabel;
    private final CustomButton backButton, printButton, createButton;
    private final CustomBackground gridBackground;
    private final BatchGrid grid;
    private final OptionsPopup batchPopup;
    private BatchFrameListener listener;
    private BatchDatasource batchDatasource;
    /**
     * The record whose batch cell opened the popup; cleared after each selection.
     */
    private BatchInputRecord recordChoosingBatch;

    public BatchFrame(Context context) {
        super(context);
        setBackgroundColor(0xffdfdfdf);
        MainToolbarButtonTemplate template = new MainToolbarButtonTemplate();

        menu = new RelativeLayout(context);
        menu.setBackgroundColor(0xff323232);
        addView(menu);

        backButton = newButton(context, template, COMMAND_BACK, R.drawable.img_exit_white, MsgCloud.getMessage("Back"));
        printButton = newButton(context, template, COMMAND_PRINT, R.drawable.img_printer_white2, MsgCloud.getMessage("Print"));
        createButton = newButton(context, template, COMMAND_CREATE_NOTES, R.drawable.img_delivery_man_white, MsgCloud.getMessage("ToDeliver"));

        titleLabel = new CustomLabelView(context);
        titleLabel.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace()).setTextAlignment(Alignment.LEFT).setTextSize(ScreenHelper.scale(22)).setTextColor(Color.BLACK);
        titleLabel.setCaption(MsgCloud.getMessage("Batches"));
        addView(titleLabel);

        gridBackground = new CustomBackground(context).setBackColor(Color.WHITE).setBorderColor(Color.WHITE);
        addView(gridBackground);

        grid = new BatchGrid(context);
        grid.setListener(this);
        addView(grid);

        // Added last so the popup draws above the grid and the toolbar.
        batchPopup = new OptionsPopup(context, null);
        batchPopup.setTitle(MsgCloud.getMessage("Batch"));
        batchPopup.setOnOptionsPopupListener(this);
        addView(batchPopup);
        batchPopup.hide();
    }

    /**
     * Buttons share one template, report to this frame's onCommand with their id, and are added to
     * the frame itself, drawing over the menu bar added earlier.
     */
    private CustomButton newButton(Context context, MainToolbarButtonTemplate template, int commandId, int imageId, String text) {
        CustomButton button = new CustomButton(context);
        button.setTemplate(template);
        button.setImage(ImageLibrary.INSTANCE.getImage(context, imageId));
        button.setImageWidth(ScreenHelper.scale(20));
        button.setCommandId(commandId);
        button.setText(text);
        button.setListener(this);
        addView(button);
        return button;
    }

    public void setListener(BatchFrameListener listener) {
        this.listener = listener;
    }

    public void setLayout(int width, int height) {
        LayoutParams params = (LayoutParams) getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }

        // Row 0 is the 60-unit toolbar, row 1 the 60-unit title, row 2 takes the remaining height;
        // the single column fills the width.
        CustomTable table = new CustomTable();
        table.addFillColumn(0, 0);
        table.addRow(ScreenHelper.scale(60), 0, 0).addRow(ScreenHelper.scale(60), 0, 0).addFillRow(0, 0);
        table.calculateLayout(width, height);

        LayoutParams menuParams = new LayoutParams(width, ScreenHelper.scale(60));
        menu.setLayoutParams(menuParams);

        int buttonWidth = ScreenHelper.scale(190);
        int margin = ScreenHelper.scale(10);
        int top = ScreenHelper.scale(7);
        int buttonHeight = ScreenHelper.scale(46);
        backButton.setLayout(margin, top, buttonWidth, buttonHeight);
        // Create sits at the right edge and print one button plus margin to its left: width 1280,
        // margin 10 and button 190 put create at 1080 and print at 880.
        createButton.setLayout(width - margin - buttonWidth, top, buttonWidth, buttonHeight);
        printButton.setLayout(width - (margin + buttonWidth) * 2, top, buttonWidth, buttonHeight);

        titleLabel.setLayout(table.getCellBounds(0, 1, 1, 1, ScreenHelper.scale(20), ScreenHelper.scale(10), ScreenHelper.scale(20), 0));
        gridBackground.setLayout(table.getCellBounds(0, 2, 1, 1, ScreenHelper.scale(10), 0, ScreenHelper.scale(10), ScreenHelper.scale(10)));
        // The grid sits 10 units further in than the white panel on every side, so the panel shows
        // as a border round it.
        grid.setLayout(table.getCellBounds(0, 2, 1, 1, ScreenHelper.scale(20), ScreenHelper.scale(10), ScreenHelper.scale(20), ScreenHelper.scale(20)));
        batchPopup.centerInScreen();
    }

    public void setDatasource(BatchDatasource batchDatasource) {
        this.batchDatasource = batchDatasource;
        refresh();
    }

    public void refresh() {
        // A null datasource clears the grid.
        grid.setDatasource(batchDatasource == null ? null : batchDatasource.batchList);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // An open popup is closed first so it is not showing when the frame comes back.
        batchPopup.hide();
        setVisibility(GONE);
    }

    @Override
    public void onCommand(int commandId, Object data) {
        if (listener != null)
            listener.onBatchFrameCommand(commandId);
    }

    @Override
    public void onCellClick(Object sender, int columnId, Object dataBoundItem) {
        // Ignores clicks whose row item is not a BatchInputRecord and any click before a
        // datasource is set.
        if (!(dataBoundItem instanceof BatchInputRecord) || batchDatasource == null)
            return;
        BatchInputRecord record = (BatchInputRecord) dataBoundItem;
        // Only level-1 records that use batches open the popup, and only from the batch column.
        if (record.level != 1 || !record.useBatches || columnId != BatchGridColumn.BATCH)
            return;

        List<ProductBatch> batches = batchDatasource.getBatchesOfProduct(record.productSizeId);
        batchPopup.clearOptions();
        for (ProductBatch batch : batches) {
            // Shown stock is current minus locked: 10 current and 2.5 locked appears as 7.5.
            double available = batch.currentStock - batch.lockedStock;
            String text = batch.getName() + "   (" + df.format(available) + ")";
            // The batch travels as the option value, so onOptionSelected gets it back without a
            // lookup.
            batchPopup.addOption(batch.batchId, text, batch);
        }
        recordChoosingBatch = record;
        batchPopup.show();
    }

    @Override
    public void onOptionSelected(OptionsPopup popup, int optionId, String optionName, Object value) {
        if (recordChoosingBatch != null && value instanceof ProductBatch && listener != null)
            listener.onBatchSelected(recordChoosingBatch, (ProductBatch) value);
        // Cleared whether or not a batch was passed on, so the next pick needs a new cell click.
        recordChoosingBatch = null;
    }
}
