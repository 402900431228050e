/*
 * Appears inside both DocPromoResponse and DocPromoApplication, so it is both read and written.
 * The start and end dates travel as text. prepare encodes both before writing and release clears
 * the text afterwards. commit decodes both after reading and drops the text, leaving the Date
 * fields as the values code works with.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * A coupon a mix and match promotion generated for a customer, valid between two dates.
 */
@Root(strict=false)
public class GeneratedCoupon extends XMLSerializable {

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private String coupon;

	@Element(required=false)
	private String couponText;

	/**
	 * A plain int, so a coupon read without a customer element gets 0.
	 */
	@Element(required=false)
	private int customerId;

	@Element(required=false)
	private String codedEndDate;
	private Date endDate;

	/**
	 * Held as long here, while PromoApplied and PromoAppliedSummary hold mix and match ids as int.
	 */
	@Element(required=false)
	private long mixMatchId;

	@Element(required=false)
	private String codedStartDate;
	private Date startDate;

	/**
	 * Has a setter but no getter, so code can only set it for writing into the XML.
	 */
	@Element(required=false)
	private long originDocId;

	public GeneratedCoupon() {
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getCoupon() {
		return coupon;
	}

	public String getCouponText() {
		return couponText;
	}

	public int getCustomerId() {
		return customerId;
	}

	public Date getEndDate() {
		return endDate;
	}

	public long getMixMatchId() {
		return mixMatchId;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setCouponText(String couponText) {
		this.couponText = couponText;
	}

	public void setCustomerId(int customerId) {
		this.customerId = customerId;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setMixMatchId(long mixMatchId) {
		this.mixMatchId = mixMatchId;
	}

	public void setOriginDocId(long originDocId) {
		this.originDocId = originDocId;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Commit
	public void commit() throws ESerializationError {
		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;
		// Runs only after the start date decoded; an ESerializationError there aborts commit with
		// codedEndDate still holding its text.
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
	}

	@Persist
	public void prepare() {
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
	}

	@Complete
	public void release() {
		codedStartDate = null;
		codedEndDate = null;
	}
}
