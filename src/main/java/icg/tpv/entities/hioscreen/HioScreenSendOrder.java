package icg.tpv.entities.hioscreen;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * When a screen sends the lines of one order number to prepare: the type (an ordinal of
 * SendOrderType) and the seconds to wait.
 */
@Root(strict = false)
public class HioScreenSendOrder {

    public enum SendOrderType {
        MANUAL,
        AUTOMATIC_AFTER_INSERTING_ORDERS,
        AUTOMATIC_AFTER_PREVIOUS_ORDER
    }

    @Element(required = false)
    public int screenId;
    @Element(required = false)
    public int order;
    @Element(required = false)
    public int type;
    @Element(required = false)
    public int seconds;

    public HioScreenSendOrder() {
    }

    public HioScreenSendOrder(HioScreenSendOrder source) {
        screenId = source.screenId;
        order = source.order;
        type = source.type;
        seconds = source.seconds;
    }
}
