package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A list of ids as one XML body, for the requests that send or receive a set of ids.
 */
@Root(strict = false)
public class IntegerList extends XMLSerializable {

    @ElementList(required = false, inline = true, entry = "id")
    private List<Integer> list;

    public IntegerList() {
    }

    public IntegerList(List<Integer> list) {
        this.list = list;
    }

    public List<Integer> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    public void setList(List<Integer> list) {
        this.list = list;
    }
}
