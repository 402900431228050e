package icg.tpv.entities.hioscreen;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Línea de una comanda en la pantalla de cocina. The situations text holds one '1' or '0' per
 * kitchen situation (position 0 is situation 1) the product goes to; a screen shows the lines of
 * its own situations and, as complementary lines, those of its complementary situations. A line
 * with product id -10 is the header of its order (course) number. The ticks are the times, in
 * milliseconds, the line reached each state.
 */
@Root(strict = false)
public class Hsc__ScreenOrderLine extends BaseEntity {
    private static final long serialVersionUID = -5095549398802637658L;

    public static final int HEADER_PRODUCT_ID = -10;

    /**
     * How a line relates to a screen: one of its own situations, a complementary one, or none.
     */
    public enum LineType {
        OWN_LINE,
        COMPLEMENTARY_LINE,
        NONE
    }

    @Element(required = false)
    private String orderId;
    @Element(required = false)
    private String saleLineId;
    @Element(required = false)
    private String lineOrderId;
    @Element(required = false)
    private long numericLineId;
    @Element(required = false)
    private int order;
    @Element(required = false)
    private int position;
    @Element(required = false)
    private int productId;
    @Element(required = false)
    private String description;
    @Element(required = false)
    private double units;
    @Element(required = false)
    private double difference;
    @Element(required = false)
    private int state;
    @Element(required = false)
    private String situations;
    @Element(required = false)
    private int serviceTypeId;
    @Element(required = false)
    private String sellerName;
    @Element(required = false)
    private String sellerDevice;
    @Element(required = false)
    private long orderTicks;
    @Element(required = false)
    private long pendingTicks;
    @Element(required = false)
    private long toPrepareTicks;
    @Element(required = false)
    private long startPrepareTicks;
    @Element(required = false)
    private long preparedTicks;
    @Element(required = false)
    private long servedTicks;
    @Element(required = false)
    private boolean sync;
    @ElementList(required = false)
    private List<Hsc__ScreenOrderLineModifier> modifiers = new ArrayList<>();

    // Shown while zooming an order of another screen; never sent.
    private boolean external;

    public Hsc__ScreenOrderLine() {
    }

    public Hsc__ScreenOrderLine(Hsc__ScreenOrderLine source) {
        assign(source);
        setNew(source.isNew());
        setModified(source.isModified());
    }

    /**
     * Takes every value of the other line, the modifiers copied one by one.
     */
    public void assign(Hsc__ScreenOrderLine line) {
        assign(line, false, false);
    }

    /**
     * Takes the values of the other line. keepState keeps the state of this line and the ticks it
     * reached them at; keepUnits keeps its units and difference.
     */
    public void assign(Hsc__ScreenOrderLine line, boolean keepState, boolean keepUnits) {
        orderId = line.orderId;
        saleLineId = line.saleLineId;
        lineOrderId = line.lineOrderId;
        numericLineId = line.numericLineId;
        order = line.order;
        position = line.position;
        productId = line.productId;
        description = line.description;
        situations = line.situations;
        serviceTypeId = line.serviceTypeId;
        sellerName = line.sellerName;
        sellerDevice = line.sellerDevice;
        sync = line.sync;
        external = line.external;
        if (!keepUnits) {
            units = line.units;
            difference = line.difference;
        }
        if (!keepState) {
            state = line.state;
            orderTicks = line.orderTicks;
            pendingTicks = line.pendingTicks;
            toPrepareTicks = line.toPrepareTicks;
            startPrepareTicks = line.startPrepareTicks;
            preparedTicks = line.preparedTicks;
            servedTicks = line.servedTicks;
        }
        modifiers = new ArrayList<>();
        for (Hsc__ScreenOrderLineModifier modifier : line.getModifiers())
            modifiers.add(new Hsc__ScreenOrderLineModifier(modifier));
    }

    public boolean isLineHeader() {
        return productId == HEADER_PRODUCT_ID;
    }

    /**
     * True when the line goes to one of the situations the text selects. An empty text selects
     * every situation, except for the complementary situations, where it selects none.
     */
    public boolean inSituation(String screenSituations, boolean complementary) {
        if (screenSituations == null || screenSituations.isEmpty())
            return !complementary;
        String lineSituations = situations == null ? "" : situations;
        int length = Math.min(lineSituations.length(), screenSituations.length());
        for (int i = 0; i < length; i++)
            if (lineSituations.charAt(i) == '1' && screenSituations.charAt(i) == '1')
                return true;
        return false;
    }

    /**
     * True when the screen shows the service type of the line; an empty set shows them all.
     */
    public boolean inServiceType(HashSet<Integer> serviceTypes) {
        return serviceTypes == null || serviceTypes.isEmpty() || serviceTypes.contains(serviceTypeId);
    }

    public boolean isOwnLine(PosConfiguration configuration) {
        return inSituation(configuration.hioScreenSituations, false) && inServiceType(configuration.kdsVisibleServiceTypes);
    }

