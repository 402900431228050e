package icg.tpv.entities.statistics.print;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Root;

/**
 * How a report saved or sent as a file is laid out.
 */
@Root(strict = false)
public class ReportFormat extends XMLSerializable {

}
