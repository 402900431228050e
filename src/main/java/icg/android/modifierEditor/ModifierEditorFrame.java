/*
 * Builds and runs a form screen for one modifier group: price list and source combos, name and
 * print-mode combos, a sliced-sale check box, and a tabbed grid of modifiers with a header,
 * reorder arrows and two add buttons. The constructor computes every position from ScreenHelper
 * orientation and scale. On HWDetector.isAposA8 devices the check box gets its own row, so the tab
 * panel, grid header, separator, grid height and add buttons are pushed down by checkBoxHeight.
 * Form callbacks and grid listener callbacks are forwarded to the activity, so setActivity must
 * run before the user can touch any control. Selection state kept in the grid drives the header's
 * select-all state and the arrows' visibility.
 */
package icg.android.modifierEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormImageCaptionButton;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.hwdetection.HWDetector;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.modifierEditor.modifierGrid.ModifierGrid;
import icg.android.modifierEditor.modifierGrid.ModifierGridHeader;
import icg.android.modifierEditor.modifierGrid.OnModifierGridListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierRecord;

import java.util.List;

/**
 * Form callbacks arrive as control ids, and the grid and its header report back through the
 * OnModifierGridListener methods, both routed to this instance.
 */
public class ModifierEditorFrame extends icg.android.controls.form.RelativeLayoutForm implements OnModifierGridListener {
	/**
	 * Ids given to the add* calls and matched in the switch statements of checkChanged, comboClick
	 * and buttonClick.
	 */
	private final int NAME_LABEL = 100;
	private final int NAME_COMBO = 101;
	private final int ISDIVISIBLE_CHECK = 102;
	private final int LABEL_PRICELIST = 103;
	private final int COMBO_PRICELIST = 104;
	private final int PRINT_MODE_LABEL = 105;
	private final int PRINT_MODE_COMBO = 106;
	private final int LABEL_SOURCE = 107;
	private final int COMBO_SOURCE = 108;
	
	private final int BUTTON_ADD_MODIFIER = 151;
	private final int BUTTON_ADD_PRODUCT = 152;
	
	private final int TAB_PANEL = 180;
	private final int TAB = 181;
	
	private final int GRID_HEADER = 200;
	private final int GRID = 201;
	
	private final int DOWN_BUTTON = 407;
	private final int UP_BUTTON = 408;
		
	/**
	 * Stays null until setActivity; the callbacks below dereference it without checking.
	 */
	private ModifierEditorActivity activity;
	
	/**
	 * Created in the constructor before layout, because vertical mode and placement are applied to
	 * these instances.
	 */
	private final ModifierGridHeader gridHeader;
	private final ModifierGrid grid;
	
	public ModifierEditorFrame (Context context, AttributeSet attrs) {
		super(context, attrs);		
	
		gridHeader = new ModifierGridHeader(context, attrs);
		grid = new ModifierGrid(context, attrs);
		
		// Zero when horizontal, 10 when vertical; it is added to font sizes and check box text
		// size, so vertical screens use larger text.
		int margin = ScreenHelper.isHorizontal ? 0 : 10;
		
		//title
		addLabel(0, 40, 20, MsgCloud.getMessageByAppType("ModifiersGroup").toUpperCase(), 700, FontType.BEBAS, 40 + margin, 0xff70a965);
		// The line's right end converts the screen width back to unscaled units by dividing by the
		// scale, to match the unscaled coordinates around it.
		addLine(1, 40, 20 + (ScreenHelper.isHorizontal ? 43 : 53), (int)(ScreenHelper.screenWidth / ScreenHelper.getScale()) - 50, 20 +(ScreenHelper.isHorizontal ? 43 : 53), 0xff999999);

		// Anchors the price list from the right edge; for example a horizontal 1280-pixel screen
		// at scale 1 gives 615, so the label sits at 655 and the combo at 735.
		int isHorizontalMarginX = ScreenHelper.screenWidth - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 665 : 320);
		// Each header combo is drawn this much higher than its label.
		int isHorizontalMarginY = ScreenHelper.isHorizontal ? 5 : 15;
		
