/*
 * Shows and edits one shop record on an Android form. The basic-data tab holds two edit columns
 * and a logo box, and one more tab is added for each dynamic-field module that has visible fields.
 * setShopValuesToControls stores the Shop and fills the controls. After that, onEditTextChanged
 * writes each edit straight into that Shop and tells the owning activity, and
 * loadShopValuesFromControls copies all column values back in one pass. The layout is built by
 * updateLayout, which picks the portrait or landscape builder from ScreenHelper.isHorizontal.
 * Dynamic-field calls go to the DynamicFields whose module id matches the current tab's
 * dynamicModuleId.
 */
package icg.android.shop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.EditColumn;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt injects the configuration field into this view. The form helpers used below (addLabel,
 * addTabPanel, setControlVisibility, setLabelValue) are inherited, and getFrame returns this as a
 * RelativeLayoutForm.
 */
@AndroidEntryPoint
public class ShopFileFrame extends Hilt_ShopFileFrame implements OnEditTextChangedListener, OnOptionsPopupListener, OnRelativeLayoutFormListener, OnDynamicFieldEditListener {

    /**
     * Receives every callback and listener request. It stays null until setActivity is called, and
     * most handlers dereference it without a check.
     */
    private ShopActivity activity;
    /**
     * The record being edited, set by setShopValuesToControls. Edit events,
     * loadShopValuesFromControls and the dynamic-field routing all dereference it, so it must be
     * set before any of them run.
     */
    private Shop shop;

    /**
     * Ids for frame controls. LABEL_LOGO, IMAGE_BOX and BUTTON_TRASH are added to the inner layout
     * rather than to the frame itself.
     */
    private final int LABEL_TITLE = 10;
    private final int LABEL_SHOPNUMBER = 11;
    private final int LABEL_NUMBER = 12;
    private final int BUTTON_SAVE = 13;
    private final int BUTTON_CANCEL = 14;
    private final int BUTTON_TRASH = 15;
    private final int IMAGE_BOX = 16;
    private final int LABEL_CUSTOMER_MAIL = 17;
    private final int LABEL_LOGO = 18;

    /**
     * TAB is both the basic-data tab id and the group id given to every DynamicFields. Each
     * dynamic tab's id is TAB_FISCAL plus its module id, so module 3 gets tab 503.
     */
    private final int TAB_PANEL = 20;
    private final int TAB = 21;
    private final int TAB_FISCAL = 500;

    /**
     * One entry per key of DynamicTable.TABLES, fixed at construction and never resized.
     */
    private final List<DynamicFields> dynamicFields;
    /**
     * Guards initializeLayout so it builds only once. updateLayout clears the flag to force a
     * rebuild.
     */
    private boolean isInitialized;

    private Bitmap trashBitmap;

    /**
     * Both columns are children of layout, which is wrapped in a ScrollView placed in the
     * basic-data tab.
     */
    private final ShopLeftInfo shopLeftInfo;
    private final ShopRightInfo shopRightInfo;
    private final RelativeLayoutForm layout;

    private TabPanel tabPanel;

    /**
     * Read while building rows and layouts and on image-box taps. None of this happens in the
     * constructor, so injection has finished by then.
     */
    @Inject
    IConfiguration configuration;

    /**
     * Creates the child views and wires this frame as their listener, but places nothing on
     * screen. Placement happens in updateLayout.
     */
    public ShopFileFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        dynamicFields = new ArrayList<>();
        isInitialized = false;

        shopLeftInfo = new ShopLeftInfo(context, attrs);
        // Each child gets a generated unique id so the relative layout can address it.
        shopLeftInfo.setId(Utils.generateViewId());
        shopLeftInfo.setOnEditTextChangedListener(this);

        shopRightInfo = new ShopRightInfo(context, attrs);
        shopRightInfo.setId(Utils.generateViewId());
        shopRightInfo.setOnEditTextChangedListener(this);

        // Builds one DynamicFields per dynamic module. All of them share the TAB group and the
        // "ShopFiscal_" table name and differ only in module id and name.
        for (int module : DynamicTable.TABLES.keySet()) {
            DynamicFields fields = new DynamicFields(context, attrs);
            fields.setOnDynamicFieldEditListener(this);
            fields.setOnEditTextChangedListener(this);
            fields.setOnRelativeLayoutFormListener(this);
            fields.setGroupId(TAB);
            fields.setModuleId(module);
            fields.setModuleName(DynamicTable.MODULE_NAMES.get(module));
            fields.setTableName("ShopFiscal_");
            dynamicFields.add(fields);
        }

