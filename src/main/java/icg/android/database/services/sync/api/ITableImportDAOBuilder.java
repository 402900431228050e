package icg.android.database.services.sync.api;

/**
 * Gives the import of each table.
 */
public interface ITableImportDAOBuilder {

    ITableImportDAO<?> build(ETablesImport table);
}
