/*
 * Links a customer to a mix and match promotion at a moment, for XML exchange. The Date itself is
 * not mapped: prepare encodes it into codedDate through XmlDataUtils before writing, release
 * clears that text once writing ends, and commit decodes codedDate back into date after reading.
 */
package icg.tpv.entities.promotion;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class CustomerMixMatch extends XMLSerializable {

	@Element(required=false)
	private Integer customerId;

	@Element(required=false)
	private String codedDate;
	private Date date;

	@Element(required=false)
	private Long mixMatchId;

	public CustomerMixMatch() {
	}

	public void setCustomerId(Integer customerId) {
		this.customerId = customerId;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setMixMatchId(Long mixMatchId) {
		this.mixMatchId = mixMatchId;
	}

	@Commit
	public void commit() throws ESerializationError {
		date = XmlDataUtils.getDateTime(codedDate);
		// Clearing the text after decoding leaves date as the only live copy of the moment.
		codedDate = null;
	}

	@Persist
	public void prepare() {
		codedDate = XmlDataUtils.getCodedDateTime(date);
	}

	@Complete
	public void release() {
		codedDate = null;
	}

}
