/*
 * Shared activity base that holds the injected configuration, audit and document services and
 * gives each screen the same window, orientation, customer-display, progress, inactivity,
 * permission, NFC and shutdown behaviour. The lifecycle methods drive it: onCreate sets the
 * full-screen window, builds the pre-Android-8 customer presentation and registers the result
 * launcher. onResume picks the orientation from the licenses, restarts services, shows the default
 * customer content and enables NFC. onPause undoes this and drops listeners, and onDestroy
 * releases the presentation, NFC and sounds. Empty protected methods such as onNFCResult,
 * doInactivityTask, the timeout callbacks and onPermissionGranted are hooks for subclasses.
 */
package icg.guice;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.customerScreen.CustomerScreenPresentation;
import icg.android.customerScreen.CustomerScreenPresentationFactory;
import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.device.DevicesProvider;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.lite.LiteMessageBox;
import icg.android.nfc.NFCManager;
import icg.android.sale.process.total.FastTotalProcess;
import icg.android.sale.process.total.SubTotalProcess;
import icg.android.sale.process.total.TotalProcess;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PortalRestOrdersService;
import icg.android.services.PrintManagerService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHairDresserService;
import icg.android.services.SyncHubService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.start.R;
import icg.android.utils.AppUtils;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.gateway.management.ElectronicPaymentProvider;
import icg.tpv.entities.document.Document;

import java.util.Objects;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.net.ssl.HttpsURLConnection;

@AndroidEntryPoint
public class GuiceActivity extends Hilt_GuiceActivity implements ConnectionStatusListener {
    /**
     * System property key in the form that getSystemProperties accepts.
     */
    public static final String SERIAL_KEY = "ro.serialno";
    public static final String MAPS_REFERER_BASE_URL = "https://www.maps-referer.example";

    /**
     * Most methods here read this without a null check; only onResume guards against it being
     * null.
     */
    @Inject public IConfiguration configuration;
    @Inject public GlobalAuditManager globalAuditManager;

    @Inject public LocalDocumentLoader localDocumentLoader;
    @Inject public ExternalModuleProvider externalModuleProvider;
    @Inject public User user;

    @Inject protected ActionAuditManager auditManager;
    @Inject protected PrintAuditManager printAuditManager;

    @Inject DocumentDataProvider dataProvider;
    @Inject protected ServicesMonitor servicesMonitor;

    @Inject public ReprintLastSaleProcess reprintLastSaleProcess;
    /**
     * Registered once in onCreate. Every result it receives goes to whatever activityCallback
     * holds at that moment.
     */
    private ActivityResultLauncher<Intent> activityLauncher;
    /**
     * A single slot, replaced by each startActivityForResult(Intent, Consumer) call. It starts as
     * a no-op, so a result with no listener is dropped. If a second launch happens before the
     * first returns, the first result reaches the second listener.
     */
    private Consumer<ActivityResult> activityCallback = result -> { };

    /**
     * Subclasses set this to false to keep a progress dialog visible across onPause.
     */
    protected boolean hideProgressDialogOnPause = true;
    protected LiteMessageBox liteMessageBox;

    /**
     * Built only by setInactivityTimeout with a positive time; until then the start, restart and
     * cancel methods do nothing.
     */
    private CountDownTimer inactivityTimeout;
    /**
     * Refreshed on every touch dispatch and by the timer start methods. InactivityTask reads it on
     * the Timer thread to measure idle time.
     */
    private long lastActivityTime = System.currentTimeMillis();

    /**
     * True while the countdown is armed; onUserInteraction restarts the countdown only while this
     * is set.
     */
    private boolean isTimerRunning = false;

    /**
     * Stays null unless enableNFC is called, so every lifecycle use checks for null first.
     */
    private NFCManager nfcManager;
    public CustomerScreenPresentation customerScreenPresentation;
    private ProgressModal progressModal;
    private ProgressBarModal progressBarModal;

