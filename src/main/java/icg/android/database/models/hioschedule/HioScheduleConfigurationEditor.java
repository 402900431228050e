/*
 * Keeps one HioScheduleConfiguration, filled with the seller id and name when setCurrentPos picks
 * another terminal and changed by setHioScheduleSeller. save sends the seller as a single int
 * parameter. isModified counts changes only for a terminal with the HioSchedule license. Cloud
 * errors arrive through onError and, like save failures, reach the listener's onException.
 */
package icg.android.database.models.hioschedule;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.models.pos.OnPosControllerListener;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.seller.DaoSeller;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosConfiguration;
import icg.tpv.entities.shop.PosType;

import javax.inject.Inject;

/**
 * Edits the configuration of a terminal licensed as HioSchedule: the seller it works as (pos parameter
 * 100). Saving sends it to the cloud and, for this terminal, to the running configuration
 * (the local database gets it with the next synchronization).
 */
public class HioScheduleConfigurationEditor implements OnConfigServiceListener {

    /**
     * ScheduleMobileController writes this same parameter id when a seller logs in.
     */
    private static final int SELLER_ID = 100;

    private final IConfiguration configuration;
    private final DaoSeller daoSeller;
    private final ConfigService configService;
    /**
     * A single object reused for every terminal; a load overwrites its fields instead of replacing
     * it.
     */
    private final HioScheduleConfiguration hioScheduleConfiguration = new HioScheduleConfiguration();

    private Pos currentPos;
    private PosType currentPosType;
    private boolean isModified = false;
    private OnHioScheduleConfigurationEditorListener listener;
    private OnPosControllerListener posListener;

    @Inject
    public HioScheduleConfigurationEditor(IConfiguration configuration, DaoSeller daoSeller) {
        this.configuration = configuration;
        this.daoSeller = daoSeller;
        this.configService = new ConfigService(configuration.getLocalConfiguration());
        this.configService.setOnConfigServiceListener(this);
    }

    public void setOnHioScheduleEditorListener(OnHioScheduleConfigurationEditorListener listener) {
        this.listener = listener;
    }

    public void setOnPosControllerListener(OnPosControllerListener listener) {
        this.posListener = listener;
    }

    /**
     * Loads the configuration of the terminal from its parameters and shows it.
     */
    public void setCurrentPos(Pos pos, PosType posType) {
        // Only a different terminal reloads; a null terminal or the one already loaded keeps
        // unsaved edits.
        if (pos != null && (currentPos == null || pos.posId != currentPos.posId)) {
            currentPos = pos;
            currentPosType = posType;
            PosConfiguration posConfiguration = new PosConfiguration();
            posConfiguration.decodeParameters(pos.getParameters());
            hioScheduleConfiguration.sellerId = posConfiguration.sellerId;
            // A seller id of zero or less gives an empty name without reading the database.
            hioScheduleConfiguration.sellerName = posConfiguration.sellerId > 0 ? daoSeller.getSellerName(posConfiguration.sellerId, "") : "";
            isModified = false;
        }
        // The listener is told on every call, even when nothing was reloaded.
        if (posListener != null)
            posListener.onCurrentPosChanged(currentPos, null, currentPosType, null, hioScheduleConfiguration, null, null, null);
    }

    /**
     * The id and name are stored as given, without checking that they belong together.
     */
    public void setHioScheduleSeller(int sellerId, String sellerName) {
        hioScheduleConfiguration.sellerId = sellerId;
        hioScheduleConfiguration.sellerName = sellerName;
        isModified = true;
    }

    public boolean isModified() {
        return currentPos != null && currentPos.getLicenseType() == LicenseType.HIOSCHEDULE && isModified;
    }

    public void save() {
        try {
            if (isModified) {
                // Only the seller id is sent; the name is not stored in the parameter.
                configService.savePosConfiguration(currentPos.posId, SystemParameterRecord.getIntParameter(SELLER_ID, hioScheduleConfiguration.sellerId));
                if (currentPos.posId == configuration.getPos().posId)
                    configuration.getPosConfiguration().sellerId = hioScheduleConfiguration.sellerId;
                isModified = false;
            }
            // Called even when there was nothing to save.
            if (listener != null)
                listener.onConfigurationSaved();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void cancel() {
        // With no current terminal, isModified is false and the next selection reloads.
        currentPos = null;
        isModified = false;
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String serviceOperation) {
        // The connection status is updated from the error type before reporting.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }
}
