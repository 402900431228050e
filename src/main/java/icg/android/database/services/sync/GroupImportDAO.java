package icg.android.database.services.sync;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.android.database.services.sync.api.EGroupsImport;
import icg.android.database.services.sync.api.IGroupImportDAO;
import icg.android.database.utils.SQLContentValues;
import icg.common.datasource.exceptions.ConnectionException;
import icg.webservice.central.entities.SyncReportGroup;
import icg.webservice.central.entities.SyncReportTable;

import java.sql.Timestamp;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The local side of the import of a group. The anchor each group was synchronized up to is kept
 * in Synchronization (SynchId is the group code, Version the anchor). Once a group is in, the
 * import is written to the terminal's log with what the report said of each table.
 */
public class GroupImportDAO extends DaoBase implements IGroupImportDAO {

    /**
     * The log type of the database operations.
     */
    private static final int LOG_TYPE_DATABASE_OPERATION = 301;

    @Inject
    public GroupImportDAO() {
    }

    @Override
    public DatabaseConnection getInternalConnection() {
        return getConnection();
    }

    @Override
    public void transactionOpen() {
        getConnection().transactionOpen();
    }

    @Override
    public void transactionCommit() throws ConnectionException {
        getConnection().transactionCommit();
    }

    @Override
    public void transactionRollback() {
        getConnection().transactionRollback();
    }

    @Override
    public void doPostImportation(DatabaseConnection connection, EGroupsImport group, boolean isInitialization, SyncReportGroup reportGroup) throws ConnectionException {
        StringBuilder message = new StringBuilder();
        message.append(isInitialization ? "Initialized" : "Synchronized").append(" group ").append(group.getGroupCode())
                .append(" (").append(group.getDescription()).append(")");
        if (reportGroup != null && reportGroup.getTableMap() != null) {
            for (SyncReportTable table : reportGroup.getTableMap().values())
                message.append("; table ").append(table.getCode()).append(": ").append(table.getNumRegsUpdate())
                        .append(" updated, ").append(table.getNumRegsDelete()).append(" deleted");
        }
        connection.execute("INSERT INTO Log (LogId, LogType, LogDate, Message, IsSynchronized) VALUES (?,?,?,?,?)")
                .withParameters(UUID.randomUUID().toString(), LOG_TYPE_DATABASE_OPERATION, new Timestamp(System.currentTimeMillis()), message.toString(), false)
                .go();
    }

    @Override
    public void setNewAnchor(DatabaseConnection connection, EGroupsImport group, long newAnchor) throws ConnectionException {
        SQLContentValues values = new SQLContentValues();
        values.put("Version", newAnchor);
        if (connection.update("Synchronization", values, "SynchId = ?", group.getGroupCode()) == 0) {
            values.put("SynchId", group.getGroupCode());
            connection.insert("Synchronization", values);
        }
    }
}
