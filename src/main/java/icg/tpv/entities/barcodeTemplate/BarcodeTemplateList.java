/*
 * Holds the barcode templates read as XML, each an inline barcodeTemplate element with no wrapping
 * list element. The list starts empty, and getList returns it itself.
 */
package icg.tpv.entities.barcodeTemplate;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class BarcodeTemplateList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="barcodeTemplate")
	private List<BarcodeTemplate> list = new ArrayList<>();

	public BarcodeTemplateList() {
	}

	public List<BarcodeTemplate> getList() {
		return list;
	}

}
