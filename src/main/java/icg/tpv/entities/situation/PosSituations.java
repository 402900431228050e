package icg.tpv.entities.situation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * The table restrictions of the kitchen situations of the POS of a shop, as the cloud loads and
 * saves them.
 */
@Root(strict=false)
public class PosSituations extends XMLSerializable {

    private static final long serialVersionUID = -8593357659981003245L;

    @ElementList(required=false, inline=true)
    private List<SituationByTable> list;

    public List<SituationByTable> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