    /**
     * java.util.Timer whose background thread runs InactivityTask periodically;
     * stopInactivityTimer cancels it.
     */
    private Timer inactivityTimer;
    /**
     * Set when the countdown finishes and never cleared in this class.
     */
    public boolean isTimeout = false;

    public void unlockPrintButton() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // An intent with the boolean extra dialogMode switches this activity to the floating
        // style.
        if (getIntent().getBooleanExtra("dialogMode", false))
            setTheme(R.style.FloatingActivity);

        // Hides the status bar on all API levels; setNewFullScreen adds the inset-based approach
        // on API 30 and above.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Zero enter and exit animations, so switching screens shows no transition; onResume does
        // the same.
        overridePendingTransition(0, 0);

        // The presentation object is built only below Android 8. On newer versions this field
        // stays null, so isCustomerScreenPreAndroid8 is false and customer-screen calls go through
        // the static CustomerScreenPresentation.INSTANCE instead.
        if (!AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.O)) {
            customerScreenPresentation = CustomerScreenPresentationFactory.newCustomerScreenPresentationInstance(this, configuration, dataProvider);
        }

        // Inicializar ActivityResultLauncher
        activityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> activityCallback.accept(result));
    }

    /**
     * Sound IDs for subclasses to fill after loading into soundPool; soundPool is created by
     * createSoundPool and released in onDestroy.
     */
    protected int SOUND_ERROR;
    protected int SOUND_OK;
    protected int SOUND_PORTALREST;
    protected int SOUND_SELLER;
    protected SoundPool soundPool;

    /**
     * Passes this activity, the listener, the printer and the API controller to the injected
     * process. onPause calls clearListener on that same process.
     */
    public void initializeReprintLastSaleProcess(FiscalPrinter fiscalPrinter, DocumentApiController documentApiController, ReprintProcessListener reprintProcessListener) {
        reprintLastSaleProcess.initialize(this, reprintProcessListener, fiscalPrinter, documentApiController);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Orientation is forced only once a POS with a positive posId is configured. Supermarket
        // licenses always get landscape. Otherwise, horizontal mode gives landscape unless one of
        // the listed licenses applies, and kiosk layouts qualify only with a self-checkout or
        // RKiosk license. Example: kiosk layout, isHorizontalMode true, self-checkout license
        // gives landscape; the same setup without that license falls to sensor portrait.
        if (configuration != null && configuration.getPos() != null && configuration.getPos().posId > 0) {
            if (configuration.isSupermarketLicense()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if (configuration.getPos().isHorizontalMode && !configuration.isOrderNoticerLicense() && !configuration.isDistributionLicense() && !configuration.isHiOrderLicense() && !configuration.isHioStockLicense() &&
                    (!configuration.isKioskLayout() || configuration.isSelfCheckoutLicense() || configuration.isRKioskLicense())) {
                // kioskos se manejan vertical.
                // supermercado debe estar en horizontal siempre.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if (configuration.isKioskLayout()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // Runs on every resume, so services the system stopped while the app was in the background
        // are brought back.
        servicesMonitor.restartServicesKilledByTheOS();

        overridePendingTransition(0, 0);


        // Only the Android 7-and-older presentation is refreshed here; the singleton path is not
        // touched on resume.
        if (isCustomerScreenPreAndroid8()) {
            showCustomerScreenDefaultContent();
        }

        if (nfcManager != null) {
            nfcManager.enable();
        }
    }

    @Override
    protected void onPause() {
        // Done before the customer screen and listeners are cleared, so no progress modal outlives
        // the pause.
        if(hideProgressDialogOnPause)
            hideProgressDialog();


        if (isCustomerScreenPreAndroid8()) {
            stopShowingCustomerScreenDefaultContent();
        }
        // Detaches the activity from ConnectionStatus so connection events are not delivered while
        // paused.
        clearListeners();

        if (nfcManager != null) {
            nfcManager.disable();
        }

        if (reprintLastSaleProcess != null) {
            reprintLastSaleProcess.clearListener();
        }

        if (auditManager != null) {
            auditManager.clearListener();
        }

        // Called last, after all of this class's pause cleanup.
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (nfcManager != null) {
            // NFC intents arrive here; a null messageId means nothing was read and no hook is
            // called.
            nfcManager.handleIntent(intent, (String messageId) -> {
                if (messageId != null) {
                    onNFCResult(messageId);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // hideProgressDialog uses runOnUiThread, which runs at once on the UI thread, so the modal
        // is gone before the presentation is torn down.
        hideProgressDialog();

        if (isCustomerScreenPreAndroid8()) {
            // Also runs at once on the UI thread while the field is still set, so mirroring starts
            // before dismiss and the field is cleared.
            screenMirroringOnCustomerScreen();
            customerScreenPresentation.dismiss();
            customerScreenPresentation = null;
        }

        // Only drops references; hiding happened above, and the progress-bar modal is not hidden
        // here.
        if (progressModal != null) {
            progressModal = null;
        }

        if (progressBarModal != null) {
            progressBarModal = null;
        }

        if (nfcManager != null) {
            nfcManager.dispose();
        }

        if (soundPool != null) {
            soundPool.release();
        }

        super.onDestroy();
    }


    /**
     * Hook receiving each non-null message ID read by NFCManager; empty here.
     */
    protected void onNFCResult(String messageId) {
    }

    protected void enableNFC() {
        // This class calls enable() on the manager only in onResume, so call this before the
        // activity resumes for the reader to be enabled.
        nfcManager = new NFCManager(this);
    }

    protected void disableNFC() {
        if (nfcManager != null) {
            nfcManager.disable();
        }
        nfcManager = null;
    }

    public void startActivityForResult(Intent intent, Consumer<ActivityResult> activityResultListener) {
        // A null listener becomes a no-op, so the launcher callback never dereferences null.
        this.activityCallback = Objects.requireNonNullElseGet(activityResultListener, () -> (ActivityResult result) -> { });
        activityLauncher.launch(intent);
    }

    public boolean isCustomerScreenPreAndroid8() {
        // True only when the Android 7-and-older presentation exists and the customer-screen
        // configuration passes all its checks.
        return customerScreenPresentation != null && isThereCustomerScreenConfiguration();
    }

    public boolean isThereCustomerScreenIntegrated() {
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The built-in display is always listed, so a count above one means a second display is
        // attached.
        return displayManager.getDisplays().length > 1;
    }

    /**
     * Needs three things in order: a customer-screen configuration, a second display, and either a
     * non-zero resourceType or a custom second-screen configuration. Example: configuration
     * present, two displays, resourceType 0, no custom second screen gives false.
     */
    public boolean isThereCustomerScreenConfiguration() {
        boolean result = configuration.getCustomerScreen() != null;

        if (result) {
            result = isThereCustomerScreenIntegrated();

            if (result) {
                result = ((configuration.getCustomerScreen().resourceType != 0) || (configuration.getCustom2ndScreen() != null));
            }
        }
        return result;
    }

    public void showDocumentOnCustomerScreen(Document document) {
        showDocumentOnCustomerScreen(document, false);
    }

    /**
     * A null document is ignored. The pre-Android-8 branch checks only for a second display, not
     * the configuration, and sendImage is passed only to the singleton.
     */
    public void showDocumentOnCustomerScreen(Document document, boolean sendImage) {
        runOnUiThread(() -> {
            if (document != null) {
                if (customerScreenPresentation != null && isThereCustomerScreenIntegrated()) {
                    // Pantalla integrada
                    customerScreenPresentation.showDocument(document);
                } else if (isThereCustomerScreenConfiguration() && CustomerScreenPresentation.INSTANCE != null) {
                    CustomerScreenPresentation.INSTANCE.showDocument(document, sendImage);
                }
            }
        });
    }

    /**
     * Like the customer-screen methods after it, this posts to the UI thread, prefers the
     * pre-Android-8 instance, and otherwise uses the singleton only when useSingleton() allows it
     * and INSTANCE exists.
     */
    public void showFullScreenCustomerScreen() {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.setFullScreen();
            } else if (CustomerScreenPresentation.useSingleton()) {
                if (CustomerScreenPresentation.INSTANCE != null)
                    CustomerScreenPresentation.INSTANCE.setFullScreen();
            }
        });
    }

    public void showMailCustomerScreen(String mailMessage) {
        runOnUiThread(() -> {
            // Null or empty messages are ignored and nothing is shown.
            if (mailMessage != null && !mailMessage.isEmpty()) {
                if (isCustomerScreenPreAndroid8()) {
                    customerScreenPresentation.showMailCustomerScreen(mailMessage);
                } else if (CustomerScreenPresentation.useSingleton()) {
                    if (CustomerScreenPresentation.INSTANCE != null)
                        CustomerScreenPresentation.INSTANCE.showMailCustomerScreen(mailMessage);
                }
            }
        });
    }

    public void hideDocumentOnCustomerScreen() {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.hideDocumentAndInitialize();
            } else if (CustomerScreenPresentation.useSingleton()) {
                if (CustomerScreenPresentation.INSTANCE != null)
                    CustomerScreenPresentation.INSTANCE.hideDocumentAndInitialize();
            }
        });
    }

    public void keepCurrentDocumentOnCustomerScreen(Document document) {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.keepCurrentDocument(document);
            } else if (CustomerScreenPresentation.useSingleton()) {
                if (CustomerScreenPresentation.INSTANCE != null)
                    CustomerScreenPresentation.INSTANCE.keepCurrentDocument(document);
            }
        });
    }

    public void updateScaleOnCustomerScreen(Boolean isError, String errorMessage, BigDecimal grossWeight, BigDecimal tareWeight, BigDecimal netWeight, BigDecimal unitPrice, Boolean isStable, Boolean endOfWeight, Boolean isInTare, Boolean isInZero, Boolean isInExactZero) {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.updateScale(isError, errorMessage, grossWeight, tareWeight, netWeight, unitPrice, isStable, endOfWeight, isInTare, isInZero, isInExactZero);
            } else if (CustomerScreenPresentation.useSingleton()) {
                if (CustomerScreenPresentation.INSTANCE != null)
                    CustomerScreenPresentation.INSTANCE.updateScale(isError, errorMessage, grossWeight, tareWeight, netWeight, unitPrice, isStable, endOfWeight, isInTare, isInZero, isInExactZero);
            }
        });
    }

    /**
     * sendImage reaches only the pre-Android-8 presentation; the singleton is always called
     * without it.
     */
    public void showCustomerScreenDefaultContent(boolean sendImage) {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.showDefaultContent(sendImage);
            } else if (CustomerScreenPresentation.useSingleton()) {
                if (CustomerScreenPresentation.INSTANCE != null)
                    CustomerScreenPresentation.INSTANCE.showDefaultContent();
            }
        });
    }

    /**
     * Acts only on the pre-Android-8 presentation; the singleton is left as it is.
     */
    public void stopShowingCustomerScreenDefaultContent() {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.hideDefaultContent();
            }
        });
    }


    public void showCustomerScreenDefaultContent() {
        showCustomerScreenDefaultContent(false);
    }

    /**
     * The pre-Android-8 presentation is shown before mirroring starts. For the singleton,
     * mirroring waits 100 ms on the main looper, and INSTANCE is checked when the delay fires, not
     * when it is posted.
     */
    public void screenMirroringOnCustomerScreen() {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.show();
                customerScreenPresentation.startScreenMirroring();
            } else if (CustomerScreenPresentation.useSingleton()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(() -> {
                    if (CustomerScreenPresentation.INSTANCE != null)
                        CustomerScreenPresentation.INSTANCE.startScreenMirroring();
                }, 100);
            }
        });
    }

    /**
     * Unlike its siblings, this runs on the caller's thread and skips the useSingleton() check.
     */
    public void showDefaultCustomerScreen() {
        if (isCustomerScreenPreAndroid8()) {
            customerScreenPresentation.showDefaultContent();
        } else {
            if (CustomerScreenPresentation.INSTANCE != null)
                CustomerScreenPresentation.INSTANCE.showDefaultContent();
        }
    }

    public void showCustomLayoutOnCustomerScreen(ViewGroup layout) {
        runOnUiThread(() -> {
            if (isCustomerScreenPreAndroid8()) {
                customerScreenPresentation.showCustomLayout(layout);
            } else if (CustomerScreenPresentation.useSingleton()) {
                if (CustomerScreenPresentation.INSTANCE != null)
                    CustomerScreenPresentation.INSTANCE.showCustomLayout(layout);
            }
        });
    }

    /**
     * Runs on the Timer's background thread, not the UI thread, so doInactivityTask overrides must
     * post any UI work. The lock is this task instance, not the activity. Example: last touch
     * 25,000 ms ago gives passedTime 25000.
     */
    public class InactivityTask extends TimerTask {
        public void run() {
            synchronized (this) {
                long passedTime = System.currentTimeMillis() - lastActivityTime;
                doInactivityTask(passedTime);
            }
        }
    }

    protected void createSoundPool() {
        // Does nothing once a pool exists, so repeated calls keep the sounds already loaded. The
        // pool plays up to ten sounds at once, marked as interface feedback audio.
        if (soundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            soundPool = new SoundPool.Builder().setMaxStreams(10).setAudioAttributes(audioAttributes).build();
        }
    }

    /**
     * Hook given the idle time in milliseconds on the Timer thread; empty here.
     */
    protected void doInactivityTask(long passedTime) {
    }

    public void startInactivityTimer() {
        // A new Timer is made on every call, and the idle clock is reset. Checks are scheduled
        // only when the POS type enables the timeout with a positive duration: the first runs
        // after 10 s, then one every 10 s.
        inactivityTimer = new Timer();
        lastActivityTime = System.currentTimeMillis();
        if (configuration.getPosTypeConfiguration().useInactivityTimeOut && configuration.getPosTypeConfiguration().inactivityDuration > 0)
            inactivityTimer.schedule(new InactivityTask(), 10000, 10000);
    }

    public void startInactivityTimer(long delay) {
        inactivityTimer = new Timer();
        lastActivityTime = System.currentTimeMillis();
        // delay serves as both the first wait and the period, with no configuration check.
        inactivityTimer.schedule(new InactivityTask(), delay, delay);
    }

    public void stopInactivityTimer() {
        // Does nothing when no timer exists; nulling it lets a later start build a fresh Timer.
        if (inactivityTimer != null) {
            inactivityTimer.cancel();
            inactivityTimer = null;
        }
    }

    protected void updateLastActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

    protected long getLastActivityTime() {
        return lastActivityTime;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch resets the idle clock before the event is handled. Key presses do not reach
        // this field.
        lastActivityTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(event);
    }

    protected boolean isInactivityTimeOutEnabled() {
        // The periodic idle check applies only on the main screen and only with the POS type flag
        // set and a positive duration.
        return isMainActivity() && this.configuration.getPosTypeConfiguration().useInactivityTimeOut && this.configuration.getPosTypeConfiguration().inactivityDuration > 0;
    }

    protected boolean isRestaurantTimeOutEnabled() {
        // For restaurant and HiOrder licenses, isMainActivity is true only when the room screen is
        // not the main one, so this applies to the other screens.
        return (configuration.isRestaurantLicense() || configuration.isHiOrderLicense()) && !isMainActivity(); // aplica para restaurant/HiOrder
    }

    protected boolean isHairdresserTimeOutEnabled() {
        return configuration.isHairDresserLicense() && configuration.getPosTypeConfiguration().useInactivityTimeOut && this.configuration.getPosTypeConfiguration().inactivityDuration > 0;
    }

    protected void onInactivityTimeoutTick() {
    }

    protected void onInactivityTimeoutFinish() {
    }

    /**
     * The tick interval equals the total time, so CountDownTimer calls onTick once at start and
     * onFinish when the time runs out. Example: 60000 gives one tick on start and a finish about
     * 60 s later. A zero or negative time keeps any earlier timer. Building the timer does not
     * start it.
     */
    protected void setInactivityTimeout(long inactivityTime) {
        if (inactivityTime > 0) {
            inactivityTimeout = new CountDownTimer(inactivityTime, inactivityTime) {
                public void onTick(long millisUntilFinished) {
                    isTimerRunning = true;
                    onInactivityTimeoutTick();
                }

                public void onFinish() {
                    isTimerRunning = false;
                    isTimeout = true;
                    onInactivityTimeoutFinish();
                }
            };
        }
    }

    public void restartInactivityTimeout() {
        if (inactivityTimeout != null) {
            inactivityTimeout.cancel();
            // Cancel then start sets the countdown back to its full length; onTick sets
            // isTimerRunning again.
            inactivityTimeout.start();
        }
    }

    public void cancelInactivityTimeout() {
        if (inactivityTimeout != null) {
            inactivityTimeout.cancel();
            isTimerRunning = false;
        }
    }

    /**
     * Marks the timer running at once, so interactions before the first tick already restart it.
     */
    public void startInactivityTimeout() {
        if (inactivityTimeout != null) {
            inactivityTimeout.start();
            isTimerRunning = true;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Android calls this for key, touch and trackball events. Once the countdown has finished,
        // isTimerRunning is false and interaction no longer re-arms it.
        if (isTimerRunning) {
            restartInactivityTimeout();
        }
    }
    private ProgressModal getProgressModal() {
        // Made on first use; hideProgressDialog nulls it, so each show gets a fresh modal.
        if (progressModal == null) progressModal = new ProgressModal();
        return progressModal;
    }

    private ProgressBarModal getProgressBarModal() {
        // Made once and tied to this activity's support fragment manager, then reused across
        // shows.
        if (progressBarModal == null) progressBarModal = new ProgressBarModal(getSupportFragmentManager());
        return progressBarModal;
    }

    public void showProgressDialog(String title, String message) {
        runOnUiThread(() -> {
            // Skipped while finishing, since fragment transactions can fail then. On the UI
            // thread, hideProgressDialog runs at once, so the old modal is hidden and nulled
            // before a new one is made.
            if (!isFinishing()) {
                hideProgressDialog();
                getProgressModal().show(title, message, getSupportFragmentManager());
            }
        });
    }

    public void showProgressDialog(String title) {
        // The message is the localized WaitPlease text followed by three dots.
        String loadingString = MsgCloud.getMessage("WaitPlease") + "...";
        showProgressDialog(title, loadingString);
    }

    public void showProgressDialog() {
        // The localized AccessingCloud text becomes the title, with the default wait message under
        // it.
        String msg = MsgCloud.getMessage("AccessingCloud");
        showProgressDialog(msg);
    }

    public void hideProgressDialog() {
        runOnUiThread(() -> {
            // Does nothing when no modal is shown, so it can be called repeatedly.
            if (progressModal != null) {
                progressModal.hide();
                progressModal = null;
            }
        });
    }

    public void showModalBackground(boolean showModalBackground) {
    }

    public void showProgressBarDialog(String title, int maxProgress) {
        // Not posted to the UI thread; locking the activity orders it with increment and hide. The
        // bar restarts at 0 with the new maximum. Example: maxProgress 5 is filled by five
        // incrementProgressBarDialog calls.
        synchronized (this) {
            if (!isFinishing()) {
                getProgressBarModal().hide();
                getProgressBarModal().show(title);
                getProgressBarModal().setMaxProgress(maxProgress);
                getProgressBarModal().setProgress(0);
            }
        }
    }

    public void incrementProgressBarDialog() {
        synchronized (this) {
            // Creates the modal if no show has happened yet.
            getProgressBarModal().incrementProgress();
        }
    }

    public void hideProgressBarDialog() {
        synchronized (this) {
            // Hides the bar but keeps the instance, so the next show reuses it.
            if (progressBarModal != null) {
                progressBarModal.hide();
            }
        }
    }

    public void handleSuperMarketDashboardMenuOption(int menuOption) {
    }

    /**
     * Not calling super stops the system back button from finishing the activity.
     */
    @Override
    public void onBackPressed(){
        //disabled
    }

    /**
     * Takes one permission, unlike the platform's array overload. If it is already granted,
     * onPermissionGranted runs at once with true; otherwise the system prompt answers later
     * through onRequestPermissionsResult.
     */
    public void requestPermissions(String permission, int permissionCode) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(permissionCode, true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is read, since one permission is asked each time; an empty array
        // from an interrupted request counts as denied.
        if (grantResults.length > 0) {
            onPermissionGranted(requestCode, grantResults[0] == PackageManager.PERMISSION_GRANTED);
        } else {
            onPermissionGranted(requestCode, false);
        }
    }

    public void onPermissionGranted(int permissionCode, boolean permissionGranted) {}

    protected boolean isDoubleMenu() {
        return !ScreenHelper.isHorizontal;
    }

    protected boolean isMainActivity() {
        // The first matching license decides. Hairdresser is main only without premium features;
        // schedule, distribution and supermarket never are; restaurant, HiOrder and basic are main
        // unless the room screen is the main one. Example: restaurant using the room screen as
        // main gives false; no listed license gives true.
        if (configuration.isHairDresserLicense()) {
            return !configuration.usePremiumHairDresserFeatures();
        } else if (configuration.isHioScheduleLicense()) {
            return false;
        } else if (configuration.isDistributionLicense()) {
            return false;
        } else if (configuration.isSupermarketLicense()) {
            return false;
        } else if (configuration.isRestaurantLicense() || configuration.isHiOrderLicense()) {
            return !configuration.useRoomScreenAsMain();
        } else {
            if (configuration.isBasicLicense())
                return !configuration.useRoomScreenAsMain();
            else {
                return true;
            }
        }
    }

    protected boolean isServiceRunning(String name) {
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // The name must be the fully qualified class name. From Android 8 the platform lists only
        // this app's own services.
        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (name.equals(service.service.getClassName()))
                return true;
        }
        return false;
    }


    public static String getVersionName() {
        // Returns the Android release string, not the app's version; getAPKVersion gives that.
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;

        // Skips the manufacturer when the model already starts with it. Example: manufacturer ABC
        // and model ABC 10 gives ABC 10 plus the build display ID.
        if (model.startsWith(manufacturer)) {
            return model + " " + android.os.Build.DISPLAY;
        } else {
            return manufacturer + " " + model + " " + android.os.Build.DISPLAY;
        }
    }

    public boolean isThereAnyNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // Uses the active network only; the transport counts as connected without checking
            // internet access, and other transports give false.
            Network network = cm.getActiveNetwork();
            if (network == null) return false;

            NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
            if (capabilities == null) return false;

            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } else return false;
    }

    /**
     * Blocking network I/O, so it must run off the main thread. Any failure, including a
     * main-thread call, returns null, as does data that cannot be decoded.
     */
    public Bitmap downloadBannerFromURL(String urlString) {
        Bitmap bmp;

        try {
            URL url = new URL(urlString);
            URLConnection urlC = url.openConnection();

            // HTTPS uses the shared socket factory from ResourceClient when one is set; otherwise
            // the platform default applies.
            if (urlC instanceof HttpsURLConnection && ResourceClient.defaultSocketFactory != null) {
                ((HttpsURLConnection) urlC).setSSLSocketFactory(ResourceClient.defaultSocketFactory);
            }
            urlC.setDoInput(true);
            // Connecting may take up to 3 s and each read up to 5 s before failing to null.
            urlC.setConnectTimeout(3000);
            urlC.setReadTimeout(5000);

            try (InputStream inputStream = urlC.getInputStream()) {
                bmp = BitmapFactory.decodeStream(inputStream);
            }
        } catch (Exception ignored) {
            bmp = null;
        }

        return bmp;
    }

    /**
     * Clears the busy flags on the shared total and subtotal processes so a new totalization can
     * begin; processes not yet created are skipped.
     */
    public void refreshLockingVariables() {
        if (TotalProcess.INSTANCE != null) {
            TotalProcess.INSTANCE.isTotalizing = false;
        }

        if (FastTotalProcess.INSTANCE != null) {
            FastTotalProcess.INSTANCE.isTotalizing = false;
        }

        if (SubTotalProcess.INSTANCE != null) {
            SubTotalProcess.INSTANCE.isSubTotalizing = false;
        }
    }

    public void shutDownApplication() {
        // Devices, payment resources and external modules are closed before services are stopped
        // and the process exits, since nothing runs after System.exit.
        DevicesProvider.closeDevices();

        ElectronicPaymentProvider.closeElectronicPaymentResources();

        externalModuleProvider.finalizeModules(this);

        //We need to use stopService and finishAffinity according with android guide line about exiting an Application.
        stopService(new Intent(this, SyncExportService.class));
        stopService(new Intent(this, SyncHubService.class));
        stopService(new Intent(this, HubServerService.class));
        stopService(new Intent(this, PrintManagerService.class));
        stopService(new Intent(this, CloudConnectionMonitorService.class));
        stopService(new Intent(this, PortalRestOrdersService.class));
        stopService(new Intent(this, CashdroOpenOperationService.class));
        stopService(new Intent(this, SyncHairDresserService.class));

        // Finishes every activity in this task, and System.exit then ends the process.
        finishAffinity();
        System.exit(0);
    }

    public void setNewFullScreen() {
        // Only on Android 11 and above: content is drawn behind the system bars, which are hidden
        // and come back briefly on a swipe. Older versions are left with the FLAG_FULLSCREEN set
        // in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

            WindowInsetsControllerCompat windowInsetsControllerCompat =
                    WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            windowInsetsControllerCompat.hide(WindowInsetsCompat.Type.systemBars());
            windowInsetsControllerCompat.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    /**
     * Reads a property through the hidden SystemProperties class by reflection; get is static, so
     * the receiver passed to invoke is ignored. Any Exception or Error returns defValue.
     */
    public static String getSystemProperties(String key, String defValue) {
        try {
            // Obtenemos la clase android.os.SystemProperties
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");

            // Obtenemos el método "get"
            Method getMethod = systemPropertiesClass.getMethod("get", String.class, String.class);

            // Invocamos al "get" con la clave y el valor por defecto
            return (String) getMethod.invoke(systemPropertiesClass, key, defValue);
        } catch (Exception | Error ignored) {
        }
        return defValue;
    }

    /**
     * Returns the package versionName, or an empty string if the lookup throws; the manifest value
     * itself may be null.
     */
    public String getAPKVersion() {
        String version = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            version = pInfo.versionName;
        } catch (Exception ignored) { }
        return version;
    }

    private void clearListeners() {
        // Removes this activity as the shared ConnectionStatus listener.
        ConnectionStatus.INSTANCE.setListener(null);
    }

    /**
     * For basic licenses it shows the upgrade box for the feature when one is set, then returns
     * true so the caller stops; other licenses return false and show nothing.
     */
    public boolean restrictedByBasic(FeatureURL feature) {
        if (configuration.isBasicLicense()) {
            if (liteMessageBox != null) liteMessageBox.show(this, feature, configuration);
        }
        return configuration.isBasicLicense();
    }
}
