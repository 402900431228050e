/*
 * Builds and drives the tabbed customer editing screen: a basic-data tab holding two packed field
 * blocks, a conditions tab, an address tab with a list and an editor, and one extra tab per
 * dynamic-table module that has visible fields. The host must call updateLayout first, because it
 * stores the configuration that initializeLayout and the customer setters read. After that it must
 * call setActivity and setCustomer, or edits will have no customer to write into. Every sub-form
 * reports edits, combo clicks, checks and button presses back to this frame. The frame copies
 * control values into the shared current customer and address, and forwards selections, lookups
 * and the modified flag to the owning activity.
 */
package icg.android.customer;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicFields;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.dynamic.OnDynamicFieldEditListener;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.colombia.ColombiaResponsibility;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

public class CustomerFrame extends RelativeLayoutForm implements OnEditTextChangedListener, OnRelativeLayoutFormListener, OnOptionsPopupListener, OnDynamicFieldEditListener{
    private TabPanel tabPanel;
    /**
     * Tab id of the address tab. Portrait layout deletes the tab by the literal 103, so that
     * literal must stay equal to this value.
     */
    private final int TAB_ADDRESS = 103;
    /**
     * Id of the "new address" button, handled in buttonClick and also used to look the button up
     * so it can be moved into the address tab.
     */
    private final int BUTTON_ADD_NEW_ADDRESS = 301;

    private final CustomerFields1 customerFields1;
    private final CustomerFields2 customerFields2;
    private final ShippingAddressFields shippingAddressFields;
    private final ConditionsFields conditionsFields;
    private final ScrollListBox shippingAddressListBox;
    /**
     * Nine-patch frame drawn behind the address editor as shape 300.
     */
    private final NinePatchDrawable background;

    /**
     * One field form per key of DynamicTable.TABLES, filled in the constructor. Each form gets its
     * own tab only if it has visible fields when the layout is built.
     */
    private final List<DynamicFields> dynamicFields = new ArrayList<>();
    /**
     * Stops initializeLayout from building the form twice. updateLayout resets it to force a
     * rebuild.
     */
    private boolean isInitialized = false;
    /**
     * Read only while the conditions fields are initialized, so setInvoiceCheckVisibility has
     * effect only before the next initializeLayout or updateLayout.
     */
    private boolean isCheckInvoiceVisible = true;

    private Customer currentCustomer;
    /**
     * Address shown in the editor. It is assigned only in onItemSelected and refreshFields, so the
     * address handlers dereference it only after the list has selected an item.
     */
    private Address currentAddress;

    /**
     * Receives every selection, lookup and "customer modified" notification. It also serves as
     * owner activity, message-box source and date/time listener.
     */
    private CustomerActivity activity;
    /**
     * Null until updateLayout stores it. Layout building and setCustomer dereference it.
     */
    private IConfiguration configuration;

    /**
     * True while setCustomer pushes values into controls. onEditTextChanged then returns at once,
     * so loading a customer does not copy half-filled controls back or flag the customer as
     * modified.
     */
    boolean isSettingCustomer = false; //to prevent on text changed event



