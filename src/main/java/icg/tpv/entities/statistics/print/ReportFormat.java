package icg.tpv.entities.statistics.print;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How a report saved or sent as a file is laid out.
 */
@Root(strict = false)
public class ReportFormat extends XMLSerializable {

    /** The kind of file asked: 1 CSV, 2 Excel, 3 PDF (as the send screen offers them); 0 leaves it to the service. */
    @Element(required = false)
    public int fileType;
}
