/*
 * Shipping data of a sale, mapped to and from XML by Simple XML: carrier name, alias, expedition
 * number, packages, shipping and transport ids, date and send time. The sale GUID, date and send
 * time do not travel as themselves but as coded strings. prepare fills these strings from the
 * typed fields before writing, and release clears them after writing. commit decodes them into the
 * typed fields after reading and then clears them too. The text getters turn null into empty
 * strings, which countViewableLines and getDateTimeAsString rely on.
 */
package icg.tpv.entities.carrier;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class Carrier extends BaseEntity {

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	private String codedSaleGuid;
	/**
	 * Not an XML element; commit fills it from codedSaleGuid, and prepare writes it back through
	 * that string.
	 */
	public UUID saleGuid;

	@Element(required=false)
	private int addressId;

	@Element(required=false)
	private String alias;

	@Element(required=false)
	private String codedDate;
	/**
	 * Like sendTime, set only by commit or setDate and carried in XML through its coded string.
	 */
	private Date date;

	@Element(required=false)
	private String expeditionNumber;

	@Element(required=false)
	private String name;

	@Element(required=false)
	private int numberOfPackages;

	@Element(required=false)
	private String codedSendTime;
	private Time sendTime;

	@Element(required=false)
	private int shippingId;

	@Element(required=false)
	private String shippingName;

	@Element(required=false)
	private int transportId;

	/**
	 * Simple XML creates instances through this no-argument constructor when reading.
	 */
	public Carrier() {
	}

	/**
	 * The lines a document viewer shows for the carrier: the packages and date line, plus one for
	 * each of name, expedition number and alias that is set.
	 */
	public int countViewableLines() {
		// Starts at 1 for the line that is always shown; a name and an alias with no expedition
		// number give 3.
		int lines = 1;
		if (!getName().isEmpty())
			lines++;
		if (!getExpeditionNumber().isEmpty())
			lines++;
		if (!getAlias().isEmpty())
			lines++;
		return lines;
	}

	public int getAddressId() {
		return addressId;
	}

	public String getAlias() {
		return alias == null ? "" : alias;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The shipping date and send time as "dd/MM/yyyy HH:mm"; empty without a date.
	 */
	public String getDateTimeAsString() {
		if (date == null)
			return "";
		// A new formatter on each call means that no SimpleDateFormat instance, which is not
		// thread-safe, is shared; a send time of 9:05 appends " 09:05" after the day.
		String text = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
		if (sendTime != null)
			text += " " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(sendTime);
		return text;
	}

	public String getExpeditionNumber() {
		return expeditionNumber == null ? "" : expeditionNumber;
	}

	public String getName() {
		return name == null ? "" : name;
	}

	public int getNumberOfPackages() {
		return numberOfPackages;
	}

	public Time getSendTime() {
		return sendTime;
	}

	public int getShippingId() {
		return shippingId;
	}

	public String getShippingName() {
		return shippingName == null ? "" : shippingName;
	}

	public int getTransportId() {
		return transportId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setExpeditionNumber(String expeditionNumber) {
		this.expeditionNumber = expeditionNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumberOfPackages(int numberOfPackages) {
		this.numberOfPackages = numberOfPackages;
	}

	public void setSendTime(Time sendTime) {
		this.sendTime = sendTime;
	}

	public void setShippingId(int shippingId) {
		this.shippingId = shippingId;
	}

	public void setShippingName(String shippingName) {
		this.shippingName = shippingName;
	}

	public void setTransportId(int transportId) {
		this.transportId = transportId;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Runs after reading. Nulling each coded string after decoding it leaves no stale text
		// until the next prepare.
		saleGuid = XmlDataUtils.getUUID(codedSaleGuid);
		codedSaleGuid = null;
		date = XmlDataUtils.getDateTime(codedDate);
		codedDate = null;
		sendTime = XmlDataUtils.getTime(codedSendTime);
		codedSendTime = null;
	}

	@Persist
	public void prepare() {
		// Runs before writing, so the XML carries the current typed values as coded strings.
		codedSaleGuid = XmlDataUtils.getCodedUUID(saleGuid);
		codedDate = XmlDataUtils.getCodedDateTime(date);
		codedSendTime = XmlDataUtils.getCodedTime(sendTime);
	}

	@Complete
	public void release() {
		// Runs after writing and drops the strings prepare created.
		codedSaleGuid = null;
		codedDate = null;
		codedSendTime = null;
	}

}
