/*
 * Runs the main RFID inventory screen: a header with play, stop and menu buttons, warehouse and
 * read-power labels, a list of inventory lines, and a read-progress panel. The play and stop
 * buttons call the activity's start and stop and swap their enabled states so only one is usable
 * at a time; the menu button also stops reading before leaving. Selecting lines shows a corner
 * popup menu whose actions adjust stock, show product info or cancel, and each of them clears the
 * selection. setActivity must be called before any click or menu action.
 */
package icg.android.rfidInventory.frame_inventory;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.rfidInventory.RFIDInventoryActivity;
import icg.android.rfidInventory.inventoryListView.InventoryListView;
import icg.android.rfidInventory.viewer.InventoryViewerListener;
import icg.android.rfidPurchaseReception.ReadProgressPanel;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.inventory.InventoryLine;

import java.util.List;

public class InventoryFrame extends RelativeLayoutForm implements InventoryViewerListener, OnMenuSelectedListener {
    /**
     * Label ids used by showReadPower and setWarehouse to update their text.
     */
    private final int LABEL_POWER = 90;
    private final int LABEL_WAREHOUSE = 91;
    public final int BUTTON_PLAY = 101;
    public final int BUTTON_PAUSE = 102;
    private final int BUTTON_MENU = 103;
    private RFIDInventoryActivity activity;
    public final InventoryListView viewer;
    private final InventoryLinesPopup linesPopup;
    public ReadProgressPanel progressPanel;

    public InventoryFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        addLabel(1, 20, 30, MsgCloud.getMessage("Inventory").toUpperCase(), 500, FontType.BEBAS, 64, 0xff70a965);

        addCustomButton(BUTTON_PLAY, 415, 20, 85, 85,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_play),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_play_select));

        addCustomButton(BUTTON_PAUSE, 510, 20, 85, 85,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_stop),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_stop_select));
        // Reading is not running at start, so only play is enabled.
        setControlEnabled(BUTTON_PAUSE, false);

        addCustomButton(BUTTON_MENU, 610, 20, 85, 85,
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_menu),
                ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_menu_select));

        addLabel(LABEL_WAREHOUSE, 20, 85, "", 740, FontType.SEGOE, 40, 0xff000000);
        addLabel(LABEL_POWER, 20, 140, "", 740, FontType.SEGOE, 40, 0xff000000);

        addLine(0, 20, 195, (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - 20, 195, 0xff70a965, false, 3);

        // The viewer starts at y 220 below the header, so its height is the screen height minus
        // 230 scaled units.
        int viewerHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(230);
        viewer = new InventoryListView(context);
        addCustomView(777, 20, 220, viewer);
        viewer.setSize(ScreenHelper.screenWidth, viewerHeight);
        viewer.setListener(this);

        linesPopup = new InventoryLinesPopup(context, attrs);
        linesPopup.setOptions();
        int right = ScreenHelper.getScaled(50);
        int bottom = ScreenHelper.getScaled(90);
        int width = ScreenHelper.getScaled(560);
        int height = ScreenHelper.getScaled(430);

        // Anchors the popup at the bottom-right corner: x is screenWidth minus its width (560)
        // minus a 50 margin, and y is screenHeight minus its height (430) minus a 90 margin, all
        // scaled.
        addCustomViewScaled(0, ScreenHelper.screenWidth - width - right, ScreenHelper.screenHeight - height - bottom, linesPopup);
        linesPopup.setSize(width, height);
        linesPopup.setOnMenuSelectedListener(this);

        progressPanel = new ReadProgressPanel(context);
        addView(progressPanel);
        progressPanel.setSize(ScreenHelper.scale(220), ScreenHelper.scale(120));
    }

    public void setActivity(RFIDInventoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void buttonClick(int buttonId) {
        switch (buttonId) {
            case BUTTON_PLAY:
                activity.startInventory();
                setControlEnabled(BUTTON_PAUSE, true);
                setControlEnabled(BUTTON_PLAY, false);
                break;
            case BUTTON_PAUSE:
                activity.stopInventory();
                setControlEnabled(BUTTON_PAUSE, false);
                setControlEnabled(BUTTON_PLAY, true);
                break;
            case BUTTON_MENU:
                // Reading stops and the buttons go back to their stopped state before the menu
                // opens, so they are consistent when the user returns.
                activity.stopInventory();
                setControlEnabled(BUTTON_PAUSE, false);
                setControlEnabled(BUTTON_PLAY, true);
                activity.showMenuFrame();
                break;
        }
    }

    public void showReadPower(final int dbm) {
        // runOnUiThread lets this be called from a non-UI thread. The value is shown with a " db"
        // suffix.
        activity.runOnUiThread(() -> setLabelValue(LABEL_POWER, MsgCloud.getMessage("Power") + " : " + String.valueOf(dbm) + " db"));
    }

    public void setWarehouse(String warehouse) {
        setLabelValue(LABEL_WAREHOUSE, MsgCloud.getMessage("Warehouse") + ": " + warehouse);
    }

    public void updateReadCount(int count) {
        progressPanel.setValue(count);
    }

    @Override
    public void onLineSelectionChanged(Object sender, List<InventoryLine> selectedLines) {
        // The popup's visibility follows whether any line is selected.
        if (selectedLines.isEmpty())
            linesPopup.hide();
        else
            linesPopup.show();
    }

    public InventoryLine getSelectedInventoryLine() {
        return viewer.getFirstSelectedLine();
    }

    public void clearSelection() {
        viewer.clearSelection();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case InventoryLinesPopup.ADJUST_STOCK:
                // adjustStock receives every selected line, not just the first one.
                activity.inventoryBuilder.adjustStock(viewer.getSelectedLines());
                viewer.clearSelection();
                break;
            case InventoryLinesPopup.SHOW_PRODUCT_INFO:
                activity.showProductInfoFrame();
                viewer.clearSelection();
                break;
            // -1 is the id of the Cancel item added in InventoryLinesPopup.setOptions.
            case -1: // cancel item
                viewer.clearSelection();
                break;
        }
    }
}
