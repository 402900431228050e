/*
 * A mix-and-match coupon linked to a document, with its code, text, amount, customer, offer id,
 * and start and end dates, read and written as XML. The dates are held as Date values and travel
 * through coded strings. Each XML hook first runs the inherited DocumentEntity hook and then
 * handles the two dates.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class DocumentMixMatchCoupon extends DocumentEntity {

	@Element(required=false)
	private BigDecimal amount;

	@Element(required=false)
	private String coupon;

	@Element(required=false)
	private String couponText;

	@Element(required=false)
	private int customerId;

	@Element(required=false)
	private String codedEndDate;
	private Date endDate;

	@Element(required=false)
	private long mixMatchId;

	@Element(required=false)
	private String codedStartDate;
	private Date startDate;

	public DocumentMixMatchCoupon() {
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

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	@Commit
	public void commit() throws ESerializationError {
		// This override replaces the inherited annotated hook, so without this call the commit of
		// DocumentEntity would not run.
		super.commit();
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;
	}

	@Override
	@Persist
	public void prepare() {
		super.prepare();
		// Encodes the current dates on every write, so a date changed through a setter since the
		// last write is picked up.
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
	}

	@Override
	@Complete
	public void release() {
		super.release();
		// Clears both date strings; the Date fields keep their values.
		codedEndDate = null;
		codedStartDate = null;
	}

}
