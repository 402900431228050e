/*
 * Edits one modifier group, either loaded by id from the intent or created new, through the
 * injected ModifiersGroupEditor. The editor frame calls the public methods here. Each one first
 * stores the current modifier, and often the selected list, in the editor. It then opens an input:
 * the numeric keyboard popup, the shared options popup, a selector, or a child activity. Entered
 * values come back through listener callbacks or onActivityResult and are written to the editor.
 * The editor's own callbacks are moved onto the UI thread with runOnUiThread before they touch the
 * views. Which setter gets a value is decided by shared state: currentEditionColumn for keyboard
 * values and optionsPopupType for popup choices.
 */
package icg.android.modifierEditor;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.measuringFormat.MeasuringUnitLoader;
import icg.android.database.models.measuringFormat.OnMeasuringUnitLoaderListener;
import icg.android.database.models.modifier.ModifiersGroupEditor;
import icg.android.database.models.modifier.OnModifiersGroupEditorListener;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.modifierList.ModifierListActivity;
import icg.android.modifiers.groupSelection.ModifiersGroupSelector;
import icg.android.modifiers.groupSelection.OnModifiersGroupSelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productMultiSelection.ProductMultiSelectionActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;
import icg.tpv.entities.modifier.ModifierGroupRecord;
import icg.tpv.entities.modifier.ModifierRecord;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeList;
import icg.tpv.entities.utilities.FileUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Acts as the listener for every popup, selector and loader, so callbacks cannot tell requests
 * apart by sender alone and rely on currentEditionColumn and optionsPopupType set just before each
 * popup is shown.
 */
