/*
 * Cost data for a product size in a warehouse, exchanged as XML: last cost, minimum and maximum,
 * range texts, and a date that travels as coded text. Before writing, prepare fills codedDate from
 * date, and release clears it afterwards. On reading, commit parses codedDate into date. The
 * margin methods compare a price without taxes against lastCost.
 */
package icg.tpv.entities.cost;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class Cost extends BaseEntity {

	@Element(required=false)
	public String lastCostRange;

	@Element(required=false)
	public String marginPercentageRange;

	@Element(required=false)
	public String marginRange;

	@Element(required=false)
	public BigDecimal maxLastCost;

	@Element(required=false)
	public BigDecimal minLastCost;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	public int warehouseId;

	@Element(required=false)
	private String codedDate;
	/**
	 * This field is not an XML element, so it crosses the wire only through codedDate.
	 */
	private Date date;

	@Element(required=false)
	private BigDecimal lastCost;

	public Cost() {
	}

	public Date getDate() {
		return date;
	}

	public BigDecimal getLastCost() {
		return lastCost;
	}

	/**
	 * What a price without taxes leaves over the last cost.
	 */
	public BigDecimal getMarginAmount(BigDecimal priceWithoutTaxes) {
		// A null price or a null lastCost counts as zero. For example, a price of 10.00 with a
		// lastCost of 6.50 gives 3.50.
		BigDecimal price = priceWithoutTaxes == null ? BigDecimal.ZERO : priceWithoutTaxes;
		return price.subtract(lastCost == null ? BigDecimal.ZERO : lastCost);
	}

	/**
	 * The margin as a percentage of the price without taxes; 0 for a price of 0.
	 */
	public double getMarginPercentage(BigDecimal priceWithoutTaxes) {
		// signum catches 0.00 as well as 0, which equals(BigDecimal.ZERO) would not, because
		// equals compares scale. As an example, 3.50 over 10.00 gives 35.0, computed in double.
		if (priceWithoutTaxes == null || priceWithoutTaxes.signum() == 0)
			return 0;
		return getMarginAmount(priceWithoutTaxes).doubleValue() * 100 / priceWithoutTaxes.doubleValue();
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setLastCost(BigDecimal lastCost) {
		this.lastCost = lastCost;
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