    /**
     * Creates the sub-forms and registers this frame as listener on each, but positions nothing.
     * Sizes depend on orientation and resolution, so placement waits for initializeLayout.
     */
    public CustomerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);

        background = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe);

        customerFields1 = new CustomerFields1(context, attrs);
        // Each sub-form gets a generated view id, which it needs as a child of the relative-layout
        // form.
        customerFields1.setId(Utils.generateViewId());
        customerFields1.setOnEditTextChangedListener(this);
        customerFields1.setOnRelativeLayoutFormListener(this);

        customerFields2 = new CustomerFields2(context, attrs);
        customerFields2.setId(Utils.generateViewId());
        customerFields2.setOnEditTextChangedListener(this);
        customerFields2.setOnRelativeLayoutFormListener(this);

        shippingAddressFields = new ShippingAddressFields(context, attrs);
        shippingAddressFields.setId(Utils.generateViewId());
        shippingAddressFields.setOnEditTextChangedListener(this);
        shippingAddressFields.setOnRelativeLayoutFormListener(this);

        shippingAddressListBox = new ScrollListBox(context, attrs);
        shippingAddressListBox.setId(Utils.generateViewId());
        shippingAddressListBox.setItemTemplate(new ContactAddressListBoxTemplate(context));
        // Selecting an address calls back onItemSelected on this frame, which loads the address
        // into the editor.
        shippingAddressListBox.setOnItemSelectedListener(this);
        shippingAddressListBox.isMultiSelection = false;
        shippingAddressListBox.setAlwaysSelected(true);
        shippingAddressListBox.setClickOnTouchDown(false);

        conditionsFields = new ConditionsFields(context, attrs);
        conditionsFields.setId(Utils.generateViewId());
        conditionsFields.setOnEditTextChangedListener(this);
        conditionsFields.setOnRelativeLayoutFormListener(this);

        // One dynamic form per module id. All of them use group 2 and the same fiscal customer
        // table name, and differ only in module id and name.
        for (int moduleId : DynamicTable.TABLES.keySet()) {
            DynamicFields dynamicField = new DynamicFields(context, attrs);
            dynamicField.setOnDynamicFieldEditListener(this);
            dynamicField.setOnEditTextChangedListener(this);
            dynamicField.setOnRelativeLayoutFormListener(this);
            dynamicField.setGroupId(2);
            dynamicField.setModuleId(moduleId);
            dynamicField.setModuleName(DynamicTable.MODULE_NAMES.get(moduleId));
            dynamicField.setTableName("Con__CustomerFiscal_");

            dynamicFields.add(dynamicField);
        }

        // The frame also listens to its own form events, so buttons and checks added directly to
        // it reach buttonClick and onCheckBoxChanged.
        this.setOnRelativeLayoutFormListener(this);
    }

    /**
     * Builds every control and tab once per initialization. Landscape and portrait use different
     * coordinates, and the field column widths are chosen by screen resolution. Requires
     * configuration to be set, as updateLayout does, since it reads country and license flags.
     */
    public void initializeLayout(boolean isLandscape, String countryCode, boolean showFurtherFields) {

        if(isInitialized) {
            return;
        }

        // Landscape puts the customer blocks side by side. Portrait stacks them vertically in an
        // orientation-mode tab panel.
        if (isLandscape)
        {
            addLabel(3, 40, 20, MsgCloud.getMessage("Customer"), 350, FontType.BEBAS, 40, 0xFF70A965);

            addLine(1, 40, 65, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 50), 65, 0xFF999999);

            // Dimensions are converted back to unscaled units by dividing by the scale. Example:
            // with a 1280 by 800 screen and scale 1.0, the panel is 1190 by 650, and the packed
            // form inside it is 1110 by 510.
            int tabPanelWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 90);
            int tabPanelHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale() - 150);

            tabPanel = addTabPanel(100, 40, 90, tabPanelWidth, tabPanelHeight);

            //tab1: customer data
            TabItem tabItem = tabPanel.addTab(101, MsgCloud.getMessage("BasicData"));
            TabItem tabItemConditions = tabPanel.addTab(104, MsgCloud.getMessage("Conditions"));

            TabItem tabItemAddress = tabPanel.addTab(TAB_ADDRESS, MsgCloud.getMessage("Addresses"));

            //tab panel margin on tab items
            int packedFormWidth = tabPanelWidth - 80;
            int packedFormHeight = tabPanelHeight - 140;

            ScrollView scrollView = new ScrollView(getContext());
            scrollView.setId(Utils.generateViewId());

            //keep customer fields packed
            RelativeLayoutForm packedForm = new RelativeLayoutForm(getContext(), null);
            packedForm.setId(Utils.generateViewId());
            packedForm.addView(customerFields1);
            packedForm.addView(customerFields2);

            //column widths by screen resolution ordinal
            switch (ScreenHelper.screenResolution.ordinal()) {
                case 1: {
                    //set columns width for screen
                    customerFields1.setCaptionWidth(130);
                    customerFields1.setValueWidth(280);
                    // The second argument is false for Ecuador configurations and true otherwise.
                    customerFields1.initializeFields(showFurtherFields, !configuration.isEcuador());

                    customerFields2.setCaptionWidth(170);
                    customerFields2.setValueWidth(320);
                    customerFields2.initializeFields(countryCode);

                    conditionsFields.setCaptionWidth(130);
                    conditionsFields.setValueWidth(420);
                    conditionsFields.initializeFields(countryCode, isCheckInvoiceVisible, configuration);

                    shippingAddressFields.setCaptionWidth(170);
                    shippingAddressFields.setValueWidth(320);
                    shippingAddressFields.initializeFields(configuration.getCountryIsoCode());

                    //relative layout set margins
                    customerFields1.setMargins(0, 0);
                    // The horizontal offset is scaled, so the second block starts 410 scaled units
                    // to the right of the first. Ordinal 0 uses 510 to match its wider columns.
                    customerFields2.setMargins(ScreenHelper.getScaled(410), 0); // space between fields blocks
                }
                break;

                case 0: {
                    //set columns width for screen
                    customerFields1.setCaptionWidth(150);
                    customerFields1.setValueWidth(320);
                    customerFields1.initializeFields(showFurtherFields, !configuration.isEcuador());

                    customerFields2.setCaptionWidth(200);
                    customerFields2.setValueWidth(320);
                    customerFields2.initializeFields(countryCode);

                    conditionsFields.setCaptionWidth(150);
                    conditionsFields.setValueWidth(420);
                    conditionsFields.initializeFields(countryCode, isCheckInvoiceVisible, configuration);

                    shippingAddressFields.setCaptionWidth(200);
                    shippingAddressFields.setValueWidth(320);
                    shippingAddressFields.initializeFields(configuration.getCountryIsoCode());

                    //relative layout set margins
                    customerFields1.setMargins(0, 0);
                    customerFields2.setMargins(ScreenHelper.getScaled(510), 0); // space between fields blocks
                }
                break;
            }

            scrollView.addView(packedForm);
            addCustomView(0, 80, 160, packedFormWidth, packedFormHeight, scrollView);
            tabItem.addView(scrollView);

            //tab2: conditions
            addCustomView(0, 80, 160, conditionsFields);
            conditionsFields.setSize(800, tabPanelHeight - 110);
            tabItemConditions.addView(conditionsFields);

            //tab3: addresses
            addCustomView(0, 80, 160, shippingAddressListBox);
            shippingAddressListBox.setSize(ScreenHelper.getScaled(375), ScreenHelper.getScaled(400));

            // The button is created on this form and then retrieved by id below, so it can be
            // added to the address tab.
            addImageCaptionButton(BUTTON_ADD_NEW_ADDRESS, 80, 570, 370, MsgCloud.getMessage("NewAddress"), 1);

            // Shape 300 is the framed panel behind the address editor. The editor is inset 10
            // units horizontally and 30 units vertically inside it.
            addShape(300, 480, 160, 570, 460, background);
            addCustomView(0, 480 + 10, 160 + 30, 570 - 20, tabPanelHeight - 190, shippingAddressFields);

            // The list, frame, button and editor are all added to the address tab item, so they
            // show only while that tab is active.
            tabItemAddress.addView(shippingAddressListBox);
            tabItemAddress.addView(getViewById(300));
            tabItemAddress.addView(getViewById(BUTTON_ADD_NEW_ADDRESS));
            tabItemAddress.addView(shippingAddressFields);

            //end tab panel

            //dynamic fields tabs
            for (DynamicFields dynamicFields : dynamicFields) {
                // The group check runs first, so a module with no visible fields never has
                // initializeFields called and gets no tab. Landscape passes 2 to initializeFields,
                // while portrait passes 1.
                if (dynamicFields.hasVisibleDynamicFieldsInGroup() && dynamicFields.initializeFields(2)) {
                    // An id is generated only when none exists yet, so a rebuild through
                    // updateLayout keeps the id the form already had.
                    if (dynamicFields.getId() == 0) {
                        dynamicFields.setId(Utils.generateViewId());
                    }

                    //module tab
                    TabItem dynamicTabItem = tabPanel.addTab(500 + dynamicFields.getModuleId(), dynamicFields.getModuleName());
                    //use to change module on tabChange event
                    dynamicTabItem.dynamicModuleId = dynamicFields.getModuleId();

                    dynamicFields.setCaptionWidth(150);
                    dynamicFields.setValueWidth(320);
                    addCustomView(0, 80, 160, packedFormWidth, packedFormHeight, dynamicFields);
                    dynamicTabItem.addView(dynamicFields);
                }
            }

        }
        else { //vertical

            addLabel(3, 40, 20, MsgCloud.getMessage("Customer"), 350, FontType.BEBAS, 40, 0xFF70A965);

            addLine(1, 40, 65, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 50), 65, 0xFF999999);

            // Portrait subtracts 80 rather than 90 from the width. Example: on an 800-wide screen
            // at scale 1.0 this gives a 720-wide panel, a 700-wide packed form and a 480-wide
            // value column (widthContent).
            int tabPanelWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() - 80);
            int tabPanelHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale() - 150);

            tabPanel = addTabPanel(100, 40, 90, tabPanelWidth, tabPanelHeight);
            // Orientation mode applies to the tab panel before any tabs are added. The basic-data,
            // address and dynamic tabs pass an explicit tab width.
            tabPanel.setOrientationMode();

            int tabItemWidth = ScreenHelper.getScaled(240);
            TabItem tabItem = tabPanel.addTab(101, MsgCloud.getMessage("BasicData"), tabItemWidth);
            TabItem tabItemConditions = tabPanel.addTab(104, MsgCloud.getMessage("Conditions"));
            TabItem tabItemAddress = tabPanel.addTab(TAB_ADDRESS, MsgCloud.getMessage("Addresses"), tabItemWidth);

            int packedFormWidth = tabPanelWidth - 20; //tab panel set margin on tab Items
            int packedFormHeight = tabPanelHeight - 160;

            int widthContent = tabPanelWidth - 240;

            // Only RES4_3 and RES16_9 set widths and initialize the fields in portrait. Other
            // resolutions fall through with no field setup.
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                case RES16_9:
                    customerFields1.setCaptionWidth(200);
                    customerFields1.setValueWidth(widthContent);
                    customerFields1.setSize(480, 450);
                    customerFields1.initializeFields(showFurtherFields, !configuration.isEcuador());

                    customerFields2.setCaptionWidth(200);
                    customerFields2.setValueWidth(widthContent);
                    customerFields2.initializeFields(countryCode);

                    shippingAddressFields.setCaptionWidth(200);
                    // The address editor's value column is 310 units narrower than the panel,
                    // leaving room for its 200-unit caption inside the framed shape.
                    shippingAddressFields.setValueWidth(tabPanelWidth - 310);
                    shippingAddressFields.initializeFields(configuration.getCountryIsoCode());

                    conditionsFields.setCaptionWidth(100);
                    conditionsFields.setValueWidth(350);
                    conditionsFields.setSize(480, 450);
                    conditionsFields.initializeFields(countryCode, isCheckInvoiceVisible, configuration);
                    break;
            }

            ScrollView scrollView = new ScrollView(getContext());
            scrollView.setId(Utils.generateViewId());

            //keep customer fields packed
            RelativeLayoutForm packedForm = new RelativeLayoutForm(getContext(), null);
            packedForm.setId(Utils.generateViewId());
            packedForm.addView(customerFields1);
            packedForm.addView(customerFields2);

            customerFields1.setMargins(0, 0);
            // The second block sits below the first instead of beside it. The offset grows from
            // 396 to 446 scaled units when further fields are shown, so the first block's extra
            // rows are not covered.
            customerFields2.setMargins(0, ScreenHelper.getScaled(showFurtherFields ? 446 : 396));

            scrollView.addView(packedForm);
            addCustomView(0, 50, 170, packedFormWidth, packedFormHeight, scrollView);
            tabItem.addView(scrollView);

            //conditionsFields
            addCustomView(0, 50, 170, conditionsFields);
            conditionsFields.setSize(ScreenHelper.getScaled(800), ScreenHelper.getScaled(600));
            tabItemConditions.addView(conditionsFields);

            //address
            addCustomView(0, 70, 170, shippingAddressListBox);
            shippingAddressListBox.setSize(ScreenHelper.getScaled(375), ScreenHelper.getScaled(400));

            addImageCaptionButton(BUTTON_ADD_NEW_ADDRESS, 70, 580, 370, MsgCloud.getMessage("NewAddress"), 1);

            addShape(300, 70, 650, 650, 500, background);
            addCustomView(0, 70 + 10, 650 + 30, 630, tabPanelHeight - 210, shippingAddressFields);

            tabItemAddress.addView(shippingAddressListBox);
            tabItemAddress.addView(getViewById(300));
            tabItemAddress.addView(getViewById(BUTTON_ADD_NEW_ADDRESS));

            shippingAddressFields.setSize(ScreenHelper.getScaled(700), ScreenHelper.getScaled(500));
            tabItemAddress.addView(shippingAddressFields);

            // In portrait the address tab is removed unless the configuration has a hospitality or
            // retail license. Its controls are still created and configured above.
            if(!configuration.isHospitalityLicense() && !configuration.isRetailLicense())
                tabPanel.deleteTab(103); //delete address tab


            //dynamic fields tabs
            for (DynamicFields dynamicFields : dynamicFields) {
                // Uses the same module filtering as landscape, but with argument 1, the portrait
                // tab width, and the portrait content width.
                if (dynamicFields.hasVisibleDynamicFieldsInGroup() && dynamicFields.initializeFields(1)) {
                    if (dynamicFields.getId() == 0) {
                        dynamicFields.setId(Utils.generateViewId());
                    }

                    //module tab
                    TabItem dynamicTabItem = tabPanel.addTab(500 + dynamicFields.getModuleId(), dynamicFields.getModuleName(), tabItemWidth);
                    //use to change module on tabChange event
                    dynamicTabItem.dynamicModuleId = dynamicFields.getModuleId();

                    dynamicFields.setCaptionWidth(200);
                    dynamicFields.setValueWidth(widthContent);

                    addCustomView(0, 50, 170, packedFormWidth, packedFormHeight, dynamicFields);
                    dynamicTabItem.addView(dynamicFields);
                }
            }
        }

        // Set only after both layouts have finished, so a second call returns at once.
        isInitialized = true;
    }

    /**
     * Stores the configuration, then clears this form, every sub-form, every dynamic form and the
     * address list. It then resets the initialization flag and rebuilds for the current
     * ScreenHelper orientation. This is the only place the configuration is assigned, so it must
     * run before setCustomer or any event that reads configuration.
     */
    public void updateLayout(String countryCode, boolean showFurtherFields, IConfiguration configuration) {
        this.configuration = configuration;

        clear();
        customerFields1.clear();
        customerFields2.clear();
        conditionsFields.clear();
        for (DynamicFields dynamicFields : dynamicFields) {
            dynamicFields.clear();
        }
        shippingAddressFields.clear();
        shippingAddressListBox.clear();

        isInitialized = false;
        initializeLayout(ScreenHelper.isHorizontal, countryCode, showFurtherFields);
    }

    public void setActivity(CustomerActivity activity) {
        this.activity = activity;
    }

    /**
     * The same provider is shared by all dynamic module forms.
     */
    public void setDynamicProvider(DynamicProvider dynamicProvider) {
        for (DynamicFields dynamicFields : dynamicFields) {
            dynamicFields.setDynamicProvider(dynamicProvider);
        }
    }

    public void setInvoiceCheckVisibility(boolean visibility) {
        isCheckInvoiceVisible = visibility;
    }

    /**
     * Pushes a customer into every control while edit events are suppressed, and refills the
     * address list. It then loads dynamic fields for saved customers (customerId above zero), or
     * when showModule asks for it. Any module with empty required fields marks the customer as
     * modified, so the activity treats it as needing a save.
     */
    public void setCustomer(Customer customer, boolean showModule) {
        isSettingCustomer = true;

        currentCustomer = customer;

        // Argentina customers with no bill regime (id 0) are flagged as modified as soon as they
        // are loaded.
        if (configuration.isArgentina() && currentCustomer.billRegimeId == 0) {
            activity.setCustomerModified();
        }

        this.customerFields1.setCustomerFieldsToControl(customer, configuration);
        this.customerFields2.setCustomerFieldsToControl(customer, configuration);
        // Column 303 is enabled only for customers who are not billed without taxes.
        this.customerFields2.setEnabledColumn(303, !customer.billWithoutTaxes);
        this.customerFields2.changeFranceFiscalId(customer.contactTypeId);
        this.conditionsFields.setCustomerFields(customer, configuration);

        shippingAddressListBox.clear();
        List<Address> addresses = customer.getAddresses();
        // The main address goes first and the extra addresses follow, only when the address list
        // is not null. A null list leaves the list box empty. Position 0 is treated as undeletable
        // in onItemSelected.
        if (addresses != null) {
            List<Address> contactAddressArrayList = new ArrayList<>();
            contactAddressArrayList.add(customer.getMainAddress());
            contactAddressArrayList.addAll(customer.getAddresses());
            for (Address address : contactAddressArrayList) {
                shippingAddressListBox.addItem(address);
            }
        }
        // Selecting with an event runs onItemSelected, which sets currentAddress and fills the
        // address editor.
        shippingAddressListBox.selectFirstWithEvent();
        // Scrolling is posted so it runs after the list has laid out its new items.
        shippingAddressListBox.post(() -> shippingAddressListBox.fullScroll(View.FOCUS_UP));

        customerFields1.requestFocusOnFirstElement();

        if (customer.customerId > 0 || showModule) {
            for (DynamicFields dynamicFields : dynamicFields) {
                dynamicFields.setDynamicFields(customer.customerId);
                if (dynamicFields.hasEmptyRequiredFields()) {
                    activity.setCustomerModified();
                }
            }
        }

        // Reset only at the end, so every control change made above is ignored by
        // onEditTextChanged.
        isSettingCustomer = false;
    }

    public void changeFranceFiscalId(int num){
        customerFields2.changeFranceFiscalId(num);
    }

    public void requestFocusById(int fieldToControlId) {
        shippingAddressFields.requestFocusById(fieldToControlId);
    }

    public void focusOnObservations() {
        // Switches tabs first so the observations field is visible when it takes focus.
        showAddressTab();
        shippingAddressFields.requestFocusOnMainAddressObservations();
    }

    //get values from controls and load into customer object to save in Database
    public void getCustomerValues(Customer customer) {
        boolean exemptTaxId = conditionsFields.isChecked(2008);
        if (exemptTaxId) {
            customerFields2.clearTaxExemptionField();
        }

        customerFields2.setEnabledColumn(303, !exemptTaxId);
        customerFields2.loadCustomerFieldsFromControl(customer);
        customerFields1.loadCustomerFieldsFromControl(customer);
        conditionsFields.loadCustomerFields(customer);
    }

    /**
     * Loads only the second block, which onEditTextChanged uses for edits made there.
     */
    public void getContactValues(Customer customer) {
        customerFields2.loadCustomerFieldsFromControl(customer);
    }

    /**
     * Loads the editor values into the address. An addressId of 0 marks the customer's main
     * address, whose values are also copied into the customer's own address fields, so both stay
     * consistent.
     */
    public void getAddressValues(Address address) {
        shippingAddressFields.loadAddressFieldsFromControl(address);

        if (address.addressId == 0) {
            //consistency
            currentCustomer.setAddress(address.getAddress());
            currentCustomer.setRoadNumber(address.number);
            currentCustomer.setBlock(address.getBlock());
            currentCustomer.setStairCase(address.getStairCase());
            currentCustomer.setFloor(address.getFloor());
            currentCustomer.setDoor(address.getDoor());
            currentCustomer.setCity(address.getCity());
            currentCustomer.setPostalCode(address.getPostalCode());
            currentCustomer.setState(address.getState());
            currentCustomer.setCountryName(address.getCountryName());
            currentCustomer.countryCode = address.countryId;
            currentCustomer.setObservations(address.observations);
        }
    }

    /**
     * Reloads every control from the in-memory customer and address, after a change was made
     * outside the controls. For addressId 0 the main address is fetched again from the customer,
     * so the editor shows the values copied there by getAddressValues. It needs currentAddress to
     * be set by an earlier list selection.
     */
    public void refreshFields() {
        if (currentAddress.addressId == 0) {
            currentAddress = currentCustomer.getMainAddress();
        }
        customerFields1.setCustomerFieldsToControl(currentCustomer, configuration);
        customerFields2.setCustomerFieldsToControl(currentCustomer, configuration);
        conditionsFields.setCustomerFields(currentCustomer, configuration);

        shippingAddressFields.setAddressFieldsToControl(currentAddress);

        // Dynamic fields are reloaded only for saved customers. Unlike setCustomer, there is no
        // showModule override here.
        if (currentCustomer.customerId > 0)
            for (DynamicFields dynamicFields : dynamicFields)
                dynamicFields.setDynamicFields(currentCustomer.customerId);

        shippingAddressListBox.refresh();
    }

    /**
     * Appends and selects the new address with an event, so the editor shows it at once. Scrolling
     * to the bottom and focusing the road name are posted so they run after the list has laid out.
     */
    public void addNewAddress(Address address) {
        shippingAddressListBox.addItem(address);
        shippingAddressListBox.selectItemWithEvent(address);
        shippingAddressListBox.post(() -> {
            shippingAddressListBox.fullScroll(View.FOCUS_DOWN);
            requestFocusRoadNameIfNecessary();
        });
    }

    /**
     * Removing the item selects the previous one with an event, so the editor moves to a remaining
     * address.
     */
    public void deleteAddress(Address contactAddress) {
        shippingAddressListBox.removeItemAndSelectPreviousWithEvent(contactAddress);
    }

    //region Listeners
    @Override
    public void onEditTextChanged(Object sender, EditText editText, String newText) {
        // Ignore changes made programmatically by setCustomer.
        if (isSettingCustomer) {
            return;
        }

        // Dispatches on which sub-form sent the edit. Each branch copies that sub-form's values
        // into the current customer or address and tells the activity the customer is modified.
        if (sender.equals(customerFields1)) //reload the customer object with the new values from control
        {
            // Reloads the first block, the second block and the conditions, not just the block
            // that changed.
            getCustomerValues(currentCustomer);
            //we must verify if the phone number is valid when it has changed.
            int id = editText.getId();
            // Controls 104 and 105 trigger the phone check, but only for non-empty text. Clearing
            // either field does not trigger it.
            if (id == 104 || id == 105) {
                if (newText != null && !newText.isEmpty()) {
                    activity.phoneChanged();
                }
            }

            activity.setCustomerModified();
        } else if (sender.equals(customerFields2)) {
            final int id = editText.getId();
            // Control 201 triggers the fiscal id check when it has non-empty text.
            if (id == 201) {
                if (newText != null && !newText.isEmpty()) {
                    activity.fiscalIdChanged();
                }
            }

            currentCustomer.setModified(true);

            getContactValues(currentCustomer);
            activity.setCustomerModified();
        } else if (sender.equals(shippingAddressFields)) {
            currentCustomer.setModified(true);
            currentAddress.setModified(true);
            getAddressValues(currentAddress);
            activity.setCustomerModified();

            //refresh the listbox data (on address edit)
            shippingAddressListBox.refresh();
        } else if (sender.equals(conditionsFields)) {
            currentCustomer.setModified(true);
            conditionsFields.loadCustomerFields(currentCustomer);
            activity.setCustomerModified();
        }
    }

    @Override
    public void onEditTextFocusChanged(Object sender, EditText editText, boolean hasFocus) {
        if (sender.equals(shippingAddressFields)) {
            if (editText.getId() == 1007) {
                if (!hasFocus) {
                    //if the postal has changed, the city has to be filtered
                    if (activity.isCurrentAddressPostalCodeModified() && !activity.isCurrentAddressPostalCodeEmpty()) {
                        // Address 0 is stored on the customer itself, so its city goes to the
                        // customer. Other addresses are updated as separate address records.
                        if (currentAddress.addressId == 0) //save in current customer address
                            activity.loadCityFromPostalCode();
                        else //update Address Table record
                            activity.loadCityFromPostalCodeForCurrentAddress();
                    }
                }
            }
        }
    }

    @Override
    public void onComboClick(Object sender, int id, boolean isClearButton) {
        View vSender = (View) sender;
        vSender.requestFocus();

        switch (id) {
            case 102:
                if (isClearButton) {
                    activity.removeGender();
                } else {
                    activity.showGenderSelection();
                }
                break;
            case 107:
                activity.showContactTypeSelection();
                break;
            case 202:
                if (isClearButton) {
                    activity.removeBirthDate();
                } else {
                    activity.showDateSelection();
                }
                break;
            case 203:
                activity.showCustomerTypeSelection();
                break;
            case 300:
                if (isClearButton) {
                    activity.removeResponsabilities();
                } else {
                    activity.showResponsabilitiesSelector();
                }
                break;
            case 2010:
                if (isClearButton) {
                    activity.removePaymentMean();
                } else {
                    activity.showPaymentMeanSelectionActivity();
                }
                break;
            case 2001:
                // A restricted lite feature stops the handling here, so neither the clear nor the
                // selector runs.
                if (activity.restrictedByLite(FeatureURL.customerPriceListReasons)) break;

                if (isClearButton) {
                    activity.removePriceList();
                } else {
                    activity.showPriceListSelectionActivity();
                }
                break;
            case 2002:
                if (activity.restrictedByLite(FeatureURL.customerDiscountReasons)) break;

                if (isClearButton) {
                    activity.removeDiscountReason();
                } else {
                    activity.showDiscountReasonSelection();
                }
                break;
            case 2011:
                if (isClearButton) {
                    activity.removeRisk();
                } else {
                    activity.swowKeyboardForRisk();
                }
                break;
            //addresses fields
            case 1008:
                if (isClearButton) {
                    // Address combos pass the current address's list position, so the activity
                    // edits that entry.
                    activity.removeCity(currentAddress.position);
                } else {
                    activity.showCitySelector(currentAddress.position);
                }
                break;
            case 1000:
                if (isClearButton) {
                    activity.removeCountry(currentAddress.position);
                } else {
                    activity.showCountrySelector(currentAddress.position);
                }
                break;
            case 1007:
                if (isClearButton) {
                    activity.removePostalCode(currentAddress.position);
                } else {
                    activity.showPostalCodeSelector(currentAddress.position);
                }
                break;
            case 1009:
                if (isClearButton) {
                    activity.removeState(currentAddress.position);
                } else {
                    activity.showStateSelector(currentAddress.position);
                }
                break;
            case 200:
                if (isClearButton) {
                    activity.clearFiscalIdDocumentType();
                } else {
                    activity.showFiscalIdDocumentTypeSelection();
                }
                break;
            case 305:
                if (isClearButton) {
                    activity.clearExemptTaxId();
                } else {
                    activity.showExemptTaxSelection();
                }
                break;
            case 2012:
                activity.configureSaleTax();
                break;
            case 304:
                activity.showBillRegimeSelection();
                break;
        }

        //dynamic field ids
        if (id >= 1500000) {
            showDynamicEdition(id);
        }

    }

    @Override
    protected void checkChanged(int id, boolean isChecked) {
        getCustomerValues(currentCustomer);

        // For Angola and Portugal, check 2008 enables or disables the exempt-tax-id field.
        // Unchecking it also clears the stored exempt tax id.
        if (configuration.isAngola() || configuration.isPortugal()) {
            if (id == 2008) {
                if (!isChecked) {
                    activity.clearExemptTaxId();
                }
                customerFields2.setExemptTaxIdEnabled(isChecked);
            }
        }

        TabItem tab = tabPanel.getCurrentTab();

        if (tab != null) {
            for (DynamicFields dynamicFields : dynamicFields) {
                // A dynamic check is edited only when its module owns the current tab and its
                // fields are initialized.
                if (dynamicFields.getModuleId() == tab.dynamicModuleId && id >= 1500000 && dynamicFields.areFieldsInitialized()) {
                    showDynamicEdition(id);
                }
            }
        }

        activity.setCustomerModified();
    }

    @Override
    protected void buttonClick(int id) {
        switch (id) {
            case 108:
                activity.readCustomerData();
                break;
            case BUTTON_ADD_NEW_ADDRESS:
                // A restricted lite feature blocks adding an address.
                if (activity.restrictedByLite(FeatureURL.customerNewAddress)) break;

                activity.addNewAddress();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch on the frame's empty area hides the soft keyboard. performClick is called for
        // that touch as well.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboard();
            performClick();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    //Conditions check
    @Override
    public void onCheckBoxChanged(int id, boolean isChecked) {
        //some functionalities are restricted by the license
        if (isChecked && activity.restrictedByLite(id)) {
            if (id == 2006 || id == 2007) { //for these, uncheck again
                conditionsFields.setValue(id, "false");
                return;
            }
        } else { //for the other cases, uncheck the opposite option
            // 2004 and 2005 are mutually exclusive. Example: checking 2004 forces 2005 to "false",
            // and the reverse also holds. Unchecking either one changes nothing else.
            if (isChecked) {
                if (id == 2004) {
                    conditionsFields.setValue(2005, "false");
                } else if (id == 2005) {
                    conditionsFields.setValue(2004, "false");
                }
            }
        }

        checkChanged(id, isChecked);

        if (configuration.isColombia()) {
            // Runs after checkChanged, so the electronic-invoice flag has already been reloaded
            // from the controls.
            markResponsibilityColombia(currentCustomer.electronicInvoice);
        }

        // Redraws the controls so the forced unchecks and responsibility changes are visible.
        refreshFields();
    }

    //Colombia: if the customer is electronic then we mark responsibility R99PN
    private void markResponsibilityColombia(boolean electronicInvoice) {
        // Adds the R99PN responsibility when the customer uses electronic invoicing and removes it
        // otherwise.
        if (electronicInvoice) {
            ColombiaResponsibility.addCodeR99PN(currentCustomer);
        } else {
            ColombiaResponsibility.removeCodeR99PN(currentCustomer);
        }
    }

    //end of listeners section

    public void showAddressTab() {
        // tabPanel is null before the first layout, and then nothing happens.
        if (tabPanel != null) {
            tabPanel.showTab(TAB_ADDRESS);
        }
    }

    /**
     * Selects, with an event, the first list entry whose addressId matches. If none matches, the
     * selection is left unchanged.
     */
    public void setSelectedAddress(int addressId) {
        for (Object value : shippingAddressListBox.getValues()) {
            if (((Address) value).addressId == addressId) {
                shippingAddressListBox.selectItemWithEvent(value);
                break;
            }
        }
    }

    @Override
    public void onImageBoxClick(int id) {
        // Image 1011 starts the same city lookup as leaving the postal code field, but skips the
        // modified and empty checks.
        if (id == 1011) {
            if (currentAddress.addressId == 0) //save in current customer address
                activity.loadCityFromPostalCode();
            else //update Address Table record
                activity.loadCityFromPostalCodeForCurrentAddress();
        }
    }

    @Override
    public void onButtonClick(int id) {
        buttonClick(id);
    }

    @Override
    public void onItemSelected(Object sender, int buttonId, Object item) {
        // Taking focus onto the frame and hiding the keyboard ends any edit on the previous
        // address before the editor is refilled.
        this.requestFocus();
        this.hideKeyboard();
        // get the selected item and shows it on the right panes
        currentAddress = (Address) item;
        activity.setCurrentAddress(currentAddress);
        shippingAddressFields.setAddressFieldsToControl(currentAddress);

        if (buttonId == 1
                && currentAddress.position != 0) {
            activity.showDeleteAddressConfirmation();

        } else {
            requestFocusRoadNameIfNecessary();
        }
    }

    /**
     * Focuses the road name and opens the keyboard only when the address text is null, empty or
     * whitespace. Example: "  " trims to empty and gets focus, while "Main St" returns early.
     */
    private void requestFocusRoadNameIfNecessary() {
        if (currentAddress.address != null && !currentAddress.address.trim().isEmpty()) {
            return;
        }

        EditText roadNameEditText = shippingAddressFields.getRoadNameEditText();
        roadNameEditText.requestFocus();
        showKeyboard(roadNameEditText);
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object data) {
        // getAttributeIdClicked returns -1 when no dynamic module owns the current tab, so the
        // choice is applied only to a dynamic attribute.
        if (getAttributeIdClicked() >= 1500000) {
            changeDynamicField(getAttributeIdClicked(), data);
        }
    }

    //Dynamic fields
    public boolean saveDynamicFields(List<Object> insertedRegisters, List<Object> updatedRegisters) {
        for (DynamicFields dynamicFields : dynamicFields) {
            if (!dynamicFields.saveDynamicFields(insertedRegisters, updatedRegisters))
                return false;
        }
        return true;
    }

    /**
     * True only if every module can save. A module that does not have a tab is still checked.
     */
    public boolean canSaveDynamicFields() {
        for (DynamicFields dynamicFields : dynamicFields) {
            if (!dynamicFields.canSaveEntity()) {
                return false;
            }
        }
        return true;
    }

    public void discardDynamicFields() {
        for(DynamicFields dynamicFields : dynamicFields) {
            dynamicFields.discardDynamicFields();
        }
    }

    public void changeDynamicField(int columnId, Object data) {
        // Only the module owning the current tab is changed. The customer is marked modified only
        // when the change reports success. With no current tab or no matching module, nothing
        // happens.
        TabItem tab = tabPanel.getCurrentTab();
        if (tab != null) {
            for(DynamicFields dynamicFields : dynamicFields) {
                if (dynamicFields.getModuleId() == tab.dynamicModuleId) {
                    if(dynamicFields.changeDynamicField(columnId, data, currentCustomer.customerId)) {
                        currentCustomer.setModified(true);
                        activity.setCustomerModified();
                    }
                    return;
                }
            }
        }
    }
    
    //Set the parent customer of the dynamic fields
    public void changeCustomerOfDynamicFields() {
        // Re-parents the current tab's module to the current customer id and always marks the
        // customer modified when a module matches.
        TabItem tab = tabPanel.getCurrentTab();
        if (tab != null) {
            for(DynamicFields dynamicFields : dynamicFields) {
                if (dynamicFields.getModuleId() == tab.dynamicModuleId) {
                    dynamicFields.changeCustomerOfDynamicFields(currentCustomer.customerId);
                    currentCustomer.setModified(true);
                    activity.setCustomerModified();
                    return;
                }
            }
        }
    }

    public int getAttributeIdClicked() {
        // Returns the clicked attribute id of the current tab's module, or -1 when there is no tab
        // or no matching module.
        TabItem tab = tabPanel.getCurrentTab();
        if (tab != null) {
            for(DynamicFields dynamicFields : dynamicFields) {
                if (dynamicFields.getModuleId() == tab.dynamicModuleId) {
                    return dynamicFields.getAttributeIdClicked();
                }
            }
        }
        return -1;
    }

    @Override
    public void showDynamicEdition(int columnId) {
        // Opens the editor for a dynamic attribute of the module shown in the current tab, passing
        // the current customer and its id.
        TabItem tab = tabPanel.getCurrentTab();
        if (tab != null) {
            for(DynamicFields dynamicFields : dynamicFields) {
                if (dynamicFields.getModuleId() == tab.dynamicModuleId) {
                    dynamicFields.showDynamicEdition(columnId, currentCustomer, currentCustomer.customerId);
                    return;
                }
            }
        }
    }

    @Override
    public void manageDynamicFieldEdition(Object module, Object entity, int attributeId) {

    }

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

    /**
     * The message box comes from the activity, so it needs setActivity to have been called.
     */
    @Override
    public MessageBox getMessageBox() {
        return activity.getMessageBox();
    }

    @Override
    public RelativeLayoutForm getFrame() {
        return this;
    }

    @Override
    public OnOptionsPopupListener getOptionsPopupListener() {
        return this;
    }
}
