package icg.android.saleOrderList;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.user.User;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * The advance payment taken on a sale order from the order list: a new sale for the order's
 * customer, holding one line of the advance payment product for the amount paid, which is then
 * saved and totalized.
 */
public class SaleOrderListController {

	public interface SaleOrderListControllerListener {
		void onSaleOrderControllerInitialized(Document selectedOrder, Document newSale);

		void onAdvancedPaymentProductChecked(boolean succeeded);

		void onException(Exception exception);
	}

	private final SaleOrderEditor saleOrderEditor;
	private final AdvancedPaymentProductEditor advancedPaymentProductEditor;
	private final GlobalAuditManager globalAuditManager;
	private final User user;

	private SaleOrderListControllerListener listener;
	private Document reservation;
	private Document sale;

	@Inject
	public SaleOrderListController(SaleOrderEditor saleOrderEditor, AdvancedPaymentProductEditor advancedPaymentProductEditor,
								   GlobalAuditManager globalAuditManager, User user) {
		this.saleOrderEditor = saleOrderEditor;
		this.advancedPaymentProductEditor = advancedPaymentProductEditor;
		this.globalAuditManager = globalAuditManager;
		this.user = user;
	}

	public void setListener(SaleOrderListControllerListener listener) {
		this.listener = listener;
	}

	/** The order the advance payment is for, and the new sale that will carry it. */
	public void initialize(Document order) {
		reservation = order;
		sale = saleOrderEditor.newSaleForOrder(order);
		if (listener != null)
			listener.onSaleOrderControllerInitialized(reservation, sale);
	}

	public Document getReservation() {
		return reservation;
	}

	public Document getSale() {
		return sale;
	}

	/** Looks up the advance payment product off the main thread; the answer goes to the listener. */
	public void checkForAdvancedPaymentProduct() {
		new Thread(() -> {
			try {
				boolean exists = advancedPaymentProductEditor.existsAdvancedPaymentProduct();
				if (listener != null)
					listener.onAdvancedPaymentProductChecked(exists);
			} catch (Exception e) {
				if (listener != null)
					listener.onException(e);
			}
		}).start();
	}

	/** Adds the advance payment line for the amount paid now, referring to the order. */
	public void addAdvancedPaymentLines(BigDecimal amount) {
		advancedPaymentProductEditor.addAdvancedPaymentLine(sale, reservation, amount);
		globalAuditManager.audit("SALE ORDER - ADVANCED PAYMENT", "Amount: " + amount.toPlainString() + " Seller: " + user.getSellerName(), reservation);
	}

	public void saveSale() {
		try {
			saleOrderEditor.saveSale(sale);
		} catch (Exception e) {
			if (listener != null)
				listener.onException(e);
		}
	}
}
