package icg.android.purchaseOrderReception.logic;

import javax.inject.Inject;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoProduct;
import icg.android.purchase.logic.PurchaseProductLocator;
import icg.android.purchase.logic.PurchaseService;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.PendingOrderLine;
import icg.tpv.entities.erp.ErpFieldList;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

/**
 * The data of the purchase order reception screen: the product locator of purchases, the products
 * of the database, the cloud document loader the orders come from and the user. The activity
 * component builds it. The lines of the orders still to be received are loaded one order after
 * the other, and the units received of each are added to the purchase this terminal has open on
 * the server, as the purchase screen adds its lines.
 */
public class PurchaseOrderReceptionController implements OnCloudDocumentLoaderListener {

	private final IConfiguration configuration;
	private final PurchaseProductLocator productLocator;
	private final DaoProduct daoProduct;
	private final CloudDocumentLoader cloudDocumentLoader;
	private final User user;

	private final Queue<UUID> ordersToLoad = new ArrayDeque<>();
	private final List<PendingOrderLine> lines = new ArrayList<>();
	private final Map<PendingOrderLine, DocumentLine> orderLines = new IdentityHashMap<>();
	private OnPurchaseOrderReceptionListener listener;

	@Inject
	public PurchaseOrderReceptionController(IConfiguration configuration, PurchaseProductLocator productLocator, DaoProduct daoProduct, CloudDocumentLoader cloudDocumentLoader, User user) {
		this.configuration = configuration;
		this.productLocator = productLocator;
		this.daoProduct = daoProduct;
		this.cloudDocumentLoader = cloudDocumentLoader;
		this.user = user;
		cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
	}

	public void setOnPurchaseOrderReceptionListener(OnPurchaseOrderReceptionListener listener) {
		this.listener = listener;
	}

	/** Loads the orders with these ids from the cloud; onPendingLinesLoaded follows. */
	public void loadOrders(String[] orderIds) {
		for (String orderId : orderIds)
			ordersToLoad.add(UUID.fromString(orderId));
		loadNextOrder();
	}

	private void loadNextOrder() {
		if (!ordersToLoad.isEmpty())
			cloudDocumentLoader.loadPurchase(ordersToLoad.poll());
		else if (listener != null)
			listener.onPendingLinesLoaded(lines);
	}

	@Override
	public void onDocumentLoaded(Document order) {
		if (order != null)
			for (DocumentLine line : order.getLines()) {
				PendingOrderLine pendingLine = new PendingOrderLine(line);
				if (pendingLine.pendingUnits <= 0)
					continue;
				pendingLine.toReceiveUnits = pendingLine.pendingUnits;
				lines.add(pendingLine);
				orderLines.put(pendingLine, line);
			}
		loadNextOrder();
	}

	public void setUnitsToReceive(PendingOrderLine line, double units) {
		line.toReceiveUnits = Math.max(0, units);
	}

	/** The line is not received now. */
	public void removeLine(PendingOrderLine line) {
		lines.remove(line);
	}

	/**
	 * Adds each line with units to receive to the purchase open on the server, on a worker thread,
	 * with the fields the purchase screen sends for a line (its discount in an update of the line
	 * added); onLinesReceived follows.
	 */
	public void receiveLines() {
		new Thread(() -> {
			try {
				PurchaseService service = new PurchaseService();
				service.setConnectionParams(configuration.getLocalConfiguration());
				for (PendingOrderLine pendingLine : lines) {
					if (pendingLine.toReceiveUnits <= 0)
						continue;
					DocumentLine line = orderLines.get(pendingLine);
					ErpFieldList pars = new ErpFieldList();
					pars.add(1695, UUID.randomUUID());
					pars.add(1698, line.productSizeId);
					pars.add(1708, user.getSellerId());
					pars.add(1706, line.warehouseId);
					pars.add(1701, line.priceListId);
					pars.add(1703, line.getPrice());
					pars.add(1729, line.getDescription());
					pars.add(1833, line.productReference);
					pars.add(1699, pendingLine.toReceiveUnits);
					ErpFieldList fields = service.addPurchaseLine(pars);
					if (fields != null && line.discount > 0) {
						ErpFieldList discount = new ErpFieldList();
						discount.add(1709, line.discount);
						service.updatePurchaseLine(fields.getAsLong(1692, -1L), discount);
					}
				}
				if (listener != null)
					listener.onLinesReceived();
			} catch (Exception e) {
				onException(e);
			}
		}).start();
	}

	@Override
	public void onException(Exception exception) {
		if (listener != null)
			listener.onException(exception);
	}
}
