/*
 * Keeps the parameters changed since a terminal was chosen, while the terminal's own parameter
 * list is edited in the same step, so the Pos already shows the new values before they are saved.
 * setCurrentPos has to come first: without a terminal the setters do nothing. save sends only the
 * changed parameters and then forgets them, and cancel drops both the terminal and the changes.
 * Errors of the cloud service come back through onError and reach the listener as exceptions.
 */
package icg.android.database.models.orderNoticer;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.connection.CloudConnectionStatusHelper;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.cloud.central.events.OnConfigServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.pos.DaoPos;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.configuration.SystemParameterRecordList;
import icg.tpv.entities.shop.Pos;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits how a terminal licensed as order noticer tells the customers their order is ready: by
 * WhatsApp (pos parameter 70), by SMS (71) and with which message (72). The changes are kept in
 * the parameters of the terminal; saving sends them to the cloud and, for this terminal, to the
 * local database.
 */
public class OrderNoticerConfigurationEditor implements OnConfigServiceListener {

    private static final int SEND_WHATSAPP = 70;
    private static final int SEND_SMS = 71;
    private static final int MESSAGE = 72;

    private final IConfiguration configuration;
    private final DaoPos daoPos;
    private final ConfigService configService;
    /**
     * Only the parameters set since the current terminal was chosen, at most one per id; save
     * sends just these.
     */
    private final List<SystemParameterRecord> changedParameters = new ArrayList<>();

    private Pos currentPos;
    private OnOrderNoticerConfigurarionEditorListener listener;

    @Inject
    public OrderNoticerConfigurationEditor(IConfiguration configuration, DaoPos daoPos) {
        this.configuration = configuration;
        this.daoPos = daoPos;
        this.configService = new ConfigService(configuration.getLocalConfiguration());
        this.configService.setOnConfigServiceListener(this);
    }

    public void setOnOrderNoticerConfigurarionEditorListener(OnOrderNoticerConfigurarionEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Choosing the same terminal again (same posId) keeps the pending changes, and a null pos is
     * ignored; only a different terminal drops them.
     */
    public void setCurrentPos(Pos pos) {
        if (pos != null && (currentPos == null || pos.posId != currentPos.posId)) {
            currentPos = pos;
            changedParameters.clear();
        }
    }

    public void setSendNotificationUsingWhatsapp(boolean useWhatsapp) {
        setParameter(SystemParameterRecord.getBooleanParameter(SEND_WHATSAPP, useWhatsapp));
    }

    public void setSendNotificationUsingSMS(boolean useSMS) {
        setParameter(SystemParameterRecord.getBooleanParameter(SEND_SMS, useSMS));
    }

    public void setSendNotificationMessage(String message) {
        setParameter(SystemParameterRecord.getStringParameter(MESSAGE, message));
    }

    /**
     * The parameter replaces the one of the same id, in the terminal and among the changes.
     */
    private void setParameter(SystemParameterRecord parameter) {
        if (currentPos == null)
            return;
        // The terminal's own list is changed in place, so anyone holding this Pos sees the new
        // value before it is saved.
        replace(currentPos.getParameters(), parameter);
        replace(changedParameters, parameter);
    }

    /**
     * Example: with ids 70 and 71 present, a new 71 takes the slot of the old one, while a new 72
     * is appended at the end.
     */
    private static void replace(List<SystemParameterRecord> parameters, SystemParameterRecord parameter) {
        for (int i = 0; i < parameters.size(); i++) {
            if (parameters.get(i).configurationId == parameter.configurationId) {
                parameters.set(i, parameter);
                return;
            }
        }
        parameters.add(parameter);
    }

    /**
     * Changes made on a terminal without the order noticer license never count as modified,
     * although save would still send them.
     */
    public boolean isModified() {
        return currentPos != null && currentPos.getLicenseType() == LicenseType.ORDER_NOTICER && !changedParameters.isEmpty();
    }

    public void save() {
        try {
            if (currentPos != null && !changedParameters.isEmpty()) {
                // A copy is sent, so clearing the changes further down cannot empty the list
                // handed to the service.
                configService.savePosConfiguration(currentPos.posId, new SystemParameterRecordList(new ArrayList<>(changedParameters)));
                // The local database is written only for the terminal this device runs as; changes
                // to another terminal go only to the cloud.
                if (currentPos.posId == configuration.getPos().posId) {
                    for (SystemParameterRecord parameter : changedParameters) {
                        // Only the message is a text parameter; 70 and 71 are saved as booleans.
                        if (parameter.configurationId == MESSAGE)
                            daoPos.savePosParameterString(currentPos.posId, MESSAGE, parameter.stringValue);
                        else
                            daoPos.savePosParameterBoolean(currentPos.posId, parameter.configurationId, parameter.booleanValue);
                    }
                }
                changedParameters.clear();
            }
            // The saved event is sent even when there was nothing to save.
            if (listener != null)
                listener.onOrderNoticerConfigurationSaved();
        } catch (Exception ex) {
            sendException(ex);
        }
    }

    public void cancel() {
        currentPos = null;
        changedParameters.clear();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String serviceOperation) {
        // The error type is passed to the connection status check before the listener gets the
        // message as an exception.
        CloudConnectionStatusHelper.doConnectionControl(type);
        sendException(new Exception(message));
    }

    private void sendException(Exception ex) {
        if (listener != null)
            listener.onException(ex);
    }
}
