package icg.android.database.models.subtotal;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.documentEditor.FiscalPrinterTotalizationHelper;
import icg.android.database.models.document.documentEditor.totalsCalculator.SAFTCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.mixAndMatch.MixAndMatch;
import icg.android.database.models.user.User;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.subtotal.DaoSubTotal;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.SubTotal;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.utilities.DateUtils;

import java.util.UUID;

import javax.inject.Inject;

/**
 * The subtotal of a sale: a numbered statement of what the sale amounts to so far (a "pro forma"
 * in the countries that require it), in the serie of the subtotal document type of this terminal.
 * The subtotal takes the lines, taxes and amounts of the sale at that moment, with the local mix
 * and match offers applied; when the fiscal printer registers subtotals, it numbers and signs it
 * before it is saved.
 * <p>
 * generateSubTotal and saveSubTotal also serve the screens without a document controller (kiosk,
 * portal orders): saveSubTotal saves the subtotal of the document last given to
 * generateSubTotal.
 */
public class SubTotalEditor {

    /**
     * Document type of the subtotals.
     */
    public static final int SUBTOTAL_DOCUMENT_TYPE = 22;

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoSubTotal daoSubTotal;
    private final DaoTax daoTax;
    private final DaoSale daoSale;
    private final FiscalPrinterTotalizationHelper fiscalPrinterHelper;
    private final User user;
    private final TotalsCalculator totalsCalculator;
    private final GlobalAuditManager globalAuditManager;
    private final DaoDynamicFields daoDynamicFields;

    private DocumentController documentController;
    private MixAndMatch mixAndMatch;
    private SubTotalEditorListener listener;

    /**
     * The document whose subtotal generateSubTotal made last.
     */
    private Document document;

