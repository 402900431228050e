/*
 * Wraps channels as inline channel elements in one XML body; getList hands out the stored list
 * itself, so callers fill it directly.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class ChannelList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="channel")
	private List<Channel> list = new ArrayList<>();

	public ChannelList() {
	}

	public List<Channel> getList() {
		return list;
	}

}
