/*
 * Moves the list of PosSqlExecution records between the terminal and the central server through
 * PosSqlExecutionRemote. Loading and saving each run on a freshly started thread and end in one
 * listener callback. Any exception, whether from the remote call or from the callback, is routed
 * to handleCommonException with that listener.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPosSqlExecutionServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;
import icg.webservice.central.client.facades.PosSqlExecutionRemote;

import java.util.Objects;

import java.util.List;

public class PosSqlExecutionService extends CentralService{

    private final PosSqlExecutionRemote sqlRemote;
    /**
     * An empty anonymous implementation, legal only because every listener method has a default
     * body, so no null check is needed before a callback.
     */
    private OnPosSqlExecutionServiceListener listener= new OnPosSqlExecutionServiceListener() {};

    public PosSqlExecutionService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        sqlRemote = new PosSqlExecutionRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void setOnPosSqlExecutionServiceListener(OnPosSqlExecutionServiceListener listener){
        this.listener = Objects.requireNonNullElse(listener, new OnPosSqlExecutionServiceListener() {});
    }

    public void loadPosSqlExecutions(){
        new Thread(() -> {
            try {
                List<PosSqlExecution> posSqlExecutionsList = sqlRemote.loadPosSqlExecutions();
                listener.onPosSqlExecutionsLoaded(posSqlExecutionsList);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * The lambda captures the list reference, not a copy, so changes the caller makes before the
     * thread sends it can be included. The saved callback carries no data; a caller that needs the
     * stored state reloads it with loadPosSqlExecutions.
     */
    public void savePosSqlExecutions(List<PosSqlExecution> posSqlExecutionsList){
        new Thread(() -> {
            try {
                sqlRemote.savePosSqlExecutions(posSqlExecutionsList);
                listener.onPosSqlExecutionsSaved();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }
}
