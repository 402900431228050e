/*
 * A full-screen dialog whose panel holds a grid of allergen tiles in place of the message.
 * setDataSource hands in AllergenItem objects, and the grid flips their isSelected flags directly
 * as the customer taps. appliedSelection is a snapshot of those flags by index, taken on
 * setDataSource, on opening, on Apply and on clearFilter; Cancel copies it back. Apply turns every
 * switched-off tile into a ProductAllergen, sets isFilterActive, hides the dialog and then calls
 * the listener. The base button handling is overridden, so no OnKioskCustomDialogListener action
 * is sent.
 */
package icg.android.kioskApp.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.allergen.ProductAllergen;

import java.util.ArrayList;
import java.util.List;

/**
 * The allergen filter of the kiosk: each allergen is a tile the customer switches off to hide the
 * products that contain it. Apply hands the switched-off allergens to the listener; the filter is
 * active while any allergen is off.
 */
public class KioskAllergensFilterDialog extends KioskCustomDialog {

    /** One tile: the allergen, its icon and whether its products are shown. */
    public static class AllergenItem {
        /**
         * True keeps products with this allergen visible; false marks the allergen to avoid.
         */
        public Allergen allergen;
        public Bitmap image;
        public boolean isSelected = true;
    }

    /**
     * These ids are only passed to setButtons; onButtonClick here tells the buttons apart by the
     * sender.
     */
    private static final int CANCEL_ACTION = 101;
    private static final int APPLY_ACTION = 100;

    private KioskAllergensFilterDialogListener listener;
    private List<AllergenItem> dataSource = new ArrayList<>();
    /** What was chosen last applied, to restore it when the customer cancels. */
    private final List<Boolean> appliedSelection = new ArrayList<>();
    /**
     * True after an Apply with at least one allergen off; Cancel leaves it as it was, and
     * clearFilter resets it.
     */
    public boolean isFilterActive = false;

    private final AllergenGrid grid;

    public KioskAllergensFilterDialog(Context context) {
        super(context);
        grid = new AllergenGrid();
        int margin = ScreenHelper.getScaled(30);
        // The grid fills the panel minus 30 scaled on each side, and 190 scaled of height is left
        // for the title above and the buttons below.
        grid.setSize(panelWidth - 2 * margin, getPanelHeight() - ScreenHelper.getScaled(190));
        addItem(panelLeft + margin, panelTop + ScreenHelper.getScaled(90), grid);
        // Hidden because the grid takes the message's place.
        messageLabel.setVisible(false);
        refreshLanguage();
    }

    public void setListener(KioskAllergensFilterDialogListener listener) {
        this.listener = listener;
    }

    public void setDataSource(List<AllergenItem> items) {
        // The customer's choice is kept when the list is rebuilt (a language change).
        if (!dataSource.isEmpty()) {
            for (AllergenItem item : items) {
                for (AllergenItem old : dataSource) {
                    // Matching is by identity, so a choice carries over only when the new item
                    // holds the same Allergen instance.
                    if (old.allergen == item.allergen)
                        item.isSelected = old.isSelected;
                }
            }
        }
        this.dataSource = items != null ? items : new ArrayList<>();
        // Taking the snapshot here makes a later Cancel return to this state.
        saveSelection();
        invalidate();
    }

    @Override
    public void refreshLanguage() {
        setTitle(MsgCloud.getMessage("Allergens"));
        setButtons(CANCEL_ACTION, MsgCloud.getMessage("Cancel"), APPLY_ACTION, MsgCloud.getMessage("Apply"));
        super.refreshLanguage();
    }

    public void showAllergensPopup() {
        // Taking the snapshot on opening means Cancel undoes only the taps made in this session.
        saveSelection();
        showDialog();
    }

