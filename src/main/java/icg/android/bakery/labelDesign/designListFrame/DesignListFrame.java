/*
 * Screen listing the available label designs: a toolbar across the top, a title, a separator line
 * and a grid of designs. The frame registers itself as listener on both the toolbar and the grid
 * and turns their events into commands for one outer CommandListener; toolbar commands pass
 * through unchanged, and a grid click becomes command 701 carrying the clicked LabelDesign.
 * Children get positions only from setLayout, since the constructor just creates them.
 */
package icg.android.bakery.labelDesign.designListFrame;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.custom.CustomTextButton;
import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.controls.relativeLayoutFrame.RelativeLayoutFrame;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;

public class DesignListFrame extends RelativeLayoutFrame implements GridViewerListener, CommandListener {

    DesignListMenu mainMenu;
    CustomLabelView titleView;
    CustomTextButton newButton;
    CustomLine titleLine;
    LabelListGrid grid;
    CommandListener listener;

    public DesignListFrame(Context context) {
        super(context);
        this.setBackgroundColor(0x0FFFEFEF);

        mainMenu = new DesignListMenu(context);
        mainMenu.setListener(this);
        this.addView(mainMenu);

        titleView = addCustomLabelView();
        titleView.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(ScreenHelper.scale(22));
        titleView.setCaption(MsgCloud.getMessage("AvailableLabels"));

        titleLine = new CustomLine(context);
        titleLine.setLineType(CustomLine.LineType.HORIZONTAL);
        this.addView(titleLine);

        grid = new LabelListGrid(context);
        grid.setListener(this);
        this.addView(grid);
    }

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public void setLayout(int width, int height) {
        super.setLayout(0, 0, width, height);

        // Two columns, the first 60 percent of the width and the second the remainder; rows of 70,
        // 40 and 20 scaled pixels, then one row taking the rest of the height.
        CustomTable customTable = new CustomTable();
        customTable.addPercentageColumn(60, 0, 0);
        customTable.addFillColumn(0, 0);
        customTable.addRow(ScreenHelper.scale(70), 0, 0);
        customTable.addRow(ScreenHelper.scale(40), 0, 0);
        customTable.addRow(ScreenHelper.scale(20), 0, 0);
        customTable.addFillRow(0, ScreenHelper.scale(10));
        // Bounds are read only after this; the toolbar and title take a span of two columns, while
        // the line and grid stay in the 60 percent column, so on a 1000 pixel wide frame the grid
        // cell is 600 wide before its insets.
        customTable.calculateLayout(width, height);
        // Main menu
        mainMenu.setLayout(customTable.getCellBounds(0, 0, 2, 1));
        // Title
        titleView.setLayout(customTable.getCellBounds(0, 1, 2, 1, ScreenHelper.scale(30), 0));
        // Line
        titleLine.setLayout(customTable.getCellBounds(0, 2, 1, 1, ScreenHelper.scale(10), 0));
        // Grid
        grid.setLayout(customTable.getCellBounds(0, 3, 1, 1, ScreenHelper.scale(10), ScreenHelper.scale(10)));
    }

    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Only the design list inside the wrapper reaches the grid.
     */
    public void setDatasource(LabelDesignList labelDesignList) {
        grid.setDatasource(labelDesignList.list);
    }

    /* GRID VIEWER LISTENER */
    @Override
   public void onCellClick(Object sender, int row, Object dataBoundItem) {
        // Rows whose item is not a LabelDesign send nothing.
        if (dataBoundItem instanceof LabelDesign) {
            LabelDesign labelDesign = (LabelDesign) dataBoundItem;
            listener.onCommand(701, labelDesign);
        }
   }

    @Override
    public void onCommand(int commandId, Object extraData) {
        // Toolbar commands arrive here and are forwarded unchanged.
        if (this.listener != null)
            this.listener.onCommand(commandId, extraData);
    }
}
