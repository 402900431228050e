/*
 * Queries and restores point-of-sale state on the central server when a POS is migrated, through a
 * ConfigRemote. Each operation has an asynchronous form that starts a thread and reports to the
 * listener, and a Sync form that blocks and returns null, or nothing, on failure.
 * getLastServerAnchor builds a sync report request for the CONFIG import group, sends it through a
 * SyncRemote, and returns the new anchor from the reply. getPosLatestDocumentsReceived pairs that
 * anchor with the latest documents information.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnMigrationServiceListener;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.android.database.services.sync.api.ETablesImport;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.document.PosDocumentsInfo;
import icg.tpv.entities.migration.PosStatusAfterMigration;
import icg.tpv.entities.shop.Pos;
import icg.webservice.central.client.facades.ConfigRemote;
import icg.webservice.central.client.facades.SyncRemote;
import icg.webservice.central.entities.SyncReport;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MigrationService extends CentralService {

    private final ConfigRemote configRemote;
    /**
     * Starts as an empty implementation so callbacks are safe before a listener is set.
     */
    private OnMigrationServiceListener listener = new OnMigrationServiceListener() {};

    public MigrationService(ICloudAccessParams params)
    {
        super(params);
        this.configRemote = new ConfigRemote(this.uri, params.getLocalConfigurationId().toString());
    }

    public void setOnMigrationServiceListener(OnMigrationServiceListener listener)
    {
        // Falls back to an empty listener so a null listener never causes a NullPointerException
        if (listener == null)
        {
            this.listener = new OnMigrationServiceListener() {};
        }
        else
        {
            this.listener = listener;
        }
    }

    public void getPosLatestDocumentsReceived(int newPosId)
    {
        new Thread(() ->
        {
            try
            {
                // The anchor is fetched before the documents query. Because getLastServerAnchor
                // turns its own failures into 0, an anchor failure still lets the callback run,
                // with serverAnchor 0.
                long serverAnchor = getLastServerAnchor(params);

                PosDocumentsInfo posDocumentsInfo = configRemote.getPosLatestDocumentsReceived(newPosId);
                listener.onPosLatestDocumentsReceived(posDocumentsInfo, serverAnchor);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    /**
     * Blocking form with no anchor. Any exception gives null, and the listener is not called.
     */
    public PosDocumentsInfo getLatestDocumentsReceivedSync(int newPosId)
    {
        try
        {
            return configRemote.getPosLatestDocumentsReceived(newPosId);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public void getPosStatusAfterMigration(int companyId, int oldPosId, int newPosId)
    {
        new Thread(() ->
        {
            try
            {
                PosStatusAfterMigration posAfterMigrationStatus = configRemote.getPosStatusAfterMigration(companyId, oldPosId, newPosId);
                listener.onPosStatusAfterMigration(posAfterMigrationStatus);
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public PosStatusAfterMigration getPosStatusAfterMigrationSync(int companyId, int oldPosId, int newPosId)
    {
        try
        {
            // Any exception gives null, so a null result may mean either a failure or a null reply
            // from the server.
            return configRemote.getPosStatusAfterMigration(companyId, oldPosId, newPosId);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public void restorePosDataFromPos(int companyId, Pos pos)
    {
        new Thread(() ->
        {
            try
            {
                configRemote.restorePosDataFromPos(companyId, pos);
                listener.onPosDataRestored();
            }
            catch (Exception ex)
            {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void restorePosDataFromPosSync(int companyId, Pos pos)
    {
        try
        {
            // The method returns normally whether or not the restore succeeded, and nothing is
            // reported to the listener.
            configRemote.restorePosDataFromPos(companyId, pos);
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * The params argument supplies the connection details, so the anchor can come from a server
     * other than the one this service's uri points at.
     */
    public long getLastServerAnchor(ICloudAccessParams params) {

        SyncReport syncReport = new SyncReport();

        List<EGroupsImport> groups = new ArrayList<>();
        // Only the CONFIG group is requested, so the anchor returned covers that group alone.
        groups.add(EGroupsImport.CONFIG);

        Map<Integer, SyncReportGroup> groupMap = new HashMap<>();

        for (EGroupsImport egroup : groups)
        {
            // A group whose request setup throws is skipped and left out of groupMap, and the loop
            // carries on with the next group.
            try
            {
                SyncReportGroup syncReportGroup = new SyncReportGroup();
                syncReportGroup.setCode(egroup.getGroupCode());

                Map<Integer, SyncReportTable> tableMap = new HashMap<>();

                // Each table in the group is added as an entry keyed by its table code, so two
                // tables with the same code leave only the later one.
                for (ETablesImport eTable : egroup.getTablesGroup())
                {
                    SyncReportTable syncReportTable = new SyncReportTable();
                    syncReportTable.setCode(eTable.getTableCode());
                    tableMap.put(syncReportTable.getCode(), syncReportTable);
                }

                syncReportGroup.setTableMap(tableMap);

                groupMap.put(syncReportGroup.getCode(), syncReportGroup);

            }
            catch (Exception e){
                continue;
            }
        }

        syncReport.prepareForInitialization(groupMap);

        try
        {
            // The root URI is built from the address, port, SSL flag and webservice name in
            // params, not from the inherited uri.
            var rootURI = WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(), params.getWebserviceName());

            SyncRemote syncRemote = new SyncRemote();
            SyncReport report = syncRemote.getSyncReport(rootURI, params.getLocalConfigurationId().toString(), syncReport);

            // The new anchor is read only from a non-null report. A null report falls through and
            // gives 0.
            if (report != null)
            {
                long newAnchor = report.getNewAnchor();

                return newAnchor;
            }
        }
        catch (Exception e)
        {
            // Any failure in building the URI or in the remote call gives 0, the same value as a
            // null report, so callers cannot tell the two cases apart.
            return 0;
        }

        return 0;
    }
}
