package icg.android.database.models.orderReceive;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.PurchaseEditor;
import icg.android.database.services.product.DaoBarCode;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.PendingOrderLine;
import icg.tpv.entities.product.BarCode;
import icg.webservice.central.client.facades.PurchasesRemote;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * The blind reception of a purchase order: the order is found in the cloud by its serie and
 * number or by its reference, its lines still to be received are counted without showing how
 * many were ordered (by scanning or by typing the units), and what was counted is saved as a
 * purchase of this terminal, with the provider and the prices of the order.
 */
public class BlindReceptionController implements OnDocumentEditorListener {

    private static final int PURCHASE_ORDER = 12;

    private final IConfiguration configuration;
    private final PurchaseEditor purchaseEditor;
    private final DaoBarCode daoBarCode;
    private final List<PendingOrderLine> lines = new ArrayList<>();
    private Document order;
    private OnBlindReceptionListener listener;

    @Inject
    public BlindReceptionController(IConfiguration configuration, PurchaseEditor purchaseEditor, DaoBarCode daoBarCode) {
        this.configuration = configuration;
        this.purchaseEditor = purchaseEditor;
        this.daoBarCode = daoBarCode;
        // the editor reports a failed save here, and the screen hears of it
        purchaseEditor.setOnDocumentEditorListener(this);
    }

    public void setOnBlindReceptionListener(OnBlindReceptionListener listener) {
        this.listener = listener;
    }

    public List<PendingOrderLine> getLines() {
        return lines;
    }

    /**
     * Finds the order of the shop with the serie and number, or with the reference, of the header
     * given; onPendingOrderLinesLoaded follows.
     */
    public void loadPendingOrder(DocumentHeader search) {
        new Thread(() -> {
            try {
                DocumentFilter filter = new DocumentFilter();
                filter.shopId = configuration.getShop().shopId;
                filter.setAllDocumentTypeVisible(false);
                filter.setDocumentTypeVisible(PURCHASE_ORDER, true);
                if (search.referenceDoc != null && !search.referenceDoc.isEmpty())
                    filter.referenceDoc = search.referenceDoc;
                else {
                    filter.serie = search.getSerie();
                    filter.documentNumber = search.number;
                }
                PurchasesRemote remote = newRemote();
                DocumentHeaderList headers = remote.loadPurchaseHeaders(1, 1, filter);
                if (headers == null || headers.list.isEmpty())
                    throw new Exception(MsgCloud.getMessage("DocumentNotFound"));

                order = remote.loadPurchase(headers.list.get(0).getDocumentId());
                if (order == null)
                    throw new Exception(MsgCloud.getMessage("DocumentNotFound"));

                lines.clear();
                for (DocumentLine line : order.getLines()) {
                    PendingOrderLine pendingLine = new PendingOrderLine(line);
                    if (pendingLine.pendingUnits <= 0)
                        continue;
                    for (BarCode barCode : daoBarCode.getBarCodes(line.productSizeId))
                        pendingLine.barCodes.add(barCode.getBarCode());
                    lines.add(pendingLine);
                }
                if (listener != null)
                    listener.onPendingOrderLinesLoaded(order.getHeader(), new ArrayList<>(lines));
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * One more unit received of the line with the barcode; null when no line of the order has it.
     */
    public PendingOrderLine addUnitByBarCode(String barCode) {
        for (PendingOrderLine line : lines)
            if (line.barCodes.contains(barCode)) {
                line.toReceiveUnits++;
                return line;
            }
        return null;
    }

    public void setUnitsToReceive(PendingOrderLine line, double units) {
        if (line != null)
            line.toReceiveUnits = Math.max(0, units);
    }

    /** The line is not received now. */
    public void removeLine(PendingOrderLine line) {
        lines.remove(line);
    }

    /**
     * Saves the units counted as a purchase of this terminal; lines with nothing counted are left
     * out. onReceptionSaved follows.
     */
    public void saveReception() {
        new Thread(() -> {
            try {
                purchaseEditor.newPurchase();
                Document purchase = purchaseEditor.getDocument();
                purchase.getHeader().providerId = order.getHeader().providerId;
                purchase.getHeader().referenceDoc = order.getHeader().getSerieAndNumber();
                for (PendingOrderLine pendingLine : lines) {
                    if (pendingLine.toReceiveUnits <= 0)
                        continue;
                    DocumentLine orderLine = findOrderLine(pendingLine.lineId);
                    if (orderLine == null)
                        continue;
                    DocumentLine line = new DocumentLine(orderLine);
                    line.lineId = UUID.randomUUID();
                    line.setDocumentId(purchase.getHeader().getDocumentId());
                    line.receivedUnits = 0;
                    line.setUnits(pendingLine.toReceiveUnits);
                    purchase.getLines().add(line);
                }
                if (purchase.getLines().isEmpty())
                    throw new Exception(MsgCloud.getMessage("NoLinesToReceive"));
                purchaseEditor.calculateDocumentAndSave();
                if (purchaseEditor.totalize() && listener != null)
                    listener.onReceptionSaved();
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    private DocumentLine findOrderLine(UUID lineId) {
        for (DocumentLine line : order.getLines())
            if (line.lineId != null && line.lineId.equals(lineId))
                return line;
        return null;
    }

    @Override
    public void onException(Exception ex) {
        sendException(ex);
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }

    private PurchasesRemote newRemote() {
        LocalConfiguration params = configuration.getLocalConfiguration();
        return new PurchasesRemote(WebserviceUtils.getRootURI(params.getIPAddress(), params.getPort(), params.useSSL(),
                params.getWebserviceName()), params.getLocalConfigurationId().toString());
    }
}
