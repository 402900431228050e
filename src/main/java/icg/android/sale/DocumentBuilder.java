/*
 * Holds the configuration, user, calculators, line builder, cash count builder and data access
 * objects for building documents. It is built by a dependency injector through the @Inject
 * constructor, which only stores each argument. Every field is final, so the collaborators stay
 * the same for the life of the instance.
 */
package icg.android.sale;

import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.seller.DaoSeller;
import icg.android.sale.documentLineBuilder.DocumentLineBuilder;

import javax.inject.Inject;

/**
 * Builds whole sale documents outside the sale screen (the sale orders the processor turns into
 * sales): what it needs to number them, price their lines and total them.
 */
public class DocumentBuilder {

	private final IConfiguration configuration;
	private final User user;
	private final TotalsCalculator totalsCalculator;
	private final LineCalculator lineCalculator;
	private final DocumentLineBuilder documentLineBuilder;
	private final CashCountBuilder cashCountBuilder;
	private final DaoSale daoSale;
	private final DaoSeller daoSeller;
	private final DaoDocumentType daoDocumentType;
	private final ServiceTypeManager serviceTypeManager;

	/**
	 * The injector supplies every argument; they are stored without null checks, so a null
	 * argument stays null in its field.
	 */
	@Inject
	public DocumentBuilder(IConfiguration configuration, User user, TotalsCalculator totalsCalculator, LineCalculator lineCalculator,
						   DocumentLineBuilder documentLineBuilder, CashCountBuilder cashCountBuilder, DaoSale daoSale, DaoSeller daoSeller,
						   DaoDocumentType daoDocumentType, ServiceTypeManager serviceTypeManager) {
		this.configuration = configuration;
		this.user = user;
		this.totalsCalculator = totalsCalculator;
		this.lineCalculator = lineCalculator;
		this.documentLineBuilder = documentLineBuilder;
		this.cashCountBuilder = cashCountBuilder;
		this.daoSale = daoSale;
		this.daoSeller = daoSeller;
		this.daoDocumentType = daoDocumentType;
		this.serviceTypeManager = serviceTypeManager;
	}
}