    @Inject
    public SubTotalEditor(IConfiguration configuration, DaoDocumentType daoDocumentType, DaoSubTotal daoSubTotal, DaoTax daoTax,
                          DaoSale daoSale, FiscalPrinterTotalizationHelper fiscalPrinterHelper, User user,
                          TotalsCalculator totalsCalculator, GlobalAuditManager globalAuditManager, DaoDynamicFields daoDynamicFields) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoSubTotal = daoSubTotal;
        this.daoTax = daoTax;
        this.daoSale = daoSale;
        this.fiscalPrinterHelper = fiscalPrinterHelper;
        this.user = user;
        this.totalsCalculator = totalsCalculator;
        this.globalAuditManager = globalAuditManager;
        this.daoDynamicFields = daoDynamicFields;
    }

    public void setDocumentController(DocumentController documentController) {
        this.documentController = documentController;
    }

    /**
     * The local offers are applied to the sale before its subtotal is taken.
     */
    public void setMixAndMatch(MixAndMatch mixAndMatch) {
        this.mixAndMatch = mixAndMatch;
    }

    public void setListener(SubTotalEditorListener listener) {
        this.listener = listener;
    }

    /**
     * The serie of the subtotal document type of this terminal; null when it has none.
     */
    public String getSerieSubTotal() {
        DocumentType documentType = fiscalPrinterHelper.getDocumentType(SUBTOTAL_DOCUMENT_TYPE);
        if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
            return null;
        return documentType.serie;
    }

    /**
     * The control code the next subtotal chains to: the one of the last subtotal of the serie.
     */
    public String getLastControlCode() {
        String serie = getSerieSubTotal();
        if (serie == null)
            return null;
        return fiscalPrinterHelper.getLastSubtotalControlCode(serie);
    }

    /**
     * Subtotalizes the current sale of the document controller. With registerInFiscalPrinter the
     * subtotal goes to the fiscal printer first (onSubTotalMustBeFiscalized) and is saved in
     * continueSubtotalAfterFiscalize; otherwise it is saved at once. Either way the listener gets
     * onSubTotalFinalized at the end.
     */
    public void doSubTotal(boolean registerInFiscalPrinter) {
        Document current = documentController.getCurrentDocument();
        if (current == null) {
            finalizeSubTotal(false, MsgCloud.getMessage("DocumentNotFound"));
            return;
        }
        if (getSerieSubTotal() == null) {
            globalAuditManager.audit("SUBTOTAL ERROR", "Subtotal serie not configured", current);
            finalizeSubTotal(false, MsgCloud.getMessage("SerieNotConfiguredSubtotal"));
            return;
        }

        if (mixAndMatch != null)
            mixAndMatch.calculateAndApplyOffers(current);

        current.subTotal = generateSubTotal(current);
        if (current.subTotal == null) {
            finalizeSubTotal(false, MsgCloud.getMessage("SerieNotConfiguredSubtotal"));
            return;
        }

        if (registerInFiscalPrinter) {
            // The control code is read before the sale is marked, as the fiscal printer chains the
            // subtotal to the previous one.
            String previousSignature = getLastControlCode();
            documentController.setSubTotal(true);
            if (listener != null)
                listener.onSubTotalMustBeFiscalized(current, previousSignature);
        } else {
            documentController.setSubTotal(true);
            if (saveSubTotal(null)) {
                documentController.updateLinesWithSubTotalId(current.subTotal.getSubTotalId());
                finalizeSubTotal(true, null);
            }
        }
    }

    /**
     * Saves the subtotal the fiscal printer has registered, with its numbering and signature.
     */
    public void continueSubtotalAfterFiscalize(FiscalPrinterSaleResult result) {
        if (document == null || document.subTotal == null) {
            finalizeSubTotal(false, MsgCloud.getMessage("DocumentNotFound"));
            return;
        }
        if (saveSubTotal(result)) {
            if (documentController != null)
                documentController.updateLinesWithSubTotalId(document.subTotal.getSubTotalId());
            finalizeSubTotal(true, null);
        }
    }

    /**
     * A new subtotal of the document, numbered with the next number of the subtotal serie and
     * with the lines, taxes and amounts the document has now; null when this terminal has no
     * subtotal serie. The document is not changed other than recalculated.
     */
    public SubTotal generateSubTotal(Document document) {
        this.document = document;
        String serie = getSerieSubTotal();
        if (serie == null)
            return null;

        totalsCalculator.calculateDocument(document);
        totalsCalculator.getAuxiliarTaxesFields(document.getTaxes(), daoTax);
        daoDynamicFields.loadAllDynamicFields(document, configuration.getLocalConfiguration().customerId, configuration.getShop());

        DocumentType documentType = fiscalPrinterHelper.getDocumentType(SUBTOTAL_DOCUMENT_TYPE);
        SubTotal subTotal = new SubTotal();
        subTotal.setSubTotalId(UUID.randomUUID());
        subTotal.documentTypeId = SUBTOTAL_DOCUMENT_TYPE;
        subTotal.posId = configuration.getPos().posId;
        subTotal.serie = serie;
        subTotal.number = getNextNumber(serie, documentType);
        subTotal.setDate(configuration.getShopConfiguration().getCurrentDateUsingRuptureTime());
        subTotal.setTime(DateUtils.getCurrentTimeWithSeconds().toString());
        subTotal.setIsoDocumentId("");
        subTotal.serviceNumber = document.getHeader().serviceNumber;
        subTotal.serviceCharge = document.getHeader().getServiceCharge();
        subTotal.netAmount = document.getHeader().getNetAmount();
        subTotal.taxesAmount = document.getHeader().getTaxesAmount();

        for (DocumentLine line : document.getLines().cloneLines())
            subTotal.getLines().add(line);
        subTotal.getTaxes().addAll(document.getTaxes());
        subTotal.getSummaryLines().addAll(SAFTCalculator.calculateSummaryLines(document, daoTax));
        return subTotal;
    }

    /**
     * Saves the subtotal of the document last given to generateSubTotal, and takes its number in
     * the serie. The fiscal printer's result, when there is one, gives the subtotal its serie,
     * number, signature and text to print. False (with the listener told) when it cannot be
     * saved.
     */
    public boolean saveSubTotal(FiscalPrinterSaleResult result) {
        if (document == null || document.subTotal == null)
            return false;
        SubTotal subTotal = document.subTotal;
        String controlCode = null;
        if (result != null) {
            if (result.serie != null && !result.serie.isEmpty()) {
                subTotal.serie = result.serie;
                subTotal.number = result.number;
            }
            if (result.serviceNumber != 0)
                subTotal.serviceNumber = result.serviceNumber;
            if (result.isoDocumentId != null)
                subTotal.setIsoDocumentId(result.isoDocumentId);
            if (result.blockToPrint != null)
                subTotal.blockToPrint = result.blockToPrint;
            controlCode = result.controlCode;
        }

        try {
            daoSubTotal.saveSubTotal(document.getHeader().getDocumentId(), subTotal);
            daoDocumentType.updateInsertSerieCounters(SUBTOTAL_DOCUMENT_TYPE, subTotal.serie, subTotal.number);
            if (controlCode != null && !controlCode.isEmpty())
                daoDocumentType.updateControlCodeOfCounters(daoDocumentType.getConnection(), subTotal.serie, controlCode);
            daoSale.saveSale(document);
            globalAuditManager.audit("SUBTOTAL", "Serie-Number: " + subTotal.getSerieAndNumber() + "  Seller: " + user.getSellerName(), document);
            return true;
        } catch (Exception e) {
            globalAuditManager.auditException("SUBTOTAL - EXCEPTION SAVING SUBTOTAL", e);
            finalizeSubTotal(false, e.getMessage());
            return false;
        }
    }

    /**
     * The next number of the serie, from the first number of the document type on.
     */
    private int getNextNumber(String serie, DocumentType documentType) {
        try {
            return daoDocumentType.getNextNumber(serie, documentType == null ? 1 : documentType.getFirstNumber());
        } catch (Exception e) {
            return fiscalPrinterHelper.getNextNumber(serie);
        }
    }

    private void finalizeSubTotal(boolean subTotalized, String errorMessage) {
        if (listener != null)
            listener.onSubTotalFinalized(subTotalized, false, errorMessage);
    }
}