        // The inner form holding both columns plus the logo label, image box and trash button. It
        // reports its clicks back to this frame.
        layout = new RelativeLayoutForm(getContext(), null);
        layout.setId(Utils.generateViewId());
        layout.setOnRelativeLayoutFormListener(this);
    }

    /**
     * The detach step matters on rebuilds. The same child objects are still attached to the
     * previous ScrollView or tab, and Android throws if a view that already has a parent is added
     * again.
     */
    private void initializeLayout(boolean horizontal) {
        if (!isInitialized) {

            detachFromParent(shopLeftInfo);
            detachFromParent(shopRightInfo);
            detachFromParent(layout);
            for (DynamicFields fields : dynamicFields)
                detachFromParent(fields);

            if (horizontal)
                initializeHorizontalLayout();
            else
                initializeVerticalLayout();

            isInitialized = true;
        }
    }

    /**
     * Does nothing when the view has no parent or its parent is not a ViewGroup.
     */
    private static void detachFromParent(View view) {
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
    }

    /**
     * Portrait builder. The two columns are stacked in one scrolling tab, and each dynamic module
     * gets its own tab at a fixed tab width.
     */
    private void initializeVerticalLayout() {

        this.addLabel(LABEL_TITLE, 40, 20, MsgCloud.getMessage("Shop"), 350, RelativeLayoutForm.FontType.BEBAS, 40, -9393819);

        this.addLineScaled(1, ScreenHelper.getScaled(40), ScreenHelper.getScaled(65), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(65), -6710887);

        this.addLabel(LABEL_NUMBER, 170, 32, MsgCloud.getMessage("Number"), 130, 5);
        this.addLabel(LABEL_SHOPNUMBER, 320, 22, "", 100, RelativeLayoutForm.FontType.HELVETICA, 32, -11184811);
        this.addLabel(LABEL_CUSTOMER_MAIL, ScreenHelper.screenWidth - 450, 32, "", 500, 5);

        //tab panel information
        int tabPanelWidth = (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 80);
        int tabPanelHeight = (int) ((ScreenHelper.screenHeight / ScreenHelper.getScale()) - 150);

        tabPanel = this.addTabPanel(TAB_PANEL, 40, 90, tabPanelWidth, tabPanelHeight);

        tabPanel.setOrientationMode();

        int tabWidth = ScreenHelper.getScaled(240);
        TabItem basicDataTab = tabPanel.addTab(TAB, MsgCloud.getMessage("BasicData"), tabWidth);
        int dynamicWidth = tabPanelWidth - 20;
        int dynamicHeight = tabPanelHeight - 160;
        // With a 720-wide panel, values get 480 units, leaving 240 for captions and padding.
        int fieldValueWidth = tabPanelWidth - 240;

        ScrollView layoutScroll = new ScrollView(getContext());
        layoutScroll.setId(Utils.generateViewId());

        this.layout.addView(this.shopLeftInfo);
        this.layout.addView(this.shopRightInfo);

        shopLeftInfo.setCaptionWidth(200);
        shopLeftInfo.setValueWidth(fieldValueWidth);
        shopLeftInfo.setSize(600, 450);

        shopLeftInfo.updateLayout();
        shopLeftInfo.setMargins(0, 0);

        shopRightInfo.setCaptionWidth(200);
        shopRightInfo.setValueWidth(fieldValueWidth);
        shopRightInfo.setSize(600, 450);

        shopRightInfo.updateLayout();
        // Here the right column's offset comes from the second margin value. The landscape builder
        // uses the first value instead, placing the column beside the left one.
        shopRightInfo.setMargins(0, ScreenHelper.getScaled(350));

        // The logo label, image box and trash button are positioned from the left column's
        // captionWidth, which that column's updateLayout has just set.
        this.layout.addLabel(LABEL_LOGO, shopLeftInfo.captionWidth - 42, 808, MsgCloud.getMessage("Logo"), 100, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 22, -7829368, 5);

        this.layout.addImageBox(IMAGE_BOX, shopLeftInfo.captionWidth + 70, 800, 224, 160);

        // The trash button is skipped on handheld devices, where imageBoxClick also ignores taps.
        // In portrait the icon is drawn at double size.
        trashBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete2);
        if (!configuration.isHandheldDevice())
            this.layout.addImageButton(BUTTON_TRASH, shopLeftInfo.captionWidth + 294, 880,
                    90, 90, Bitmap.createScaledBitmap(trashBitmap, trashBitmap.getWidth() * 2, trashBitmap.getHeight() * 2, true)).setOnPressedListener(this);

        layoutScroll.addView(this.layout);
        // The scroll view is placed in the frame at the given area and then handed to the
        // basic-data tab.
        this.addCustomView(0, 50, 170, dynamicWidth, dynamicHeight, layoutScroll);
        basicDataTab.addView(layoutScroll);

        //dynamic fields (we create a tab for each panel with dynamic items)
        for (DynamicFields fields : dynamicFields) {
            // initializeFields runs only when the group has visible fields, because &&
            // short-circuits. The argument is 1 here and 2 in the landscape builder. A tab is
            // added only when both checks pass.
            if (fields.hasVisibleDynamicFieldsInGroup() && fields.initializeFields(1)) {
                TabItem dynamicTab = tabPanel.addTab(TAB_FISCAL + fields.getModuleId(), fields.getModuleName(), tabWidth);
                // Records the module on the tab so later handlers can find the matching
                // DynamicFields from tabPanel.getCurrentTab().
                dynamicTab.dynamicModuleId = fields.getModuleId();

                fields.setCaptionWidth(200);
                fields.setValueWidth(fieldValueWidth);
                this.addCustomView(0, 50, 170, dynamicWidth, dynamicHeight, fields);
                dynamicTab.addView(fields);
            }
        }

    }

    /**
     * Landscape builder. The columns sit side by side, and their widths and the logo position
     * depend on the screen resolution.
     */
    private void initializeHorizontalLayout() {

        this.addLabel(LABEL_TITLE, 40, 20, MsgCloud.getMessage("Shop"), 350, RelativeLayoutForm.FontType.BEBAS, 40, -9393819);

        this.addLineScaled(1, ScreenHelper.getScaled(40), ScreenHelper.getScaled(65), ScreenHelper.screenWidth - ScreenHelper.getScaled(50), ScreenHelper.getScaled(65), -6710887);

        this.addLabel(LABEL_NUMBER, 130, 32, MsgCloud.getMessage("Number"), 130, 5);
        this.addLabel(LABEL_SHOPNUMBER, 280, 22, "", 100, RelativeLayoutForm.FontType.HELVETICA, 32, -11184811);
        this.addLabel(LABEL_CUSTOMER_MAIL, 450, 32, "", 500, 5);

        //tab panel information
        int tabPanelWidth = (int) ((ScreenHelper.screenWidth / ScreenHelper.getScale()) - 90);
        int tabPanelHeight = (int) ((ScreenHelper.screenHeight / ScreenHelper.getScale()) - 150);

        tabPanel = this.addTabPanel(TAB_PANEL, 40, 90, tabPanelWidth, tabPanelHeight);

        TabItem basicDataTab = tabPanel.addTab(TAB, MsgCloud.getMessage("BasicData"));
        int dynamicWidth = tabPanelWidth - 80;
        int dynamicHeight = tabPanelHeight - 140;

        ScrollView layoutScroll = new ScrollView(getContext());
        layoutScroll.setId(Utils.generateViewId());

        this.layout.addView(this.shopLeftInfo);
        this.layout.addView(this.shopRightInfo);

        int columnWidth;

        // Only RES4_3 and RES16_9 are handled. With any other value neither column's updateLayout
        // runs, so no rows are added, and the logo label, image box and trash button are not
        // created.
        switch (ScreenHelper.screenResolution) {
            case RES4_3:
                shopLeftInfo.setCaptionWidth(130);
                shopLeftInfo.setValueWidth(280);
                shopLeftInfo.updateLayout();
                shopLeftInfo.setMargins(0, 0);
                shopRightInfo.setCaptionWidth(130);
                shopRightInfo.setValueWidth(280);

                shopRightInfo.updateLayout();
                // For 4:3 the right column starts at scaled 130 + 280 = 410, directly after the
                // left column.
                columnWidth = 410;

                shopRightInfo.setMargins(ScreenHelper.getScaled(columnWidth), 0);

                //right
                this.layout.addLabel(LABEL_LOGO, 450, 218, MsgCloud.getMessage("Logo"), 100, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 22, -7829368, 5);

                this.layout.addImageBox(IMAGE_BOX, 560, 210, 224, 160);

                trashBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete2);

                if (!configuration.isHandheldDevice())
                    this.layout.addImageButton(BUTTON_TRASH, 784, 285, 50, 50, trashBitmap).setOnPressedListener(this);
                break;
            case RES16_9:
                shopLeftInfo.setCaptionWidth(150);
                shopLeftInfo.setValueWidth(320);
                shopLeftInfo.updateLayout();
                shopLeftInfo.setMargins(0, 0);
                shopRightInfo.setCaptionWidth(150);
                shopRightInfo.setValueWidth(320);
                shopRightInfo.updateLayout();
                columnWidth = 510;

                shopRightInfo.setMargins(ScreenHelper.getScaled(columnWidth), 0);

                this.layout.addLabel(LABEL_LOGO, 550, 218, MsgCloud.getMessage("Logo"), 100, RelativeLayoutForm.FontType.SEGOE_CONDENSED, 22, -7829368, 5);

                this.layout.addImageBox(IMAGE_BOX, 660, 210, 224, 160);

                trashBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ico_delete2);

                if (!configuration.isHandheldDevice())
                   this.layout.addImageButton(BUTTON_TRASH, 884, 285, 50, 50, trashBitmap).setOnPressedListener(this);
                break;
        }

        layoutScroll.addView(this.layout);
        this.addCustomView(0, 80, 160, dynamicWidth, dynamicHeight, layoutScroll);
        basicDataTab.addView(layoutScroll);

        //dynamic fields (we create a tab for each panel with dynamic items)
        for (DynamicFields fields : dynamicFields) {
            if (fields.hasVisibleDynamicFieldsInGroup() && fields.initializeFields(2)) {
                TabItem dynamicTab = tabPanel.addTab(TAB_FISCAL + fields.getModuleId(), fields.getModuleName());
                dynamicTab.dynamicModuleId = fields.getModuleId();

                fields.setCaptionWidth(150);
                fields.setValueWidth(320);
                this.addCustomView(0, 80, 160, dynamicWidth, dynamicHeight, fields);
                dynamicTab.addView(fields);
            }
        }
    }


    /**
     * Text sizes are 10 larger in portrait, so the title goes from 40 to 50. Both columns are
     * cleared because each column's updateLayout adds its rows again, and the flag is reset so
     * initializeLayout actually rebuilds.
     */
    public void updateLayout(){

        int offsetCorrection = ScreenHelper.isHorizontal ? 0 : 10;

        setTextSize(LABEL_TITLE, 40 + offsetCorrection);
        setTextSize(LABEL_NUMBER, 20 + offsetCorrection);
        setTextSize(LABEL_SHOPNUMBER, 32 + offsetCorrection);
        setTextSize(LABEL_CUSTOMER_MAIL, 20 + offsetCorrection);

        setTextSize(LABEL_LOGO, 22 + offsetCorrection);
        shopLeftInfo.clear();
        shopRightInfo.clear();

        isInitialized = false;
        initializeLayout(ScreenHelper.isHorizontal);

    }

    /**
     * Copies all column values into shop in one pass; shop must already be set.
     */
    public void loadShopValuesFromControls() {
        loadShopLeftColumnValuesFromControls();
        loadShopRightColumnValuesFromControls();
    }

    private void loadShopLeftColumnValuesFromControls() {
        shop.setName(shopLeftInfo.getValue(ShopLeftInfo.NAME));
        shop.setTradeName(shopLeftInfo.getValue(ShopLeftInfo.TRADENAME));
        shop.setFiscalId(shopLeftInfo.getValue(ShopLeftInfo.FISCALID));
        shop.setPhone(shopLeftInfo.getValue(ShopLeftInfo.PHONE));
        shop.setEmail(shopLeftInfo.getValue(ShopLeftInfo.EMAIL));
        shop.setCompanyB2BPassword(shopLeftInfo.getValue(ShopLeftInfo.B2B_PASSWORD));
    }

    private void loadShopRightColumnValuesFromControls() {
        shop.setAddress(shopRightInfo.getValue(ShopRightInfo.ADDRESS));
        shop.setCity(shopRightInfo.getValue(ShopRightInfo.CITY));
        shop.setPostalCode(shopRightInfo.getValue(ShopRightInfo.POSTALCODE));
        shop.setState(shopRightInfo.getValue(ShopRightInfo.STATE));
    }

    /**
     * Enables or disables the save and cancel controls together.
     */
    public void enableSaveButtons(boolean activate) {
        setControlEnabled(BUTTON_CANCEL, activate);
        setControlEnabled(BUTTON_SAVE, activate);
    }

    /**
     * True only when name, trade name, fiscal id, address, postal code, city, state and phone are
     * all non-null and non-blank after trimming. Email is required only when isOnLineMode is true.
     * For example, an empty email with isOnLineMode false still returns true. The B2B password is
     * never checked.
     */
    public boolean areFilledAllMandatoryColumns(boolean isOnLineMode) {
        return shopLeftInfo.getValue(ShopLeftInfo.NAME) != null && !shopLeftInfo.getValue(ShopLeftInfo.NAME).trim().isEmpty()
                && shopLeftInfo.getValue(ShopLeftInfo.TRADENAME) != null && !shopLeftInfo.getValue(ShopLeftInfo.TRADENAME).trim().isEmpty()
                && shopLeftInfo.getValue(ShopLeftInfo.FISCALID) != null && !shopLeftInfo.getValue(ShopLeftInfo.FISCALID).trim().isEmpty()

                && shopRightInfo.getValue(ShopRightInfo.ADDRESS) != null && !shopRightInfo.getValue(ShopRightInfo.ADDRESS).trim().isEmpty()
                && shopRightInfo.getValue(ShopRightInfo.POSTALCODE) != null && !shopRightInfo.getValue(ShopRightInfo.POSTALCODE).trim().isEmpty()
                && shopRightInfo.getValue(ShopRightInfo.CITY) != null && !shopRightInfo.getValue(ShopRightInfo.CITY).trim().isEmpty()
                && shopRightInfo.getValue(ShopRightInfo.STATE) != null && !shopRightInfo.getValue(ShopRightInfo.STATE).trim().isEmpty()

                && shopLeftInfo.getValue(ShopLeftInfo.PHONE) != null && !shopLeftInfo.getValue(ShopLeftInfo.PHONE).trim().isEmpty()
                && (!isOnLineMode || (shopLeftInfo.getValue(ShopLeftInfo.EMAIL) != null && !shopLeftInfo.getValue(ShopLeftInfo.EMAIL).trim().isEmpty()));
    }


    /**
     * Returns -1 when there is no current tab or no DynamicFields has the tab's dynamicModuleId.
     */
    public int getAttributeIdClicked() {
        TabItem currentTab = tabPanel.getCurrentTab();

        if (currentTab != null) {
            for (DynamicFields fields : dynamicFields) {
                if (fields.getModuleId() == currentTab.dynamicModuleId)
                    return fields.getAttributeIdClicked();
            }
        }

        return -1;
    }

    /**
     * Forwards only to the current tab's DynamicFields, passing the shop id. It does nothing when
     * no tab or module matches.
     */
    public void changeDynamicField(int attributeId, Object value) {
        TabItem currentTab = tabPanel.getCurrentTab();

        if (currentTab != null) {
            for (DynamicFields fields : dynamicFields) {
                if (fields.getModuleId() == currentTab.dynamicModuleId) {
                    fields.changeDynamicField(attributeId, value, shop.shopId);
                    return;
                }
            }
        }
    }

    /**
     * Every module must agree. The check stops at the first one that refuses.
     */
    public boolean canSaveDynamicFields() {
        for (DynamicFields fields : dynamicFields) {
            if (!fields.canSaveEntity())
                return false;
        }
        return true;
    }

    /**
     * Stops at the first module whose save fails. Modules after it are not called, and false is
     * returned.
     */
    public boolean saveDynamicFields(List<Object> pks, List<Object> values) {
        for (DynamicFields fields : dynamicFields) {
            if (!fields.saveDynamicFields(pks, values))
                return false;
        }
        return true;
    }

    /**
     * Discards pending dynamic values in every module, not just the current tab's.
     */
    public void discardDynamicFields() {
        for (DynamicFields fields : dynamicFields) {
            fields.discardDynamicFields();
        }
    }

    /**
     * Passes both the Shop object and its id to the current tab's DynamicFields.
     */
    @Override
    public void showDynamicEdition(int dynamicAttributeId) {
        TabItem currentTab = tabPanel.getCurrentTab();

        if (currentTab != null) {
            for (DynamicFields fields : dynamicFields) {
                if (fields.getModuleId() == currentTab.dynamicModuleId) {
                    fields.showDynamicEdition(dynamicAttributeId, shop, shop.shopId);
                    return;
                }
            }
        }
    }

    /**
     * These getters hand back the ShopActivity itself, so it must implement each listener type
     * they return.
     */
    @Override
    public Activity getOwnerActivity() {
        return activity;
    }

    @Override
    public DatePickerDialog.OnDateSetListener getDateListener() {
        return activity;
    }

    @Override
    public TimePickerDialog.OnTimeSetListener getTimeListener() {
        return activity;
    }

    @Override
    public OnOptionsPopupListener getOptionsPopupListener() {
        return activity;
    }

    @Override
    public MessageBox getMessageBox() {
        return activity.getMessageBox();
    }

    /**
     * Dispatches on the EditText's id. The left column uses ids 1–6 and the right column 7–10, so
     * no case is ambiguous. Any other id, such as one from a dynamic field, changes no property
     * but still marks the shop modified. A password edit also raises a separate flag on the
     * activity.
     */
    @Override
    public void onEditTextChanged(Object sender, EditText me, String newValue) {
        switch (me.getId()) {
            case ShopLeftInfo.NAME:
                shop.setName(newValue);
                break;
            case ShopLeftInfo.TRADENAME:
                shop.setTradeName(newValue);
                break;
            case ShopLeftInfo.FISCALID:
                shop.setFiscalId(newValue);
                break;
            case ShopLeftInfo.PHONE:
                shop.setPhone(newValue);
                break;
            case ShopLeftInfo.EMAIL:
                shop.setEmail(newValue);
                break;
            case ShopLeftInfo.B2B_PASSWORD:
                shop.setCompanyB2BPassword(newValue);
                activity.setCompanyB2BPasswordModified();
                break;
            case ShopRightInfo.ADDRESS:
                shop.setAddress(newValue);
                break;
            case ShopRightInfo.POSTALCODE:
                shop.setPostalCode(newValue);
                break;
            case ShopRightInfo.CITY:
                shop.setCity(newValue);
                break;
            case ShopRightInfo.STATE:
                shop.setState(newValue);
                break;
        }
        activity.setShopModified();
        activity.setMainMenuMode();
    }

    /**
     * Trash presses can arrive either through this frame's button callback or through
     * onButtonClick from the inner layout; both go to the activity.
     */
    @Override
    protected void buttonClick(int ID) {
        if (ID == BUTTON_TRASH)
            activity.trashShopLogo();
    }

    @Override
    protected void imageBoxClick(int ID) {
        if (!configuration.isHandheldDevice())
            activity.showImageSelectionActivity();
    }

    /**
     * Only pks at or above 1500000 are handled, and only when the current tab's fields are already
     * initialized. Module ids come from a key set, so at most one DynamicFields can match.
     */
    @Override
    public void onComboClick(Object sender, int pk, boolean returnOnShow) {
        TabItem currentTab = tabPanel.getCurrentTab();

        if (currentTab != null) {
            for (DynamicFields fields : dynamicFields) {
                if (fields.getModuleId() == currentTab.dynamicModuleId && pk >= 1500000 && fields.areFieldsInitialized()) {
                    showDynamicEdition(pk);
                }
            }
        }
    }

    /**
     * Checkbox values at or above the same threshold are stored as dynamic values. The activity
     * switches to main menu mode in every case.
     */
    @Override
    public void onCheckBoxChanged(int pk, boolean checked) {
        if (pk >= 1500000)
            changeDynamicField(pk, checked);
        activity.setMainMenuMode();
    }

    @Override
    public void onImageBoxClick(int IDImageBox) {
        if (!configuration.isHandheldDevice())
            activity.showImageSelectionActivity();
    }

    @Override
    public void onButtonClick(int ID) {
        if (ID == BUTTON_TRASH)
            activity.trashShopLogo();
    }

    /**
     * Not static, because its updateLayout reads the outer frame's injected configuration to
     * localize the fiscal-id caption.
     */
    private class ShopLeftInfo extends EditColumn {

        /**
         * These constants become the EditText view ids, which findViewById and onEditTextChanged
         * rely on. B2B_PASSWORD_TITLE is the password caption's id, which setLiteMode hides.
         */
        public static final int NAME = 1;
        public static final int TRADENAME = 2;
        public static final int FISCALID = 3;
        public static final int PHONE = 4;
        public static final int EMAIL = 5;
        public static final int B2B_PASSWORD = 6;
        public static final int B2B_PASSWORD_TITLE = 106;

        public ShopLeftInfo(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Rows are added at scaled widths of 150/315. They are then widened to 190/415 in
         * portrait, with the fields storing scaled values while changeCaptionWidth and
         * changeValueWidth receive the unscaled numbers.
         */
        public void updateLayout() {

            captionWidth = ScreenHelper.getScaled(150);
            valueWidth = ScreenHelper.getScaled(315);

            addRow(NAME, MsgCloud.getMessage("Name"), false, 200, false, 2);
            addRow(TRADENAME, MsgCloud.getMessage("Tradename"), false, 200, false, 3);
            addRow(FISCALID, MsgCloud.getLocalizedMessage("FiscalId", configuration.getCountryIsoCode()), false, 200, false, 4);
            addRow(PHONE, MsgCloud.getMessage("Phone"), false, 200, false, 5);
            addRow(EMAIL, MsgCloud.getMessage("Email"), false, 200, false, 6);
            addPasswordRow(B2B_PASSWORD, B2B_PASSWORD_TITLE, MsgCloud.getMessage("B2BPassword"), false, true);

            //company E-Mail cannot be changed.
            EditText editText = (EditText) this.findViewById(EMAIL);
            editText.setEnabled(false);
            editText.setFocusable(false);
            editText.setAlpha(0.6f);

            int newCaptionWidth = 150;
            int newValueWidth = 315;

            if (!ScreenHelper.isHorizontal) {
                newCaptionWidth = 190;
                newValueWidth = 415;
            }

            captionWidth = ScreenHelper.getScaled(newCaptionWidth);
            changeCaptionWidth(newCaptionWidth);

            valueWidth = ScreenHelper.getScaled(newValueWidth);
            changeValueWidth(newValueWidth);
        }
    }

    /**
     * Static because, unlike the left column, it uses nothing from the outer frame.
     */
    private static class ShopRightInfo extends EditColumn {

        public static final int ADDRESS = 7;
        public static final int POSTALCODE = 8;
        public static final int CITY = 9;
        public static final int STATE = 10;

        public ShopRightInfo(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void updateLayout() {

            captionWidth = ScreenHelper.getScaled(150);
            valueWidth = ScreenHelper.getScaled(315);

            addRow(ADDRESS, MsgCloud.getMessage("Address"), false, 200, false, 8);
            addRow(POSTALCODE, MsgCloud.getMessage("PostalCode"), false, 200, false, 9);
            addRow(CITY, MsgCloud.getMessage("City"), false, 200, false, 10);
            // The state row uses a shorter addRow overload than the other three rows.
            addRow(STATE, MsgCloud.getMessage("State"), false, true);

            int newCaptionWidth = 150;
            int newValueWidth = 315;

            if (!ScreenHelper.isHorizontal) {
                newCaptionWidth = 190;
                newValueWidth = 415;
            }

            captionWidth = ScreenHelper.getScaled(newCaptionWidth);
            changeCaptionWidth(newCaptionWidth);

            valueWidth = ScreenHelper.getScaled(newValueWidth);
            changeValueWidth(newValueWidth);
        }
    }

    /**
     * Replaces the fiscal-id caption with the localized text for the given name.
     */
    public void setFiscalIdName(String fiscalIdName) {
        shopLeftInfo.setCaption(ShopLeftInfo.FISCALID, MsgCloud.getLocalizedMessage("FiscalId", fiscalIdName));
    }

    public void setActivity(ShopActivity activity) {
        this.activity = activity;
    }

    /**
     * Must run before any edit event, because it sets the shop those handlers write to. It loads
     * each module's dynamic values for this shop id, then fills the number label, both columns and
     * the logo.
     */
    public void setShopValuesToControls(Shop shop) {
        this.shop = shop;

        for (DynamicFields fields : dynamicFields) {
            fields.setDynamicFields(shop.shopId);
        }

        this.setLabelValue(LABEL_SHOPNUMBER, this.shop.getIdAsString());

        shopLeftInfo.setValue(ShopLeftInfo.NAME, this.shop.getName());
        shopLeftInfo.setValue(ShopLeftInfo.TRADENAME, this.shop.getTradeName());
        shopLeftInfo.setValue(ShopLeftInfo.FISCALID, this.shop.getFiscalId());
        shopLeftInfo.setValue(ShopLeftInfo.PHONE, this.shop.getPhone());
        shopLeftInfo.setValue(ShopLeftInfo.EMAIL, this.shop.getEmail());
        shopLeftInfo.setValue(ShopLeftInfo.B2B_PASSWORD, this.shop.getCompanyB2BPassword());

        shopRightInfo.setValue(ShopRightInfo.ADDRESS, this.shop.getAddress());
        shopRightInfo.setValue(ShopRightInfo.CITY, this.shop.getCity());
        shopRightInfo.setValue(ShopRightInfo.POSTALCODE, this.shop.getPostalCode());
        shopRightInfo.setValue(ShopRightInfo.STATE, this.shop.getState());

        setShopLogo(shop.image);
    }

    public void setCustomerMail(String customerMail) {
        setLabelValue(LABEL_CUSTOMER_MAIL, customerMail);
    }

    /**
     * A null or empty array shows a 1×1 ALPHA_8 bitmap instead, blanking the box. Data
     * BitmapFactory cannot decode yields null, and that null is passed on.
     */
    public void setShopLogo(byte[] imageArray) {
        if (imageArray != null && imageArray.length > 0) {
            Bitmap logoShop = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
            layout.setImageBoxValue(IMAGE_BOX, logoShop);
        } else
            layout.setImageBoxValue(IMAGE_BOX, Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
    }

    /**
     * Every module receives the same provider.
     */
    public void setDynamicProvider(DynamicProvider provider) {
        for (DynamicFields fields : dynamicFields) {
            fields.setDynamicProvider(provider);
        }
    }

    /**
     * Like demo mode, but also hides the email row.
     */
    public void setCustomerMode() {
        setControlVisibility(BUTTON_CANCEL, false);
        setControlVisibility(BUTTON_SAVE, false);
        setControlVisibility(LABEL_NUMBER, false);
        setControlVisibility(LABEL_SHOPNUMBER, false);
        shopLeftInfo.setVisibleColumn(ShopLeftInfo.EMAIL, false);
        setLabelValue(LABEL_TITLE, MsgCloud.getMessage("EnterYourData"));
    }

    public void setDemoMode() {
        setControlVisibility(BUTTON_CANCEL, false);
        setControlVisibility(BUTTON_SAVE, false);
        setControlVisibility(LABEL_NUMBER, false);
        setControlVisibility(LABEL_SHOPNUMBER, false);
        setLabelValue(LABEL_TITLE, MsgCloud.getMessage("EnterYourData"));
    }

    public void setInitializationMode() {
        setControlVisibility(BUTTON_CANCEL, false);
        setControlVisibility(BUTTON_SAVE, false);
    }

    /**
     * Searches this frame's view tree, so it finds nothing before a layout has been built. Hides
     * both the password field and its caption.
     */
    public void setLiteMode() {

        EditText passwordEditText = findViewById(ShopLeftInfo.B2B_PASSWORD);
        if (passwordEditText != null)
            passwordEditText.setVisibility(GONE);

        TextView passwordEditTextTitle = findViewById(ShopLeftInfo.B2B_PASSWORD_TITLE);
        if (passwordEditTextTitle != null)
            passwordEditTextTitle.setVisibility(GONE);
    }

    /**
     * Lets the dynamic fields reach this frame as their form.
     */
    @Override
    public RelativeLayoutForm getFrame() {
        return this;
    }

    /**
     * The remaining listener callbacks do nothing in this frame.
     */
    @Override
    public void onComboClick(int id, int value) {
    }

    @Override
    public void onEditTextFocusChanged(Object sender, EditText me, boolean hasFocus) {
    }

    @Override
    public void onViewClick(int idView) {
    }

    @Override
    public void onHotSpotClick(int idImage) {
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> selectedItems) {
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int option, String value, Object data) {
    }

    @Override
    public void manageDynamicFieldEdition(Object sender, Object currentValue, int attributeId) {
    }
}