@AndroidEntryPoint
public class ModifierEditorActivity extends Hilt_ModifierEditorActivity implements
        OnMenuSelectedListener,
        OnModifiersGroupEditorListener,
        OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener,
        OnPriceListSelectorListener,
        OnModifiersGroupSelectorListener,
        OnMessageBoxEventListener,
        OnOptionsPopupListener,
        OnMeasuringUnitLoaderListener {

    /**
     * Request codes used with startActivityForResult and matched in onActivityResult; product
     * selection uses the literal 71 in both places instead of a constant, so the two must change
     * together.
     */
    private final int ACT_KEYBOARD_EDIT_GROUP_NAME = 101;
    private final int ACT_KEYBOARD_EDIT_MODIFIER_NAME = 102;
    private final int ADD_EXISTING_MODIFIER = 105;
    private final int ACT_IMAGE_SELECTION = 106;

    private LayoutHelperModifierEditor layoutHelper;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private ModifierEditorFrame editorFrame;
    /**
     * Code of the value being edited; only 102, 104 and 106 are read back, by checkCurrentEdition
     * and onKeyboardPopupResult, so writing 100, 103 or 120 makes both of them apply nothing.
     */
    private int currentEditionColumn;
    private MainMenuModifierEditor mainMenu;
    private OptionsPopup optionsPopup;
    /**
     * Tells onOptionSelected how to cast the option payload: MeasuringUnit for measuringUnit,
     * Integer for kitchenPrint, and the option id for printMode, whose payload is null; it must be
     * set before the popup is shown.
     */
    private OptionsPopupType optionsPopupType;
    private PriceListSelector priceListSelector;
    private ModifiersGroupSelector modifiersGroupSelector;
    private MessageBox messageBox;

    /**
     * Button ids passed to showQuery; only the confirm id starts a deletion.
     */
    private final int MSGBOX_CONFIRM_ONDELETE = 32;
    private final int MSGBOX_CANCEL_ONDELETE = 33;

    /**
     * Set only by the save menu path, so onModifiersGroupSaved finishes the activity after that
     * save.
     */
    private boolean isClosing;
    private boolean isConfiguration;

    /**
     * Compared with String.equals through contains, so names that differ only in case count as
     * different.
     */
    private final ArrayList<String> newModifiers; //used to ignore duplicate names

    /**
     * Hilt fills these fields during super.onCreate, so nothing may read them from the constructor
     * or before that call.
     */
    @Inject
    public IConfiguration configuration;

    @Inject
    public MeasuringUnitLoader measuringLoader;

    @Inject
    ModifiersGroupEditor modifiersGroupEditor;

    /**
     * Used by showProductSelectionActivity and selectImage in this class.
     */
    public ModifiersGroupEditor getEditor() {
        return modifiersGroupEditor;
    }

    /**
     * Runs before injection, so it only initialises plain fields.
     */
    public ModifierEditorActivity() {
        isClosing = false;
        newModifiers = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first: it injects configuration, measuringLoader and modifiersGroupEditor,
        // which the rest of this method uses.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modifier_editor);

        mainMenu = (MainMenuModifierEditor) findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);

        messageBox = (MessageBox) findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        editorFrame = (ModifierEditorFrame) findViewById(R.id.editorFrame);
        editorFrame.setActivity(this);
        // Shows the default price list until onPriceListSelected replaces the name.
        editorFrame.setPriceListName(configuration.getDefaultPriceList().getName());

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        // Every overlay starts hidden and gets its listener here, before any user action can fire
        // an event.
        keyboard.hide();

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        optionsPopup = (OptionsPopup) findViewById(R.id.optionsPopup);
        optionsPopup.hide();
        optionsPopup.setOnOptionsPopupListener(this);

        priceListSelector = (PriceListSelector) findViewById(R.id.priceListSelector);
        priceListSelector.hide();
        priceListSelector.setOnPriceListSelectorListener(this);

        modifiersGroupSelector = (ModifiersGroupSelector) findViewById(R.id.modifiersGroupSelector);
        modifiersGroupSelector.hide();
        modifiersGroupSelector.setOnModifiersGroupSelectorListener(this);

        // Created after all views are found, because configureLayout passes each view to it.
        layoutHelper = new LayoutHelperModifierEditor(this);
        configureLayout();

        // Listeners are registered before the load or create call below, so the first callback
        // already reaches this activity.
        modifiersGroupEditor.setOnModifierGroupEditorListener(this);
        measuringLoader.setOnMeasuringUnitLoaderListener(this);

        //open the required modifier group. If -1, create a new one
        int id = -1;
        // With no extras the id stays -1 and a new group is created; Bundle.getInt returns 0 for a
        // missing key, so extras without "modifiersGroupId" load id 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getInt("modifiersGroupId");
            isConfiguration = bundle.getBoolean("isConfiguration", false);
        }

        // Loading shows a progress dialog that onModifiersGroupLoaded or onException closes;
        // creating a new group shows none.
        if (id != -1)
            loadModifiersGroup(id);
        else
            newModifiersGroup();
    }

    /**
     * Hands each view to the layout helper for sizing; the options popup is centred here once and
     * again in showPrintModesPopup.
     */
    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(editorFrame);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        optionsPopup.centerInScreen();
    }

    @Override
    public void onMenuSelected(Object sender, int id) {
        // Save with no changes just closes, like exit. With changes, isClosing is set before
        // save() so that the saved callback finishes the activity.
        switch (id) {
            case 2: //save
                if (modifiersGroupEditor.isModified()) {
                    isClosing = true;
                    save();
                } else
                    finish();
                break;
            case 5: //exit
                finish();
                break;
            case 7: //delete group
                showDeleteConfirmation();
                break;
        }
    }

    @Override
    public void onMessageBoxResult(int code, boolean isChecked, int messageBoxId) {
        // Only the confirm id is handled, so the cancel button (33) closes the box with the group
        // untouched.
        switch (messageBoxId) {
            case MSGBOX_CONFIRM_ONDELETE:
                deleteModifiersGroup();
                break;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionCode, Object option) {
        // Ignores any other OptionsPopup. The casts below depend on optionsPopupType matching the
        // payloads the popup was filled with.
        if (optionsPopup.equals(this.optionsPopup)) {
            if (optionsPopupType == OptionsPopupType.measuringUnit) {
                MeasuringUnit measuringUnit = (MeasuringUnit) option;
                modifiersGroupEditor.setCurrentMeasuringUnit(measuringUnit);

            } else if (optionsPopupType == OptionsPopupType.kitchenPrint) {
                int value = (int) option;
                modifiersGroupEditor.setCurrentKitchenPrint(value);

            } else if (optionsPopupType == OptionsPopupType.printMode) {
                // Ids 0, 1 and 2 are the All, WithPriceIncrement and None options added in
                // showPrintModesPopup; any other id is ignored.
                if (optionId == 0 || optionId == 1 || optionId == 2)
                    modifiersGroupEditor.setPrintMode(optionId);
            }
        }
    }

    /**
     * Sets the type before filling the options so that the selection goes to setPrintMode; the
     * payloads are null because only the id is used.
     */
    public void showPrintModesPopup() {
        optionsPopupType = OptionsPopupType.printMode;
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Print"));

        optionsPopup.addOption(0, MsgCloud.getMessage("All"), null);
        optionsPopup.addOption(1, MsgCloud.getMessage("WithPriceIncrement"), null);
        optionsPopup.addOption(2, MsgCloud.getMessage("None"), null);

        optionsPopup.centerInScreen();
        optionsPopup.show();
    }

    //*********************************************************************
    //** Manage initial data loading
    //**********************************************************************

    private void loadModifiersGroup(int modifiersGroupId) {
        // The dialog is closed by onModifiersGroupLoaded on success or by onException on failure.
        showProgressDialog();
        modifiersGroupEditor.loadModifiersGroup(modifiersGroupId);
    }

    @Override
    public void onModifiersGroupLoaded(final ModifierGroupRecord modifiersGroup) {
        // Views may only be changed on the UI thread, so the loaded group is applied there.
        runOnUiThread(() -> {
            hideProgressDialog();
            // Restaurant mode, group and datasource are set in this order, with the default
            // currency passed for the modifier rows.
            editorFrame.isRestaurant(configuration.isHospitalityLicense());
            editorFrame.setModifierGroup(modifiersGroup);
            editorFrame.setDatasource(modifiersGroup.getModifiers(), configuration.getDefaultCurrency());
        });
    }

    private void newModifiersGroup() {
        modifiersGroupEditor.newModifiersGroup();
    }

    //**********************************************************************
    //**            GUI EVENTS
    //**********************************************************************

    @Override
    public void onModifiersGroupChanged(final ModifierGroupRecord modifiersGroup) {
        // A null group clears the frame instead of showing stale data.
        runOnUiThread(() -> {
            if (modifiersGroup != null)
                editorFrame.setModifierGroup(modifiersGroup);
            else
                editorFrame.clearData();
        });
    }

    @Override
    public void onModifierChanged(final ModifierRecord modifier) {
        // Any single modifier change redraws the whole frame.
        runOnUiThread(() -> editorFrame.refresh());
    }

    /**
     * Does nothing while no group is loaded; the result returns under ACT_KEYBOARD_EDIT_GROUP_NAME
     * with the typed text in the "value" extra.
     */
    public void editModifiersGroupName() {
        if (modifiersGroupEditor.getCurrentModifiersGroup() != null) {
            Intent intent = new Intent(this, keyboardInputActivity.class);
            intent.putExtra("caption", MsgCloud.getMessageByAppType("ModifiersGroupName"));
            intent.putExtra("defaultValue", modifiersGroupEditor.getCurrentModifiersGroup().getName());
            intent.putExtra("isConfiguration", isConfiguration);
            intent.putExtra("isHorizontal", true);
            startActivityForResult(intent, ACT_KEYBOARD_EDIT_GROUP_NAME);
        }
    }

    public void setModifiersGroupIsDivisible(boolean isDivisible) {
        modifiersGroupEditor.setDivisible(isDivisible);
    }

    /**
     * setModifierName in onActivityResult receives only the name, so it depends on the current
     * modifier stored here before the keyboard activity opens.
     */
    public void showModifierNameInput(ModifierRecord modifier) {
        currentEditionColumn = 100;
        modifiersGroupEditor.setCurrentModifier(modifier);

        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessageByAppType("ModifierName"));
        intent.putExtra("defaultValue", modifier.getName());
        intent.putExtra("isHorizontal", true);
        startActivityForResult(intent, ACT_KEYBOARD_EDIT_MODIFIER_NAME);
    }

    /**
     * When more than one modifier is selected and the tapped one is among them, the popup shows a
     * count (for example "3  " plus the SelectedModifiers text) and no default value. Otherwise it
     * shows this modifier's full name with its price as the default.
     */
    public void showModifierPriceInput(ModifierRecord currentModifier, List<ModifierRecord> selectedModifiers) {
        currentEditionColumn = 102;
        modifiersGroupEditor.setCurrentModifier(currentModifier);
        modifiersGroupEditor.setCurrentModifierList(selectedModifiers);

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.PRICE);

        // If the tapped modifier is not in the selection, it is edited alone even when others are
        // selected.
        if (selectedModifiers != null && selectedModifiers.size() > 1 && selectedModifiers.contains(currentModifier))
            keyboardPopup.setComment(selectedModifiers.size() + "  " + MsgCloud.getMessage("SelectedModifiers"));
        else {
            keyboardPopup.setComment(currentModifier.getFullName());
            keyboardPopup.setDefaultValue(currentModifier.getPrice());
        }
    }

    /**
     * Same pattern as price input, but with the UNITS popup titled Measure and the modifier's
     * measure as the default.
     */
    public void showModifierMeasureInput(ModifierRecord currentModifier, List<ModifierRecord> selectedModifiers) {
        currentEditionColumn = 104;
        modifiersGroupEditor.setCurrentModifier(currentModifier);
        modifiersGroupEditor.setCurrentModifierList(selectedModifiers);

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(MsgCloud.getMessage("Measure"));

        if (selectedModifiers != null && selectedModifiers.size() > 1 && selectedModifiers.contains(currentModifier))
            keyboardPopup.setComment(selectedModifiers.size() + "  " + MsgCloud.getMessage("SelectedModifiers"));
        else {
            keyboardPopup.setComment(currentModifier.getFullName());
            keyboardPopup.setDefaultValue(currentModifier.getMeasure());
        }
    }

    /**
     * Also uses the UNITS popup, like measure, so only currentEditionColumn 106 versus 104 decides
     * which setter gets the entered value.
     */
    public void showModifierDefaultUnitsInput(ModifierRecord currentModifier, List<ModifierRecord> selectedModifiers) {
        currentEditionColumn = 106;
        modifiersGroupEditor.setCurrentModifier(currentModifier);
        modifiersGroupEditor.setCurrentModifierList(selectedModifiers);

        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.UNITS);
        keyboardPopup.setTitle(MsgCloud.getMessage("Includes"));

        if (selectedModifiers != null && selectedModifiers.size() > 1 && selectedModifiers.contains(currentModifier))
            keyboardPopup.setComment(selectedModifiers.size() + "  " + MsgCloud.getMessage("SelectedModifiers"));
        else {
            keyboardPopup.setComment(currentModifier.getFullName());
            keyboardPopup.setDefaultValue(currentModifier.defaultUnits);
        }
    }

    /**
     * Hides the popup and switches the column to 120 so that a pending keyboard value cannot be
     * applied after the deletion.
     */
    public void deleteModifier(ModifierRecord modifier) {
        currentEditionColumn = 120;
        hideKeyboardPopup();
        showProgressDialog();
        modifiersGroupEditor.deleteModifier(modifier);

        //remove the modifier from list of modifiers to ignore duplicated names
        newModifiers.remove(modifier.getName());
    }

    @Override
    public void onModifierDeleted() {
        // Rebuilds the rows from the editor's current group, which no longer holds the deleted
        // modifier.
        runOnUiThread(() -> {
            hideProgressDialog();
            editorFrame.setDatasource(modifiersGroupEditor.getCurrentModifiersGroup().getModifiers(), configuration.getDefaultCurrency());
        });
    }

    /**
     * The selector loads its price lists on first use only; later calls reuse the loaded list.
     */
    public void showPriceListPopup() {
        hideKeyboardPopup();
        priceListSelector.centerInScreen();
        if (!priceListSelector.isLoaded())
            priceListSelector.load();
        priceListSelector.show();
    }

    @Override
    public void onPriceListSelected(boolean canceled, PriceList priceList) {
        // A cancel or a null list keeps both the shown name and the editor's price list.
        if (!canceled && priceList != null) {
            editorFrame.setPriceListName(priceList.getName());
            modifiersGroupEditor.setPriceList(priceList.priceListId);
        }
    }

    /**
     * Same lazy, load-once pattern as the price list selector.
     */
    public void showModifiersGroupPopup() {
        hideKeyboardPopup();
        modifiersGroupSelector.centerInScreen();
        if (!modifiersGroupSelector.isLoaded())
            modifiersGroupSelector.load();
        modifiersGroupSelector.show();
    }

    @Override
    public void onModifiersGroupSelected(boolean canceled, ModifierGroupRecord modifiersGroup) {
        // Fetches the chosen group's modifiers through the editor and copies them into the group
        // being edited.
        if (!canceled && modifiersGroup != null) {
            editorFrame.setSourceModifiersGroupName(modifiersGroup.getName());
            addSourceModifiersToGroup(modifiersGroupEditor.getModifiersGroup(modifiersGroup.modifiersGroupId).getModifiers());
        }
    }

    //*********************************************************************
    //* * MODIFIERS GROUP SAVING
    //**********************************************************************

    private void save() {
        hideKeyboardPopup();
        saveModifiersGroup();
    }

    @Override
    //threaded event
    public void onModifiersGroupSaved() {
        // The spinner is always closed; the activity closes only for a save started from the menu.
        runOnUiThread(() -> {
            hideProgressDialog();
            if (isClosing)
                finish();
        });
    }

    //*********************************************************************
    //* * MODIFIERS GROUP DELETE
    //**********************************************************************

    private void showDeleteConfirmation() {
        // Two buttons: Cancel returns id 33 and Delete returns id 32, and onMessageBoxResult
        // reacts only to 32.
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessageByAppType("AreYouSureDeleteModifiersGroup"), MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"), 2,
                MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);
    }

    /**
     * The editor receives the tapped modifier, the selection and the flag together.
     */
    public void setSingleSelection(ModifierRecord modifier, List<ModifierRecord> selectedModifiers, boolean singleSelection) {
        modifiersGroupEditor.setCurrentModifier(modifier);
        modifiersGroupEditor.setCurrentModifierList(selectedModifiers);
        modifiersGroupEditor.setCurrentSingleSelection(singleSelection);
    }

    /**
     * The activity finishes in onModifiersGroupDeleted; a failure reaches onException instead.
     */
    private void deleteModifiersGroup() {
        showProgressDialog();
        modifiersGroupEditor.deleteModifiersGroup();
    }

    @Override
    public void onModifiersGroupDeleted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            finish();
        });
    }

    /**
     * Commits a value still shown in a visible popup without waiting for its result event. An
     * empty string means nothing was entered and is skipped. Price and measure take the decimal
     * value, default units the int value, and any other column is ignored.
     */
    public void checkCurrentEdition() {
        if(keyboardPopup.isVisible())   {
            KeyboardPopupResult result = keyboardPopup.getCurrentValue();
            if(!result.stringValue.equals("")) {
                switch (currentEditionColumn) {
                    case 102: //price
                        modifiersGroupEditor.setCurrentPrice(result.decimalValue);
                        return;
                    case 104: //measure
                        modifiersGroupEditor.setCurrentMeasure(result.decimalValue);
                        return;
                    case 106: //default units
                        modifiersGroupEditor.setCurrentDefaultUnits(result.intValue);
                        return;
                }
            }
        }
    }

    private void saveModifiersGroup() {
        // A group that fails validation is not sent to the editor, and no spinner is shown.
        if (areDosesValid()) {
            showProgressDialog();
            modifiersGroupEditor.saveModifiersGroup();
        }
    }

    /**
     * Every modifier's measure must be above zero. The loop stops at the first failure and reports
     * DoseNot0 through onException. compareTo ignores scale, so 0.00 fails while 0.5 passes; a
     * group with no modifiers passes.
     */
    private boolean areDosesValid() {
        for (ModifierRecord modifier : modifiersGroupEditor.getCurrentModifiersGroup().getModifiers())
            if (modifier.measure.compareTo(BigDecimal.ZERO) <= 0) {
                onException(new Exception(MsgCloud.getMessageByAppType("DoseNot0")));
                return false;
            }
        return true;
    }

    /**
     * Only column 122 reacts: the flag goes to all modifiers, then the frame is redrawn here.
     */
    public void checkAllColumn(boolean value, int columnId) {
        if (columnId == 122) {
            modifiersGroupEditor.setSingleSelectionToAll(value);
            editorFrame.refresh();
        }
    }

    //******************************************************
    //Common actions
    //******************************************************

    @Override
    public void onNewModifier(ModifierRecord modifier) {
        // Appends the row for a modifier the editor has just created.
        editorFrame.addNewModifier(modifier);
    }

    @Override
    public void onException(final Exception ex) {
        // Closes any spinner left by a load, save or delete, then shows the exception's message,
        // such as the DoseNot0 text.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    // Numeric keyboard handling methods ********************************

    public void hideKeyboardPopup() {
        // Called before the selectors, save and delete so no stale popup stays on screen.
        keyboard.hide();
        keyboardPopup.hide();
    }

    @Override
    public void onSoftKeyClicked(String softKey) {
        // Soft keys go nowhere while the popup is hidden.
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(softKey);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult extraResult, boolean isExtra) {
        // Uses doubleValue through BigDecimal.valueOf, which goes via Double.toString, so 1.1
        // stays 1.1; checkCurrentEdition uses decimalValue instead. The keyboard is hidden for
        // every result, cancel included.
        switch (type) {
            case PRICE:
                if (resultType != KeyboardPopupResultType.CANCELED)
                    modifiersGroupEditor.setCurrentPrice(BigDecimal.valueOf(result.doubleValue));
                break;
            case UNITS:
                if (resultType != KeyboardPopupResultType.CANCELED) {
                    switch (currentEditionColumn) {
                        case 104: //measure
                            modifiersGroupEditor.setCurrentMeasure(BigDecimal.valueOf(result.doubleValue));
                            break;
                        case 106: //default units
                            modifiersGroupEditor.setCurrentDefaultUnits(result.intValue);
                            break;
                    }
                }
                break;
        }
        keyboard.hide();
    }

    /**
     * Sends the names added this session under "newModifiers"; the pick returns under
     * ADD_EXISTING_MODIFIER.
     */
    public void showModifierList() {
        Intent intent = new Intent(this, ModifierListActivity.class);
        intent.putExtra("isHorizontal", true);
        intent.putExtra("newModifiers", newModifiers);
        startActivityForResult(intent, ADD_EXISTING_MODIFIER);
    }

    /**
     * Needs a current group for its id; the chosen sizes return as XML under request code 71.
     */
    public void showProductSelectionActivity() {
        Intent intent = new Intent(this, ProductMultiSelectionActivity.class);
        intent.putExtra("shouldCheckCombinables", false);
        intent.putExtra("groupId", getEditor().getCurrentModifiersGroup().modifiersGroupId);
        startActivityForResult(intent, 71);
    }

    //******************************
    //* Images modification *******
    //******************************

    public void selectImage(ModifierRecord modifier) {
        // Requests an image of at least 378 by 268. Deleting is offered only when the editor
        // reports an image for the modifier's product.
        currentEditionColumn = 103;
        modifiersGroupEditor.setCurrentModifier(modifier);

        Intent intent = new Intent(this, ImageSelectionActivity.class);
        intent.putExtra("title", modifier.getFullName());
        intent.putExtra("minWidth", 378);
        intent.putExtra("minHeight", 268);
        intent.putExtra("isHorizontal", true);
        intent.putExtra("allowDeleteImage", getEditor().hasImage(modifier.productId));

        startActivityForResult(intent, ACT_IMAGE_SELECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACT_KEYBOARD_EDIT_GROUP_NAME:
                    String name = data.getStringExtra("value");
                    // A null or empty name leaves the current name unchanged.
                    if (name != null && !name.isEmpty())
                        modifiersGroupEditor.setName(name);
                    break;
                case ACT_KEYBOARD_EDIT_MODIFIER_NAME:
                    String modifierName = data.getStringExtra("value");
                    if (modifierName != null && !modifierName.isEmpty())
                        modifiersGroupEditor.setModifierName(modifierName);
                    break;
                case 71: //product selection
                    String xmlResponse = data.getStringExtra("xmlResponse");
                    addProductsToGroup(xmlResponse);
                    break;
                case ADD_EXISTING_MODIFIER:
                    // New modifiers are added by name, only if not empty and not already in
                    // newModifiers. Existing ones are added only if the returned productSizeId is
                    // above zero (missing extras give -1) and the group does not already contain
                    // that size.
                    boolean isNew = data.getBooleanExtra("isNewModifier", false);
                    String modifier = data.getStringExtra("modifierName");

                    if (isNew) {
                        if(modifier!=null && !modifier.isEmpty() && !newModifiers.contains(modifier)) {
                            modifiersGroupEditor.addModifier(modifier);
                            newModifiers.add(modifier); //store modifier names (to ignore duplicates)
                        }
                    }
                    else {
                        int locProdId = data.getIntExtra("productId", -1);
                        int locProdSizeId = data.getIntExtra("productSizeId", -1);
                        if (locProdSizeId > 0 && !modifiersGroupEditor.getCurrentModifiersGroup().existModifier(locProdSizeId))
                            modifiersGroupEditor.addModifier(modifier, "", locProdId, locProdSizeId, 3, false, false);
                    }
                    break;
                case ACT_IMAGE_SELECTION:
                    // Stays null when deletion was chosen, no path came back, or loading the file
                    // threw, so changeImage gets null in all three cases.
                    byte[] imgBytes = null;
                    boolean deleteImage = data.getBooleanExtra("deleteImage", false);
                    String imgPath = data.getStringExtra("imageSelection");

                    if (!deleteImage && imgPath != null) {
                        try {
                            imgBytes = FileUtils.loadFileData(imgPath);
                        } catch (Exception e) {
                        }
                    }
                    changeImage(imgBytes);
                    break;
            }
        }
    }

    /**
     * Parses the XML into a ProductSizeList and adds one modifier per size whose product the
     * editor finds, passing 1 as the type value. Sizes with unknown products are skipped. A parse
     * failure adds nothing, and a failure partway keeps the modifiers already added.
     */
    private void addProductsToGroup(String xmlResponse) {
        Serializer serializer = new Persister();
        try {
            ProductSizeList list = serializer.read(ProductSizeList.class, xmlResponse);
            for (ProductSize productSize : list.getList()) {
                Product product = modifiersGroupEditor.getProduct(productSize.productId);
                if (product != null)
                    modifiersGroupEditor.addModifier(product.getName(), modifiersGroupEditor.getProductSizeName(productSize.productSizeId), productSize.productId, productSize.productSizeId, 1, product.isSized, product.isSoldByDosage);
            }
        } catch (Exception ex) {
            //silent exception
        }
    }

    /**
     * Copies measure, measuring unit and family, prices and default units from each source
     * modifier. Product and size names come from the editor's data, not the source record. Sources
     * with an unknown product are skipped.
     */
    private void addSourceModifiersToGroup(List<ModifierRecord> sourceModifiers) {
        for (ModifierRecord sourceModifier : sourceModifiers) {
            Product product = modifiersGroupEditor.getProduct(sourceModifier.productId);
            if (product != null) {
                modifiersGroupEditor.addModifier(product.getName(), modifiersGroupEditor.getProductSizeName(sourceModifier.productSizeId),
                        sourceModifier.productId, sourceModifier.productSizeId, sourceModifier.productType,
                        product.isSized, product.isSoldByDosage, sourceModifier.measure, sourceModifier.measuringUnitId, sourceModifier.measuringUnitName,
                        sourceModifier.measuringFamilyId, sourceModifier.getModifierPrices(), sourceModifier.defaultUnits);
            }
        }
    }

    /**
     * A null array is passed through unchanged.
     */
    public void changeImage(byte[] imageBytes) {
        modifiersGroupEditor.setCurrentImage(imageBytes);
    }

    /**
     * Selects which branch of onOptionSelected handles the shared options popup.
     */
    private enum OptionsPopupType {
        printMode, measuringUnit, kitchenPrint
    }

    /**
     * Each option's payload is its Integer value 0 to 2, which onOptionSelected casts back to int.
     */
    public void showKitchenPrintOptions(ModifierRecord currentModifier, List<ModifierRecord> selectedModifiers) {
        modifiersGroupEditor.setCurrentModifier(currentModifier);
        modifiersGroupEditor.setCurrentModifierList(selectedModifiers);

        optionsPopup.clearOptions();
        optionsPopupType = OptionsPopupType.kitchenPrint;
        optionsPopup.setTitle(MsgCloud.getMessage("KitchenPrint").toUpperCase());
        optionsPopup.addOption(0, MsgCloud.getMessage("NoPrint"), 0);
        optionsPopup.addOption(1, MsgCloud.getMessage("Print"), 1);
        optionsPopup.addOption(2, MsgCloud.getMessage("PrintBold"), 2);
        optionsPopup.show();
    }

    //******************************
    //* Measuring Units *******
    //******************************

    public void showMeasuringUnitsPopup(ModifierRecord currentModifier, List<ModifierRecord> selectedModifiers) {
        modifiersGroupEditor.setCurrentModifier(currentModifier);
        modifiersGroupEditor.setCurrentModifierList(selectedModifiers);

        int measuringFamilyId = currentModifier.measuringFamilyId;
        measuringLoader.loadMeasuringUnits(measuringFamilyId);
    }

    @Override
    public void onMeasuringUnitsLoaded(final List<MeasuringUnit> measuringUnits) {
        // The type is set inside the callback, just before filling, so a selection is cast to
        // MeasuringUnit; each option's id is the unit's measuringUnitId.
        runOnUiThread(() -> {
            optionsPopupType = OptionsPopupType.measuringUnit;
            optionsPopup.clearOptions();
            optionsPopup.setTitle(MsgCloud.getMessage("MeasuringUnit").toUpperCase());
            for (MeasuringUnit measuringUnit : measuringUnits) {
                optionsPopup.addOption(measuringUnit.measuringUnitId, measuringUnit.getName(), measuringUnit);
            }
            optionsPopup.show();
        });
    }

    /**
     * Required by OnMeasuringUnitLoaderListener; formats and families are not used by this editor.
     */
    @Override
    public void onMeasuringFormatsLoaded(List<MeasuringFormat> measuringFormats) {
    }

    @Override
    public void onMeasuringFamiliesLoaded(List<MeasuringFamily> measuringFamilies) {
    }

    /**
     * Required by the editor listener interface; save decisions read isModified directly instead.
     */
    @Override
    public void onModifiersGroupModifiedChanged(boolean modified) {
    }

}
