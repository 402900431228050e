package icg.tpv.entities.kitchenPrint;

import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * A line of a kitchen ticket. The situations hold, per kitchen situation (printer; index 0 is
 * situation 1), 0 when the line does not print there, 1 when its product goes there and 2 when
 * it prints there only because the product goes to another situation. Comments go last, with
 * kitchen order 999999.
 */
public class KitchenLine {

    public static final int MAX_SITUATIONS = 20;
    public static final int COMMENT_KITCHEN_ORDER = 999999;

    public int kitchenLineId;
    public int kitchenDocumentId;
    public int productId;
    public int productSizeId;
    public String name;
    public double units;
    public int kitchenOrder;
    public String kitchenOrderName;
    public int serviceType;
    public int roomId;
    public int tableId;
    public int warehouseId;
    public boolean isMenuProduct;
    public boolean isDegustationMenu;
    public BigDecimal menuAmount = BigDecimal.ZERO;
    public boolean isProductByWeight;
    public int specialLineAfter;

    private String menuName;
    private BigDecimal price = BigDecimal.ZERO;
    private DocumentLines modifiers = new DocumentLines();
    private int[] situations = new int[MAX_SITUATIONS];

    /**
     * A copy of the given line with its own situations.
     */
    public KitchenLine clone(KitchenLine line) {
        KitchenLine copy = new KitchenLine();
        copy.kitchenLineId = line.kitchenLineId;
        copy.kitchenDocumentId = line.kitchenDocumentId;
        copy.productId = line.productId;
        copy.productSizeId = line.productSizeId;
        copy.name = line.name;
        copy.units = line.units;
        copy.kitchenOrder = line.kitchenOrder;
        copy.kitchenOrderName = line.kitchenOrderName;
        copy.serviceType = line.serviceType;
        copy.roomId = line.roomId;
        copy.tableId = line.tableId;
        copy.warehouseId = line.warehouseId;
        copy.isMenuProduct = line.isMenuProduct;
        copy.isDegustationMenu = line.isDegustationMenu;
        copy.menuAmount = line.menuAmount;
        copy.isProductByWeight = line.isProductByWeight;
        copy.specialLineAfter = line.specialLineAfter;
        copy.menuName = line.menuName;
        copy.price = line.price;
        copy.modifiers = line.modifiers;
        copy.situations = line.situations.clone();
        return copy;
    }

    public boolean isComment() {
        return kitchenOrder == COMMENT_KITCHEN_ORDER;
    }

    public int[] getSituations() {
        return situations;
    }

    /**
     * True when the line still prints on some situation.
     */
    public boolean hasSituations() {
        for (int situation : situations)
            if (situation > 0)
                return true;
        return false;
    }

    /**
     * True when the line prints on one of the given situations (numbered from 1).
     */
    public boolean hasSituations(List<Integer> situationNumbers) {
        for (int number : situationNumbers)
            if (number > 0 && number <= situations.length && situations[number - 1] > 0)
                return true;
        return false;
    }

    /**
     * The situations as stored: one digit per situation.
     */
    public String getSituationsStr() {
        StringBuilder text = new StringBuilder(situations.length);
        for (int situation : situations)
            text.append((char) ('0' + Math.max(0, Math.min(9, situation))));
        return text.toString();
    }

    public void setSituationsStr(String value) {
        situations = new int[MAX_SITUATIONS];
        if (value != null)
            for (int i = 0; i < value.length() && i < situations.length; i++)
                situations[i] = Character.isDigit(value.charAt(i)) ? value.charAt(i) - '0' : 0;
    }

    /**
     * Lines that print as one: the same product, order, service type, menu and modifiers.
     */
    public boolean isSameLine(KitchenLine other) {
        if (other == null || productSizeId != other.productSizeId || productId != other.productId
                || kitchenOrder != other.kitchenOrder || serviceType != other.serviceType
                || isMenuProduct != other.isMenuProduct || isDegustationMenu != other.isDegustationMenu
                || !Objects.equals(getMenuName(), other.getMenuName()) || !Objects.equals(name, other.name))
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

    public String getMenuName() {
        return menuName == null ? "" : menuName;
    }

    public void setMenuName(String value) {
        menuName = value;
    }

    public BigDecimal getPrice() {
        return price == null ? BigDecimal.ZERO : price;
    }

    public void setPrice(BigDecimal value) {
        price = value;
    }

    public DocumentLines getModifiers() {
        if (modifiers == null)
            modifiers = new DocumentLines();
        return modifiers;
    }

    public void setModifiers(DocumentLines value) {
        modifiers = value;
    }
}
