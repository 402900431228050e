package icg.android.database.models.sync;

import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.services.sync.LogExportDAO;
import icg.tpv.entities.dynamicTables.DynamicTableImportExport;
import icg.tpv.entities.dynamicTables.DynamicTableImportExportList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One pass of the export: the records of the tables of the terminal not sent yet, then the rows of
 * the dynamic tables of the external modules queued to be exported. Rows the cloud takes leave
 * the queue; each dynamic table's result is written to the terminal's log.
 */
public class ThreadDataSyncExport extends Thread {

    private final GroupExport groupExport;
    private final DynamicSync dynamicSync;
    private final LogExportDAO logExportDAO;

    private volatile Exception exception;

    public ThreadDataSyncExport(GroupExport groupExport, DynamicSync dynamicSync, LogExportDAO logExportDAO) {
        super("ThreadDataSyncExport");
        this.groupExport = groupExport;
        this.dynamicSync = dynamicSync;
        this.logExportDAO = logExportDAO;
    }

    /** Why the pass stopped; null when it finished. */
    public Exception getException() {
        return exception;
    }

    @Override
    public void run() {
        exception = null;
        try {
            groupExport.exportGroups();
            exportDynamicTables();
        } catch (Exception e) {
            exception = e;
        }
    }

    private void exportDynamicTables() throws Exception {
        for (Map.Entry<String, DynamicTableImportExportList> table : new ArrayList<>(dynamicSync.getTablesToExport().entrySet())) {
            List<DynamicTableImportExport> rows = new ArrayList<>(table.getValue().getRegisters());
            if (rows.isEmpty())
                continue;

            DynamicTableImportExportList block = new DynamicTableImportExportList();
            block.getRegisters().addAll(rows);
            try {
                groupExport.exportDynamicTable(table.getKey(), block);
                table.getValue().getRegisters().removeAll(rows);
                logExportDAO.logExport(table.getKey(), rows.size(), null);
            } catch (Exception e) {
                logExportDAO.logExport(table.getKey(), 0, e.getMessage() != null ? e.getMessage() : e.getClass().getName());
                throw e;
            }
        }
    }
}
