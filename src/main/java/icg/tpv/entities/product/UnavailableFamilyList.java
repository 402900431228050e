package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The unavailable families changed since an anchor, with the anchor to ask from next time.
 */
@Root(strict=false)
public class UnavailableFamilyList extends XMLSerializable {

	@Element(required=false)
	public long newAnchor;

	@ElementList(required=false, inline=true, entry="unavailableFamily")
	private List<UnavailableFamily> list = new ArrayList<>();

	public UnavailableFamilyList() {
	}

	public List<UnavailableFamily> getList() {
		return list;
	}

}