		addLabel(LABEL_PRICELIST, isHorizontalMarginX + 40, 20, MsgCloud.getMessage("PriceList"), 240, FontType.SEGOE_CONDENSED, 21 + margin, 0xff888888);
		addComboBox(COMBO_PRICELIST, isHorizontalMarginX + 120, 20 - isHorizontalMarginY, 240).setOrientationMode();
		
		// horizontal: source beside the price list; vertical: source below it
		int sourceTop = 20;
		// When horizontal, the source pair moves a scaled 260 further left on the same top of 20;
		// when vertical it keeps the x and drops to top 130.
		if (ScreenHelper.isHorizontal)
			isHorizontalMarginX -= ScreenHelper.getScaled(260);
		else
			sourceTop = 130;
		
		addLabel(LABEL_SOURCE, isHorizontalMarginX + 40, sourceTop, MsgCloud.getMessage("Source"), 240, FontType.SEGOE_CONDENSED, 21 + margin, 0xff888888);
		addComboBox(COMBO_SOURCE, isHorizontalMarginX + 120, sourceTop - isHorizontalMarginY, 240).setOrientationMode();
		
		int comboOffsetY = ScreenHelper.isHorizontal ? 30 : 35;
		// Resets the working coordinates to the left column at 40, 80 for the name pair.
		isHorizontalMarginX = 40;
		isHorizontalMarginY = 80;

		addLabel(NAME_LABEL, isHorizontalMarginX, isHorizontalMarginY, MsgCloud.getMessage("Name"), 360, FontType.SEGOE_CONDENSED, 21 + margin, 0xff999999);
		FormComboBox formComboBox = addComboBox(NAME_COMBO, isHorizontalMarginX, isHorizontalMarginY + comboOffsetY, 350);
		
		formComboBox.setOrientationMode();
		formComboBox.setImage(null);
		
		// Horizontal puts print mode beside the name at x 415; vertical puts it under the name at
		// x 40, y 180, so printComboY is 110 or 215.
		isHorizontalMarginX = (ScreenHelper.isHorizontal) ? 375 : 0;
		int printOffsetY = (ScreenHelper.isHorizontal) ? 0 : 100;
		isHorizontalMarginY = printOffsetY + 80;
		int printComboY = isHorizontalMarginY + comboOffsetY;
		
		addLabel(PRINT_MODE_LABEL, isHorizontalMarginX + 40, isHorizontalMarginY, MsgCloud.getMessage("Print"), 360, FontType.SEGOE_CONDENSED, 21 + margin, 0xff999999);
		formComboBox = addComboBox(PRINT_MODE_COMBO, isHorizontalMarginX + 40, printComboY, (ScreenHelper.isHorizontal ? 250 : 350));
		
		formComboBox.setOrientationMode();
		formComboBox.setImage(null);
		
		// The check box shares the print combo's row, at x 690 horizontal or 400 vertical.
		isHorizontalMarginX = (ScreenHelper.isHorizontal) ? 650 : 360;
		int checkBoxHeight = (ScreenHelper.isHorizontal) ? 50 : 100;

		// On A8 the check box moves to the left margin at y 80 (horizontal) or 280 (vertical),
		// taking a row of its own.
		if (HWDetector.isAposA8())
			addCheckBox(ISDIVISIBLE_CHECK, 40, 80 + 2 * printOffsetY, MsgCloud.getMessage("SoldInSlices"), 400, checkBoxHeight, 20 + margin).setOrientationMode();
		else
			addCheckBox(ISDIVISIBLE_CHECK, isHorizontalMarginX + 40, printComboY, MsgCloud.getMessage("SoldInSlices"), 400, checkBoxHeight, 20 + margin).setOrientationMode();
		
		if (!ScreenHelper.isHorizontal) {
			gridHeader.setVerticalMode();
			grid.setVerticalMode();
		}

