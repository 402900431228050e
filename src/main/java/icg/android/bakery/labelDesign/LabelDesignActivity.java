/*
 * Hosts the label designer as one full-screen layout with four frames, of which showOnly keeps
 * exactly one visible, and a numeric keyboard, a keyboard popup and a message box stacked above
 * them. onCreate passes one LabelDesignEditor to both the design controller and the page config
 * controller, while the formula controller gets its own FormulaEditor. Controllers and menus
 * report back through onCommand, which switches frames and forwards work by command id. Soft keys
 * go to the popup, and message box answers go to onMessageBoxResult. designChanged decides the
 * result given on close.
 */
package icg.android.bakery.labelDesign;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import icg.android.bakery.labelDesign.designListFrame.DesignListController;
import icg.android.bakery.labelDesign.designListFrame.DesignListFrame;
import icg.android.bakery.labelDesign.designListFrame.DesignListMenu;
import icg.android.bakery.labelDesign.formulaFrame.FormulaController;
import icg.android.bakery.labelDesign.formulaFrame.FormulaEditor;
import icg.android.bakery.labelDesign.formulaFrame.FormulaFrame;
import icg.android.bakery.labelDesign.labelDesignFrame.LabelDesignController;
import icg.android.bakery.labelDesign.labelDesignFrame.LabelDesignFrame;
import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignField;
import icg.android.bakery.labelDesign.model.LabelDesignEditor;
import icg.android.bakery.labelDesign.pageConfigFrame.PageConfigController;
import icg.android.bakery.labelDesign.pageConfigFrame.PageConfigFrame;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.distribution.command.CommandListener;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.label.LabelDesign;

/**
 * The label designer of the bakery: the list of label designs, the design of one label (its grid,
 * fields and properties), its page configuration, and the formulas its fields can print. One
 * frame is shown at a time.
 *
 * Extras (optional): "labelDesignId" (int) opens that design directly instead of the list. The
 * result is RESULT_OK when a design was saved or deleted.
 */
public class LabelDesignActivity extends GuiceActivity implements ILabelDesignActivity, CommandListener, OnSoftKeyClickedListener, OnMessageBoxEventListener {

    /**
     * This is an option id, not a message id; onMessageBoxResult compares it with the chosen
     * optionId.
     */
    private static final int MESSAGE_DELETE_OPTION = 53;

    public DesignListFrame designListFrame;
    public LabelDesignFrame designFrame;
    public PageConfigFrame pageConfigFrame;
    public FormulaFrame formulaFrame;
    public MessageBox messageBox;
    public NumericKeyboard keyboard;
    public KeyboardPopup keyboardPopup;

    private DesignListController designListController;
    private LabelDesignController designController;
    private FormulaController formulaController;
    private LabelDesignEditor editor;
    /**
     * Set when a save is requested or a delete is confirmed, and read only on close to choose
     * RESULT_OK over RESULT_CANCELED.
     */
    private boolean designChanged;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Every frame and overlay below is sized to the whole screen from these two values.
        int width = ScreenHelper.screenWidth;
        int height = ScreenHelper.screenHeight;

