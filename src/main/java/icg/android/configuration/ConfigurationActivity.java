/*
 * Runs the configuration screen of the point-of-sale app. onCreate finds and wires the main menu,
 * the configuration menu, the language popup, the message boxes and a code-built legal-document
 * chooser. After that, the menu callbacks turn numeric menu and function ids into launches of
 * editor and list activities, most of them marked with isConfiguration. Many editors set
 * mustSynchronize, and a later close through main-menu id 1 then runs a synchronization activity
 * before finishing. The isConfiguring flag drops repeated configuration clicks until onResume, a
 * message, an exception or an external-module result clears it. Results from the document API, the
 * fiscal printer and connection changes come back through the listener methods at the end.
 */
package icg.android.configuration;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import icg.android.areaList.AreaListActivity;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.barcode.ean13.EAN13ConfigurationActivity;
import icg.android.bonus.BonusListActivity;
import icg.android.cancellationReasonList.CancellationReasonListActivity;
import icg.android.cashCountList.CashCountListActivity;
import icg.android.cashOutReasonList.CashOutReasonListActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashdro.CashdroConfigurationActivity;
import icg.android.chargeDiscountList.ChargeDiscountListActivity;
import icg.android.cloudlicense.CloudLicenseRequest;
import icg.android.companyConfiguration.CompanyConfigurationActivity;
import icg.android.configuration.configurationMenu.ConfigurationMenu;
import icg.android.configuration.configurationMenu.OnConfigurationMenuListener;
import icg.android.configuration.legalDocuments.DocumentChooserPopup;
import icg.android.configuration.legalDocuments.LegalDocumentItem;
import icg.android.configuration.legalDocuments.LegalDocumentViewerActivity;
import icg.android.consumptionType.ConsumptionTypeListActivity;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customer.requiredFields.CustomerRequiredFieldsActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.demoScreen.DemoScreenActivity;
import icg.android.dimensionGroupList.DimensionGroupListActivity;
import icg.android.discountReasonList.DiscountReasonListActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.erp.dashboards.Dashboards;
import icg.android.erp.utils.Utils;
import icg.android.exchangeRates.ExchangeRatesActivity;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fileExport.FileExportActivity;
import icg.android.gatewayConfig.GatewayConfigActivity;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hubConfiguration.HubConfigurationActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.issueList.IssueListActivity;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kitchenPrinters.KitchenPrintersActivity;
import icg.android.label.list.LabelDesignListActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.menuList.MenuListActivity;
import icg.android.modifiersGroupList.ModifiersGroupListActivity;
import icg.android.notificationsConfiguration.NotificationsConfigurationActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.popups.language.LanguageSelectionPopup;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posList.PosListActivity;
import icg.android.posType.PosTypeActivity;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.programLock.ProgramLockActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.purchaseList.PurchaseListActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.reports.comprobanteDiario.ComprobanteDiarioActivity;
import icg.android.returnReasonList.ReturnReasonListActivity;
import icg.android.roomList.RoomListActivity;
import icg.android.saleList.SaleListActivity;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.sellerGroupList.SellerGroupListActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.sellerProfile.SellerProfileActivity;
import icg.android.serviceTypeList.ServiceTypeListActivity;
import icg.android.shiftConfiguration.ShiftConfigurationActivity;
import icg.android.shopList.ShopListActivity;
import icg.android.shrinkageReasonList.ShrinkageReasonListActivity;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.sizeTableList.SizeTableListActivity;
import icg.android.slide.SlideController;
import icg.android.start.R;
import icg.android.statistics.StatisticsActivity;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.taxList.TaxListActivity;
import icg.android.transferReasonList.TransferReasonListActivity;
import icg.android.unavailableProducts.UnavailableProductsActivity;
import icg.android.userTerms.UserTermsActivity;
import icg.android.vehicleList.VehicleListActivity;
import icg.android.videos.FeatureURL;
import icg.android.zoneList.ZoneListActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.LicenseTypeList;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every control and helper created in onCreate is given this activity as its listener, so all
 * their callbacks land here. The configuration, user, externalModuleProvider, auditManager and
 * globalAuditManager members used below are not declared in this class, so they come from the
 * superclass.
 */
