/*
 * Wraps configuration parameters into one XML body; getList creates the list on demand, so add and
 * getList work after the default constructor or a null list.
 */
package icg.tpv.entities.configuration;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of configuration parameters as one XML body.
 */
@Root(strict = false)
public class SystemParameterRecordList extends XMLSerializable {
    /**
     * Inline list: each record is a parameter element right under the root.
     */
    @ElementList(required = false, inline = true, entry = "parameter", type = SystemParameterRecord.class)
    private List<SystemParameterRecord> list;

    public SystemParameterRecordList() {
    }

    public SystemParameterRecordList(List<SystemParameterRecord> list) {
        this.list = list;
    }

    public void add(SystemParameterRecord record) {
        getList().add(record);
    }

    public List<SystemParameterRecord> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
