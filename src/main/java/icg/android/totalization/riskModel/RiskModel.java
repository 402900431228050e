package icg.android.totalization.riskModel;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.PendingPaymentsService;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.Receivable;

/**
 * Checks the credit risk of a sale before it is closed, when the POS type checks customers' risk
 * (PosTypeConfiguration.checCustomerRisk) and part of the sale is paid on credit.
 * <p>
 * The customer's unpaid receivables are read from the cloud. The risk is exceeded when what they
 * owe plus what this sale adds on credit is more than their granted risk (a customer with no
 * risk granted can't buy on credit), or when some receivable is overdue. The listener gets the
 * figures and whether the user may let the sale go on anyway (permission 148 for an exceeded
 * risk, 150 for overdue dues); when the cloud can't be reached the risk is not exceeded and the
 * error is reported with it, so the sale is not blocked.
 */
public class RiskModel {

    public interface RiskModelListener {
        void onRiskChecked(RiskInfo info, boolean interventionAllowed);
    }

    private static final int PERMISSION_EXCEEDED_RISK = 148;
    private static final int PERMISSION_EXPIRED_DUES = 150;

    private final IConfiguration configuration;
    private final DaoPaymentMean daoPaymentMean;
    private RiskModelListener listener;
    private RiskInfo lastInfo;

    @Inject
    public RiskModel(IConfiguration configuration, DaoPaymentMean daoPaymentMean) {
        this.configuration = configuration;
        this.daoPaymentMean = daoPaymentMean;
    }

    public void setListener(RiskModelListener listener) {
        this.listener = listener;
    }

    public RiskInfo getLastRiskInfo() {
        return lastInfo;
    }

    /**
     * Checks the sale and reports to the listener (on a background thread when the cloud is
     * asked). Delivery notes being invoiced were already counted as receivables, so they add no
     * risk.
     */
    public void checkRisk(Document document, User user, boolean isInvoicingDeliveryNotes) {
        final RiskInfo info = new RiskInfo();
        lastInfo = info;

        Customer customer = document == null ? null : document.getHeader().getCustomer();
        boolean mustCheck = configuration.getPosTypeConfiguration() != null && configuration.getPosTypeConfiguration().checCustomerRisk;
        BigDecimal credit = document == null ? BigDecimal.ZERO : document.getPaymentMeans().getCreditAmount();

        if (!mustCheck || customer == null || isInvoicingDeliveryNotes || credit.signum() <= 0) {
            notifyListener(info, user);
            return;
        }

        info.customerName = customer.getName();
        info.riskGranted = BigDecimal.valueOf(customer.riskGranted);
        info.saleCreditAmount = credit;

        PendingPaymentsService service = new PendingPaymentsService(configuration.getLocalConfiguration());
        service.setOnPendingPaymentsServiceListener(new OnPendingPaymentsServiceListener() {
            @Override
            public void onCustomerPendingPaymentsLoaded(List<Receivable> receivables) {
                Date now = new Date();
                for (Receivable receivable : receivables) {
                    BigDecimal amount = receivable.getAmount() == null ? BigDecimal.ZERO : receivable.getAmount();
                    info.pendingAmount = info.pendingAmount.add(amount);
                    if (receivable.getDueDate() != null && receivable.getDueDate().before(now) && amount.signum() > 0) {
                        info.expiredDuesCount++;
                        info.expiredDuesAmount = info.expiredDuesAmount.add(amount);
                    }
                }
                info.exceededAmount = info.pendingAmount.add(info.saleCreditAmount).subtract(info.riskGranted);
                info.hasExpiredDues = info.expiredDuesCount > 0;
                info.isRiskExceeded = info.exceededAmount.signum() > 0 || info.hasExpiredDues;
                notifyListener(info, user);
            }

            @Override
            public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType errorType, String detail) {
                info.hasException = true;
                info.exceptionMessage = message == null ? "" : message;
                notifyListener(info, user);
            }
        });
        service.loadCustomerPendingPayments(customer.customerId);
    }

    /** True when the user (or the interventor acting for them) may close a sale with this risk. */
    public boolean checkIfCanTotalizeWithInterventor(User user) {
        return canTotalize(lastInfo, user);
    }

    private static boolean canTotalize(RiskInfo info, User user) {
        if (info == null || !info.isRiskExceeded)
            return true;
        if (user == null)
            return false;
        boolean exceededOk = info.exceededAmount.signum() <= 0 || user.hasPermission(PERMISSION_EXCEEDED_RISK);
        boolean duesOk = !info.hasExpiredDues || user.hasPermission(PERMISSION_EXPIRED_DUES);
        return exceededOk && duesOk;
    }

    private void notifyListener(RiskInfo info, User user) {
        if (listener != null)
            listener.onRiskChecked(info, info.isRiskExceeded && !canTotalize(info, user));
    }
}
