package icg.tpv.entities.production;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Production order of the workshop: the product and units to make, the document that asked for
 * them, its state (started, finished), who started it and when (already formatted), the batch
 * made and the components it uses. Group rows (isGroup) only carry a title for the lists.
 */
@Root(strict=false)
public class Production extends XMLSerializable {

    private static final long serialVersionUID = -1234120911282659011L;

    @Element(required=false)
    public int productionId;
    @Element(required=false)
    public int productId;
    @Element(required=false)
    public int productSizeId;
    @Element(required=false)
    public String productName;
    @Element(required=false)
    public double units;
    @Element(required=false)
    public String measure;
    @Element(required=false)
    public double stock;
    @Element(required=false)
    public String documentName;

    @Element(required=false)
    public boolean isStarted;
    @Element(required=false)
    public boolean isFinished;
    @Element(required=false)
    public String startDate;
    @Element(required=false)
    public String sellerName;
    @Element(required=false)
    public String batchName;

    @Element(required=false)
    public boolean isGroup;
    @Element(required=false)
    public String groupName;

    @ElementList(required=false)
    public List<ProductionLine> productionLines = new ArrayList<>();

    public String getProductName() {
        return productName == null ? "" : productName;
    }

    public String getMeasure() {
        return measure == null ? "" : measure;
    }

    /** Units and measure, followed by the document when there is one: "12 u  -  PR/15". */
    public String getUnitsAndDocument() {
        String text = new DecimalFormat("#,##0.###").format(units);
        if (!getMeasure().isEmpty())
            text += " " + getMeasure();
        if (documentName != null && !documentName.isEmpty())
            text += "  -  " + documentName;
        return text;
    }

    /** Stock of the product, formatted with up to three decimals. */
    public String getStock() {
        return new DecimalFormat("#,##0.###").format(stock);
    }
}
