package icg.android.database.models.dynamic;

import icg.android.database.models.sync.SyncParametersManager;
import icg.android.database.services.external.DaoDynamicFields;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.dynamicTables.DynamicTableImportExportList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * What the synchronization of the dynamic tables of the external modules works with: the modules
 * whose tables are synchronized, the tables to import with their fields, and the rows to export
 * by table. While the terminal is being created every group of a module is imported, not only the
 * usual ones.
 */
public class DynamicSync {

    /** The external modules whose dynamic tables are synchronized. */
    public static final List<Integer> moduleIds = new ArrayList<>();

    private final SyncParametersManager syncParametersManager;
    private final DaoDynamicFields daoDynamicFields;
    private final DynamicTableImportExportList tablesToImport = new DynamicTableImportExportList();
    private final Map<String, DynamicTableImportExportList> tablesToExport = new HashMap<>();
    private boolean isCreating = false;

    @Inject
    public DynamicSync(SyncParametersManager syncParametersManager, DaoDynamicFields daoDynamicFields) {
        this.syncParametersManager = syncParametersManager;
        this.daoDynamicFields = daoDynamicFields;
    }

    /**
     * True while the terminal is being created (first synchronization).
     */
    public void setCreating(boolean isCreating) {
        this.isCreating = isCreating;
    }

    public boolean isInitializating() {
        return isCreating;
    }

    public DynamicTableImportExportList getTablesToImport() {
        return tablesToImport;
    }

    /**
     * The rows to export, by table name.
     */
    public Map<String, DynamicTableImportExportList> getTablesToExport() {
        return tablesToExport;
    }

    /**
     * The table of the module with that name, or with that name followed by the module id ("X"
     * finds "X7" in module 7); null when the module has none.
     */
    public DynamicTable getDynamicTableByName(String name, int moduleId) {
        List<DynamicTable> tables = DynamicTable.TABLES.get(moduleId);
        if (tables == null)
            return null;
        for (DynamicTable table : tables) {
            if (name.equals(table.getName()) || (name + moduleId).equals(table.getName()))
                return table;
        }
        return null;
    }
}
