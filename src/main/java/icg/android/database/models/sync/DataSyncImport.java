package icg.android.database.models.sync;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.sync.api.IDataSyncImport;
import icg.android.database.models.sync.api.events.OnDataSyncListener;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.cloud.messages.MsgCloud;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.net.URI;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Imports the cloud data of the terminal group by group. The terminal sends the anchor each group
 * was imported up to and the cloud answers with what changed since, up to a new anchor; each
 * group is then brought and its anchor moved. A terminal with no anchor at all is initialized
 * instead: its tables are emptied and everything is brought. After the groups come the files of
 * the customer screens, the kiosk and the sittings, and, on an initialization, the documents of
 * the open cash count. A failed import keeps the report and the groups already imported, so
 * retry goes on from the group (and page) that failed.
 */
public class DataSyncImport implements IDataSyncImport {

    private final SyncParametersManager syncParams;
    private final SyncRemote syncRemote;
    private final DaoSync daoSync;
    private final GroupImport groupImport;
    private final IConfiguration configuration;
    private final GlobalAuditManager globalAuditManager;
    private final ProgressMonitor monitor = new ProgressMonitor();

    private OnDataSyncListener listener;

    /** The state of the last import, kept for a retry. */
    private SyncReport report;
    private boolean isInitialization;
    private final Set<EGroupsImport> importedGroups = EnumSet.noneOf(EGroupsImport.class);
    private EGroupsImport failedGroup;
    private boolean groupsFinished;

    @Inject
    public DataSyncImport(SyncParametersManager syncParams, SyncRemote syncRemote, DaoSync daoSync, GroupImport groupImport,
                          IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.syncParams = syncParams;
        this.syncRemote = syncRemote;
        this.daoSync = daoSync;
        this.groupImport = groupImport;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;

        this.groupImport.setLogger(new SynchLogger(globalAuditManager));
    }

    @Override
    public synchronized void setOnDataSyncListener(OnDataSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void synchronize() {
        report = null;
        importedGroups.clear();
        failedGroup = null;
        groupsFinished = false;

        try {
            syncParams.reloadParameters();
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

            report = syncRemote.getSyncReport(rootURI, tpvId.toString(), request);
            if (report == null)
                throw new Exception(MsgCloud.getMessage("CommunicationError"));

            if (isInitialization)
                groupImport.resetDatabaseContent();

            monitor.reset(countRecords(report));
            importGroups();
            finishImport();

        } catch (Exception e) {
            sendException(e);
        }
    }

    @Override
    public synchronized void retry() {
        if (report == null) {
            synchronize();
            return;
        }

        try {
            importGroups();
            finishImport();
        } catch (Exception e) {
            sendException(e);
        }
    }

    private void importGroups() throws Exception {
        if (groupsFinished)
            return;

        Map<Integer, SyncReportGroup> reportGroups = report.getGroupMap();

        for (EGroupsImport group : EGroupsImport.values()) {
            SyncReportGroup reportGroup = reportGroups.get(group.getGroupCode());
            if (reportGroup == null || importedGroups.contains(group))
                continue;

            boolean isRetry = group == failedGroup;
            if (isRetry)
                groupImport.retry(group);
            else
                groupImport.init(group);

            monitor.setMessage(MsgCloud.getMessage("Synchronization") + " - " + group.getDescription());
            if (listener != null)
                listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());

            failedGroup = group;
            if (isInitialization)
                groupImport.initialization(reportGroup, report.getNewAnchor(), monitor, listener);
            else
                groupImport.importation(reportGroup, reportGroup.getOldAnchor(), report.getNewAnchor(), monitor, listener);

            if (isRetry)
                groupImport.retryFinished();
            failedGroup = null;
            importedGroups.add(group);
        }

        groupsFinished = true;
    }

    /** What follows the tables: documents and files. A failure here is retried from here. */
    private void finishImport() throws Exception {
        if (isInitialization) {
            groupImport.loadAndSaveNextCashCountDocuments(listener);
            if (configuration.isDistributionLicense())
                groupImport.loadAndSaveOpenRouteHistoricalRecords();
        } else {
            groupImport.deleteOldData();
        }

        groupImport.downloadCustomerScreenFiles(report, listener);
        groupImport.downloadKioskResources(report, listener);
        groupImport.downloadSittingResources(report, listener);
        groupImport.downloadExternalApiResources(listener);

        report = null;
        importedGroups.clear();
        groupsFinished = false;

        if (listener != null)
            listener.onSyncFinished();
    }

    /** The records the report announces: on an initialization only the ones to bring. */
    private int countRecords(SyncReport report) {
        long total = 0;
        for (SyncReportGroup group : report.getGroupMap().values()) {
            for (SyncReportTable table : group.getTableMap().values()) {
                total += table.getNumRegsUpdate();
                if (!isInitialization)
                    total += table.getNumRegsDelete();
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, total);
    }

    private void sendException(Exception e) {
        String message = e.getMessage() != null && !e.getMessage().isEmpty() ? e.getMessage() : MsgCloud.getMessage("CommunicationError");
        globalAuditManager.audit("SYNCHRONIZATION - IMPORT EXCEPTION", message);
        if (listener != null)
            listener.onSyncException(message);
    }
}