    public boolean isComplementaryLine(PosConfiguration configuration) {
        return !isOwnLine(configuration) && inSituation(configuration.hioScreenSituationsComplementary, true)
                && inServiceType(configuration.kdsVisibleServiceTypes);
    }

    public LineType evaluateSituations(PosConfiguration configuration) {
        if (isOwnLine(configuration))
            return LineType.OWN_LINE;
        if (isComplementaryLine(configuration))
            return LineType.COMPLEMENTARY_LINE;
        return LineType.NONE;
    }

    /**
     * True when the screen shows lines in the state of this one: the own states for an own line,
     * the complementary states for a complementary one (an empty text shows every state).
     */
    public boolean inState(PosConfiguration configuration) {
        String states = isComplementaryLine(configuration) ? configuration.hioScreenStatesComplementary : configuration.hioScreenStates;
        if (states == null || states.isEmpty())
            states = "1".repeat(HioScreenOrderLineState.DEFAULT_ORDER_STATES.length);
        return state >= 0 && state < states.length() && states.charAt(state) == '1';
    }

    /**
     * True when the screen shows the line: a header, or a line of its situations in a state it
     * shows.
     */
    public boolean shouldShow(PosConfiguration configuration) {
        return isLineHeader() || (evaluateSituations(configuration) != LineType.NONE && inState(configuration));
    }

    /**
     * The lines as "units x description [state]" separated by ", ", for the audit. With
     * includeHeaders, the header lines are listed too.
     */
    public static String linesToAuditString(boolean includeHeaders, List<Hsc__ScreenOrderLine> lines) {
        StringBuilder text = new StringBuilder();
        if (lines != null)
            for (Hsc__ScreenOrderLine line : lines) {
                if (line.isLineHeader() && !includeHeaders)
                    continue;
                if (text.length() > 0)
                    text.append(", ");
                text.append(line.toAuditString());
            }
        return text.toString();
    }

    public String toAuditString() {
        return String.format(java.util.Locale.US, "%sx %s [%d]", formatUnits(getDecimalUnits()), getDescription(), state);
    }

    private static String formatUnits(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * Lines are the same when they have the same sale line id.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof Hsc__ScreenOrderLine))
            return false;
        return Objects.equals(saleLineId, ((Hsc__ScreenOrderLine) other).saleLineId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(saleLineId);
    }

    public String getOrderId() {
        return orderId == null ? "" : orderId;
    }

    public void setOrderId(String value) {
        orderId = value;
    }

    public String getSaleLineId() {
        return saleLineId == null ? "" : saleLineId;
    }

    public void setSaleLineId(String value) {
        saleLineId = value;
    }

    public String getLineOrderId() {
        return lineOrderId == null ? "" : lineOrderId;
    }

    public void setLineOrderId(String value) {
        lineOrderId = value;
    }

    public long getNumericLineId() {
        return numericLineId;
    }

    public void setNumericLineId(long value) {
        numericLineId = value;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int value) {
        order = value;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int value) {
        position = value;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int value) {
        productId = value;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String value) {
        description = value;
    }

    public double getUnits() {
        return units;
    }

    public double getDecimalUnits() {
        return units;
    }

    public void setUnits(double value) {
        units = value;
    }

    public double getDifference() {
        return difference;
    }

    public void setDifference(double value) {
        difference = value;
    }

    public int getState() {
        return state;
    }

    public void setState(int value) {
        state = value;
    }

    public String getSituations() {
        return situations == null ? "" : situations;
    }

    public void setSituations(String value) {
        situations = value;
    }

    public int getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(int value) {
        serviceTypeId = value;
    }

    public String getSellerName() {
        return sellerName == null ? "" : sellerName;
    }

    public void setSellerName(String value) {
        sellerName = value;
    }

    public String getSellerDevice() {
        return sellerDevice == null ? "" : sellerDevice;
    }

    public void setSellerDevice(String value) {
        sellerDevice = value;
    }

    public long getOrderTicks() {
        return orderTicks;
    }

    public void setOrderTicks(long value) {
        orderTicks = value;
    }

    public long getPendingTicks() {
        return pendingTicks;
    }

    public void setPendingTicks(long value) {
        pendingTicks = value;
    }

    public long getToPrepareTicks() {
        return toPrepareTicks;
    }

    public void setToPrepareTicks(long value) {
        toPrepareTicks = value;
    }

    public long getStartPrepareTicks() {
        return startPrepareTicks;
    }

    public void setStartPrepareTicks(long value) {
        startPrepareTicks = value;
    }

    public long getPreparedTicks() {
        return preparedTicks;
    }

    public void setPreparedTicks(long value) {
        preparedTicks = value;
    }

    public long getServedTicks() {
        return servedTicks;
    }

    public void setServedTicks(long value) {
        servedTicks = value;
    }

    public void setSync(boolean value) {
        sync = value;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean value) {
        external = value;
    }

    public List<Hsc__ScreenOrderLineModifier> getModifiers() {
        if (modifiers == null)
            modifiers = new ArrayList<>();
        return modifiers;
    }

    public void setModifiers(List<Hsc__ScreenOrderLineModifier> value) {
        modifiers = value;
    }
}