		// Zero horizontal and 210 vertical; every grid-area y below adds it.
		int gridOffsetY = printOffsetY + (ScreenHelper.isHorizontal ? 0 : 110);

		TabPanel formTabPanel;
		// The panel's top is scaled gridOffsetY + 160, and its height runs to the screen bottom
		// less the bar; for example horizontal non-A8 gives top 160 and height screenHeight minus
		// scaled (170 + barHeight).
		if (HWDetector.isAposA8())
			formTabPanel = addTabPanelScaled(TAB_PANEL, ScreenHelper.getScaled(30), ScreenHelper.getScaled(gridOffsetY + 160 + checkBoxHeight), ScreenHelper.screenWidth - ScreenHelper.getScaled(60), ScreenHelper.screenHeight - ScreenHelper.getScaled(gridOffsetY + 170 + ScreenHelper.barHeight));
		else
			formTabPanel = addTabPanelScaled(TAB_PANEL, ScreenHelper.getScaled(30), ScreenHelper.getScaled(gridOffsetY + 160), ScreenHelper.screenWidth - ScreenHelper.getScaled(60), ScreenHelper.screenHeight - ScreenHelper.getScaled(gridOffsetY + 170 + ScreenHelper.barHeight));
		formTabPanel.setOrientationMode();
		
		isHorizontalMarginX = ScreenHelper.isHorizontal ? 190 : 240;
		formTabPanel.addTab(TAB, MsgCloud.getMessageByAppType("Modifiers"), ScreenHelper.getScaled(isHorizontalMarginX));

		// Header events such as select-all and column check-all come back to this frame.
		gridHeader.setOnModifierGridListener(this);
		
		// Header top is 205 horizontal or 425 vertical (215 + 210) before the A8 shift.
		isHorizontalMarginY = (ScreenHelper.isHorizontal ? 0 : 10) + 205;
		
		if (HWDetector.isAposA8())
			addCustomView(GRID_HEADER, 40, isHorizontalMarginY + gridOffsetY + checkBoxHeight, gridHeader);
		else
			addCustomView(GRID_HEADER, 40, isHorizontalMarginY + gridOffsetY, gridHeader);
		
