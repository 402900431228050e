package icg.tpv.entities.alerts;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The ids of the alerts of a customer (200 is the alert of pending receivables).
 */
@Root(strict = false)
public class AlertsList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "alertId")
    private List<Integer> list;

    public void add(int alertId) {
        getList().add(alertId);
    }

    public List<Integer> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
