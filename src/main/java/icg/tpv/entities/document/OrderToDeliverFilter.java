/*
 * Carries the conditions for listing orders to deliver. Each condition's value is sent beside an
 * isFilteredBy flag, so the flag, not a null or empty value, marks it as used. Channels and states
 * go as single strings. The minimum and maximum dates are kept as Date: commit decodes them after
 * reading, prepare codes them before writing, and release clears the coded copies afterwards.
 */
package icg.tpv.entities.document;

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

@Root(strict=false)
public class OrderToDeliverFilter extends XMLSerializable {

	@Element(required=false)
	public BigDecimal amount;

	@Element(required=false)
	public String bookingReference;

	/**
	 * channelList and stateList are single text elements, not repeated entries, so several
	 * channels or states have to be packed into one string.
	 */
	@Element(required=false)
	public String channelList;

	@Element(required=false)
	public String deliveryLocator;

	@Element(required=false)
	public boolean includePhoneOrders;

	@Element(required=false)
	public boolean isFilteredByAmount;

	@Element(required=false)
	public boolean isFilteredByBookingReference;

	@Element(required=false)
	public boolean isFilteredByChannel;

	@Element(required=false)
	public boolean isFilteredByDeliveryLocator;

	@Element(required=false)
	public boolean isFilteredByMaxDate;

	@Element(required=false)
	public boolean isFilteredByOrderNumber;

	@Element(required=false)
	public boolean isFilteredByPhone;

	@Element(required=false)
	public boolean isFilteredByState;

	@Element(required=false)
	public boolean isFilteredByversion;

	@Element(required=false)
	public String orderNumber;

	@Element(required=false)
	public String phone;

	@Element(required=false)
	public int shopId;

	@Element(required=false)
	public String stateList;

	@Element(required=false)
	public long version;

	/**
	 * Only the coded text is an XML element; maxDate is filled from it in commit.
	 */
	@Element(required=false)
	private String codedMaxDate;
	private Date maxDate;

	@Element(required=false)
	private String codedMinDate;
	private Date minDate;

	public OrderToDeliverFilter() {
	}

	public Date getMaxDate() {
		return maxDate;
	}

	public Date getMinDate() {
		return minDate;
	}

	/**
	 * Setting either date has no effect on the XML until prepare runs at the next write.
	 */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	/**
	 * Runs after reading and is inherited unchanged by OmnichannelOrderToDeliverFilter.
	 */
	@Commit
	public void commit() throws ESerializationError {
		maxDate = XmlDataUtils.getDateTime(codedMaxDate);
		codedMaxDate = null;
		minDate = XmlDataUtils.getDateTime(codedMinDate);
		codedMinDate = null;
	}

	@Persist
	public void prepare() {
		codedMaxDate = XmlDataUtils.getCodedDateTime(maxDate);
		codedMinDate = XmlDataUtils.getCodedDateTime(minDate);
	}

	@Complete
	public void release() {
		codedMaxDate = null;
		codedMinDate = null;
	}

}