		isHorizontalMarginX = ScreenHelper.isHorizontal ? 35 : 70;
		gridHeader.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(isHorizontalMarginX));
		
		// Separator under the header: y 240 horizontal, 490 vertical.
		isHorizontalMarginY = (!ScreenHelper.isHorizontal ? 75 : 35) + 205 + gridOffsetY;

		if (HWDetector.isAposA8())
			addLineScaled(0, ScreenHelper.getScaled(50), ScreenHelper.getScaled(isHorizontalMarginY + checkBoxHeight), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(isHorizontalMarginY + checkBoxHeight), 0xff999999);
		else
			addLineScaled(0, ScreenHelper.getScaled(50), ScreenHelper.getScaled(isHorizontalMarginY), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(isHorizontalMarginY), 0xff999999);
		
		// Grid height is what remains below y 305 (horizontal) or 355 (vertical), plus offsets and
		// bar height.
		isHorizontalMarginY = (ScreenHelper.isHorizontal ? 100 : 150) + 205;
		int gridHeight;
		if (HWDetector.isAposA8())
			gridHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(isHorizontalMarginY + gridOffsetY + checkBoxHeight + ScreenHelper.barHeight);
		else
			gridHeight = ScreenHelper.screenHeight - ScreenHelper.getScaled(isHorizontalMarginY + gridOffsetY + ScreenHelper.barHeight);
		// Grid top is 245 horizontal or 495 vertical.
		int gridTop = (ScreenHelper.isHorizontal ? 40 : 80) + 205 + gridOffsetY;
		
		// The grid gets the header, this frame and this listener before it is added and sized.
		grid.setHeader(gridHeader);
		grid.setFrame(this);
		grid.setOnModifierGridListener(this);
		addCustomView(GRID, 40, gridTop, grid);
		// Grid width leaves a scaled 100 at the right, where the arrows sit at screenWidth minus
		// scaled 90.
		grid.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(140), gridHeight);
		
		int buttonWidth = ScreenHelper.getScaled(45);

		// The up arrow sits 75 below the grid top and the down arrow 130 below it.
		addImageButtonScaled(UP_BUTTON, ScreenHelper.screenWidth - ScreenHelper.getScaled(90), ScreenHelper.getScaled(gridTop + 75), buttonWidth, buttonWidth, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_top_green));
		addImageButtonScaled(DOWN_BUTTON, ScreenHelper.screenWidth - ScreenHelper.getScaled(90), ScreenHelper.getScaled(gridTop + 130), buttonWidth, buttonWidth, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_bottom_green));
		
		// Both arrows stay hidden until onRowSelectionChanged finds exactly one selected row.
		setControlVisibility(UP_BUTTON, false);
		setControlVisibility(DOWN_BUTTON, false);
		
		FormImageCaptionButton formImageCaptionButton;
		// Add-product is placed from the right edge: 490 horizontal, 405 vertical, width 210 or
		// 360 scaled.
		isHorizontalMarginX = (ScreenHelper.isHorizontal) ? 490 : 405;
		isHorizontalMarginY = ScreenHelper.isHorizontal ? 0 : 150;

		if (HWDetector.isAposA8()) {
			// Vertical subtracts 70, so without A8 the y is 210 + 145 - 70 = 285.
			int value = checkBoxHeight + 145 + gridOffsetY - (ScreenHelper.isHorizontal ? 0 : 70);
			formImageCaptionButton = addImageCaptionButtonScaled(BUTTON_ADD_PRODUCT, ScreenHelper.screenWidth - ScreenHelper.getScaled(isHorizontalMarginX), ScreenHelper.getScaled(value), ScreenHelper.getScaled(210 + isHorizontalMarginY), MsgCloud.getMessage("AddProduct"), 3);
		}
		else {
			int value = gridOffsetY + 145 - (ScreenHelper.isHorizontal ? 0 : 70);
			formImageCaptionButton = addImageCaptionButtonScaled(BUTTON_ADD_PRODUCT, ScreenHelper.screenWidth - ScreenHelper.getScaled(isHorizontalMarginX), ScreenHelper.getScaled(value), ScreenHelper.getScaled(210 + isHorizontalMarginY), MsgCloud.getMessage("AddProduct"), 3);
		}
		
		formImageCaptionButton.setOrientationMode();
		
		// Add-comment sits 280 from the right when horizontal; when vertical it shares
		// add-product's x and subtracts margin instead of 70, giving y 345, 60 below add-product.
		isHorizontalMarginX = (ScreenHelper.isHorizontal) ? 280 : 405;
		isHorizontalMarginY = ScreenHelper.isHorizontal ? 0 : 150;

		if (HWDetector.isAposA8()) {
			int value = checkBoxHeight + 145 + gridOffsetY - (ScreenHelper.isHorizontal ? 0 : margin);
			formImageCaptionButton = addImageCaptionButtonScaled(BUTTON_ADD_MODIFIER, ScreenHelper.screenWidth - ScreenHelper.getScaled(isHorizontalMarginX), ScreenHelper.getScaled(value), ScreenHelper.getScaled(210 + isHorizontalMarginY), MsgCloud.getMessage("AddComment"), 6);
		}
		else {
			int value = gridOffsetY + 145 - (ScreenHelper.isHorizontal ? 0 : margin);
			formImageCaptionButton = addImageCaptionButtonScaled(BUTTON_ADD_MODIFIER, ScreenHelper.screenWidth - ScreenHelper.getScaled(isHorizontalMarginX), ScreenHelper.getScaled(value), ScreenHelper.getScaled(210 + isHorizontalMarginY), MsgCloud.getMessage("AddComment"), 6);
		}
		
		formImageCaptionButton.setOrientationMode();
	}		
	
	/**
	 * A null activity is stored but changes no visibility.
	 */
	public void setActivity(ModifierEditorActivity activity) {
		
		this.activity = activity;
		
		if (activity != null) {
			// The hospitality test runs afterwards and sets the check box's view visibility
			// directly: VISIBLE only with that license, otherwise INVISIBLE.
			if (activity.configuration.isHairDresserLicense())
				setControlVisibility(ISDIVISIBLE_CHECK, false);

			if (activity.configuration.isHospitalityLicense())
				getViewById(ISDIVISIBLE_CHECK).setVisibility(View.VISIBLE);
			else
				getViewById(ISDIVISIBLE_CHECK).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only shows the name; picking a list goes through comboClick.
	 */
	public void setPriceListName(String priceListName) {
		setComboBoxValue(COMBO_PRICELIST, priceListName);
	}
	
	public void setSourceModifiersGroupName(String sourceName) {
		setComboBoxValue(COMBO_SOURCE, sourceName);
	}
	
	/**
	 * Blanks the name and print mode and unchecks sliced sale.
	 */
	public void clearData() {
		
		setComboBoxValue(NAME_COMBO, "");
		initializeCheckBoxValue(ISDIVISIBLE_CHECK, false);
		setComboBoxValue(PRINT_MODE_COMBO, "");		
	}
	
	/**
	 * modifierGroup must not be null; its print mode is shown as text via getPrintModeLiteral.
	 */
	public void setModifierGroup(ModifierGroupRecord modifierGroup) {
		
		setComboBoxValue(NAME_COMBO, modifierGroup.getName());
		initializeCheckBoxValue(ISDIVISIBLE_CHECK, modifierGroup.isDivisible);
		setComboBoxValue(PRINT_MODE_COMBO, getPrintModeLiteral(modifierGroup.printMode));
	}
	
	/**
	 * 1 maps to WithPriceIncrement and 2 to None; any other value, including 0, falls through to
	 * All.
	 */
	private String getPrintModeLiteral(int printMode) {
		
		switch (printMode) {
			
			case 1: return MsgCloud.getMessage("WithPriceIncrement"); 
			case 2: return MsgCloud.getMessage("None"); 
		}
		
		return MsgCloud.getMessage("All");
	}
	
	/**
	 * After loading rows into the grid, the header's select-all box is reset to unchecked.
	 */
	public void setDatasource(List<ModifierRecord> modifiers, Currency currency) {
		
		grid.setDatasource(modifiers, currency);
		gridHeader.setRowSelectionUnchecked();
	}
	
	public void isRestaurant(boolean restaurant) {
		
		grid.isRestaurant(restaurant);
		gridHeader.isRestaurant(restaurant);
	}
	
	public void addNewModifier(ModifierRecord newModifier) {
		grid.addNewModifier(newModifier);
	}
	
	/**
	 * Only the sliced-sale check box is forwarded; other check ids are ignored.
	 */
	@Override
	protected void checkChanged(int id, boolean checked) {

		switch (id) {
			
			case ISDIVISIBLE_CHECK: 
				activity.setModifiersGroupIsDivisible(checked);
		}
	}
	
	/**
	 * The chosen option is ignored; each combo click just opens the matching activity popup or
	 * input.
	 */
	@Override
	protected void comboClick(int id, int option) {

		switch (id) {
		
			case COMBO_SOURCE: activity.showModifiersGroupPopup(); break;
			case NAME_COMBO: activity.editModifiersGroupName(); break;
			case PRINT_MODE_COMBO: activity.showPrintModesPopup(); break;
			case COMBO_PRICELIST: activity.showPriceListPopup(); break;
		}
	}
	
	/**
	 * Add buttons open activity screens; arrows reorder within the grid first.
	 */
	@Override
	protected void buttonClick(int buttonID) {
		switch (buttonID) {
			
			case BUTTON_ADD_MODIFIER: activity.showModifierList(); break;
			case BUTTON_ADD_PRODUCT: activity.showProductSelectionActivity(); break;
			
			case UP_BUTTON: 
				// The editor is told to move the modifier only when the grid reports that it moved
				// the row.
				if (grid.moveUpSelectedRow())
					activity.getEditor().moveUpModifier(grid.getSelectedModifier());
				break;
				
			case DOWN_BUTTON: 
				if (grid.moveDownSelectedRow())
					activity.getEditor().moveDownModifier(grid.getSelectedModifier());
				break;
		}
	}

	@Override
	public void onAllRowSelectionChanged(boolean isChecked) {
		
		// Header select-all applies to every grid row.
		grid.changeAllRowsSelection(isChecked);
	}

	@Override
	public void onRowSelectionChanged(ModifierRecord modifier, boolean isChecked) {

		// Pending cell edits are cleared, then the header gets one of three states: all, none, or
		// mixed.
		grid.unSelectEditions();
		
		if (grid.areAllRowsSelected())
			gridHeader.setRowSelectionChecked();			
		else
			if (grid.areNoneRowsSelected())
				gridHeader.setRowSelectionUnchecked();
			else
				gridHeader.setRowSelectionUnknown();
	
		// Zero or several selected rows hide both arrows; reordering needs exactly one.
		int selectedRows = grid.getRowSelectionCount();
		
		setControlVisibility(UP_BUTTON, selectedRows == 1);
		setControlVisibility(DOWN_BUTTON, selectedRows == 1);
	}

	@Override
	public void onEditCell(ModifierRecord modifier, int columnIndex) {

		// The activity checks its current edit before any new input is opened.
		activity.checkCurrentEdition();
		
		// grid column ids
		switch (columnIndex) {	
		
			// The name input takes only the clicked modifier; the other columns also pass the
			// selected modifiers.
			case 100: activity.showModifierNameInput(modifier); break;
			case 106: {
				List<ModifierRecord> modifiers = grid.getSelectedModifiers();
				activity.showModifierDefaultUnitsInput(modifier, modifiers);
				break;
			}
			case 102: {
				List<ModifierRecord> modifiers = grid.getSelectedModifiers();
				activity.showModifierPriceInput(modifier, modifiers);
				break;
			}
			case 104: {
				List<ModifierRecord> modifiers = grid.getSelectedModifiers();
				activity.showModifierMeasureInput(modifier, modifiers);
				break;
			}
			case 105: {
				List<ModifierRecord> modifiers = grid.getSelectedModifiers();
				activity.showMeasuringUnitsPopup(modifier, modifiers);
				break;
			}
			case 107: {
				List<ModifierRecord> modifiers = grid.getSelectedModifiers();
				activity.showKitchenPrintOptions(modifier, modifiers);
				break;
			}
		}
	}

	/**
	 * The option argument is not used; value and the selected modifiers go to setSingleSelection.
	 */
	@Override
	public void onProductGridCheckChanged(ModifierRecord modifier, int option, boolean value) {
		List<ModifierRecord> modifiers = grid.getSelectedModifiers();
		activity.setSingleSelection(modifier, modifiers, value);
	}
	
	/**
	 * Other button options do nothing.
	 */
	@Override
	public void onGridButtonClick(ModifierRecord modifier, int buttonOption) {

		switch (buttonOption) {
		
			// delete button
			case 120: activity.deleteModifier(modifier); break;
			// image button, only for product modifiers
			case 103: if (modifier.productType == 3) activity.selectImage(modifier); break;
		}
	}

	/**
	 * Forwards the column check-all state and the column to the activity.
	 */
	@Override
	public void onCheckAllColumnsClicked(boolean checked, int column) {

		activity.checkAllColumn(checked, column);
	}

	/**
	 * Redraws the grid only; the form controls are not touched.
	 */
	public void refresh() {
		grid.refresh();
	}
}
