package icg.android.database.models.sync;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.saleOnHold.hubSynchronizer.HubInitializer;
import icg.android.database.models.sync.api.events.OnDataSyncListener;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.cloud.messages.MsgCloud;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * One import of the cloud data, for the report the cloud gave: the groups one after the other,
 * each up to the new anchor, then the documents and files that follow the tables. On an
 * initialization the tables are emptied first, and at the end the hub of the shop (when this
 * terminal serves it) and the language files are brought. A failed import keeps the groups
 * already imported and the group that failed, so running it again goes on from there.
 */
public class ThreadDataSyncImport extends Thread {

    private final GroupImport groupImport;
    private final IConfiguration configuration;
    private final DynamicSync dynamicSync;
    private final HubInitializer hubInitializer;
    private final LanguageDownloader languageDownloader;

    private SyncReport report;
    private boolean isInitialization;
    private ProgressMonitor monitor;
    private OnDataSyncListener listener;

    private boolean isDatabaseReset;
    private final Set<EGroupsImport> importedGroups = EnumSet.noneOf(EGroupsImport.class);
    private EGroupsImport failedGroup;
    private boolean groupsFinished;
    private volatile Exception exception;

    public ThreadDataSyncImport(GroupImport groupImport, IConfiguration configuration, DynamicSync dynamicSync, DaoPos daoPos,
                                HubInitializer hubInitializer, LanguageDownloader languageDownloader) {
        super("ThreadDataSyncImport");
        this.groupImport = groupImport;
        this.configuration = configuration;
        this.dynamicSync = dynamicSync;
        this.hubInitializer = hubInitializer;
        this.languageDownloader = languageDownloader;
    }

    /** What to import; the monitor counts the records of the report. */
    public void setImport(SyncReport report, boolean isInitialization, ProgressMonitor monitor) {
        this.report = report;
        this.isInitialization = isInitialization;
        this.monitor = monitor;
    }

    public void setOnDataSyncListener(OnDataSyncListener listener) {
        this.listener = listener;
    }

    /** Why the last run stopped; null when it finished. */
    public Exception getException() {
        return exception;
    }

    @Override
    public void run() {
        exception = null;
        try {
            if (isInitialization && !isDatabaseReset) {
                groupImport.resetDatabaseContent();
                isDatabaseReset = true;
            }
            importGroups();
            finishImport();
        } catch (Exception e) {
            exception = e;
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

    /** What follows the tables: documents, hub and files. A failure here is run again from here. */
    private void finishImport() throws Exception {
        if (isInitialization) {
            groupImport.loadAndSaveNextCashCountDocuments(listener);
            if (configuration.isDistributionLicense())
                groupImport.loadAndSaveOpenRouteHistoricalRecords();
            hubInitializer.initializeHub(configuration.getLocalConfiguration().shopId);
            // The terminal is created: from now on the dynamic tables bring only their usual groups.
            dynamicSync.setCreating(false);
        } else {
            groupImport.deleteOldData();
        }

        groupImport.downloadCustomerScreenFiles(report, listener);
        groupImport.downloadKioskResources(report, listener);
        groupImport.downloadSittingResources(report, listener);
        groupImport.downloadExternalApiResources(listener);
        languageDownloader.downloadLanguages();
    }
}
