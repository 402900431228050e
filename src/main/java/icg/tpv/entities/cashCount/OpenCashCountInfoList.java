package icg.tpv.entities.cashCount;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The cash counts still open on the POS of the shop, as the server POS answers: id, POS and
 * number of each.
 */
@Root(strict = false)
public class OpenCashCountInfoList extends XMLSerializable {
    @ElementList(required = false, inline = true, entry = "cashCount", type = CashCount.class)
    private List<CashCount> list;

    public List<CashCount> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
