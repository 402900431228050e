/*
 * Runs the app's startup sequence from splash screen to the first working screen. The order is
 * permissions, database opening, hardware detection, a system-date check, license and version
 * validation, configuration checks, cloud connection, device and external-module loading,
 * synchronization and a mandatory-module check. Each stage ends in a callback from a validator, a
 * service or a launched activity, and that callback starts the next stage. Shared state comes from
 * a few fields (synchronizing, corrupted database, version updated, retry count) and from global
 * singletons such as ConnectionStatus.INSTANCE, which later stages read. Failures show a message
 * box whose id decides whether the app closes, re-enters setup or carries on to synchronization.
 * Once every check passes, selectStartupMode opens the screen that fits the license and finishes
 * this activity.
 */
package icg.android.start;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.common.apiutil.util.SDKUtil;

import dagger.hilt.android.AndroidEntryPoint;

import es.lorlavan.paysys.logger.Logger;

import icg.android.cashdroPayment.CashTransactionGenerator;
import icg.android.cashdroPayment.CashdroPayment;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.customerScreen.CustomerScreenPresentationFactory;
import icg.android.database.DatabaseManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.database.ControllerDatabase;
import icg.android.database.models.database.OnControllerDatabaseListener;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.BrokenSalesCleaner;
import icg.android.database.models.sellerSelection.SellerProfileDashboardService;
import icg.android.database.models.startAppValidation.StartAppValidation;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.user.UserLoader;
import icg.android.database.models.validation.EValidationResult;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.models.validation.OnLicenseValidatorListener;
import icg.android.database.models.validation.OnVersionValidatorListener;
import icg.android.database.models.validation.VersionValidator;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cashCount.DaoCashdro;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.central.events.OnHioScreenConfigServiceListener;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.currency.DaoCurrency;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.log.DaoLog;
import icg.android.database.services.orderTicket.DaoOrderTicket;
import icg.android.database.services.portalRest.PortalRestService;
import icg.android.database.services.product.DaoFamily;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.purchase.DaoPurchase;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.shop.DaoShop;
import icg.android.database.services.strings.StringsController;
import icg.android.database.services.taxes.DaoTax;
import icg.android.demoScreen.DemoScreenActivity;
import icg.android.device.DevicesProvider;
import icg.android.device.printer.TongLiangPrinterImpl;
import icg.android.devices.ciontek.CiontekDevicesProvider;
import icg.android.devices.ciontek.CiontekPrinter;
import icg.android.devices.elo.EloDevicesProvider;
import icg.android.devices.elo.EloPrinter;
import icg.android.devices.ingenico.IngenicoDevicesProvider;
import icg.android.devices.ingenico.IngenicoPrinter;
import icg.android.devices.itos.ITOSDevicesProvider;
import icg.android.devices.rockchip.RockchipK10CDevicesProvider;
import icg.android.devices.saturn.SATURNDevicesProvider;
import icg.android.devices.verifone.VerifoneDevicesProvider;
import icg.android.devices.weipass.WeipassDevicesProvider;
import icg.android.devices.weipass.WeipassPrinter;
import icg.android.devices.wizarPOS.WizarPOSDevicesProvider;
import icg.android.devices.wizarPOS.WizarPOSPrinter;
import icg.android.distribution.main.DistributionActivity;
import icg.android.erp.utils.Utils;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleMandatoryCheck;
import icg.android.external.module.ExternalModulesDataService;
import icg.android.external.module.OnExternalModuleProviderListener;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hioScreen.KDSProtocol;
import icg.android.hwdetection.HWDetector;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.nanohttpd.LocalServer;
import icg.android.orderNoticerApp.OrderNoticerAppActivity;
import icg.android.print.ExternalPrinter;
import icg.android.print.ExternalPrinterPrefs;
import icg.android.print.PrintIngenico;
import icg.android.print.PrintManagement;
import icg.android.resources.ResourcesUtils;
import icg.android.rquiosk.RQuioskActivity;
import icg.android.selfQuiosk.SelfQuioskActivity;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.setup.SetupActivity;
import icg.android.sittingApp.SittingAppActivity;
import icg.android.start.databinding.StartBinding;
import icg.android.startup.AdminReceiver;
import icg.android.styles.ShopTheme;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.totalization.VerifactuValidator;
import icg.android.utils.AppUtils;
import icg.android.utils.InternetTester;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.devices.printersabstractionlayer.Locale;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.guice.GuiceActivity;
import icg.guice.HiltApplication;
import icg.jni.Ring;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.VerifactuConfiguration;
import icg.tpv.entities.devices.GatewayDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.external.module.ExternalModuleVersion;
import icg.tpv.entities.external.module.ExternalModuleVersionList;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.FileUtils;
import icg.tpv.entities.utilities.LargeIntentData;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class StartActivity extends Hilt_StartActivity  implements OnControllerDatabaseListener, OnLicenseValidatorListener,
        OnMessageBoxEventListener, OnVersionValidatorListener, OnExternalModuleProviderListener,
        OnCheckConnectionListener, OnHioScreenConfigServiceListener, OnAndroid10APKInstaledListener,
        ExternalModuleMandatoryCheck.OnMandatoryModulesCheckListener, OnConfigServiceListener {
    private final String TAG = "StartActivity";
    private DatabaseManager dbManager;
    private StartBinding layout;
    /**
     * Message box ids that onMessageBoxResult switches on. MSG_BOX_SYSTEM_DATE_ERROR has no case
     * of its own there, so it falls to the default branch, which closes the application just as
     * MSG_BOX_ERROR does.
     */
    private final static int MSG_BOX_ERROR = 1;
    private final static int MSG_BOX_DOWNLOAD_VERSION_ERROR = 2;
    private final static int MSG_BOX_RESET = 3;
    private final static int MSG_BOX_SYSTEM_DATE_ERROR = 4;
    private final static int MSG_BOX_OUT_OF_SYNC = 7;
    /**
     * Request code used by installModule on Android below API 24. onActivityResult then notifies
     * the module provider whatever the installer's result code was.
     */
    private static final int INSTALL_MODULE_REQUEST_CODE = 7000;
    /**
     * Routed by onActivityResult to the protected afterBatteryOptimization hook, which is empty
     * here.
     */
    protected static final int REQUEST_IGNORE_BATTERY = 7001;
    /**
     * Passed to the version validator to pick which APK to remove and download. It holds 1 until
     * start() sets it to 4, before the database is opened.
     */
    private int apkType = 1;
    
    /**
     * Set by the onDatabaseCorrupted callback and read once in the TDATABASEEXISTS branch. It is
     * reset there, so a corrupted database sends the user to recovery setup only once per run.
     */
    private boolean isDatabaseCorrupted = false;
    /**
     * Guards showSynchronizationActivity so the sync screen is started at most once at a time. The
     * request-code 300 result clears it.
     */
    private boolean isSynchronizing = false;
    /**
     * Set when the database listener reports a new version. It reaches SellerSelectionActivity
     * only, as the "IsVersionUpdated" extra.
     */
    private boolean isVersionUpdated = false;
    /**
     * Counts database re-creation attempts in checkDataBase. Retries happen while it is 0, 1 or 2,
     * so a fourth call with no creation result finishes the activity.
     */
    private int dbRetry=0;

    /**
     * Hilt fills these fields during super.onCreate, so none of them may be used before that call.
     */
    @Inject protected UserLoader userLoader;
    @Inject DaoSale daoSale;
    @Inject DaoConfiguration daoConfiguration;
    @Inject DaoDynamicFields daoDynamicFields;
    @Inject DaoProduct daoProduct;
    @Inject DaoPrices daoPrices;
    @Inject DaoShop daoShop;
    @Inject DaoCurrency daoCurrency;
    @Inject DaoFamily daoFamily;
    @Inject DaoTax daoTax;
    @Inject DaoRoom daoRoom;
    @Inject DaoCashdro daoCashdro;
    @Inject DaoOrderTicket daoOrderTicket;
    @Inject DaoDocumentType daoDocumentType;
    @Inject DaoPurchase daoPurchase;
    @Inject DaoLog daoLog;
    @Inject DynamicProvider dynamicProvider;
    @Inject ServiceTypeManager serviceTypeManager;
    @Inject DocumentDataProvider dataProvider;
    @Inject CashTransactionGenerator cashTransactionGenerator;
    @Inject PaymentGatewayUtils gatewayPaymentUtils;
    @Inject VersionValidator versionValidator;
    @Inject LicenseValidator licenseValidator;
    @Inject StartAppValidation startAppValidation;
    @Inject BrokenSalesCleaner brokenSalesCleaner;
    @Inject GroupExport groupExport;

    /**
     * Created in afterSslChecked. checkMandatoryModules dereferences it, so that step must not run
     * before afterSslChecked.
     */
    private ExternalModuleMandatoryCheck externalModulesChecker;
    /**
     * Either created here or reused from the application object (see
     * initializeReceiverController). onConfigurationFinished registers document and module
     * receivers on it.
     */
    private ReceiverController receiverController;
    /**
     * Start time of the synchronization phase in milliseconds, set when the cloud is found online.
     * The request-code 300 result uses it to log the sync duration in whole seconds.
     */
    private long mStartSync;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database manager is created first and given this activity as its listener, so the
        // database callbacks below arrive here.
        dbManager = DatabaseManager.initialize(getApplicationContext(), globalAuditManager, this, Ring.getPassword1());
        // Runs in parallel with the rest of startup. It fills the XMLBuilder and PrintManagement
        // singletons and empties the cache directory. Nothing below waits for it, so code that
        // reads those singletons must run later in the sequence.
        new Thread(() -> {
            LargeIntentData.clear();
            CookieHandler.setDefault(new CookieManager());
            XMLBuilder.INSTANCE = new XMLBuilder(globalAuditManager, daoRoom, daoTax,
                    daoProduct, daoDynamicFields, dynamicProvider, daoConfiguration, 
                    daoPrices, daoCurrency, daoSale, daoDocumentType, daoOrderTicket,
                    daoFamily, configuration, daoShop, daoPurchase, serviceTypeManager);
            PrintManagement.INSTANCE = new PrintManagement(dataProvider, getApplicationContext());
            // The vendor SDK is initialized only on the two hardware models checked here.
            if(HWDetector.isTPS680() || HWDetector.isSun9()){
                SDKUtil.getInstance(this).initSDK();
            }
            clearCache();
        }).start();

        // permitAll lifts StrictMode's thread checks for the main thread. Later callbacks load
        // configuration and run validations on the UI thread, which includes disk and network
        // access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // ScreenHelper's screen size and scale must be ready before configureLayout, which sizes
        // the message box and positions the splash images from those values.
        ScreenHelper.Initialize(this);
        configureLayout();
        create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // OEM builds (SelfQuiosk and TS20) keep the logo set by their own layout and skip the
        // distributor logo.
        if (!isOEM()) {
            setDistributorLogo();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches every listener this activity registered, so late callbacks from validators, the
        // database or the module provider do not reach a destroyed activity or its views.
        externalModuleProvider.unregisterOnExternalModuleProviderListener();
        licenseValidator.setOnLicenseValidatorListener(null);
        versionValidator.setOnVersionValidatorListener(null);
        dbManager.setDatabaseListener(null);
        layout.messageBox.setOnMessageBoxEventListener(null);
        Android10APKInstallerActivity.clear();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The external module provider sees every result first. Only when checkResult returns
        // false does the request-code switch below handle it.
        if (!externalModuleProvider.checkResult(requestCode, resultCode, data, this))
        {
            switch (requestCode){
                // Result of SynchronizationActivity (request code 300). Configuration is reloaded
                // if sync left it unloaded. A demo license then shows the demo screen, and any
                // other license continues to the mandatory-module check.
                case 300: {
                    Log.i(TAG, "HIOPOS > SYNCHRONIZATION COMPLETED in " + (System.currentTimeMillis()- mStartSync)/1000 + " seconds");
                    isSynchronizing = false;
                    if (configuration != null && configuration.getLocalConfiguration() == null){
                        this.configuration.load();
                    }
                    if(configuration != null && configuration.getLocalConfiguration().isDemo){
                        showDemoActivity();
                    }else{
                        checkMandatoryModules();
                    }
                    break;
                }
                // Request code 10000 counts as a finished module install only when the result is
                // RESULT_CANCELED or RESULT_FIRST_USER. Any other result code is ignored.
                case 10000:
                    if (resultCode == RESULT_CANCELED || resultCode == RESULT_FIRST_USER) {
                        externalModuleProvider.notifyModuleInstalled();
                    }
                    break;
                case INSTALL_MODULE_REQUEST_CODE: {
                    externalModuleProvider.notifyModuleInstalled();
                    break;
                }
                case REQUEST_IGNORE_BATTERY: {
                    afterBatteryOptimization();
                    break;
                }
                // Covers every other request code, such as setup started from enterSetup (309) or
                // from the reset message box (0). RESULT_OK restarts license validation with the
                // new configuration. Any other result ends the application.
                default: {
                    if (resultCode == RESULT_OK) {
                        validateLicense();
                    } else {
                        shutDownApplication();
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // On rotation or resize, the screen metrics are recomputed and the binding is inflated
        // again. configureLayout also re-attaches the message box listener to the new view.
        ScreenHelper.Initialize(this);
        configureLayout();
    }

    /**
     * Returns only the permissions not yet granted, and an empty array when nothing is missing.
     * The smart-card service permission is requested only when PackageManagerQuery reports the
     * card manager app as installed.
     */
    private String[] getMissingPermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> permissionsToRequest = new ArrayList<>();

        if (new PackageManagerQuery().isCardManagerAppInstalled(this)) {
            if (ContextCompat.checkSelfPermission(this, "com.hidglobal.ia.omnikey.service.permission.SMARTCARDIO") != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add("com.hidglobal.ia.omnikey.service.permission.SMARTCARDIO");
            }
        }

        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            permissionsToRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissionsToRequest.toArray(new String[0]);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag becomes true only after a granted result and goes back to false at the first
        // denied one. For example, [GRANTED, DENIED] ends false. An empty array, as after a
        // cancelled request, never enters the loop and also leaves it false, so startup stops with
        // finish().
        boolean allPermissionsGranted = false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
                break;
            }
            allPermissionsGranted = true;
        }

        if (grantResults.length <= 0 || !allPermissionsGranted) {
            finish();
        } else {
            start();
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    private void acquireDeviceAdminPermission() {
        final String packageName = this.getPackageName();
        ComponentName mAdminName = new ComponentName(this, AdminReceiver.class);
        DevicePolicyManager mDPM = (DevicePolicyManager) this.getSystemService(DEVICE_POLICY_SERVICE);
        // Only a device-owner app may whitelist itself for lock-task (kiosk) mode. On any other
        // device this method changes nothing.
        if (mDPM != null && mDPM.isDeviceOwnerApp(packageName)) {
            mDPM.setLockTaskPackages(mAdminName, new String[]{packageName});
        }
    }

    private void configureLayout() {
        // Inflates a fresh binding on every call, so each view reference in layout is replaced.
        // Listeners and sizes on the old views are lost and are set again below.
        layout = StartBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        layout.messageBox.setOnMessageBoxEventListener(this);
        layout.messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight);
        // The app name chooses one of three splash layouts. "SelfQuiosk" and "TS20" have their
        // own, and any other name gets the default arrangement.
        if (AppUtils.getAppName(this).equals("SelfQuiosk")){
            configureSelfQuioskImages();
        } else if (AppUtils.getAppName(this).equals("TS20")){
            configureTS20Images();
        } else {
            configureHioposImages();
        }
    }

    private void configureHioposImages() {
        layout.splashImage.setScaleX((float)ScreenHelper.getScale());
        layout.splashImage.setScaleY((float)ScreenHelper.getScale());
        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In landscape, both images are shrunk to 0.6. The splash top margin centres about three
        // quarters of the drawable's minimum height instead of all of it. For example, a drawable
        // 400 px high gives centerHeight 300, which is scaled and then subtracted from half the
        // screen height.
        if (ScreenHelper.isHorizontal){
            layout.splashImage.setScaleX((float)0.6);
            layout.splashImage.setScaleY((float)0.6);
            layout.logoImage.setScaleX((float)0.6);
            layout.logoImage.setScaleY((float)0.6);

            int centerHeight = (int) (0.75 * layout.splashImage.getDrawable().getMinimumHeight());
            splashParams.topMargin = ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(centerHeight);
        } else {
            layout.splashImage.setScaleX((float) ScreenHelper.getScale());
            layout.splashImage.setScaleY((float) ScreenHelper.getScale());
            float scale = (float)ScreenHelper.getScale() * 0.65f;
            layout.logoImage.setScaleX(scale);
            layout.logoImage.setScaleY(scale);
            splashParams.topMargin = ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(layout.splashImage.getDrawable().getMinimumHeight());
        }

        // The horizontal centring uses the unscaled drawable width. For example, with a screen
        // 1280 px wide and a drawable 400 px wide: 640 - 200 = 440.
        splashParams.leftMargin = ScreenHelper.screenWidth / 2 - layout.splashImage.getDrawable().getMinimumWidth() / 2;

        layout.splashImage.setLayoutParams(splashParams);
    }

    private void configureSelfQuioskImages() {
        // On the self-kiosk build, the splash image is enlarged to 1.4 times the screen scale and
        // the logo reduced to 0.3 times. Both are then centred like the default layout.
        float scale = (float)ScreenHelper.getScale() * 1.4f;
        layout.splashImage.setScaleX(scale);
        layout.splashImage.setScaleY(scale);
        scale = (float)ScreenHelper.getScale() * 0.3f;
        layout.logoImage.setScaleX(scale);
        layout.logoImage.setScaleY(scale);

        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        splashParams.topMargin = ScreenHelper.screenHeight / 2 - ScreenHelper.getScaled(layout.splashImage.getDrawable().getMinimumHeight());
        splashParams.leftMargin = ScreenHelper.screenWidth / 2 - layout.splashImage.getDrawable().getMinimumWidth() / 2;

        layout.splashImage.setLayoutParams(splashParams);
    }

    private void configureTS20Images() {
        // On TS20 the splash image is stretched to fill the whole screen, whatever its aspect
        // ratio.
        layout.splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.splashImage.getLayoutParams().width = ScreenHelper.screenWidth;
        layout.splashImage.getLayoutParams().height = ScreenHelper.screenHeight;
    }

    private void setDistributorLogo() {
        try {
            // A logo file already stored in the app's internal files directory takes precedence
            // over the built-in drawable. If decoding or setting it throws, the exception is
            // ignored and the current image stays.
            File downloadFile = new File(getApplication().getFilesDir(), "layout.logoImage");
            if (downloadFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(downloadFile.getAbsolutePath());
                layout.logoImage.setImageBitmap(myBitmap);
            } else {
                //If there is no external logo
                layout.logoImage.setImageResource(R.drawable.logo_hiopos_cloud);
            }
        } catch (Exception ignored) {}
    }

    private void initializeSqlite() {
        // getWritableDatabase runs on a worker thread, so opening or creating the database never
        // blocks the UI. The outcome arrives through the listener given to
        // DatabaseManager.initialize and through getCreationResult.
        new Thread(() -> dbManager.getWritableDatabase()).start();
    }

    private void checkDataBase(){
        // A null result means the database has not been created yet. The failure is audited and
        // exported, and another background open is attempted, up to the limit held in dbRetry.
        TResultDatabaseCreation resultObject = dbManager.getCreationResult();

        if (resultObject == null) {

            GlobalAudit globalAudit = globalAuditManager.getAudit("START - ERROR", "Database not created, Trying to create again...");
            groupExport.exportGlobalAuditManually(globalAudit);

            if (dbRetry <= 2){
                initializeSqlite();
                dbRetry += 1;
            } else {
                // No puede continuar
                Log.e("START - ERROR", "checkDataBase: FATAL, Database not created after 3 retries");
                finish();
            }
        } else {
            this.onDatabaseCreated(resultObject);
        }
    }

    @Override
    public void onDatabaseCreated(TResultDatabaseCreation resultDatabaseCreation) {
        // TOPENDATABASE starts the hardware and certificate setup on a new thread. TNEWDATABASE
        // goes straight to setup. TDATABASEEXISTS either recovers from corruption or continues
        // with license validation. Other values fall through with no action.
        switch (resultDatabaseCreation) {
            case TOPENDATABASE:
                new Thread(this::afterSslChecked).start();
                break;
            case TNEWDATABASE: {
                // A new database has no configured language yet, so messages are loaded in English
                // with its fallback language. Setup runs in auto-install mode when the stored
                // "USR" preference is not empty.
                MsgCloud.initializeFromFile(Language.ENGLISH.getId(), Language.getCallBackLanguageId(Language.ENGLISH.getId()));
                Log.i(TAG, "HIOPOS > ENTER SETUP");
                enterSetup(!getSharedPreferences("BDCorruption", Context.MODE_PRIVATE).getString("USR", "").isEmpty(), false);
                break;
            }
            case TDATABASEEXISTS:
                // A corrupted database is rebuilt through setup in recovery mode only when the
                // stored "USR" preference is not empty. Otherwise startup goes on with the
                // existing database.
                if (isDatabaseCorrupted && isAutoInstall()) {
                    isDatabaseCorrupted = false;
                    enterSetup(true, true);
                    break;
                }
                if (configuration.isTpvConfigured()) {
                    globalAuditManager.audit("START", "TPV already configured - validating license");
                    validateLicense();
                } else {
                    globalAuditManager.audit("START", "TPV not configured - entering SETUP");
                    this.configuration.load();
                    enterSetup(false, false);
                }
                break;
        }
    }

    @Override
    public void onNewVersionDetected() {
        isVersionUpdated = true;
    }

    @Override
    public void onDatabaseCorrupted() {
        isDatabaseCorrupted = true;
    }

    private void validateLicense(){
        Log.i(TAG, "HIOPOS > VALIDATE LICENSE...");
        // The configuration must be loaded before anything below reads its language or shop, and
        // before the backup, which is given the loaded configuration.
        this.configuration.load();

        DatabaseBackUpProcess.execute(configuration, this);

        int languageId = this.configuration.getLocalConfiguration().languageId;
        // The language file comes from the app's files directory. The callback language id is the
        // one used when a message is missing in the chosen language.
        MsgCloud.loadLanguageFile(getApplicationInfo().dataDir + "/files", languageId, Language.getCallBackLanguageId(languageId));
        MsgCloud.initializeFromFile(languageId, Language.getCallBackLanguageId(languageId));
        MsgCloud.setShopLanguageId(this.configuration.getShop().languageId);

        if (configuration.getLocalConfiguration() != null){
            // The Bebas typeface is turned off only when the configured language is Greek.
            CustomTypeFace.setUseBebasTypeface(this.configuration.getLocalConfiguration().languageId != Language.GREEK.getId());
        }

        MsgCloud.isHairdresser = configuration.isHairDresserLicense();

        String apkVersion = getAPKVersion();
        String deviceName = GuiceActivity.getDeviceName();
        // Whether a connection is present is passed along so the validator can work offline. The
        // result comes back through onLicenseValidated, possibly off the UI thread, which is why
        // the branches there post UI work with runOnUiThread.
        licenseValidator.validateLicense(apkVersion, AppUtils.getAppName(this), GuiceActivity.getVersionName(), deviceName, InternetTester.hasConnection(this));
    }

    @Override
    public void onLicenseValidated(EValidationResult licenseValidationResult, String message) {
        try {
            switch (licenseValidationResult){
                case OK:
                    // When the local clock differs from the server's, the user sees both times
                    // first. Dismissing that MSG_BOX_OUT_OF_SYNC box runs the same new-version
                    // check as the else branch.
                    if(this.licenseValidator.isTimeOutOfSynch) {
                        runOnUiThread(() -> {
                                SimpleDateFormat simpleDate = new SimpleDateFormat("d MMM yyyy  HH:mm:ss");
                                String msgWarning = MsgCloud.getMessage("DateOutOfSynchWithServer") + "\n";
                                msgWarning = msgWarning + simpleDate.format(licenseValidator.serverTime) + "    -    " + simpleDate.format(licenseValidator.localTime);
                                layout.messageBox.show(MSG_BOX_OUT_OF_SYNC, MsgCloud.getMessage("Warning"), msgWarning, false);
                        });
                    }else{
                        Log.i(TAG, "HIOPOS > CHECK FOR NEW VERSION...");
                        versionValidator.checkForNewVersion(getAPKVersion());
                    }
                    break;
                // With no connection the version check is skipped, and startup goes straight to
                // loadConfiguration as if no new version existed.
                case OK_WITHOUT_CONNECTION:
                    onVersionChecked(false, "");
                    break;
                // LOCKED, DELETED and every other result show a MSG_BOX_RESET box. The server
                // message is used when it is not empty, otherwise a local text. Dismissing the box
                // opens SetupActivity.
                case LOCKED:
                    runOnUiThread(() -> layout.messageBox.show(MSG_BOX_RESET, MsgCloud.getMessage("Validation"), message.isEmpty()? MsgCloud.getMessage("PosLocked"): message));
                    break;
                case DELETED:
                    runOnUiThread(() -> layout.messageBox.show(MSG_BOX_RESET, MsgCloud.getMessage("Validation"), message.isEmpty()? MsgCloud.getMessage("UnknowPos"): message));
                    break;
                default:
                    runOnUiThread(() -> layout.messageBox.show(MSG_BOX_RESET, MsgCloud.getMessage("Validation"), message.isEmpty()? MsgCloud.getMessage("PosCannotBeValidated"): message));
                    break;
            }

            // The booking web-service data is set for every validation result, not only for OK, as
            // long as a local configuration exists.
            if(configuration.getLocalConfiguration() != null) {
                Log.i(TAG, "HIOPOS > PORTALREST SERVICE INITIALIZE");
                PortalRestService.initializeBookingWsData(configuration.getLocalConfiguration().customerId, configuration.getLocalConfiguration().licenseShopId,
                        Utils.generateSessionKey(configuration.getLocalConfiguration().licenseShopId, configuration.getLocalConfiguration().customerId),
                        Utils.generateIfYouHaveAdminCharge());
            }

        }catch (Exception e){
            // Any exception in the branches above is treated as "no new version", so startup
            // continues with loadConfiguration instead of stopping.
            onVersionChecked(false,"");
        }
    }

    @Override
    public void onVersionChecked(boolean newVersionDetected, String linkToNewVersion) {
        // This is the fork after license validation: either download the new build, or carry on
        // with configuration checks and the cloud connection.
        if (newVersionDetected) {
            downloadNewVersion(linkToNewVersion);
        } else {
            this.loadConfiguration();
        }
    }

    private void downloadNewVersion(String linkToNewVersion) {
        runOnUiThread(() -> this.showProgressDialog(MsgCloud.getMessage("DownloadingNewVersion"), MsgCloud.getMessage("WaitPlease")));

        // The previous APK of the same apkType is removed from the public Downloads directory
        // before the download. The result comes back through onNewVersionDownloaded or
        // onVersionValidatorException.
        String publicDownloadDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        versionValidator.removePreviousAPK(publicDownloadDirectory, apkType);
        versionValidator.downloadNewVersion(publicDownloadDirectory, linkToNewVersion, apkType);
    }

    @Override
    public void onNewVersionDownloaded(String apkFullPath) {
        hideProgressDialog();

        // From API 24 the installer activity is used with request code 1, and
        // onAndroid10APKInstalledListener closes the app when it reports back. Older systems get
        // an ACTION_INSTALL_PACKAGE intent, and the app closes only when some activity can handle
        // it.
        if (AppUtils.isAndroidGreaterOrEqual(24)){
            Android10APKInstallerActivity.requestAndroid10Install(this, apkFullPath, this, 1);
        } else {
            Intent installationChooserIntent = new Intent();
            installationChooserIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            installationChooserIntent.setDataAndType(Uri.fromFile(new File(apkFullPath)), "application/vnd.android.package-archive");

            if (installationChooserIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(installationChooserIntent);
                closeApplication();
            }
        }
    }

    @Override
    public void onVersionValidatorException(Exception exception, boolean showErrorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A visible error waits for the user: dismissing MSG_BOX_DOWNLOAD_VERSION_ERROR opens
            // synchronization. Without a message, synchronization starts at once.
            if (showErrorMessage) {
                layout.messageBox.show(MSG_BOX_DOWNLOAD_VERSION_ERROR, MsgCloud.getMessage("Validation"), exception.getMessage());
            } else {
                showSynchronizationActivity();
            }
        });
    }

    @Override
    public void onAndroid10APKInstalledListener(int requestCode) {
        runOnUiThread(() ->{
        // Code 2 is a module install from installModule, and code 1 is the app's own update from
        // onNewVersionDownloaded. On ITOS CM5 terminals the module notification is delayed by 4500
        // ms, and any exception it throws is ignored.
        switch (requestCode) {
            case 2:
                // Module installed
                if (HWDetector.isITOSCM5Terminal()) {
                    new Handler().postDelayed(() -> {
                        try{
                            externalModuleProvider.notifyModuleInstalled();
                        }catch (Exception ignored){}
                    }, 4500);
                }else{
                    externalModuleProvider.notifyModuleInstalled();
                }
                break;
            case 1:
                closeApplication();
                break;
            default:
                break;
        }
    });
    }

    @Override
    public void onPeriodChecked(boolean hasPeriodOpen) {
        // Reached only on the France path of loadConfiguration. An open period continues to the
        // cloud connection check. A closed period stops startup with an error asking to change the
        // system date.
        if (hasPeriodOpen){
            CheckConnectionHelper checkConnectionHelper = new CheckConnectionHelper();
            checkConnectionHelper.setOnCheckConnectionListener(this);
            checkConnectionHelper.checkConnection(this, this.configuration.getLocalConfiguration());
        }
        else {
            showExitError(MSG_BOX_ERROR, MsgCloud.getMessage("ClosedPeriod") + ".\n" + MsgCloud.getMessage("ChangeSystemDate"));
        }
    }

    @Override
    public void onMessageBoxResult(int messageBoxId, boolean result, int idResult) {
        switch (messageBoxId) {
            // Each id leads to a different step: MSG_BOX_ERROR closes the app, MSG_BOX_RESET
            // reopens setup with request code 0, the download error opens synchronization, and the
            // clock warning continues the version check. Any other id closes the app.
            case MSG_BOX_ERROR:
                closeApplication();
                break;
            case MSG_BOX_RESET:
                startActivityForResult(new Intent(this, SetupActivity.class), 0);
                break;
            case MSG_BOX_DOWNLOAD_VERSION_ERROR:{
                showSynchronizationActivity();
                break;
            }
            case MSG_BOX_OUT_OF_SYNC:{
                try {
                    Log.i(TAG, "HIOPOS > CHECK FOR NEW VERSION...");
                    versionValidator.checkForNewVersion(getAPKVersion());
                } catch (Exception e) {
                    onVersionChecked(false, "");
                }
                break;
            }
            default:
                closeApplication();
        }
    }

    @Override
    public void onMessage(String title, ControllerDatabase.TMessage tMessage) {
        runOnUiThread(() -> {
            // Only TERROR messages that have a title are shown and audited. Other message types
            // and null titles are ignored. The MSG_BOX_ERROR id makes dismissal close the
            // application.
            if (tMessage == ControllerDatabase.TMessage.TERROR) {
                if (title != null) {
                    layout.messageBox.show(MSG_BOX_ERROR, MsgCloud.getMessage("Warning"), title);

                    GlobalAudit globalAudit = globalAuditManager.getAudit("START - ERROR", title);
                    groupExport.exportGlobalAuditManually(globalAudit);
                }
            }
        });
    }

    @Override
    public void onStartDownloadingModule(ExternalModule externalModule) {
        runOnUiThread(() -> showProgressDialog(MsgCloud.getMessage("WaitPlease"), MsgCloud.getMessage("Downloading") + " " + externalModule.getName() + "..."));
    }

    @Override
    public void installModule(String fileFullPath) {
        runOnUiThread(() -> {
            hideProgressDialog();
            globalAuditManager.audit("START - EXTERNAL APK INSTALL", "Installation requested");

            // Module installs use request code 2 with the API 24+ installer so
            // onAndroid10APKInstalledListener can tell them from app updates. Older systems use
            // INSTALL_MODULE_REQUEST_CODE, which onActivityResult handles.
            if (AppUtils.isAndroidGreaterOrEqual(24)){
                Android10APKInstallerActivity.requestAndroid10Install(this, fileFullPath, this, 2);
            } else {
                Intent installationChooserIntent = new Intent();
                installationChooserIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                installationChooserIntent.setDataAndType(Uri.fromFile(new File(fileFullPath)), "application/vnd.android.package-archive");
                if (installationChooserIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(installationChooserIntent, INSTALL_MODULE_REQUEST_CODE);
                } else {
                    // No installer found: continue as if the module was installed.
                    externalModuleProvider.notifyModuleInstalled();
                }
            }
        });
    }

    @Override
    public void onException(Exception e) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The box is shown without an id. The exception's class and message are displayed and
            // then exported as a global audit.
            layout.messageBox.show(MsgCloud.getMessage("Warning"), e.getClass() + ": " + e.getMessage());
            
            GlobalAudit globalAudit = globalAuditManager.getAudit("START - ERROR", e.getMessage());
            groupExport.exportGlobalAuditManually(globalAudit);
        });
    }

    @Override
    public void onModuleProviderCheckResult(ExternalModule externalModule, int requestCode, int moduleVersion, boolean isInstalled, Object resultObject, String result) {
        // Only modules flagged by onModuleUpdated are recorded, and only for the request codes
        // listed. For those, resultObject holds the new installed version.
        if (externalModule.moduleUpdated && (requestCode == 4000 || requestCode == 1000
                || requestCode == 5000
                || requestCode == 6000
                || requestCode == 2000
                || requestCode == 3000
                || requestCode == 7000
                || requestCode == 33000
                || requestCode == 8000
            )) {
            try {
                globalAuditManager.audit("START - EXTERNAL APK UPDATED", "Module updated: " + externalModule.getName() + " -> new Version = " + resultObject);
                // A resultObject that is not an Integer throws ClassCastException here. The catch
                // below audits it, and the cloud registration is skipped.
                externalModule.installedVersion = (Integer)resultObject;
                //Register external module to cloud
                if (externalModule.installedVersion > 0){
                    new ExternalModulesDataService().registerExternalModuleInstall(configuration, externalModule);
                }
            } catch (Exception e){
                globalAuditManager.audit("START - EXTERNAL APK EXCEPTION", "Exception saving new version : " + e.getMessage());
            }
        }
    }

    @Override
    public void onModuleUpdated(ExternalModule externalModule) {
        externalModule.moduleUpdated = true;
    }

    private void updateModuleVersionInCloud(){
        // Collects every module whose installed version is above 0 and sends them to the cloud in
        // one call. The list is sent even when it is empty.
        ExternalModuleVersionList moduleVersionList = new ExternalModuleVersionList();
        ExternalModulesDataService modulesDataService = new ExternalModulesDataService();

        for (ExternalModule module : externalModuleProvider.getModules()) {
            if (module.installedVersion > 0){
                ExternalModuleVersion moduleVersion = new ExternalModuleVersion();
                moduleVersion.setModuleId(module.moduleId);
                moduleVersion.setVersion(module.installedVersion);
                moduleVersionList.getList().add(moduleVersion);
            }
        }

        modulesDataService.registerExternalModuleInstall(this.configuration, moduleVersionList);
    }

    private void checkMandatoryModules() {
        // Licenses without modules skip the check and report success on the UI thread, with both
        // flags true.
        if (this.configuration.isLicenseWithoutModules()) {
            runOnUiThread(() -> onMandatoryModulesChecked(true, true, ""));
        } else {
            externalModulesChecker.checkMandatoryModules(this, externalModuleProvider.getModules(), this.configuration, false);
        }
    }

    @Override
    public void onMandatoryModulesChecked(boolean checkedOk, boolean noModuleRequired, String modulesCheckResult) {

        // A failed check is overridden unless the configuration is Portugal or Angola. For
        // example, a shop that is neither Portugal nor Angola with checkedOk false still
        // continues. A Portugal shop continues only when its fiscal printer module has an
        // installed version other than -1, or the license needs no modules; otherwise the user
        // sees "ExternalModuleNotInstalled" and the app closes.
        if (!checkedOk && !noModuleRequired) {
            if (!(this.configuration.isPortugal() || this.configuration.isAngola())
                    || (externalModuleProvider.getFiscalPrinter() != null
                            && externalModuleProvider.getFiscalPrinter().installedVersion != -1)) {
                checkedOk = true;
            } else if (this.configuration.isLicenseWithoutModules()){
                checkedOk = true;
            } else {
                modulesCheckResult = MsgCloud.getMessage("ExternalModuleNotInstalled");
            }
        }
        if (checkedOk) {
            selectStartupMode();
        } else {
            showExitError(MSG_BOX_ERROR, modulesCheckResult);
        }
    }

    @Override
    public void onConfigurationFinished()
    {
        // When the Verifactu configuration is set but its module is not installed, the module is
        // removed if billing is still allowed. If billing is not allowed, startup stops with an
        // error box that closes the app.
        VerifactuConfiguration verifactuConfiguration = VerifactuValidator.validate(externalModuleProvider,
                this.configuration);

        if (verifactuConfiguration.isVerifactuConfigured){
            if (!verifactuConfiguration.isVerifactuInstalled) {
                if (verifactuConfiguration.isBillingAllowed) {
                    externalModuleProvider.removeVerifactuModule();
                } else {
                    showExitError(MSG_BOX_ERROR, MsgCloud.getMessage("VerifactuMustBeInstalled"));
                    return;
                }
            }
        }

        // Receivers are registered only after the module provider has its modules, because both
        // registrations take the provider.
        receiverController.registerDocumentApiSaleReceiver(getApplicationContext(), externalModuleProvider);
        receiverController.registerModule(externalModuleProvider);

        updateModuleVersionInCloud();

        /* On RyaehHD6601 and RockchipM10, wait 5 seconds if the device booted less than two minutes ago */
        if (HWDetector.isRyaehHD6601() || HWDetector.isRockchipM10()) {
            // launchTimestamp is the wall-clock boot time, so the difference below equals the
            // uptime. For example, 90 s after boot, 90000 < 120000, and the calling thread sleeps
            // 5000 ms. At 3 minutes of uptime there is no delay.
            long launchTimestamp = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            if (System.currentTimeMillis() - launchTimestamp < 2 * 60 * 1000) {
                try {
                    Thread.sleep(5000);
                } catch (Exception ignored) {
                }
            }
        }

        ShopTheme.initialize(this.configuration.getShopConfiguration());

        PrinterDevice defaultPrinter = configuration.getDefaultPrinter();
        if (defaultPrinter != null){
            // An external print APK is initialized only when the default printer is linked to one
            // (externalApkId above 0) and a package name is stored in the printer preferences.
            if (defaultPrinter.externalApkId > 0){
                String externalApk = ExternalPrinterPrefs.getInstance(this).getPackageName();
                boolean print_by_uri = ExternalPrinterPrefs.getInstance(this).isPrintByUri();
                if( externalApk!= null) {
                    ExternalPrinter.initialize(this, externalApk,print_by_uri);
                }
            }
        }

        hideProgressDialog();
        // A scale module that fails RandomChecker stops startup. Otherwise, online starts go
        // through synchronization first (the request-code 300 result then runs
        // checkMandatoryModules), and offline starts run the check directly.
        if(externalModuleProvider.getScaleModule() != null && !RandomChecker.isRightScaleModuleInstalled(this)){
            showExitError(MSG_BOX_ERROR, MsgCloud.getMessage("HioposScaleIsModifiedOrNotValid"));
        } else {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                runOnUiThread(this::showSynchronizationActivity);
            }
            else {
                checkMandatoryModules();
            }
        }
    }


    private void deleteExternalModuleTrafficFilesIfNecessary() {
        try {
            File externalModuleDir = new File(ExternalModule.API_EXTERNAL_TRAFFIC_DIRECTORY);
            // result starts true, so the audit below is written only when the directory existed
            // and could not be deleted. A missing directory is not an error.
            boolean result = true;
            boolean exists = externalModuleDir.exists();
            if (exists) {
                result = FileUtils.deleteFile(externalModuleDir);
            }
            if (!result && exists) {
                //Files could not be deleted, only audit it
                globalAuditManager.audit("DELETE TEMP FILES", "Cannot delete external module temp files on HPC initialization");
            }
        } catch (Exception e) {
            globalAuditManager.audit("DELETE TEMP FILES - EXCEPTION", "Cannot delete external module temp files on HPC initialization");
        }
    }

    private void startGlobalExceptionHandler() {
        // Replaces the process-wide handler for uncaught exceptions in any thread, so crashes
        // after this point go through the app's logging and audit.
        Thread.setDefaultUncaughtExceptionHandler(new HioPosCloudUncaughtExceptionHandler(daoLog, globalAuditManager));
    }

    private void loadAllowedHioScreenSituations() {
        // Loaded only when the cloud is online. The answer arrives in onHioScreenSituationsLoaded.
        if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            //Load allowed HioScreen situations
            HioScreenService hioScreenService = new HioScreenService(this.configuration.getLocalConfiguration());
            hioScreenService.setOnHioScreenConfigServiceListener(this);
            hioScreenService.getHioScreenSituations(this.configuration.getShop().shopId);
        }
    }

    @Override
    public void onHioScreenSituationsLoaded(String allowedSituations)
    {
        // The situations are kept both in the in-memory local configuration and in stored
        // configuration, so later code can read them without reloading.
        this.configuration.getLocalConfiguration().hioscreenSituations = allowedSituations;
        this.configuration.saveHioScreenSituations(allowedSituations);
    }

    private void create() {
        layout.splashImage.setVisibility(View.VISIBLE);
        layout.logoImage.setVisibility(View.VISIBLE);
        String[] permissionsToRequest = getMissingPermissions();

        // With nothing missing, startup continues at once. Otherwise onRequestPermissionsResult
        // decides between start() and finish().
        if (permissionsToRequest.length == 0) {
            start();
        } else {
            ActivityCompat.requestPermissions(this, permissionsToRequest, 1);
        }
    }

    private void start(){
        // apkType must be set before anything can reach downloadNewVersion, which reads it.
        apkType = 4;
        
        initializeSqlite();
    }

    private void loadConfiguration() {
        if (this.configuration != null) {
            
            if (this.configuration.getLocalConfiguration() == null){
                this.configuration.load();
            }

            // The order of these checks matters: each failure shows an exit error and returns
            // before the cloud connection check starts. For France, the system date must not be
            // earlier than the last sale.
            if (this.configuration.isFrance() && !startAppValidation.IsSystemDateOk()) {
                showExitError(MSG_BOX_SYSTEM_DATE_ERROR, MsgCloud.getMessage("SystemDateBeforeLastSale") + ".\n" + MsgCloud.getMessage("ChangeSystemDate"));
                return;
            }
            
            // Device-size limits per license: retail mobile licenses are rejected on screens over
            // 8 inches, and HiOrder, tablet and HioStock licenses on screens over 10 inches. The
            // "{0}" in the message is replaced by the license type name.
            if ((this.configuration.isRetailMobileLicense() && ScreenHelper.hasMoreThan8Inches(this)) ||
                    ((this.configuration.isHiOrderLicense() || this.configuration.isTabletLicense() || this.configuration.isHioStockLicense())
                            && ScreenHelper.hasMoreThan10Inches(this))) {
                showExitError(MSG_BOX_ERROR, (MsgCloud.getMessage("PosTypeNoSupportedByDevice")).replaceFirst("\\{0\\}", this.configuration.getPos().getLicenseType().getName()));
                return;
            }
        
            if (this.configuration.isHioScaleLicense() && configuration.getLocalConfiguration().isLiteMode) {
                showExitError(MSG_BOX_ERROR, (MsgCloud.getMessage("PosTypeNoSupportedByLiteVersion")).replaceFirst("\\{0\\}", this.configuration.getPos().getLicenseType().getName()));
                return;
            }
    
            // France checks the fiscal period state first, and onPeriodChecked then runs the
            // connection check. Other countries check the connection directly. Both paths end in
            // onCloudConnectionChecked.
            if (configuration.isFrance()) {
                ConfigService configService = new ConfigService(configuration.getLocalConfiguration());
                configService.setOnConfigServiceListener(this);
                configService.checkPeriodState(DateUtils.getCurrentDate());
            }
            else {
                CheckConnectionHelper checkConnectionHelper = new CheckConnectionHelper();
                checkConnectionHelper.setOnCheckConnectionListener(this);
                checkConnectionHelper.checkConnection(this, this.configuration.getLocalConfiguration());
            }
            
            // Runs right after the asynchronous checks above have been started, so verbose
            // database logging is on before their callbacks arrive.
            if (this.configuration.getPosConfiguration().verboseDatabaseLogging){
                Log.w(TAG, "HIOPOS >>>>>> VERBOSE MODE ENABLED <<<<<<");

                dbManager.setVerboseMode(this.configuration.getPosConfiguration().verboseDatabaseLogging);
            }
        }
        else {
            showExitError(MSG_BOX_ERROR, MsgCloud.getMessage("ConfigurationError"));
        }
    }
    
    private void clearCache() {
        try {
            File dir = this.getCacheDir();
            deleteDir(dir);
        } catch (Exception ignored) {}
    }
    
    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest. The directory passed in is removed as well. A null or non-existent path
     * returns false.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
            return dir.delete();
        }else if(dir != null && dir.isFile()){
            return dir.delete();
        }else{
            return false;
        }
    }

    /**
     * Runs on the worker thread started for TOPENDATABASE, which is why later UI work in this
     * chain goes through runOnUiThread.
     */
    private void afterSslChecked(){

        HioPosSslCert.installCert(this);
        StringsController stringsController = new StringsController();
        stringsController.recoverStringValues(Ring.getPassword1(), getResources());

        LocalServer.setNanoHTTPCert(getResources().openRawResource(R.raw.nanohttpd));
        WebserviceUtils.IS_CLOUDLICENSE_DOWN = false;
        WebserviceUtils.ARE_BOTH_CLOUDLICENSE_DOWN = false;
        // Hardware detection must run before every HWDetector model check below and before the
        // embedded device providers are chosen.
        HWDetector.detectHardware(this);

        if(HWDetector.isTongLiang()){
            TongLiangPrinterImpl.initialize(this);
        }

        Log.i(TAG, "HIOPOS >  Manufacturer:" + Build.MANUFACTURER + " Model: "
                + Build.MODEL + " Product: " + Build.PRODUCT + " Device: " + Build.DEVICE   +
                " Hardware : " + Build.HARDWARE + " Id : " + Build.ID);

        if(HWDetector.isAposA8()){
            PrintIngenico.initializePrintIngenicoIfNecessary(this);
        }

        CustomTypeFace ctf = new CustomTypeFace();
        ctf.initialize(this);

        // The configuration needs the internal files path before later stages read or write files
        // through it.
        this.configuration.setInternalFilesDirPath(getFilesDir().getAbsolutePath());
        startGlobalExceptionHandler();

        externalModulesChecker = new ExternalModuleMandatoryCheck();
        // The module provider's listener is set here so the callbacks from loadModules, in
        // initializeResources, reach this activity.
        externalModuleProvider.setOnExternalModuleProviderListener(this);

        deleteExternalModuleTrafficFilesIfNecessary();
        acquireDeviceAdminPermission();

        initializeReceiverController();

        // The returned boolean alone decides whether startup continues, in onSystemDateValidated.
        boolean isSystemDateOk = startAppValidation.waitWhileSystemDateNotOk();

        onSystemDateValidated(isSystemDateOk);
    }

    private void onSystemDateValidated(boolean dateIsGood) {
        if (dateIsGood) {
            // The validator listeners must be registered before checkDataBase. It can go straight
            // into validateLicense, whose result is delivered through them.
            licenseValidator.setOnLicenseValidatorListener(this);
            versionValidator.setOnVersionValidatorListener(this);
            try {

                Logger.activateFileLogs(getApplicationContext());

                // A database that already exists reaches onDatabaseCreated again from here and
                // moves on to license validation or setup. Any exception is shown in a box that
                // closes the app on dismissal.
                checkDataBase();
            } catch (Exception e) {
                runOnUiThread(() -> {
                    layout.messageBox.show(MSG_BOX_ERROR, "", e.getMessage());
                    
                    GlobalAudit globalAudit = globalAuditManager.getAudit("START - ERROR", e.getMessage());
                    groupExport.exportGlobalAuditManually(globalAudit);
                });
            }
        } else {
            // A bad system date ends startup. MSG_BOX_SYSTEM_DATE_ERROR falls to the default
            // branch of onMessageBoxResult, which closes the application.
            runOnUiThread(() -> layout.messageBox.show(MSG_BOX_SYSTEM_DATE_ERROR, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DateNotCorrect"), false));
        }
    }

    private void showExitError(int msgBoxError, String message) {
        // The error is audited and exported before it is shown. It can be called from any thread,
        // since the box is shown through runOnUiThread.
        GlobalAudit globalAudit = globalAuditManager.getAudit("START - ERROR", message);
        groupExport.exportGlobalAuditManually(globalAudit);

        runOnUiThread(() -> layout.messageBox.show(msgBoxError, MsgCloud.getMessage("Warning"), message));
    }

    private void enterSetup(boolean autoInstall, boolean autoInstalDBError) {
        runOnUiThread(() -> {
            // The embedded device provider is registered before setup, so setup can use this
            // hardware's devices. Setup returns with request code 309, which reaches the default
            // branch of onActivityResult.
            loadEmbeddedDevicesDEXPlugin();
            Intent intent = new Intent(this, SetupActivity.class);
            intent.putExtra("autoInstall", autoInstall);
            intent.putExtra("recoveryMode", autoInstalDBError);
            startActivityForResult(intent, 309);
        });
    }

    @Override
    public void onCloudConnectionChecked(boolean cloudServerOnLine) {
        runOnUiThread(() -> {
            // The online flag stored here is read later by onConfigurationFinished and
            // loadAllowedHioScreenSituations. When the cloud is offline and the license is a demo,
            // resources are never loaded and the demo screen opens instead.
            if (cloudServerOnLine) {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(true);
                mStartSync = System.currentTimeMillis();
                Log.i(TAG, "HIOPOS > SYNCHRONIZE...");
                loadAllowedHioScreenSituations();
                initializeResources();
            }
            else {
                ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                if(configuration != null && configuration.getLocalConfiguration().isDemo){
                    showDemoActivity();
                }else {
                    initializeResources();
                }
            }
        });
    }

    private void initializeResources(){
        // Configuration is reloaded so the devices and modules below see the latest values. The
        // module load at the end runs asynchronously, and its provider callbacks, such as
        // onConfigurationFinished, continue the sequence.
        this.configuration.load();

        loadEmbeddedDevicesDEXPlugin();
        loadEmbeddedPaymentGatewayDEXPlugin();
        brokenSalesCleaner.clean();
        initializeDevices();

        Log.i(TAG, "HIOPOS > LOAD EXTERNAL MODULES...");
        externalModuleProvider.loadModules(configuration, this, AppUtils.getVersion(this));

        new SeriesCounterChecker(this.configuration.getLocalConfiguration(), globalAuditManager, daoDocumentType).execute();
    }

    private void showSynchronizationActivity() {
        // Version errors and onConfigurationFinished can both try to open synchronization. Only
        // the first call starts it, until the request-code 300 result clears the flag.
        if (!isSynchronizing) {
            isSynchronizing = true;
            Intent intent = new Intent(this, SynchronizationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("autoClose", true);
            intent.putExtra("validateIfIsMigrationFinished", true);

            // TS20 builds give the sync screen an intro video, using an android.resource URI built
            // from the raw resource id.
            if (AppUtils.getAppName(this).equals("TS20")){
                int videoId = ResourcesUtils.getResourceId(this, "ts20_intro", "raw");
                intent.putExtra("videoPath", "android.resource://"+getPackageName()+"/"+videoId);
            }
            intent.putExtra("validateRoomMainWindowChange", false);
            startActivityForResult(intent, 300);
        }
    }

    protected void selectStartupMode() {
        Intent intent;

        //Initialize KDS token
        try {
            // The KDS token is set up on a best-effort basis: any exception is ignored and startup
            // continues.
            KDSProtocol.initializeToken(this.configuration.getLocalConfiguration().licenseShopId, this.configuration.getLocalConfiguration().posId);
        } catch (Exception ignored) {
        }

        // Restart the cloud connection monitor service
        stopService(new Intent(this, CloudConnectionMonitorService.class));
        startService(new Intent(this, CloudConnectionMonitorService.class));

        CashdroPayment.INSTANCE = new CashdroPayment(
                configuration,
                cashTransactionGenerator,
                daoCashdro,
                daoSale);
        // The Cashdro singleton is rebuilt with the current configuration and DAOs before any
        // saved transaction is checked.
        CashdroPayment.INSTANCE.checkSavedTransaction();

        // The first matching mode wins: configuration mode, then kiosk, sitting, order noticer,
        // distribution, and finally seller selection. Every branch except the last loads the super
        // user, because no seller is chosen there.
        if (this.configuration.getLocalConfiguration().configMode){
            loadSuperUserDashboards();
            this.userLoader.loadSuperUser();
            intent = new Intent(this, ConfigurationActivity.class);
        }
        else if (this.configuration.isKioskLayout()){
            this.userLoader.loadSuperUser();
            // Self-checkout and RKiosk get their own screens only in landscape. In portrait, they
            // fall back to KioskAppActivity.
            if(this.configuration.isSelfCheckoutLicense()&& ScreenHelper.isHorizontal){
                intent = new Intent(this, SelfQuioskActivity.class);
            }else if(this.configuration.isRKioskLicense()&& ScreenHelper.isHorizontal){
                intent = new Intent(this, RQuioskActivity.class);
            }else{
                intent = new Intent(this, KioskAppActivity.class);
            }
        }
        else if (this.configuration.isCustomerSittingLicense()){
            this.userLoader.loadSuperUser();
            intent = new Intent(this, SittingAppActivity.class);
        }
        else if (this.configuration.isOrderNoticerLicense()){
            this.userLoader.loadSuperUser();
            intent = new Intent(this, OrderNoticerAppActivity.class);
        }
        else if (this.configuration.isDistributionLicense()){
            // Distribution mode turns off landscape for the rest of the session through the shared
            // ScreenHelper flag.
            ScreenHelper.isHorizontal = false; // Disable LandScape mode
            this.userLoader.loadSuperUser();
            intent = new Intent(this, DistributionActivity.class);
        }
        else {
            intent = new Intent(this, SellerSelectionActivity.class);
            intent.putExtra("IsVersionUpdated", isVersionUpdated);
        }

        this.configuration.setStartingApp(true);

        // CLEAR_TASK with NEW_TASK empties the task, so the back button cannot return from the
        // main screen to this startup activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
        this.finish();
    }

    private void loadSuperUserDashboards(){
        // Super-user dashboards are loaded only outside lite mode, in the current message
        // language.
        if (!this.configuration.getLocalConfiguration().isLiteMode){
            LocalConfiguration localConfiguration = this.configuration.getLocalConfiguration();

            SellerProfileDashboardService service = new SellerProfileDashboardService(localConfiguration);
            service.loadSuperUserDashboards(MsgCloud.getLanguageId());
        }
    }

    private void closeApplication() {
        Log.i(TAG, "*** FINISH ***");
        this.finish();
    }

    private void showDemoActivity(){
        Intent intent = new Intent(this, DemoScreenActivity.class);
        startActivityForResult(intent, 310);

        // The callback result decides the next step: RESULT_OK continues with the mandatory-module
        // check, and any other result closes the application.
        startActivityForResult(intent, (result) -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                checkMandatoryModules();
            } else {
                closeApplication();
            }
        });
    }

    private void initializeDevices() {
        // The display and printer are created from the configured defaults, with a locale from the
        // shop's country ISO code.
        DevicesProvider.instantiateDisplay(
                this.configuration.getDefaultDisplay(),
                Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));

        configureDisplay();

        DevicesProvider.instantiatePrinter(
                this.configuration.getDefaultPrinter(),
                Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));

        //Initialize Printers
        if (HWDetector.isWeipassWPOS3()){
            WeipassPrinter.init(this, Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));
        } else if (HWDetector.isCiontekVivaWallet()){
            CiontekPrinter.init(Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));
        } else if (HWDetector.isWizarPOSDejaVoo()) {
            WizarPOSPrinter.init(Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));
        } else if (HWDetector.isIngenicoDX8000()) {
            IngenicoPrinter.init(this, Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));
        } else if (HWDetector.isELOAP80()) {
            EloPrinter.init(this, Locale.getISOCodeFromString(this.configuration.getShop().getCountryIsoCode()));
        }

        // The labels printer, scanner, cash drawer, card reader and invoice printer are created
        // only when the configuration has one. Missing devices are skipped without error.
        if (this.configuration.getDefaultLabelsPrinter() != null) {
            DevicesProvider.instantiateLabelsPrinter(this.configuration.getDefaultLabelsPrinter());
        }

        if (this.configuration.getDefaultScanner() != null) {
            DevicesProvider.instantiateScanner(this.configuration.getDefaultScanner());
        }

        if (this.configuration.getDefaultCashDrawer() != null) {
            DevicesProvider.instantiateCashdrawer(this.configuration.getDefaultCashDrawer());
        }

        if (this.configuration.getDefaultCardReader() != null) {
            DevicesProvider.instantiateCardReader(this.configuration.getDefaultCardReader());
        }

        if (this.configuration.hasDefaultInvoicePrinter()) {
            DevicesProvider.instantiateInvoicePrinter(this.configuration.getDefaultInvoicePrinter());
        }
    }

    private void configureDisplay() {
        // A customer screen presentation is created and shown only on the hardware model checked
        // here. Other devices get none at this step.
        if (HWDetector.isRockchipM10()) {
            CustomerScreenPresentation.INSTANCE = CustomerScreenPresentationFactory.newCustomerScreenPresentationInstance(this, this.configuration, this.dataProvider);

            showDefaultCustomerScreen();
        }
    }

    //region DEX Modules
    /**
     * Registers in DevicesProvider the embedded devices provider of the detected hardware.
     */
    private void loadEmbeddedDevicesDEXPlugin() {
        // Checks run in order and the first matching hardware kind sets the provider. Any other
        // hardware kind sets none here.
        if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ITOS_CM5) {
            DevicesProvider.setExternalDevicesProvider(new ITOSDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.SOLRALIO_T650) {
            DevicesProvider.setExternalDevicesProvider(new VerifoneDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.SATURN_1000) {
            DevicesProvider.setExternalDevicesProvider(new SATURNDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.WPOS_3) {
            DevicesProvider.setExternalDevicesProvider(new WeipassDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.VIVA_WALLET) {
            DevicesProvider.setExternalDevicesProvider(new CiontekDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.DEJAVOO) {
            DevicesProvider.setExternalDevicesProvider(new WizarPOSDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.INGENICO_DX8000) {
            DevicesProvider.setExternalDevicesProvider(new IngenicoDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ELO) {
            DevicesProvider.setExternalDevicesProvider(new EloDevicesProvider());
        }else if (HWDetector.getKindOfHardware() == HWDetector.POSHardware.ROCKCHIP_K10C) {
            DevicesProvider.setExternalDevicesProvider(new RockchipK10CDevicesProvider());
        }
    }

    private void loadEmbeddedPaymentGatewayDEXPlugin() {
        // The literals are set before any gateway is created, so payment screens have localized
        // texts. An exception stops any remaining gateways from being created and is shown through
        // onException.
        ElectronicPaymentProvider.setElectronicPaymentLiterals(MsgCloud.getMessage("StartingTransaction"), MsgCloud.getMessage("FollowStepsBelow"), MsgCloud.getMessage("ConfigurationError"));

        try {
            gatewayPaymentUtils.initializeResources();
            for (GatewayDevice gatewayDevice : gatewayPaymentUtils.getAllEmbeddedPaymentGatewayConfigurations()) {
                ElectronicPaymentProvider.instantiateElectronicPayment(gatewayDevice, this, gatewayPaymentUtils.loadEmbeddedGatewayImplementation(gatewayDevice));
            }
        } catch (Exception ex) {
            onException(ex);
        }
    }

    private boolean isOEM() {
        return AppUtils.getAppName(this).equals("SelfQuiosk")
                || AppUtils.getAppName(this).equals("TS20");
    }

    private boolean isAutoInstall(){
        // True when the stored "USR" preference is not empty. The same test chooses auto-install
        // mode in the TNEWDATABASE branch.
        return !getSharedPreferences("BDCorruption", Context.MODE_PRIVATE).getString("USR", "").isEmpty();
    }

    private void initializeReceiverController(){
        // The controller is stored on the application object, so receivers are registered once per
        // process. Later starts of this activity reuse the same instance.
        HiltApplication app = (HiltApplication) this.getApplication();
        if(app.getReceiverController() == null){
            receiverController = new ReceiverController();
            receiverController.registerReceivers(getApplicationContext());
            app.setReceiverController(receiverController);
        }
        else{
            receiverController = app.getReceiverController();
        }
    }

    /**
     * An empty hook that a subclass can override. It runs when the REQUEST_IGNORE_BATTERY request
     * returns.
     */
    protected void afterBatteryOptimization() {
    }

    //endregion
}
