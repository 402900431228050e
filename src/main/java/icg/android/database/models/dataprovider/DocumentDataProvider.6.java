package icg.android.database.models.dataprovider;

import icg.android.database.models.ServiceType.ServiceTypeLoader;
import icg.android.database.models.cashBox.CashBoxDescriptor;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.document.DaoDocType;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.CashInDocument;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.serviceType.ServiceTypeRecord;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 El objetivo de esta clase es la de almacenar cadenas de texto prerrellenas con datos del documento.

 */
public class DocumentDataProvider {

    //region Miembros
    private final IConfiguration configuration;
    private final DaoRoom daoRoom;
    private final DaoDocType daoDocType;
    private final CashBoxDescriptor cashBoxDescriptor;
    private final DaoSeller daoSeller;
    private final ServiceTypeLoader serviceTypeLoader;
    public ServiceTypeManager serviceTypeManager;


    //Bloques:
    //Cabecera del documento:
    private DataProviderKeyValue room;
    private DataProviderKeyValue table;
    private DataProviderKeyValue tableBar;
    private DataProviderKeyValue documentNumber;
    private DataProviderKeyValue sellerName;
    private DataProviderKeyValue concept;
    private DataProviderKeyValue cashOutReason;
    private DataProviderKeyValue cashTransPaymentMean;
    private DataProviderKeyValue cashTransTendered;
    private DataProviderKeyValue cashTransChange;
    private DocumentHeader documentHeader;
    private int sellerId;
    private int documentLanguageId;
    private boolean isCashTransaction;
    private List<DataProviderKeyValue> settledDocuments;
    private String settledDocumentsLiteral;
    private String date;//ordering date
    private String time;//ordering time
    private String createTime;//document creation time

    //Lista de artículos:
    private DocumentLines documentLines;

    //Información del cliente:
    public int contactType;
    private int customerFiscalIdType;

    //Información del liquidaciones por cliente:
    private List<DynamicTable> customerDynamicTable;

    private DataProviderKeyValue customerFiscalId;
    private DataProviderKeyValue customerName;
    private DataProviderKeyValue customerNAFCode;
    private DataProviderKeyValue customerTVA;
    private String customerAddress;
    private String customerAddressObs;
    private String customerCityPostalCode;
    private String customerPhone;
    private String customerCountry;

    //Información del proveedor
    private Provider provider;
    private String providerName;
    private DataProviderKeyValue providerFiscalId;
    private String providerAddress;
    private String providerCityPostalCode;

    //Información de las liquidaciones por proveedor
    private List<DynamicTable> providerDynamicTable;
    public String cashMovementDescription = null;

    // bandera de si existe alguna propina para Honduras
    private boolean existAnyTip;

    // indica si el movimiento de caja tiene cambio (entregado distinto del importe)
    private boolean hasTransactionChange;

    // liquidaciones x mesa
    private List<DynamicTable> documentDynamicTable;
    private Document document;
    private boolean isBar;
    private boolean isTableAssigned;

    private Customer customer;
    //endregion

    //region Obtención de datos (Data Extracting)

