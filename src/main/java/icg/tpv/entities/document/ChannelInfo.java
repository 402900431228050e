/*
 * Describes one channel in XML: id, name, location, notification URL and whether it is offline.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ChannelInfo extends XMLSerializable {

	@Element(required=false)
	public int channelId;

	/**
	 * Not annotated, so the image is neither written nor read with the XML.
	 */
	public byte[] imageBytes;

	@Element(required=false)
	public boolean isOffLine;

	@Element(required=false)
	public String locationId;

	@Element(required=false)
	public String name;

	@Element(required=false)
	public String notificationURL;

	public ChannelInfo() {
	}

}
