/*
 * Builds the label designer screen: a design canvas beside four side panels that share one cell
 * and are swapped by visibility, plus an options popup, a scale-barcode popup, a numeric keyboard
 * and a keyboard popup. The controller pushes state in through showLabelDesignList,
 * setLabelDesign, addField, updateField and deleteField, and each of these also picks which panel
 * is shown. User actions from the canvas, menu, popups and keyboard go back out as calls on the
 * controller or controller.editor. setController must run before the menu, position, option,
 * keyboard-result or scale-barcode callbacks fire, because they all dereference the controller
 * field.
 */
package icg.android.bakery.labelDesign;

import android.content.Context;
import android.view.View;

import icg.android.bakery.controls.formLayout.FormLayout;
import icg.android.bakery.controls.formLayout.FormTable;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.android.bakery.labelDesign.entities.ScaleBarcodeData;
import icg.android.bakery.labelDesign.labelDesignView.LabelDesignField;
import icg.android.bakery.labelDesign.labelDesignView.LabelDesignView;
import icg.android.bakery.labelDesign.labelDesignView.LabelDesignViewListener;
import icg.android.bakery.labelDesign.labelDesignView.LabelSelectedCell;
import icg.android.bakery.labelDesign.labelFieldPropertiesPanel.LabelFieldPropertiesPanel;
import icg.android.bakery.labelDesign.labelListPanel.LabelListPanel;
import icg.android.bakery.labelDesign.labelNewFieldPanel.LabelNewFieldPanel;
import icg.android.bakery.labelDesign.labelPropertiesPanel.LabelPropertiesPanel;
import icg.android.bakery.labelDesign.scaleBarcodesPopup.ScaleBarcodePopupListener;
import icg.android.bakery.labelDesign.scaleBarcodesPopup.ScaleBarcodesPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignList;
import icg.tpv.entities.label.field.LabelField;

import java.util.ArrayList;
import java.util.List;

/**
 * The form is its own listener for the main menu, the canvas, both popups, the keyboard popup and
 * the soft keyboard, so every event lands in one of the callbacks below.
 */
