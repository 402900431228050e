package icg.android.database.models.total;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.customer.DaoCustomer;
import icg.android.database.services.document.DaoDocumentType;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.document.TotalizationResult;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Checks a sale can be closed and gives it the document type, serie and number it closes with.
 * The document type is the one the cashier forced (forze... flags, which stay until turned
 * off), else the one the sale has, else a ticket (an invoice for a customer that asks for
 * invoices); a return amount gives the return type of each. The result codes are the ones the
 * totalization screen shows: 1 OK, 2 error, 3 document type not configured, 4 customer required,
 * 5 serie exhausted, 14 already closed, 15 serie not configured, 16 resolution not configured, 17
 * lines without units, 18 lines without taxes, 20 date before the last document, 25 customer
 * without fiscal id for an invoice.
 */
public class TotalValidator {

    private static final int RESULT_OK = 1;
    private static final int RESULT_ERROR = 2;
    private static final int RESULT_DOCUMENT_TYPE_NOT_CONFIGURED = 3;
    private static final int RESULT_CUSTOMER_REQUIRED = 4;
    private static final int RESULT_ALREADY_TOTALIZED = 14;
    private static final int RESULT_SERIE_NOT_CONFIGURED = 15;
    private static final int RESULT_RESOLUTION_NOT_CONFIGURED = 16;
    private static final int RESULT_LINES_WITHOUT_UNITS = 17;
    private static final int RESULT_LINES_WITHOUT_TAXES = 18;
    private static final int RESULT_DATE_BEFORE_LAST_DOCUMENT = 20;
    private static final int RESULT_FISCAL_ID_REQUIRED = 25;

    public boolean forzeInvoice;
    public boolean forzeTicket;
    public boolean forzeDeliveryNote;
    public boolean forzeSaleOrder;
    public boolean forzeElectronicInvoice;
    public boolean forzeContingencyInvoice;
    public boolean forzeServicesAndGoodsTicket;
    public boolean forzeSelfDeliveryTicket;

    private final IConfiguration configuration;
    private final DaoDocumentType daoDocumentType;
    private final DaoCustomer daoCustomer;
    private final DaoSale daoSale;
    private final DaoDynamicFields daoDynamicFields;
    private final DocumentNumberResolver documentNumberResolver;
    private final ServiceTypeManager serviceTypeManager;

    @Inject
    public TotalValidator(IConfiguration configuration, DaoDocumentType daoDocumentType, DaoCustomer daoCustomer, DaoSale daoSale,
                          DaoDynamicFields daoDynamicFields, DocumentNumberResolver documentNumberResolver, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.daoDocumentType = daoDocumentType;
        this.daoCustomer = daoCustomer;
        this.daoSale = daoSale;
        this.daoDynamicFields = daoDynamicFields;
        this.documentNumberResolver = documentNumberResolver;
        this.serviceTypeManager = serviceTypeManager;
    }

