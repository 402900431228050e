/*
 * Holds the documents of a cash count in three lists (cash ins, cash outs and sales), all with
 * entries named document; only the wrapper element of each list tells them apart.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CashCountDocuments extends XMLSerializable {

	@ElementList(required=false, entry="document")
	private List<Document> cashInList = new ArrayList<>();

	@ElementList(required=false, entry="document")
	private List<Document> cashOutList = new ArrayList<>();

	@ElementList(required=false, entry="document")
	private List<Document> saleList = new ArrayList<>();

	public CashCountDocuments() {
	}

	/**
	 * Getters return the stored lists as they are, with no null check.
	 */
	public List<Document> getCashInList() {
		return cashInList;
	}

	public List<Document> getCashOutList() {
		return cashOutList;
	}

	public List<Document> getSaleList() {
		return saleList;
	}

}
