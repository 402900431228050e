/*
 * Runs a portrait kiosk screen where a guest enters name, mobile, email, covers, comments and
 * country, then saves a reservation and, when needed, the customer. Injected loaders, editors and
 * on-screen controls are wired in onCreate with this activity as their listener; their results
 * come back through the callback methods, which post view work to the UI thread. Shared state is
 * the list of out-of-service reasons, fed by cloud connection changes and the resume check, plus
 * two timers. One timer sends an idle screen back to the start frame, and the other closes the
 * admin password keyboard after a few seconds without key presses.
 */
package icg.android.sittingApp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.controls.LayoutHelper;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.countrySelector.ImageCountrySelector;
import icg.android.controls.countrySelector.OnImageCountrySelectorListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.country.CountryLoader;
import icg.android.database.models.country.OnCountryLoaderListener;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.reservationService.OnReservationEditorListener;
import icg.android.database.models.reservationService.ReservationEditor;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.cloud.central.CustomersService;
import icg.android.database.services.cloud.central.events.OnCustomersServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.dialogs.KioskCustomDialog;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.posList.PosListActivity;
import icg.android.serializable.SerializableManager;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.sitting.configuration.SittingConfigurationActivity;
import icg.android.start.R;
import icg.android.surfaceControls.base.OnLinkTextClickListener;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.userTerms.UserTermsActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.reservation.Reservation;
import icg.tpv.entities.reservation.ReservationList;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * The activity listens to every collaborator it wires up. Handlers that touch views wrap that work
 * in runOnUiThread, so they can be called from worker threads such as the ones started by
 * loadReservations and insertReservation.
 */
