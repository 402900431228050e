package icg.android.database.models.saleOnHold;

import icg.tpv.entities.cashCount.CashCountRelatedData;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.room.TableStateList;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;

import java.util.List;

/**
 * The answers of HubProxy, given on the thread that did the work. A listener overrides the answers
 * of the calls it makes; the others are of no interest to it and are ignored.
 */
public interface HubProxyListener {

    default void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documents, String errorMessage) {
        // ignored unless the listener loads sales on hold
    }

    default void onSaleOnHoldSaved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        // ignored unless the listener saves sales on hold
    }

    default void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        // ignored unless the listener removes sales on hold
    }

    default void onTableUnlocked(SaleOnHoldState state, String errorMessage) {
        // ignored unless the listener unlocks tables
    }

    default void onTableStateLoaded(boolean success, TableState tableState, String errorMessage) {
        // ignored unless the listener asks for table states
    }

    default void onAllTableStatesLoaded(TableStateList tableStateList) {
        // ignored unless the listener asks for the states of all the tables
    }

    default void onSaleInfoLoaded(boolean success, SaleOnHoldInfo saleOnHoldInfo, String errorMessage) {
        // ignored unless the listener asks for sale infos
    }

    default void onTableQRLoaded(boolean success, String qr, String errorMessage) {
        // ignored unless the listener asks for table QR codes
    }

    default void onTableQRAssigned(boolean success, QrData qrData, String errorMessage) {
        // ignored unless the listener assigns table QR codes
    }

    default void onSalesOnHoldHeadersLoaded(boolean success, List<DocumentHeader> headers, String errorMessage) {
        // ignored unless the listener lists sales on hold
    }

    default void onCommentsSaved(boolean success) {
        // ignored unless the listener saves comments
    }

    default void onSalesOnHoldChecked(int terminalSellerId, boolean existSalesOnHold) {
        // ignored unless the listener checks for sales on hold
    }

    default void onCashCountRelatedDataLoaded(boolean success, CashCountRelatedData data, String errorMessage) {
        // ignored unless the listener asks for cash count data
    }

    default void onNextAliasLoaded(boolean success, String nextAlias) {
        // ignored unless the listener asks for aliases
    }

    /**
     * The hub could not be reached.
     */
    default void onHubUnreachable() {
        // ignored unless the listener reports it
    }
}
