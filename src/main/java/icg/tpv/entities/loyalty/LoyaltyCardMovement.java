package icg.tpv.entities.loyalty;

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
 * One movement of a loyalty card: when and where it happened, the document it came from, and the
 * balance and points it added (negative when it took them).
 */
@Root(strict=false)
public class LoyaltyCardMovement extends XMLSerializable {

	@Element(required=false)
	private String codedDate;
	public Date date;

	@Element(required=false)
	public String shopName;

	@Element(required=false)
	public String serie;

	@Element(required=false)
	public int number;

	@Element(required=false)
	public BigDecimal amount;

	@Element(required=false)
	public BigDecimal points;

	public LoyaltyCardMovement() {
	}

	public String getDocumentNumber() {
		if (serie == null || serie.isEmpty())
			return number == 0 ? "" : String.valueOf(number);
		return serie + "/" + number;
	}

	@Commit
	public void commit() throws ESerializationError {
		date = XmlDataUtils.getDateTime(codedDate);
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