    /**
     * Checks the sale and gives it its document type, serie and number. With keepLastSerieNumber
     * a sale already numbered in the serie of its document type (numbered at its subtotal, or by
     * an earlier attempt) keeps its number.
     */
    public TotalizationResult validateAndAssignSerieNumber(Document document, boolean keepLastSerieNumber) {
        DocumentHeader header = document.getHeader();
        try {
            if (daoSale.existsClosedDocument(header.getDocumentId()))
                return newResult(RESULT_ALREADY_TOTALIZED, MsgCloud.getMessage("DocumentAlreadyTotalized"));
        } catch (Exception e) {
            return newResult(RESULT_ERROR, e.getMessage());
        }

        TotalizationResult result = checkLines(document);
        if (result.result != RESULT_OK)
            return result;

        loadCustomer(header);

        DocumentType documentType = getDocumentType(getDocumentTypeId(document));
        result.documentType = documentType;
        if (documentType == null)
            return newResult(RESULT_DOCUMENT_TYPE_NOT_CONFIGURED, MsgCloud.getMessage("DocumentTypesNotConfigured"));
        if (documentType.serie == null || documentType.serie.isEmpty()) {
            result.result = RESULT_SERIE_NOT_CONFIGURED;
            result.errorMessage = MsgCloud.getMessage("SerieNotConfigured");
            return result;
        }

        checkCustomer(document, documentType, result);
        if (result.result != RESULT_OK)
            return result;

        checkDate(documentType, result);
        if (result.result != RESULT_OK)
            return result;

        if (documentType.useResolutionNumber) {
            if (documentType.resolutionNumber == null || documentType.resolutionNumber.isEmpty() || documentType.resolutionDate == null) {
                result.result = RESULT_RESOLUTION_NOT_CONFIGURED;
                result.errorMessage = MsgCloud.getMessage("ResolutionNumberNotConfigured");
                return result;
            }
            header.setResolutionNumber(documentType.resolutionNumber);
            header.setResolutionDate(documentType.resolutionDate);
        }

        if (!keepLastSerieNumber || !hasNumberOfSerie(header, documentType)) {
            int number = documentNumberResolver.resolveNextNumber(result);
            if (result.result != RESULT_OK)
                return result;
            header.setSerie(documentType.serie);
            header.number = number;
        }

        header.documentTypeId = documentType.documentTypeId;
        header.documentKind = documentType.kind;
        header.setModified(true);
        return result;
    }

    /**
     * The serie and number the sale is going to close with ("serie-number"); empty when its
     * document type has no serie.
     */
    public String getExpectedSerieNumber(Document document) {
        DocumentType documentType = getDocumentType(getDocumentTypeId(document));
        if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
            return "";
        DocumentHeader header = document.getHeader();
        if (hasNumberOfSerie(header, documentType))
            return header.getSerie() + "-" + header.number;
        return documentType.serie + "-" + documentNumberResolver.getNextNumber(documentType);
    }

    /**
     * Numbers the sale in the serie of the document type (the fiscal module then closes it),
     * unless it already has a number of that serie.
     */
    public void assignSeriesNumber(int documentTypeId, Document document) {
        DocumentType documentType = getDocumentType(documentTypeId);
        if (documentType == null || documentType.serie == null || documentType.serie.isEmpty())
            return;
        DocumentHeader header = document.getHeader();
        if (!hasNumberOfSerie(header, documentType)) {
            header.setSerie(documentType.serie);
            header.number = documentNumberResolver.getNextNumber(documentType);
        }
        header.documentTypeId = documentType.documentTypeId;
        header.documentKind = documentType.kind;
        header.setModified(true);
    }

    /**
     * In France the own company must have its legal fields (legal status, RCS number, share
     * capital ...) filled in before it invoices: every visible field of the company's group of
     * the module must have a value. True when the module defines no such fields.
     */
    public boolean areFrenchCompanyFieldsSet(int groupId, int moduleId) {
        List<DynamicTable> tables = daoDynamicFields.getDynamicTable(configuration.getLocalConfiguration().customerId, groupId, moduleId);
        for (DynamicTable table : tables) {
            if (table == null)
                continue;
            for (DynamicField field : table.getAvailableFields()) {
                if (field.isPk() || !field.isVisible() || "Version".equals(field.getFieldName()))
                    continue;
                Object value = field.getValue();
                if (value == null || value.toString().trim().isEmpty())
                    return false;
            }
        }
        return true;
    }

    //------------------------------------------------------------------
    // Document type
    //------------------------------------------------------------------

