/*
 * onCreate reads the extras, builds the form, registers itself as the listener of the POS type
 * controller, and then loads the type list or reuses the cached one. When the list arrives, the
 * requested type, or else the one with the lowest id, is loaded and its parameters fill the
 * controls. Each edit goes through setParameter, which changes the in-memory parameter record and
 * turns on Save and Refresh. Save hands the work to the controller and onPosTypeSaved clears the
 * modified flag. Every controller callback switches to the UI thread before it touches views.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnCheckChangedListener;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.database.models.systemConfiguration.OnPosTypeFrameControllerListener;
import icg.android.database.models.systemConfiguration.PosTypeController;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.selectionDialog.SelectionDialog;
import icg.android.popups.selectionDialog.SelectionDialogModes;
import icg.android.start.databinding.KdsPostypeConfigurationActivityBinding;
import icg.android.start.databinding.KdsPostypeItemBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kds.KdsSendOrderTypes;
import icg.tpv.entities.kds.ScreenOrderConfiguration;
import icg.tpv.entities.shop.PosType;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.configuration.SystemParameterRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import javax.inject.Inject;

import src.icg.android.hioscreen.activities.configuration.ordersConfiguration.KDSOrderConfigurationAdapter;
import src.icg.android.hioscreen.activities.configuration.ordersConfiguration.OnKDSOrderConfigurationListener;

/**
 * Edits the kitchen screen settings of a POS type: the font sizes and summary width, whether the
 * time restarts when an order is served, whether ready products are announced, and each kitchen
 * order (course): its name and how and when it is sent. The values are parameters of the POS type
 * (80000-80006, and 81000 + order number for each order) and are saved through the POS type
 * controller.
 * Extras: PosTypeId, the type to edit; showList, to offer the list of POS types; allowCreate, to
 * let the list be edited (rename, delete). The result carries ConfigurationChanged when a save
 * was made.
 */
