package icg.android.productEditor;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.colorSelector.ColorSelectorPopup;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.productEditor.FamilyList.DragDropFamilyList;
import icg.android.productEditor.controls.ProductEditorFrame;
import icg.android.productEditor.controls.ProductEditorSummary;
import icg.android.productEditor.newGrid.FamilyProductGrid;
import icg.android.controls.LayoutHelper;
import icg.android.start.R;

/**
 * The product editor under its menu. The frame (the "Families" and "Products" titles, the
 * selection buttons, the price list and the tile size at its bottom) covers the working area; the
 * family list runs down its left under the first title and the product grid fills the space under
 * the second one. Landscape: the summary takes a column at the right. Portrait: the summary goes
 * under the frame, across the screen.
 */
public class LayoutHelperProductEditor extends LayoutHelper {

    private static final int SUMMARY_WIDTH = 330;
    private static final int FAMILY_LIST_LEFT = 5;
    private static final int FAMILY_LIST_WIDTH = 225;
    private static final int GRID_LEFT = 235;
    /** The top of the selection buttons in the frame, in reference units (ProductEditorFrame). */
    private static final int BUTTONS_TOP_LANDSCAPE = 610;
    private static final int BUTTONS_TOP_PORTRAIT = 760;
    private static final int BUTTONS_HEIGHT_PORTRAIT = 80;

    private final Activity activity;

    public LayoutHelperProductEditor(Activity activity) {
        this.activity = activity;
    }

    private int getTop() {
        return getMenuHeight();
    }

    /** The height of the area the frame covers, from the menu down. */
    private int getFrameHeight() {
        if (ScreenHelper.isHorizontal)
            return ScreenHelper.screenHeight - getTop();
        return ScreenHelper.getScaled(BUTTONS_TOP_PORTRAIT + BUTTONS_HEIGHT_PORTRAIT);
    }

    private int getFrameWidth() {
        return ScreenHelper.isHorizontal ? ScreenHelper.screenWidth - ScreenHelper.getScaled(SUMMARY_WIDTH) : ScreenHelper.screenWidth;
    }

    /** The top of the list and the grid: under the titles of the frame. */
    private int getListsTop(ProductEditorFrame frame) {
        return getTop() + ScreenHelper.getScaled(frame != null ? frame.LABEL_HEIGHT + 6 : 55);
    }

    /** The bottom of the list and the grid: over the selection buttons of the frame. */
    private int getListsBottom() {
        return getTop() + ScreenHelper.getScaled((ScreenHelper.isHorizontal ? BUTTONS_TOP_LANDSCAPE : BUTTONS_TOP_PORTRAIT) - 10);
    }

    private static void place(View view, int left, int top, int width, int height) {
        if (view == null || !(view.getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMargins(left, top, 0, 0);
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /**
     * Landscape: a column at the right edge, under the menu (pinned with ALIGN_PARENT_RIGHT, which
     * the screen removes in portrait). Portrait: under the frame, across the screen.
     */
    public void setSummary(ProductEditorSummary summary) {
        if (summary == null || !(summary.getLayoutParams() instanceof RelativeLayout.LayoutParams))
            return;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) summary.getLayoutParams();
        if (ScreenHelper.isHorizontal) {
            int width = ScreenHelper.getScaled(SUMMARY_WIDTH);
            params.setMargins(0, getTop(), 0, 0);
            params.width = width;
            params.height = ScreenHelper.screenHeight - getTop();
        } else {
            int top = getTop() + getFrameHeight();
            params.setMargins(0, top, 0, 0);
            params.width = ScreenHelper.screenWidth;
            params.height = ScreenHelper.screenHeight - top;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        summary.setLayoutParams(params);
        summary.setSize(params.width, params.height);
    }

    public void setDragDropFamilyListBounds(DragDropFamilyList familyList) {
        if (familyList == null)
            return;
        int top = getListsTop(null);
        familyList.setMargins(ScreenHelper.getScaled(FAMILY_LIST_LEFT), top);
        familyList.setSize(ScreenHelper.getScaled(FAMILY_LIST_WIDTH), getListsBottom() - top);
    }

    /**
     * Builds the frame's controls and places it over the working area; the product grid of the
     * screen is placed under the frame's "Products" title.
     */
    public void setMultiSelectionToolBar(ProductEditorFrame frame) {
        if (frame == null)
            return;
        frame.initializeLayout();
        // the "Families" (111) and "Products" (1) titles are as wide as the list and the grid under them
        int gridWidth = getFrameWidth() - ScreenHelper.getScaled(GRID_LEFT + 15);
        ((TextView) frame.getViewById(111)).setWidth(ScreenHelper.getScaled(FAMILY_LIST_WIDTH));
        ((TextView) frame.getViewById(1)).setWidth(gridWidth);
        frame.setMargins(0, getTop());
        frame.setSize(getFrameWidth(), getFrameHeight());

        View grid = activity.findViewById(R.id.grid);
        if (grid instanceof FamilyProductGrid) {
            int left = ScreenHelper.getScaled(GRID_LEFT);
            int top = getListsTop(frame);
            place(grid, left, top, gridWidth, getListsBottom() - top);
        }
    }

    public void setColorSelectorPopup(ColorSelectorPopup colorSelector) {
        if (colorSelector != null)
            colorSelector.centerInScreen();
    }

    public void setFamilySelectorPopup(FamilySelectorPopup familySelector) {
        centerPopup(familySelector);
    }

    public void setAllergensPopup(AllergensSelectorPopup allergensPopup) {
        centerPopup(allergensPopup);
    }
}