public class LabelDesignForm extends FormLayout implements OnMenuSelectedListener, LabelDesignViewListener, OnOptionsPopupListener,
        OnKeyboardPopupEventListener, OnSoftKeyClickedListener, ScaleBarcodePopupListener {
    /**
     * Null until setController is called; the constructor does not set it.
     */
    private LabelDesignController controller;
    /**
     * Id under which the canvas is registered with addCustomView.
     */
    private final int LABEL_VIEW = 1;
    public final LabelDesignView labelDesignView;
    private final LabelListPanel labelListPanel;
    private final LabelPropertiesPanel labelPropertiesPanel;
    private final LabelNewFieldPanel newFieldPanel;
    private final LabelFieldPropertiesPanel fieldPropertiesPanel;
    private final MainMenuLabelDesign mainMenu;
    private final OptionsPopup optionsPopup;
    private final ScaleBarcodesPopup scaleBarcodesPopup;
    private final NumericKeyboard keyboard;
    private final KeyboardPopup keyboardPopup;

    public LabelDesignForm(Context context) {
        super(context);

        // Three column widths, the first zero, so the canvas at index 1 gets the screen width
        // minus 400 scaled units and the panels at index 2 get 400; with a scale of 1 on a 1280 by
        // 800 screen that is 880 and 400 wide and 740 high, the row height leaving room for the
        // 60-unit margin.
        FormTable tablePrincipal = addTable().setMargin(0, ScreenHelper.scale(60)).
                setColumns(0, ScreenHelper.screenWidth - ScreenHelper.scale(400), ScreenHelper.scale(400)).
                setRows(ScreenHelper.screenHeight - ScreenHelper.scale(60));

        this.labelDesignView = new LabelDesignView(getContext());
        addCustomView(LABEL_VIEW, labelDesignView);
        // Column 1, row 0 of the table, the wide column.
        this.labelDesignView.setTablePosition(tablePrincipal, 1, 0).setLabelDesignViewListener(this);

        // All four panels use the same bounds, cell (2,0) spanning one column and one row, so they
        // overlap; only the list panel starts visible and the methods below keep exactly one of
        // them shown.
        this.labelListPanel = new LabelListPanel(getContext());
        addFormLayput(this.labelListPanel, tablePrincipal.getCellBounds(2, 0, 1, 1));

        this.labelPropertiesPanel = new LabelPropertiesPanel(getContext());
        addFormLayput(this.labelPropertiesPanel, tablePrincipal.getCellBounds(2, 0, 1, 1));
        this.labelPropertiesPanel.setVisibility(View.INVISIBLE);

        this.fieldPropertiesPanel = new LabelFieldPropertiesPanel(getContext());
        addFormLayput(this.fieldPropertiesPanel, tablePrincipal.getCellBounds(2, 0, 1, 1));
        this.fieldPropertiesPanel.setVisibility(View.INVISIBLE);

        this.newFieldPanel = new LabelNewFieldPanel(getContext());
        addFormLayput(this.newFieldPanel, tablePrincipal.getCellBounds(2, 0, 1, 1));
        this.newFieldPanel.setVisibility(View.INVISIBLE);

        // The options popup is filled only by showBarcodeTypeSelector, which is why
        // onOptionSelected treats every choice as a barcode type.
        this.optionsPopup = new OptionsPopup(context, null);
        addView(optionsPopup);
        this.optionsPopup.centerInScreen();
        this.optionsPopup.setOnOptionsPopupListener(this);

        this.scaleBarcodesPopup = new ScaleBarcodesPopup(context);
        addView(this.scaleBarcodesPopup);
        this.scaleBarcodesPopup.setListener(this);
        this.scaleBarcodesPopup.centerInScreen(ScreenHelper.scale(500), ScreenHelper.scale(420));

        // Both keyboards start hidden; soft keys come back through onSoftKeyClicked and finished
        // entries through onKeyboardPopupResult.
        this.keyboard = addNumericKeyboard().setDefaultLayout().setOnSoftKeyClickedListener(this).hide();
        this.keyboardPopup = addKeyboardPopup().setDefaultLayout().hide().setOnKeyboardPopupEventListener(this);

        mainMenu = new MainMenuLabelDesign(context, null);
        addMainMenu(mainMenu).setDefaultLayout().setOnMenuSelectedListener(this);
    }

    /**
     * Hides the three editing panels before loading the list, so the list is the only panel left
     * in the right-hand cell.
     */
    public void showLabelDesignList(LabelDesignList labelList) {
        this.labelPropertiesPanel.hide();
        this.fieldPropertiesPanel.hide();
        this.newFieldPanel.hide();
        this.labelListPanel.setDatasource(labelList);
        this.labelListPanel.show();
    }

    /**
     * The same design object goes to the properties panel and the canvas, so both show one label.
     */
    public void setLabelDesign(LabelDesign labelDesign) {
        this.labelListPanel.hide();
        this.labelPropertiesPanel.show();
        this.labelPropertiesPanel.setLabelDesign(labelDesign);
        this.labelDesignView.setLabelDesign(labelDesign);
    }

    /**
     * Takes no design, so the properties panel and canvas refresh from what each already holds,
     * which setLabelDesign must have supplied.
     */
    public void updateLabelDesign() {
        this.labelPropertiesPanel.updateLabelDesign();
        this.labelDesignView.updateLabelDesign();
    }

    /**
     * The new product data goes only to the properties panel; invalidate makes the canvas redraw
     * so it can pick up the change.
     */
    public void updateData(LabelProductData data) {
        this.labelPropertiesPanel.setLabelData(data);
        this.labelDesignView.invalidate();
    }

    /**
     * The canvas returns the matching designer field or null when it has none; only a found field
     * is pushed to the properties panel, and which panel is visible does not change.
     */
    public void updateField(LabelField labelField) {
        LabelDesignField field = this.labelDesignView.updateField(labelField);

        if (field != null)
            this.fieldPropertiesPanel.setField(field);
    }

    /**
     * The canvas builds the designer field for the new label field, then the form switches to the
     * field properties panel so the new field can be edited at once.
     */
    public void addField(LabelField labelField) {
        LabelDesignField field = this.labelDesignView.addField(labelField);

        this.labelListPanel.hide();
        this.labelPropertiesPanel.hide();
        this.newFieldPanel.hide();
        this.fieldPropertiesPanel.show();

        this.fieldPropertiesPanel.setField(field);
    }

    /**
     * After removing the field from the canvas the form falls back to the label properties panel.
     */
    public void deleteField(LabelField labelField) {
        this.labelDesignView.deleteField(labelField);

        this.fieldPropertiesPanel.hide();
        this.labelPropertiesPanel.show();
        this.labelListPanel.hide();
    }

    public void showLabelListPanel() {
        this.labelPropertiesPanel.hide();
        this.newFieldPanel.hide();
        this.fieldPropertiesPanel.hide();
        this.labelListPanel.show();
    }

    /**
     * Hands the controller's data provider, barcode facade and editor to the subcomponents that
     * need them; the callbacks need this call first.
     */
    public void setController(LabelDesignController controller) {
        this.controller = controller;
        this.labelDesignView.setDataProvider(controller.dataProvider);
        this.labelDesignView.setBarcodeFacade(controller.barcodeFacade);
        this.labelListPanel.setController(controller);
        this.fieldPropertiesPanel.setController(controller);
        this.newFieldPanel.setEditor(controller.editor);
        this.labelPropertiesPanel.setController(controller);
    }

    @Override
    public void onMenuSelected(Object menu, int menuId) {
        // Menu ids other than the two handled here are ignored.
        switch (menuId) {
            case 2: // save
                this.controller.saveLabel(true);
                break;
            case 5: // exit
                this.controller.closeActivity();
                break;
        }
    }

    /**
     * Picks the panel from what was tapped: a cell holding a field opens its properties; an empty
     * cell with both row and column opens the new-field panel aimed at that position; otherwise
     * the label properties appear, but only if the list panel is not showing, so a stray tap does
     * not replace the list.
     */
    @Override
    public void onLabelSelectedCellChanged(LabelSelectedCell selectedCell) {
        if (selectedCell.field != null) {
            this.labelListPanel.hide();
            this.labelPropertiesPanel.hide();
            this.newFieldPanel.hide();
            this.fieldPropertiesPanel.show();
            this.fieldPropertiesPanel.setField(selectedCell.field);
        } else if (selectedCell.selectedRow != null && selectedCell.selectedColumn != null) {
            this.newFieldPanel.setSelectedColumn(selectedCell.selectedColumn);
            this.newFieldPanel.setSelectedRow(selectedCell.selectedRow);
            this.newFieldPanel.show();
            this.fieldPropertiesPanel.hide();
            this.labelPropertiesPanel.hide();
            this.labelListPanel.hide();
        } else if (this.labelListPanel.getVisibility() == View.INVISIBLE) {
            this.newFieldPanel.hide();
            this.fieldPropertiesPanel.hide();
            this.labelPropertiesPanel.show();
        }
    }

    @Override
    public void onLabelFieldPositionChanged(LabelDesignField field) {
        // Passes the field's new grid position and spans to the editor keyed by the field id, so
        // the editor, not the canvas, records the move.
        this.controller.editor.setFieldPosition(field.id, field.columnIndex, field.rowIndex, field.columnSpan, field.rowSpan);
    }

    /**
     * The options are rebuilt from BarcodeType on each call; each option id is the type's id,
     * which comes back as optionId in onOptionSelected.
     */
    public void showBarcodeTypeSelector() {
        this.optionsPopup.setTitle(MsgCloud.getMessage("BarcodeType"));
        this.optionsPopup.clearOptions();
        for (BarcodeType type : BarcodeType.values()) {
            this.optionsPopup.addOption(type.getId(), type.getName(), null);
        }

        this.optionsPopup.show();
    }

    /**
     * A fixed list of three scale barcode patterns, created anew on each call.
     */
    public void showScaleBarcodeSelection() {
        List<ScaleBarcodeData> barcodes = new ArrayList<ScaleBarcodeData>();
        barcodes.add(new ScaleBarcodeData("23RRRRRPPPPPC", 2));
        barcodes.add(new ScaleBarcodeData("24RRRRRWWWWWC", 2));
        barcodes.add(new ScaleBarcodeData("25RRRR0WWWWWC", 2));

        this.scaleBarcodesPopup.setDatasource(barcodes);
        this.scaleBarcodesPopup.show();
    }

    @Override
    public void onOptionSelected(OptionsPopup popup, int optionId, String optionText, Object optionTag) {
        // 540: barcode type property of the current field
        this.controller.editor.updateCurrentField(540, optionId);
    }

    /**
     * Shows the soft keyboard and the popup in units mode with the given title and starting value;
     * what the entered number changes depends on controller.currentCommandId when the result
     * arrives.
     */
    public void showNumericKeyboard(int index, String label, int value) {
        this.keyboard.show();
        this.keyboardPopup.show(KeyboardPopupType.UNITS);
        this.keyboardPopup.setTitle(label);
        this.keyboardPopup.setDefaultValue(value);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult result2, boolean isOk) {
        // A cancelled entry changes nothing but still hides the keyboard below. For example, with
        // currentCommandId 200 and 60 entered, setLabelWidth(60) is called; any other command id
        // is ignored.
        if (resultType != KeyboardPopupResultType.CANCELED) {
            int value = result.intValue;
            switch (this.controller.currentCommandId) {
                case 200: // label width
                    this.controller.editor.setLabelWidth(value);
                    break;
                case 201: // label height
                    this.controller.editor.setLabelHeight(value);
                    break;
            }
        }

        // Runs for every result, cancelled or not.
        this.keyboard.hide();
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // A soft key press reopens the popup if it was closed, so the key is never lost.
        if (!this.keyboardPopup.isVisible())
            this.keyboardPopup.show();

        this.keyboardPopup.handleSoftKey(key);
    }

    /**
     * Nothing happens when no barcode is chosen.
     */
    @Override
    public void onScaleBarcodeSelected(Object sender, ScaleBarcodeData barcode) {
        // 543: scale barcode property of the current field
        if (barcode != null)
            this.controller.editor.updateCurrentField(543, barcode);
    }
}
