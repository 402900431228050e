package icg.tpv.entities.kitchenPrint;

import icg.tpv.entities.contact.Customer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A kitchen ticket: the sale it comes from, who and where it is for, the situation (kitchen
 * printer) it prints on, and its lines. The flags tell what the ticket announces besides new
 * lines: a table or service type change, or an order to march.
 */
public class KitchenDocument {
    public int kitchenDocumenId;
    public UUID documentId;
    public int sellerId;
    public int customerId;
    public Customer customer;
    public int situation;
    public int serviceType;
    public int coverCount;
    public boolean isChangingTable;
    public boolean isChangingAllTable;
    public boolean isChangingDocument;
    public boolean isChangingServiceType;
    public boolean isMarchingOrder;

    private String alias;
    private String referenceDoc;
    private String sellerName;
    private String roomName;
    private String tableName;
    private String comments;
    private String message;
    private String deliveryAddress;
    private String deliveryAddressObs;
    private String deliveryAddressCityPostalCode;
    private List<KitchenLine> lines = new ArrayList<>();

    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    public boolean hasCovers() {
        return coverCount > 0;
    }

    /**
     * The name of the tasting menu the lines belong to, null when they are not a tasting menu.
     */
    public String getDegustationMenuName() {
        for (KitchenLine line : getLines())
            if (line.isDegustationMenu)
                return line.getMenuName();
        return null;
    }

    /**
     * The amount of the tasting menu the lines belong to, zero when they are not one.
     */
    public BigDecimal getDegustationMenuAmount() {
        for (KitchenLine line : getLines())
            if (line.isDegustationMenu)
                return line.menuAmount == null ? BigDecimal.ZERO : line.menuAmount;
        return BigDecimal.ZERO;
    }

    public String getAlias() {
        return notNull(alias);
    }

    public void setAlias(String value) {
        alias = value;
    }

    public String getReferenceDoc() {
        return notNull(referenceDoc);
    }

    public void setReferenceDoc(String value) {
        referenceDoc = value;
    }

    public String getSellerName() {
        return notNull(sellerName);
    }

    public void setSellerName(String value) {
        sellerName = value;
    }

    public String getRoomName() {
        return notNull(roomName);
    }

    public void setRoomName(String value) {
        roomName = value;
    }

    public String getTableName() {
        return notNull(tableName);
    }

    public void setTableName(String value) {
        tableName = value;
    }

    public String getComments() {
        return notNull(comments);
    }

    public void setComments(String value) {
        comments = value;
    }

    public String getMessage() {
        return notNull(message);
    }

    public void setMessage(String value) {
        message = value;
    }

    public String getDeliveryAddress() {
        return notNull(deliveryAddress);
    }

    public void setDeliveryAddress(String value) {
        deliveryAddress = value;
    }

    public String getDeliveryAddressObs() {
        return notNull(deliveryAddressObs);
    }

    public void setDeliveryAddressObs(String value) {
        deliveryAddressObs = value;
    }

    public String getDeliveryAddressCityPostalCode() {
        return notNull(deliveryAddressCityPostalCode);
    }

    public void setDeliveryAddressCityPostalCode(String value) {
        deliveryAddressCityPostalCode = value;
    }

    public List<KitchenLine> getLines() {
        if (lines == null)
            lines = new ArrayList<>();
        return lines;
    }

    public void setLines(List<KitchenLine> value) {
        lines = value;
    }
}
