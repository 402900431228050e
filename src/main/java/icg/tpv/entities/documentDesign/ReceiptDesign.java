package icg.tpv.entities.documentDesign;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A line of the receipt design of the shop. lineType tells what it is: a shop or company field to
 * show (3 to 19), a property of the receipt (11, 20 to 42, whose value, if any, is the
 * description), a customer field to show (100 to 117, "1" when shown), a rule (110 keeps how
 * products with price zero print) or a free line of the header, footer, gift ticket or vouchers.
 * lineFormat holds the alignment and size of the text; a QR line prints its fields as one QR
 * code.
 */
@Root(strict = false)
public class ReceiptDesign extends BaseReceiptDesign {
    @Element(required = false)
    public int receiptDesignId;
    @Element(required = false)
    public int lineType;
    @Element(required = false)
    public int position;
    @Element(required = false)
    public int lineFormat;
    @Element(required = false)
    public int languageId;

    @ElementList(required = false)
    private List<BaseReceiptDesign> qrFields;

    private static final List<Integer> SHOP_HEADER_LINES_TYPE = Collections.unmodifiableList(Arrays.asList(3, 4, 9, 5, 6, 7, 10, 8, 12, 17, 13, 14, 15, 18, 16, 19));

    public List<BaseReceiptDesign> getQrFields() {
        if (qrFields == null)
            qrFields = new ArrayList<>();
        return qrFields;
    }

    public boolean isQrLine() {
        return qrFields != null && !qrFields.isEmpty();
    }

    /**
     * The line types of the shop and company fields of the header, in the order they print.
     */
    public static List<Integer> getShopHeaderLinesType() {
        return SHOP_HEADER_LINES_TYPE;
    }
}