@AndroidEntryPoint
public class KDSPosTypeConfigurationActivity extends Hilt_KDSPosTypeConfigurationActivity implements
        OnMenuSelectedListener, OnComboClickListener, OnCheckChangedListener,
        OnPosTypeFrameControllerListener, OnKDSOrderConfigurationListener {

    private static final int PARAM_RESET_TIME_ON_SERVE = 80000;
    private static final int PARAM_HEADER_FONT_SIZE = 80001;
    private static final int PARAM_DISHES_FONT_SIZE = 80002;
    private static final int PARAM_SUMMARY_WIDTH = 80003;
    private static final int PARAM_OTHER_SITUATIONS_FONT_SIZE = 80005;
    private static final int PARAM_NOTIFY_PRODUCTS_READY = 80006;
    /**
     * This is the base for the per-order parameters: order n is kept at 81000 + n, so orders 1 to
     * 20 use 81001 to 81020.
     */
    private static final int PARAM_ORDER_CONFIGURATION = 81000;
    /**
     * setDataToControls always shows this many orders, numbered 1 to 20.
     */
    private static final int MAX_ORDERS = 20;

    /**
     * Set by injection before the onCreate body runs, so it can be used straight after
     * super.onCreate.
     */
    @Inject
    PosTypeController posTypeController;

    private KdsPostypeConfigurationActivityBinding layout;
    private MessageDialog messageDialog;
    private PosTypeListAdapter posTypeAdapter;
    private KDSOrderConfigurationAdapter ordersAdapter;
    private PosType currentPosType;
    private int requestedPosTypeId;
    /**
     * While true, the menu offers Save and Refresh, and the POS type list ignores clicks.
     */
    private boolean modified = false;
    /**
     * Stays true after any successful save, even if later edits are discarded, and it decides the
     * result that Close returns.
     */
    private boolean configurationSaved = false;
    private int currentMode = KDSConfigurationMainMenu.MODE_MAIN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra the id is 0, and if no type has that id the type with the lowest id is
        // chosen.
        requestedPosTypeId = getIntent().getIntExtra("PosTypeId", 0);
        boolean showList = getIntent().getBooleanExtra("showList", false);
        boolean allowCreate = getIntent().getBooleanExtra("allowCreate", false);

        // initializeUI creates layout, so the visibility lines below must come after it.
        initializeUI();
        layout.listLayout.setVisibility(showList ? View.VISIBLE : View.GONE);
        layout.renamePostypeButton.setVisibility(allowCreate ? View.VISIBLE : View.GONE);
        layout.deletePostypeButton.setVisibility(allowCreate ? View.VISIBLE : View.GONE);

        // The listener is set before loadPosTypeList so that its answer cannot be missed.
        posTypeController.setOnPosTypeFrameControllerListener(this);
        if (posTypeController.getLoadedPosTypes().isEmpty()) {
            showProgressDialog(MsgCloud.getMessage("Loading"));
            posTypeController.loadPosTypeList();
        } else {
            // Cached types are reused without the progress dialog and go through the same
            // selection path.
            onPosTypeListLoaded(new ArrayList<>(posTypeController.getLoadedPosTypes().values()));
        }
    }

    private void initializeUI() {
        layout = KdsPostypeConfigurationActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());
        messageDialog = new MessageDialog();
        messageDialog.initialize(null, globalAuditManager);

        layout.menu.setOnMenuSelectedListener(this);
        layout.labelPosType.setText(MsgCloud.getMessage("PosType"));
        ViewUtils.setViewPaddings(layout.configurationLayout, 40, 25, 40, 25);
        ViewUtils.setViewWidth(layout.mainScroll, 800);

        posTypeAdapter = new PosTypeListAdapter();
        layout.posTypeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        layout.posTypeList.setItemSeparation(0, 6);
        layout.posTypeList.setAdapter(posTypeAdapter);

        layout.renamePostypeButton.setText(MsgCloud.getMessage("Name"));
        layout.renamePostypeButton.setListener(button -> renamePosType());
        layout.deletePostypeButton.setText(MsgCloud.getMessage("Delete"));
        layout.deletePostypeButton.setListener(button -> deletePosType());

        layout.sectionSizes.caption.setText(MsgCloud.getMessage("Sizes"));
        layout.sectionSizes.labelTitleFont.setText(MsgCloud.getMessage("HeaderFontSize"));
        layout.sectionSizes.labelDishesFont.setText(MsgCloud.getMessage("DishesFontSize"));
        layout.sectionSizes.labelOtherSituationsFont.setText(MsgCloud.getMessage("OtherSituationsFontSize"));
        layout.sectionSizes.labelSummaryWidth.setText(MsgCloud.getMessage("SummaryWidth"));
        configureComboBox(layout.sectionSizes.comboTitleFont, PARAM_HEADER_FONT_SIZE);
        configureComboBox(layout.sectionSizes.comboDishesFont, PARAM_DISHES_FONT_SIZE);
        configureComboBox(layout.sectionSizes.comboOtherSituationsFont, PARAM_OTHER_SITUATIONS_FONT_SIZE);
        configureComboBox(layout.sectionSizes.comboSummaryWidth, PARAM_SUMMARY_WIDTH);

        layout.sectionDefaultValues.caption.setText(MsgCloud.getMessage("DefaultValues"));
        configureCheckBox(layout.sectionDefaultValues.checkResetTime, PARAM_RESET_TIME_ON_SERVE, MsgCloud.getMessage("ResetTimeOnServe"));
        configureCheckBox(layout.sectionDefaultValues.checkReadyProducts, PARAM_NOTIFY_PRODUCTS_READY, MsgCloud.getMessage("NotifyProductsReady"));
        layout.sectionDefaultValues.labelOrdersName.setText(MsgCloud.getMessage("OrdersConfiguration"));
        layout.sectionDefaultValues.buttonOrderConfigs.setText(MsgCloud.getMessage("Orders"));
        layout.sectionDefaultValues.buttonOrderConfigs.setListener(button -> showOrdersConfiguration(true));

        layout.sectionOrdersConfiguration.caption.setText(MsgCloud.getMessage("OrdersConfiguration"));
        layout.sectionOrdersConfiguration.tvOrderName.setText(MsgCloud.getMessage("Name"));
        layout.sectionOrdersConfiguration.tvOrderColor.setText(MsgCloud.getMessage("Color"));
        layout.sectionOrdersConfiguration.tvOrderSendType.setText(MsgCloud.getMessage("SendType"));
        layout.sectionOrdersConfiguration.tvOrderSendTime.setText(MsgCloud.getMessage("Seconds"));
        ordersAdapter = new KDSOrderConfigurationAdapter(this);
        layout.sectionOrdersConfiguration.orderConfigurationList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        layout.sectionOrdersConfiguration.orderConfigurationList.setAdapter(ordersAdapter);
        // Besides hiding the orders panel, this call builds the first version of the menu.
        showOrdersConfiguration(false);
    }

    private void configureComboBox(FormComboBox comboBox, int parameterId) {
        // The check box handler reads this id back with getId() as the parameter to change; combos
        // report the parameter through the comboId they pass.
        comboBox.setId(parameterId);
        comboBox.setWidth(ScreenHelper.getScaled(180));
        comboBox.setTextSize(ScreenHelper.getScaled(20));
        comboBox.setStyle(FormComboBox.ComboStyle.small);
        comboBox.setImage(null);
        comboBox.setOnComboClickListener(this);
    }

    private void configureCheckBox(FormCheckBox checkBox, int parameterId, String caption) {
        checkBox.setId(parameterId);
        checkBox.setCaption(caption);
        checkBox.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(45));
        checkBox.setFontSize(20);
        checkBox.setOnCheckChangedListener(this);
    }

    /**
     * The orders panel replaces the sizes and default values while it is shown.
     */
    private void showOrdersConfiguration(boolean show) {
        // The mode is stored before reconfigure so that the menu shows Back only while the panel
        // is open.
        currentMode = show ? KDSConfigurationMainMenu.MODE_PANEL : KDSConfigurationMainMenu.MODE_MAIN;
        layout.sectionOrdersConfiguration.getRoot().setVisibility(show ? View.VISIBLE : View.GONE);
        layout.sectionSizes.getRoot().setVisibility(show ? View.GONE : View.VISIBLE);
        layout.sectionDefaultValues.getRoot().setVisibility(show ? View.GONE : View.VISIBLE);
        layout.menu.reconfigure(modified, currentMode);
    }

    private void setModified(boolean modified) {
        this.modified = modified;
        // Every change of the flag rebuilds the menu, which is how Save and Refresh appear and
        // disappear.
        layout.menu.reconfigure(modified, currentMode);
    }

    // POS type list and loading

    @Override
    public void onPosTypeListLoaded(List<PosType> posTypeList) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The list is copied before sorting so that the caller's list is left as it is.
            List<PosType> posTypes = new ArrayList<>(posTypeList);
            // Sorted by ascending id, so ids 3, 1, 2 are shown as 1, 2, 3, and position 0 is the
            // fallback.
            posTypes.sort(Comparator.comparingInt(posType -> posType.id));
            posTypeAdapter.setItems(posTypes);

            PosType selected = null;
            for (PosType posType : posTypes) {
                if (posType.id == requestedPosTypeId)
                    selected = posType;
            }
            if (selected == null && !posTypes.isEmpty())
                selected = posTypes.get(0);
            // With an empty list nothing is loaded; currentPosType stays null and the edit
            // handlers return early.
            if (selected != null)
                loadPosType(selected.id);
        });
    }

    private void loadPosType(int posTypeId) {
        showProgressDialog(MsgCloud.getMessage("Loading"));
        // Only the id is set; the controller loads the rest and answers in onPosTypeLoaded.
        PosType posType = new PosType();
        posType.id = posTypeId;
        posTypeController.loadPosType(posType);
    }

    @Override
    public void onPosTypeLoaded(PosType posType) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // When the callback passes null, the controller's current type is used.
            currentPosType = posType != null ? posType : posTypeController.getCurrentPosType();
            // Redraws the list so that the highlight moves to the type just loaded.
            posTypeAdapter.notifyDataSetChanged();
            setDataToControls();
            // Freshly loaded values count as unmodified, which hides Save and Refresh again.
            setModified(false);
        });
    }

    @Override
    public void onPosTypeSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The flag is set before the menu is rebuilt, so Close returns RESULT_OK from now on.
            configurationSaved = true;
            setModified(false);
        });
    }

    @Override
    public void onException(Exception exception) {
        runOnUiThread(() -> {
            hideProgressDialog();
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Ok"), Color.LTGRAY, Color.BLACK));
            // Any failure, including a failed serialization in saveOrderConfiguration, ends here
            // with the exception message and an Ok button.
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), exception.getMessage(), buttons, true);
        });
    }

    private void setDataToControls() {
        // The controls are left as they are until a type has been loaded.
        if (currentPosType == null)
            return;
        PosTypeConfiguration configuration = currentPosType.getPosTypeConfiguration();
        layout.labelPosTypeName.setText(currentPosType.getName());
        layout.sectionSizes.comboTitleFont.setValue(String.valueOf(configuration.kdsHeaderFontSize));
        layout.sectionSizes.comboDishesFont.setValue(String.valueOf(configuration.kdsDishesFontSize));
        layout.sectionSizes.comboOtherSituationsFont.setValue(String.valueOf(configuration.kdsOtherSituationsFontSize));
        layout.sectionSizes.comboSummaryWidth.setValue(String.valueOf(configuration.kdsSummaryWidth));
        layout.sectionDefaultValues.checkResetTime.initializeValue(configuration.kdsResetTimeOnServe);
        layout.sectionDefaultValues.checkReadyProducts.initializeValue(configuration.kdsNotifyProductsReady);

        List<ScreenOrderConfiguration> orders = new ArrayList<>();
        // Asks the configuration for each order number from 1 to 20, whether or not it has a
        // stored parameter.
        for (int order = 1; order <= MAX_ORDERS; order++)
            orders.add(configuration.getScreenOrderConfiguration(order));
        ordersAdapter.setItems(orders);
    }

    // Edition

    @Override
    public void onComboClick(Object sender, int comboId) {
        if (currentPosType == null || !(sender instanceof FormComboBox))
            return;
        FormComboBox comboBox = (FormComboBox) sender;
        // The keyboard opens numeric, prefilled with the combo's current text; the answer arrives
        // later through the callback.
        showKeyboardInput(MsgCloud.getMessage("FontSize"), true, comboBox.getValue(), value -> {
            int number = parsePositive(value);
            // 0 and unreadable text are both rejected, so "24" stores 24 while "0" or "abc" leaves
            // the value unchanged.
            if (number <= 0)
                return;
            // The parameter is changed first and the combo text after, so the screen shows what
            // was stored.
            setParameter(comboId, parameter -> parameter.intValue = number);
            comboBox.setValue(String.valueOf(number));
        });
    }

    @Override
    public void onCheckChanged(Object sender, boolean isChecked) {
        if (currentPosType == null || !(sender instanceof FormCheckBox))
            return;
        // The check box id is the parameter id, and the value goes into booleanValue.
        setParameter(((FormCheckBox) sender).getId(), parameter -> parameter.booleanValue = isChecked);
    }

    @Override
    public void onOrderNameClicked(ScreenOrderConfiguration orderConfiguration) {
        showKeyboardInput(MsgCloud.getMessage("Name"), false, orderConfiguration.getName(), value -> {
            // A null answer becomes an empty name, and surrounding spaces are trimmed before
            // saving.
            orderConfiguration.setName(value == null ? "" : value.trim());
            saveOrderConfiguration(orderConfiguration);
        });
    }

    @Override
    public void onOrderSendTypeClicked(ScreenOrderConfiguration orderConfiguration) {
        List<SelectionDialog.SelectionItem> items = new ArrayList<>();
        // There is one item per enum value, keyed by its value, so the selection gives back that
        // value.
        for (KdsSendOrderTypes type : KdsSendOrderTypes.values())
            items.add(new SelectionDialog.SelectionItem(type.value, KDSOrderConfigurationAdapter.getSendTypeName(type.value)));
        new SelectionDialog().withItems(items)
                .withMode(SelectionDialogModes.SINGLE_SELECTION)
                .withHeaderCaption(MsgCloud.getMessage("SendType"))
                .withCallback(selected -> {
                    // An empty selection leaves the order as it was; otherwise only the first
                    // selected value is used.
                    if (selected.isEmpty())
                        return;
                    orderConfiguration.setSendOrderType(selected.get(0));
                    saveOrderConfiguration(orderConfiguration);
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void onOrderSecondsClicked(ScreenOrderConfiguration orderConfiguration) {
        showKeyboardInput(MsgCloud.getMessage("Seconds"), true, String.valueOf(orderConfiguration.getSendOrderSeconds()), value -> {
            int seconds = parsePositive(value);
            // Only unreadable text gives -1 here; a negative entry such as "-5" is clamped to 0 by
            // parsePositive and is accepted.
            if (seconds < 0)
                return;
            orderConfiguration.setSendOrderSeconds(seconds);
            saveOrderConfiguration(orderConfiguration);
        });
    }

    /**
     * The order travels as the XML of its configuration in parameter 81000 + its number.
     */
    private void saveOrderConfiguration(ScreenOrderConfiguration orderConfiguration) {
        try {
            // If serialization fails, the exception goes to onException and the parameter is not
            // changed.
            String xml = orderConfiguration.serialize();
            // For order 3 this writes the XML into parameter 81003.
            setParameter(PARAM_ORDER_CONFIGURATION + orderConfiguration.getOrderNumber(), parameter -> parameter.stringValue = xml);
            ordersAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            onException(e);
        }
    }

    /**
     * Changes the parameter of the current POS type, adding it when the type has none yet. The
     * configuration read from the parameters is built again on next use.
     */
    private void setParameter(int configurationId, Consumer<SystemParameterRecord> change) {
        SystemParameterRecord record = null;
        // The first record with a matching id is the one changed.
        for (SystemParameterRecord parameter : currentPosType.getParameters()) {
            if (parameter.configurationId == configurationId) {
                record = parameter;
                break;
            }
        }
        // A missing parameter is created with an empty stringValue and appended, so the next
        // lookup finds it.
        if (record == null) {
            record = new SystemParameterRecord();
            record.configurationId = configurationId;
            record.stringValue = "";
            currentPosType.getParameters().add(record);
        }
        change.accept(record);
        currentPosType.setParameters(currentPosType.getParameters());
        // Marking the type itself modified is what lets the controller's save include it, while
        // setModified only updates the screen.
        currentPosType.setModified(true);
        setModified(true);
    }

    private static int parsePositive(String value) {
        try {
            // Examples: " 12 " gives 12, "-3" gives 0, and "abc" or null gives -1, because the
            // NullPointerException from trim is caught.
            return Math.max(Integer.parseInt(value.trim()), 0);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private void renamePosType() {
        if (currentPosType == null)
            return;
        showKeyboardInput(MsgCloud.getMessage("Name"), false, currentPosType.getName(), value -> {
            // A blank name is ignored. The name is set on the controller, and the label and list
            // are updated locally.
            if (value == null || value.trim().isEmpty())
                return;
            posTypeController.setPosTypeName(value.trim());
            layout.labelPosTypeName.setText(value.trim());
            posTypeAdapter.notifyDataSetChanged();
            // The rename becomes modified like any parameter edit, and Save hands it to the
            // controller.
            setModified(true);
        });
    }

    private void deletePosType() {
        if (currentPosType == null)
            return;
        List<MessageDialogButton> buttons = new ArrayList<>();
        buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
        // Only the button with id 100 deletes; Cancel, id 0, just closes the dialog.
        buttons.add(new MessageDialogButton(100, MsgCloud.getMessage("Delete"), Color.RED, Color.WHITE, true));
        messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("Delete") + " " + currentPosType.getName(),
                buttons, false, null, option -> {
                    if (option == 100) {
                        showProgressDialog(MsgCloud.getMessage("Deleting"));
                        posTypeController.delete();
                    }
                });
    }

    private void showKeyboardInput(String caption, boolean isNumeric, String defaultValue, Consumer<String> callback) {
        Intent keyboardInput = new Intent(this, keyboardInputActivity.class);
        keyboardInput.putExtra("caption", caption);
        keyboardInput.putExtra("defaultValue", defaultValue);
        keyboardInput.putExtra("isNumeric", isNumeric);
        // A cancelled keyboard leaves the value as it was.
        startActivityForResult(keyboardInput, result -> {
            if (result.getResultCode() == RESULT_OK && result.getData() != null)
                callback.accept(result.getData().getStringExtra("value"));
        });
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case KDSConfigurationMainMenu.SAVE:
                showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
                // The progress dialog is hidden by onPosTypeSaved or by onException.
                posTypeController.saveChanges();
                break;
            case KDSConfigurationMainMenu.REFRESH:
                // The controller discards pending changes first, and then the same type is read
                // again into the controls.
                posTypeController.cancelChanges();
                if (currentPosType != null)
                    loadPosType(currentPosType.id);
                break;
            case KDSConfigurationMainMenu.BACK:
                showOrdersConfiguration(false);
                break;
            case KDSConfigurationMainMenu.CLOSE:
                Intent resultData = new Intent();
                resultData.putExtra("ConfigurationChanged", configurationSaved);
                // The result depends only on whether a save succeeded: RESULT_OK with
                // ConfigurationChanged true, or else RESULT_CANCELED.
                setResult(configurationSaved ? RESULT_OK : RESULT_CANCELED, resultData);
                finish();
                // Passing 0 for both animations closes the screen with no transition.
                overridePendingTransition(0, 0);
                break;
        }
    }

    /**
     * The POS types, one button each; the one being edited is highlighted. While changes are not
     * saved the selection does not change.
     */
    private class PosTypeListAdapter extends BaseAdapter<PosType> {
        @Override
        protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
            KdsPostypeItemBinding item = KdsPostypeItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            item.item.setTextSize(20);
            item.item.setPadding(10, 15);
            return item;
        }

        @Override
        protected void showItem(ViewBinding viewBinding, Object item, int position, List<Object> payloads) {
            KdsPostypeItemBinding itemLayout = (KdsPostypeItemBinding) viewBinding;
            PosType posType = (PosType) item;
            // The highlight is worked out at bind time, which is why the list is refreshed after
            // each load.
            boolean selected = currentPosType != null && currentPosType.id == posType.id;
            itemLayout.item.setText(posType.getName());
            itemLayout.item.setBackgroundColor(selected ? Color.parseColor("#93BE3E") : Color.LTGRAY);
            itemLayout.item.setTextColor(selected ? Color.WHITE : Color.BLACK);
            itemLayout.item.setListener(button -> {
                // Clicks do nothing while there are unsaved changes or on the type already shown.
                if (!modified && !selected)
                    loadPosType(posType.id);
            });
        }
    }
}
