package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * A line of a kitchen order as it goes to the screens: the sale line, the product, the units
 * (and the units of the whole sale line), the kitchen order number, the kitchen situations of
 * the product (index 0 is situation 1) and the addresses of the screens it goes to.
 */
public class KitchenScreenLine {

    public static final int MAX_SITUATIONS = 20;

    public int kitchenScreenLineId;
    public int kitchenScreenDocumentId;
    public UUID saleLineId;
    public long numericLineId;
    public int productId;
    public int productSizeId;
    public String name;
    public double units;
    public double totalUnits;
    public int kitchenOrder;
    public int serviceTypeId;
    public boolean isServiceTypeChanged;
    public boolean isMenuProduct;
    public int roomId;
    public int tableId;

    private String menuName;
    private boolean sentToAllScreens;
    private int sellerId;
    private int posId;
    private DocumentLines modifiers = new DocumentLines();
    private final boolean[] situations = new boolean[MAX_SITUATIONS];
    private final List<String> screenIPs = new ArrayList<>();

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String value) {
        menuName = value;
    }

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int value) {
        sellerId = value;
    }

    public int getPosId() {
        return posId;
    }

    public void setPosId(int value) {
        posId = value;
    }

    public boolean[] getSituations() {
        return situations;
    }

    /**
     * The situations as the screens keep them: one '1' or '0' per situation.
     */
    public String getSituationsString() {
        StringBuilder text = new StringBuilder(situations.length);
        for (boolean situation : situations)
            text.append(situation ? '1' : '0');
        return text.toString();
    }

    public List<String> getScreenIPs() {
        return screenIPs;
    }

    /**
     * True when the line already reached every screen it goes to, so it is not sent again.
     */
    public boolean isSentToAllScreens() {
        return sentToAllScreens;
    }

    public void setSentToAllScreens(boolean value) {
        sentToAllScreens = value;
    }

    public DocumentLines getModifiers() {
        if (modifiers == null)
            modifiers = new DocumentLines();
        return modifiers;
    }

    public void setModifiers(DocumentLines value) {
        modifiers = value;
    }

    /**
     * Lines that can be shown as one: the same product, kitchen order, service type and menu, the
     * same screens and the same modifiers.
     */
    public boolean isSameLine(KitchenScreenLine other) {
        if (other == null || productSizeId != other.productSizeId || productId != other.productId
                || kitchenOrder != other.kitchenOrder || serviceTypeId != other.serviceTypeId
                || isMenuProduct != other.isMenuProduct || !Objects.equals(menuName, other.menuName)
                || !screenIPs.equals(other.screenIPs))
            return false;
        DocumentLines mine = getModifiers();
        DocumentLines others = other.getModifiers();
        if (mine.size() != others.size())
            return false;
        for (int i = 0; i < mine.size(); i++) {
            DocumentLine a = mine.get(i);
            DocumentLine b = others.get(i);
            if (a.productSizeId != b.productSizeId || a.getUnits() != b.getUnits())
                return false;
        }
        return true;
    }
}
