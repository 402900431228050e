package icg.webservice.central.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A synchronization report. The terminal sends it with the groups it wants (each with the anchor
 * it has), and the server gives it back with, for each table, how many records changed and were
 * deleted, and the new anchor the import reaches.
 */
@Root(name = "syncReport", strict = false)
public class SyncReport extends XMLSerializable {

    @Element(required = false)
    private long newAnchor;
    @ElementList(required = false, entry = "group")
    private List<SyncReportGroup> groups = new ArrayList<>();

    public long getNewAnchor() {
        return newAnchor;
    }

    /**
     * The groups by code.
     */
    public Map<Integer, SyncReportGroup> getGroupMap() {
        Map<Integer, SyncReportGroup> map = new LinkedHashMap<>();
        if (groups != null)
            for (SyncReportGroup group : groups)
                map.put(group.getCode(), group);
        return map;
    }

    /**
     * The highest old anchor of its groups: changes after it may concern any of them.
     */
    public long getMaxOldAnchor() {
        long max = 0;
        if (groups != null)
            for (SyncReportGroup group : groups)
                max = Math.max(max, group.getOldAnchor());
        return max;
    }

    /**
     * Asks for these groups from the beginning (old anchor 0), as an initialization does.
     */
    public void prepareForInitialization(Map<Integer, SyncReportGroup> groupMap) {
        groups = new ArrayList<>();
        for (SyncReportGroup group : groupMap.values()) {
            group.setOldAnchor(0);
            groups.add(group);
        }
    }
}
