/*
 * Holds one kitchen screen's settings as Simple XML reads and writes them, with nested column
 * states and order names plus situation and send-order entries. Scalar fields map to one element
 * each, and the six lists start empty. Each list getter swaps a null field for an empty list and
 * stores it, so callers always get a list they can add to. The copy constructor gives the copy its
 * own lists and entry objects, so adding, removing or changing column and order entries in the
 * copy leaves the source untouched.
 */
package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Configuración de una pantalla de cocina: the screens it shows (visibleScreens, one '1' or '0'
 * per screen kind) and the one it starts with, the states and service types it shows, the
 * alarms (minutes), the kitchen printer it prints on, its situations, order numbers and how each
 * order number is sent, and the call screen templates it can start from.
 */
@Root(strict = false)
public class HioScreen extends BaseEntity {
    private static final long serialVersionUID = -5813604400734815416L;

    /**
     * The states a column of the screen shows.
     */
    @Root(strict = false)
    public static class ColumnStateConfig {
        @Element(required = false)
        public int column;
        @Element(required = false)
        public String states;
    }

    /**
     * The name an order number is shown with.
     */
    @Root(strict = false)
    public static class ScreenOrder {
        @Element(required = false)
        public int order;
        @Element(required = false)
        public String name;
    }

    @Element(required = false)
    public int screenId;
    @Element(required = false)
    public String visibleScreens;
    @Element(required = false)
    public int defaultVisibleScreen;
    @Element(required = false)
    public String states;
    @Element(required = false)
    public String visibleServiceTypes;
    @Element(required = false)
    public boolean isHorizontal;
    @Element(required = false)
    public int fontSize;
    @Element(required = false)
    public boolean reducedSizeOrders;
    @Element(required = false)
    public boolean groupByVisibleOrder;
    @Element(required = false)
    public boolean screenForSituation;
    @Element(required = false)
    public String pickupLiteral;
    @Element(required = false)
    public String preparingLiteral;
    @Element(required = false)
    public int alarm1;
    @Element(required = false)
    public int alarm2;
    @Element(required = false)
    public int alarm3;
    @Element(required = false)
    public int alarm4;
    @Element(required = false)
    public boolean printerEnabled;
    @Element(required = false)
    public String printerModel;
    @Element(required = false)
    public String printerIp;
    @Element(required = false)
    public int printerPort;
    @Element(required = false)
    public int printerColumns;

    /**
     * Reads go through the getters, as the copy constructor does with the source, so a list left
     * null is never iterated.
     */
    @ElementList(required = false)
    private List<ColumnStateConfig> columnStateConfig = new ArrayList<>();
    @ElementList(required = false)
    private List<HioScreenSituation> hioScreenSituations = new ArrayList<>();
    @ElementList(required = false)
    private List<ScreenOrder> hioscreenOrders = new ArrayList<>();
    @ElementList(required = false)
    private List<HioScreenSendOrder> sendOrderConfiguration = new ArrayList<>();
    @ElementList(required = false)
    private List<Integer> templateIds = new ArrayList<>();
    @ElementList(required = false)
    private List<String> templateNames = new ArrayList<>();

    /**
     * Leaves each list empty and each scalar at its Java default, zero, false or null.
     */
    public HioScreen() {
    }

    /**
     * Copies BaseEntity's new and modified flags first, then every scalar; source must not be
     * null, as its getters are called directly.
     */
    public HioScreen(HioScreen source) {
        setNew(source.isNew());
        setModified(source.isModified());
        screenId = source.screenId;
        visibleScreens = source.visibleScreens;
        defaultVisibleScreen = source.defaultVisibleScreen;
        states = source.states;
        visibleServiceTypes = source.visibleServiceTypes;
        isHorizontal = source.isHorizontal;
        fontSize = source.fontSize;
        reducedSizeOrders = source.reducedSizeOrders;
        groupByVisibleOrder = source.groupByVisibleOrder;
        screenForSituation = source.screenForSituation;
        pickupLiteral = source.pickupLiteral;
        preparingLiteral = source.preparingLiteral;
        alarm1 = source.alarm1;
        alarm2 = source.alarm2;
        alarm3 = source.alarm3;
        alarm4 = source.alarm4;
        printerEnabled = source.printerEnabled;
        printerModel = source.printerModel;
        printerIp = source.printerIp;
        printerPort = source.printerPort;
        printerColumns = source.printerColumns;
        // Column and order entries are rebuilt field by field, so editing one in the copy leaves
        // the source's entry as it was.
        for (ColumnStateConfig column : source.getColumnStateConfig()) {
            ColumnStateConfig copy = new ColumnStateConfig();
            copy.column = column.column;
            copy.states = column.states;
            columnStateConfig.add(copy);
        }
        // Situations and send orders are copied through their own copy constructors, one new
        // object per entry.
        for (HioScreenSituation situation : source.getHioScreenSituations())
            hioScreenSituations.add(new HioScreenSituation(situation));
        for (ScreenOrder order : source.getHioscreenOrders()) {
            ScreenOrder copy = new ScreenOrder();
            copy.order = order.order;
            copy.name = order.name;
            hioscreenOrders.add(copy);
        }
        for (HioScreenSendOrder sendOrder : source.getSendOrderConfiguration())
            sendOrderConfiguration.add(new HioScreenSendOrder(sendOrder));
        // Ids and names are shared as the same Integer and String objects, which are immutable, so
        // no edit passes between copies.
        templateIds.addAll(source.getTemplateIds());
        templateNames.addAll(source.getTemplateNames());
    }

    /**
     * Returns the list itself when set, or a new empty list when null; it does not store anything
     * itself.
     */
    private static <T> List<T> notNull(List<T> list) {
        return list == null ? new ArrayList<>() : list;
    }

    public List<ColumnStateConfig> getColumnStateConfig() {
        // Assigning the result back matters: a getter that returned a fresh list without storing
        // it would drop anything a caller adds to it.
        return columnStateConfig = notNull(columnStateConfig);
    }

    public List<HioScreenSituation> getHioScreenSituations() {
        return hioScreenSituations = notNull(hioScreenSituations);
    }

    /**
     * Like the other list getters, it never returns null, which is what lets the copy constructor
     * loop over the source's lists without checks.
     */
    public List<ScreenOrder> getHioscreenOrders() {
        return hioscreenOrders = notNull(hioscreenOrders);
    }

    public List<HioScreenSendOrder> getSendOrderConfiguration() {
        return sendOrderConfiguration = notNull(sendOrderConfiguration);
    }

    public List<Integer> getTemplateIds() {
        return templateIds = notNull(templateIds);
    }

    public List<String> getTemplateNames() {
        return templateNames = notNull(templateNames);
    }
}
