package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Number of sales of a customer in one month (1 to 12) of the last twelve.
 */
@Root(strict = false)
public class CustomerMonthStatistics extends XMLSerializable {
    private static final long serialVersionUID = 3020867006722014519L;

    @Element(required = false)
    private int month;
    @Element(required = false)
    private double numberDocuments;

    public int getMonth() {
        return month;
    }

    public double getNumberDocuments() {
        return numberDocuments;
    }
}
