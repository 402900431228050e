/*
 * Palette of ARGB colors for kitchen screen orders. Each constant parses its four hex strings
 * once, when the enum loads, into a main and a secondary color plus a push variant of each.
 * byOrder maps order numbers 1 to 15 to their entries by position. byType maps four notification
 * types to the entries of the same name, and any other value falls back to DEFAULT.
 */
package icg.tpv.entities.kds;

import android.graphics.Color;

import icg.tpv.entities.hioscreen.OrderNotificationType;

public enum OrderColor {

    /**
     * DEFAULT must stay first and ORDER_1..ORDER_15 must follow in order, or byOrder returns the
     * wrong entry.
     */
    DEFAULT("#652483", "#ece4f1", "#652483", "#ece4f1"),
    ORDER_1("#213448", "#EBEBEB", "#182636", "#D6DADE"),
    ORDER_2("#71B329", "#EEF6E5", "#5F9722", "#D7E7C8"),
    ORDER_3("#3E7B27", "#E4EFDD", "#336620", "#CDE2C2"),
    ORDER_4("#497D74", "#E9EFEE", "#3C6961", "#D1E0DD"),
    ORDER_5("#00ADB5", "#E4F3FB", "#009099", "#C8E6F2"),
    ORDER_6("#2D61B1", "#E5ECF6", "#244F91", "#CBD9EE"),
    ORDER_7("#7800FF", "#F1E5FF", "#6400D6", "#DAC7FF"),
    ORDER_8("#662483", "#F0E4F5", "#551D6E", "#DAC6E6"),
    ORDER_9("#B13BFF", "#F7EBFF", "#952FDB", "#E6CCFF"),
    ORDER_10("#F075AA", "#FCE3EE", "#CC6290", "#F5C4D8"),
    ORDER_11("#FF0B55", "#FFE6EE", "#D60947", "#F7C7D6"),
    ORDER_12("#E30613", "#FBDADC", "#BE0510", "#F2B8BC"),
    ORDER_13("#AC1754", "#F8EDF2", "#8F1346", "#EACAD8"),
    ORDER_14("#BB553E", "#F7ECEA", "#9E4734", "#E6CBC4"),
    ORDER_15("#F27E02", "#FDEFE0", "#CC6A02", "#F7D8B5"),

    ITEM_REMOVED("#ff3b30", "#ffffff", "#ff3b30", "#ffffff"),
    ITEM_ADDED("#34c759", "#ffffff", "#34c759", "#ffffff"),
    TABLE_CHANGED("#30cfcf", "#ffffff", "#30cfcf", "#ffffff"),
    ORDER_CHANGED("#1e3a8a", "#ffffff", "#1e3a8a", "#ffffff");

    public final int mainColor;
    public final int secondaryColor;
    public final int mainColorPush;
    public final int secondaryColorPush;

    /**
     * Color.parseColor throws IllegalArgumentException on a malformed string, which fails the
     * whole enum's initialization.
     */
    OrderColor(String mainColor, String secondaryColor, String mainColorPush, String secondaryColorPush) {
        this.mainColor = Color.parseColor(mainColor);
        this.secondaryColor = Color.parseColor(secondaryColor);
        this.mainColorPush = Color.parseColor(mainColorPush);
        this.secondaryColorPush = Color.parseColor(secondaryColorPush);
    }

    /**
     * For example, 3 gives ORDER_3, while 0, 16 or -1 give DEFAULT.
     */
    public static OrderColor byOrder(int orderNumber) {
        // ORDER_n is declared right after DEFAULT, so its ordinal equals n
        return (orderNumber >= 1 && orderNumber <= 15) ? OrderColor.values()[orderNumber] :OrderColor.DEFAULT;
    }

    public static OrderColor byType(OrderNotificationType notificationType) {
        // A null type throws NullPointerException here.
        switch (notificationType) {
            case ITEM_REMOVED:      return ITEM_REMOVED;
            case ITEM_ADDED:        return ITEM_ADDED;
            case TABLE_CHANGED:     return TABLE_CHANGED;
            case ORDER_CHANGED:     return ORDER_CHANGED;

            // Notification types without their own entry get DEFAULT.
            default:        return OrderColor.DEFAULT;
        }
    }
}
