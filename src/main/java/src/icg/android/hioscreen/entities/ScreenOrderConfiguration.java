package src.icg.android.hioscreen.entities;

import icg.tpv.entities.BaseEntity;

public class ScreenOrderConfiguration extends BaseEntity {
    private int screenId = 0;
    /**
     * The default 0 lies outside 1 to 15, so OrderColor.byOrder maps an unset number to DEFAULT.
     */
    private int orderNumber = 0;
    private String name = "";
    private int sendOrderType = 0;
    private int sendOrderSeconds = 0;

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
