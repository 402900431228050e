package icg.tpv.entities.timeClock;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The sellers clocked in at the shop.
 */
@Root(strict = false)
public class LoggedSellersList {
    @ElementList(required = false, inline = true)
    public List<Integer> list = new ArrayList<>();
}
