/*
 * Side panel that lists saved label designs and lets the user open one or start a new one. The
 * grid created in the constructor is filled through setDatasource. A cell click loads the clicked
 * design by its id, and the new button creates a blank design, both through the editor held by the
 * controller. The panel starts hidden, and setController must be called before any click reaches
 * it.
 */
package icg.android.bakery.labelDesign.labelListPanel;

import android.content.Context;
import android.graphics.Color;

import icg.android.bakery.controls.custom.CustomLine;
import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.controls.gridViewer.GridViewerListener;
import icg.android.bakery.labelDesign.LabelDesignController;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.VAlignment;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;

public class LabelListPanel extends FormLayout implements GridViewerListener, CommandListener{

	public LabelListPanel(Context context) {
		super(context);

		// The grid row takes the screen height minus 210 scaled units, leaving room for the
		// caption, the divider line and the bottom button table.
		FormTable table = addTable()
				.setMargin(ScreenHelper.scale(10), ScreenHelper.scale(10))
				.setDefaultCellPadding(ScreenHelper.scale(2))
				.setColumns(ScreenHelper.scale(370))
				.setRows(ScreenHelper.scale(40), ScreenHelper.scale(15), ScreenHelper.screenHeight - ScreenHelper.scale(210));

		addLabelView(100)
				.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace())
				.setTextColor(Color.BLACK)
				.setTextSize(ScreenHelper.scale(22))
				.setCaption(MsgCloud.getMessage("AvailableLabels"))
				.setTablePosition(table, 0, 0);

		addLine(101).setLineType(CustomLine.LineType.HORIZONTAL).setTablePosition(table, 0, 1);

		grid = new LabelListGrid(context);
		addGridViewer(102, grid)
				.setTablePosition(table, 0, 2)
				.setListener(this);


		//new button
		table = addTable()
				.setVerticalAlignment(VAlignment.BOTTOM)
				.setMargin(ScreenHelper.scale(20), 0, ScreenHelper.scale(10), ScreenHelper.scale(20))
				.setDefaultCellPadding(ScreenHelper.scale(2))
				.setColumns(ScreenHelper.scale(200))
				.setRows(ScreenHelper.scale(45));

		addTextButton(BUTTON_NEW)
				.setPressedBackColor(0xFF35522A)
				.setBackColor(0xFF7FA047)
				.setTextColor(Color.WHITE)
				.setListener(this)
				.setText(MsgCloud.getMessage("NewLabel"))
				.setTablePosition(table, 0, 0);

		this.hide();
	}

	public void setController(LabelDesignController controller) {
		this.controller = controller;
	}

	public void setDatasource(LabelDesignList labelList) {
		// Passes the list's inner list to the grid; rows whose item is not a LabelDesign are drawn
		// empty by the template.
		grid.setDatasource(labelList.list);
	}

	@Override
	public void onCellClick(Object sender, int accion, Object selectedItem) {
		// Clicks on anything other than a LabelDesign are ignored.
		if (selectedItem instanceof LabelDesign) {
			LabelDesign label = (LabelDesign) selectedItem;
			controller.editor.loadLabelDesign(label.labelDesignId);
		}
	}

   @Override
    public void onCommand(int idCommand, Object sender) {


		if (idCommand == BUTTON_NEW)
			controller.editor.newLabelDesign();
    }


	LabelDesignController controller;
	LabelListGrid grid;

	/**
	 * Command id of the new button, checked in onCommand; it differs from the ids 100 to 102 used
	 * for the layout controls.
	 */
	private final int BUTTON_NEW = 25;

}
