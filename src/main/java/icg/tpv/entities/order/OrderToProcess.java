/*
 * An instruction about one order document, mapped to XML. It holds the cancelation type and
 * reason, the cancel flags, the pending-payment flag and a printer address. The two print helpers
 * decide from printerIp alone whether and where the order prints.
 */
package icg.tpv.entities.order;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class OrderToProcess extends XMLSerializable {

	@Element(required=false)
	public int cancelationTypeId;

	@Element(required=false)
	public String documentId;

	@Element(required=false)
	private String cancelationReason;

	@Element(required=false)
	private String printerIp;

	@Element(required=false)
	private boolean isCanceled;

	@Element(required=false)
	private boolean isCanceledWithoutReturn;

	@Element(required=false)
	private boolean isSalePendingToToPay;

	public OrderToProcess() {
	}

	public String getCancelationReason() {
		return cancelationReason;
	}

	public String getPrinterIp() {
		return printerIp;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	public boolean isCanceledWithoutReturn() {
		return isCanceledWithoutReturn;
	}

	public boolean isSalePendingToToPay() {
		return isSalePendingToToPay;
	}

	/**
	 * An empty printer address sends the order to the default printer.
	 */
	public boolean mustPrintInDefaultPrinter() {
		// A null address gives false here and in mustPrintOrder. A blank value such as "  " gives
		// true. Any non-blank value gives false, meaning that printer is used.
		return printerIp != null && printerIp.trim().isEmpty();
	}

	/**
	 * Orders without a printer address are not printed.
	 */
	public boolean mustPrintOrder() {
		// Any non-null value counts, even a blank one, so a blank address still prints, on the
		// default printer.
		return printerIp != null;
	}

	public void setPrinterIp(String printerIp) {
		this.printerIp = printerIp;
	}

}