        // Children of a RelativeLayout draw in the order they are added, so the keyboard, popup
        // and message box, added after the frames, sit on top of them.
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFEFEFEF);
        setContentView(layout);

        designListFrame = new DesignListFrame(this);
        layout.addView(designListFrame);
        designListFrame.setLayout(width, height);

        designFrame = new LabelDesignFrame(this);
        layout.addView(designFrame, new RelativeLayout.LayoutParams(width, height));
        designFrame.setLayout(width, height);

        pageConfigFrame = new PageConfigFrame(this);
        layout.addView(pageConfigFrame);
        pageConfigFrame.setLayout(width, height);

        formulaFrame = new FormulaFrame(this);
        layout.addView(formulaFrame);
        formulaFrame.setLayout(width, height);
        formulaFrame.setLayout(0, 0, width, height);

        keyboard = new NumericKeyboard(this, null);
        keyboard.setId(Utils.generateViewId());
        keyboard.setOnSoftKeyClickedListener(this);
        layout.addView(keyboard);
        keyboard.setDefaultLayout();
        // INVISIBLE keeps the keyboard laid out while it is hidden; showOnly sets it back to
        // INVISIBLE on every frame change.
        keyboard.setVisibility(View.INVISIBLE);

        keyboardPopup = new KeyboardPopup(this, null);
        keyboardPopup.setId(Utils.generateViewId());
        // The popup does not close itself after a result, so it is hidden here and again on each
        // frame change in showOnly.
        keyboardPopup.setAutoHideOnResult(false);
        layout.addView(keyboardPopup);
        keyboardPopup.setLayout(new android.graphics.Rect(0, 0, width, height));
        keyboardPopup.setDefaultPopupType(KeyboardPopupType.UNITS);
        keyboardPopup.setVisibility(View.INVISIBLE);

        messageBox = new MessageBox(this, null);
        layout.addView(messageBox);
        messageBox.setSize(width, height);
        messageBox.setOnMessageBoxEventListener(this);
        // Answers from the box come back to onMessageBoxResult through the listener set just
        // above.
        messageBox.hide();

        // The controllers register their result launchers, so they are built here.
        editor = new LabelDesignEditor(configuration);

        designListController = new DesignListController(this);
        designListController.setCommandHandler(this);
        designListFrame.setListener(designListController);

        designController = new LabelDesignController(this, designFrame, editor);
        designController.setCommandListener(this);
        designFrame.setController(designController);
        // Events from the keyboard popup go to the design controller, and onSoftKeyClicked feeds
        // the popup the keys of the numeric keyboard.
        keyboardPopup.setOnKeyboardPopupEventListener(designController);
        designController.loadMetadataFields();

        // The design controller and this page config controller receive the same editor instance;
        // this controller is not kept in a field, and the activity reaches its frame only through
        // showPageConfigFrame.
        new PageConfigController(pageConfigFrame, this, editor);

        // Formulas are edited through their own FormulaEditor, separate from the label editor;
        // FormulaController.COMMAND_SAVE and COMMAND_CANCEL are handled in onCommand.
        formulaController = new FormulaController(this, formulaFrame, new FormulaEditor(configuration));
        formulaController.setHostListener(this);

        // A missing extra reads as 0, so only an id above 0 opens that design directly; otherwise
        // the list frame is shown and the list is fetched.
        int labelDesignId = getIntent().getIntExtra("labelDesignId", 0);
        if (labelDesignId > 0) {
            designController.loadLabelDesign(labelDesignId);
            showLabelDesignFrame();
        } else {
            showDesignListFrame();
            designListController.loadLabelDesignList();
        }
    }

    // ---------------------------------------------------------------- frames

    private void showOnly(View visible) {
        // Exactly one frame ends up VISIBLE and the others GONE, so hidden frames take no space;
        // the keyboard and the popup are hidden on every switch, which closes any input still
        // open.
        designListFrame.setVisibility(visible == designListFrame ? View.VISIBLE : View.GONE);
        designFrame.setVisibility(visible == designFrame ? View.VISIBLE : View.GONE);
        pageConfigFrame.setVisibility(visible == pageConfigFrame ? View.VISIBLE : View.GONE);
        formulaFrame.setVisibility(visible == formulaFrame ? View.VISIBLE : View.GONE);
        keyboard.setVisibility(View.INVISIBLE);
        keyboardPopup.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showDesignListFrame() {
        showOnly(designListFrame);
    }

    @Override
    public void showLabelDesignFrame() {
        showOnly(designFrame);
    }

    @Override
    public void showPageConfigFrame() {
        LabelDesign labelDesign = editor.getLabelDesign();
        // The page frame is given the current design when there is one; without one, it is shown
        // without being updated.
        if (labelDesign != null)
            pageConfigFrame.setLabellDesign(labelDesign);
        showOnly(pageConfigFrame);
    }

    @Override
    public void showFormulaFrame() {
        showOnly(formulaFrame);
    }

    // ---------------------------------------------------------------- commands

    /**
     * The commands of the list (50 new, 57 close, 701 open a design), those the design controller
     * leaves to its host (menu, label and field properties) and the formula screen's save and
     * cancel.
     */
    @Override
    public void onCommand(int commandId, Object data) {
        switch (commandId) {
            // design list
            case DesignListMenu.CMD_NEW_LABEL_DESIGN:
                // The design frame is made visible before the controller starts the new design.
                showLabelDesignFrame();
                designController.newLabelDesign();
                break;
            case DesignListMenu.CMD_CLOSE:
                // designChanged is set when a save is requested or a delete is confirmed during
                // this session.
                setResult(designChanged ? RESULT_OK : RESULT_CANCELED);
                finish();
                break;
            case 701:
                // Data of any other type is ignored, and the list frame stays in place.
                if (data instanceof LabelDesign) {
                    designController.loadLabelDesign(((LabelDesign) data).labelDesignId);
                    showLabelDesignFrame();
                }
                break;

            // design menu
            case 51:
                // The flag is set before the save starts, so closing afterwards returns RESULT_OK.
                designChanged = true;
                designController.saveLabelDesign();
                break;
            case 52:
                // The delete itself is started from onMessageBoxResult, once the delete option is
                // chosen.
                designController.askForLabelDelete();
                break;
            case 56:
                // also sent from the editor's thread once a design is saved or deleted
                runOnUiThread(() -> {
                    showDesignListFrame();
                    // The list is fetched again each time, so it shows the designs as the service
                    // now holds them.
                    designListController.loadLabelDesignList();
                });
                break;
            case 90:
                designController.selectTestProduct();
                break;
            case 91:
                designController.showNumericKeyboard(91, MsgCloud.getMessage("Weight"), 0);
                break;
            case 92:
                designController.showTextInput(92, MsgCloud.getMessage("Batch"), "");
                break;
            case 708:
                designController.printLabel();
                break;

            // label properties
            case 200:
                // Falls back to empty text when no design is loaded, instead of asking the editor
                // for a name.
                designController.showTextInput(200, MsgCloud.getMessage("Name"), editor.getLabelDesign() == null ? "" : editor.getLabelName());
                break;
            case 201:
                designController.showNumericKeyboard(201, MsgCloud.getMessage("Width"), editor.getLabelWidth());
                break;
            case 203:
                designController.showNumericKeyboard(203, MsgCloud.getMessage("Height"), editor.getLabelHeight());
                break;
            case 205:
                designController.showNumericKeyboard(205, MsgCloud.getMessage("Columns"), editor.getColumnCount());
                break;
            case 206:
                designController.showNumericKeyboard(206, MsgCloud.getMessage("Rows"), editor.getRowCount());
                break;
            case 207:
                designController.showNumericKeyboard(207, MsgCloud.getMessage("Margin"), editor.getLabelMargin());
                break;
            case 208:
                designController.showNumericKeyboard(208, MsgCloud.getMessage("Margin"), editor.getLabelMargin());
                break;
            case 209:
                // Only a Boolean payload changes the rotation; any other data is ignored.
                if (data instanceof Boolean)
                    editor.setRotateLabel((Boolean) data);
                break;

            // fields
            case 54:
                // The editor selects the field by the id carried in the LabelDesignField.
                if (data instanceof LabelDesignField)
                    editor.setCurrentField(((LabelDesignField) data).id);
                break;
            case 55:
                // Only LabelMetadata payloads add a field; anything else is ignored.
                if (data instanceof LabelMetadata)
                    editor.addNewField((LabelMetadata) data);
                break;
            case 805:
                // A formula field is added only when the payload is FormulaData.
                if (data instanceof FormulaData)
                    editor.addFormulaField((FormulaData) data);
                break;
            case 702:
                designController.deleteCurrentField();
                break;
            case 294:
                // The text input is opened under id 295, not under the 294 that asked for it.
                designController.showTextInput(295, MsgCloud.getMessage("Text"), editor.getCurrentFieldText());
                break;
            case 292:
                // In the same way, the size keyboard is opened under id 293 rather than 292.
                designController.showNumericKeyboard(293, MsgCloud.getMessage("Size2"), editor.getCurrentFieldFOntSize());
                break;
            case 542:
                designFrame.selectFontType();
                break;
            case 310:
                designFrame.selectBarcodeType();
                break;
            case 290:
                designController.selectScaleBarcodeTemplate();
                break;
            case 312:
                designController.SelectImage();
                break;
            case 296:
            case 297:
            case 298:
            case 299:
            case 300:
            case 301:
            case 311:
            case 320:
            case 321:
            case 322:
            case 351:
            case 352:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 501:
            case 502:
            case 504:
            case 505:
                // All these property changes go to the editor with their own command id and
                // payload, and the editor tells them apart by that id; a new property id has to be
                // added to this list to reach it.
                editor.updateCurrentField(commandId, data);
                break;

            // formulas
            case 803:
                // The formula frame is shown before the controller prepares a new formula.
                showFormulaFrame();
                formulaController.newFormula();
                break;
            case 804:
                if (data instanceof FormulaData) {
                    showFormulaFrame();
                    formulaController.loadFormula((FormulaData) data);
                }
                break;
            case FormulaController.COMMAND_SAVE:
                showLabelDesignFrame();
                // After a formula is saved, the design's formulas and product data are reloaded
                // before editing resumes, because formula fields print the formula they reference.
                designController.reloadFormulas();
                designController.reloadProductData();
                break;
            case FormulaController.COMMAND_CANCEL:
                // Cancelling only returns to the design frame; nothing is reloaded.
                showLabelDesignFrame();
                break;
        }
    }

    @Override
    public void onSoftKeyClicked(String key) {
        // Keys from the numeric keyboard are passed on to the popup, which handles the input.
        keyboardPopup.handleSoftKey(key);
    }

    @Override
    public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
        // Cancelled answers and every other option leave everything unchanged.
        if (!cancelled && optionId == MESSAGE_DELETE_OPTION) {
            designChanged = true;
            designController.deleteLabelDesign();
        }
    }
}
