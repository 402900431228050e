package icg.tpv.entities.carrier;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A page of carriers, or of the addresses of one carrier, with the paging values the server
 * reports.
 */
@Root(strict=false)
public class CarrierList extends XMLSerializable {

	@Element(required=false)
	public int pageNumber;

	@Element(required=false)
	public int totalNumPages;

	@Element(required=false)
	public int totalNumRecords;

	@ElementList(required=false, inline=true)
	private List<Carrier> list;

	public CarrierList() {
	}

	public List<Carrier> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}

}
