/*
 * A product brand with its id, name and product lines, read and written as XML; the lines appear
 * inline as productLine elements.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductBrand extends XMLSerializable {

	/**
	 * Stays zero when the XML has no such element, since it is not required.
	 */
	@Element(required=false)
	public int productBrandId;

	@ElementList(required=false, inline=true, entry="productLine")
	private List<ProductLine> lines = new ArrayList<>();

	@Element(required=false)
	private String name;

	public ProductBrand() {
	}

	public List<ProductLine> getLines() {
		return lines;
	}

	public String getName() {
		return name;
	}

	public void setLines(List<ProductLine> lines) {
		this.lines = lines;
	}

}
