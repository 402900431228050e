/*
 * One gallery image of a product: a media resource type, a path and a full path; nothing here sets
 * the full path except XML reading.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ProductGalleryImage extends XMLSerializable {

	@Element(required=false)
	public int mediaResourceTypeId;

	@Element(required=false)
	public String path;

	@Element(required=false)
	private String fullPath;

	public ProductGalleryImage() {
	}

	public String getFullPath() {
		return fullPath;
	}

}
