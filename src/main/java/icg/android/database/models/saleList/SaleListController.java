package icg.android.database.models.saleList;

import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.document.tipAdjustmentEditor.TipAdjustmentEditor;
import icg.android.database.models.product.AdvancedPaymentProductEditor;
import icg.android.database.models.reservation.SaleOrderEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.sale.DaoSale;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.room.RoomElement;

import java.math.BigDecimal;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Controller of the sale list: the document and payment selected, the tip adjusted after the
 * sale, the customer and seller changed on a closed sale, and the advance payment taken on an
 * order (a new sale holding one line of the advance payment product, saved and then totalized).
 */
public class SaleListController {

    private final DaoRoom daoRoom;
    private final DaoPos daoPos;
    private final DaoSale daoSale;
    private final TipAdjustmentEditor tipAdjustmentEditor;
    private final SaleOrderEditor saleOrderEditor;
    private final AdvancedPaymentProductEditor advancedPaymentProductEditor;
    private final User user;
    private OnSaleListControllerListener listener;

    private Document currentDocument;
    private DocumentPaymentMean currentPaymentMean;
    private Document reservation;
    private Document sale;

    @Inject
    public SaleListController(DaoRoom daoRoom, DaoPos daoPos, DaoSale daoSale, LocalDocumentLoader localDocumentLoader, TipAdjustmentEditor tipAdjustmentEditor,
                              SaleOrderEditor saleOrderEditor, AdvancedPaymentProductEditor advancedPaymentProductEditor, User user) {
        this.daoRoom = daoRoom;
        this.daoPos = daoPos;
        this.daoSale = daoSale;
        this.tipAdjustmentEditor = tipAdjustmentEditor;
        this.saleOrderEditor = saleOrderEditor;
        this.advancedPaymentProductEditor = advancedPaymentProductEditor;
        this.user = user;
        tipAdjustmentEditor.setOnExceptionListener(this::sendException);
    }

    public void setOnSaleListControllerListener(OnSaleListControllerListener listener) {
        this.listener = listener;
    }

    //region Selection

    public Document getCurrentDocument() {
        return currentDocument;
    }

    public void setCurrentDocument(Document document) {
        this.currentDocument = document;
        tipAdjustmentEditor.setDocument(document);
    }

    public void setCurrentPaymentMean(DocumentPaymentMean paymentMean) {
        this.currentPaymentMean = paymentMean;
    }

    /**
     * Keeps the selected sale in this terminal's database (a sale loaded from the cloud is stored
     * too), so the tip can be adjusted on it.
     */
    public void saveCurrentDocument() throws ConnectionException {
        if (currentDocument != null) {
            currentDocument.setModified(true);
            daoSale.saveSale(currentDocument);
        }
    }

    /**
     * The tip of the selected payment becomes tipAmount, with the transaction data the gateway
     * gave back for the adjustment.
     */
    public void saveAdjustPayment(double tipAmount, String transactionData) throws ConnectionException {
        if (currentDocument == null || currentPaymentMean == null)
            throw new ConnectionException(new IllegalStateException("No payment selected"));
        tipAdjustmentEditor.setDocument(currentDocument);
        tipAdjustmentEditor.updatePaymentMeanTip(currentPaymentMean, tipAmount);
        if (transactionData != null)
            tipAdjustmentEditor.updatePaymentMeanTransactionData(currentPaymentMean, transactionData);
    }

    public void updateDocumentCustomer(UUID documentId, int customerId) {
        try {
            daoSale.updateDocumentCustomer(documentId, customerId);
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    public void updateDocumentSeller(UUID documentId, int sellerId) {
        try {
            daoSale.updateDocumentSeller(documentId, sellerId);
        } catch (ConnectionException e) {
            sendException(e);
        }
    }

    //endregion

    //region Rooms and terminals

    public boolean areThereTables() {
        try {
            return daoRoom.areThereTables();
        } catch (ConnectionException e) {
            return false;
        }
    }

    /**
     * Null when the table is not found.
     */
    public RoomElement getRoomElement(int roomId, int tableId) {
        try {
            return daoRoom.getRoomElement(roomId, tableId);
        } catch (ConnectionException e) {
            sendException(e);
            return null;
        }
    }

    /**
     * The alias of the terminal, or its number.
     */
    public String getPosNameById(int posId) {
        return daoPos.getPosAlias(posId);
    }

    //endregion

    //region Advance payment on an order

    /**
     * The order the advance payment is for, and a new sale for its customer that will carry it.
     */
    public void initialize(Document order) {
        reservation = order;
        sale = saleOrderEditor.newSaleForOrder(order);
    }

    public Document getReservation() {
        return reservation;
    }

    public Document getSale() {
        return sale;
    }

    /**
     * Looks the advance payment product up off the main thread; the answer goes to the listener.
     */
    public void checkForAdvancedPaymentProduct() {
        new Thread(() -> {
            try {
                boolean exists = advancedPaymentProductEditor.existsAdvancedPaymentProduct();
                if (listener != null)
                    listener.onAdvancedPaymentProductChecked(exists);
            } catch (Exception e) {
                sendException(e);
            }
        }).start();
    }

    /**
     * Adds to the new sale the advance payment line for the amount paid now.
     */
    public void addAdvancedPaymentLines(BigDecimal amount) {
        try {
            advancedPaymentProductEditor.addAdvancedPaymentLine(sale, reservation, amount);
            sale.getHeader().cashierId = user.getSellerId();
        } catch (Exception e) {
            sendException(e);
        }
    }

    public void saveSale() {
        try {
            saleOrderEditor.saveSale(sale);
        } catch (Exception e) {
            sendException(e);
        }
    }

    //endregion

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
