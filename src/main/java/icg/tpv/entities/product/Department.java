/*
 * A department node that implements ITreeData, with its parent department id, mapped to XML.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Department extends XMLSerializable implements ITreeData {

	@Element(required=false)
	public int departmentId;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public int parentDepartmentId;

	public Department() {
	}

}
