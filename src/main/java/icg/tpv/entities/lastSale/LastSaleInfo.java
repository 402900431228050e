package icg.tpv.entities.lastSale;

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
 * A product size a customer bought before (or one of a price list): how many units and at what
 * price it was last sold, and when; units are the ones chosen now to sell again.
 */
@Root(strict=false)
public class LastSaleInfo extends XMLSerializable {

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public String productName;

	@Element(required=false)
	public String sizeName;

	@Element(required=false)
	public BigDecimal lastUnits;

	@Element(required=false)
	public BigDecimal price;

	@Element(required=false)
	private String codedLastSaleDate;
	public Date lastSaleDate;

	public BigDecimal units;

	public LastSaleInfo() {
	}

	@Commit
	public void commit() throws ESerializationError {
		lastSaleDate = XmlDataUtils.getDateTime(codedLastSaleDate);
		codedLastSaleDate = null;
	}

	@Persist
	public void prepare() {
		codedLastSaleDate = XmlDataUtils.getCodedDateTime(lastSaleDate);
	}

	@Complete
	public void release() {
		codedLastSaleDate = null;
	}

}
