/*
 * Size table with its id, its name and its sizes as inline size elements. getSizeByName scans the
 * sizes in list order and returns the first case-insensitive name match.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class SizeTable extends XMLSerializable {

	@Element(required=false)
	public int sizeTableId;

	@ElementList(required=false, inline=true, entry="size")
	private List<Size> sizes = new ArrayList<>();

	@Element(required=false)
	private String tableName;

	public SizeTable() {
	}

	/**
	 * The size of the table with the given name, ignoring case; null when there is none.
	 */
	public Size getSizeByName(String name) {
		// Sizes with a null name are skipped. A null argument matches none, since
		// equalsIgnoreCase(null) is false. Example: "m" finds a size named "M".
		for (Size size : getSizes())
			if (size.getName() != null && size.getName().equalsIgnoreCase(name))
				return size;
		return null;
	}

	public List<Size> getSizes() {
		return sizes;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
