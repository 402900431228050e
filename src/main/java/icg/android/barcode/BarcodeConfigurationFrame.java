/*
 * Builds a settings form for scale barcode layouts on EAN13, EAN128, UPC and QR tabs. Each barcode
 * type gets a ScaleBarcodeConfigurationView with a decimal-places combo, and EAN13 rows also get a
 * module combo when a document module reads scale codes. initialize must run first: it creates the
 * digit-type selectors, the tabs and the scrollable layouts, and it leaves itemsLayout pointing at
 * the QR tab's layout. Selector clicks set a data type that is pushed into every barcode view,
 * while prefix, decimal, format and module edits go to the frame listener or the activity. QR rows
 * are rebuilt from a DeviceConfiguration list, numbering parameter rows %1, %2 and so on, and are
 * mirrored in a side parameter list.
 */
package icg.android.barcode;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.barcode.control.templates.BarcodeFormatSelectorTemplate;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormImageButton;
import icg.android.controls.form.FormLine;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.database.models.devices.ScaleBarcodeConfigurationEditor;
import icg.android.erp.utils.Utils;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.BarcodeFormatter;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.devices.DeviceConfiguration;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class BarcodeConfigurationFrame extends RelativeLayoutForm implements View.OnClickListener, OnScaleBarcodeConfigurationViewListener, OnOptionsPopupListener{

    /**
     * Ids of the QR-only free field and parameter selector combos, which comboClick routes to the
     * listener's QR callbacks.
     */
    public static final int FREE_FIELD = 504;
    public static final int PARAMETER = 505;
    public static final int FREE_FIELD_MODIFIED = 5000;
    /**
     * Id given only to the QR tab; onTabChanged compares the tab indices it receives against it.
     */
    private final int TAB_QR = 304;
    /**
     * Set on the first visit to the QR tab so its rows are built only once there; refreshQRFields
     * rebuilds them later.
     */
    private boolean isQrInitialized;

    /**
     * Ids of the four digit-type selectors; comboClick maps each to a data type code from 100 to
     * 103.
     */
    private final int REFERENCE_SELECTOR = 500;
    private final int PRICE_SELECTOR = 501;
    private final int WEIGHT_SELECTOR = 502;
    private final int EMPTY_SELECTOR = 503;

    /**
     * Views kept in barcode type order, index equal to type minus one: types 1, 2, 4 and 5 are
     * EAN13, 3 is EAN128, 6 to 9 are UPC. getBarcodeView and setBarcodeConfiguration rely on this
     * order.
     */
    private final List<ScaleBarcodeConfigurationView> scaleBarcodeViews;
    /**
     * A no-op default, so callbacks can be invoked without null checks before a listener is set.
     */
    private OnScaleBarcodeConfigurationFrameListener listener = new OnScaleBarcodeConfigurationFrameListener() {};
    /**
     * -1 when no selector is checked, otherwise the code of the checked selector, pushed into
     * every barcode view.
     */
    private int currentDigitsFormat = -1;
    /**
     * Selector views whose visibility onTabChanged swaps when entering or leaving the QR tab.
     */
    private final List<View> eanViews;
    private final List<View> qrViews;
    private TabItem ean128Tab;
    private BarcodeConfigurationActivity activity;
    private DocumentApiController documentApiController;
    private OptionsPopup scaleModulesPopup;

    /**
     * Source rows for the QR tab, replaced by setBarcodeConfiguration and refreshQRFields.
     */
    private List<DeviceConfiguration> qrConfigurationList;
    /**
     * Layout cursor in scaled pixels for the next QR row, plus the next %n number;
     * addQrComponentsToScrollview resets all three.
     */
    private int qrStartPx;
    private int qrStartPy;
    private int qrStartCurrentParameterNumber;
    /**
     * One EanItem per QR parameter row, used as the items source of paramsList.
     */
    private final List<EanItem> qrItems;
    private ScrollListBox paramsList;
    /**
     * After initialize this holds the QR tab's layout, the last one assigned there, and every QR
     * method adds its rows to it.
     */
    private RelativeLayout itemsLayout;

    /**
     * Combo waiting for a value: set by a free-field or module combo click, then read by
     * refreshEditingField or onOptionSelected.
     */
    private FormComboBox editingField = null;

    public BarcodeConfigurationFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        scaleBarcodeViews = new ArrayList<>();
        eanViews = new ArrayList<>();
        qrViews = new ArrayList<>();
        qrConfigurationList = new ArrayList<>();
        // Same starting values that addQrComponentsToScrollview restores before each rebuild.
        qrStartPx = ScreenHelper.getScaled(5);
        qrStartPy = ScreenHelper.getScaled(12);
        qrStartCurrentParameterNumber = 1;
        qrItems = new ArrayList<>();
    }

    public void initialize(BarcodeConfigurationActivity activity, DocumentApiController documentApiController) {
        this.activity = activity;
        this.documentApiController = documentApiController;

        // Usable width in unscaled units: screen width divided by the scale factor, minus a 40
        // unit margin.
        int fullWidth = (int)(ScreenHelper.screenWidth / ScreenHelper.getScale() - 40);
        addLabel(0, 40, 20, MsgCloud.getMessage("ScaleBarcodeConfiguration").toUpperCase(), fullWidth, FontType.BEBAS, 34, -9393819);
        addLine(0, 40, 65, fullWidth, 65, -6710887);

        // Centers the four selector columns: three steps of 125 plus a final 100-wide combo span
        // 475 units, so with 1000 units of width x starts at 262.
        int x = (((int)(ScreenHelper.screenWidth / ScreenHelper.getScale())) - 475) / 2;
        TextView label = addLabel(0, x, 80, MsgCloud.getMessage("Reference"), 100);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        FormComboBox comboBox1 = addComboBox(REFERENCE_SELECTOR, x, 105, 100);
        initializeFormComboBox(comboBox1, getContext(), "R", View.VISIBLE);
        eanViews.add(label);
        eanViews.add(comboBox1);

        x = x + 125;
        label = addLabel(0, x, 80, MsgCloud.getMessage("Price"), 100);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        FormComboBox comboBox2 = addComboBox(PRICE_SELECTOR, x, 105, 100);
        initializeFormComboBox(comboBox2, getContext(), "P", View.VISIBLE);
        eanViews.add(label);
        eanViews.add(comboBox2);

        // The free field selector shares the Price column and starts hidden; it replaces Price
        // while the QR tab is shown.
        label = addLabel(0, x, 80, MsgCloud.getMessage("FreeField"), 100);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setVisibility(View.GONE);
        FormComboBox comboBoxF = addComboBox(FREE_FIELD, x, 105, 100);
        initializeFormComboBox(comboBoxF, getContext(), "F", View.GONE);
        qrViews.add(label);
        qrViews.add(comboBoxF);

        x = x + 125;
        label = addLabel(0, x, 80, MsgCloud.getMessage("Weight"), 100);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        FormComboBox comboBox3 = addComboBox(WEIGHT_SELECTOR, x, 105, 100);
        initializeFormComboBox(comboBox3, getContext(), "W", View.VISIBLE);
        eanViews.add(label);
        eanViews.add(comboBox3);

        // The parameter selector shares the Weight column the same way.
        label = addLabel(0, x, 80, MsgCloud.getMessage("Parameter"), 100);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        label.setVisibility(View.GONE);
        FormComboBox comboBoxP = addComboBox(PARAMETER, x, 105, 100);
        initializeFormComboBox(comboBoxP, getContext(), "P", View.GONE);
        qrViews.add(label);
        qrViews.add(comboBoxP);

        x = x + 125;
        label = addLabel(0, x, 80, MsgCloud.getMessage("Others"), 100);
        label.setGravity(Gravity.CENTER_HORIZONTAL);
        FormComboBox comboBox4 = addComboBox(EMPTY_SELECTOR, x, 105, 100);
        initializeFormComboBox(comboBox4, getContext(), String.valueOf('\u2205'), View.VISIBLE);
        comboBox4.setChecked(true);
        eanViews.add(label);
        eanViews.add(comboBox4);

        // The frame handles tab changes itself to swap the selector sets and build the QR rows.
        TabPanel tabPanel = addTabPanel(0, 40, 205, fullWidth - 40, 515);
        tabPanel.setOrientationMode();
        tabPanel.setOnTabChangedListener(this);

        int tabHeight = ScreenHelper.isHorizontal? ScreenHelper.getScaled(190): ScreenHelper.getScaled(240);
        TabItem eanTab = tabPanel.addTab(0, MsgCloud.getMessage("EAN13"), tabHeight);
        ean128Tab = tabPanel.addTab(0, MsgCloud.getMessage("EAN128"), tabHeight);
        TabItem upcTab = tabPanel.addTab(0, MsgCloud.getMessage("UPC"), tabHeight);
        TabItem qrTab = tabPanel.addTab(TAB_QR, MsgCloud.getMessage("Qr"), tabHeight);

        // Tabs start at 245, or 265 in portrait; UPC and QR sit a further 20 lower in portrait.
        int tabTop = 245 + (ScreenHelper.isHorizontal? 0: 20);
        // Each call replaces itemsLayout, so only the QR layout assigned last stays in the field.
        itemsLayout = generateScrolledItemsLayout(eanTab, getContext(), 50, tabTop, fullWidth);
        addEan13ComponentsToScrollview(getContext(), itemsLayout, 250, 50, fullWidth - 40, 100);

        tabTop += (ScreenHelper.isHorizontal? 0: 20);
        itemsLayout = generateScrolledItemsLayout(upcTab, getContext(), 50, tabTop, fullWidth);
        addUpcComponentsToScrollview(getContext(), itemsLayout, 250, 50, fullWidth - 40, 100);

        itemsLayout = generateScrolledItemsLayout(qrTab, getContext(), 50, tabTop, fullWidth / 2 + 100);

        int paramsViewTop = ScreenHelper.getScaled(250);
        // The parameter list sits 500 scaled pixels from the right edge and is added to the QR
        // tab, so it shows only with that tab.
        int paramsViewLeft = ScreenHelper.screenWidth - ScreenHelper.getScaled(500);

        TextView paramsLabel = addLabelScaled(0, paramsViewLeft, paramsViewTop, MsgCloud.getMessage("Parameters"), 700,
                FontType.SEGOE_LIGHT, ScreenHelper.getScaled(ScreenHelper.isHorizontal? 22: 32), -12303292);
        FormLine paramsLine = addLineScaled(0, paramsViewLeft, paramsViewTop +  + ScreenHelper.getScaled(30),
                paramsViewLeft + ScreenHelper.getScaled(350), paramsViewTop + ScreenHelper.getScaled(30), -6710887);

        paramsList = new ScrollListBox(getContext(), null);
        paramsList.setItemTemplate(new EanListBoxTemplate(getContext()));
        // Disabled, so the list only displays the parameters numbered by the QR rows.
        paramsList.setEnabled(false);
        addView(paramsList);
        paramsList.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(ScreenHelper.isHorizontal? 370: 425));
        ((RelativeLayout.LayoutParams) paramsList.getLayoutParams())
                .setMargins(paramsViewLeft, ScreenHelper.getScaled(50) + paramsViewTop, 0, 0);

        qrTab.addView(paramsLabel);
        qrTab.addView(paramsLine);
        qrTab.addView(paramsList);
    }

    /**
     * Module combos appear only when a controller exists and reports a module handling
     * ReadScaleCodes.
     */
    private boolean mustProcessScaleBehavior() {
        if (documentApiController == null) {
            return false;
        } else {
            return documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.ReadScaleCodes);
        }
    }

    /**
     * Built lazily on the first module combo click. It lists the modules handling ReadScaleCodes
     * sorted by name, plus a None option with id 0 only when at least one module exists;
     * onOptionSelected treats id 0 as clearing. It is reached only from combos created while
     * mustProcessScaleBehavior was true, so the controller is set there.
     */
    private OptionsPopup getScaleModulesPopup() {
        if (scaleModulesPopup == null) {
            scaleModulesPopup = new OptionsPopup(getContext(), null);
            scaleModulesPopup.setId(Utils.generateViewId());
            scaleModulesPopup.setTitle(MsgCloud.getMessage("DocumentAPI"));
            addView(scaleModulesPopup);
            scaleModulesPopup.setOnOptionsPopupListener(this);
            scaleModulesPopup.centerInScreen();
            scaleModulesPopup.hide();

            List<DocumentAPI> modules = new ArrayList<>();
            for (DocumentAPI documentAPI : documentApiController.getDocumentAPIs()) {
                if (documentAPI.mustProcessBehavior(DocumentAPI.BehaviorType.ReadScaleCodes)) {
                    modules.add(documentAPI);
                }
            }
            modules.sort((DocumentAPI module1, DocumentAPI module2) -> module1.getName().compareTo(module2.getName()));
            for (DocumentAPI module : modules) {
                scaleModulesPopup.addOption(module.moduleId, module.getName(), module);
            }
            if (!modules.isEmpty()) {
                scaleModulesPopup.addOption(0, MsgCloud.getMessage("None"), null);
            }
        }
        return scaleModulesPopup;
    }

    /**
     * Wraps a RelativeLayout in a ScrollView placed on the tab; -1 and -2 are MATCH_PARENT and
     * WRAP_CONTENT, and the scroll width is containerWidth minus left minus 200.
     */
    private RelativeLayout generateScrolledItemsLayout(TabItem tabItem, Context context, int left, int top, int containerWidth) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setId(Utils.generateViewId());
        LayoutParams scrollViewLayoutParams = new LayoutParams(-1, -2);
        scrollViewLayoutParams.setMargins(ScreenHelper.getScaled(left),ScreenHelper.getScaled(top),0,0);
        scrollView.setLayoutParams(scrollViewLayoutParams);
        addCustomView(0,left,top, containerWidth - left - 200, 430, scrollView);

        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(Utils.generateViewId());
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        scrollView.addView(layout);
        tabItem.addView(scrollView);
        return layout;
    }

    /**
     * Check mode lets these combos act as toggles, which comboClick reads through isChecked.
     */
    private void initializeFormComboBox(FormComboBox comboBox, Context context, String value, int viewVisibility) {
        comboBox.setHeight(ScreenHelper.getScaled(80));
        comboBox.setTextSize(ScreenHelper.getScaled(80));
        comboBox.setTextAlignment(Layout.Alignment.ALIGN_NORMAL);
        comboBox.setTemplate(new BarcodeFormatSelectorTemplate(context));
        comboBox.setValue(value);
        comboBox.showImage(false);
        comboBox.setCheckMode(true);
        comboBox.setVisibility(viewVisibility);
    }

    /**
     * Type 3 is handed to addEAN128, which places its view on the EAN128 tab, so y does not
     * advance for it: with componentHeight 100 the four EAN13 rows sit at y 0, 130, 260 and 390.
     * Decimal combo ids are 100 plus the type, 101 to 105.
     */
    private void addEan13ComponentsToScrollview(Context context, RelativeLayout layout, int z, int x, int spacingMargin, int componentHeight) {
        int y = 0;
        int additionalY = 30;

        for (int i = 1; i < 6; i++) {
            if (i == 3) {
                addEAN128(context, z, x, spacingMargin, componentHeight);
            } else {
                // Appending in loop order keeps list index equal to type minus one, because
                // addEAN128 appends the type 3 view between types 2 and 4.
                scaleBarcodeViews.add(addComponentToScrollview(context, layout, z, x, spacingMargin, componentHeight, 0, y, i, 100 + i, true));
                y = y + componentHeight + additionalY;
            }
        }
    }

    /**
     * The EAN128 view goes straight onto its tab, not into a scroll layout; its decimal combo id
     * is the view id plus 100, which comboClick maps back to the type by subtracting 100.
     */
    private void addEAN128(Context context, int z, int x, int spacingMargin, int componentHeight) {
        int viewTop = ScreenHelper.isHorizontal? 245: 265;

        TextView textView = addLabel(0, 60, viewTop, MsgCloud.getMessage("DecimalPlaces") + ":", z);

        ScaleBarcodeConfigurationView scaleBarcodeConfigurationView = new ScaleBarcodeConfigurationView(context, null);
        scaleBarcodeConfigurationView.setOnClickListener(this);
        scaleBarcodeConfigurationView.setOnScaleBarcodeConfigurationViewListener(this);
        addCustomView(3, 50, viewTop + 50, spacingMargin, componentHeight, scaleBarcodeConfigurationView);

        FormComboBox comboBox = addComboBox(scaleBarcodeConfigurationView.getId() + 100, z + 60, viewTop, x);
        comboBox.showImage(false);
        comboBox.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);

        ean128Tab.addView(textView);
        ean128Tab.addView(comboBox);
        ean128Tab.addView(scaleBarcodeConfigurationView);
        scaleBarcodeViews.add(scaleBarcodeConfigurationView);
    }

    /**
     * UPC rows are types 6 to 9 with decimal combo ids 106 to 109; the false flag means they never
     * get a module combo.
     */
    private void addUpcComponentsToScrollview(Context context, RelativeLayout layout, int z, int x, int spacingMargin, int componentHeight) {
        int y = 0;
        int additionalY = 30;

        for (int i = 6; i < 10; i++) {
            scaleBarcodeViews.add(addComponentToScrollview(context, layout, z, x, spacingMargin, componentHeight, 0, y, i, 100 + i, false));
            y = y + componentHeight + additionalY;
        }
    }

    /**
     * Replaces the source list, then rebuilds the QR rows and the parameter list from it.
     */
    public void refreshQRFields(List<DeviceConfiguration> qrConfigurationList) {
        this.qrConfigurationList = qrConfigurationList;
        addQrComponentsToScrollview(itemsLayout);
    }

    /**
     * Appends one row at the current cursor without a reset; the parameter list is redrawn only by
     * refreshParamsList or invalidateParamsList.
     */
    public void addQrField(DeviceConfiguration deviceConfiguration) {
        addQRConfigurationField(deviceConfiguration, itemsLayout, qrItems);
    }

    public void refreshParamsList() {
        paramsList.setItemsSource(qrItems);
        paramsList.invalidate();
    }

    /**
     * Drops any pending edit before redrawing, so a later refreshEditingField cannot write into a
     * removed combo.
     */
    public void invalidateParamsList() {
        clearEditingField();
        refreshParamsList();
    }

    /**
     * Full rebuild: clearing the layout and resetting the cursor and numbering makes the first
     * parameter row %1 again.
     */
    private void addQrComponentsToScrollview(RelativeLayout layout) {
        layout.removeAllViews();
        qrStartPx = ScreenHelper.getScaled(5);
        qrStartPy = ScreenHelper.getScaled(12);
        qrStartCurrentParameterNumber = 1;
        qrItems.clear();
         for (DeviceConfiguration deviceConfiguration : qrConfigurationList) {
            addQRConfigurationField(deviceConfiguration, layout, qrItems);
        }
        refreshParamsList();
    }

    private void clearEditingField() {
        editingField = null;
    }

    /**
     * Requires a prior free-field combo click to have set editingField; clearing afterwards keeps
     * the combo from being reused by a later reply.
     */
    public void refreshEditingField(String value) {
        editingField.setValue(value);
        clearEditingField();
    }

    /**
     * Rows with null text are skipped and use no number. A positive intValue makes a parameter row
     * with a label and a %n combo; anything else makes an editable free-field row.
     */
    private void addQRConfigurationField(DeviceConfiguration deviceConfiguration, RelativeLayout layout, List<EanItem> qrItems) {
        if (deviceConfiguration.stringValue == null) {
            return;
        }

        TextView textView;
        FormComboBox comboBox;
        FormImageButton imageButton;
        if (deviceConfiguration.intValue > 0) {
            textView = addLabelScaled(0, qrStartPx, qrStartPy, deviceConfiguration.stringValue, 700,
                    FontType.SEGOE_LIGHT, ScreenHelper.getScaled(ScreenHelper.isHorizontal? 22: 32), -12303292);
            // The add helpers attach views to the form, and an Android view can have only one
            // parent, so each view is removed before it goes into the scroll layout.
            removeView(textView);
            layout.addView(textView);
            // The scaled cursor is divided by the scale factor to match the other unscaled
            // coordinates here; at scale 1.5 a cursor of 18 gives 12, so the combo lands at 47,
            // below the label.
            comboBox = addComboBox(0, 5, (int) (qrStartPy / ScreenHelper.getScale()) + 35, 400);
            // Numbering counts only parameter rows: parameter, free field, parameter gives %1 and
            // %2, and the matching EanItems carry the same numbers.
            comboBox.setValue("%" + qrStartCurrentParameterNumber);
            comboBox.setImage(null);
            qrItems.add(new EanItem(qrStartCurrentParameterNumber, deviceConfiguration.stringValue));
            qrStartCurrentParameterNumber++;
            imageButton = addImageButton(0, qrStartPx + 400, (int) (qrStartPy / ScreenHelper.getScale()) + 37, ScreenHelper.getScaled(24),
                    ScreenHelper.getScaled(24), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2));
            // Parameter rows take 80 scaled pixels for label and combo, free-field rows 45.
            qrStartPy += ScreenHelper.getScaled(80);
        } else {
            comboBox = addComboBox(0, 5, (int) (qrStartPy / ScreenHelper.getScale()), 400);
            comboBox.setValue(deviceConfiguration.stringValue);
            comboBox.setImage(null);
            // The click remembers the combo and asks the activity for new text; the reply comes
            // back through refreshEditingField.
            comboBox.setOnComboClickListener(new OnComboClickListener() {
                @Override
                public void onComboClick(Object view, int id) {
                    editingField = (FormComboBox)view;
                    activity.changeFreeFieldValue(deviceConfiguration);
                }
            });
            imageButton = addImageButton(0, qrStartPx + 400, (int) (qrStartPy / ScreenHelper.getScale()) + 2, ScreenHelper.getScaled(24),
                    ScreenHelper.getScaled(24), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete2));
            qrStartPy += ScreenHelper.getScaled(45);
        }

        removeView(imageButton);
        layout.addView(imageButton);
        // The delete button only asks the activity to remove the configuration by id; the layout
        // is rebuilt through refreshQRFields.
        imageButton.setOnPressedListener((button) -> activity.removeQrConfiguration(deviceConfiguration.configurationId));

        removeView(comboBox);
        layout.addView(comboBox);
    }

    /**
     * Builds one barcode row: a decimal-places label and combo on top and the barcode view 50
     * units lower. The decimal combo takes comboId (100 plus type) and the module combo comboId
     * plus 100 (200 plus type); the view is returned for scaleBarcodeViews.
     */
    private ScaleBarcodeConfigurationView addComponentToScrollview(Context context, RelativeLayout layout,
                                                                   int z, int x, int spacingMargin, int componentHeight, int viewX, int viewY, int barcodeConfigurationType, int comboId, boolean addSelectorComboBoxLiteral) {

        int viewTop = viewY + 5;
        TextView textView = addLabel(0, viewX + 10, viewTop, MsgCloud.getMessage("DecimalPlaces") + ":", z);
        FormComboBox comboDecimals = addComboBox(comboId, viewX + z + 10, viewY, x);
        comboDecimals.showImage(false);
        comboDecimals.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);

        // Only rows built with the flag set (the EAN13 ones) get a module combo, and only when a
        // module reads scale codes.
        if (addSelectorComboBoxLiteral && mustProcessScaleBehavior()) {
            TextView textSales = addLabel(0, viewX + spacingMargin - 800, viewTop, MsgCloud.getMessage("DocumentAPI") + ":", 150);

            FormComboBox comboSales = addComboBox(comboId + 100, viewX + spacingMargin - 800 + z, viewY, 250);
            comboSales.setOnComboClickListener(new OnComboClickListener() {
                @Override
                public void onComboClick(Object view, int id) {
                    // Remembers the combo so onOptionSelected can derive its section from the id
                    // minus 200.
                    editingField = (FormComboBox)view;
                    getScaleModulesPopup().show();
                }
            });

            removeView(textSales);
            removeView(comboSales);
            layout.addView(textSales);
            layout.addView(comboSales);
        }

        // A type of 0 gets a generated id; the callers here pass types 1 to 9.
        if (barcodeConfigurationType == 0) {
            barcodeConfigurationType = Utils.generateViewId();
        }
        ScaleBarcodeConfigurationView scaleBarcodeConfigurationView = new ScaleBarcodeConfigurationView(context, null);
        scaleBarcodeConfigurationView.setOnClickListener(this);
        scaleBarcodeConfigurationView.setOnScaleBarcodeConfigurationViewListener(this);
        // The view id equals the type, which setBarcodeConfiguration and the listener callbacks
        // read back through getId.
        scaleBarcodeConfigurationView.setId(barcodeConfigurationType);
        addCustomView(barcodeConfigurationType, viewX, viewY + 50, spacingMargin, componentHeight, scaleBarcodeConfigurationView);

        removeView(textView);
        removeView(comboDecimals);
        removeView(scaleBarcodeConfigurationView);

        layout.addView(textView);
        layout.addView(comboDecimals);
        layout.addView(scaleBarcodeConfigurationView);
        return scaleBarcodeConfigurationView;
    }

    public void setOnScaleBarcodeConfigurationFrameListener(OnScaleBarcodeConfigurationFrameListener listener) {
        // A null listener is replaced by a no-op one, keeping the field non-null.
        this.listener = Objects.requireNonNullElseGet(listener, () -> new OnScaleBarcodeConfigurationFrameListener() {
        });
    }

    @Override
    public void onClick(View view) {
        // The nine checks accept only a view in the first nine list positions; getBarcodeView
        // returns a fresh view outside that range, which never matches. The view id is reported as
        // the barcode type.
        if (view instanceof ScaleBarcodeConfigurationView) {
            if (view.equals(getBarcodeView(1)) || view.equals(getBarcodeView(2)) || view.equals(getBarcodeView(3)) ||
                    view.equals(getBarcodeView(4)) || view.equals(getBarcodeView(5)) || view.equals(getBarcodeView(6)) ||
                    view.equals(getBarcodeView(7)) || view.equals(getBarcodeView(8)) || view.equals(getBarcodeView(9))) {
                listener.onPrefixEditing(view.getId());
            }
        }
    }

    @Override
    protected void comboClick(int comboId, int selectedItem) {
        // A selector click toggles it: checked sets its code (Reference 100, Price 101, Weight
        // 102, Others 103), unchecked sets -1, and the other selectors are unchecked either way.
        switch (comboId) {
            case EMPTY_SELECTOR:
                currentDigitsFormat = (((FormComboBox) findViewById(EMPTY_SELECTOR)).isChecked()) ? 103 : -1;
                uncheckDigitFormatSelectorsWithException(EMPTY_SELECTOR);
                break;
            case WEIGHT_SELECTOR:
                currentDigitsFormat = (((FormComboBox) findViewById(WEIGHT_SELECTOR)).isChecked()) ? 102 : -1;
                uncheckDigitFormatSelectorsWithException(WEIGHT_SELECTOR);
                break;
            case PRICE_SELECTOR:
                currentDigitsFormat = (((FormComboBox) findViewById(PRICE_SELECTOR)).isChecked()) ? 101 : -1;
                uncheckDigitFormatSelectorsWithException(PRICE_SELECTOR);
                break;
            case REFERENCE_SELECTOR:
                currentDigitsFormat = (((FormComboBox) findViewById(REFERENCE_SELECTOR)).isChecked()) ? 100 : -1;
                uncheckDigitFormatSelectorsWithException(REFERENCE_SELECTOR);
                break;
            // Decimal combos map to their type by subtracting 100, so 104 becomes type 4. Module
            // combos 201 to 209 use their own click listeners and reach default here.
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
                listener.onDataDecimalDigitsEditing(comboId - 100);
                break;
            case FREE_FIELD:
                listener.onQrFreeFieldSelected();
                break;
            case PARAMETER:
                listener.onQrParameterSelected();
                break;
            default:
                break;
        }

        // Runs after every combo click, decimal ones included, so every view always holds the
        // current data type.
        for (ScaleBarcodeConfigurationView v : scaleBarcodeViews) {
            v.setSelectingDataType(currentDigitsFormat);
        }
    }

    /**
     * Keeps the four selectors exclusive by unchecking every one but the given id.
     */
    public void uncheckDigitFormatSelectorsWithException(int comboId) {
        if (comboId != REFERENCE_SELECTOR)
            ((FormComboBox) findViewById(REFERENCE_SELECTOR)).setChecked(false);
        if (comboId != PRICE_SELECTOR)
            ((FormComboBox) findViewById(PRICE_SELECTOR)).setChecked(false);
        if (comboId != WEIGHT_SELECTOR)
            ((FormComboBox) findViewById(WEIGHT_SELECTOR)).setChecked(false);
        if (comboId != EMPTY_SELECTOR)
            ((FormComboBox) findViewById(EMPTY_SELECTOR)).setChecked(false);
    }

    /**
     * The list is indexed by view id minus one, and entry 9, the tenth, holds the QR configuration
     * list, so at least ten entries are required. QR rows are not rebuilt here; that happens on
     * the first QR tab visit or through refreshQRFields.
     */
    public void setBarcodeConfiguration(List<ScaleBarcodeConfigurationEditor> scaleBarcodeFormatList) {
        for (ScaleBarcodeConfigurationView scaleBarcodeConfigurationView : scaleBarcodeViews) {
            ScaleBarcodeConfigurationEditor from = scaleBarcodeFormatList.get(scaleBarcodeConfigurationView.getId() - 1);
            ScaleBarcodeConfiguration barcodeConfiguration = from.getCurrentBarcodeConfiguration();
            setBarcodeConfiguration(barcodeConfiguration, scaleBarcodeConfigurationView, scaleBarcodeConfigurationView.getId() + 100);
        }

        ScaleBarcodeConfigurationEditor from = scaleBarcodeFormatList.get(9);
        ScaleBarcodeConfiguration barcodeConfiguration = from.getCurrentBarcodeConfiguration();
        qrConfigurationList = barcodeConfiguration.getConfigurationList();
    }

    /**
     * A null configuration leaves the view and its combos unchanged. The module name goes into the
     * combo at selectorComboId plus 100, and only when the module id is positive.
     */
    private void setBarcodeConfiguration(ScaleBarcodeConfiguration barcodeConfiguration, ScaleBarcodeConfigurationView scaleBarcodeConfigurationView, int selectorComboId) {
        if (barcodeConfiguration != null) {
            String barcodeFormat;
            BarcodeFormatter barcodeFormatter;
            int dataDecimalNumber;
            int prefixCode;

            dataDecimalNumber = barcodeConfiguration.decimalDigits;
            prefixCode = barcodeConfiguration.prefixCode;

            setComboBoxValue(selectorComboId, String.valueOf(dataDecimalNumber));
            if (barcodeConfiguration.getModuleId() > 0) {
                setComboBoxValue(selectorComboId + 100, barcodeConfiguration.getModuleName());
            }

            barcodeFormat = barcodeConfiguration.barcodeFormat;
            barcodeFormatter = new BarcodeFormatter();
            barcodeFormatter.loadFormat(barcodeFormat);

            // Type 3 is switched to EAN128 and types 6 to 9 to UPC; other types keep the view's
            // default.
            if (scaleBarcodeConfigurationView == getBarcodeView(3)) {
                scaleBarcodeConfigurationView.setEAN128BarcodeType();
            } else if ((scaleBarcodeConfigurationView == getBarcodeView(6)) || (scaleBarcodeConfigurationView == getBarcodeView(7)) ||
                    (scaleBarcodeConfigurationView == getBarcodeView(8)) || (scaleBarcodeConfigurationView == getBarcodeView(9))) {
                scaleBarcodeConfigurationView.setUPCBarcodeType();
            }

            scaleBarcodeConfigurationView.setPrefixNumber(prefixCode);
            scaleBarcodeConfigurationView.setDataDecimalNumber(dataDecimalNumber);
            scaleBarcodeConfigurationView.setBarcodeFormatter(barcodeFormatter);
        }
    }

    /**
     * Keeps the barcode view and its decimal combo (100 plus type) showing the same number.
     */
    public void setDataDecimalNumber(int barcodeConfigurationType, int dataDecimalNumber) {
        getBarcodeView(barcodeConfigurationType).setDataDecimalNumber(dataDecimalNumber);
        setComboBoxValue(barcodeConfigurationType + 100, String.valueOf(dataDecimalNumber));
    }

    public void setPrefixNumberValue(int barcodeConfigurationType, int prefixNumber) {
        getBarcodeView(barcodeConfigurationType).setPrefixNumber(prefixNumber);
    }

    /**
     * Out of range it returns a new, unattached view, so setters called with an unknown type
     * change nothing on screen.
     */
    private ScaleBarcodeConfigurationView getBarcodeView(int barcodeConfigurationType) {
        if ((barcodeConfigurationType >= 1) && (barcodeConfigurationType <= scaleBarcodeViews.size())) {
            return scaleBarcodeViews.get(barcodeConfigurationType - 1);
        } else {
            return new ScaleBarcodeConfigurationView(getContext(), null);
        }
    }

    @Override
    public void onBarcodeFormatModified(ScaleBarcodeConfigurationView scaleBarcodeConfigurationView, BarcodeFormatter barcodeFormatter) {
        if (scaleBarcodeConfigurationView.equals(getBarcodeView(1)) || scaleBarcodeConfigurationView.equals(getBarcodeView(2)) || scaleBarcodeConfigurationView.equals(getBarcodeView(3)) ||
             scaleBarcodeConfigurationView.equals(getBarcodeView(4)) || scaleBarcodeConfigurationView.equals(getBarcodeView(5)) || scaleBarcodeConfigurationView.equals(getBarcodeView(6)) ||
             scaleBarcodeConfigurationView.equals(getBarcodeView(7)) || scaleBarcodeConfigurationView.equals(getBarcodeView(8)) || scaleBarcodeConfigurationView.equals(getBarcodeView(9))) {
            listener.onBarcodeFormatHasChanged(scaleBarcodeConfigurationView.getId(), barcodeFormatter.format());
        }
    }

    @Override
    public void onTabChanged(int oldIndex, int newIndex) {
        if (newIndex == TAB_QR) {
            if (!isQrInitialized) {
                addQrComponentsToScrollview(itemsLayout);
                isQrInitialized = true;
            }
            for (View v: eanViews) {
                v.setVisibility(GONE);
            }
            for (View v: qrViews) {
                v.setVisibility(VISIBLE);
            }
            refreshParamsList();

        } else if (oldIndex == TAB_QR) {
            for (View v: eanViews) {
                v.setVisibility(VISIBLE);
            }
            for (View v: qrViews) {
                v.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionText, Object optionValue) {
        if (optionId > 0) {
            setComboBoxValue(editingField.getId(), optionText);
        } else {
            setComboBoxValue(editingField.getId(), "");
        }
        activity.setSectionScaleModule(editingField.getId() - 200, optionId, optionText);
    }

}
