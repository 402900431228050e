package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A sale as the kitchen screen service identifies it.
 */
@Root(strict = false)
public class Order {

    /**
     * The sale and the shop it belongs to.
     */
    @Root(strict = false)
    public static class Header {
        @Element(required = false)
        public String saleGuid;
        @Element(required = false)
        public int shopId;
    }

    @Element(required = false)
    private Header header = new Header();

    public Header getHeader() {
        if (header == null)
            header = new Header();
        return header;
    }
}
