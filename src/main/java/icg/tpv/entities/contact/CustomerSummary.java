/*
 * Bundles three results for XML transfer. Each getter creates an empty object on first read when
 * its element was absent and keeps it in the field. Callers can read the summary without null
 * checks, and later calls return that same instance, so changes made through it persist.
 */
package icg.tpv.entities.contact;

import icg.tpv.entities.document.DocumentList;
import icg.tpv.entities.product.TopProductList;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * What the sale screen shows of a customer, loaded in one call: the indicators, the products
 * bought most and the last sales.
 */
@Root(strict = false)
public class CustomerSummary extends XMLSerializable {
    private static final long serialVersionUID = -7064926722990925829L;

    @Element(required = false)
    private CustomerIndicators indicators;
    @Element(required = false)
    private TopProductList topProductList;
    @Element(required = false)
    private DocumentList salesList;

    public CustomerIndicators getIndicators() {
        // The created indicators report zero counts and zero averages.
        if (indicators == null)
            indicators = new CustomerIndicators();
        return indicators;
    }

    public TopProductList getTopProductList() {
        if (topProductList == null)
            topProductList = new TopProductList();
        return topProductList;
    }

    public DocumentList getSalesList() {
        if (salesList == null)
            salesList = new DocumentList();
        return salesList;
    }
}
