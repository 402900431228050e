package icg.android.database.models.hiobot;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.HUBConfig;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.hiobot.HioBotTaskList;

import java.util.List;

import javax.inject.Inject;

/**
 * Sends the tasks for the HioBot robots of the shop to the hub (the cloud, or the terminal that
 * serves the shop on the local network), where the robots take them.
 */
public class HiobotProxy extends ServiceWeb {

    public interface HiobotListener {
        void showMessage(String title, String message);

        /**
         * The tasks reached the hub.
         */
        void onHiobotActionInserted();
    }

    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private HiobotListener listener;

    @Inject
    public HiobotProxy(IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    public void setListener(HiobotListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the tasks on a worker thread; once sent they leave the list. A failure is told to the
     * listener and the tasks stay.
     */
    public void saveHioBotTasks(final HioBotTaskList taskList) {
        new Thread(() -> {
            try {
                HUBConfig hubConfig = configuration.getHubConfig();
                setConnectionParams(hubConfig.getServiceParams());

                List<String> segments = buildSegments("salesOnHold", "saveHioBotTasks");
                PostParams qp = new PostParams();
                qp.addParam("terminalId", getPosGuid());
                qp.addParam("xmlData", taskList.serialize());

                if (isLocalServer())
                    ResourceClient.loadLocalResource(getUri(), segments, qp, 30).close();
                else
                    ResourceClient.loadResource(getUri(), segments, qp, 30).close();

                globalAuditManager.audit("HIOBOT - TASKS SENT", "Tasks: " + taskList.getList().size());
                taskList.getList().clear();
                if (listener != null)
                    listener.onHiobotActionInserted();
            } catch (Exception e) {
                globalAuditManager.audit("HIOBOT - EXCEPTION", e.getMessage());
                if (listener != null)
                    listener.showMessage(MsgCloud.getMessage("Warning"), e.getMessage());
            }
        }).start();
    }
}
