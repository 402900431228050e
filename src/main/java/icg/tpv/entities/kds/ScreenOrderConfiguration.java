package icg.tpv.entities.kds;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How a kitchen screen shows and sends one order (course) number: its name, its color, and when
 * its lines are sent to prepare (see KdsSendOrderTypes).
 */
@Root(strict = false)
public class ScreenOrderConfiguration extends BaseEntity {
    @Element(required = false)
    private int screenId = 0;
    /**
     * The default 0 lies outside 1 to 15, so OrderColor.byOrder maps an unset number to DEFAULT.
     */
    @Element(required = false)
    private int orderNumber = 0;
    @Element(required = false)
    private String name = "";
    @Element(required = false)
    private int sendOrderType = 0;
    @Element(required = false)
    private int sendOrderSeconds = 0;
    /**
     * ARGB color of the order; 0 means the color of its order number (OrderColor.byOrder).
     */
    @Element(required = false)
    private int orderColor = 0;

    public int getScreenId() {
        return screenId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * Never returns null even after setName(null), so toString and callers see an empty string
     * instead.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSendOrderType() {
        return sendOrderType;
    }

    public void setSendOrderType(int sendOrderType) {
        this.sendOrderType = sendOrderType;
    }

    public int getSendOrderSeconds() {
        return sendOrderSeconds;
    }

    public void setSendOrderSeconds(int sendOrderSeconds) {
        this.sendOrderSeconds = sendOrderSeconds;
    }

    public void setOrderColor(int orderColor) {
        this.orderColor = orderColor;
    }

    public int getMainColor() {
        return orderColor != 0 ? orderColor : OrderColor.byOrder(orderNumber).mainColor;
    }

    /**
     * The light color that goes with the main one: the one of the palette entry with that main
     * color, or a light tint of a color outside the palette.
     */
    public int getSecondaryColor() {
        int main = getMainColor();
        for (OrderColor color : OrderColor.values())
            if (color.mainColor == main)
                return color.secondaryColor;
        int red = (android.graphics.Color.red(main) + 255 * 9) / 10;
        int green = (android.graphics.Color.green(main) + 255 * 9) / 10;
        int blue = (android.graphics.Color.blue(main) + 255 * 9) / 10;
        return android.graphics.Color.rgb(red, green, blue);
    }

    @Override
    public String toString() {
        // String.format uses the default locale, so the digits may be localized.
        return String.format("ScreenId: %d, OrderNumber: %d, Name: %s, SendOrderType: %d, SendOrderSeconds: %d",
                this.getScreenId(),
                this.getOrderNumber(),
                this.getName(),
                this.getSendOrderType(),
                this.getSendOrderSeconds()
        );
    }
}
