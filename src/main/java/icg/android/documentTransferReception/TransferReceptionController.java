package icg.android.documentTransferReception;

import javax.inject.Inject;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.services.product.DaoProduct;

/**
 * The data of the transfer reception screen: the cloud document loader the transfer comes from,
 * the products of the database and the audit. The activity component builds it.
 */
public class TransferReceptionController {

	private final IConfiguration configuration;
	private final CloudDocumentLoader cloudDocumentLoader;
	private final GlobalAuditManager globalAuditManager;
	private final DaoProduct daoProduct;

	@Inject
	public TransferReceptionController(IConfiguration configuration, CloudDocumentLoader cloudDocumentLoader, GlobalAuditManager globalAuditManager, DaoProduct daoProduct) {
		this.configuration = configuration;
		this.cloudDocumentLoader = cloudDocumentLoader;
		this.globalAuditManager = globalAuditManager;
		this.daoProduct = daoProduct;
	}
}