@AndroidEntryPoint
public class SittingAppActivity extends Hilt_SittingAppActivity implements OnKioskCustomDialogListener, OnReservationEditorListener, OnMessageBoxEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnCustomerLoaderListener, OnCustomersServiceListener,
        OnCountryLoaderListener, OnImageCountrySelectorListener, OnExceptionListener, OnLinkTextClickListener, ConnectionStatusListener {

    /**
     * The public view fields are assigned from the layout in onCreate and stay null until
     * setContentView has run.
     */
    public SittingAppSurface surface;
    public RelativeLayout layout;
    public VideoStartFrame portraitVideoFrame;
    private MessageBox messageBox;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;

    private ImageCountrySelector countrySelector;
    private SittingSideMenu sideMenuSurface;
    /**
     * Set only by onCountriesLoaded when the shop's ISO alpha-3 code matches a loaded country;
     * otherwise it stays null.
     */
    public ImageCountry shopCountry;

    /**
     * Hilt fills the injected fields during super.onCreate, so none of them may be used before
     * that call.
     */
    @Inject
    ReservationEditor reservationEditor;

    @Inject
    CloudDocumentLoader documentLoader;

    @Inject
    CustomerLoader customerLoader;

    @Inject
    CountryLoader countryLoader;

    @Inject
    SellerAuthentication sellerAuthentication;

    @Inject
    UserLoader userLoader;

    @Inject
    KioskSelectLanguageEditor kioskLanguageEditor;

    @Inject
    ServicesMonitor servicesMonitor;

    @Inject
    public GlobalAuditManager globalAuditManager;

    /**
     * Built in onCreate from the local configuration; saveCustomer uses it from the reservation
     * worker thread.
     */
    private CustomersService customerService;

    //fields identifiers to keyboard.
    public final int NAME_FIELD = 1;
    public final int PHONE_FIELD = 2;
    public final int EMAIL_FIELD = 3;
    public final int PAX_FIELD = 4;
    public final int COMMENTS_FIELD = 5;
    public final int COUNTRY_FIELD = 6;

    /**
     * The keyboard result callback reads this field rather than the argument passed to
     * showKeyboardInput, so the value must survive until the input activity returns.
     */
    private int currentField; //current field
    /**
     * Non-null only while the password keyboard opened by showExitKeyboard is up;
     * lastUserInteraction is the time of the last soft key press, used to close it automatically.
     */
    private Timer adminModeTimer = null;
    private Date lastUserInteraction = null;

    /**
     * Reason codes stored in outOfServiceReasons; getOutOfServiceReason returns 0 when the list is
     * empty, so 0 means no reason.
     */
    public final static int OUT_OF_SERVICE_CONNECTION_ERROR = 101;
    public final static int OUT_OF_SERVICE_MANUALLY = 102;

    /**
     * -1 means no language has been applied yet; initializeLanguage reloads messages only when the
     * mapped id differs from this value.
     */
    private int currentLanguageId = -1;

    /**
     * cancelOutOfServiceMode resets this to 0 when leaving out-of-service mode.
     */
    public int currentAction;

    /**
     * One Timer thread runs InactivityTask; it is cancelled in onDestroy. lastActivityTime and
     * isInactivityTimerEnabled are read by that task under the activity's lock.
     */
    private final Timer inactivityTimer = new Timer();
    private long lastActivityTime = System.currentTimeMillis(); // Tiempo de última actividad
    private boolean isInactivityTimerEnabled = true;

    /**
     * Holds distinct reason codes in the order they were added; a non-empty list is what
     * isOutOfServiceMode treats as out of service.
     */
    private final List<Integer> outOfServiceReasons = new ArrayList<>();

    /**
     * checkConnection uses this so that coming back online cancels out-of-service mode only when a
     * connection error was recorded.
     */
    private boolean isOutOfServiceReason () {
        return  (outOfServiceReasons.contains(OUT_OF_SERVICE_CONNECTION_ERROR));
    }

    /**
     * Used only for audit text; any code other than the two known reasons yields an empty caption.
     */
    private String getReasonCaption(int reason) {

        switch (reason) {
            case OUT_OF_SERVICE_CONNECTION_ERROR: return "Connection error";
            case OUT_OF_SERVICE_MANUALLY: return "Manual Out of service";
        }

        return "";
    }

    /**
     * Duplicates are ignored, so repeated connection-off events write a single audit entry and
     * leave the list at one element instead of growing it.
     */
    private void addOutOfServiceReason(int reason) {
        if (!this.outOfServiceReasons.contains(reason)) {
            this.globalAuditManager.audit("SITTING - ADD OUT OF SERVICE REASON", getReasonCaption(reason));
            this.outOfServiceReasons.add(reason);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before anything else here, because the injected fields used below are filled
        // during this call.
        super.onCreate(savedInstanceState);

        // Lock the orientation depending on the current display rotation
        if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // On hardware other than Rockchip, a landscape-sized screen triggers recreate; the
        // remaining setup still runs in this instance.
        if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ROCKCHIP) {
            if (ScreenHelper.screenWidth > ScreenHelper.screenHeight) {
                recreate();
            }
        }

        // Add start tracing
        globalAuditManager.audit("SITTING - START SERVICES", "App version: " + getAPKVersion());

        // Start cloud connection service.
        startService(new Intent(this, CloudConnectionMonitorService.class));
        //Services monitor
        servicesMonitor.startMonitor(this);

        // The content view must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.sittingapp_activity);

        layout = findViewById(R.id.layout);
        messageBox = findViewById(R.id.messageBox);
        // Adding barHeight makes the message box and the surface cover the full physical height,
        // including the bar area.
        messageBox.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        messageBox.setOnMessageBoxEventListener(this);

        surface = findViewById(R.id.surface);
        surface.isVerticalOrientation = false;
        surface.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight + ScreenHelper.barHeight);
        surface.setActivity(this);
        surface.setConfiguration(configuration);

        Bitmap logoImage = null;
        // A logo is decoded only when bytes are present; decodeByteArray returns null for data it
        // cannot decode, so setData may still receive a null bitmap.
        byte[] logoData = configuration.getPosConfiguration().logoImage;

        if (logoData != null && logoData.length > 0)
            logoImage = BitmapFactory.decodeByteArray(logoData, 0, logoData.length);

        surface.getStartFrame().setData(configuration.getPosConfiguration(), logoImage);

        // The out-of-service image is applied only when configured, so the start frame keeps its
        // own default otherwise.
        if (configuration.getPosConfiguration().outOfServiceImage != null) {
            surface.getStartFrame().setOutOfServiceImage(configuration.getPosConfiguration().outOfServiceImage);
        }

        byte [] bannerImage = configuration.getPosConfiguration().bannerImage;
        surface.setBannerImage(bannerImage);

        byte [] backgroundImageData = configuration.getPosConfiguration().backgroundImage;
        surface.setBackgroundImage(backgroundImageData);

        //initializing the language Editor listener
        kioskLanguageEditor.setOnKioskSelectLanguageEditorListener(this);

        portraitVideoFrame = findViewById(R.id.portraitVideo);
        // In video cover mode the video file is taken from the sittingResources folder under
        // internal files; otherwise the video frame is hidden so the surface's start frame shows.
        if (isVideoCoverModeConfigured()){
            String path = configuration.getInternalFilesDirPath() + "/" + "sittingResources" + "/" + configuration.getPosConfiguration().coverVideo;
            portraitVideoFrame.initialize(this, path, kioskLanguageEditor.getKioskLanguages(), configuration);
        } else {
            portraitVideoFrame.setVisibility(View.INVISIBLE);
        }

        // The numeric keyboard and password popup stay hidden until showExitKeyboard opens them
        // for admin access.
        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        //asigns the popup and keyboard the three controls to manage the popup in an especial way in portrait and landscape mode.
        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        // The country selector is laid out centred 70 scaled pixels from the top and hidden until
        // showCountrySelection is called.
        countrySelector = findViewById(R.id.countrySelector);
        countrySelector.setOrientationMode();
        countrySelector.centerInScreen();
        countrySelector.setTopMargin(ScreenHelper.getScaled(70));
        countrySelector.setOnCountrySelectorListener(this);
        countrySelector.hide();

        // The listener is registered before loading starts so the result reaches
        // onCountriesLoaded, which also closes the progress dialog opened by loadCountries.
        countryLoader.setOnCountryLoaderListener(this);
        loadCountries();

        //used the surface KioskCustomDialog as a simple dialog.
        surface.queryDialog.setOnKioskCustomDialogListener(this);

        // The start frame is initialised with the kiosk languages before it is shown, so its
        // language choices are ready on first display.
        surface.getStartFrame().initialize(this,kioskLanguageEditor.getKioskLanguages());
        surface.showStartFrame();

        sideMenuSurface = findViewById(R.id.sideMenu);
        sideMenuSurface.setActivity(this);

        // The side menu is pinned 5 scaled pixels from the top-left corner with the fixed size
        // declared by SittingSideMenu.
        RelativeLayout.LayoutParams menuParams = (RelativeLayout.LayoutParams) sideMenuSurface.getLayoutParams();
        menuParams.topMargin = ScreenHelper.getScaled(5);
        menuParams.leftMargin = ScreenHelper.getScaled(5);
        menuParams.width = SittingSideMenu.SURFACE_WIDTH;
        menuParams.height = SittingSideMenu.SURFACE_HEIGHT;

        // The exit touch area is sized to 165 by 50 scaled pixels.
        View exitTouchArea = findViewById(R.id.exitTouchArea);
        RelativeLayout.LayoutParams touchAreaParams = (RelativeLayout.LayoutParams) exitTouchArea.getLayoutParams();
        touchAreaParams.width = ScreenHelper.getScaled(165);
        touchAreaParams.height = ScreenHelper.getScaled(50);

        documentLoader.setOnCloudDocumentLoaderListener(this);
        reservationEditor.setOnReservationEditorListener(this);
        customerLoader.setOnCustomerLoaderListener(this);

        // Customer saving goes through the cloud customers service built from the local
        // configuration; its errors come back to onError.
        customerService = new CustomersService(configuration.getLocalConfiguration());
        customerService.setOnCustomersServiceListener(this);

        // The idle clock is reset just before scheduling. The task first runs after 20 s and then
        // every 20 s, so a return to the start frame happens 60 to 80 s after the last activity.
        // If activity stops 5 s after a check, the later checks see 55 s, which is too little, and
        // then 75 s, which triggers it.
        updateLastActivityTime();
        // flow task each 20 segs.
        inactivityTimer.schedule(new InactivityTask(), 20000, 20000);


        // An audit entry left on disk as syncServiceKilled.audit is replayed into the audit
        // manager. The file is deleted only after a successful read, so a file that reads as null
        // stays in place.
        if (SerializableManager.fileExists(getApplicationContext(), "syncServiceKilled.audit")) {

            GlobalAudit audit = (GlobalAudit) SerializableManager.readSerializable(getApplicationContext(), "syncServiceKilled.audit");
            if (audit != null) {
                this.globalAuditManager.audit(audit);
                SerializableManager.removeSerializable(getApplicationContext(), "syncServiceKilled.audit");
            }

        }

        //ENTER TO LISTEN CHANGES IN THE CONNECTION STATUS
        ConnectionStatus.INSTANCE.setListener(this);

    }

    /**
     * A click on the link text opens the user terms screen.
     */
    @Override
    public void onClick() {
        openUserterms();
    }

    /**
     * Collaborators call this on user interaction to restart the idle clock read by
     * InactivityTask.
     */
    @Override
    public void updateLastActivityTime() {
        lastActivityTime = System.currentTimeMillis();
    }

    /**
     * Runs on the Timer thread and locks the activity, the same lock enableInactivityTimer uses.
     * It returns to the start frame only when the timer is enabled, the start frame is not already
     * shown, the screen is not out of service, and idle time has reached 60 000 ms. The view
     * change is posted to the UI thread.
     */
    public class InactivityTask extends TimerTask {
        @Override
        public void run() {
            synchronized (SittingAppActivity.this) {
                long idleTime = System.currentTimeMillis() - lastActivityTime;
                if (isInactivityTimerEnabled &&
                        !surface.isStartFrameActive() &&
                        !isOutOfServiceMode() &&
                        idleTime >= 60000) { // 1 minuto en milisegundos
                    runOnUiThread(() -> {
                        globalAuditManager.audit("SITTING - INACTIVITY TIMEOUT", "Return to start frame");
                        surface.showStartFrame();
                    });


                }
            }
        }
    }

    /**
     * Re-enabling resets the idle clock. Otherwise, after five minutes with the timer off, the
     * next check would measure five minutes of idle time and jump straight to the start frame.
     */
    public void enableInactivityTimer(boolean isEnabled) {
        synchronized (this) {
            if (!isInactivityTimerEnabled && isEnabled) {
                // Si el temporizador estaba desactivado y ahora se activa, actualiza el tiempo de última actividad
                updateLastActivityTime();
            }
            isInactivityTimerEnabled = isEnabled;
        }
    }

    @Override
    public void onResume() {
        // The current cloud state is re-read on every resume, so out-of-service mode matches the
        // connection when the screen comes back. The cover video restarts only when the start
        // frame is showing in video cover mode.
        checkConnection(ConnectionStatus.INSTANCE.isCloudServerOnLine());
        if (surface.isStartFrameActive()) {
            if(isVideoCoverModeConfigured()){
                playVideo();
            }
        }
        surface.invalidate();
        layout.requestLayout();

        // To enter to listen changes again in the connection status.
        ConnectionStatus.INSTANCE.setListener(this);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling both timers stops their tasks from posting to the destroyed activity. The
        // monitor and the cloud connection service started in onCreate are stopped here as well.
        this.outOfServiceReasons.clear();

        inactivityTimer.cancel();
        if (adminModeTimer != null) {
            adminModeTimer.cancel();
            adminModeTimer = null;
        }

        //Stop services monitor
        servicesMonitor.stopMonitor();

        // Stop cloud connection service
        stopService(new Intent(this, CloudConnectionMonitorService.class));

        super.onDestroy();
    }

    public boolean isVideoCoverModeConfigured() {
        // The cover mode is read from the POS configuration on every call, so it reflects a reload
        // done after showConfiguration returns.
        return configuration.getPosConfiguration().coverMode == 100002;
    }

    public void playVideo() {
            // Posting to the UI thread lets these be called from any thread, such as the timer
            // thread.
            runOnUiThread(() -> portraitVideoFrame.playVideo());
    }

    public void stopVideo() {
        runOnUiThread(() -> portraitVideoFrame.stopVideo());
    }

    public IConfiguration getConfiguration() {
        return configuration;
    }

    public void initializeLanguage(int languageId) {
        // The requested language is mapped to the shop country's localized id. Messages are
        // reloaded, with a fallback language, only when the mapped id changes, so calling twice
        // with the same id does nothing the second time.
        int mapIt = LanguageUtils.getLocalizedLanguageId(this.configuration.getShop().getCountryIsoCode(), languageId);
        if (currentLanguageId != mapIt) {//if the language has changed, it must be updated on the surface.
            MsgCloud.initializeFromFile(mapIt, Language.getCallBackLanguageId(mapIt));
            surface.refreshLanguage();
            currentLanguageId = mapIt;
        }
    }

    //generates a background task to load the reservations
    public void loadReservations() {
        // The load runs on a new thread; the reservations arrive in onReservationsLoaded.
        new Thread(() ->
                documentLoader.loadReservations()).start();
    }

    //when the reservations are loaded they are passed to the data frame
    @Override
    public void onReservationsLoaded(final ReservationList reservations, boolean thereAreMoreRecords) {
        // Only the on-hold reservations are passed to the data frame, after the progress dialog is
        // closed.
        runOnUiThread(() -> {
            hideProgressDialog();
            surface.getDataFrame().setPreviousReservations(reservations.reservationsOnHold);
        });
    }

    /**
     * On a worker thread, the customer is saved, if the data frame asks for it, before the
     * reservation. The finished dialog is posted to the UI thread only after both calls return.
     */
    public void insertReservation(Reservation reservation) {
        //save customer and queued
        new Thread(() -> {
            boolean customerMustBeSaved = surface.getDataFrame().customerMustBeSaved();

            if (customerMustBeSaved)
                saveCustomer(reservation);

            reservationEditor.saveReservation(reservation);
            runOnUiThread(() -> surface.showFinishedDialog());
        }).start();
    }

    //Shows the keyboard input activity.
    public void showKeyboardInput(int field) {

        Intent intent = new Intent(this, keyboardInputActivity.class);
        this.currentField = field;

        // Name and email are prefilled only for a new customer; otherwise they open blank. The
        // mobile number is numeric with at most 20 characters, and covers are prefilled only when
        // above 0.
        switch (currentField) {
            case NAME_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Name"));
                intent.putExtra("defaultValue", surface.getDataFrame().isNewCustomer() ? surface.getDataFrame().getName() : "");
                break;
            case PHONE_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Mobile"));
                intent.putExtra("defaultValue", surface.getDataFrame().getPhone());
                intent.putExtra("isNumeric", true);
                intent.putExtra("maxLength", 20);
                break;
            case EMAIL_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Email"));
                intent.putExtra("defaultValue", surface.getDataFrame().isNewCustomer() ? surface.getDataFrame().getEMail() : "");
                break;
            case PAX_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Covers"));
                if (surface.getDataFrame().getPax() > 0)
                    intent.putExtra("defaultValue", surface.getDataFrame().getPax().toString());
                intent.putExtra("isNumeric", true);
                break;
            case COMMENTS_FIELD:
                intent.putExtra("caption", MsgCloud.getMessage("Observations"));
                intent.putExtra("defaultValue", surface.getDataFrame().getComments());
                intent.putExtra("isMemo", true);
                break;
        } //switch

        // Only RESULT_OK results are applied. Missing result data gives an empty string, and the
        // mobile and email branches guard against a null extra.
        startActivityForResult(intent, result -> {

            if (result.getResultCode() == RESULT_OK) {
                String newValue = "";

                if (result.getData() != null)
                    newValue = result.getData().getStringExtra("value");

                switch (currentField) {
                    case NAME_FIELD:
                        surface.getDataFrame().setName(newValue);
                        break;
                    case PHONE_FIELD:
                        // A changed mobile number of valid length is stored and copied into the
                        // customer filter, and a customer lookup follows. For example, if the
                        // prefix is 34, the value 34600000000 sends the prefix separately, while
                        // 600000000 sends an empty prefix.
                        if (!surface.getDataFrame().getPhone().equals(newValue)) {
                            if (surface.getDataFrame().isPhoneLengthValid(newValue)) {
                                surface.getDataFrame().setPhone(newValue);
                                customerLoader.getFilter().setPhone(newValue);

                                // si el número ingresado contiene un prefijo le pasamos el prefijo aparte
                                if (newValue != null && !surface.getDataFrame().getPhonePrefix().isBlank() && newValue.contains(surface.getDataFrame().getPhonePrefix()))
                                {
                                    customerLoader.getFilter().setPhonePrefix(surface.getDataFrame().getPhonePrefix());
                                }
                                else
                                {
                                    customerLoader.getFilter().setPhonePrefix("");
                                }

                                loadCustomer();
                            } else {
                                surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterAValidMobile"));
                            }
                        }
                        break;
                    case EMAIL_FIELD:
                        // An invalid or null email leaves the previous value in place and shows a
                        // warning.
                        if (newValue != null && surface.getDataFrame().isEMailValid(newValue))
                            surface.getDataFrame().setEMail(newValue);
                        else
                            surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("EnterAValidEmail"));
                        break;
                    case PAX_FIELD:
                        surface.getDataFrame().setPax(newValue);
                        break;
                    case COMMENTS_FIELD:
                        surface.getDataFrame().setComments(newValue);
                        break;
                }
            }
        });
    }

    /**
     * El método cambia el estado de la visibilidad del componente countrySelector
     * y ejecuta el método requestLayout del contenedor que contiene el countrySelector
     */
    public void showCountrySelection() {

        // The container is re-laid out so the newly shown selector is measured and drawn.
        countrySelector.show();
        layout.requestLayout();
    }

    @Override
    public void onException(final Exception e) {
        // The exception message is preferred, with toString as the fallback for exceptions that
        // carry no message.
        hideProgressDialog();
        showErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
    }

    public void showErrorMessage(String errorMessage) {
        runOnUiThread(() -> {
            String msg = errorMessage;
            globalAuditManager.audit("SITTING - EXCEPTION", msg);
            // Messages starting with error -998, in any letter case, are replaced by a localized
            // text. Both the original and the replacement are audited.
            if (msg.toLowerCase().startsWith("error -998"))
            {
                msg = MsgCloud.getMessage("PayCashIsntAvailableChooseAnotherPM");
                globalAuditManager.audit("SITTING - USER SHOWN EXCEPTION", msg);
            }
            messageBox.show(MsgCloud.getMessage("Warning"), msg);
            layout.requestLayout();
        });
    }

    public void showExitKeyboard(View sourceView) {

        // Admin access opens only from the start frame or in out-of-service mode. A single timer
        // checks once per second and closes the keyboard when DateUtils reports more than 5
        // seconds since the last interaction.
        if (surface.isStartFrameActive() || isOutOfServiceMode()) {
            if (adminModeTimer == null) {
                lastUserInteraction = new Date();

                adminModeTimer = new Timer();
                adminModeTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            //I check it for automatic close
                            if (DateUtils.getDateDiff(lastUserInteraction, new Date(), TimeUnit.SECONDS) > 5)
                                hideExitKeyboard();
                        });
                    }
                }, 1000, 1000);
            }

            keyboard.show();
            keyboardPopup.show(KeyboardPopupType.PASSWORD);
            layout.requestLayout();
        }
    }

    public void hideExitKeyboard() {
        // Cancel, purge and null together let the next showExitKeyboard create a fresh timer and
        // interaction time.
        if (adminModeTimer != null) {
            adminModeTimer.cancel();
            adminModeTimer.purge();
            adminModeTimer = null;
        }

        keyboard.hide();
        keyboardPopup.hide();
    }

    public void hideSideMenu() {
        sideMenuSurface.hide();
    }

    public void hideCountrySelector() {
        countrySelector.hide();
    }


    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType resultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean showDecimals) {
        // An empty password is accepted only when no seller has a password, and then the super
        // user is loaded; otherwise the seller is looked up by password. On success the shop
        // language is applied before the side menu opens. The keyboard is hidden for every result,
        // including cancel.
        boolean userAuthenticated = true;

        if (resultType != KeyboardPopupResultType.CANCELED) {
            Objects.requireNonNull(type);
            switch(type) {
                case PASSWORD:
                    String password = result1.stringValue;
                    if (password == null || password.isEmpty()) {
                        userAuthenticated = !sellerAuthentication.existsSellerWithPassword();
                        if (userAuthenticated) {
                            userLoader.loadSuperUser();
                        }

                    } else {
                        Seller currentUser = sellerAuthentication.getSellerbyPassword(password);
                        if (currentUser != null) {
                            userLoader.loadCurrentUser(currentUser.sellerId, currentUser.getName(), currentUser.sellerProfileId);
                            userAuthenticated = true;
                        } else {
                            userAuthenticated = false;
                        }
                    }

                    if (userAuthenticated) { //admin logged in.
                        initializeLanguage(configuration.getShop().languageId);

                        sideMenuSurface.showOptionsPopup(user);
                    }
                    break;
            }
        }

        hideExitKeyboard();
    }

    @Override
    public void onSoftKeyClicked(String legend) {
        // Keys are forwarded only while the popup is visible, and each press restarts the admin
        // auto-close clock.
        if (keyboardPopup.isVisible()) {
            if (adminModeTimer != null)
                lastUserInteraction = new Date();

            keyboardPopup.handleSoftKey(legend);
        }
    }

    public boolean isOutOfServiceMode() {
        return !outOfServiceReasons.isEmpty();
    }

    /**
     * When several reasons are present, the one added first is returned.
     */
    public int getOutOfServiceReason() {
        if (isOutOfServiceMode()) {
            // It gets the first one
            return this.outOfServiceReasons.get(0);
        } else {
            return 0;
        }
    }

    public void enterToOutOfServiceMode(final int reason) {
        // Work is posted to the UI thread. The start frame is switched to out-of-service even when
        // the reason was already recorded.
        runOnUiThread(() -> {
            if (messageBox != null) messageBox.hide();
            addOutOfServiceReason(reason);
            surface.showStartFrameOutOfServiceMode();
        });
    }

    /**
     * All reasons are cleared, not just the connection error, and the normal start frame is shown.
     * The callers in this class run on the UI thread.
     */
    public void cancelOutOfServiceMode() {
        this.outOfServiceReasons.clear();
        currentAction = 0;
        surface.showStartFrame();
    }

    public void showConfiguration() {
        Intent intent = new Intent(this, PosListActivity.class);
        // Whatever the result code, configuration is reloaded and images reapplied. Video cover
        // mode hides the surface and reinitializes the video; otherwise the video is hidden and
        // the start frame rebuilt.
        startActivityForResult(intent, result -> {
            configuration.load();
            surface.getStartFrame().refreshAdvertisingImage(configuration.getPosConfiguration(), null);
            surface.setBannerImage(configuration.getPosConfiguration().bannerImage);
            surface.setBackgroundImage(configuration.getPosConfiguration().backgroundImage);

            if(isVideoCoverModeConfigured()){
                surface.setVisibility(View.INVISIBLE);

                String path = configuration.getInternalFilesDirPath() + "/" + "sittingResources" + "/" + configuration.getPosConfiguration().coverVideo;

                portraitVideoFrame.initialize(this, path, kioskLanguageEditor.getKioskLanguages(), configuration);
            } else {
                portraitVideoFrame.setVisibility(View.INVISIBLE);
                surface.getStartFrame().initialize(this, kioskLanguageEditor.getKioskLanguages());
                surface.showStartFrame();
            }
        });
    }

    //open synchronization activity
    public void showSynchronization() {
        //lauches synchronization status activity
        Intent intent = new Intent(this, SynchronizationActivity.class);
        intent.putExtra("autoClose", true);

        // Configuration is reloaded after synchronization so any changes it brought are used.
        startActivityForResult(intent, result -> {
            //update the configuration object and apply possible changes
            configuration.load();
        });
    }

    public void showSittingConfiguration() {
        Intent intent = new Intent(this, SittingConfigurationActivity.class);
        // After the sitting configuration closes, synchronization starts with autoClose, without
        // waiting for its result and without reloading configuration here.
        startActivityForResult(intent, result -> {
            Intent intentSync = new Intent(this, SynchronizationActivity.class);
            intentSync.putExtra("autoClose", true);
            startActivity(intentSync);

        });
    }

    public void loadCustomer() {
        // The lookup uses the phone and prefix placed in the filter by the mobile field handler;
        // results arrive in onCustomersLoaded, which closes the progress dialog.
        showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
        customerLoader.loadCustomers(0, 300);
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
    }

    @Override
    public void onDocumentLoaded(Document document) {
    }

    @Override
    public void onCustomersLoaded(List<Customer> customers, int start, int totalCount, int totalPages) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The first match fills the customer, name and email; no match clears them so the
            // guest is treated as new.
            if (!customers.isEmpty()) {
                Customer customer = customers.get(0);
                surface.getDataFrame().setCustomer(customer);
                surface.getDataFrame().setName(customer.getName());
                surface.getDataFrame().setEMail(customer.getEmail());
            } else {
                surface.getDataFrame().setCustomer(null);
                surface.getDataFrame().setName("");
                surface.getDataFrame().setEMail("");
            }

            surface.invalidate();
        });
    }

    public void saveCustomer(Reservation reservation) {
        Customer customer;

        // A new customer gets id -1 and the new flag. In both branches, name and email are then
        // overwritten with the reservation's values.
        if (surface.getDataFrame().isNewCustomer()) {
            customer = new Customer();
            customer.customerId = -1;
            customer.setNew(true);
            customer.setPhone(reservation.getPhone());
            customer.setName(reservation.getName());
        } else
            customer = surface.getDataFrame().getCustomer();

        customer.setName(reservation.getName());
        customer.setEmail(reservation.getEMail());

        customerService.saveCustomer(customer, this);
    }

    @Override
    public void onError(String errorMessage, StackTraceElement[] stackStrace, ServiceErrorType errorType, String stringData) {
        // Service errors show as a warning and close any progress dialog left open by a load.
        runOnUiThread(() -> {
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
            hideProgressDialog();
        });
    }

    public void loadCountries() {
        showProgressDialog(MsgCloud.getMessage("Loading"));
        countryLoader.loadCountries();
    }

    @Override
    public void onCountriesLoaded(List<ImageCountry> countries) {
        runOnUiThread(() -> {
            hideProgressDialog();
            countrySelector.setCountries(countries);

            // The shop's ISO alpha-3 code is resolved to a country id and then to the selector's
            // entry. The shop id is set before addCountries builds the list.
            Country shopCountry = Country.getCountryByISOCodeAlpha3(configuration.getShop().getCountryIsoCode());
            if (shopCountry != null) {
                this.shopCountry = countrySelector.getCountryById(shopCountry.getCountryId());
                if (this.shopCountry != null) {
                    countrySelector.setShopCountryId(this.shopCountry.countryId);
                    surface.getDataFrame().setCountry(this.shopCountry);
                }
            }
            countrySelector.addCountries();
        });
    }

    @Override
    public void onImageCountrySelected(ImageCountry selectedCountry) {
        // The selector always closes; a null selection keeps the current country.
        countrySelector.hide();
        if (selectedCountry != null)
            surface.getDataFrame().setCountry(selectedCountry);
    }

    @Override
    public void onCustomDialogAction(KioskCustomDialog dialog, int action, Object data) {
    }

    private void checkConnection(boolean isOnline){
        // Online with a recorded connection error leaves out-of-service mode; offline always
        // enters it with the connection error reason. Online without that reason changes nothing.
        if(isOnline){
            if (isOutOfServiceReason()) {
                cancelOutOfServiceMode();
            }
        }else{
            enterToOutOfServiceMode(OUT_OF_SERVICE_CONNECTION_ERROR);

        }
    }

    public void openUserterms() {
        Intent intent = new Intent(this,UserTermsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMessageBoxResult(int result, boolean isChecked, int actionId) //not expected
    {
    }

    @Override
    public void onConnectionStatusChanged(boolean isOnline, boolean isFirstStatus) {

        // Each change is audited and applied on the UI thread, because checkConnection updates
        // views.
        runOnUiThread(() -> {
            globalAuditManager.audit(isOnline ? "SITTING - CLOUD CONNECTION ON" : "SITTING - CLOUD CONNECTION OFF", "");
            checkConnection(isOnline);
        });


    }
}