public class ConfigurationActivity extends Hilt_ConfigurationActivity implements OnMenuSelectedListener, OnConfigurationMenuListener,
        OnOptionsPopupListener, OnMessageBoxEventListener, OnExceptionListener,
        ExternalModuleCallback, OnSelectorListener, ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener {

    /**
     * Created at the end of onCreate. Before each handleSelection call its type is set: 1 for
     * customers, 2 for sellers and 3 for providers. When handleSelection returns true, a progress
     * dialog is shown instead of the default list activity.
     */
    private SelectorController selectorController;
    /**
     * Built in code rather than taken from the layout. Its picks reach onMenuSelected, where the
     * sender type separates them from main-menu ids.
     */
    private DocumentChooserPopup documentChooserPopup;
    /**
     * Stays null until the first legal-documents click (function 427) loads it, and is then reused
     * for later clicks. After a load, index 0 holds the user-terms entry with doc id 0.
     */
    private List<LegalDocumentItem> legalDocuments;

    private MainMenuConfiguration mainMenu;
    private ConfigurationMenu configurationMenu;
    private ConfigurationFrame frame;
    private LanguageSelectionPopup languageSelectionPopup;
    private MessageBox messageBox;
    private LiteMessageBox liteMessageBox;
    private RelativeLayout baseLayout;

    /**
     * Hilt injects these during super.onCreate, so nothing may touch them before that call.
     */
    @Inject PaymentGatewayUtils paymentGatewayUtils;
    @Inject SlideController slideController;
    @Inject LanguageEditor languageEditor;
    @Inject DocumentApiController documentApiController;

    /**
     * Takes each control in configureLayout and again whenever the configuration menu changes
     * group.
     */
    private LayoutHelperConfiguration layoutHelper;

    /**
     * Ids given to messageBox.show and routed by onMessageBoxResult. They must stay distinct, or
     * one box's close would run another box's action.
     */
    private final int MSGBOX_RESET = 1;
    private final int MSGBOX_CHANGE_LANGUAGE = 2;
    private final int MSGBOX_CANCEL_RESET = 3;
    private final int MSGBOX_SCALE_CONFIG_CHANGED = 4;

    /**
     * Set by editors whose changes need to be synchronized. Nothing shown here clears it, so once
     * true it stays true until the activity ends. It is only read when the screen is closed
     * through main-menu id 1.
     */
    private boolean mustSynchronize = false;
    /**
     * Click guard for onConfigurationButtonClick. It is true while an editor launched from there
     * is expected to be in front, and is cleared by onResume, onMenuSelected, the message helpers,
     * onException and onExternalModuleResult.
     */
    private boolean isConfiguring = false;
    /**
     * Non-null only when external module 1001 was active during onCreate. The local of the same
     * name in function 618 shadows it and is fetched fresh.
     */
    private FiscalPrinter fiscalPrinter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: it inflates nothing but performs the injection the fields above need.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.configuration);

        //LOAD CONTROLS
        this.mainMenu = findViewById(R.id.mainMenu);
        // Double-menu mode has to be set before configureLayout, because the frame layout reads
        // mainMenu.isDoubleMenuMode there.
        boolean isDoubleMenu = isDoubleMenu();
        if (isDoubleMenu)
            this.mainMenu.setDoubleMenuMode(true);

        this.mainMenu.setOnMenuSelectedListener(this);
        // A controller license gets the menu built for configuration and statistics; every other
        // license gets the menu built from the config mode and the demo flag.
        if (configuration.isControllerLicense())
            this.mainMenu.initializeForConfigAndStatistics(configuration, user);
        else
            this.mainMenu.initialize(user, configuration.getLocalConfiguration().configMode, configuration.getLocalConfiguration().isDemo);

        this.configurationMenu = findViewById(R.id.configurationMenu);
        this.configurationMenu.setOnConfigurationMenuListener(this);
        // setUser and configure run before initialize, so the menu has the user, the
        // configuration, the module provider and the gateway utils when it builds its items for
        // the config mode.
        this.configurationMenu.setUser(user);
        this.configurationMenu.configure(configuration, externalModuleProvider, paymentGatewayUtils);
        this.configurationMenu.initialize(configuration.getLocalConfiguration().configMode);

        // The shared options popup is used here as the language chooser. It stays hidden until
        // main-menu id 1002 shows it.
        this.languageSelectionPopup = (LanguageSelectionPopup) this.findViewById(R.id.optionsPopup);
        this.languageSelectionPopup.setOnOptionsPopupListener(this);
        this.languageSelectionPopup.hide();

        this.messageBox = findViewById(R.id.messageBox);
        this.messageBox.setOnMessageBoxEventListener(this);

        this.liteMessageBox = findViewById(R.id.liteMessageBox);
        this.layoutHelper = new LayoutHelperConfiguration(this);
        // Language update failures reach onException, which shows them in the message box.
        languageEditor.setOnExceptionListener(this);

        this.frame = findViewById(R.id.frame);

        // Lets onDocumentApiCustomerProcessed receive the outcome of the customer selection
        // started in function 142.
        this.documentApiController.setListener(this);

        baseLayout = findViewById(R.id.baseLayout);

        //SET VERSION AND CUSTOMER ID
        try {
            // The version comes from the package manager. If the package is not found, the version
            // shows a placeholder and the customer id is left unset, because that line sits inside
            // the same try.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            this.frame.setVersion(pInfo.versionName);
            this.frame.setCustomerId(String.valueOf(configuration.getLocalConfiguration().customerId));
        } catch (PackageManager.NameNotFoundException e) {
            this.frame.setVersion("?.?.?.?");
        }

        // The frame child with view id 103 is visible only for a Swedish configuration and is
        // removed from layout (GONE) otherwise.
        if (configuration.isSweden())
            this.frame.findViewById(103).setVisibility(View.VISIBLE);
        else
            this.frame.findViewById(103).setVisibility(View.GONE);

        //FISCAL
        if (this.externalModuleProvider.isModuleActive(1001)) {
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        }

        auditManager.setOnExceptionListener(this);

        // Runs after every control has been found, because the helper sizes and places each of
        // them.
        configureLayout();

        // Slide start-up mode is switched on only when the terminal license type is CONTROLLER.
        boolean mustStartUp = configuration.getPos().getLicenseType() == LicenseType.CONTROLLER;
        this.slideController.setStartUp(mustStartUp);
        this.slideController.showSlide(baseLayout, this);

        //CREATE SELECTOR CONTROLLER
        this.selectorController = SelectorController.generateSelector(this, configuration, user,
            0, this, documentApiController);
        //DOCUMENT CHOOSER POPUP
        documentChooserPopup = new DocumentChooserPopup(this, null);
        // The popup is not inflated from XML, so it needs a generated id before it is added to
        // baseLayout. It stays hidden until function 427 shows it with the loaded documents.
        documentChooserPopup.setId(Utils.generateViewId());
        documentChooserPopup.setOnMenuSelectedListener(this);
        baseLayout.addView(documentChooserPopup);
        documentChooserPopup.hide();
    }

    /**
     * Hands each control to the layout helper, then centres the language popup. It depends on
     * setDoubleMenuMode having run, because the frame layout changes with that mode.
     */
    private void configureLayout() {
        this.layoutHelper.setMainMenu(this.mainMenu);
        this.layoutHelper.setConfigurationMenu(configurationMenu);
        this.layoutHelper.setConfigurationFrame(frame, mainMenu.isDoubleMenuMode);
        this.layoutHelper.setMessageBox(this.messageBox);
        this.layoutHelper.setLiteMessageBox(liteMessageBox);

        languageSelectionPopup.centerInScreen();
    }

    @Override
    public void onMenuSelected(Object sender, final int menuId) {
        // A main-menu action means no configuration editor is pending, so the configuration
        // buttons are unblocked again.
        isConfiguring = false;

        if (sender instanceof DocumentChooserPopup) {
            // Doc id 0 is the user-terms entry that getLegalDocuments puts first. It opens its own
            // activity instead of the document viewer.
            if (menuId == 0) {
                startActivity(new Intent(this, UserTermsActivity.class));
            }
            else {
                // Linear search in which the first item with a matching id wins. If no item
                // matches, nothing opens.
                for (LegalDocumentItem item : legalDocuments) {
                    if (item.getDocId() == menuId) {
                        // Only the document URL and the name travel to the viewer; the HTML URL
                        // and the decoded image stay in the item.
                        Intent legalIntent = new Intent(this, LegalDocumentViewerActivity.class);
                        legalIntent.putExtra("docUrl", item.getDocUrl());
                        legalIntent.putExtra("name", item.getName());

                        startActivity(legalIntent);
                        break;
                    }
                }
            }
            // Chooser ids share a number space with main-menu ids. Without this return, a document
            // with doc id 1 would also run the close branch below.
            return;
        }

        if (menuId == 1) {
            // Example: after editing zones (function 167) mustSynchronize is true, so tapping
            // close runs a synchronization with autoClose before this activity finishes. Without
            // such an edit, close just finishes.
            if (this.mustSynchronize) {
                System.out.println("HIOPOS > CLOSE CON SINCRONIZACION ");

                // Disabling the close item keeps a second tap from starting another
                // synchronization while the first runs.
                this.mainMenu.setItemEnabled(1, false);
                Intent intent = new Intent(this, SynchronizationActivity.class);
                intent.putExtra("isConfiguration", true);
                intent.putExtra("autoClose", true);
                // The result of the synchronization is ignored; the activity finishes whatever it
                // reports.
                startActivityForResult(intent, a -> finish());
                return;
            }

            System.out.println("HIOPOS > CLOSE CON FINISH ");
            finish();
            return;
        }

        if (menuId == 400) {
            Intent intent = new Intent(this, ProductSelectionActivity.class);
            startActivity(intent);
            return;
        }

        if (menuId == 410) {
            Intent intent = new Intent(this, StatisticsActivity.class);
            startActivity(intent);
            return;
        }

        Intent intent;
        switch (menuId) {
            case 402:
                intent = new Intent(this, SaleListActivity.class);
                this.startActivity(intent);
                break;
            case 403:
                intent = new Intent(this, CashTransactionListActivity.class);
                this.startActivity(intent);
                break;
            case 404:
                intent = new Intent(this, CashCountListActivity.class);
                this.startActivity(intent);
                break;
            case 405:
                intent = new Intent(this, PurchaseListActivity.class);
                this.startActivity(intent);
                break;
            case 406:
                intent = new Intent(this, ComprobanteDiarioActivity.class);
                this.startActivity(intent);
                break;
            case 1002:
                // Language changes take effect through onOptionSelected once an option is picked.
                this.languageSelectionPopup.show();
                break;
            case 1001:
                // The user's answer comes back through onMessageBoxResult, which shuts the app
                // down or clears the reset flag depending on the id returned.
                messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustShutdownApp") + "\n" +
                        MsgCloud.getMessage("AtAppStartWillBeAskedForPassCode"), 3, MsgCloud.getMessage("Cancel"),
                        2, 1, MsgCloud.getMessage("Accept"), 1);
                return;
            case 1003:
                Intent demoIntent = new Intent(this, DemoScreenActivity.class);
                demoIntent.putExtra("isConfiguration", true);

                startActivityForResult(demoIntent, a -> {
                    // Returning from the demo screen may have changed isDemo, so the menu is
                    // rebuilt from the current local configuration and redrawn.
                    mainMenu.initialize(user, configuration.getLocalConfiguration().configMode, configuration.getLocalConfiguration().isDemo);
                    mainMenu.invalidate();
                });
                return;
        }
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int tag) {
        switch (messageBoxId) {
            case MSGBOX_CANCEL_RESET:
                configuration.setResetNotPending();
                break;
            case MSGBOX_RESET:
                configuration.setResetPending();
                this.shutDownApplication();
                break;
            case MSGBOX_CHANGE_LANGUAGE:
            case MSGBOX_SCALE_CONFIG_CHANGED:
                this.shutDownApplication();
                break;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int idLanguage, String text, Object extraData) {
        if (configuration.getLocalConfiguration().languageId != idLanguage) {
            languageEditor.updateLanguage(idLanguage);
            this.messageBox.show(MSGBOX_CHANGE_LANGUAGE, MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("LanguageHasChanged") + "\n" + MsgCloud.getMessage("MustShutdownApp"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        isConfiguring = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean resultManaged = false;
        //DOCUMENT API
        if (configuration.getPos().isModuleActive(20) && documentApiController != null)
            resultManaged = this.documentApiController.checkResult(requestCode, resultCode, data, this);

        if (!resultManaged && requestCode == 1020) {
            if (fiscalPrinter != null) {
                // This activity is passed as the callback, which lets the fiscal printer report
                // through the ExternalModuleCallback methods below.
                fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
            }
        }
    }

    @Override
    public void onConfigurationButtonClick(final int funcId) {
        // The offline check comes before the guard, so offline clicks are neither audited nor
        // counted as configuring; only a short toast appears.
        if (!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            CharSequence text = MsgCloud.getMessage("NotAvailableWithoutInternet");
            Toast toast = Toast.makeText(this.getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        
        // While an editor is starting, a second click is recorded in the audit and dropped, which
        // keeps a double tap from opening two screens.
        if (isConfiguring) {
            globalAuditManager.audit("CONFIG - CLICK", "Is configuring. Event discarded (" + funcId + ")");
            return;
        }

        // group selectors and the back option do not open a configuration screen
        isConfiguring = (funcId != 10001
                && funcId != 10002
                && funcId != 10003
                && funcId != 10000
                && funcId != 99999);

        Intent intent;

        switch (funcId) {
            case 112:
                globalAuditManager.audit("CONFIG - EDIT CURRENCIES", "");
                intent = new Intent(this, CurrencyListActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                break;
            case 113:
                globalAuditManager.audit("CONFIG - EDIT EXCHANGE RATES", "");
                // In lite mode no editor opens. showLiteMessage clears the guard itself, because
                // onResume will not follow.
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.showLiteMessage(FeatureURL.configurationExchangeRates);
                } else {
                    intent = new Intent(this, ExchangeRatesActivity.class);
                    intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                }
                break;

            case 161:
                globalAuditManager.audit("CONFIG - EDIT EXTERNAL MODULES", "");
                intent = new Intent(this, ExternalModulesConfigActivity.class);
                this.startActivity(intent);
                break;

            case 74:
                globalAuditManager.audit("CONFIG - EDIT MENUS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationMenusList);
                }else{
                    intent = new Intent(this, MenuListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 167:
                globalAuditManager.audit("CONFIG - EDIT ZONES", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationZonesList);
                }else{
                    // Set only when the editor really opens, so a lite-mode click does not force a
                    // synchronization at close.
                    this.mustSynchronize = true;
                    intent = new Intent(this, ZoneListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 168:
                globalAuditManager.audit("CONFIG - EDIT ISSUES", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationIssuesList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, IssueListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 169:
                globalAuditManager.audit("CONFIG - EDIT RETURN REASONS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationReturnReasonsList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, ReturnReasonListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 176:
                globalAuditManager.audit("CONFIG - EDIT AREAS", "");
                intent = new Intent(this, AreaListActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                break;
            case 177:
                globalAuditManager.audit("CONFIG - EDIT CHARGE DISCOUNTS", "");
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.showLiteMessage(FeatureURL.configurationChargeDiscountList);
                } else {
                    this.mustSynchronize = true;
                    intent = new Intent(this, ChargeDiscountListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 178:
                globalAuditManager.audit("CONFIG - EDIT TRANSFER REASONS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationTransferReasonsList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, TransferReasonListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 181:
                globalAuditManager.audit("CONFIG - EDIT SHRINKAGE REASONS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationShrinkageReasonsList);
                }else{
                    this.mustSynchronize = true;
                    this.startActivity(new Intent(this, ShrinkageReasonListActivity.class));
                }
                break;
            case 182:
                globalAuditManager.audit("CONFIG - EDIT SERVICES TYPE", "");
                this.mustSynchronize = true;
                intent = new Intent(this, ServiceTypeListActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                break;
            case 150:
                globalAuditManager.audit("CONFIG - EDIT DISCOUNT REASONS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationDiscountReasonsList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, DiscountReasonListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;
            case 165:
                globalAuditManager.audit("CONFIG - EDIT CANCELLATION REASONS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationCancellationReasonsList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, CancellationReasonListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 141:
                globalAuditManager.audit("CONFIG - EDIT SELLERS", "");
                mustSynchronize = true;
                // The selector decides whether the seller list opens here or is handled elsewhere.
                // When it takes over, a progress dialog stays up until showMessage or the
                // selector's own flow hides it.
                selectorController.setType(2);
                if (selectorController.handleSelection())
                    showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                else {
                    intent = new Intent(this, SellerListActivity.class);
                    intent.putExtra("isConfiguration", true);

                    startActivity(intent);
                }
                break;

            case 144:
                globalAuditManager.audit("CONFIG - EDIT PAYMENT MEANS", "");
                mustSynchronize = true;
                intent = new Intent(this, PaymentMeanListActivity.class);
                intent.putExtra("isConfiguration", true);
                startActivity(intent);
                break;
            case 143:
                globalAuditManager.audit("CONFIG - EDIT PROVIDERS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationProvidersList);
                }else{
                    selectorController.setType(3);
                    if (selectorController.handleSelection())
                        this.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                    else {
                        intent = new Intent(this, ProviderSelectionActivity.class);
                        intent.putExtra("isConfiguration", true);
                        startActivity(intent);
                    }
                }
                break;
            case 142:

                globalAuditManager.audit("CONFIG - EDIT CUSTOMERS", "");
                // Order of preference: the selector first, then the document API customer
                // selection if that module is active and asks for this behaviour, and only then
                // the plain customer list. The document API answer comes back in
                // onDocumentApiCustomerProcessed.
                this.selectorController.setType(1);
                if (this.selectorController.handleSelection())
                    this.showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                else {
                    if (documentApiController != null && documentApiController.isModuleActive()
                            && documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
                        documentApiController.processCustomerSelection(null, 0, this);
                    }
                    else {
                        intent = new Intent(this, CustomerSelectionActivity.class);
                        intent.putExtra("isConfiguration", true);
                        startActivity(intent);
                    }
                }
                break;
            case 252:
                this.mustSynchronize = true;
                globalAuditManager.audit("CONFIG - EDIT REQUIRED FIELDS", "");
                Intent requiredFieldsActivity = new Intent(this, CustomerRequiredFieldsActivity.class);
                startActivity(requiredFieldsActivity);
                break;
            case 152:
                globalAuditManager.audit("CONFIG - EDIT POS TYPES", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationTerminalType);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, PosTypeActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;
            case 154:
                globalAuditManager.audit("CONFIG - EDIT SHOP", "");
                this.mustSynchronize = true;
                intent = new Intent(this, ShopListActivity.class);
                intent.putExtra("isConfiguration", true);
                // The shop editor can ask for an immediate synchronization through its mustSync
                // extra. mustSynchronize is also set, so closing the screen synchronizes again.
                startActivityForResult(intent, a -> {
                    if (a.getResultCode() == RESULT_OK && a.getData() != null) {
                        if (a.getData().getBooleanExtra("mustSync", false)) {
                            synchronize();
                        }
                    }
                });
                break;
            case 156:
                globalAuditManager.audit("CONFIG - EDIT KITCHEN PRINTERS", "");
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.showLiteMessage(FeatureURL.configurationKitchenPrinterList);
                } else {
                    startActivityForResult(new Intent(this, KitchenPrintersActivity.class), a -> {
                        if (a.getResultCode() == RESULT_OK && a.getData() != null) {
                            if (a.getData().getBooleanExtra("mustSync", false)) {
                                synchronize();
                            }
                        }
                    });
                }
                break;
            case 155:
                globalAuditManager.audit("CONFIG - EDIT DEVICES", "");
                intent = new Intent(this, HardwareConfigActivity.class);
                intent.putExtra("isSetupActivity", false);
                // A certified scale takes precedence over a plain scale change. Both use
                // MSGBOX_SCALE_CONFIG_CHANGED, so closing either warning shuts the app down.
                startActivityForResult(intent, a -> {
                    if (a.getResultCode() == RESULT_OK && a.getData() != null) {
                        if (a.getData().getBooleanExtra("isCertifiedScaleSelected", false)) {
                            messageBox.show(MSGBOX_SCALE_CONFIG_CHANGED, MsgCloud.getMessage("Warning"),
                                    MsgCloud.getMessage("CertifiedScaleModelSelected") + "\n" + MsgCloud.getMessage("MustShutdownAppToInstallModule"));
                        }
                        else if (a.getData().getBooleanExtra("isScaleModified", false)) {
                            messageBox.show(MSGBOX_SCALE_CONFIG_CHANGED, MsgCloud.getMessage("Warning"),
                                    MsgCloud.getMessage("ScaleConfigChanged") + "\n" + MsgCloud.getMessage("MustShutdownApp"));
                        }
                    }
                });
                break;

            case 315:
                globalAuditManager.audit("CONFIG - EDIT CASHDRO CONFIG", "");
                startActivity(new Intent(this, CashdroConfigurationActivity.class));
                break;

            case 435: // Product Deposits
                globalAuditManager.audit("CONFIG - EDIT PRODUCT DEPOSIT", "");
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.showLiteMessage(FeatureURL.configurationProductDeposit);
                } else {
                    // Reuses the product selection screen with product type 4, a deposits title,
                    // filtering by family turned off and the new button shown.
                    Intent depositIntent = new Intent(this, ProductSelectionActivity.class);
                    depositIntent.putExtra("productType", 4);
                    depositIntent.putExtra("title", MsgCloud.getMessage("ProductDeposits").toUpperCase());
                    depositIntent.putExtra("isConfigMode", true);
                    depositIntent.putExtra("isNewButtonVisible", true);
                    depositIntent.putExtra("filterByFamily", false);
                    startActivity(depositIntent);
                }
                break;

            case 157:
                globalAuditManager.audit("CONFIG - EDIT GATEWAY CONFIG", "");
                intent = new Intent(this, GatewayConfigActivity.class);
                intent.putExtra("isConfiguration", true);

                startActivity(intent);
                break;
            case 173:
                globalAuditManager.audit("CONFIG - EDIT CASHOUT REASONS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationCashOutReasonsList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, CashOutReasonListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;
            case 78:
                globalAuditManager.audit("CONFIG - EDIT KIOSK CONFIG", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationKioskList);
                }else{
                    this.mustSynchronize = true;
                    this.startActivity(new Intent(this, KioskConfigurationActivity.class));
                }
                break;
            case 79:
                globalAuditManager.audit("CONFIG - EDIT SITTING CONFIG", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationSittingList);
                }else{
                    this.startActivity(new Intent(this, SittingConfigurationActivity.class));
                }
                break;

            case 174:
                globalAuditManager.audit("CONFIG - EDIT COMPANY", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationCompany);
                }else{
                this.mustSynchronize = true;
                intent = new Intent(this, CompanyConfigurationActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                }
                break;
            case 153:
                globalAuditManager.audit("CONFIG - EDIT POS", "");
                this.mustSynchronize = true;
                intent = new Intent(this, PosListActivity.class);
                intent.putExtra("isConfiguration", true);

                // The general POS list hides HIOBOT terminals, while function 175 opens the same
                // list restricted to the HIOBOT license type.
                List<LicenseType> excludedLicenseTypes = new ArrayList<LicenseType>();
                excludedLicenseTypes.add(LicenseType.HIOBOT);
                intent.putExtra("excludedLicenseTypes", new LicenseTypeList(excludedLicenseTypes));
                startActivity(intent);
                break;
            case 175:
                globalAuditManager.audit("CONFIG - EDIT HIOBOT", "");
                this.mustSynchronize = true;
                intent = new Intent(this, PosListActivity.class);
                intent.putExtra("isConfiguration", true);
                intent.putExtra("licenseType", LicenseType.HIOBOT);
                startActivity(intent);
                break;

            case 99999:
                // Group -1 takes the menu back to its top level, and the helper lays it out again
                // for the new contents.
                configurationMenu.setSelectedGroup(-1, configuration.getLocalConfiguration().configMode);
                layoutHelper.setConfigurationMenu(configurationMenu);
                break;

            case 147:
                globalAuditManager.audit("CONFIG - EDIT ROOMS", "");
                intent = new Intent(this, RoomListActivity.class);
                intent.putExtra("isConfiguration", true);

                startActivity(intent);
                break;

            case 70:
                globalAuditManager.audit("CONFIG - EDIT PRODUCTS", "");
                intent = new Intent(this, ProductEditorActivity.class);
                intent.putExtra("isConfiguration", true);

                this.startActivity(intent);
                break;

            case 76:
                globalAuditManager.audit("CONFIG - EDIT PRICES", "");
                this.mustSynchronize = true;
                intent = new Intent(this, PriceListSelectionActivity.class);
                intent.putExtra("isConfiguration", true);

                this.startActivity(intent);
                break;

            case 80:
                globalAuditManager.audit("CONFIG - EDIT COLOR TABLES", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    // In lite mode, colour tables and size tables (function 72) show the same
                    // feature message.
                    this.showLiteMessage(FeatureURL.configuraionSizesList);
                }else{
                    this.mustSynchronize = true;
                    intent  = new Intent(this, DimensionGroupListActivity.class);
                    intent.putExtra("dimensionId", 2);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 72:
                globalAuditManager.audit("CONFIG - EDIT SIZE TABLES", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configuraionSizesList);
                }else{
                    this.mustSynchronize = true;
                    // A retail license edits sizes as dimension groups with dimension id 1
                    // (colours use id 2 above); other licenses use the size table list.
                    if (this.configuration.isRetailLicense()) {
                        intent = new Intent(this, DimensionGroupListActivity.class);
                        intent.putExtra("dimensionId", 1);
                    }else {
                        intent = new Intent(this, SizeTableListActivity.class);
                    }
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 73:
                globalAuditManager.audit("CONFIG - EDIT MODIFIERS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationModifiersList);
                }else{
                    intent = new Intent(this, ModifiersGroupListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 110:
                globalAuditManager.audit("CONFIG - EDIT TAXES", "");
                this.mustSynchronize = true;
                intent = new Intent(this, TaxListActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                break;

            case 166:
                globalAuditManager.audit("CONFIG - EDIT VEHICLES", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationVehiclesList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, VehicleListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 151:
                globalAuditManager.audit("CONFIG - EDIT SELLER PROFILES", "");
                // Gated on the basic license rather than the lite-mode flag used by the other
                // cases.
                if(configuration.isBasicLicense()){
                    this.showLiteMessage(FeatureURL.configurationSellerProfileList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, SellerProfileActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 162:
                globalAuditManager.audit("CONFIG - EDIT SELLER GROUPS ", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationSellerGroupList);
                }else{
                    this.mustSynchronize = true;
                    intent = new Intent(this, SellerGroupListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;
            case 84:
                globalAuditManager.audit("CONFIG - EDIT BONUS", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationBonusList);
                }else {
                    intent = new Intent(this, BonusListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;

            case 427:
                // The first click fetches the documents on the calling thread; later clicks reuse
                // the cached list. After a load the list holds at least the user-terms entry, so
                // the chooser opens.
                if (legalDocuments == null) {
                    getLegalDocuments();
                }

                if (!legalDocuments.isEmpty()) {
                    documentChooserPopup.show(legalDocuments);
                    documentChooserPopup.bringToFront();
                }

                break;

            case 308:
                globalAuditManager.audit("CONFIG - EDIT PROGRAM LOCK", "");
                intent = new Intent(this, ProgramLockActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                break;
            case 416:
                globalAuditManager.audit("CONFIG - PRINT JOBS", "");
                intent = new Intent(this, PrintJobsManagementActivity.class);
                this.startActivity(intent);
                break;
            case 618:
                // Uses a freshly fetched fiscal printer, so this setup screen does not depend on
                // module 1001 having been active in onCreate.
                FiscalPrinter fiscalPrinter = externalModuleProvider.getFiscalPrinter();
                fiscalPrinter.showSetupScreen(this, configuration.getShop().shopId, configuration.getPos().posId, configuration.getInternalFilesDirPath(), true);
                break;
            case 312:
                globalAuditManager.audit("CONFIG - FILE EXPORT", "");
                intent = new Intent(this, FileExportActivity.class);
                intent.putExtra("isConfiguration", true);
                this.startActivity(intent);
                break;
            case 160:
                globalAuditManager.audit("CONFIG - EDIT LABELS DESIGN", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationLabelDesign);
                }else{
                    intent = new Intent(this, LabelDesignListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;
            case 317:
                globalAuditManager.audit("CONFIG - EDIT SCALE BARCODES", "");
                this.mustSynchronize = true;
                intent = new Intent(this, BarcodeConfigurationActivity.class);
                this.startActivity(intent);
                break;
            case 88:
                intent = new Intent(this, WeightInputActivity.class);
                this.startActivity(intent);
                break;
            case 180:
                globalAuditManager.audit("CONFIG - EDIT BARCODE", "");
                intent = new Intent(this, EAN13ConfigurationActivity.class);
                this.startActivity(intent);
                break;
            case 145:
                globalAuditManager.audit("CONFIG - EDIT DOCUMENT DESIGN", "");
                intent = new Intent(this, ReceiptDesignActivity.class);
                intent.putExtra("isConfiguration", true);
                startActivityForResult(intent, a -> {
                    if (a.getResultCode() == RESULT_OK && a.getData() != null) {
                        if (a.getData().getBooleanExtra("mustSync", false)) {
                            synchronize();
                        }
                    }
                });
                break;
            case 437:
                globalAuditManager.audit("CONFIG - HUB MODEL CONFIG", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationConnectionModel);
                }else {
                    this.startActivity(new Intent(this, HubConfigurationActivity.class));
                }
                break;
            case 82:
                globalAuditManager.audit("CONFIG - EDIT SHIFT CONFIGURATION", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationShiftsList);
                }else {
                    // The synchronization is deferred to closing time and is requested only when
                    // the shift editor returns RESULT_OK.
                    startActivityForResult(new Intent(this, ShiftConfigurationActivity.class), a -> {
                        if (a.getResultCode() == RESULT_OK) {
                            this.mustSynchronize = true;
                        }
                    });
                }
                break;
            case 86:
                globalAuditManager.audit("CONFIG - EDIT NOTIFICATIONS CONFIGURATION", "");
                if(configuration.getLocalConfiguration().isLiteMode){
                    this.showLiteMessage(FeatureURL.configurationNotificationsList);
                }else {
                    Intent notIntent = new Intent(this, NotificationsConfigurationActivity.class);
                    this.startActivity(notIntent);
                }
                break;
            case 10002:
            case 10003:
            case 10000:
            case 10001:
                // Group ids only switch the visible group of the configuration menu. They are
                // excluded from the guard above, so the user can move between groups freely.
                this.configurationMenu.setSelectedGroup(funcId, configuration.getLocalConfiguration().configMode);
                this.layoutHelper.setConfigurationMenu(configurationMenu);
                break;
            case 445:
                globalAuditManager.audit("CONFIG - EDIT CONSUMPTION TYPES", "");
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.showLiteMessage(FeatureURL.configurationConsumptions);
                } else {
                    intent = new Intent(this, ConsumptionTypeListActivity.class);
                    intent.putExtra("isConfiguration", true);
                    this.startActivity(intent);
                }
                break;
            case 411:
                globalAuditManager.audit("CONFIG - EDIT UNAVAILABLE PRODUCTS", "");
                if (configuration.getLocalConfiguration().isLiteMode) {
                    this.showLiteMessage(FeatureURL.configurationUnavailableProducts);
                } else {
                    Intent in = new Intent(this, UnavailableProductsActivity.class);
                    in.putExtra("onlyKioskFamilies", false);
                    startActivity(in);
                }
                break;

            default:
                // Ids from 1000000 upward are dashboard options. The guard becomes the negation of
                // what executeOption returns, so a true return unblocks the buttons at once and a
                // false return keeps them blocked until onResume.
                if (funcId >= 1000000) {
                    isConfiguring = !Dashboards.executeOption(this, funcId, configuration, user, 0, globalAuditManager);
                }
                break;
        }
    }

    /**
     * Starts an auto-closing synchronization without waiting for its result. Unlike the close path
     * in onMenuSelected, it leaves this activity open.
     */
    private void synchronize() {
        Intent intent = new Intent(this, SynchronizationActivity.class);
        intent.putExtra("isConfiguration", true);
        intent.putExtra("autoClose", true);
        startActivity(intent);
    }

    @Override
    public void onException(final Exception ex) {
        runOnUiThread(() -> {
            isConfiguring = false;
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    @Override
    public void showMessage(String title, String message) {
        this.isConfiguring = false;
        hideProgressDialog();
        messageBox.show(title, message);
    }

    /**
     * No editor opens in this path, so no onResume will follow. The guard is cleared here to keep
     * the configuration buttons usable.
     */
    public void showLiteMessage(FeatureURL featureURL) {
        this.isConfiguring = false;
        hideProgressDialog();
        this.liteMessageBox.show(this, featureURL, configuration);
    }

    @Override
    public void onExternalModuleResult(ExternalModule externalModule, int actionRequestCode,
                                       int resultCode, boolean success, Object externalActionData, String message, GuiceActivity activity) {

        this.isConfiguring = false;

        if (externalModule.moduleType == 1001 && actionRequestCode == 1020) {
            if (!success) {
                messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
            } else {
                ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
                String customFields = (String)externalActionData;

                auditManager.saveActionAudit(actionAudit, customFields);

                int actionId = actionAudit.actionId;
            }
        }
    }

    /**
     * Replaces the list with a new one, so each call starts empty. On devices other than an A8, it
     * posts the POS guid and the current language ISO code to the cloud-license legal-documents
     * service and turns each element of "response" into an item. Example: a response with doc ids
     * 5 and 7 ends as [user terms (0), 5, 7].
     */
    private void getLegalDocuments() {
        legalDocuments = new ArrayList<LegalDocumentItem>();
        if (!HWDetector.isAposA8()) {
            String legalDocumentsUrl = "https://" + WebserviceUtils.getCurrentCloudlicense() + "/ICGCloudServerAgentJSON/services/hioposcloudweb/getLegalDocuments";
            final String jsonData = "{\"posGuid\":\"" + configuration.getLocalConfiguration().getLocalConfigurationId() +
                    "\",\"language\":\"" + LanguageUtils.getLanguageIsoCode(MsgCloud.getLanguageId()) + "\"}";

            JSONObject json;
            try {
                json = CloudLicenseRequest.sendJsonPost(legalDocumentsUrl, jsonData);

                // A reply without "response" is not an error; the list then holds only the
                // user-terms entry added at the end.
                if (json.has("response")) {
                    JSONArray jsonArray = json.getJSONArray("response");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonDoc = jsonArray.getJSONObject(i);

                        LegalDocumentItem item = new LegalDocumentItem();

                        // docId and name are required. getInt and getString throw JSONException
                        // when either is missing, which jumps to the catch and stops parsing the
                        // remaining documents.
                        item.setDocId(jsonDoc.getInt("docId"));
                        item.setName(jsonDoc.getString("name"));

                        if (jsonDoc.has("docUrl")) {
                            item.setDocUrl(jsonDoc.getString("docUrl"));
                        }

                        if (jsonDoc.has("htmlUrl")) {
                            item.setHtmlUrl(jsonDoc.getString("htmlUrl"));
                        }

                        // The image is decoded only when it is present, non-empty and not the
                        // literal text "null". NO_WRAP decoding expects a Base64 string without
                        // line breaks.
                        if (jsonDoc.has("imageB64") && !jsonDoc.getString("imageB64").isEmpty() && !jsonDoc.getString("imageB64").equals("null")) {
                            item.setImageB64(Base64.decode(jsonDoc.getString("imageB64"), Base64.NO_WRAP));
                        }

                        this.legalDocuments.add(item);
                    }
                }
            } catch (final Exception e) {
                // retyRequest decides from the exception whether a new attempt is worthwhile. If
                // it is not, the error text is shown on the UI thread, because this method may run
                // off it.
                if (WebserviceUtils.retyRequest(e, "cloudlicense.vendor.example"))
                    getLegalDocuments();
                else {
                    runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
                }
            }
        }

        // The user-terms entry is added even when the request was skipped or failed, and always at
        // index 0, matching the id-0 branch in onMenuSelected.
        LegalDocumentItem userTerms = new LegalDocumentItem();
        userTerms.setDocId(0);
        userTerms.setName(MsgCloud.getMessage("UserTerms"));
        legalDocuments.add(0, userTerms);
    }

    @Override
    public void onConnectionStatusChanged(boolean connectionStatus, boolean cloudServerStatus) {
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();

            //CONNECTION CHANGE AS FISCAL CHANGE
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                ActionAudit actionAudit = auditManager.getNewActionAudit(connectionStatus ? 120 : 70);
                fiscalPrinter.audit(ConfigurationActivity.this, ConfigurationActivity.this, actionAudit, false);
            }
        });
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean success, Intent data, String message, int requestCode) {
        runOnUiThread(() -> {
            if (success)
                onActivityResult(requestCode, RESULT_OK, data);
            else
                showMessage(MsgCloud.getMessage("Warning"), message);
        });
    }
}
