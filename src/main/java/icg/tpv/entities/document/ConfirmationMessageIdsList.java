package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Ids of the product confirmation messages already accepted in a document, so they are not
 * asked again. The ids are kept as texts, as the document stores them ("3,7"); int ids are
 * turned into texts when they are added or looked for.
 */
@Root(strict=false)
public class ConfirmationMessageIdsList extends XMLSerializable {

	public static class IdList extends ArrayList<String> {

		private static final long serialVersionUID = -3204725718003296553L;

		public boolean add(int id) {
			return add(String.valueOf(id));
		}

		public boolean contains(int id) {
			return contains(String.valueOf(id));
		}
	}

	@ElementList(required=false, inline=true, entry="id", type=String.class)
	private IdList list = new IdList();

	public ConfirmationMessageIdsList() {
	}

	public IdList getList() {
		if (list == null)
			list = new IdList();
		return list;
	}
}
