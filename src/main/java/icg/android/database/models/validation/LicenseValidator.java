package icg.android.database.models.validation;

import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.configuration.DaoConfiguration;
import icg.android.database.services.pos.DaoPos;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.cloud.ValidationResponse;
import icg.webservice.setup.client.facades.SetupRemote;

import java.net.URI;
import java.util.Date;
import java.util.UUID;

/**
 * Asks the licence server (the setup service) whether this terminal may work, on a thread of its
 * own, and tells the listener. Only the server's yes gives OK: no connection, an unreachable
 * server, an unreadable answer or any failure give NOT_VALIDATED.
 * <p>
 * The server's address is the setting LICENSE_SERVER_PROPERTY ("license.server.url", for example
 * http://127.0.0.1:8093) when it is set, so that a stand-in on this machine can answer; otherwise
 * the setup service of the configuration.
 */
public class LicenseValidator {
    public static final String LICENSE_SERVER_PROPERTY = "license.server.url";
    /**
     * Server answers in ValidationResponse.result.
     */
    public static final int SERVER_OK = 1;
    public static final int SERVER_LOCKED = 2;
    public static final int SERVER_DELETED = 3;
    /**
     * Clocks further apart than this are reported (isTimeOutOfSynch).
     */
    private static final long MAX_CLOCK_DIFFERENCE_MILLIS = 5 * 60 * 1000;

    private final IConfiguration configuration;
    private OnLicenseValidatorListener listener;

    public boolean isTimeOutOfSynch = false;
    public Date serverTime;
    public Date localTime;

    public LicenseValidator(IConfiguration configuration, DaoPos daoPos, DaoConfiguration daoConfiguration) {
        this.configuration = configuration;
    }

    public void setOnLicenseValidatorListener(OnLicenseValidatorListener listener) {
        this.listener = listener;
    }

    /**
     * The root address of the licence server.
     */
    public static URI getLicenseServerUri() {
        String setting = System.getProperty(LICENSE_SERVER_PROPERTY, "");
        if (!setting.isEmpty()) return URI.create(setting);
        ICloudAccessParams params = Configuration.getCloudSetupAccessParams();
        return WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());
    }

    public void validateLicense(String apkVersion, String appName, String versionName, String deviceName, boolean hasConnection) {
        new Thread(() -> {
            EValidationResult result;
            String message = "";
            isTimeOutOfSynch = false;
            try {
                if (!hasConnection) {
                    result = EValidationResult.NOT_VALIDATED;
                } else {
                    LocalConfiguration local = configuration.getLocalConfiguration();
                    UUID terminalId = local.getLocalConfigurationId();
                    int shopId = configuration.getShop() != null ? configuration.getShop().shopId : local.licenseShopId;
                    localTime = new Date();
                    ValidationResponse response = new SetupRemote(getLicenseServerUri()).validatePos(
                            terminalId == null ? "" : terminalId.toString(), local.customerId, shopId, deviceName,
                            apkVersion + " " + versionName, appName, String.valueOf(localTime.getTime()),
                            String.valueOf(local.languageId));
                    result = toResult(response);
                    message = response.message == null ? "" : response.message;
                    if (result == EValidationResult.OK && response.serverTime != null) {
                        serverTime = response.serverTime;
                        isTimeOutOfSynch = Math.abs(serverTime.getTime() - localTime.getTime()) > MAX_CLOCK_DIFFERENCE_MILLIS;
                    }
                }
            } catch (Exception e) {
                result = EValidationResult.NOT_VALIDATED;
                message = e.getMessage() == null ? "" : e.getMessage();
            }
            if (listener != null) listener.onLicenseValidated(result, message);
        }).start();
    }

    private static EValidationResult toResult(ValidationResponse response) {
        if (response == null) return EValidationResult.NOT_VALIDATED;
        switch (response.result) {
            case SERVER_OK:
                return EValidationResult.OK;
            case SERVER_LOCKED:
                return EValidationResult.LOCKED;
            case SERVER_DELETED:
                return EValidationResult.DELETED;
            default:
                return EValidationResult.NOT_VALIDATED;
        }
    }
}
