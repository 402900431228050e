/*
 * Edits one payment gateway's configuration through the injected GatewayConfigController's editor,
 * then saves it and sets up electronic payment again before closing. onCreate loads the gateway
 * named by the "paymentGateway" extra, or calls the no-argument loadGateway when that is absent or
 * empty, and updateGatewayInfo shows at most one model-specific frame. The frames call back into
 * the public setters and input launchers, and each value comes back through onKeyboardPopupResult,
 * onActivityResult or onOptionSelected, routed by the same input id or popupType that opened it.
 * Saving and transparent login report back through controller callbacks, which run on the UI
 * thread and are coordinated by three boolean flags.
 */
package icg.android.gatewayConfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.models.devices.GatewayConfigController;
import icg.android.database.models.devices.OnGatewayControllerListener;
import icg.android.device.filters.BluetoothDeviceEnvelope;
import icg.android.device.filters.BluetoothDeviceFilter;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.R;
import icg.android.taxList.TaxListActivity;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.ElectronicPaymentConfiguration;
import icg.gateway.entities.Gateway;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.tax.Tax;

import java.util.List;

import javax.inject.Inject;

/**
 * Implements every listener the screen needs, so the menu, soft keys, keyboard popup, controller
 * and options popup all report back here; the edited data lives only in controller.getEditor().
 */
