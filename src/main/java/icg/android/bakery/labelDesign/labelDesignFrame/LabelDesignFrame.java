/*
 * Hosts the label design screen: a toolbar across the top, the design canvas on the left, and a
 * right-hand column that shows one of four side panels at a time, with shared popups and a numeric
 * keyboard laid over them. User actions from the canvas, menu, popups and keyboard arrive through
 * the listener callbacks. They are passed on to the LabelDesignController, mostly as editor calls
 * or numbered commands, while the controller pushes data back through the setters. setController
 * must run before any callback that reads controller, and setLayout gives the child views their
 * positions. Several setters post their work with runOnUiThread, so the hosting context must be an
 * Activity.
 */
package icg.android.bakery.labelDesign.labelDesignFrame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.bakery.controls.custom.customTable.CustomTable;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignField;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignView;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignViewListener;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelSelectedCell;
import icg.android.bakery.labelDesign.labelDesignFrame.labelFieldPropertiesPanel.LabelFieldPropertiesPanel;
import icg.android.bakery.labelDesign.labelDesignFrame.labelNewFieldPanel.LabelNewFieldPanel;
import icg.android.bakery.labelDesign.labelDesignFrame.labelPropertiesPanel.LabelPropertiesPanel;
import icg.android.bakery.labelDesign.labelDesignFrame.scaleBarcodesPopup.ScaleBarcodePopupListener;
import icg.android.bakery.labelDesign.labelDesignFrame.scaleBarcodesPopup.ScaleBarcodesPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.barcodeTemplate.BarcodeTemplate;
import icg.tpv.entities.font.HioPosCloudTypeface;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.production.LabelLiveData;

import java.util.List;

/**
 * Implements several listener interfaces so that each child view reports back to this one object,
 * which then decides what to show and what to send to the controller.
 */
public class LabelDesignFrame extends RelativeLayout implements ILabelDesignFrame, CommandListener, LabelDesignViewListener, OnOptionsPopupListener, OnKeyboardPopupEventListener, OnSoftKeyClickedListener, ScaleBarcodePopupListener {

	private final LabelPropertiesPanel labelPropertiesPanel;
	public final LabelDesignView labelDesignView;
	private final LabelFieldPropertiesPanel fieldPropertiesPanel;
	private final LabelNewFieldPanel newFieldPanel;
	private final GridConfigPanel gridConfigPanel;
	public final ScaleBarcodesPopup scaleBarcodesPopup;
	private final OptionsPopup optionsPopup;
	/**
	 * Null until setController is called; every callback that reaches controller.editor or
	 * controller.onCommand depends on it being set.
	 */
	private LabelDesignController controller;
	private final NumericKeyboard keyboard;
	private final KeyboardPopup keyboardPopup;
	private final LabelDesignMenu mainMenu;

	public LabelDesignFrame(Context context) {
		super(context);
		
		// Children are added in this order, so later ones (popups, keyboards, menu) draw above the
		// canvas and side panels.
		labelDesignView = new LabelDesignView(context);
		labelDesignView.setLabelDesignViewListener(this);
		this.addView(labelDesignView);

		labelPropertiesPanel = new LabelPropertiesPanel(getContext());
		this.addView(labelPropertiesPanel);
		// Only the label properties panel starts visible; the other three side panels start
		// hidden.
		labelPropertiesPanel.show();

		fieldPropertiesPanel = new LabelFieldPropertiesPanel(getContext());
		this.addView(fieldPropertiesPanel);
		fieldPropertiesPanel.hide();

		newFieldPanel = new LabelNewFieldPanel(getContext());
		this.addView(newFieldPanel);
		newFieldPanel.hide();

		gridConfigPanel = new GridConfigPanel(getContext());
		gridConfigPanel.setListener(this);
		this.addView(gridConfigPanel);
		gridConfigPanel.hide();

		// A single options popup serves both barcode-type and font-type selection;
		// onOptionSelected tells them apart by the tag type.
		optionsPopup = new OptionsPopup(context, null);
		optionsPopup.setOnOptionsPopupListener(this);
		this.addView(optionsPopup);

		scaleBarcodesPopup = new ScaleBarcodesPopup(context);
		scaleBarcodesPopup.setListener(this);
		this.addView(scaleBarcodesPopup);

		keyboard = new NumericKeyboard(context, null);
		keyboard.setId(Utils.generateViewId());
		keyboard.setOnSoftKeyClickedListener(this);
		this.addView(keyboard);

		keyboardPopup = new KeyboardPopup(context, null);
		keyboardPopup.setId(Utils.generateViewId());
		// Auto-hide is turned off so the popup does not dismiss itself when a result is produced;
		// onKeyboardPopupResult decides what happens next.
		keyboardPopup.setAutoHideOnResult(false);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		this.addView(keyboardPopup);

		mainMenu = new LabelDesignMenu(context);
		mainMenu.setListener(this);
		this.addView(mainMenu);
	}

