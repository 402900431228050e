/*
 * Moves one batch between XML and objects with the Simple XML framework, keeping the expiration
 * date as a Date in memory and as a coded string in XML. Before writing, prepare codes the Date
 * into codedExpirationDate, and release clears it once writing is done. After reading, commit
 * decodes the string into expirationDate and then clears it.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * A batch of a product size: its name, expiration date and stock, and the units selected from it.
 */
@Root(strict=false)
public class ProductBatch extends XMLSerializable {

	@Element(required=false)
	public int batchId;

	@Element(required=false)
	public double currentStock;

	@Element(required=false)
	public boolean isSelected;

	@Element(required=false)
	public double lockedStock;

	@Element(required=false)
	public double selectedUnits;

	@Element(required=false)
	public double unitsToServe;

	/**
	 * Wire form of expirationDate; it holds a value only between prepare and release while
	 * writing, and between reading and commit.
	 */
	@Element(required=false)
	private String codedExpirationDate;
	/**
	 * Not annotated, so it is never written itself; it travels only through codedExpirationDate.
	 */
	private Date expirationDate;

	@Element(required=false)
	private String name;

	public ProductBatch() {
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getName() {
		return name;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUnitsToServe(double unitsToServe) {
		this.unitsToServe = unitsToServe;
	}

	@Commit
	public void commit() throws ESerializationError {
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
	}

	@Persist
	public void prepare() {
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}

	@Complete
	public void release() {
		codedExpirationDate = null;
	}
}
