/*
 * Keeps three lists of id strings, one per kind of document, each written as its own wrapped
 * element list with a distinct entry name. Each getter replaces a null list with a new empty one
 * and stores it, so callers can add without checks.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Ids of the documents (sales, cash ins and cash outs) of a cash count, as the cloud lists them
 * to be downloaded in batches.
 */
@Root(strict=false)
public class CashCountDocumentIds extends XMLSerializable {

	/**
	 * Not inline, so the entries sit inside a wrapper element, which keeps the three lists apart
	 * in the XML.
	 */
	@ElementList(required=false, entry="saleId")
	private List<String> saleIdList = new ArrayList<>();

	@ElementList(required=false, entry="cashInId")
	private List<String> cashInIdList = new ArrayList<>();

	@ElementList(required=false, entry="cashOutId")
	private List<String> cashOutIdList = new ArrayList<>();

	public CashCountDocumentIds() {
	}

	public List<String> getCashInIdList() {
		if (cashInIdList == null)
			cashInIdList = new ArrayList<>();
		return cashInIdList;
	}

	public List<String> getCashOutIdList() {
		if (cashOutIdList == null)
			cashOutIdList = new ArrayList<>();
		return cashOutIdList;
	}

	public List<String> getSaleIdList() {
		if (saleIdList == null)
			saleIdList = new ArrayList<>();
		return saleIdList;
	}

	/**
	 * Setters keep the caller's list itself, not a copy; null is accepted and undone by the
	 * getter.
	 */
	public void setCashInIdList(List<String> cashInIdList) {
		this.cashInIdList = cashInIdList;
	}

	public void setCashOutIdList(List<String> cashOutIdList) {
		this.cashOutIdList = cashOutIdList;
	}

	public void setSaleIdList(List<String> saleIdList) {
		this.saleIdList = saleIdList;
	}
}