    private DataProviderKeyValue extractDocumentNumber() {
        // convierte un DocumentHeader en una linea unica para mostrar
        // por ejemplo el numero de ticket
        // Personaliza contenido según pais

        boolean isFrance = configuration.isFrance();

        // France appends "/1" and Colombia separates with a space. For serie "A" and number 15
        // this gives "A-15" by default, "A-15/1" in France and "A 15" in Colombia.
        String frenchCashNumberClosure = "";
        if (isFrance)
            frenchCashNumberClosure = "/1";

        String serieNUmberSeparator = "-";
        if (configuration.isColombia())
            serieNUmberSeparator = " ";




        if (!isCashTransaction) {
            // Comprueba si el documentHeader.getIsoDocumentId() no es empty
            if (!documentHeader.getIsoDocumentId().isEmpty())
                return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", documentHeader.isoDocumentId);
            else {
                // comprueba si el documento no está cerrado ni tiene serie y número
                if (!documentHeader.isClosed && !documentHeader.hasSerieNumber()) {
                    // On a subtotalized open document the subtotal's ids take precedence over the
                    // alias. When the subtotal has neither an ISO id nor a serie, the number is
                    // returned empty and never falls back to the identifier.
                    if (documentHeader.isSubTotalized && (document.subTotal != null)) {
                        // buscamos primero la serie y numero del subTotal
                        if (!document.subTotal.getIsoDocumentId().isEmpty())
                            return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", document.subTotal.getIsoDocumentId());
                        else {
                            if (document.subTotal.hasSerieNumber())
                                return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", document.subTotal.serie + serieNUmberSeparator + document.subTotal.number + frenchCashNumberClosure);
                            else
                                return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", "");
                        }
                    }
                    String identifier = "";
                    if (documentHeader.alias != null)
                        identifier = MsgCloud.getMessage("Identifier", documentLanguageId) + ": " + documentHeader.alias;

                    // The composed text (label plus alias) is used as the value only while it fits
                    // in 20 characters, otherwise only the bare alias is used. With a 12-character
                    // label, aliases of up to 8 characters keep the composed form. A null alias
                    // leaves the value empty.
                    if (identifier.length() > 20)
                        return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", documentHeader.alias);
                    else
                        return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", identifier);
                } else {
                    //para Francia, en tickets de hostelería sin detalle se usa el recibo de pago;
                    //si no, usamos la serie si la hubiera.
                    if (configuration.isFrance() && isHospitalyTiquetWithoutDetail() && document.paymentReceipt != null)
                        return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ",
                                document.paymentReceipt.serie + serieNUmberSeparator + document.paymentReceipt.number + frenchCashNumberClosure);


                    if (documentHeader.hasSerieNumber())
                        return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ",
                                documentHeader.getSerie() + serieNUmberSeparator + documentHeader.getDocumentNumberAsString() + frenchCashNumberClosure);
                }
            }
        } else
            return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", String.valueOf(documentHeader.number));

        // Reached for closed documents without serie or number, and for open ones that have a
        // serie but no ISO id and no matching receipt. The number value is empty.
        return new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", "");
    }

    private DataProviderKeyValue extractDocumentAlias() {
        // This condition is the exact negation of the branch in extractDocumentNumber that shows
        // the identifier in the number slot, so the alias appears in only one of the two places.
        // If either condition changes, the other must change to match.
        if (isCashTransaction || !documentHeader.getIsoDocumentId().isEmpty() || documentHeader.isClosed ||
                documentHeader.hasSerieNumber() || (documentHeader.isSubTotalized && (document.subTotal != null))) {

            String identifier = "";
            if (documentHeader.alias != null)
                identifier = MsgCloud.getMessage("Identifier", documentLanguageId) + ": " + documentHeader.alias;

            // When the alias is a UUID and a hub sale locator exists, the locator replaces the
            // identifier with no label in front. If the locator is longer than 20 characters, the
            // UUID alias is shown instead.
            if (UuidUtils.isValidUUID(documentHeader.alias) && !documentHeader.getHubSaleLocator().isEmpty())
                identifier = documentHeader.getHubSaleLocator();

            if (identifier.length() > 20)
                return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", documentHeader.alias);
            else
                return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", identifier);
        } else //no tiene alias
        {
            return new DataProviderKeyValue(MsgCloud.getMessage("Identifier", documentLanguageId) + ": ", "");
        }
    }

    private DataProviderKeyValue extractSellerName() {
        //minimiza el texto del objeto vendedor a su cadena equivalente.

        Seller seller = documentHeader.seller;
        // When the header carries no seller, it is looked up by cashierId. A connection error is
        // ignored, and the method then returns null, which callers must accept.
        if (seller == null) {
            try {
                seller = daoSeller.getSellerById(documentHeader.cashierId);
            } catch (ConnectionException e) {
                //do nothing
            }

        }
        if (seller != null) {
            String text = "";
            // The first given name is preferred, and the full name is used only when it is empty.
            if (!seller.getGivenName1().isEmpty())
                text = seller.getGivenName1();
            else
                text = seller.getName();

            return new DataProviderKeyValue(MsgCloud.getMessage("Seller", documentLanguageId) + ": ", text);
        }

        return null;
    }

    /**
     * Always sets room and isBar, then exactly one of table or tableBar. The other one keeps its
     * previous value.
     */
    public void extractRoomAndTable(int roomId, int tableId, int languageId, String tableAssignmentCode, boolean showShortBarTableId) {
        //tableAssignmentCode se agrega a las barras, si lo hay
        //muestra el nombre de la mesa (actualmente, son identificadores)

        RoomElement table;
        String roomName;
        String localRoomName;

        try {
            table = daoRoom.getRoomElement(roomId, tableId);
            localRoomName = daoRoom.getRoomName(roomId);
            if (!localRoomName.isEmpty())
                roomName = localRoomName;
            else
                roomName = String.valueOf(roomId);

            isBar = false;
            if (table != null && RoomItemType.isBar(table.type))
                isBar = true;

        } catch (Exception ex) {
            isBar = false;
            table = new RoomElement();
            roomName = String.valueOf(roomId);
        }

        String labelRoom = MsgCloud.getMessage("Room", languageId);
        String labelTable = MsgCloud.getMessage("Table", languageId);
        String labelBar = MsgCloud.getMessage("Bar", languageId);

        this.room = new DataProviderKeyValue(labelRoom + " - ", roomName);

        String tableName;
        if (table != null && table.name != null)
            tableName = table.name;
        else
            tableName = String.valueOf(tableId);

        if (isBar) {
            if (tableAssignmentCode == null)
                tableAssignmentCode = "";

            if (showShortBarTableId) {
                this.tableBar = new DataProviderKeyValue(labelBar + " - ", tableName);
            } else
                this.tableBar = new DataProviderKeyValue(labelBar + " - ", tableName + "-" + tableAssignmentCode);
        } else
            this.table = new DataProviderKeyValue(labelTable + " - ", tableName);
    }

    private DataProviderKeyValue extractCoverNumber() {
        //muestra el número de comensales.

        if (configuration.getPosTypeConfiguration().printCoverNumber && this.isTableAssigned)
            if (documentHeader.coverCount > 0) {
                String coverNumber = String.valueOf(documentHeader.coverCount);
                return new DataProviderKeyValue(MsgCloud.getMessage("CoverNumber", documentLanguageId) + ":", coverNumber);
            }

        return null;
    }

    private DataProviderKeyValue extractAmountByCover() {
        //muestra el importe dividido por el número de comensales.

        if (configuration.getPosTypeConfiguration().printAmountByCover && this.isTableAssigned) {
            if (documentHeader.coverCount > 0) {
                // The coverCount > 0 guard keeps the division away from zero. The result is
                // rounded to 2 decimals HALF_UP, so 100.00 over 3 covers gives 33.33 and 10.01
                // over 2 gives 5.01.
                BigDecimal coverAmount = documentHeader.getNetAmount().divide(BigDecimal.valueOf(documentHeader.coverCount), 2, RoundingMode.HALF_UP);

                String coverAmountString = getRightFormattedAmount(documentHeader.getCurrency(), coverAmount);

                String msgCover = MsgCloud.getMessage("Cover", documentLanguageId).toLowerCase();

                return new DataProviderKeyValue(MsgCloud.getMessage("AmountByCover", documentLanguageId) + ":", coverAmountString + "/" + msgCover);
            }
        }

        return null;
    }


    private DataProviderKeyValue extractPendingAmount() //Solo trataremos con un importe mínimo
    {
        //muestra el importe necesario para tener saldo positivo que se aplicará a un ticket-cargo.
        BigDecimal chargeAmount;

        // Charge = max(minimum, net) minus the loyalty balance, and the result is not clamped at
        // zero. For example, minimum 20, net 15 and balance 8 give 12, while a balance of 25 gives
        // -5.
        if (documentHeader.getMinAmount().compareTo(BigDecimal.ZERO) > 0) //Si existe uno mínimo.
        {
            //Establecemos la cantidad a cobrar.
            if (documentHeader.getMinAmount().compareTo(documentHeader.getNetAmount()) > 0)
                chargeAmount = documentHeader.getMinAmount();
            else
                chargeAmount = documentHeader.getNetAmount();

            if (document.loyaltyCard != null)
                chargeAmount = chargeAmount.subtract(document.loyaltyCard.getBalance());

            String chargeAmountString = getRightFormattedAmount(documentHeader.getCurrency(), chargeAmount);
            return new DataProviderKeyValue(MsgCloud.getMessage("PendingToCharge", documentLanguageId) + ":", chargeAmountString);
        }

        return null;
    }

    private DataProviderKeyValue extractChargeAmount() {
        //muestra el saldo de la tarjeta de fidelización, si la hay.

        if (document.loyaltyCard != null) {
            BigDecimal chargeAmount = document.loyaltyCard.getBalance();
            String chargeAmountString = getRightFormattedAmount(documentHeader.getCurrency(), chargeAmount);
            return new DataProviderKeyValue(MsgCloud.getMessage("OnAccount", documentLanguageId) + ":", chargeAmountString);
        }

        return null;
    }

    /**
     * Handles only document kinds 6, 7 and 8, filling the cash-transaction fields and returning
     * true. For any other kind it touches nothing and returns false.
     */
    private boolean extractDocVoucher() {
        if (documentHeader != null && (this.document.getDocumentKind() == 6 || this.document.getDocumentKind() == 7 || this.document.getDocumentKind() == 8)) {
            this.documentNumber = new DataProviderKeyValue(MsgCloud.getMessage("Number", documentLanguageId) + ": ", String.valueOf(documentHeader.number));

            this.sellerName = extractSellerName();
            this.sellerId = documentHeader.cashierId;
            this.date = getDocumentHeaderFormattedDate(this.documentHeader.getDate());
            this.time = this.documentHeader.getTimeAsString();
            this.createTime = this.documentHeader.getCreateTimeAsString();

            this.documentDynamicTable = this.document.docsFiscal;

            if (this.document.getHeader().provider != null)
                this.providerName = MsgCloud.getMessage("Provider", documentLanguageId) + ": " + this.provider.getName();

            cashMovementDescription = cashBoxDescriptor.getCashTransactionDescription(this.document);

            // The settled-documents literal and list are created only when there are cash-in
            // documents. Otherwise they keep whatever value they already had.
            if (!this.document.getCashInDocuments().isEmpty()) {
                settledDocumentsLiteral = MsgCloud.getMessage("SettledDocuments", documentLanguageId) + ": ";
                String documentNumber;
                String itemAmount;
                String separator = "-";
                settledDocuments = new ArrayList<>();
                for (CashInDocument document : this.document.getCashInDocuments()) {
                    itemAmount = getRightFormattedAmount(document.currency, document.getNetAmount());

                    if (configuration.isColombia())
                        separator = " ";

                    // Uses the same serie/number separator rule as the document number, but
                    // without the French "/1" suffix. For example, serie "B" and number 7 gives
                    // "B-7", or "B 7" in Colombia.
                    documentNumber = document.saleSerie + separator + document.saleNumber;

                    settledDocuments.add(new DataProviderKeyValue(documentNumber, itemAmount));
                }
            }

            this.concept = new DataProviderKeyValue(MsgCloud.getMessage("Concept", documentLanguageId) + ": ", documentHeader.alias == null ? "" : documentHeader.alias);

            // A cash-out reason is shown only for kind 7 with a non-zero reason id.
            if (documentHeader.documentKind == 7)
                if (documentHeader.cashOutReasonId != 0)
                    this.cashOutReason = new DataProviderKeyValue(MsgCloud.getMessage("PaymentReason", documentLanguageId) + ": ", documentHeader.cashOutReason);

            if (!this.document.getPaymentMeans().isEmpty()) {
                // Only the first payment mean is printed, and any further ones are ignored.
                DocumentPaymentMean documentPaymentMean = this.document.getPaymentMeans().get(0);
                this.cashTransPaymentMean = new DataProviderKeyValue(documentPaymentMean.getPaymentMeanName(), getRightFormattedAmount(documentPaymentMean.getCurrency(), documentPaymentMean.getNetAmount()));
                // Tendered and change are added only when the amount differs from the net amount,
                // with change = amount − net. For example, 50.00 tendered on 42.30 gives 7.70. The
                // flag is only ever set to true here and never reset.
                if (documentPaymentMean.getAmount().compareTo(documentPaymentMean.getNetAmount()) != 0) {
                    hasTransactionChange = true;
                    this.cashTransTendered = new DataProviderKeyValue(MsgCloud.getMessage("Tendered", documentLanguageId) + ": ", getRightFormattedAmount(documentPaymentMean.getCurrency(), documentPaymentMean.getAmount()));
                    this.cashTransChange = new DataProviderKeyValue(MsgCloud.getMessage("Change", documentLanguageId) + ": ", getRightFormattedAmount(documentPaymentMean.getCurrency(), documentPaymentMean.getAmount().subtract(documentPaymentMean.getNetAmount())));
                }
            }
            return true;
        }
        return false;
    }


    public String getCountryIsoCode() {
        return configuration.getShop().getCountryIsoCode();
    }

    /**
     * Returns true when the customer fields were filled. For Honduras, Portugal and Angola with no
     * customer it also returns true after filling final-customer defaults, except for document
     * type 5. Otherwise it returns false and leaves the fields unchanged.
     */
    private boolean extractCustomerData() {
        if (customer != null) {
            this.contactType = customer.contactTypeId;
            this.customerFiscalIdType = this.customer.getFiscalIdDocumentType();
            this.customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", this.customer.getName().trim());
            this.customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", this.customer.getFiscalId().trim());

            //para portugal, si el cliente no tiene NIF, se imprime el literal 'cliente final' de la traducción
            if ((configuration.isPortugal() || configuration.isAngola()) && this.customer.getFiscalId().trim().isEmpty())
                this.customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());

            // The name is replaced only when the fiscal id equals this exact literal.
            if (configuration.isEcuador() && (this.customer.getFiscalId() != null) && this.customer.getFiscalId().equals("9999999999999"))
                this.customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", "CONSUMIDOR FINAL");

            this.customerAddress = this.customer.getComposedAddress().trim();

            this.customerCityPostalCode = (configuration.isUSA() ? customer.getPostalCodeAnCityUSA() : this.customer.getPostalCodeAndCity()).trim();

            this.customerPhone = this.customer.getPhone().trim();

            // A non-empty delivery address from the service type replaces the customer's own
            // address and city line. Address observations are set only from the delivery address.
            if (serviceTypeManager.getDeliveryAddress(document) != null && !serviceTypeManager.getDeliveryAddress(document).getAddress().isEmpty()) {
                Address deliveryAddress = serviceTypeManager.getDeliveryAddress(document);
                this.customerAddress = deliveryAddress.getComposedAddress();
                this.customerCityPostalCode = (configuration.isUSA() ? deliveryAddress.getPostalCodeAnCityUSA() : deliveryAddress.getPostalCodeAndCity()).trim();
                if (deliveryAddress.observations != null)
                    this.customerAddressObs = deliveryAddress.observations.trim();
            }

            if ((configuration.isPortugal() || configuration.isAngola()) && (this.customer.countryCode != Country.Portugal.getCountryId()))
                this.customerCountry = this.customer.getCountryName();
            else //for Portugal , only foreign countries
            {
                if (configuration.isFrance())
                    this.customerCountry = this.customer.getCountryName(); //for France all the countries
                else
                    this.customerCountry = "";
            }

            this.customerNAFCode = new DataProviderKeyValue("NAF Code: ", this.customer.getNafCode());
            this.customerTVA = new DataProviderKeyValue("TVA: ", this.customer.getTVA());

            // si el documento tiene cliente y la impresora es fiscal, se incluyen las liquidaciones en la info del cliente
            if (document.getHeader().hasCustomer() && configuration.isUsingFiscalPrinter()) {
                this.customerDynamicTable = document.getHeader().getCustomer().customersFiscal;
            }

            return true;
        } else if ((configuration.isHonduras() || configuration.isPortugal() || configuration.isAngola()) && !(getDocument().getHeader().documentTypeId == 5)) {
            //if this is the scenario, the customer was not selected then it is consumidor final or cliente final (Portugal)
            if (configuration.isHonduras()) {
                this.customerName = new DataProviderKeyValue(MsgCloud.getMessage("Customer", documentLanguageId) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
                this.customerFiscalId = new DataProviderKeyValue("", "");
            } else if (configuration.isPortugal() || configuration.isAngola()) {
                // For Portugal and Angola the final-customer text goes into the fiscal id slot,
                // while for Honduras it goes into the name slot.
                this.customerName = new DataProviderKeyValue("", "");
                this.customerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", MsgCloud.getMessage("FinalCustomer", documentLanguageId).toUpperCase());
            }

            //other fields will not be included
            this.customerAddress = "";
            this.customerAddressObs = "";
            this.customerCityPostalCode = "";

            return true;
        } else
            return false;
    }

    private boolean extractProviderData() {
        if (provider != null) {
            // A provider with id 0 counts as no provider: it returns false and no provider field
            // is set.
            if (provider.providerId == 0) {
                return false;
            }

            this.providerName = this.provider.getName();
            this.providerFiscalId = new DataProviderKeyValue(MsgCloud.getLocalizedMessage("FiscalId", configuration.getShop().getCountryIsoCode()) + ": ", this.provider.getFiscalId().trim());

            // si la impresora es fiscal, se incluyen las liquidaciones en la info del proveedor
            if (configuration.isUsingFiscalPrinter()) {
                this.providerDynamicTable = document.getHeader().providersFiscal;
            }

            this.providerAddress = this.provider.getComposedAddress();
            this.providerCityPostalCode = (configuration.isUSA() ? this.provider.getPostalCodeAnCityUSA() : this.provider.getPostalCodeAndCity()).trim();

            return true;
        }
        return false;
    }

    //endregion

    //region Refinamiento de datos (Data Refinement)

    /**
     * @return Si el tipo de documento (19, 30 o 31) tiene la tarifa valorada.
     */
    private boolean extractIsPriceListValorated() {
        // Only these three document types consult the document-type table, and all others return
        // false without a lookup.
        if (document.getHeader().documentTypeId == 19
                || document.getHeader().documentTypeId == 30
                || document.getHeader().documentTypeId == 31) {

            return daoDocType.isPriceListValorated(document.getHeader().documentTypeId);
        }

        return false;
    }

    /**
     * Excludes document types 31 and 19. Beyond that it needs either a tip on some line or an
     * automatic subtotal tip.
     */
    public boolean hasToPrintGratuity() {
        //agrega la propina para Honduras
        return isHonduras()
                && document.getHeader().documentTypeId != 31
                && document.getHeader().documentTypeId != 19
                && (existAnyTip || printSubtotalAutomaticTip());

    }

    /**
     * Lines without taxes are skipped, and each line is grouped by its first tax only. Every group
     * becomes a single unit line whose price, amount and gross amount are the group total. Lines
     * of 10.00 and 5.50 with tax 1 and 3.00 with tax 2 give two lines, 15.50 and 3.00. Group order
     * follows HashMap iteration, not the order of the document lines.
     */
    private List<DataProviderDocLineValue> groupLinesByTaxPortugal()
    //agrupa los artículos (tarifas) por impuesto. Sólo Portugal
    {
        List<DataProviderDocLineValue> groupedDocumentLines = new ArrayList<>();

        if (documentLines == null || documentLines.isEmpty())
            return groupedDocumentLines;

        final HashMap<Integer, GroupedLine> groupedAmounts = new HashMap<>();

        DataProviderDocLineValue docLine;
        String name;
        int taxId;
        GroupedLine existingTax;

        for (DocumentLine line : documentLines) {
            if (!line.getTaxes().isEmpty()) {
                taxId = ((DocumentLineTax) line.getTaxes().get(0)).taxId;

                if (!groupedAmounts.containsKey(taxId)) {
                    existingTax = new GroupedLine();
                    existingTax.taxId = taxId;
                    existingTax.amount = line.getNetAmount();

                    groupedAmounts.put(taxId, existingTax);
                } else {
                    existingTax = groupedAmounts.get(taxId);
                    existingTax.amount = existingTax.amount.add(line.getNetAmount());
                }
            }
        }

        for (GroupedLine item : groupedAmounts.values()) {
            docLine = new DataProviderDocLineValue();

            name = getTaxName(item.taxId);
            docLine.setProductUnits("1");
            docLine.setProductName(MsgCloud.getMessage("Lunch", documentLanguageId));
            docLine.setLineTaxId(name);

            String formatedAmount = getRightFormattedAmount(item.amount);
            docLine.setProductPrice(formatedAmount);
            docLine.setLineAmount(formatedAmount);
            docLine.setLineBrutAmount(formatedAmount);

            groupedDocumentLines.add(docLine);
        }

        return groupedDocumentLines;
    }

    public ServiceTypeRecord getServiceType() {
        // Uses MsgCloud's current language rather than documentLanguageId, unlike
        // getServiceTypeName.
        return serviceTypeLoader.getServiceType(document.getHeader().serviceTypeId, MsgCloud.getLanguageId());

    }

    public String getServiceTypeName() {
        return serviceTypeManager.getServiceTypeNameFromLocal(document.getHeader().serviceTypeId, documentLanguageId, configuration.getCountryIsoCode());
    }

    //endregion
    //region Clase interna: GroupedLine
    private static class GroupedLine {
        /**
         * Running total of net line amounts for one tax id, updated in place while grouping.
         */
        public BigDecimal amount;
        public int taxId;
    }
}
