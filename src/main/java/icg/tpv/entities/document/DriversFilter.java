package icg.tpv.entities.document;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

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
 * The conditions the delivery orders of the drivers are listed with: dates or times, states,
 * seller, customer and document.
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
		return serie;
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

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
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