@AndroidEntryPoint
public class GatewayConfigActivity extends Hilt_GatewayConfigActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
        OnKeyboardPopupEventListener, OnGatewayControllerListener, OnOptionsPopupListener
{
    private MainMenuBase mainMenu;
    private MessageBox messageBox;

    private LayoutHelperGatewayConfig layoutHelper;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private FrameTitle titleFrame;
    /**
     * Model-specific content frames; each receives this activity through setActivity so it can
     * call the public setters and popup launchers, and each starts hidden until updateGatewayInfo
     * picks one.
     */
    private FrameServired serviredFrame;
    private FramePax paxFrame;
    private FrameUSAEPay usaEPayFrame;
    private FrameMerchantWarehouse merchantWareFrame;
    private FrameNABVelocity nabVelocityFrame;
    private FrameNABVelocityEMV nabVelocityEMVFrame;
    private FrameBACCredomatic bacCredomaticFrame;
    private FrameExternalPaymentApp externalPaymentAppFrame;
    /**
     * A single options popup is reused for every list, so popupType must say which list is open.
     */
    private OptionsPopup optionsPopup;
    /**
     * Set by each show...Popup method just before the popup opens; onOptionSelected switches on it
     * to decide which editor setter receives the choice.
     */
    private PopupType popupType;
    /**
     * When true, onGatewaySaved sets up payment and finishes. The menu's save option sets it,
     * while enableTransparentLogin clears it unless a menu save is waiting on the login, so a save
     * caused only by a login change keeps the screen open.
     */
    private boolean closeAfterSave = true;

    @Inject
    GatewayConfigController controller;

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;

    private String paymentGatewayName;

    // Nos ayudan a saber cuando se debe disparar el login visa de servired en la config del gateway.
    private boolean hasTransparentLoginDisabled = false;
    /**
     * Set by the menu save when the login must be requested first. onGatewaySaved treats it like
     * closeAfterSave, and onException clears it and falls back to a plain save.
     */
    private boolean saveConfigurationAfterEnableTransparentLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gateway_config);

        mainMenu = (MainMenuBase) findViewById(R.id.mainMenu);
        // Menu selections arrive in onMenuSelected, which acts only on options 2 and 5.
        mainMenu.setAcceptCancelStyle();
        mainMenu.setOnMenuSelectedListener(this);

        messageBox = (MessageBox) findViewById(R.id.messageBox);

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        // Hidden until showNumericKeyboard opens the keyboard popup; its keys are forwarded
        // through onSoftKeyClicked.
        keyboard.hide();

        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        titleFrame = (FrameTitle) findViewById(R.id.title);
        titleFrame.setActivity(this);

        serviredFrame = (FrameServired) findViewById(R.id.servired);
        serviredFrame.setActivity(this);
        serviredFrame.hide();

        paxFrame = (FramePax) findViewById(R.id.pax);
        paxFrame.setActivity(this);
        paxFrame.hide();

        usaEPayFrame = (FrameUSAEPay) findViewById(R.id.usaEPay);
        usaEPayFrame.setActivity(this);
        usaEPayFrame.hide();

        merchantWareFrame = (FrameMerchantWarehouse) findViewById(R.id.merchantWare);
        merchantWareFrame.setActivity(this);
        merchantWareFrame.hide();

        nabVelocityFrame = (FrameNABVelocity) findViewById(R.id.nabVelocity);
        nabVelocityFrame.setActivity(this);
        nabVelocityFrame.hide();

        nabVelocityEMVFrame = (FrameNABVelocityEMV) findViewById(R.id.nabVelocityEMV);
        nabVelocityEMVFrame.setActivity(this);
        nabVelocityEMVFrame.hide();

        bacCredomaticFrame = (FrameBACCredomatic) findViewById(R.id.bacCredomatic);
        bacCredomaticFrame.setActivity(this);
        bacCredomaticFrame.hide();

        externalPaymentAppFrame = (FrameExternalPaymentApp) findViewById(R.id.externalPaymentApp);
        externalPaymentAppFrame.setActivity(this);
        externalPaymentAppFrame.hide();

        optionsPopup = (OptionsPopup) findViewById(R.id.optionsPopup);
        optionsPopup.setOnOptionsPopupListener(this);
        optionsPopup.hide();

        layoutHelper = new LayoutHelperGatewayConfig(this);
        // Must run after every findViewById above, because it hands each looked-up view to the
        // layout helper.
        configureLayout();

        // Registered before the gateway is loaded, so onGatewayChanged and the save callbacks
        // already have a target.
        controller.setOnGatewayControllerListener(this);

        // Gateway.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            this.paymentGatewayName = extras.getString("paymentGateway");

        // A missing extras bundle, a null name or an empty name all use the no-argument overload;
        // for example, an extra paymentGateway="" loads through loadGateway().
        GatewayDevice configuration = (this.paymentGatewayName != null && !this.paymentGatewayName.isEmpty())
                ? this.controller.loadGateway(this.paymentGatewayName)
                : this.controller.loadGateway();

        // A null result still goes through updateGatewayInfo, which then hides every content frame
        // and leaves the title untouched.
        updateGatewayInfo(configuration);
    }

    /**
     * Runs after a successful save. It refreshes the POS devices, builds the electronic payment
     * provider for the editor's current gateway with its embedded implementation, and initializes
     * payment resources. finish() is reached only if all of these return without throwing;
     * otherwise onException either saves again or shows a warning, and the screen stays open.
     */
    private void loadGatewayAndFinish() {
        try {
            //Actualizamos los pos devices
            configuration.loadPosDevices();

            GatewayDevice gatewayDevice = controller.getEditor().getCurrentGateway();

            ElectronicPaymentProvider.instantiateElectronicPayment(gatewayDevice, this,
                    paymentGatewayUtils.loadEmbeddedGatewayImplementation(gatewayDevice));
            paymentGatewayUtils.initializeResources();
            finish();
        } catch (Exception ex) {
            onException((ex));
        }
    }

    /**
     * Hides all eight content frames first, so switching model never leaves two visible, then
     * shows one chosen by model. The first checks compare without regard to case, the later ones
     * with exact equals, and any model matching none of them falls through to
     * externalPaymentAppFrame.
     */
    public void updateGatewayInfo(GatewayDevice configuration)
    {
        serviredFrame.hide();
        paxFrame.hide();
        usaEPayFrame.hide();
        merchantWareFrame.hide();
        nabVelocityFrame.hide();
        nabVelocityEMVFrame.hide();
        bacCredomaticFrame.hide();
        externalPaymentAppFrame.hide();

        if (configuration == null)
            return;

        titleFrame.setGateway(configuration);

        // model is dereferenced below, so the configuration is expected to carry a non-null model.
        String model = configuration.getModel();

        if (model.equalsIgnoreCase(Gateway.PAX.getName()))
        {
            paxFrame.setGateway(configuration);
            paxFrame.show();
        }
        else if (isServired())
        {
            serviredFrame.setGateway(configuration);
            serviredFrame.show();
        }
        else if (model.equalsIgnoreCase(Gateway.USAEPayment.getName()))
        {
            usaEPayFrame.setGateway(configuration);
            usaEPayFrame.show();
        }
        else if (model.equalsIgnoreCase(Gateway.MerchantWarehouse.getName()))
        {
            merchantWareFrame.setGateway(configuration);
            merchantWareFrame.show();
        } else if (configuration.getModel().equals(Gateway.NABVelocity.getName())) {
            nabVelocityFrame.setGateway(configuration);
            nabVelocityFrame.show();
        } else if (configuration.getModel().equals(Gateway.NABVelocityEMV.getName())) {
            nabVelocityEMVFrame.setGateway(configuration);
            nabVelocityEMVFrame.show();
        } else if (configuration.getModel().equals(Gateway.BACCredomatic.getName()) || configuration.getModel().equals(Gateway.BACCredomaticCR.getName())) {
            bacCredomaticFrame.setGateway(configuration);
            bacCredomaticFrame.show();
        } else {
            externalPaymentAppFrame.setGateway(configuration);
            externalPaymentAppFrame.show();
        }
    }

    /**
     * Each content frame is registered with the helper in turn, after the menu, message box,
     * keyboards and title; the options popup is then centered with argument 0.
     */
    private void configureLayout()
    {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setTitleFrame(titleFrame);
        layoutHelper.setContentFrame(serviredFrame);
        layoutHelper.setContentFrame(paxFrame);
        layoutHelper.setContentFrame(usaEPayFrame);
        layoutHelper.setContentFrame(merchantWareFrame);
        layoutHelper.setContentFrame(externalPaymentAppFrame);
        layoutHelper.setContentFrame(nabVelocityFrame);
        layoutHelper.setContentFrame(nabVelocityEMVFrame);
        layoutHelper.setContentFrame(bacCredomaticFrame);
        optionsPopup.centerInScreen(0);
    }

    @Override
    public void onMenuSelected(Object sender, int option)
    {
        // Option 5 closes without saving and option 2 saves; any other option is ignored.
        switch (option)
        {
            case 5:
                finish();
                break;
            case 2:
                this.closeAfterSave = true;

                // For a gateway matched by isServired whose transparent login is not yet enabled,
                // the save is put off. The chain is requestTransparentLoginAccess, then
                // onTransparentLoginEnabled saves, then onGatewaySaved sees the flag and closes.
                // If the login fails, onException saves instead.
                if (this.isServired() && !this.controller.getEditor().isTransparentLoginEnabled()) {
                    this.saveConfigurationAfterEnableTransparentLogin = true;
                    this.enableTransparentLogin(true);
                }
                else {
                    // Otherwise it saves at once; the outcome arrives through onGatewaySaved or
                    // onException, and either one hides this dialog.
                    this.showProgressDialog(MsgCloud.getMessage("Saving"));
                    this.controller.getEditor().save();
                }

                break;
        }
    }

    /**
     * True for Servired, matched by display name or by enum constant name, and for Lorlavan and
     * LorlavanAlipay. A null model gives false.
     */
    private boolean isServired() {

        String gateway = this.controller.getEditor().getCurrentGateway().getModel();

        return gateway != null
                && (gateway.equals(Gateway.Servired.getName()) || gateway.equals(Gateway.Servired.name())
                || gateway.equals(Gateway.Lorlavan.getName()) || gateway.equals(Gateway.LorlavanAlipay.getName()));
    }

    @Override
    public void onGatewaySaved()
    {
        // Controller results are posted to the UI thread because the branches touch dialogs and
        // views. Example of a frame disabling login: enableTransparentLogin(false) clears
        // closeAfterSave, onTransparentLoginDisabled saves, this callback takes the second branch
        // and requests login again, and the save after onTransparentLoginEnabled finds every flag
        // false, so nothing happens and the screen stays open.
        runOnUiThread(() -> {
            if (this.closeAfterSave || this.saveConfigurationAfterEnableTransparentLogin) {
                this.hideProgressDialog();
                loadGatewayAndFinish();
            }
            else if (this.hasTransparentLoginDisabled) {
                // Tras deshabilitar el transparent login, lo volvemos a solicitar.
                this.hasTransparentLoginDisabled = false;
                this.enableTransparentLogin(true);
            }
        });
    }

    @Override
    public void onGatewayChanged(GatewayDevice gateway)
    {
        // Rebuilds which frame is visible for the gateway the controller now reports.
        updateGatewayInfo(gateway);
    }

    @Override
    public void onException(final Exception ex)
    {
        runOnUiThread(() -> {
            // Writes the flag to standard output for diagnostics.
            System.out.println("ON EXCEPTION: SAVE CONFIGURATION AFTER ENABLE TRANSPARENT LOGIN? " + saveConfigurationAfterEnableTransparentLogin);

            // The flag is cleared before saving, so a second failure during this save shows the
            // warning instead of saving again.
            if (this.saveConfigurationAfterEnableTransparentLogin) {
                this.saveConfigurationAfterEnableTransparentLogin = false;
                // En caso que el transparent login lanze una excepcion. Continuamos con el guardado de la configuracion.
                this.showProgressDialog(MsgCloud.getMessage("Saving"));
                this.controller.getEditor().save();
            }
            else {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
            }
        });
    }

    // Configuration.

    public void setGatewayModel(String model)
    {
        // Setters used by the frames; each forwards straight to the editor, and nothing is saved
        // until the menu's save option runs.
        controller.getEditor().setModel(model);
    }

    public void setConnectionType(int connectionType)
    {
        controller.getEditor().setConnection(connectionType);
    }

    public void setBlueToothDevice(String device, String macAddress)
    {
        controller.getEditor().setBluetootDevice(device, macAddress);
    }

    public void setTipInput(int tipInput)
    {
        controller.getEditor().setTipInput(tipInput);
    }

    public void setSignatureInput(int signatureInput)
    {
        controller.getEditor().setSignatureInput(signatureInput);
    }

    public void setEnvironment(int environment)
    {
        controller.getEditor().setEnvironment(environment);
    }

    public void setTenderTypeSelected(int tenderType, boolean selected)
    {
        // A checked tender type is added to the editor and an unchecked one is removed.
        if (selected)
            controller.getEditor().addTenderType(tenderType);
        else
            controller.getEditor().removeTenderType(tenderType);
    }

    public void setAllowNegativeSales(boolean allow)
    {
        controller.getEditor().setAllowNegativeSales(allow);
    }

    public void setAskCustomerForTipAndSignatureInScreen(boolean ask)
    {
        controller.getEditor().setAskCustomerForTipAndSignatureInScreen(ask);
    }

    public void setShowTipsAndSignatureInCustomerScreen(boolean show)
    {
        controller.getEditor().setShowTipsAndSignatureInCustomerScreen(show);
    }

    // Keyboard popup.

    public void showNumericKeyboard(int inputId)
    {
        // value stays 0 for any id other than 508 and 511 to 513. Because 0 is never passed as a
        // default, a stored 0 also opens the popup without a default value.
        double value = 0;

        switch (inputId)
        {
            case 508:
                value = controller.getEditor().getPort();
                break;
            case 511:
                value = controller.getEditor().getTipPercentage1();
                break;
            case 512:
                value = controller.getEditor().getTipPercentage2();
                break;
            case 513:
                value = controller.getEditor().getTipPercentage3();
                break;
        }

        // PERCENTAGE type is used for every id, the port included. The popup keeps inputId, and
        // onKeyboardPopupResult reads it back through getInputId.
        keyboardPopup.show(KeyboardPopupType.PERCENTAGE, inputId);

        if (value != 0)
            keyboardPopup.setDefaultValue(value);

        keyboard.show();
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult valueResult, KeyboardPopupResult dateResult, boolean reverse)
    {
        // Only a PERCENTAGE result writes to the editor; any other result type just hides the
        // popup and the keyboard.
        if (resultType == KeyboardPopupResultType.PERCENTAGE)
        {
            switch (keyboardPopup.getInputId())
            {
                case 508:
                    // The cast truncates the value, so an entry of 8080.9 stores port 8080.
                    controller.getEditor().setPort((int) valueResult.doubleValue);
                    break;
                case 511:
                    controller.getEditor().setTipPercentage1(valueResult.doubleValue);
                    break;
                case 512:
                    controller.getEditor().setTipPercentage2(valueResult.doubleValue);
                    break;
                case 513:
                    controller.getEditor().setTipPercentage3(valueResult.doubleValue);
                    break;
            }
        }

        keyboardPopup.hide();
        keyboard.hide();
    }

    @Override
    public void onSoftKeyClicked(String text)
    {
        // Soft key text is handed to the popup, which edits its own value.
        keyboardPopup.handleSoftKey(text);
    }

    // Keyboard input.

    public void showKeyboard(int inputId)
    {
        // An id with no matching case opens the input screen with an empty caption and an empty
        // default.
        String value = "", caption = "";
        boolean passwordMode = false;

        switch (inputId)
        {
            case 504:
                caption = MsgCloud.getMessage("User");
                value = controller.getEditor().getUser();
                break;

            case 505:
                caption = MsgCloud.getMessage("Passcode");
                value = controller.getEditor().getPassword();
                break;

            case 506:
                caption = MsgCloud.getMessage("TerminalNumber");
                value = controller.getEditor().getTerminalNumber();
                break;

            case 507:
                caption = MsgCloud.getMessage("IPAddress");
                value = controller.getEditor().getIp();
                break;

            case 515:
                caption = MsgCloud.getMessage("CommerceCode");
                value = controller.getEditor().getCommerceCode();
                break;

            case 541:
                caption = MsgCloud.getMessage("Email");
                value = controller.getEditor().getCommerceEmail();
                break;

            case 542:
                caption = MsgCloud.getMessage("Phone");
                value = controller.getEditor().getCommercePhoneNumber();
                break;

            case 537:
                caption = MsgCloud.getMessage("Description");
                value = controller.getEditor().getTransparentLoginDescription();
                break;

            case 538:
                // These captions are literal text, unlike the MsgCloud-localized captions above.
                caption = "Código de activación";
                value = controller.getEditor().getTransparentLoginToken();
                break;

            case 518:
                caption = "Source key";
                value = controller.getEditor().getSourceKey();
                break;

            case 519:
                caption = "Pin";
                value = controller.getEditor().getPin();
                // Only the Pin input opens in password mode.
                passwordMode = true;
                break;

            case 520:
                caption = "Client IP";
                value = controller.getEditor().getClientIP();
                break;

            case 521:
                caption = "Commerce Name";
                value = controller.getEditor().getCommerceName();
                break;

            case 522:
                caption = "Commerce Id";
                value = controller.getEditor().getCommerceId();
                break;

            case 523:
                caption = "Identity Token";
                value = controller.getEditor().getOperationToken();
                break;
        }

        Intent intent = new Intent(this, keyboardInputActivity.class);

        intent.putExtra("caption", caption);
        intent.putExtra("defaultValue", value);
        intent.putExtra("passwordMode", passwordMode);
        // inputId doubles as the request code, so onActivityResult uses it to pick the setter.
        startActivityForResult(intent, inputId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK writes anything, so a cancelled input leaves the editor unchanged. data
        // is dereferenced, so an OK result must come with an intent.
        if (resultCode == RESULT_OK)
        {
            String value = data.getStringExtra("value");

            switch (requestCode)
            {
                case 504:
                    controller.getEditor().setUser(value);
                    break;
                case 505:
                    controller.getEditor().setPassword(value);
                    break;
                case 508:
                    // Integer.parseInt throws NumberFormatException for non-numeric text such as
                    // "80a".
                    controller.getEditor().setPort(Integer.parseInt(value));
                    break;
                case 506:
                    controller.getEditor().setTerminalNumber(value);
                    break;
                case 507:
                    controller.getEditor().setIp(value);
                    break;
                case 515:
                    controller.getEditor().setCommerceCode(value);
                    break;
                case 541:
                    controller.getEditor().setCommerceEmail(value);
                    break;
                case 542:
                    controller.getEditor().setCommercePhoneNumber(value);
                    break;
                case 500:
                    controller.getEditor().setName(value);
                    break;
                case 518:
                    controller.getEditor().setSourceKey(value);
                    break;
                case 519:
                    controller.getEditor().setPin(value);
                    break;
                case 520:
                    controller.getEditor().setClientIP(value);
                    break;
                case 521:
                    controller.getEditor().setCommerceName(value);
                    break;
                case 522:
                    controller.getEditor().setCommerceId(value);
                    break;
                case 523:
                    controller.getEditor().setOperationToken(value);
                    break;
                case 537:
                    controller.getEditor().setTransparentLoginDescription(value);
                    break;
                case 538:
                    controller.getEditor().setTransparentLoginToken(value);
                    break;
                case 532:
                    // Tax ids come back from TaxListActivity, opened by showTaxSelector. A missing
                    // extra gives 0, the same value deleteTax uses to clear the slot.
                    int lowestTaxId = data.getIntExtra("taxId", 0);
                    controller.getEditor().setTaxFreeLowestTax(lowestTaxId);
                    break;
                case 533:
                    int normalTaxId = data.getIntExtra("taxId", 0);
                    controller.getEditor().setTaxFreeNormalTax(normalTaxId);
                    break;
                case 534:
                    int highestTaxId = data.getIntExtra("taxId", 0);
                    controller.getEditor().setTaxFreeHightestTax(highestTaxId);
                    break;
            }
        }
    }

    /**
     * Both branches build a new ElectronicPaymentConfiguration carrying this activity and hand it
     * to the controller. The result comes back through onTransparentLoginEnabled,
     * onTransparentLoginDisabled or onException. The progress dialog opens with an empty message.
     */
    public void enableTransparentLogin(boolean enable) {
        if (!this.saveConfigurationAfterEnableTransparentLogin)
            this.closeAfterSave = false;

        this.showProgressDialog("");

        if (!enable) {
            ElectronicPaymentConfiguration electronicPaymentConfiguration = new ElectronicPaymentConfiguration();
            electronicPaymentConfiguration.activity = this;

            this.controller.disableTransparentLogin(electronicPaymentConfiguration);
        }
        else {
            ElectronicPaymentConfiguration electronicPaymentConfiguration = new ElectronicPaymentConfiguration();
            electronicPaymentConfiguration.activity = this;

            this.controller.requestTransparentLoginAccess(electronicPaymentConfiguration);
        }
    }

    @Override
    public void onTransparentLoginEnabled() {
        // Marks login enabled and saves; the resulting onGatewaySaved decides from the flags
        // whether to close.
        runOnUiThread(() -> {
            this.controller.getEditor().setTransparentLoginEnabled(true);
            this.controller.getEditor().save();
            this.hideProgressDialog();
        });
    }

    @Override
    public void onTransparentLoginDisabled() {
        runOnUiThread(() -> {
            // The flag is set before saving, so the resulting onGatewaySaved requests the login
            // again.
            this.hasTransparentLoginDisabled = true;
            this.controller.getEditor().setTransparentLoginEnabled(false);
            this.controller.getEditor().save();
        });
    }

    // Options popup.

    public void showGatewayModelsPopup()
    {
        // Lists every Gateway constant, with its ordinal as id and its display name as value;
        // onOptionSelected passes that name to setGatewayModel.
        popupType = PopupType.Model;

        optionsPopup.setTitle(MsgCloud.getMessage("Model"));
        optionsPopup.clearOptions();

        for (Gateway gateway: Gateway.values())
            optionsPopup.addOption(gateway.ordinal(), gateway.getName(), null);

        optionsPopup.show();
    }

    public void showConnectionsPopup()
    {
        popupType = PopupType.ConnectionType;

        optionsPopup.setTitle(MsgCloud.getMessage("ConnectionType").toUpperCase());
        optionsPopup.clearOptions();
        // Ids 2 and 3 are the values setConnectionType receives.
        optionsPopup.addOption(2, MsgCloud.getMessage("BlueTooth").toUpperCase(), null);
        optionsPopup.addOption(3, MsgCloud.getMessage("USBPort").toUpperCase(), null);
        optionsPopup.show();
    }

    public void showDevicesPopup()
    {
        popupType = PopupType.DeviceName;

        optionsPopup.setTitle(MsgCloud.getMessage("Devices"));
        optionsPopup.clearOptions();
        // Devices with a null name are skipped. Each option's id is the hash of its name and its
        // extra data is the MAC address, which onOptionSelected casts back to String, so two
        // devices with the same name get the same id.
        List<BluetoothDeviceEnvelope> devicesList = BluetoothDeviceFilter.getDevicesNamesList();
        for(BluetoothDeviceEnvelope envelope : devicesList){
            if (envelope.name != null){
                optionsPopup.addOption(envelope.name.hashCode(), envelope.name, envelope.macAddress);
            }
        }

        optionsPopup.show();
    }

    public void showTipOptionsPopup()
    {
        popupType = PopupType.TipOptions;

        optionsPopup.setTitle(MsgCloud.getMessage("Tip"));
        optionsPopup.clearOptions();
        optionsPopup.addOption(0, MsgCloud.getMessage("Never"), null);

        // Option 0 is always offered. Option 1 needs the POS type to use tips, and option 2 also
        // needs a gateway that isServired does not match.
        if (configuration.getPosTypeConfiguration().useTip){
            optionsPopup.addOption(1, MsgCloud.getMessage("BeforeCollect"), null);
            if (!this.isServired())
                optionsPopup.addOption(2, MsgCloud.getMessage("AfterCollect"), null);
        }

        optionsPopup.show();
    }

    public void showEnvironmentPopup()
    {
        popupType = PopupType.EnvironmentOptions;

        optionsPopup.setTitle(MsgCloud.getMessage("Environment"));
        optionsPopup.clearOptions();

        // The list depends on which frame is visible. The ids are not in display order; for
        // example, "Real" is listed last but carries id 0, which is what setEnvironment receives.
        if (serviredFrame.getVisibility() == View.VISIBLE)
        {
            optionsPopup.addOption(3, MsgCloud.getMessage("Development"), null);
            optionsPopup.addOption(1, MsgCloud.getMessage("Integration"), null);
            optionsPopup.addOption(2, "CCAL", null);
            optionsPopup.addOption(0, MsgCloud.getMessage("Real"), null);
        }
        else if (usaEPayFrame.getVisibility() == View.VISIBLE)
        {
            optionsPopup.addOption(3, MsgCloud.getMessage("Development"), null);
            optionsPopup.addOption(0, MsgCloud.getMessage("Real"), null);
        }
        else
        {
            optionsPopup.addOption(3, MsgCloud.getMessage("Development"), null);
            optionsPopup.addOption(1, MsgCloud.getMessage("Integration"), null);
            optionsPopup.addOption(0, MsgCloud.getMessage("Real"), null);
        }

        optionsPopup.show();
    }

    public void showSignatureOptionsPopup()
    {
        popupType = PopupType.SignatureOptions;

        optionsPopup.setTitle(MsgCloud.getMessage("Signature"));
        optionsPopup.clearOptions();
        // Ids 0 and 1 are passed unchanged to setSignatureInput.
        optionsPopup.addOption(0, MsgCloud.getMessage("PrintedReceipt"), null);
        optionsPopup.addOption(1, MsgCloud.getMessage("Screen"), null);
        optionsPopup.show();
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionValue, Object extraData)
    {
        // Routes by the list last opened. Model and DeviceName use the option text, and the other
        // lists use the numeric id.
        switch (popupType)
        {
            case Model:
                setGatewayModel(optionValue);
                break;
            case ConnectionType:
                setConnectionType(optionId);
                break;
            case DeviceName:
                setBlueToothDevice(optionValue, (String)extraData);
                break;
            case TipOptions:
                setTipInput(optionId);
                break;
            case SignatureOptions:
                setSignatureInput(optionId);
                break;
            case EnvironmentOptions:
                setEnvironment(optionId);
                break;
        }
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup optionsPopup, List<Object> optionIds)
    {

    }

    /**
     * Looks the tax up by id in the configuration's tax map.
     */
    public Tax getTaxFromId(int taxId){
        return configuration.getTaxMap().get(taxId);
    }

    /**
     * inputId, one of 532 to 534, becomes the request code, so onActivityResult knows which tax
     * slot to fill.
     */
    public void showTaxSelector(int inputId){
        Intent intent = new Intent(this, TaxListActivity.class);
        startActivityForResult(intent, inputId);
    }

    public void deleteTax(int inputId){
        // Clears a slot by setting its id to 0; any other input id is ignored.
        if(inputId == 532)
            controller.getEditor().setTaxFreeLowestTax(0);
        else if(inputId == 533)
            controller.getEditor().setTaxFreeNormalTax(0);
        else if(inputId == 534)
            controller.getEditor().setTaxFreeHightestTax(0);
    }

    /**
     * One value per list that the shared options popup can show.
     */
    private enum PopupType
    {
        Model, ConnectionType, DeviceName, TipOptions, SignatureOptions, EnvironmentOptions
    }
}