    /** Every allergen shown again, without telling the listener. */
    public void clearFilter() {
        for (AllergenItem item : dataSource)
            item.isSelected = true;
        isFilterActive = false;
        saveSelection();
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        // The right button is Apply and the left one Cancel, as set in refreshLanguage.
        if (sender == rightButton) {
            List<ProductAllergen> allergensToAvoid = new ArrayList<>();
            for (AllergenItem item : dataSource) {
                if (!item.isSelected) {
                    ProductAllergen productAllergen = new ProductAllergen();
                    productAllergen.allergen = item.allergen;
                    // Each ProductAllergen names one allergen to avoid; with every tile on, the
                    // listener gets an empty list.
                    productAllergen.isSelected = true;
                    allergensToAvoid.add(productAllergen);
                }
            }
            isFilterActive = !allergensToAvoid.isEmpty();
            // The snapshot is taken and the dialog hidden before the listener runs.
            saveSelection();
            hideDialog();
            if (listener != null)
                listener.onAllergensFilterApplied(allergensToAvoid);
        } else if (sender == leftButton) {
            // Restores by index, bounded by both sizes, so a list that changed length is only
            // partly restored.
            for (int i = 0; i < dataSource.size() && i < appliedSelection.size(); i++)
                dataSource.get(i).isSelected = appliedSelection.get(i);
            hideDialog();
        }
    }

    private void saveSelection() {
        appliedSelection.clear();
        for (AllergenItem item : dataSource)
            appliedSelection.add(item.isSelected);
    }

    @Override
    protected int getPanelHeight() {
        return ScreenHelper.getScaled(900);
    }

    /** The tiles, four a row; a tap switches one. */
    private class AllergenGrid extends SceneControl {
        private static final int COLUMNS = 4;
        private final SceneTemplate template = new SceneTemplate();
        private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(16), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);

        private int cellWidth() {
            // Integer division; the few leftover pixels on the right belong to no column.
            return getWidth() / COLUMNS;
        }

        private int cellHeight() {
            // Rows are rounded up: 14 allergens give 4 rows, and each cell is the smaller of 150
            // scaled and the height divided by 4. With no allergens rows is 1, which avoids
            // dividing by zero.
            int rows = Math.max(1, (dataSource.size() + COLUMNS - 1) / COLUMNS);
            return Math.min(ScreenHelper.getScaled(150), getHeight() / rows);
        }

        @Override
        protected void draw(Canvas canvas) {
            int cellWidth = cellWidth(), cellHeight = cellHeight();
            int margin = ScreenHelper.getScaled(6);
            for (int i = 0; i < dataSource.size(); i++) {
                AllergenItem item = dataSource.get(i);
                // Tile i sits in column i % 4 and row i / 4; for example, i = 5 is column 1, row
                // 1.
                int left = getLeft() + (i % COLUMNS) * cellWidth;
                int top = getTop() + (i / COLUMNS) * cellHeight;
                // A selected tile is drawn green and white, a switched-off one in greys.
                template.drawRoundRect(canvas, left + margin, top + margin, left + cellWidth - margin, top + cellHeight - margin,
                        item.isSelected ? 0xFF7FA047 : 0xFFCCCCCC, item.isSelected ? 0xFFFFFFFF : 0xFFEEEEEE, ScreenHelper.getScaled(8));
                // The icon is half the cell height, centred; a switched-off tile draws it at alpha
                // 80 of 255, so it looks faded.
                int imageSize = cellHeight / 2;
                if (item.image != null)
                    template.drawScaledImage(canvas, left + (cellWidth - imageSize) / 2, top + margin * 2, imageSize, imageSize, item.image, item.isSelected ? 255 : 80);
                // The name fills the space left below the icon.
                template.drawText(canvas, item.allergen.getName(), left + margin, top + margin * 2 + imageSize + margin, cellWidth - 2 * margin, cellHeight - imageSize - margin * 4, font);
            }
        }

        @Override
        protected void touchUp(int x, int y) {
            // The touched state is read before the base handler runs; a tap counts only if the
            // grid was touched and the finger lifts inside its bounds.
            boolean wasTouched = isTouched();
            super.touchUp(x, y);
            if (!wasTouched || !getBounds().contains(x, y))
                return;
            // Example: cells 200 wide with the grid at left 30, x = 450 gives column 2; the index
            // is row × 4 + column.
            int column = (x - getLeft()) / cellWidth();
            int row = (y - getTop()) / cellHeight();
            int index = row * COLUMNS + column;
            // A lift in the leftover right-edge pixels gives column 4 and is ignored, and so is a
            // tap on an empty cell of the last row.
            if (column < COLUMNS && index >= 0 && index < dataSource.size()) {
                // Only the item's flag changes; nothing is reported until Apply.
                dataSource.get(index).isSelected = !dataSource.get(index).isSelected;
                invalidate();
            }
        }
    }
}