    private int getDocumentTypeId(Document document) {
        boolean isReturn = document.isNegativeAmount();
        if (forzeInvoice)
            return isReturn ? 4 : 2;
        if (forzeTicket)
            return isReturn ? 3 : 1;
        if (forzeDeliveryNote)
            return isReturn ? 57 : 10;
        if (forzeSaleOrder)
            return 11;
        if (forzeElectronicInvoice)
            return isReturn ? 28 : 26;
        if (forzeContingencyInvoice)
            return 27;
        if (forzeServicesAndGoodsTicket)
            return isReturn ? 51 : 49;
        if (forzeSelfDeliveryTicket)
            return isReturn ? 52 : 50;
        if (document.getHeader().documentTypeId > 0)
            return document.getHeader().documentTypeId;
        Customer customer = document.getHeader().getCustomer();
        if (customer != null && customer.invoice)
            return isReturn ? 4 : 2;
        return isReturn ? 3 : 1;
    }

    private DocumentType getDocumentType(int documentTypeId) {
        try {
            return daoDocumentType.getDocumentType(documentTypeId, configuration.getPos().posId);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean hasNumberOfSerie(DocumentHeader header, DocumentType documentType) {
        return header.number > 0 && header.getSerie() != null && header.getSerie().equals(documentType.serie);
    }

    //------------------------------------------------------------------
    // Checks
    //------------------------------------------------------------------

    /**
     * Lines of products must have units; in Portugal and Angola (SAF-T) also taxes.
     */
    private TotalizationResult checkLines(Document document) {
        boolean taxesRequired = configuration.isPortugal() || configuration.isAngola();
        for (DocumentLine line : document.getLines()) {
            if (line.productSizeId <= 0 || line.isComment())
                continue;
            if (line.getUnits() == 0)
                return newResult(RESULT_LINES_WITHOUT_UNITS, MsgCloud.getMessage("ThereAreLineUnitsToZero"));
            if (taxesRequired && line.getTaxes().isEmpty())
                return newResult(RESULT_LINES_WITHOUT_TAXES, MsgCloud.getMessage("ThereAreLineWithoutTaxes"));
        }
        return newResult(RESULT_OK, "");
    }

    /**
     * A sale that only carries the customer id gets the customer read.
     */
    private void loadCustomer(DocumentHeader header) {
        if (!header.hasCustomerId() || header.getCustomer() != null)
            return;
        try {
            Customer customer = daoCustomer.loadCustomer(header.customerId);
            if (customer != null)
                header.setCustomer(customer);
        } catch (Exception ignored) {
            // the checks below treat the sale as without customer
        }
    }

    /**
     * Invoices, and deliveries (which need an address), are made out to a customer; an invoice to
     * one with fiscal id.
     */
    private void checkCustomer(Document document, DocumentType documentType, TotalizationResult result) {
        DocumentHeader header = document.getHeader();
        boolean isInvoice = DocumentType.isInvoiceType(documentType.documentTypeId) || DocumentType.isElectronicInvoiceType(documentType.documentTypeId);
        if ((isInvoice || serviceTypeManager.isDelivery(header.serviceTypeId)) && !header.hasCustomer()) {
            result.result = RESULT_CUSTOMER_REQUIRED;
            result.errorMessage = MsgCloud.getMessage("MustSelectACustomer");
        } else if (isInvoice && (header.getCustomer().getFiscalId() == null || header.getCustomer().getFiscalId().trim().isEmpty())) {
            result.result = RESULT_FISCAL_ID_REQUIRED;
            result.errorMessage = MsgCloud.getMessage("FiscalIdNotValidForInvoice");
        }
    }

    /**
     * In Portugal and Angola the documents of a serie follow the clock: none may be dated before
     * the last one.
     */
    private void checkDate(DocumentType documentType, TotalizationResult result) {
        if (!configuration.isPortugal() && !configuration.isAngola())
            return;
        Date lastDate = daoSale.getMaxSerieDateTime(documentType.serie);
        if (lastDate != null && lastDate.after(new Date())) {
            result.result = RESULT_DATE_BEFORE_LAST_DOCUMENT;
            result.errorMessage = MsgCloud.getMessage("ExistsSalesAfterCurrentDate");
        }
    }

    private static TotalizationResult newResult(int code, String errorMessage) {
        TotalizationResult result = new TotalizationResult(code);
        result.errorMessage = errorMessage;
        return result;
    }
}
