/*
 * Holds an order ticket for a sale: ids, serie and number, table and room, customer, seller,
 * discount, lines, and date and time. Its three UUIDs, its date and its time go to XML only as
 * coded strings. commit decodes them into the typed fields after reading and clears the strings.
 * prepare codes the typed fields before writing, and release clears the coded copies afterwards.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.discount.Discount;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class OrderTicket extends XMLSerializable {

	@Element(required=false)
	public String blockToPrint;

	@Element(required=false)
	public String controlCode;

	@Element(required=false)
	public boolean isFirstOrderTicket;

	@Element(required=false)
	public boolean isGrouping;

	@Element(required=false)
	public int number;

	/**
	 * Only this text is an XML element; orderTicketId is filled from it in commit and coded back
	 * into it in prepare.
	 */
	@Element(required=false)
	private String codedOrderTicketId;
	public UUID orderTicketId;

	@Element(required=false)
	public int posId;

	@Element(required=false)
	public int roomId;

	@Element(required=false)
	private String codedSaleId;
	public UUID saleId;

	@Element(required=false)
	public String serie;

	@Element(required=false)
	public int serviceTypeId;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public boolean shouldPrint;

	@Element(required=false)
	private String codedSourceOrderTicketId;
	public UUID sourceOrderTicketId;

	@Element(required=false)
	public int tableId;

	@Element(required=false)
	public String tableNumber;

	@Element(required=false)
	public int z;

	@Element(required=false)
	private String customerName;

	/**
	 * The date is coded as a full date-time, while the time below uses its own time coding, so the
	 * two travel in separate elements.
	 */
	@Element(required=false)
	private String codedDate;
	private Date date;

	@Element(required=false)
	private Discount discount;

	/**
	 * Lines are written as repeated orderTicketLine elements with no wrapper, and the list starts
	 * empty.
	 */
	@ElementList(required=false, inline=true, entry="orderTicketLine")
	private List<OrderTicketLine> lines = new ArrayList<>();

	@Element(required=false)
	private Seller seller;

	@Element(required=false)
	private String sellerName;

	@Element(required=false)
	private String codedTime;
	private Time time;

	public OrderTicket() {
	}

	public String getCustomerName() {
		return customerName;
	}

	public Date getDate() {
		return date;
	}

	public Discount getDiscount() {
		return discount;
	}

	public List<OrderTicketLine> getLines() {
		return lines;
	}

	public Seller getSeller() {
		return seller;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public Time getTime() {
		return time;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	/**
	 * Runs after reading; each coded string is dropped once decoded, so the object keeps one form
	 * of each value.
	 */
	@Commit
	public void commit() throws ESerializationError {
		orderTicketId = XmlDataUtils.getUUID(codedOrderTicketId);
		codedOrderTicketId = null;
		saleId = XmlDataUtils.getUUID(codedSaleId);
		codedSaleId = null;
		sourceOrderTicketId = XmlDataUtils.getUUID(codedSourceOrderTicketId);
		codedSourceOrderTicketId = null;
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
		time = XmlDataUtils.getTime(codedTime);
		codedTime = null;
	}

	/**
	 * Runs before writing, so it codes whatever setDate, setTime and the public id fields hold at
	 * that moment.
	 */
	@Persist
	public void prepare() {
		codedOrderTicketId = XmlDataUtils.getCodedUUID(orderTicketId);
		codedSaleId = XmlDataUtils.getCodedUUID(saleId);
		codedSourceOrderTicketId = XmlDataUtils.getCodedUUID(sourceOrderTicketId);
		codedDate = XmlDataUtils.getCodedDateTime(date);
		codedTime = XmlDataUtils.getCodedTime(time);
	}

	/**
	 * Runs after writing and drops the coded copies made by prepare; the typed fields remain the
	 * only form of each value.
	 */
	@Complete
	public void release() {
		codedOrderTicketId = null;
		codedSaleId = null;
		codedSourceOrderTicketId = null;
		codedDate = null;
		codedTime = null;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}
}
