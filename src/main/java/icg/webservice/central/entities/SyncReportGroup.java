package icg.webservice.central.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a synchronization report says of one group: the anchor the terminal had synchronized it up
 * to (old anchor) and its tables, by table code. A fake report is one the terminal made itself,
 * not the server's; importing with it never moves the group's anchor.
 */
@Root(name = "group", strict = false)
public class SyncReportGroup {

    @Element(required = false)
    private int code;
    @Element(required = false)
    private String description;
    @Element(required = false)
    private long oldAnchor;
    @ElementList(required = false, entry = "table")
    private List<SyncReportTable> tables = new ArrayList<>();

    public boolean isFakeReport;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public long getOldAnchor() {
        return oldAnchor;
    }

    public void setOldAnchor(long oldAnchor) {
        this.oldAnchor = oldAnchor;
    }

    /**
     * The tables by code; a copy, so changes to it do not reach the group (use setTableMap).
     */
    public Map<Integer, SyncReportTable> getTableMap() {
        Map<Integer, SyncReportTable> map = new LinkedHashMap<>();
        if (tables != null)
            for (SyncReportTable table : tables)
                map.put(table.getCode(), table);
        return map;
    }

    public void setTableMap(Map<Integer, SyncReportTable> tableMap) {
        tables = new ArrayList<>(tableMap.values());
    }
}
