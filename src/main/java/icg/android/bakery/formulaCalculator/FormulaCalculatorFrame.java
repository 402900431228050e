/*
 * Builds the formula calculator panel: a toolbar, a grid header and a kits grid stacked top to
 * bottom inside a RelativeLayout. The children are created in the constructor, but configureLayout
 * sizes the panel, positions all three and initializes the toolbar, so the toolbar's inputs exist
 * only after that call. setProductInfo then writes the product name into the toolbar and hands the
 * components to the grid. Commands raised by the toolbar are relayed to a
 * FormulaCalculatorFrameListener.
 */
package icg.android.bakery.formulaCalculator;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.inputToolbar.InputToobarListener;
import icg.android.bakery.formulaCalculator.formulaToolbar.FormulaToolbar;
import icg.android.bakery.formulaCalculator.kitsGrid.KitsGrid;
import icg.android.bakery.formulaCalculator.kitsGrid.KitsGridHeader;
import icg.android.controls.ScreenHelper;
import icg.tpv.entities.product.ProductInfo;

//This view hold all GUI elements on the panel

public class FormulaCalculatorFrame extends RelativeLayout implements InputToobarListener {
    private Rect bounds;

    private KitsGrid grid;
    public FormulaToolbar toolbar;
    private KitsGridHeader gridHeader;
    private FormulaCalculatorFrameListener listener;

    public FormulaCalculatorFrame(Context context) {
        super(context);

        toolbar = new FormulaToolbar(context);
        // The frame listens to its own toolbar so that onCommand can relay the toolbar's commands
        // to the frame's listener.
        toolbar.setListener(this);
        addView(toolbar);

        gridHeader = new KitsGridHeader(context);
        addView(gridHeader);

        grid = new KitsGrid(context);
        addView(grid);
    }

    public void configureLayout(Rect bounds) {
        this.bounds = bounds;

        //Resize this panel
        LayoutParams layoutParams = (LayoutParams) this.getLayoutParams();
        // Layout params are null until the view has been added to a parent; in that case only the
        // children are placed and this panel keeps its current size and position.
        if (layoutParams != null) {
            layoutParams.setMargins(bounds.left, bounds.top, 0, 0);
            layoutParams.width = bounds.width();
            layoutParams.height = bounds.height();
        }

        //set toolbar
        int toobarX = ScreenHelper.scale(40);
        int toolbarY = ScreenHelper.scale(20);
        // The width is the full screen width minus the 40-unit inset on both sides; the header and
        // the grid reuse this width and the same x, so all three line up.
        int toolbarWidth = ScreenHelper.screenWidth - toobarX * 2;
        int rowHeight = ScreenHelper.scale(55);
        toolbar.setLayout(toobarX, toolbarY, toolbarWidth, rowHeight);
        // initialize runs after setLayout and adds the product, units and print controls; the code
        // 400 input it creates is the one setProductInfo writes to.
        toolbar.initialize();

        //Set grid header
        int gridHeaderY = toolbarY + rowHeight + ScreenHelper.scale(30);
        int gridHeaderHeight = ScreenHelper.scale(45);
        gridHeader.setLayout(toobarX, gridHeaderY, toolbarWidth, gridHeaderHeight);

        //Set kits grid
        int gridTop = gridHeaderY + gridHeaderHeight + ScreenHelper.scale(5);
        // The grid runs from gridTop to the bottom of the panel, measured from bounds.
        int gridHeight = bounds.height() - gridTop;
        grid.setLayout(toobarX, gridTop, toolbarWidth, gridHeight);
    }

    public void setProductInfo(ProductInfo productInfo) {
        // Null info or a null product leaves both the toolbar and the grid unchanged.
        if (productInfo != null && productInfo.product != null) {
            toolbar.setEditionText(400, productInfo.product.getName());
            grid.setDatasource(productInfo.components);
        }
    }

    public void setListener(FormulaCalculatorFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTextEnterDone(int code) {
    }

    @Override
    public void onTextChanged(int code, String newValue) {
    }

    @Override
    public void onCommand(int code, Object data) {
        // Toolbar commands, such as the print button, are forwarded only when a listener has been
        // set; otherwise they are dropped.
        if (listener != null) {
            listener.onCommand(code, data);
        }
    }
}
