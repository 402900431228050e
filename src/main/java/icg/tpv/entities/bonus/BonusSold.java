/*
 * A bonus sold on a sale line and unit, with its consumptions, the products it can be spent on and
 * its state flags, exchanged as XML. The ids and dates travel as coded strings. After a read,
 * commit turns them into the UUID and Date fields and drops the strings. Before a write, prepare
 * codes them again, and release clears them once the write completes. Code should therefore read
 * and set the typed fields.
 */
package icg.tpv.entities.bonus;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

@Root(strict=false)
public class BonusSold extends XMLSerializable {

	@Element(required=false)
	public int bonusSoldId;

	@Element(required=false)
	public int productId;

	@Element(required=false)
	public int productSizeId;

	/**
	 * Text form of saleGuid, which holds a value only during a read before commit, or between
	 * prepare and release.
	 */
	@Element(required=false)
	private String codedSaleGuid;
	/**
	 * Not an XML element itself; codedSaleGuid carries it.
	 */
	public UUID saleGuid;

	@Element(required=false)
	public int saleLineNumber;

	@Element(required=false)
	public int saleLineUnit;

	@Element(required=false)
	public int servicesFromBonusCount;

	@Element(required=false)
	private int bonusAvailableUnits;

	@Element(required=false)
	private String codedBonusExpirationDate;
	/**
	 * Filled only from codedBonusExpirationDate in commit, and it has no setter.
	 */
	private Date bonusExpirationDate;

	@Element(required=false)
	private String bonusName;

	@Element(required=false)
	private String codedBonusSaleDate;
	private Date bonusSaleDate;

	@ElementList(required=false, inline=true, entry="bonusSoldConsumption")
	private List<BonusSoldConsumption> bonusSoldConsumptions = new ArrayList<>();

	@ElementList(required=false, inline=true, entry="bonusProduct")
	private List<BonusProduct> productsCanBeConsumed = new ArrayList<>();

	@Element(required=false)
	private boolean isConsumed;

	@Element(required=false)
	private boolean isConsumedWithoutPlanned;

	@Element(required=false)
	private boolean isExpired;

	public BonusSold() {
	}

	public int getBonusAvailableUnits() {
		return bonusAvailableUnits;
	}

	public Date getBonusExpirationDate() {
		return bonusExpirationDate;
	}

	public String getBonusName() {
		return bonusName;
	}

	public Date getBonusSaleDate() {
		return bonusSaleDate;
	}

	public List<BonusSoldConsumption> getBonusSoldConsumptions() {
		return bonusSoldConsumptions;
	}

	public List<BonusProduct> getProductsCanBeConsumed() {
		return productsCanBeConsumed;
	}

	public boolean isConsumed() {
		return isConsumed;
	}

	public boolean isConsumedWithoutPlanned() {
		return isConsumedWithoutPlanned;
	}

	public boolean isExpired() {
		return isExpired;
	}

	public void setBonusSoldConsumptions(List<BonusSoldConsumption> bonusSoldConsumptions) {
		this.bonusSoldConsumptions = bonusSoldConsumptions;
	}

	/**
	 * Each coded string is set to null right after its conversion. If a conversion throws
	 * ESerializationError, the fields after it stay unconverted.
	 */
	@Commit
	public void commit() throws ESerializationError {
		saleGuid = XmlDataUtils.getUUID(codedSaleGuid);
		codedSaleGuid = null;
		bonusExpirationDate = XmlDataUtils.getDateTime(codedBonusExpirationDate);
		codedBonusExpirationDate = null;
		bonusSaleDate = XmlDataUtils.getDateTime(codedBonusSaleDate);
		codedBonusSaleDate = null;
	}

	@Persist
	public void prepare() {
		codedSaleGuid = XmlDataUtils.getCodedUUID(saleGuid);
		codedBonusExpirationDate = XmlDataUtils.getCodedDateTime(bonusExpirationDate);
		codedBonusSaleDate = XmlDataUtils.getCodedDateTime(bonusSaleDate);
	}

	/**
	 * Runs after a write, so the coded strings do not outlive it.
	 */
	@Complete
	public void release() {
		codedSaleGuid = null;
		codedBonusExpirationDate = null;
		codedBonusSaleDate = null;
	}

}
