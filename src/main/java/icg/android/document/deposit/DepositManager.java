package icg.android.document.deposit;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.deposit.DepositConsumptionChecker;
import icg.android.database.models.document.TaxesManager;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.product.DaoDeposit;
import icg.android.database.services.product.DaoPrices;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeDeposit;

import javax.inject.Inject;

/**
 * Tells which deposit (a returnable container) a sold product carries: the one for consumption in
 * the shop when the sale is served in the shop and the size has one, the take away one otherwise.
 */
public class DepositManager {

	private final IConfiguration configuration;
	private final DaoDeposit daoDeposit;
	private final ServiceTypeManager serviceTypeManager;

	@Inject
	public DepositManager(IConfiguration configuration, DaoDeposit daoDeposit, DaoPrices daoPrices, TaxesManager taxesManager,
			DepositConsumptionChecker consumptionChecker, ServiceTypeManager serviceTypeManager) {
		// prices and taxes of the deposit lines are set by the line builder that creates them
		this.configuration = configuration;
		this.daoDeposit = daoDeposit;
		this.serviceTypeManager = serviceTypeManager;
	}

	/** Whether the shop charges deposits at all. */
	public boolean isDepositManagementActive() {
		return configuration.getShopConfiguration().useDepositManagement;
	}

	/**
	 * The deposit product of the line, holding the deposit size alone; null when the line's size
	 * carries no deposit.
	 */
	public Product getDepositProduct(DocumentLine line, int serviceTypeId) throws ConnectionException {
		int depositSizeId = daoDeposit.getRelatedDepositId(line.productSizeId, serviceTypeManager.isLocal(serviceTypeId));
		if (depositSizeId == 0)
			return null;
		return daoDeposit.getDepositProduct(depositSizeId);
	}

	/** Whether each unit of the deposit needs its serial number read. */
	public boolean mustReadSerials(Product depositProduct) {
		if (depositProduct == null || depositProduct.getSizes().isEmpty())
			return false;
		ProductSize size = depositProduct.getSizes().get(0);
		ProductSizeDeposit depositInfo = size.depositInfo;
		return depositInfo != null && depositInfo.readSerial;
	}
}
