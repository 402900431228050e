package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * The conditions the delivery orders of the drivers are listed with: dates or times, states,
 * seller, customer and document. A customer or seller id of -1 filters nothing; the seller id -2
 * asks for the orders without a seller. Without an end date or a time, the orders from the start
 * date on are listed; with one, the coded start and end date-times bound the orders' start.
 */
@Root(strict=false)
public class DriversFilter extends XMLSerializable {

	@Element(required=false)
	public String codedEndDateTime;

	@Element(required=false)
	public String codedStartDateTime;

	@Element(required=false)
	private int contactId;

	@Element(required=false)
	private int documentNumber;

	@Element(required=false)
	private String codedEndTime;
	private Date endTime;

	@Element(required=false)
	private int sellerId;

	@Element(required=false)
	private String serie;

	@Element(required=false)
	private String codedStartTime;
	private Date startTime;

	@ElementList(required=false, inline=true, entry="statesFilter")
	private List<Integer> statesFilter = new ArrayList<>();

	@Element(required=false)
	private boolean isUseRuptureTime;

	@Element(required=false)
	private String codedEndDate;
	private Date endDate;

	@Element(required=false)
	private String codedStartDate;
	private Date startDate;

	@Element(required=false)
	private String postalCode;

	/** Names shown for the customer and seller filtered by. */
	public String contactName;
	public String sellerName;

	/** The delivery states shown by default: all of them. */
	private static final int[] DEFAULT_STATES = {6, 1, 2, 3, 4, 5};

	/** The seller id that selects the orders without a seller. */
	public static final int EMPTY_SELLER_ID = -2;

	public DriversFilter() {
	}

	public int getContactId() {
		return contactId;
	}

	/**
	 * The start date as the database stores dates, null without a start date.
	 */
	public String getDate() {
		return startDate == null ? null : XmlDataUtils.getCodedDate(startDate);
	}

	public int getDocumentNumber() {
		return documentNumber;
	}

	public Date getEndTime() {
		return endTime;
	}

	public int getSellerId() {
		return sellerId;
	}

	public String getSerie() {
		return serie == null ? "" : serie;
	}

	public Date getStartTime() {
		return startTime;
	}

	public List<Integer> getStatesFilter() {
		return statesFilter;
	}

	public boolean isUseRuptureTime() {
		return isUseRuptureTime;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
		updateDateTimeBounds();
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
		updateDateTimeBounds();
	}

	/** Orders from this date on, with no end date. */
	public void setDate(Date date) {
		startDate = date;
		endDate = null;
		updateDateTimeBounds();
	}

	/** Orders from 24 hours back on. */
	public void setDefaultDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR_OF_DAY, -24);
		setDate(calendar.getTime());
	}

	public void setStartTime(Time startTime) {
		this.startTime = startTime;
		updateDateTimeBounds();
	}

	public void setEndTime(Time endTime) {
		this.endTime = endTime;
		updateDateTimeBounds();
	}

	/** Drops the start time (true) or the end time (false). */
	public void setDefaultTime(boolean isStartTime) {
		if (isStartTime)
			startTime = null;
		else
			endTime = null;
		updateDateTimeBounds();
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public void setSellerId(int sellerId) {
		this.sellerId = sellerId;
	}

	/** Lists the orders without a seller. */
	public void setEmptyId() {
		sellerId = EMPTY_SELLER_ID;
	}

	/** 0 or less filters no number. */
	public void setDocumentNumber(int documentNumber) {
		this.documentNumber = documentNumber;
	}

	/** Null or empty filters no serie. */
	public void setSerie(String serie) {
		this.serie = serie;
	}

	/** Null or empty filters no postal code. */
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setDefaultStatesVisible() {
		statesFilter.clear();
		for (int state : DEFAULT_STATES)
			statesFilter.add(state);
	}

	/** Shows the states the other filter shows. */
	public void assignStatesVisibility(DriversFilter source) {
		statesFilter.clear();
		statesFilter.addAll(source.getStatesFilter());
	}

	/**
	 * With an end date or a time, the orders must start between the start date at the start time
	 * (midnight without one) and the end date (the start date without one) at the end time (the
	 * end of the day without one). Otherwise no bounds are set.
	 */
	private void updateDateTimeBounds() {
		if (startDate == null || (endDate == null && startTime == null && endTime == null)) {
			codedStartDateTime = null;
			codedEndDateTime = null;
			return;
		}
		codedStartDateTime = XmlDataUtils.getCodedDateTime(combine(startDate, startTime, false));
		codedEndDateTime = XmlDataUtils.getCodedDateTime(combine(endDate == null ? startDate : endDate, endTime, true));
	}

	private static Date combine(Date date, Date time, boolean endOfDay) {
		Calendar result = Calendar.getInstance();
		result.setTime(date);
		if (time == null) {
			result.set(Calendar.HOUR_OF_DAY, endOfDay ? 23 : 0);
			result.set(Calendar.MINUTE, endOfDay ? 59 : 0);
			result.set(Calendar.SECOND, endOfDay ? 59 : 0);
		} else {
			Calendar clock = Calendar.getInstance();
			clock.setTime(time);
			result.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
			result.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
			result.set(Calendar.SECOND, clock.get(Calendar.SECOND));
		}
		result.set(Calendar.MILLISECOND, 0);
		return result.getTime();
	}

	@Commit
	public void commit() throws ESerializationError {
		endTime = XmlDataUtils.getDateTime(codedEndTime);
		codedEndTime = null;
		startTime = XmlDataUtils.getDateTime(codedStartTime);
		codedStartTime = null;
		endDate = XmlDataUtils.getDateTime(codedEndDate);
		codedEndDate = null;
		startDate = XmlDataUtils.getDateTime(codedStartDate);
		codedStartDate = null;
	}

	@Persist
	public void prepare() {
		codedEndTime = XmlDataUtils.getCodedDateTime(endTime);
		codedStartTime = XmlDataUtils.getCodedDateTime(startTime);
		codedEndDate = XmlDataUtils.getCodedDateTime(endDate);
		codedStartDate = XmlDataUtils.getCodedDateTime(startDate);
	}

	@Complete
	public void release() {
		codedEndTime = null;
		codedStartTime = null;
		codedEndDate = null;
		codedStartDate = null;
	}

}
