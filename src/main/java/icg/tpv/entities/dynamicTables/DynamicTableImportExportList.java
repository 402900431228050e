package icg.tpv.entities.dynamicTables;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Dynamic table rows (or table layouts) to import from or export to the cloud.
 */
@Root(strict=false)
public class DynamicTableImportExportList extends XMLSerializable {

    private static final long serialVersionUID = -7781001949017893216L;

    @ElementList(required=false, inline=true, entry="register")
    private List<DynamicTableImportExport> registers;

    public List<DynamicTableImportExport> getRegisters() {
        if (registers == null)
            registers = new ArrayList<>();
        return registers;
    }
}
