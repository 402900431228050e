package icg.android.database.services.sync.api;

import icg.android.database.DatabaseConnection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.webservice.central.entities.SyncReportGroup;

/**
 * The local side of the import of a synchronization group: the connection the tables are written
 * with, its transactions, the work done once every table of the group is in, and the anchor the
 * next synchronization of the group starts from.
 */
public interface IGroupImportDAO {

    DatabaseConnection getInternalConnection();

    void transactionOpen();

    void transactionCommit() throws ConnectionException;

    void transactionRollback();

    /**
     * Runs after the tables of the group are imported, in the same transaction as setNewAnchor.
     */
    void doPostImportation(DatabaseConnection connection, EGroupsImport group, boolean isInitialization, SyncReportGroup reportGroup) throws ConnectionException, WsClientException;

    void setNewAnchor(DatabaseConnection connection, EGroupsImport group, long newAnchor) throws ConnectionException;
}
