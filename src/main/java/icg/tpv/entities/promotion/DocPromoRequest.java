/*
 * Built on the sale side through setters and written to XML. Its date and time travel as text:
 * prepare encodes them into codedDate and codedTime before writing, and release clears both
 * afterwards. commit decodes them after reading, so a request can also be read back. The three
 * lists are not inline, so each sits under its own wrapper element holding couponCode,
 * docPromoLine or promotionCode entries.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * A sale sent to the promotions service to learn the promotions it gets: its lines, the coupon
 * and promotion codes read, and the customer, card, payment mean and moment of the sale.
 */
@Root(strict=false)
public class DocPromoRequest extends XMLSerializable {

	/**
	 * No setters exist for the lists, so callers fill them through the getters; each starts empty.
	 */
	@ElementList(required=false, entry="couponCode")
	private List<String> couponCodes = new ArrayList<>();

	@ElementList(required=false, entry="docPromoLine")
	private List<DocPromoLine> lines = new ArrayList<>();

	@ElementList(required=false, entry="promotionCode")
	private List<String> promotionCodes = new ArrayList<>();

	@Element(required=false)
	private String cardAlias;

	/**
	 * Integer rather than int, so a null leaves the element out of the XML, where an int would be
	 * written as 0.
	 */
	@Element(required=false)
	private Integer cardId;

	@Element(required=false)
	private Integer customerId;

	@Element(required=false)
	private String codedDate;
	/**
	 * Not mapped itself; it travels only as codedDate.
	 */
	private Date date;

	/**
	 * Plain int, so it is written as 0 when never set.
	 */
	@Element(required=false)
	private int docTypeId;

	@Element(required=false)
	private int paymentMeanId;

	@Element(required=false)
	private int shopId;

	@Element(required=false)
	private String codedTime;
	/**
	 * java.sql.Time carried only as codedTime, through XmlDataUtils.getCodedTime on write and
	 * getTime on read.
	 */
	private Time time;

	public DocPromoRequest() {
	}

	public List<String> getCouponCodes() {
		return couponCodes;
	}

	public List<DocPromoLine> getLines() {
		return lines;
	}

	public List<String> getPromotionCodes() {
		return promotionCodes;
	}

	public void setCardAlias(String cardAlias) {
		this.cardAlias = cardAlias;
	}

	public void setCardId(Integer cardId) {
		this.cardId = cardId;
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setDocTypeId(int docTypeId) {
		this.docTypeId = docTypeId;
	}

	public void setPaymentMeanId(int paymentMeanId) {
		this.paymentMeanId = paymentMeanId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setTime(Time time) {
		this.time = time;
	}

	@Commit
	public void commit() throws ESerializationError {
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
		// If decoding the date throws ESerializationError, this line is never reached and
		// codedTime keeps its text.
		time = XmlDataUtils.getTime(codedTime);
		codedTime = null;
	}

	@Persist
	public void prepare() {
		codedDate = XmlDataUtils.getCodedDateTime(date);
		codedTime = XmlDataUtils.getCodedTime(time);
	}

	@Complete
	public void release() {
		codedDate = null;
		codedTime = null;
	}

}
