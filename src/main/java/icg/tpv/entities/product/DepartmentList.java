/*
 * Carries departments as inline "department" entries in a public list that starts empty.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class DepartmentList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="department")
	public List<Department> list = new ArrayList<>();

	public DepartmentList() {
	}

}
