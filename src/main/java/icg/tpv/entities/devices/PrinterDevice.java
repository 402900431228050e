/*
 * Settings of a ticket or kitchen printer, mapped to XML by Simple with every element optional.
 * Link fields (network, USB ids, serial port, device name, MAC) sit next to layout fields and
 * kitchen fields such as the situation, the alternative situation and printer, the line size and
 * the allowed service types. Text getters return an empty string for null, and the list getter
 * creates the list when it is missing, so callers never get null from them. The model helpers
 * compare the model text with names from the Printer resource list, and the melody box text is
 * turned into bytes on demand.
 */
package icg.tpv.entities.devices;

import icg.devices.utils.ResourceGetter.Printer;
import icg.tpv.entities.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Impresora de tickets o de cocina (device types 1 and 29). A kitchen printer prints the lines of
 * its situation; its melody box sequence is the bytes, written as comma separated decimals, that
 * sound the box.
 */
@Root(strict = false)
public class PrinterDevice extends BaseEntity {
    private static final long serialVersionUID = 809258378589331443L;

    @Element(required = false)
    public int deviceId;
    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int deviceType;
    @Element(required = false)
    public int connection;
    @Element(required = false)
    public int numCols;
    @Element(required = false)
    public int ipPort;
    @Element(required = false)
    public String vendorId;
    @Element(required = false)
    public String productId;
    @Element(required = false)
    public String comPort;
    @Element(required = false)
    public int comBauds;
    @Element(required = false)
    public int comParity;
    @Element(required = false)
    public boolean useStopBit;
    @Element(required = false)
    public int situation;
    @Element(required = false)
    public boolean isOffLine;
    @Element(required = false)
    public int horizontalDots;
    @Element(required = false)
    public boolean graphicMode;
    @Element(required = false)
    public boolean melodyBox;
    @Element(required = false)
    public boolean isConsumptionModeActive;
    @Element(required = false)
    public int playSoundIndex;
    @Element(required = false)
    public int kitchenLineSize;
    @Element(required = false)
    public boolean printOnlyAssignedSituations;
    @Element(required = false)
    public boolean printPricesPerLine;
    @Element(required = false)
    public int externalApkId;
    @Element(required = false)
    public int alternativeSituationId;
    @Element(required = false)
    public boolean printOnlyTableSale;
    @Element(required = false)
    public boolean printCustomerDataForDelivery;
    @Element(required = false)
    public int priority;
    @Element(required = false)
    private String name;
    @Element(required = false)
    private String model;
    @Element(required = false)
    private String ipAddress;
    @Element(required = false)
    private String deviceName;
    @Element(required = false)
    private String macAddress;
    @Element(required = false)
    private String melodyBoxSeq;
    @Element(required = false)
    private String alternativePrinterName;
    @Element(required = false)
    private boolean printOneProductUnitForReceipt;
    @Element(required = false)
    private boolean printReceiptForKitchenOrder;
    @Element(required = false)
    private boolean extraSpaceAdded;
    /**
     * Starts as an empty list, so a printer built in code, or read from XML without this element,
     * has one at once.
     */
    @ElementList(required = false)
    private List<Integer> allowedServiceTypeIds = new ArrayList<>();

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String value) {
        name = value;
    }

    public String getModel() {
        return model == null ? "" : model;
    }

    public void setModel(String value) {
        model = value;
    }

    public String getIpAddress() {
        return ipAddress == null ? "" : ipAddress;
    }

    public void setIpAddress(String value) {
        ipAddress = value;
    }

    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String value) {
        deviceName = value;
    }

    public String getMacAddress() {
        return macAddress == null ? "" : macAddress;
    }

    public void setMacAddress(String value) {
        macAddress = value;
    }

    public String getMelodyBoxSeq() {
        return melodyBoxSeq == null ? "" : melodyBoxSeq;
    }

    public void setMelodyBoxSeq(String value) {
        melodyBoxSeq = value;
    }

    public String getAlternativePrinterName() {
        return alternativePrinterName == null ? "" : alternativePrinterName;
    }

    public void setAlternativePrinterName(String value) {
        alternativePrinterName = value;
    }

    public boolean isPrintOneProductUnitForReceipt() {
        return printOneProductUnitForReceipt;
    }

    public void setPrintOneProductUnitForReceipt(boolean value) {
        printOneProductUnitForReceipt = value;
    }

    public boolean isPrintReceiptForKitchenOrder() {
        return printReceiptForKitchenOrder;
    }

    public void setPrintReceiptForKitchenOrder(boolean value) {
        printReceiptForKitchenOrder = value;
    }

    public boolean isExtraSpaceAdded() {
        return extraSpaceAdded;
    }

    public void setExtraSpaceAdded(boolean value) {
        extraSpaceAdded = value;
    }

    public List<Integer> getAllowedServiceTypeIds() {
        // The setter accepts null, so the list is recreated here; the same instance is then
        // returned on each call, so callers can add ids to it in place.
        if (allowedServiceTypeIds == null)
            allowedServiceTypeIds = new ArrayList<>();
        return allowedServiceTypeIds;
    }

    public void setAllowedServiceTypeIds(List<Integer> value) {
        allowedServiceTypeIds = value;
    }

    /** Marked for deletion in the kitchen printer list; never saved. */
    public transient boolean toDelete;

    public boolean isStarPrinter() {
        // Exact, case-sensitive comparison of the model text with the names of two printer models
        // from the Printer resource list; getModel turns null into empty first, so an unset model
        // does not throw here.
        return getModel().equals(Printer.STAR_TSP650II.getName()) || getModel().equals(Printer.STAR_TSP100III.getName());
    }

    public boolean isIngenicoDX8000Printer() {
        // Same exact comparison as above, against a single model name.
        return getModel().equals(Printer.INGENICO_DX8000.getName());
    }

    /**
     * True for the printers of terminals that print through the maker's own library, which
     * prints images only.
     */
    public boolean isPropertyLibraryPrinter() {
        // The model is fetched once and compared, case included, with six model names in turn; the
        // first match ends the evaluation.
        String model = getModel();
        return model.equals(Printer.SOLRALIO_T650.getName()) || model.equals(Printer.ROCKCHIP_K10C.getName())
                || model.equals(Printer.SATURN_1000.getName()) || model.equals(Printer.ITOS_HANDHELD.getName())
                || model.equals(Printer.INGENICO_DX8000.getName()) || model.equals(Printer.WPOS_3.getName());
    }

    /**
     * The melody box sequence as bytes; values that are not numbers are skipped.
     */
    public byte[] getMelodyBoxSeqInBytes() {
        // An unset or empty sequence splits into a single empty value, which fails to parse, so
        // the result is then an empty array. Example: "27, x,112" splits into three values and
        // yields the two bytes 27 and 112.
        String[] values = getMelodyBoxSeq().split(",");
        // Sized for the case where every value parses; values that fail leave unused slots at the
        // end.
        byte[] bytes = new byte[values.length];
        int count = 0;
        for (String value : values) {
            try {
                // Spaces around each value are trimmed first, and the cast keeps only the low
                // eight bits, so 200 becomes -56 and 300 becomes 44. A value that fails leaves
                // count unchanged, so the next good value takes its slot.
                bytes[count] = (byte) Integer.parseInt(value.trim());
                count++;
            } catch (NumberFormatException ignored) {
            }
        }
        // Cuts the array to the number of values that parsed, dropping the unused tail.
        return java.util.Arrays.copyOf(bytes, count);
    }
}
