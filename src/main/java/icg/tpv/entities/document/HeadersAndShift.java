/*
 * Pairs a list of document headers with a schedule shift in one XML message; when either element
 * is absent, its field is never filled and its getter returns null.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class HeadersAndShift extends XMLSerializable {

	@Element(required=false)
	private DocumentHeaderList headers;

	@Element(required=false)
	private ScheduleShift shift;

	public HeadersAndShift() {
	}

	public DocumentHeaderList getHeaders() {
		return headers;
	}

	public ScheduleShift getShift() {
		return shift;
	}

}
