/*
 * A bar code of a product size, mapped to XML, with its default units. The getters return the raw
 * fields, so the bar code text and the default units may be null.
 */
package icg.tpv.entities.product;

import icg.tpv.entities.BaseEntity;

import java.math.BigDecimal;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class BarCode extends BaseEntity {

	@Element(required=false)
	public int barCodeId;

	@Element(required=false)
	public int productSizeId;

	@Element(required=false)
	private String barCode;

	@Element(required=false)
	private BigDecimal defaultUnits;

	public BarCode() {
	}

	public String getBarCode() {
		return barCode;
	}

	public BigDecimal getDefaultUnits() {
		return defaultUnits;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public void setDefaultUnits(BigDecimal defaultUnits) {
		this.defaultUnits = defaultUnits;
	}

}
