package icg.android.database.models.document.documentEditor;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.document.documentType.DocumentTypeLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.purchase.DaoPurchase;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.priceValuation.PriceValuationInfo;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.utilities.DateUtils;

import java.util.UUID;

/**
 * The transfer (document type 19) being edited: it is created from the sale warehouse of the
 * terminal, kept with the purchases of this terminal's database, and totalized with the next
 * number of its serie. Its lines are edited by TransferEditor.
 */
public abstract class TransferEditorBase {

    protected static final int TRANSFER_DOCUMENT_TYPE = 19;
    private static final int TRANSFER_DOCUMENT_KIND = 19;

    protected final IConfiguration configuration;
    protected final User user;
    protected final DaoDocType daoDocType;
    protected final DaoPurchase daoPurchase;
    protected final DaoPrices daoPrices;
    protected final DocumentTypeLoader documentTypeLoader;
    protected final TotalsCalculator totalsCalculator;
    protected final LineCalculator lineCalculator;

    protected TransferEditorBaseListener baseListener;
    protected Document document;
    protected int priceListId;
    private boolean requiresTransitWarehouse;

    protected TransferEditorBase(IConfiguration configuration, User user, DaoDocType daoDocType, DaoPurchase daoPurchase, DaoPrices daoPrices,
                                 DocumentTypeLoader documentTypeLoader, TotalsCalculator totalsCalculator, LineCalculator lineCalculator) {
        this.configuration = configuration;
        this.user = user;
        this.daoDocType = daoDocType;
        this.daoPurchase = daoPurchase;
        this.daoPrices = daoPrices;
        this.documentTypeLoader = documentTypeLoader;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
    }

    public Document getDocument() {
        return document;
    }

    public int getPriceListId() {
        return priceListId;
    }

    /**
     * The price list the transfer is valued with, and whether its prices include taxes.
     */
    public PriceValuationInfo getPriceValuationInfo() {
        PriceValuationInfo info = new PriceValuationInfo();
        info.priceListId = priceListId;
        try {
            PriceList priceList = daoPrices.getPriceList(priceListId);
            if (priceList != null) {
                info.priceListName = priceList.getName();
                info.isTaxIncluded = priceList.isTaxIncluded;
            }
        } catch (Exception e) {
            sendException(e);
        }
        return info;
    }

    /**
     * Whether transfers of the document type go through a transit warehouse; kept for
     * getRequiresTransitWarehouse.
     */
    public void chekIfTransitWarehouseIsRequired(int documentTypeId) {
        try {
            requiresTransitWarehouse = daoDocType.getRequiresTransitWarehouse(documentTypeId);
        } catch (Exception e) {
            requiresTransitWarehouse = false;
            sendException(e);
        }
    }

    public boolean getRequiresTransitWarehouse() {
        return requiresTransitWarehouse;
    }

    /**
     * A new transfer from the sale warehouse of the terminal.
     */
    public void newTransfer() {
        try {
            document = new Document();
            document.setNew(true);
            document.setDocumentKind(TRANSFER_DOCUMENT_KIND);
            document.getHeader().setDocumentId(UUID.randomUUID());
            document.getHeader().documentTypeId = TRANSFER_DOCUMENT_TYPE;
            document.getHeader().documentKind = TRANSFER_DOCUMENT_KIND;
            document.getHeader().shopId = configuration.getShop().shopId;
            document.getHeader().posId = configuration.getPos().posId;
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.getHeader().setCurrency(configuration.getDefaultCurrency());
            document.getHeader().cashierId = user.getSellerId();
            document.getHeader().wareHouseId = configuration.getSaleWarehouseId();
            document.getHeader().priceListId = priceListId;
            if (baseListener != null)
                baseListener.onDocumentLoaded(document);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /**
     * Keeps the transfer in this terminal's database; false when it could not be.
     */
    public boolean save() {
        try {
            daoPurchase.savePurchase(document);
            return true;
        } catch (Exception e) {
            sendException(e);
            return false;
        }
    }

    /**
     * Gives the transfer the next number of its serie and closes it; false (after telling the
     * listener why) when the terminal has no serie for transfers or it cannot be saved.
     */
    public boolean totalize() {
        try {
            DocumentType documentType = documentTypeLoader.getDocumentType(document.getHeader().documentTypeId);
            if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
                throw new Exception(MsgCloud.getMessage("MustAssignTransferSerie"));
            document.getHeader().setSerie(documentType.serie);
            document.getHeader().number = documentTypeLoader.getNextDocumentNumber(documentType.serie);
            document.getHeader().setDate(DateUtils.getCurrentDate());
            document.getHeader().setTime(DateUtils.getCurrentTime());
            document.setModified(true);
            daoPurchase.savePurchase(document);
            daoPurchase.totalizePurchase(document.getHeader());
            return true;
        } catch (Exception e) {
            sendException(e);
            return false;
        }
    }

    protected void sendException(Exception e) {
        if (baseListener != null)
            baseListener.onException(e);
    }
}
