/*
 * Pairs a channel id with its name, as the inline entries of ChannelList.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Channel extends XMLSerializable {

	@Element(required=false)
	public int channelId;

	@Element(required=false)
	public String name;

	public Channel() {
	}

}