	/**
	 * Splits the area into two columns and two rows: a fill column plus a fixed column of scaled
	 * 370, and a fixed row of scaled 60 above a fill row. For example, at 1280x800 with a scale of
	 * 1, the menu gets the whole 1280x60 top row and the canvas gets 910x740. All four side panels
	 * share the same 370x740 cell.
	 */
	public void setLayout(int width, int height) {
		CustomTable customTable = new CustomTable();
		customTable
				.addFillColumn(0, 0)
				.addColumn(ScreenHelper.scale(370), 0, 0)

				.addRow(ScreenHelper.scale(60), 0, 0)
				.addFillRow(0, 0)

				.calculateLayout(width, height);

		// The menu spans both columns of the first row.
		mainMenu.setLayout(customTable.getCellBounds(0, 0, 2, 1));
		labelDesignView.setLayout(customTable.getCellBounds(0, 1, 1, 1));
		labelPropertiesPanel.setLayout(customTable.getCellBounds(1, 1, 1, 1));
		newFieldPanel.setLayout(customTable.getCellBounds(1, 1, 1, 1));
		fieldPropertiesPanel.setLayout(customTable.getCellBounds(1, 1, 1, 1));
		gridConfigPanel.setLayout(customTable.getCellBounds(1, 1, 1, 1));

		optionsPopup.centerInScreen();
		scaleBarcodesPopup.centerInScreen(ScreenHelper.scale(640), ScreenHelper.scale(500));
		
		// The keyboard popup is laid out over the whole screen, not over this view's bounds.
		Rect screenRect = new Rect(0, 0, ScreenHelper.screenWidth, ScreenHelper.screenHeight);

		keyboard.setDefaultLayout();
		// Both keyboards start invisible; showNumericKeyboard brings them up.
		keyboard.setVisibility(View.INVISIBLE);

		keyboardPopup.setLayout(screenRect);
		keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);		
		keyboardPopup.setVisibility(View.INVISIBLE);
	}

	public void hide() {
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Clearing the canvas selection and resetting the side column means the frame reopens with
	 * nothing selected and the label properties showing.
	 */
	public void show() {
		this.setVisibility(View.VISIBLE);
		labelDesignView.clearSelection();
		showLabelPropertiesPanel();
	}

	/**
	 * The canvas is shown and the side column is reset even when labelDesign is null; in that case
	 * the panel and canvas keep whatever design they held before.
	 */
	public void setLabelDesign(LabelDesign labelDesign) {
		labelDesignView.show();
		showLabelPropertiesPanel();

		if (labelDesign != null) {
			labelPropertiesPanel.setLabelDesign(labelDesign);
			labelDesignView.setLabelDesign(labelDesign);
		}
	}

	/**
	 * Refreshes both views from the design they already hold rather than taking a new one.
	 */
	public void updateLabelDesign() {
		labelPropertiesPanel.updateLabelDesign();
		labelDesignView.updateLabelDesign();
	}

	/**
	 * Posted with runOnUiThread so it can be called from any thread; invalidate redraws the canvas
	 * with the new product values. The cast throws if the frame was built with a context that is
	 * not an Activity.
	 */
	@Override
	public void setProductData(LabelProductData productData) {
		((Activity) getContext()).runOnUiThread(() -> {
			labelPropertiesPanel.setProductData(productData);
			labelDesignView.invalidate();
		});
	}

	/**
	 * Unlike setProductData, this runs on the calling thread, so it must be called on the UI
	 * thread because it touches views.
	 */
	public void setLiveData(LabelProductData productData, LabelLiveData liveData) {
		labelPropertiesPanel.setLiveData(productData, liveData);
		labelDesignView.invalidate();
	}

	@Override
	public void setAvailableFieldsMetadata(List<LabelMetadata> metadata) {
		((Activity) getContext()).runOnUiThread(() -> {
			newFieldPanel.setFieldsDatasource(metadata);
		});
	}

	/**
	 * Clearing first replaces whatever list the shared popup last showed. Every BarcodeType
	 * constant becomes one option, with its id as the option id and the constant itself as the
	 * tag.
	 */
	public void selectBarcodeType() {
		optionsPopup.setTitle(MsgCloud.getMessage("BarcodeType"));
		optionsPopup.clearOptions();

		//add the barcode types as options
		for (BarcodeType barcodeType: BarcodeType.values()) {
			optionsPopup.addOption(barcodeType.getId(), barcodeType.getName(), barcodeType);
		}

		optionsPopup.show();
	}

	/**
	 * Built the same way as the barcode list, with each HioPosCloudTypeface constant as an option
	 * and as its tag.
	 */
	public void selectFontType() {
		optionsPopup.setTitle(MsgCloud.getMessage("FontType"));
		optionsPopup.clearOptions();

		//add the fonts types as options
		for (HioPosCloudTypeface hioposCloudFont: HioPosCloudTypeface.values()) {
			optionsPopup.addOption(hioposCloudFont.getId(), hioposCloudFont.getDescription(), hioposCloudFont);
		}

		optionsPopup.show();
	}

	/**
	 * The canvas returns null when it has no matching field, and in that case the properties panel
	 * keeps its current field.
	 */
	public void updateField(LabelField field) {
		LabelDesignField currentField = labelDesignView.updateField(field);
		if (currentField != null)
			fieldPropertiesPanel.setField(currentField);
	}

	/**
	 * The new field becomes the one edited in the properties panel, and that panel is then brought
	 * forward.
	 */
	public void addField(LabelField field) {
		LabelDesignField currentField = labelDesignView.addField(field);
		fieldPropertiesPanel.setField(currentField);
		
		showFieldPropertiesPanel();
	}

	/**
	 * Each of the four show methods makes its own panel visible and hides the other three, so
	 * exactly one side panel is visible in the shared cell.
	 */
	@Override
	public void showLabelPropertiesPanel() {
		labelPropertiesPanel.show();
		fieldPropertiesPanel.hide();
		newFieldPanel.hide();
		gridConfigPanel.hide();
	}

	public void showFieldPropertiesPanel() {
		fieldPropertiesPanel.show();
		labelPropertiesPanel.hide();
		newFieldPanel.hide();
		gridConfigPanel.hide();
	}

	public void showNewFieldPanel() {
		newFieldPanel.show();
		fieldPropertiesPanel.hide();
		labelPropertiesPanel.hide();
		gridConfigPanel.hide();
	}

	@Override
	public void showGridConfigPanel() {
		gridConfigPanel.show();
		labelPropertiesPanel.hide();
		newFieldPanel.hide();
		fieldPropertiesPanel.hide();
	}

	/**
	 * Row and column selection state lives in the canvas; these four methods only delegate to it.
	 */
	@Override
	public int getSelectedColumnIndex() {
		return labelDesignView.getSelectedColumnIndex();
	}

	@Override
	public void selectColumn(int index) {
		labelDesignView.selectColumn(index);
	}

	@Override
	public int getSelectedRowIndex() {
		return labelDesignView.getSelectedRowIndex();
	}

	@Override
	public void selectRow(int index) {
		labelDesignView.selectRow(index);
	}

	public void deleteField(LabelField field) {
		labelDesignView.deleteField(field);
		fieldPropertiesPanel.hide();
		labelPropertiesPanel.show();
	}

	/**
	 * Makes the controller the listener of the three editing panels and gives the canvas the
	 * controller's data provider.
	 */
	public void setController(LabelDesignController controller) {
		this.controller = controller;
		labelDesignView.setDataProvider(controller.labelDataProvider);
		newFieldPanel.setListener(controller);
		fieldPropertiesPanel.setListener(controller);
		labelPropertiesPanel.setListener(controller);
	}

	@Override
	public void setFormulaDatasource(List<FormulaData> formulas) {
		((Activity) getContext()).runOnUiThread(() -> {
			newFieldPanel.setFormulaDatasource(formulas);
		});
	}


	/**
	 * Chooses the side panel from what was tapped. A field opens its properties and sends command
	 * 54 with the field to the controller. An empty cell with both row and column set opens the
	 * new-field panel at that cell. Anything else returns to the label properties.
	 */
	@Override
	public void onLabelSelectedCellChanged(LabelSelectedCell selectedCell) {
		if (selectedCell.field != null) {
			showFieldPropertiesPanel();
			fieldPropertiesPanel.setField(selectedCell.field);
			onCommand(54, selectedCell.field);
		} else if (selectedCell.selectedRow != null && selectedCell.selectedColumn != null) {
			newFieldPanel.setSelectedColumn(selectedCell.selectedColumn);
			newFieldPanel.setSelectedRow(selectedCell.selectedRow);
			showNewFieldPanel();
		} else
			showLabelPropertiesPanel();
	}

	/**
	 * Passes the field's moved or resized grid position and spans straight to the editor, keyed by
	 * field id.
	 */
	@Override
	public void onLabelFieldPositionChanged(LabelDesignField field) {
		controller.editor.setFieldPosition(field.id, field.columnIndex, field.rowIndex, field.columnSpan, field.rowSpan);
	}

	/**
	 * The tag's type tells which list the shared popup was showing. The option id is the enum's
	 * getId value, sent with 540 for barcodes or 543 for fonts; any other tag is ignored.
	 */
	@Override
	public void onOptionSelected(OptionsPopup sender, int id, String text, Object tag) {
		if (tag instanceof BarcodeType) {
			controller.editor.updateCurrentField(540, id);
		} else if (tag instanceof HioPosCloudTypeface) {
			controller.editor.updateCurrentField(543, id);
		}
	}

	/**
	 * Opens both the on-screen numeric keyboard and the popup that collects its keys, preset with
	 * the given title and value.
	 */
	public void showNumericKeyboard(int commandId, String title, int value) {
		keyboard.show();

		keyboardPopup.show(KeyboardPopupType.UNITS);
		keyboardPopup.setTitle(title);
		keyboardPopup.setDefaultValue(value);
	}

	/**
	 * A non-canceled result is applied according to controller.currentCommandId: 201 sets the
	 * label width and 203 the label height from the entered integer, and any other id applies
	 * nothing. The numeric keyboard is hidden in every case, canceled or not.
	 */
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType,
	    KeyboardPopupResult currentResult, KeyboardPopupResult accumulatedResult, boolean autoHide) {
		if (resultType != KeyboardPopupResultType.CANCELED) {
			int value =  currentResult.intValue;

			switch (controller.currentCommandId) {
			case 201:
				controller.editor.setLabelWidth(value);
				break;
			case 203:
				controller.editor.setLabelHeight(value);
				break;
			}
		}

		keyboard.hide();
	}

	/**
	 * Each soft key is forwarded to the popup, which is reopened first if it was hidden.
	 */
	@Override
	public void onSoftKeyClicked(String keyValue) {
		if (!keyboardPopup.isVisible())
			keyboardPopup.show();
		
		keyboardPopup.handleSoftKey(keyValue);		
	}

	/**
	 * A null template leaves the current field unchanged.
	 */
	@Override
	public void onScaleBarcodeSelected(Object sender, BarcodeTemplate template) {
		if (template != null)
			controller.editor.updateCurrentField(291, template);
	}

	/**
	 * The menu and the grid config panel report their commands here, and this frame also sends
	 * command 54 through it; all are passed on unchanged to the controller.
	 */
	@Override
	public void onCommand(int commandId, Object parameter) {
		this.controller.onCommand(commandId, parameter);
	}

	@Override
	public void onColumnSelected(int index) {
		gridConfigPanel.enableColumnButtons();
		showGridConfigPanel();
	}

	/**
	 * Before the grid panel is shown, the row push check box is set from the editor's isPushingRow
	 * for the chosen row; a column selection only enables the column buttons.
	 */
	@Override
	public void onRowSelected(int index) {
		gridConfigPanel.enableRowButtons();
		boolean canPush = controller.editor.isPushingRow(index);
		gridConfigPanel.updateRowPushCheckBox(canPush);
		showGridConfigPanel();
	}
}
