package icg.android.cashdroPayment;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cashCount.DaoCashTransaction;
import icg.android.database.services.cashCount.DaoCashType;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Books the cash a machine kept after a background payment: the change it could not give back
 * becomes a cash-in (cash type 2) of the machine's payment mean, in the default currency, in the
 * open cash count of the pos, so the cash count matches what is in the machine.
 */
public class CashTransactionGenerator {

	private static final int CASH_TYPE_CHANGE_NOT_RETURNED = 2;
	/** Cash type whose counter is the number of the open cash count (Z). */
	private static final int CASH_TYPE_Z = 6;

	private final IConfiguration configuration;
	private final DaoCashType daoCashType;
	private final DaoSeller daoSeller;
	private final DaoPaymentMean daoPaymentMean;
	private final DaoCashTransaction daoCashTransaction;
	private final User user;

	@Inject
	public CashTransactionGenerator(IConfiguration configuration, DaoCashType daoCashType, DaoSeller daoSeller, DaoPaymentMean daoPaymentMean,
									DaoCashTransaction daoCashTransaction, User user) {
		this.configuration = configuration;
		this.daoCashType = daoCashType;
		this.daoSeller = daoSeller;
		this.daoPaymentMean = daoPaymentMean;
		this.daoCashTransaction = daoCashTransaction;
		this.user = user;
	}

	/**
	 * Saves the cash-in of the change the machine kept, in the name of the seller logged in, and
	 * returns it flagged as change not available so it can be printed for the customer.
	 */
	public Document generateChangeNotReturned(BigDecimal amount, int deviceId) throws ConnectionException {
		Pos pos = configuration.getPos();
		Document document = new Document();
		document.setNew(true);
		document.getHeader().setDocumentId(UUID.randomUUID());
		document.getHeader().shopId = configuration.getShop().shopId;
		document.getHeader().posId = pos.posId;
		document.getHeader().posNumber = pos.posNumber;
		document.getHeader().z = daoCashType.getNextNumber(CASH_TYPE_Z, pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId);
		document.getHeader().setStartDate(new Date());
		document.getHeader().setCurrency(configuration.getDefaultCurrency());
		document.getHeader().alias = "CashDro-" + MsgCloud.getMessage("ChangeNotReturned");
		document.getHeader().cashierId = user.getSellerId();
		document.getHeader().seller = daoSeller.getSellerById(user.getSellerId());
		document.getHeader().isSynchronized = false;
		document.setDocumentKind(6);
		document.isCashdroNotAvailableChange = true;

		PaymentMean paymentMean = daoPaymentMean.getCashDroPaymentMean();
		DocumentPaymentMean line = document.getPaymentMeans().addNewLine(0);
		line.setModified(true);
		line.paymentMeanId = paymentMean.paymentMeanId;
		line.cashdroId = deviceId;
		line.setPaymentMeanName(paymentMean.getName());
		line.isOverPaymentSupported = paymentMean.supportOverPayment;
		line.overPaymentType = paymentMean.overPaymentType;
		line.type = 0;
		line.setCurrency(document.getHeader().getCurrency());
		line.exchangeRate = 1;
		line.setNetAmount(amount);
		line.setAmount(amount);
		document.getPaymentMeans().changeCurrentPaymentMean(line);

		daoCashTransaction.saveNewCashIn(document, CASH_TYPE_CHANGE_NOT_RETURNED, pos.cashBoxId);
		return document;
	}
}
