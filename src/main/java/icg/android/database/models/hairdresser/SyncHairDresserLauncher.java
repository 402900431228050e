/*
 * Runs a background thread that, each minute, pulls the service records changed in the cloud into
 * the local database. start and stop share the volatile thread field, and the loop runs only while
 * that field still names it, so stop ends it by clearing the field and interrupting. Each pass
 * reads the stored anchor of the services group and asks the cloud for a sync report from it. It
 * then imports the updated pages, then the deleted ones, and only afterwards stores the new
 * anchor, so a pass that throws midway is repeated from the old anchor.
 */
package icg.android.database.models.hairdresser;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.service.DaoService;
import icg.android.database.services.sync.DaoSync;
import icg.android.database.services.sync.ServiceTableImportDAO;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.android.database.services.sync.api.ETablesImport;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.client.resources.SyncResourceClient;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps the appointment diary of a hairdresser or schedule POS up to date between two
 * synchronizations: on every pass, the services (group 22) booked, changed or removed on the other
 * terminals and on the web since the anchor of the group are brought into the local database,
 * and the anchor moves on. Without connection the pass waits for the next one.
 */
public class SyncHairDresserLauncher {

    /**
     * The sleep starts after a pass ends, so the time a pass takes adds to the gap between passes.
     */
    private static final long PASS_INTERVAL_MILLIS = 60 * 1000;

    private final IConfiguration configuration;
    private final DaoService daoService;
    private final DaoSync daoSync;
    /**
     * Volatile so the running loop sees the null that stop writes, since the loop reads the field
     * without holding the lock.
     */
    private volatile Thread thread;

    @Inject
    public SyncHairDresserLauncher(IConfiguration configuration, DaoService daoService, DaoSync daoSync) {
        this.configuration = configuration;
        this.daoService = daoService;
        this.daoSync = daoSync;
    }

    public synchronized void start() {
        // A second start while a thread runs does nothing; after stop the field is null again, so
        // start makes a fresh thread.
        if (thread != null)
            return;
        thread = new Thread(() -> {
            // Comparing with the current thread, not with null, makes a thread left from an
            // earlier start exit after a stop and start, instead of running beside the new one.
            while (thread == Thread.currentThread()) {
                try {
                    if (configuration.getPos() != null && ConnectionStatus.INSTANCE.isCloudServerOnLine()
                            && (configuration.usePremiumHairDresserFeatures() || configuration.isHioScheduleLicense()))
                        importServices();
                } catch (Exception e) {
                    // without connection or an answer: the next pass imports from the same anchor
                }
                try {
                    Thread.sleep(PASS_INTERVAL_MILLIS);
                } catch (InterruptedException e) {
                    // The interrupt that stop sends, if it arrives during the sleep, ends the
                    // thread here without another pass.
                    return;
                }
            }
        }, "SyncHairDresserLauncher");
        thread.start();
    }

    public synchronized void stop() {
        Thread current = thread;
        thread = null;
        if (current != null)
            current.interrupt();
    }

    private void importServices() throws Exception {
        LocalConfiguration local = configuration.getLocalConfiguration();
        if (local == null || local.getLocalConfigurationId() == null)
            return;
        URI rootURI = WebserviceUtils.getRootURI(local.getIPAddress(), local.getPort(), local.useSSL(), local.getWebserviceName());
        UUID tpvId = local.getLocalConfigurationId();
        int groupCode = EGroupsImport.SERVICES.getGroupCode();
        int tableCode = ETablesImport.SERVICE.getTableCode();

        // The version stored under the services group code is the anchor the cloud counts changes
        // from.
        long oldAnchor = daoSync.getConnection().getNumber("SELECT Version FROM Synchronization WHERE SynchId = ?", 0)
                .withParameters(groupCode).go().longValue();

        SyncReportGroup requestGroup = new SyncReportGroup();
        requestGroup.setCode(groupCode);
        Map<Integer, SyncReportGroup> requestGroups = new LinkedHashMap<>();
        requestGroups.put(groupCode, requestGroup);
        SyncReport request = new SyncReport();
        request.prepareForInitialization(requestGroups);
        requestGroup.setOldAnchor(oldAnchor);

        SyncReport report = new SyncRemote().getSyncReport(rootURI, tpvId.toString(), request);
        // A missing report, or an anchor that has not moved past the stored one, means nothing to
        // import, so neither the services nor the stored anchor change.
        if (report == null || report.getNewAnchor() <= oldAnchor)
            return;
        SyncReportGroup reportGroup = report.getGroupMap().get(groupCode);
        SyncReportTable table = reportGroup == null ? null : reportGroup.getTableMap().get(tableCode);

        DatabaseConnection connection = daoService.getConnection();
        if (table != null) {
            // The same page size is sent with each request and used to tell the last page from a
            // full one.
            int pageSize = ETablesImport.SERVICE.getNumRegsForPage();
            if (table.getNumRegsUpdate() > 0)
                importPages(connection, rootURI, tpvId, groupCode, tableCode, pageSize, oldAnchor, report.getNewAnchor(), false);
            if (table.getNumRegsDelete() > 0)
                importPages(connection, rootURI, tpvId, groupCode, tableCode, pageSize, oldAnchor, report.getNewAnchor(), true);
        }
        // Update first and insert only when no row was changed, so the first pass creates the
        // group's row and later passes overwrite it.
        if (daoSync.getConnection().execute("UPDATE Synchronization SET Version = ? WHERE SynchId = ?").withParameters(report.getNewAnchor(), groupCode).go() == 0)
            daoSync.getConnection().execute("INSERT INTO Synchronization (SynchId, Version) VALUES (?, ?)").withParameters(groupCode, report.getNewAnchor()).go();
    }

    /**
     * The changed (or deleted) services between the anchors, page after page until a short one.
     */
    private void importPages(DatabaseConnection connection, URI rootURI, UUID tpvId, int groupCode, int tableCode, int pageSize,
                             long oldAnchor, long newAnchor, boolean deleted) throws Exception {
        // Pages are numbered from 1.
        int page = 1;
        int numRegs;
        do {
            ServiceTableImportDAO tableImport = new ServiceTableImportDAO();
            ServiceResponseStream records = deleted
                    ? SyncResourceClient.syncDeleteRecordsTable(rootURI, tpvId, groupCode, tableCode, page, pageSize, oldAnchor, newAnchor)
                    : SyncResourceClient.syncUpdateInsertRecordsTable(rootURI, tpvId, groupCode, tableCode, page, pageSize, oldAnchor, newAnchor);
            // A null stream ends this kind of import for the pass.
            if (records == null)
                return;
            // The finally closes the stream even when reading it throws.
            try {
                numRegs = tableImport.deserializateData(records.getServiceStream());
            } finally {
                records.close();
            }
            if (numRegs > 0) {
                if (deleted)
                    tableImport.deleteDataToDatabase(connection);
                else
                    tableImport.saveDataToDatabaseUpdateInsert(connection);
            }
            // The loop stops at the first page shorter than the page size: with a size of 500,
            // pages of 500, 500 and 120 records make three requests, while a last page of exactly
            // 500 costs one more request that returns none.
            page++;
        } while (numRegs >= pageSize);
    }
}
