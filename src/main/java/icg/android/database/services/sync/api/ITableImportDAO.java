package icg.android.database.services.sync.api;

import icg.android.database.DatabaseConnection;
import icg.common.datasource.exceptions.ConnectionException;
import icg.common.webservice.exceptions.WsClientException;
import icg.tpv.entities.webservice.central.SyncRecord;

import java.io.InputStream;
import java.util.List;

/**
 * The import of one table of a synchronization group: it takes a page of records the server sent
 * (as XML, or already parsed from the binary format) and writes them into the local table, or
 * deletes the local rows they name.
 */
public interface ITableImportDAO<T extends SyncRecord> {

    /**
     * Reads a page of records; the result is how many there were.
     */
    int deserializateData(InputStream stream) throws WsClientException;

    /**
     * Takes a page of records already parsed (records, or maps of column to value); the result is
     * how many there were.
     */
    int assignDataList(List<?> records) throws WsClientException;

    /**
     * Inserts the records of the page, or updates the local rows with the same key.
     */
    void saveDataToDatabaseUpdateInsert(DatabaseConnection connection) throws ConnectionException;

    /**
     * Deletes the local rows with the keys of the records of the page.
     */
    void deleteDataToDatabase(DatabaseConnection connection) throws ConnectionException;

    /**
     * Empties the local table.
     */
    void deleteAll(DatabaseConnection connection) throws ConnectionException;

    /**
     * The records of the last page read.
     */
    List<T> getRecords();
}
