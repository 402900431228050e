package icg.android.database.models.setup;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.validation.LicenseValidator;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.room.DaoRoom;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.localization.Language;
import icg.webservice.setup.client.facades.SetupRemote;

import javax.inject.Inject;

/**
 * The access of the setup screens to the account of the terminal: the licence server checks the
 * user and password of the account and registers the terminal in it, and the terminal keeps the
 * account and the state of its setup. Nothing goes on without the server's answer: any failure
 * reaches the listener's onException.
 */
public class AccountAccess {

    private final DaoConfiguration daoConfiguration;
    private final IConfiguration configuration;
    private final DaoRoom daoRoom;
    private final LicenseValidator licenseValidator;
    private OnAccountAccessListener listener;
    private boolean hasMoreThan8Inches;
    private boolean hasMoreThan10Inches;

    @Inject
    public AccountAccess(DaoConfiguration daoConfiguration, IConfiguration configuration, DaoRoom daoRoom, LicenseValidator licenseValidator) {
        this.daoConfiguration = daoConfiguration;
        this.configuration = configuration;
        this.daoRoom = daoRoom;
        this.licenseValidator = licenseValidator;
    }

    public void setOnAccountAccessListener(OnAccountAccessListener listener) {
        this.listener = listener;
    }

    /** The screen of the device is larger than 8 inches (a tablet). */
    public void setHasMoreThan8Inches(boolean hasMoreThan8Inches) {
        this.hasMoreThan8Inches = hasMoreThan8Inches;
    }

    /** The screen of the device is larger than 10 inches (a terminal). */
    public void setHasMoreThan10Inches(boolean hasMoreThan10Inches) {
        this.hasMoreThan10Inches = hasMoreThan10Inches;
    }

    /**
     * On a worker thread: the licence server checks the user and password of the account, then
     * registers this device as a terminal of it (named deviceName, with its version, language and
     * screen); the account is kept and onPosInitialized follows. A refusal or any failure gives
     * onException.
     */
    public void initializePos(String user, String password, String companyName, Language language, boolean demoData, boolean isVertical,
                              String versionName, String deviceName, String appName, String country, String email) {
        new Thread(() -> {
            try {
                SetupRemote setupRemote = new SetupRemote(LicenseValidator.getLicenseServerUri());
                long customerId = setupRemote.validateCustomer(user, password);
                if (customerId <= 0) {
                    sendException(MsgCloud.getMessage("IncorrectUserPassword"));
                    return;
                }
                String screen = hasMoreThan10Inches ? "terminal" : (hasMoreThan8Inches ? "tablet" : "phone");
                setupRemote.initializePos(user, deviceName, versionName, "", screen + (isVertical ? " vertical" : " horizontal"),
                        demoData, password, appName, country, language.getIsoCode());
                daoConfiguration.saveAccount((int) customerId, user, password, companyName);
                if (listener != null)
                    listener.onPosInitialized(false);
            } catch (Exception e) {
                sendException(e.getMessage());
            }
        }).start();
    }

    /**
     * Keeps the configuration the setup wizard ended with; onConfigModeInitialization follows.
     */
    public void saveStartConfiguration(StartConfiguration startConfiguration) {
        new Thread(() -> {
            try {
                daoConfiguration.saveStartConfiguration(startConfiguration.serialize());
                if (listener != null)
                    listener.onConfigModeInitialization();
            } catch (Exception e) {
                sendException(e.getMessage());
            }
        }).start();
    }

    /**
     * Marks the terminal set up.
     */
    public void setTpvInitialized() {
        try {
            daoConfiguration.setInitialized(true);
        } catch (ConnectionException e) {
            sendException(e.getMessage());
        }
    }

    /**
     * Marks that the company of the account has its configuration made.
     */
    public void setCompanyConfigured() {
        try {
            daoConfiguration.setCompanyConfigured(true);
        } catch (ConnectionException e) {
            sendException(e.getMessage());
        }
    }

    private void sendException(String message) {
        if (listener != null)
            listener.onException(message == null ? "" : message);
    }
}
