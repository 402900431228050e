/*
 * Sends its UUID and timestamp through XML as coded strings, because only those strings are
 * elements. Simple XML calls prepare before writing to fill them from movementId and localTime. It
 * calls release after writing to clear them, and commit after reading to decode them back and
 * clear the coded copies. The public UUID and Timestamp fields are the values code should read and
 * set.
 */
package icg.tpv.entities.loyalty;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * Balance moved from one card to another by an employee. The movement id lets the cloud
 * recognise a repeated request; the local time is the terminal's.
 */
@Root(strict=false)
public class LoyaltyCardTransfer extends XMLSerializable {

	@Element(required=false)
	public String sourceCardAlias;

	@Element(required=false)
	public String targetCardAlias;

	@Element(required=false)
	public BigDecimal amount;

	@Element(required=false)
	public int employeeId;

	@Element(required=false)
	private String codedMovementId;
	public UUID movementId;

	@Element(required=false)
	private String codedLocalTime;
	public Timestamp localTime;

	public LoyaltyCardTransfer() {
	}

	@Commit
	public void commit() throws ESerializationError {
		// commit declares ESerializationError, so a failure while decoding either value can abort
		// the read.
		movementId = XmlDataUtils.getUUID(codedMovementId);
		codedMovementId = null;
		localTime = XmlDataUtils.getDateTime(codedLocalTime);
		codedLocalTime = null;
	}

	@Persist
	public void prepare() {
		codedMovementId = XmlDataUtils.getCodedUUID(movementId);
		codedLocalTime = XmlDataUtils.getCodedDateTime(localTime);
	}

	@Complete
	public void release() {
		// Only the decoded fields keep state between writes, and prepare recomputes the coded
		// strings each time.
		codedMovementId = null;
		codedLocalTime = null;
	}

}
