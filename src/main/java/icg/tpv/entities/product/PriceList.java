/*
 * A price list with its currency, tax mode, optional alternative list and date range; the dates
 * cross the XML as coded text through the serializer hooks.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class PriceList extends BaseEntity {

	@Element(required=false)
	public Integer alternativePriceListId;

	@Element(required=false)
	public String alternativePriceListName;

	@Element(required=false)
	public String bannerURL;

	@Element(required=false)
	public int currencyId;

	public byte[] image;

	@Element(required=false)
	public boolean isTaxIncluded;

	@Element(required=false)
	public int priceListId;

	/**
	 * Coded text of endDate; only the coded strings go into the XML, not the Date fields.
	 */
	@Element(required=false)
	private String codedEndDate;
	private Date endDate;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private String codedStartDate;
	private Date startDate;

	public PriceList() {
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public Date getStartDate() {
		return startDate;
	}

	/**
	 * A price list is valid today when today is within its dates; a missing date sets no limit.
	 */
	public boolean isValid() {
		Date now = new Date();
		// Both bounds are inclusive: with startDate at 12:00:00, a call at 12:00:00 passes since
		// now is not before it, while 11:59:59 fails.
		return (startDate == null || !now.before(startDate)) && (endDate == null || !now.after(endDate));
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * Runs after reading: parses both coded dates, then clears the text so the Date fields hold
	 * the only copy.
	 */
	@Commit
	public void commit() throws ESerializationError {
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;
	}

	/**
	 * Runs before writing, so the coded text reflects dates set through the setters since the last
	 * read.
	 */
	@Persist
	public void prepare() {
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
	}

	@Complete
	public void release() {
		codedEndDate = null;
		codedStartDate = null;
	}

}
