/*
 * Imports one group of server tables into the local database and runs the related downloads of
 * cash count documents, route records and resource files. `init` or `retry` selects the group,
 * then `importation` (incremental, between two anchors) or `initialization` (full load) runs
 * `importGroupTables`. That method imports every table of the group in one transaction, then runs
 * post-import tasks and stores the new anchor in a second one. The fields `isRetrying`,
 * `alreadyImportedTables` and `currentPage` carry state from a failed run into the next call, so a
 * retry skips finished tables and resumes at the interrupted page. `retryFinished` clears that
 * state.
 */
package icg.android.database.models.sync;

import icg.android.database.DatabaseConnection;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.sync.api.ImportAction;
import icg.android.database.models.sync.api.events.OnDataSyncProgressListener;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.distribution.DaoRoute;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.sync.InitializationDAO;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.android.database.services.sync.api.ETablesImport;
import icg.android.database.services.sync.api.IGroupImportDAO;
import icg.android.database.services.sync.api.ITableImportDAO;
import icg.android.database.services.sync.api.ITableImportDAOBuilder;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsClientException;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;
import icg.tpv.entities.distribution.RouteHistoricalRecord;
import icg.tpv.entities.document.CashCountDocumentIds;
import icg.tpv.entities.document.CashCountDocuments;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.resources.ExternalApiFileResource;
import icg.tpv.entities.serializable.ESerializationError;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.client.resources.SyncResourceClient;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GroupImport {
    /**
     * Group whose tables are imported, set by `init` or `retry`; `getDescription` and the import
     * methods dereference it, so one of those must be called first.
     */
    protected EGroupsImport group;
    private final SyncParametersManager syncParams;
    private final IGroupImportDAO dao;
    private final ITableImportDAOBuilder tableImportBuilder;
    private final InitializationDAO daoInitialization;
    private final DaoSale daoSale;
    private final DaoCashTransaction daoCashTransaction;
    private final DaoRoute daoRoute;
    private final IConfiguration configuration;
    /**
     * True between `retry` and the point where the interrupted table finishes; while set, finished
     * tables are skipped, pages resume from `currentPage`, and `hasToDeleteTable` answers false.
     */
    private boolean isRetrying;
    /**
     * Tables that completed in the current or a failed earlier run. It is filled after each table,
     * cleared only by `retryFinished`, and consulted only while retrying.
     */
    private final List<ETablesImport> alreadyImportedTables;
    /**
     * Report of the group being imported, stored so the per-table methods can read each table's
     * delete and update counts and the old anchor.
     */
    private SyncReportGroup importReportGroup = null;
    /**
     * Next page to request for the table in progress, or -1 when no page-level resume point
     * exists; it is updated after every page so a failure leaves the resume page behind.
     */
    private int currentPage = -1;
    /**
     * Upper anchor of the current import, sent with every delete and update-insert page request.
     */
    private long newAnchor;
    /**
     * Receives action, progress, end and exception events; built from the audit manager and
     * replaceable through `setLogger`.
     */
    private SynchLogger logger;
    private final GlobalAuditManager globalAuditManager;

    @Inject
    public GroupImport(SyncParametersManager syncParams,
                       IGroupImportDAO dao,
                       ITableImportDAOBuilder tableImportBuilder,
                       InitializationDAO daoInitialization,
                       DaoSale daoSale,
                       DaoCashTransaction daoCashTransaction,
                       DaoRoute daoRoute,
                       IConfiguration configuration,
                       GlobalAuditManager globalAuditManager) {

        this.syncParams = syncParams;
        this.dao = dao;
        this.tableImportBuilder = tableImportBuilder;
        this.daoInitialization = daoInitialization;
        this.daoSale = daoSale;
        this.daoCashTransaction = daoCashTransaction;
        this.daoRoute = daoRoute;
        this.configuration = configuration;

        this.alreadyImportedTables = new ArrayList<>();
        this.globalAuditManager = globalAuditManager;
        // The default logger writes through the same audit manager kept for
        // `downloadExternalApiResources`.
        this.logger = new SynchLogger(globalAuditManager);
    }

    /**
     * Only selects the group; retry state left by an earlier failure is untouched until
     * `retryFinished`.
     */
    public void init(EGroupsImport group) {
        this.group = group;
    }

    /**
     * Marks the next import as a continuation, keeping `alreadyImportedTables` and `currentPage`
     * from the failed run so completed work is not downloaded again.
     */
    public void retry(EGroupsImport group) {
        this.isRetrying = true;
        this.group = group;
    }

    /**
     * Must be called once a retry is over, otherwise the skip list would survive into a later
     * retry of another run.
     */
    public void retryFinished() {
        this.isRetrying = false;
        this.alreadyImportedTables.clear();
    }

    public void setLogger(SynchLogger logger) {
        this.logger = logger;
    }

    public final String getDescription() {
        return group.getDescription();
    }

    public final EGroupsImport getGroup() {
        return this.group;
    }

    /**
     * Incremental import of the records changed between `oldAnchor` and `newAnchor`.
     */
    public void importation(SyncReportGroup group, long oldAnchor, long newAnchor, ProgressMonitor progress,
                            OnDataSyncProgressListener onDataSyncProgressListener) throws WsClientException, WsServerException, ConnectionException {
        importGroupTables(group, oldAnchor, newAnchor, false, progress, onDataSyncProgressListener);
    }

    /**
     * Full load; the old anchor is passed as 0 and each table is downloaded through the
     * initialization endpoints.
     */
    public void initialization(SyncReportGroup group, long newAnchor, ProgressMonitor progress, OnDataSyncProgressListener onDataSyncProgressListener) throws WsClientException, WsServerException, ConnectionException, WsConnectionException {
        importGroupTables(group, 0, newAnchor, true, progress, onDataSyncProgressListener);
    }

    /**
     * Import all the tables for the current group between oldAnchor to newAnchor
     *
     * @param oldAnchor        anchor before importing
     * @param newAnchor        new anchor after importing
     * @param isInitialization true if the process is a initialization
     * @throws ConnectionException connection error
     */
    private void importGroupTables(SyncReportGroup importReportGroup, long oldAnchor, long newAnchor, boolean isInitialization, ProgressMonitor monitor, OnDataSyncProgressListener listener)
            throws ConnectionException, WsClientException, WsServerException {

        // Stored in fields because `initializeTable`, `importTable` and the retry logic read them
        // instead of receiving them as arguments.
        this.importReportGroup = importReportGroup;
        this.newAnchor = newAnchor;

        //import tables in a transaction
        dao.transactionOpen();
        try {
            // Tables run in the order the group lists them, and all writes share the connection of
            // the open transaction.
            for (ETablesImport eti : getGroup().getTablesGroup()) {

                // In a retry, tables finished before the failure were already committed, so
                // importing them again would repeat their writes.
                if (isRetrying && alreadyImportedTables.contains(eti))
                    continue;

                // The logger event marks which table is in progress, so later progress and
                // exception events are reported against it.
                logger.startAction(ImportAction.IMPORT_TABLE, group, eti);

                if (isInitialization)
                    initializeTable(dao.getInternalConnection(), eti,monitor, listener);
                else
                    //when the anchor (old anchor) is 0, we need to inform the delete importation engine to implement a "delete all" as the client didn't need to receive any "delete" sync record
                    //except for the configuration group, which can have delete records with oldAnchor=0 in some situations (cancelling accounts etc)
                    importTable(dao.getInternalConnection(), oldAnchor <= 0 && importReportGroup.getCode() != EGroupsImport.CONFIG.getGroupCode(), eti, monitor, listener);

                // Added only after the table's pages all succeeded, so a table that failed midway
                // is imported again on retry, resuming from `currentPage`.
                alreadyImportedTables.add(eti);
            }

            //if we had no errors, the transaction is committed
            dao.transactionCommit();
        } catch (WsClientException clientException) {
            /*
             *   when we have a WsClientException we found a structural error downloading data
             *   so we need to finish current transaction before rethrow the exception, because
             *   the client needs to try to download new data
             */
            dao.transactionCommit();

            // Every failure branch commits first, so tables and pages written before the error
            // stay saved and a retry can continue from them.
            logger.sendException(clientException.getMessage());

            throw clientException;
        } catch (WsServerException | ConnectionException exception) {
            /*
             *   when we have a WsServerException or ConnectionException we found an error downloading data
             *   so the tables already imported are committed before rethrowing the exception
             */
            dao.transactionCommit();

            logger.sendException(exception.getMessage());

            throw exception;
        } catch (Throwable ex) {
            // Any other failure is also committed, then rethrown as a `WsClientException` with the
            // code "Unknown" and the original message, so callers handle only the declared
            // exception types.
            dao.transactionCommit();

            logger.sendException(ex.getMessage());

            throw new WsClientException("Unknown", null, ex.getMessage());
        }

        //do tasks and set the new anchor in a transaction
        dao.transactionOpen();
        try {
            // Post-import tasks run only after the table data is committed, in a separate
            // transaction.
            dao.doPostImportation(dao.getInternalConnection(), getGroup(), isInitialization, importReportGroup);

            // A report flagged as fake imports data but leaves the stored anchor unchanged, so the
            // next incremental sync still starts from the previous anchor.
            if (!importReportGroup.isFakeReport)
                dao.setNewAnchor(dao.getInternalConnection(), getGroup(), newAnchor);

            dao.transactionCommit();

        } catch (WsClientException exception) {
            // when we have a WsClientException the post importation failed
            // so we need to abort current transaction before rethrow the exception
            dao.transactionRollback();

            logger.sendException(exception.getMessage());

            throw exception;
        } catch (ConnectionException exception) {
            // when we have a ConnectionException we found a database error
            // so we need to abort current transaction before rethrow the exception
            dao.transactionRollback();

            logger.sendException(exception.getMessage());

            throw exception;
        } catch (Throwable ex) {
            // any other error also aborts the current transaction before rethrowing
            dao.transactionRollback();

            logger.sendException(ex.getMessage());

            throw new WsClientException("Unknown", null, ex.getMessage());
        }

    }

    /**
     * Downloads all the records of the given table page by page and saves them
     */
    private void initializeTable(DatabaseConnection internalConnection, ETablesImport eti, ProgressMonitor monitor, OnDataSyncProgressListener listener)
            throws WsClientException, ConnectionException, WsServerException, WsConnectionException {

        // A builder-made importer per table owns the deserialized rows between the download of a
        // page and its save.
        ITableImportDAO<?> tableImport = tableImportBuilder.build(eti);

        // The full load replaces the local content, except for the tables kept by
        // `hasToDeleteTable` and except while retrying, when rows committed before the failure
        // must survive.
        if (hasToDeleteTable(eti))
            tableImport.deleteAll(internalConnection);

        int tableCode = eti.getTableCode();
        int numRegsInRequest;
        boolean morePages;

        // The table's entry in the report decides the work; with an update count of 0 no page is
        // requested, and retry state is then left as it was.
        SyncReportTable table = importReportGroup.getTableMap().get(tableCode);
        int pageSize = eti.getNumRegsForPage();

        // Parameters are reloaded before each table, so the root URI and POS id used in the
        // requests are current.
        syncParams.reloadParameters();

        //download all registers that have been updated
        if (table.getNumRegsUpdate() > 0) {
            int currentPage = 1;
            morePages = true;
            // On retry the download restarts at the stored page instead of page 1. The monitor and
            // logger are credited with the page size times that page number, so the progress bar
            // does not start from zero.
            if (isRetrying && this.currentPage > 0) {
                currentPage = this.currentPage;
                int numRegsImported = pageSize * currentPage;
                monitor.incProgress(numRegsImported);
                logger.sendCurrentTableProgress(numRegsImported);
            }

            // Download the content of the table in [currentPage] blocks
            while (morePages) {
                // these tables are downloaded in binary (MessagePack) format
                boolean useBinary =
                        tableCode == 808 ||
                                tableCode == 812 ||
                                tableCode == 854 ||
                                tableCode == 828 ||
                                tableCode == 813 ||
                                tableCode == 809 ||
                                tableCode == 825 ||
                                tableCode == 810 ||
                                tableCode == 821;

                // Download the content from the specific table of this group
                ServiceResponseStream records;
                // Tables in the list above use the binary endpoint, which takes a per-table format
                // version, and their payload is parsed into a list; the other tables use the
                // serialized stream.
                if (useBinary) {
                    int version = MessagePackSynch.getTableVersion(tableCode);
                    long ini = System.currentTimeMillis();
                    records = SyncResourceClient.initializeTableBin(syncParams.getRootURI(), syncParams.getTpvId(), getGroup().getGroupCode(), tableCode, currentPage, pageSize, version);
                    long fin = System.currentTimeMillis();
                    long diff = fin - ini;
                    // Download time in milliseconds for the binary tables is printed to standard
                    // output only, not to the logger.
                    System.out.println("HIOPOS > download "+tableCode+" : "+diff+" ms");
                } else {
                    records = SyncResourceClient.initializeTable(syncParams.getRootURI(), syncParams.getTpvId(), getGroup().getGroupCode(), tableCode, currentPage, pageSize);
                }

                // A missing response, or a missing binary stream, counts as an empty page; that
                // ends the loop with no rows saved.
                if (records != null) {
                    InputStream in = records.getServiceStream();
                    try {

                    if (!useBinary)
                        numRegsInRequest = tableImport.deserializateData(records.getServiceStream());
                    else {
                        if (in != null) {
                            numRegsInRequest = tableImport.assignDataList(MessagePackSynch.parseList(tableCode, MessagePackSynch.readBytesFromInputStream(in)));
                        } else
                            numRegsInRequest = 0;
                    }

                    } finally {
                        // The response is closed in `finally` even when parsing throws, before any
                        // row is written to the database.
                        records.close();
                    }

                    if (numRegsInRequest > 0) {
                        tableImport.saveDataToDatabaseUpdateInsert(internalConnection);
                    }
                } else
                    numRegsInRequest = 0;

                // A page shorter than the page size ends the table. For example, with a page size
                // of 100 and 250 rows, pages 1 and 2 return 100 each and page 3 returns 50 and
                // stops. With exactly 200 rows, a third request returns 0 and stops.
                if (numRegsInRequest < pageSize)
                    morePages = false;
                else {
                    currentPage++;
                }

                logger.sendCurrentTableProgress(numRegsInRequest);

                if (!morePages)
                    logger.sendCurrentTableEnd();

                //counter for progress dialog
                monitor.incProgress(numRegsInRequest);

                if (listener != null) {
                    listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());
                }

                // Stored after every page, so if the next request throws, a retry resumes at the
                // page that was not yet saved.
                this.currentPage = currentPage;
            }

            // A completed table leaves no resume point; clearing `isRetrying` here makes later
            // tables run normally, with deletion and from page 1.
            this.currentPage = -1;
            this.isRetrying = false;
        }
    }

    /**
     * Decides whether an initialization or a delete-all import may empty a table first. While
     * retrying it is always false. For the four listed groups the tables named there are kept, so
     * for example PRODUCT in DISCOUNT_REASONS is not emptied. Every other combination is emptied.
     */
    private boolean hasToDeleteTable(ETablesImport eti) {
        if (isRetrying)
            return false;

        //tables that cannot be deleted
        if (getGroup() == EGroupsImport.DISCOUNT_REASONS)
            return eti != ETablesImport.PRODUCT && eti != ETablesImport.PRODUCT_SIZE;
        if (getGroup() == EGroupsImport.CHARGE_DISCOUNTS)
            return eti != ETablesImport.PRODUCT && eti != ETablesImport.PRODUCT_SIZE && eti != ETablesImport.PRODUCT_TAX;
        if (getGroup() == EGroupsImport.SERVICE_TYPES)
            return eti != ETablesImport.SERVICE_TYPE_IMAGE;
        if (getGroup() == EGroupsImport.ROUTES)
            return eti != ETablesImport.CUSTOMER;

        return true;
    }

    /**
     * Import all data between oldAnchor and newAnchor for each table in the current group
     */
    private void importTable(DatabaseConnection internalConnection, boolean deleteAll, ETablesImport eti, ProgressMonitor monitor, OnDataSyncProgressListener listener)
            throws WsClientException, ConnectionException, WsServerException, WsConnectionException {

        // `deleteAll` arrives true only for a non-CONFIG group imported from an anchor of 0 or
        // less; the table is then emptied before the update-insert pages arrive, since no delete
        // records are sent.
        ITableImportDAO<?> tableImport = tableImportBuilder.build(eti);

        if (deleteAll) {
            if (hasToDeleteTable(eti))
                tableImport.deleteAll(internalConnection);
        }

        syncParams.reloadParameters();

        int tableCode = eti.getTableCode();
        int numRegsInRequest;
        boolean enableDelete;
        boolean enableUpdate;

        // Deletes are applied before updates and inserts, and each phase runs only if the report
        // counts records for it.
        SyncReportTable table = importReportGroup.getTableMap().get(tableCode);
        int pageSize = eti.getNumRegsForPage();

        //download delete records
        if (table.getNumRegsDelete() > 0) {
            int currentPage = 1;
            enableDelete = true;
            // A retry resumes from the stored page in the delete phase as well, with the same
            // progress credit as in the full load.
            if (isRetrying && this.currentPage > 0) {
                currentPage = this.currentPage;
                int numRegsImported = pageSize * currentPage;
                monitor.incProgress(numRegsImported);
                logger.sendCurrentTableProgress(numRegsImported);
            }

            // Download delete records in [currentPage] blocks
            while (enableDelete) {

                // Download the content from the specific table of this group
                ServiceResponseStream records = SyncResourceClient.syncDeleteRecordsTable(syncParams.getRootURI(),
                        syncParams.getTpvId(),
                        getGroup().getGroupCode(),
                        tableCode, currentPage,
                        pageSize, importReportGroup.getOldAnchor(), newAnchor);

                // The importer's rows are replaced by the page read here; a page with no rows
                // skips the database call.
                try {
                    numRegsInRequest = tableImport.deserializateData(records.getServiceStream());
                } finally {
                    records.close();
                }

                if (numRegsInRequest > 0) {
                    tableImport.deleteDataToDatabase(internalConnection);
                }

                // The same short-page rule as the full load ends the delete phase.
                if (numRegsInRequest < pageSize)
                    enableDelete = false;
                else {
                    currentPage++;
                }

                logger.sendCurrentTableProgress(numRegsInRequest);

                if (!enableDelete)
                    logger.sendCurrentTableEnd();

                monitor.incProgress(numRegsInRequest);

                if (listener != null) {
                    listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());
                }

                // Kept per page so a failure in the middle of the delete phase can be resumed.
                this.currentPage = currentPage;
            }

            // Reset before the update phase, so that phase starts at page 1 unless a retry sets it
            // again.
            this.currentPage = -1;
        }

        //download update and insert records
        if (table.getNumRegsUpdate() > 0) {
            // Update-insert pages cover the same anchor range as the delete pages and are saved as
            // upserts through the same importer.
            int currentPage = 1;
            enableUpdate = true;

            // A failure during the update phase leaves its page in `currentPage`, so a retry
            // resumes here.
            if (isRetrying && this.currentPage > 0) {
                currentPage = this.currentPage;
                int numRegsImported = pageSize * currentPage;
                monitor.incProgress(numRegsImported);
                logger.sendCurrentTableProgress(numRegsImported);
            }

            // Download update and insert records in [currentPage] blocks
            while (enableUpdate) {

                // Download the content from the specific table of this group
                ServiceResponseStream records = SyncResourceClient.syncUpdateInsertRecordsTable(syncParams.getRootURI(),
                        syncParams.getTpvId(), getGroup().getGroupCode(),
                        tableCode, currentPage,
                        pageSize, importReportGroup.getOldAnchor(), newAnchor);

                // processing the sync records
                try {
                    numRegsInRequest  = tableImport.deserializateData(records.getServiceStream());
                } finally {
                    records.close();
                }

                if (numRegsInRequest  > 0) {
                    tableImport.saveDataToDatabaseUpdateInsert(internalConnection);
                }

                if (numRegsInRequest < pageSize)
                    enableUpdate = false;
                else {
                    currentPage++;
                }

                logger.sendCurrentTableProgress(numRegsInRequest);

                if (!enableUpdate)
                    logger.sendCurrentTableEnd();

                monitor.incProgress(numRegsInRequest);

                if (listener != null) {
                    listener.onProgress(monitor.getCurrentStep(), monitor.getMaxStep(), monitor.getMessage());
                }

                this.currentPage = currentPage;
            }

            this.currentPage = -1;
        }

        // Once the interrupted table is imported, later tables are handled as in a normal run.
        this.isRetrying = false;
    }

    /**
     * Resets the content of the local tables
     */
    public void resetDatabaseContent() throws ConnectionException {
        // Clears the local tables; the flag from the configuration tells the DAO whether the same
        // POS is being initialized again.
        daoInitialization.resetTablesContent(configuration.isInitializingSamePos());
    }

    /**
     * Downloads the id lists of pending cash count documents, then fetches and saves the documents
     * in batches, reporting processed and total counts to the listener.
     */
    public void loadAndSaveNextCashCountDocuments(OnDataSyncProgressListener listener) throws ConnectionException, WsServerException, WsConnectionException, WsClientException, ESerializationError {

        SyncRemote remote = new SyncRemote();

        CashCountDocumentIds ids = remote.loadNextCashCountDocumentIds(syncParams.getRootURI(), syncParams.getTpvId());
        int totalDocumentProcessed = 0;
        // The total is fixed up front from the three id lists; the loop below runs until the batch
        // sizes add up to it.
        int totalDocumentToProcess = ids.getSaleIdList().size() + ids.getCashInIdList().size() + ids.getCashOutIdList().size();

        if (totalDocumentToProcess > 0 && listener != null)
            listener.onCashCountDocumentProgress(totalDocumentProcessed, totalDocumentToProcess);

        CashCountDocumentIds splitDocuments;

        while (totalDocumentProcessed < totalDocumentToProcess) {
            // Each batch removes its ids from `ids`. For 45 sales, 3 cash-ins and 2 cash-outs the
            // batches are 20, 20 and 5 sales, then 3 cash-ins, then 2 cash-outs. The processed
            // count goes 20, 40, 45, 48 and 50, and the loop ends at 50.
            splitDocuments = splitDocumentsToRequest(ids);
            totalDocumentProcessed += splitDocuments.getSaleIdList().size() + splitDocuments.getCashInIdList().size() + splitDocuments.getCashOutIdList().size();
            // Each batch is saved before the next request, so a failure keeps the batches already
            // saved.
            saveDownloadDocuments(remote.loadCashCountDocuments(syncParams.getRootURI(), syncParams.getTpvId(), splitDocuments));

            if (listener != null)
                listener.onCashCountDocumentProgress(totalDocumentProcessed, totalDocumentToProcess);
        }
    }

    public void loadAndSaveOpenRouteHistoricalRecords() throws ConnectionException, WsServerException, WsConnectionException, WsClientException {
        SyncRemote remote = new SyncRemote();
        // Fetches the open route historical records for this POS and stores each one locally.
        List<RouteHistoricalRecord> records = remote.loadOpenRouteHistoricalRecords(syncParams.getRootURI(), syncParams.getTpvId());

        saveDownloadRouteHistoricalRecords(records);
    }
    public void downloadCustomerScreenFiles(SyncReport syncReport, OnDataSyncProgressListener listener) throws WsServerException, WsConnectionException, WsClientException {
        SyncRemote remote = new SyncRemote();

        // Runs only when the report has group key 17 with table key 1701 and a positive update
        // count; otherwise nothing is downloaded and no progress is reported.
        SyncReportGroup downloadedGroup = syncReport.getGroupMap().get(17);
        List<String> filenames;
        int totalFiles;

        if (downloadedGroup != null) {
            SyncReportTable syncReportTable = downloadedGroup.getTableMap().get(1701);
            if (syncReportTable != null && syncReportTable.getNumRegsUpdate() > 0) {
                // The progress total is the report's update count, while the loop walks the list
                // of names the server returns for the report's anchor range.
                totalFiles = syncReportTable.getNumRegsUpdate();
                int completed = 0;

                if (totalFiles > 0 && listener != null)
                    listener.onCustomerScreenResourceProgress(completed, totalFiles);

                // Names are requested for the range from the report's maximum old anchor to its
                // new anchor.
                filenames = remote.getCustomerScreenFilenames(syncParams.getRootURI(), syncParams.getTpvId(), syncReport.getMaxOldAnchor(), syncReport.getNewAnchor());

                for (String fileName : filenames) {
                    remote.downloadCustomerScreenResource(syncParams.getRootURI(), configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().shopId, fileName, configuration.getInternalFilesDirPath());

                    completed++;

                    if (listener != null) {
                        listener.onCustomerScreenResourceProgress(completed, totalFiles);
                    }
                }
            }
        }
    }

    public void downloadKioskResources(SyncReport syncReport, OnDataSyncProgressListener listener) throws WsServerException, WsConnectionException, WsClientException {
        SyncRemote remote = new SyncRemote();

        // Gated on group key 1 with table key 109 and a positive update count. The progress total
        // is the number of names returned, and each file is saved under the internal files
        // directory.
        SyncReportGroup downloadedGroup = syncReport.getGroupMap().get(1);
        List<String> kioskResourceNames;
        int totalResources;

        if (downloadedGroup != null) {
            SyncReportTable syncReportTable = downloadedGroup.getTableMap().get(109);
            if (syncReportTable != null && syncReportTable.getNumRegsUpdate() > 0) {

                kioskResourceNames = remote.getKioskResourceNames(syncParams.getRootURI(), syncParams.getTpvId(), syncReport.getMaxOldAnchor(), syncReport.getNewAnchor());
                totalResources = kioskResourceNames.size();
                int completed = 0;

                if (totalResources > 0 && listener != null)
                    listener.onKioskResourceProgress(completed, totalResources);

                for (String fileName : kioskResourceNames) {
                    remote.downloadKioskResource(syncParams.getRootURI(), configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().posId,
                            fileName, configuration.getInternalFilesDirPath());

                    completed++;

                    if (listener != null) {
                        listener.onKioskResourceProgress(completed, totalResources);
                    }
                }
            }
        }
    }

    /**
     * Uses the same group key 1 and table key 109 gate as the kiosk download, but asks the server
     * for a separate list of names, downloaded the same way.
     */
    public void downloadSittingResources(SyncReport syncReport, OnDataSyncProgressListener listener) throws WsServerException, WsConnectionException, WsClientException {
        SyncRemote remote = new SyncRemote();

        SyncReportGroup downloadedGroup = syncReport.getGroupMap().get(1);
        List<String> sittingResourceNames;
        int totalResources;

        if (downloadedGroup != null) {
            SyncReportTable syncReportTable = downloadedGroup.getTableMap().get(109);
            if (syncReportTable != null && syncReportTable.getNumRegsUpdate() > 0) {

                sittingResourceNames = remote.getSittingResourceNames(syncParams.getRootURI(), syncParams.getTpvId(), syncReport.getMaxOldAnchor(), syncReport.getNewAnchor());
                totalResources = sittingResourceNames.size();
                int completed = 0;

                if (totalResources > 0 && listener != null)
                    listener.onSittingResourceProgress(completed, totalResources);

                for (String fileName : sittingResourceNames) {
                    remote.downloadSittingResource(syncParams.getRootURI(), configuration.getLocalConfiguration().customerId,
                            configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().posId,
                            fileName, configuration.getInternalFilesDirPath());

                    completed++;

                    if (listener != null) {
                        listener.onSittingResourceProgress(completed, totalResources);
                    }
                }
            }
        }
    }

    /**
     * Failures are not propagated. Any exception ends the loop and is only written to the audit
     * log, so the sync continues without the remaining files.
     */
    public void downloadExternalApiResources(OnDataSyncProgressListener listener) {
        try {
            SyncRemote remote = new SyncRemote();
            List<ExternalApiFileResource> resources = remote.getExternalApiResourcesNames(syncParams.getRootURI(), syncParams.getTpvId());

            int totalResources = resources.size();
            int completed = 0;

            if (totalResources > 0 && listener != null)
                listener.onSittingResourceProgress(completed, totalResources);

            for (ExternalApiFileResource resource : resources) {
                // A file already present under externalApi/<deviceId>/<fileName> in the internal
                // files directory is not downloaded again, but it still counts as completed.
                File file = new File(configuration.getInternalFilesDirPath() + "/externalApi/"+resource.getDeviceId()+"/"+resource.getFileName());
                if (!file.exists())
                    remote.downloadExternalApiResource(configuration.getLocalConfiguration().shopId, configuration.getLocalConfiguration().customerId, resource.getDeviceId(),
                            resource.getFileName(), configuration.getInternalFilesDirPath());

                completed++;

                if (listener != null) {
                    listener.onCustomerScreenResourceProgress(completed, totalResources);
                }
            }
        } catch (Exception ex) {
            this.globalAuditManager.audit("DOWNLOAD EXTERNAL API RESOURCE ",  ex.getMessage());
        }
    }

    /*
     * Deletes old data, using the kiosk variant when the layout is a kiosk
     */
    public void deleteOldData() throws ConnectionException {
        // The configuration's kiosk layout flag chooses which DAO cleanup runs.
        if (configuration.isKioskLayout())
            daoInitialization.deleteOldDataKiosk();
        else
            daoInitialization.deleteOldData();
    }

    /**
     * Takes the next batch and removes it from `ids`. Sales go first, up to 20 per call; once the
     * sale list is empty, the whole cash-in list goes in one call, then the whole cash-out list.
     */
    private CashCountDocumentIds splitDocumentsToRequest(CashCountDocumentIds ids) {
        CashCountDocumentIds split = new CashCountDocumentIds();

        if (!ids.getSaleIdList().isEmpty()) {
            if (ids.getSaleIdList().size() > 20) {
                // The batch gets a copy of the first 20 ids, and the remainder stays in `ids` for
                // the next call.
                split.setSaleIdList(new ArrayList<>(ids.getSaleIdList().subList(0, 20)));
                ids.setSaleIdList(ids.getSaleIdList().subList(20, ids.getSaleIdList().size()));
            } else {
                split.setSaleIdList(new ArrayList<>(ids.getSaleIdList()));
                ids.setSaleIdList(null);
            }
        } else if (!ids.getCashInIdList().isEmpty()) {
            split.setCashInIdList(ids.getCashInIdList());
            ids.setCashInIdList(null);
        } else {
            split.setCashOutIdList(ids.getCashOutIdList());
            ids.setCashOutIdList(null);
        }

        return split;
    }

    /**
     * Sales are flagged as new and already synchronized. Each is saved and marked as accounted for
     * the cash count only when its document id is not yet stored, so a document downloaded twice
     * is written once.
     */
    private void saveDownloadDocuments(CashCountDocuments documents) throws ConnectionException {

        for (Document document : documents.getSaleList()) {
            document.setNew(true);
            document.getHeader().isSynchronized = true;

            if (!daoSale.existsDocument(document.getHeader().getDocumentId())) {
                daoSale.saveSale(document);
                daoSale.markSaleAsCashCountAccounted(document.getHeader().getDocumentId());
            }

        }

        // Cash-in and cash-out documents are saved and marked accounted without the existence
        // check used for sales.
        for (Document document : documents.getCashInList()) {
            daoCashTransaction.saveReceivedCashIn(document);
            daoCashTransaction.markCashInAsCashCountAccounted(document.getHeader().getDocumentId(), true);
        }

        for (Document document : documents.getCashOutList()) {
            daoCashTransaction.saveReceivedCashOut(document);
            daoCashTransaction.markCashOutAsCashCountAccounted(document.getHeader().getDocumentId(), true);
        }
    }

    /**
     * Each record is flagged as new before insertion.
     */
    private void saveDownloadRouteHistoricalRecords(List<RouteHistoricalRecord> records) throws ConnectionException {
        for (RouteHistoricalRecord record : records) {
            record.setNew(true);

            daoRoute.insertHistoricalRecord(record, true);
        }
    }
}
