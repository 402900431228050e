package icg.android.database.models.sync;

import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.cloud.messages.MsgCloud;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Asks the cloud what an import has to bring. The terminal sends the anchor each group was
 * imported up to and the cloud answers with the records changed since, by group and table, up to
 * a new anchor. A terminal with no anchor at all asks for everything: that is an initialization.
 */
public class SyncReportRequest {

    private final SyncParametersManager syncParams;
    private final SyncRemote syncRemote;
    private final DaoSync daoSync;

    private boolean isInitialization;

    public SyncReportRequest(SyncParametersManager syncParams, SyncRemote syncRemote, DaoSync daoSync) {
        this.syncParams = syncParams;
        this.syncRemote = syncRemote;
        this.daoSync = daoSync;
    }

    /**
     * The report of the cloud for the anchors of the local database. Throws when the terminal has
     * no cloud address yet or the cloud gives no answer.
     */
    public SyncReport loadSyncReport() throws Exception {
        URI rootURI = syncParams.getRootURI();
        UUID tpvId = syncParams.getTpvId();
        if (rootURI == null || tpvId == null)
            throw new Exception(MsgCloud.getMessage("CommunicationError"));

        Map<Integer, SyncReportGroup> requestGroups = new LinkedHashMap<>();
        isInitialization = true;
        for (EGroupsImport group : EGroupsImport.values()) {
            SyncReportGroup requestGroup = new SyncReportGroup();
            requestGroup.setCode(group.getGroupCode());
            requestGroup.setOldAnchor(daoSync.getVersion(group.getGroupCode()));
            if (requestGroup.getOldAnchor() > 0)
                isInitialization = false;
            requestGroups.put(group.getGroupCode(), requestGroup);
        }

        // The request only takes groups from the beginning; the anchors are put back on the
        // same group objects afterwards for an import.
        Map<Integer, Long> anchors = new LinkedHashMap<>();
        for (SyncReportGroup requestGroup : requestGroups.values())
            anchors.put(requestGroup.getCode(), requestGroup.getOldAnchor());
        SyncReport request = new SyncReport();
        request.prepareForInitialization(requestGroups);
        if (!isInitialization) {
            for (SyncReportGroup requestGroup : requestGroups.values())
                requestGroup.setOldAnchor(anchors.get(requestGroup.getCode()));
        }

        SyncReport report = syncRemote.getSyncReport(rootURI, tpvId.toString(), request);
        if (report == null)
            throw new Exception(MsgCloud.getMessage("CommunicationError"));
        return report;
    }

    /** Whether the last report asked was for a terminal with nothing imported yet. */
    public boolean isInitialization() {
        return isInitialization;
    }
}
