/*
 * Shows a tree of related sales or purchase documents (a source ticket, its returns and any
 * invoice made from it), renders the selected node in a viewer and offers print, return, invoice
 * and gift-receipt actions from a popup. Loading runs through callbacks: trackDocument asks
 * DocumentTracking for the tree, onDocumentTracked installs rootHeader and requests the selected
 * document, and onDocumentLoaded caches it and shows it. Later node clicks are served from
 * documentsCache, with customers filled in from customerCache or loaded asynchronously. Invoicing
 * checks the customer and fiscal id, hands off to InvoiceBuilder and rebuilds the tree in
 * onInvoiceDocumentSaved, while fiscal printer, tax free and document API modules report back
 * through onActivityResult and onExternalModuleResult. lastSelectedDocument is the shared target
 * of the popup actions.
 */
package icg.android.documentTracking;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.customer.CustomerActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.customer.SpainCustomerValidator;
import icg.android.database.models.customer.ValidationResult;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.documentTracking.DocumentTracking;
import icg.android.database.models.documentTracking.OnDocumentTrackingListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.mailing.EMailService;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.print.document.DocumentGenerator;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.documentReturn.DocumentReturnActivity;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.erp.Selector.SelectorController;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.fiscalprinter.FiscalPrinterHelper;
import icg.android.external.module.taxFree.TaxFree;
import icg.android.external.module.taxFree.TaxFreeReceiptProcessor;
import icg.android.external.module.taxFree.TaxFreeResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.giftReceipt.GiftReceiptActivity;
import icg.android.print.ImageProvider;
import icg.android.print.PrintManagement;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.audit.PrintAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentTaxFree;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterPrintCopyResult;
import icg.tpv.entities.fiscalPrinter.FiscalPrinterSaleResult;
import icg.tpv.entities.shop.Pos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Hilt-injected activity that is also the listener for the collaborators it wires up in onCreate,
 * so results from tracking, loading, invoicing, printing, mailing, customer loading and external
 * modules arrive as callbacks on this instance. Callbacks that touch views wrap their work in
 * runOnUiThread so they can be delivered from any thread.
 */
@AndroidEntryPoint
public class DocumentTrackingActivity extends Hilt_DocumentTrackingActivity implements OnMenuSelectedListener, OnDocumentTrackingListener, OnDocumentTreeListener, OnDocumentViewerListener,
    OnInvoiceBuilderListener, OnExceptionListener, OnPrinterListener, OnCustomerLoaderListener, OnMessageBoxEventListener, OnEMailServiceListener, ExternalModuleCallback, OnSelectorListener, OnPrintManagementListener, DocumentApiBase.OnDocumentApiListener {

    /**
     * Injected collaborators. The ones that report back asynchronously get this activity as their
     * listener in onCreate, before trackDocument runs.
     */
    @Inject DocumentTracking documentTracking;
    @Inject DocumentCloudEditor documentCloudEditor;
    @Inject DocumentDataProvider dataProvider;
    @Inject InvoiceBuilder invoiceBuilder;
    @Inject EMailService eMailService;
    @Inject CustomerLoader customerLoader;
    @Inject ServiceTypeManager serviceTypeManager;
    @Inject TaxFreeReceiptProcessor taxFreeReceiptProcessor;
    @Inject DocumentApiController documentApiController;
    @Inject CashCountBuilder cashCountBuilder;
    @Inject PrintAuditManager printAuditManager;
    @Inject FiscalPrinterHelper fiscalPrinterHelper;

    /**
     * Message box ids. PRINT and SEND_EMAIL are the button results of the print-or-email query in
     * checkIfMustPrint. FISCAL_ID is the box id used when a Spanish fiscal id fails validation,
     * and onMessageBoxResult turns that box into a customer edit.
     */
    private final static int MSGBOX_PRINT = 100;
    private final static int MSGBOX_SEND_EMAIL = 101;
    private final static int MSGBOX_FISCAL_ID = 102;

    private MainMenuBase mainMenu;
    private DocumentOptionsPopup optionsPopup;
    private DocumentTree documentTree;
    private DocumentViewer documentViewer;
    private MessageBox messageBox;
    /**
     * Document that popup actions, e-mail and fiscal printer copy results work on. It is set on
     * node click, on load and on invoice reload. It is reset to null while a clicked document is
     * not yet cached.
     */
    private Document lastSelectedDocument;
    /**
     * Decides the result on leaving through the main menu: true returns RESULT_OK with the
     * selected document id, false returns RESULT_CANCELED. Set by the return, invoice and
     * validation actions, and preset from the isTrackingInvoice extra.
     */
    private boolean documentsUpdated = false;

    /**
     * Root of the tree shown in documentTree. Returns and invoices are grafted onto it, and the
     * tree is re-bound to it after each change.
     */
    private DocumentHeader rootHeader;
    /**
     * Documents already loaded for this screen, searched by id on node click. The selected entry
     * is dropped after a return or an invoice, so its next click loads fresh data.
     */
    private List<Document> documentsCache;
    /**
     * Customers loaded through customerLoader, reused so a customer shared by several documents is
     * loaded only once.
     */
    private List<Customer> customerCache;
    /**
     * One-shot flag: checkIfMustPrint prints automatically only while it is set and then clears
     * it, so later customer loads do not print again.
     */
    private boolean printAuto = true;
    private LayoutHelperDocumentTraking layoutHelper;
    private SelectorController selectorController;
    /**
     * Fiscal printer state. The flag comes from the module check in onCreate. documentFiscalized
     * records whether the pending sale belongs to a return or an invoice, so the 1006 result is
     * saved on the right document.
     */
    private boolean isUsingFiscalPrinter = false;
    private FiscalPrinter fiscalPrinter = null;
    private DocumentFiscalized documentFiscalized = DocumentFiscalized.none;
    private boolean isPurchase; //true when the document is a purchase from the suppliers
    private boolean isTrackingInvoice;
    private boolean printCateringTicket;
    private TaxFree taxFree = null;
    /**
     * Document whose tax free is being voided. It is held between voidTaxFree and its 7006 result
     * and cleared once that result is handled.
     */
    private Document sourceDocument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.document_tracking);

        mainMenu = findViewById(R.id.mainMenu);
        if (isDoubleMenu()) {
            mainMenu.setDoubleMenuMode(true);
        }
        mainMenu.setOnMenuSelectedListener(this);

        documentTree = findViewById(R.id.documentTree);
        documentTree.setOnDocumentTreeListener(this);

        documentViewer = findViewById(R.id.documentViewer);

        // Builds the design the viewer renders with. FOOTER is added only for Colombia, Paraguay
        // and Honduras.
        DocumentDesign documentDesign = new DocumentDesign();

        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER_RECEIPT, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        documentDesign.addPart(DocumentDesignPartType.LINES, 0, "");
        documentDesign.addPart(DocumentDesignPartType.MIX_MATCH, 0, "");
        documentDesign.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        documentDesign.addPart(DocumentDesignPartType.OFFERS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PAYMENT_MEANS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.PROMOTIONS, 0, "");
        documentDesign.addPart(DocumentDesignPartType.DOCUMENT_RECEIPT, 0, "");
        if (configuration.isColombia() || configuration.isParaguay() || configuration.isHonduras()) {
            documentDesign.addPart(DocumentDesignPartType.FOOTER, 0, "");
        }
        documentDesign.addPart(DocumentDesignPartType.BLOCK_TO_PRINT, 0, "");
        documentDesign.addPart(DocumentDesignPartType.GATEWAY_RECEIPT, 0, "");
        documentDesign.setCountryIsoCode(configuration.getShop().getCountryIsoCode());

        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(documentDesign);
        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.setOnDocumentViewerListener(this);
        documentViewer.setTouchIconVisible(true);
        if (configuration.isColombia() || configuration.isParaguay()) {
            documentViewer.setDocumentName(configuration.getPosTypeConfiguration().getDocumentName());
        }
        // Cost values stay hidden unless the user holds permission 121.
        documentViewer.setHideCostMode(!user.hasPermission(121));

        optionsPopup = findViewById(R.id.optionsPopup);
        optionsPopup.setOnMenuSelectedListener(this);
        optionsPopup.hide();

        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);

        layoutHelper = new LayoutHelperDocumentTraking(this);
        configureLayout();

        // Listeners are registered before trackDocument runs below, because the tracking and
        // loading results come back through them.
        documentTracking.setOnDocumentTrakingListener(this);
        invoiceBuilder.setOnInvoiceBuilderListener(this);
        localDocumentLoader.setOnExceptionListener(this);
        customerLoader.setOnCustomerLoaderListener(this);

        documentsCache = new ArrayList<>();
        customerCache = new ArrayList<>();

        eMailService.setOnEMailServiceListener(this);

        // fiscal printer module
        isUsingFiscalPrinter = externalModuleProvider.isModuleActive(1001);
        // The fiscal printer object is only fetched when its module is active. Otherwise
        // fiscalPrinter stays null, and the menu, activity result and send-to-printer paths check
        // for that.
        if (isUsingFiscalPrinter) {
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();
        }

        // tax free module
        boolean isTaxFreeModuleActive = externalModuleProvider.isModuleActive(1800);

        // taxFree likewise stays null without its module; onReturnDocumentSaved checks it before
        // voiding.
        if (isTaxFreeModuleActive) {
            taxFree = externalModuleProvider.getTaxFree();
        }

        documentCloudEditor.setOnExceptionListener(this);
        printAuditManager.setOnExceptionListener(this);
        auditManager.setOnExceptionListener(this);
        documentApiController.setListener(this);

        // documentId starts tracking at once. isTrackingInvoice makes the first load jump to the
        // document's invoice. isPurchase switches to supplier documents. printCateringTicket makes
        // the next print use the catering layout. Without extras nothing is tracked.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            isTrackingInvoice = extras.getBoolean("isTrackingInvoice", false);
            // Opening in invoice tracking mode counts as an update, so leaving through the main
            // menu reports RESULT_OK even if no action was taken.
            documentsUpdated = isTrackingInvoice;
            isPurchase = extras.getBoolean("isPurchase", false);
            String documentId = extras.getString("documentId");
            if (documentId != null) {
                trackDocument(UUID.fromString(documentId), isPurchase);
            }

            printCateringTicket = extras.getBoolean("printCateringTicket", false);
        }

        // Purchase documents get their own option set, built from the configuration alone; sales
        // options also depend on the user.
        if (isPurchase) {
            optionsPopup.setPurchaseOptions(configuration);
        } else {
            optionsPopup.setOptions(user, configuration);
        }

        // 142: customer selection request
        selectorController = SelectorController.generateSelector(DocumentTrackingActivity.this, configuration, user, 142, this, documentApiController);
        selectorController.setType(1);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Hands every view to the layout helper again for the new configuration, before the super
        // call.
        configureLayout();
        super.onConfigurationChanged(newConfig);
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setDocumentTree(documentTree);
        layoutHelper.setOptionsPopup(optionsPopup);
    }

    @Override
    public void onMessageBoxResult(int id, boolean cancelled, int result) {
        // MSGBOX_FISCAL_ID is used only by the fiscal id warning. Confirming it opens the customer
        // editor for the selected document's customer with request 159, whose result retries the
        // invoice. The early return keeps this box from being read as a print or e-mail answer.
        if (id == MSGBOX_FISCAL_ID) {
            if (!cancelled && lastSelectedDocument != null) {
                Intent intent = new Intent(this, CustomerActivity.class);
                intent.putExtra("customerId", lastSelectedDocument.getHeader().getCustomer().customerId);
                intent.putExtra("isConfiguration", false);
                startActivityForResult(intent, 159);
            }
            return;
        }

        // For the print-or-email query, dismissing the box falls back to printing, just like
        // choosing Print; only the Send button goes to e-mail.
        if ((cancelled) || (result == MSGBOX_PRINT)) {
            printDocument(lastSelectedDocument);
        } else if (result == MSGBOX_SEND_EMAIL) {
            sendLastLoadedDocumentByEmail();
        }
    }

    @Override
    public void onMenuSelected(Object sender, int idMenu) {
        // The main menu only closes the screen, first setting the result from documentsUpdated;
        // idMenu is ignored here.
        if (sender == mainMenu) {
            if (documentsUpdated) {
                Intent returnIntent = new Intent();
                if (lastSelectedDocument != null) {
                    returnIntent.putExtra("documentId", lastSelectedDocument.getHeader().getDocumentId().toString());
                }
                setResult(RESULT_OK, returnIntent);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        } else if (sender == optionsPopup) {
            if (idMenu == 0) { // print
                // With a fiscal printer that can register copies, the copy is first registered
                // there with a new print audit numbered one past the current print count
                // (printCount 2 gives 3). The 1010 result then stores the returned data, and
                // prints locally if the printer cannot print the copy itself.
                if (isUsingFiscalPrinter && fiscalPrinter != null && fiscalPrinter.behavior.canRegisterCopy) {
                    PrintAudit printAudit = printAuditManager.getNewPrintAudit(lastSelectedDocument.getHeader().getDocumentId(), lastSelectedDocument.getHeader().printCount + 1);
                    fiscalPrinter.printCopy(DocumentTrackingActivity.this, this, lastSelectedDocument, user.getSellerId(), printAudit, false);
                } else {
                    printDocument(lastSelectedDocument);
                }
            } else if (idMenu == 1) { // return
                documentsUpdated = true;
                returnDocument();
            } else if (idMenu == 2) { // generate invoice
                // When the fiscal printer validates documents, it receives an invoice preview and
                // two series: the return series for this document first, the invoice series
                // second. The invoice is built only after a successful 1031 result.
                if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument && lastSelectedDocument != null) {
                    ArrayList<String> invoiceReturnSeries = new ArrayList<>();
                    invoiceReturnSeries.add(invoiceBuilder.getReturnSerie(lastSelectedDocument));
                    invoiceReturnSeries.add(invoiceBuilder.getInvoiceSerie());

                    fiscalPrinter.validateDocument(this, this, invoiceReturnSeries, invoiceBuilder.generateInvoicePreview(lastSelectedDocument));
                } else {
                    // Without validation the invoice is built right away and the screen is marked
                    // updated.
                    documentsUpdated = true;
                    doInvoice();
                }
            } else if (idMenu == 3) { // gift receipt
                doGiftReceipt();
            }
        }
    }

    /**
     * Starts an asynchronous load; the progress dialog stays up until onDocumentLoaded or
     * onException(Exception) hides it.
     */
    public void trackDocument(UUID documentId, boolean isPurchase) {
        showProgressDialog(MsgCloud.getMessage("Loading"));
        documentTracking.trackDocument(documentId, isPurchase);
    }

    @Override
    public void onDocumentTracked(final DocumentHeader rootHeader, final UUID selectedDocumentId) {
        // Installs the tree, then loads the selected document. In invoice tracking mode no node is
        // selected here, because onDocumentLoaded selects the invoice instead.
        runOnUiThread(() -> {
            DocumentTrackingActivity.this.rootHeader = rootHeader;
            documentTree.setDataSource(rootHeader);
            if (!isTrackingInvoice) {
                documentTree.selectNode(selectedDocumentId, false);
            }
            documentTracking.loadDocument(selectedDocumentId, isPurchase);
        });
    }

    @Override
    public void onDocumentHeaderClick(UUID documentId) {
        Document document;

        // Clearing the selection first means the popup cannot open while an uncached document is
        // loading; onDocumentLoaded sets the selection again.
        lastSelectedDocument = null;
        document = getDocumentFromLocalCache(documentId);

        if (document == null) { // if the document was not in the cache, we need to load it from BD
            showProgressDialog(MsgCloud.getMessage("Loading"));
            documentTracking.loadDocument(documentId, isPurchase);
        } else {
            documentViewer.setDocument(document);
            lastSelectedDocument = document;
            optionsPopup.enableOptions(document);
        }
    }

    /**
     * Linear search by document id; returns null when the id is not cached. A null customerId
     * counts as 0, meaning no customer. For a sales document with a customer id but no customer
     * object, the customer comes from customerCache or is requested from customerLoader. In that
     * second case the document is returned without a customer, and onCustomerLoaded attaches it
     * later if it is still selected. Purchase documents skip this step.
     */
    private Document getDocumentFromLocalCache(UUID documentId) {
        Document document;
        Customer customer;
        int customerId;

        for (Document datum : documentsCache) {
            document = datum;
            if (document.getHeader().getDocumentId().compareTo(documentId) == 0) {
                if (!isPurchase) {
                    if (document.getHeader().customerId == null)
                        customerId = 0;
                    else
                        customerId = document.getHeader().customerId;

                    if (customerId != 0 && document.getHeader().getCustomer() == null) { // load the customer, if is not loaded...
                        customer = getCustomerFromCache(customerId);
                        if (customer != null) {
                            serviceTypeManager.setCustomer(document, customer);
                        } else {
                            loadCustomer(customerId);
                        }
                    }
                }
                return document;
            }
        }
        return null;
    }

    /**
     * Removes the first cached document with this id, if any. Inside the loop, document ends
     * non-null only when the loop broke on a match.
     */
    private void removeFromLocalCache(UUID documentId) {
        Document document = null;

        for (Document datum : documentsCache) {
            document = datum;
            if (document.getHeader().getDocumentId().compareTo(documentId) == 0) {
                break;
            }
            document = null;
        }

        if (document != null)
            documentsCache.remove(document);
    }

    @Override
    public void onDocumentLoaded(final Document document) {
        // Every loaded document is cached and becomes the selection. In invoice tracking mode, the
        // document's returns and invoice are read from the local database, grafted onto the tree,
        // and the invoice node is selected. The mode is then switched off, so later loads only
        // refresh the viewer.
        runOnUiThread(() -> {
            documentsCache.add(document);
            lastSelectedDocument = document;
            optionsPopup.enableOptions(document);

            if (isTrackingInvoice) {
                loadReturnsFromLocalBD(document);
                UUID documentId = loadInvoiceFromLocalBD(document);
                documentTree.setDataSource(rootHeader);
                documentTree.selectNode(documentId, true);
                isTrackingInvoice = false;
            } else {
                documentViewer.setDocument(document);
            }
            hideProgressDialog();
        });
    }

    /**
     * Prints the document once per configured copy; copies 3 gives copyToPrint 1, 2 and 3 while
     * each job succeeds. A count of 0 or less prints a single job and leaves copyToPrint unset.
     * The layout is the catering one when requested, else the stored raw ticket bytes when the
     * header has them, else the standard document. A null document does nothing.
     */
    private void printDocument(Document doc) {
        if (doc != null) {
            int copies = configuration.getNumberOfCopies(doc.getHeader());
            PrintResult printResult = null;
            if (copies > 0) {
                for (int i = 1; i <= copies; i++) {
                    // After a job fails, the remaining copies are skipped, so printResult keeps
                    // the failing result for the warning below.
                    if (printResult == null || printResult.isPrintJobOK()) { // if there are no errors, keep printing
                        doc.copyToPrint = i;
                        if (printCateringTicket) {
                            printResult = PrintManagement.printCateringDocument(DocumentTrackingActivity.this, doc, configuration, true,
                                    true, true);
                        } else if (doc.getHeader().hasTicketToPrint()) {
                            printResult = PrintManagement.printRawDocument(doc.getHeader().ticketToPrint, DocumentTrackingActivity.this, configuration.getDefaultPrinter());
                        } else {
                            printResult = PrintManagement.printDocument(DocumentTrackingActivity.this, doc, configuration, true);
                        }
                    }
                }
            } else {
                if (printCateringTicket) {
                    printResult = PrintManagement.printCateringDocument(DocumentTrackingActivity.this, doc, configuration, true,
                            true, true);
                } else if (doc.getHeader().hasTicketToPrint()) {
                    printResult = PrintManagement.printRawDocument(doc.getHeader().ticketToPrint, DocumentTrackingActivity.this, configuration.getDefaultPrinter());
                } else {
                    printResult = PrintManagement.printDocument(DocumentTrackingActivity.this, doc, configuration, true);
                }
            }
            // The catering request from the intent applies to one print only.
            printCateringTicket = false;

            // Only a successful final job raises printCount, persists it and runs the cash count
            // builder; a failed one just shows the printer's error.
            if (!printResult.isPrintJobOK()) {
                messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
            } else {

                Pos pos = configuration.getPos();
                // Print counts go to the cash count POS when its id is nonzero, otherwise to this
                // POS; cashCountPosId 0 with posId 5 gives 5.
                int posId = pos.cashCountPosId != 0 ? pos.cashCountPosId : pos.posId;
                doc.getHeader().printCount++;

                // Update print count
                documentCloudEditor.updatePrintCount(doc.getHeader(), posId, true, false);
                cashCountBuilder.execute();
            }
        }
    }

    private void sendLastLoadedDocumentByEmail() {
        // When the configuration marks the mail service active, no message is built here and the
        // call goes straight to onEmailSent, which only hides the progress dialog. Otherwise the
        // document is rendered to an image through DocumentDataProvider and DocumentGenerator and
        // mailed to the customer's address. The outcome arrives through onEmailSent or
        // onEmailSendFailed.
        boolean isMailServiceActive = configuration.getLocalConfiguration().isMailServiceActive;

        if (isMailServiceActive) {
            onEmailSent("");
        } else {
            // Document number built from serie, hyphen and number: serie A with number 12 gives
            // A-12, and a null serie gives 12. It names both the subject and the .jpg attachment.
            String documentNumber = (lastSelectedDocument.getHeader().getSerie() != null ? lastSelectedDocument.getHeader().getSerie() + "-" : "") + lastSelectedDocument.getHeader().number;

            dataProvider.setIDataProviderImageProvider(new ImageProvider());
            dataProvider.extractDataFromDocument(lastSelectedDocument, true, false);

            DocumentGenerator documentController = new DocumentGenerator(this);
            eMailService.sendEmail(lastSelectedDocument.getHeader().getCustomer().getEmail(),
                    MsgCloud.getMessage("Ticket") + ": " + configuration.getShop().getName() + " " + documentNumber,
                    documentNumber + ".jpg",
                    documentController.generateDocument4Email(dataProvider));

            showProgressDialog(MsgCloud.getMessage("SendingDocumentByEmail"));
        }
    }

    @Override
    public void onEmailSendFailed(final String message) {
        // Mail failures close the progress dialog and show the service's message.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onEmailSent(String emailSent) {
        runOnUiThread(DocumentTrackingActivity.this::hideProgressDialog);
    }

    @Override
    public void onException(final String message) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }

    @Override
    public void onClick(Object sender) {
        // Opens the options popup for the selected document, refreshing which options are enabled;
        // with no selection nothing is shown.
        if (lastSelectedDocument != null) {
            optionsPopup.enableOptions(lastSelectedDocument);
            optionsPopup.show();
        }
    }

    @Override
    public void onException(final Exception ex) {
        // Exceptions from the loaders and editors close any progress dialog and show the exception
        // message; the String variant above only shows the message.
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    /**
     * Opens the return screen for the selection with request 303; onActivityResult calls
     * onDocumentReturned on RESULT_OK.
     */
    private void returnDocument() {
        if (lastSelectedDocument != null) {
            Intent intent = new Intent(this, DocumentReturnActivity.class);
            intent.putExtra("documentId", lastSelectedDocument.getHeader().getDocumentId().toString());

            startActivityForResult(intent, 303);
        }
    }

    /**
     * After a return, the selected document is dropped from the cache so its next click reloads
     * it. Its returns are read again and added to the tree, and the tree is re-bound to
     * rootHeader.
     */
    private void onDocumentReturned() {
        if (lastSelectedDocument != null) {
            removeFromLocalCache(lastSelectedDocument.getHeader().getDocumentId());
            loadReturnsFromLocalBD(lastSelectedDocument);
            documentTree.setDataSource(rootHeader);
        }
    }

    /**
     * Reads the document's returns from the local database and adds them under its node when there
     * are any. They are also cached, so clicking a return node needs no load. A null list is
     * ignored.
     */
    private void loadReturnsFromLocalBD(Document document) {
        if (document != null) {
            List<Document> returns = localDocumentLoader.getReturnsFromDocument(document.getHeader().getDocumentId());

            if (returns != null && !returns.isEmpty())
                documentTracking.addReturnsToTree(rootHeader, document.getHeader(), returns);

            if (returns != null) {
                documentsCache.addAll(returns);
            }
        }
    }

    private void doGiftReceipt() {
        if (lastSelectedDocument != null) {
            Intent intent = new Intent(this, GiftReceiptActivity.class);
            intent.putExtra("documentId", lastSelectedDocument.getHeader().getDocumentId().toString());
            startActivity(intent);
        }
    }

    /**
     * Entry point of the invoice flow for the selection. With no invoiceable lines, a warning is
     * shown. A document with a customer (customerId not null or 0) is invoiced for that customer,
     * unless the document API module handles customer selection. A Spanish customer's fiscal id is
     * checked first, and a failure opens the fiscal id box. Without a customer, or with that
     * module, a customer is chosen first.
     */
    private void doInvoice() {
        if (lastSelectedDocument != null) {
            int customerId;

            if (lastSelectedDocument.getHeader().customerId == null)
                customerId = 0;
            else
                customerId = lastSelectedDocument.getHeader().customerId;

            if (!invoiceBuilder.hasLinesToInvoice(lastSelectedDocument))
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoLinesToInvoice"));
            else if (customerId != 0 && !isUsingDocumentModuleToSelectCustomer()) {
                // A document whose customer object is not loaded skips the fiscal id check and is
                // invoiced directly.
                if (lastSelectedDocument.getHeader().getCustomer() == null || isNIFValid(lastSelectedDocument.getHeader().getCustomer().getFiscalId(),
                        lastSelectedDocument.getHeader().getCustomer().countryCode, true)) {
                    doInvoice(customerId);
                }
            } else {
                showCustomerSelection();
            }
        }
    }

    /**
     * True only when the document API controller exists, its module is active and it claims the
     * customer selection behaviour.
     */
    private boolean isUsingDocumentModuleToSelectCustomer() {
        return documentApiController != null &&
                documentApiController.isModuleActive() &&
                documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection);
    }

    /**
     * Audits the request, then lets InvoiceBuilder create the invoice; results come back through
     * the InvoiceBuilder callbacks below. When doInvoice returns false, the tracked document is
     * loaded again, and its onDocumentLoaded callback closes the progress dialog.
     */
    private void doInvoice(int customerId) {
        showProgressDialog();
        globalAuditManager.audit("TRAKING - DO INVOICE", "Create a invoice from ticket", lastSelectedDocument);
        if (!invoiceBuilder.doInvoice(lastSelectedDocument, customerId, isUsingFiscalPrinter, true))
            documentTracking.loadDocument(lastSelectedDocument.getHeader().getDocumentId(), isPurchase);
    }

    @Override
    public void onInvoiceDocumentSaved() {
        // After the invoice is saved, the source document is dropped from the cache. Its returns
        // and new invoice are read from the local database and added to the tree, and the invoice
        // node is selected.
        runOnUiThread(() -> {
            if (lastSelectedDocument != null) {
                removeFromLocalCache(lastSelectedDocument.getHeader().getDocumentId());
                loadReturnsFromLocalBD(lastSelectedDocument);
                UUID documentId = loadInvoiceFromLocalBD(lastSelectedDocument);
                documentTree.setDataSource(rootHeader);
                documentTree.selectNode(documentId, true);
            }
            hideProgressDialog();
        });
    }

    /**
     * Reads the invoice made from the selected document; returns its id, or null when there is
     * none. A found invoice becomes the selection. It is added under every first-level node with
     * documentTypeId 1, or under the root when none has that type, and it is cached. Printing then
     * depends on the customer: an unloaded one is taken from the cache or loaded, and a loaded one
     * goes through checkIfMustPrint. With no customer, it prints only when a catering print was
     * requested and auto print is still on.
     */
    private UUID loadInvoiceFromLocalBD(Document document) {
        Document invoice;
        Customer customer;
        int customerId;

        invoice = localDocumentLoader.getInvoiceFromDocument(lastSelectedDocument.getHeader().getDocumentId());

        if (invoice != null) {
            lastSelectedDocument = invoice;

            if (invoice.getHeader().customerId == null)
                customerId = 0;
            else
                customerId = invoice.getHeader().customerId;

            if (customerId > 0 && document.getHeader().getCustomer() == null) { // load the customer, if is not loaded...
                customer = getCustomerFromCache(customerId);
                if (customer != null) {
                    serviceTypeManager.setCustomer(invoice, customer);
                } else {
                    loadCustomer(customerId);
                }
            } else if (customerId > 0 && document.getHeader().getCustomer() != null) {
                checkIfMustPrint(document.getHeader().getCustomer());
            } else {
                if (printAuto && printCateringTicket) {
                    printDocument(invoice);
                }
            }

            boolean added = false;

            for (DocumentHeader header : rootHeader.getChildren()) {
                if (header.documentTypeId == 1) {
                    documentTracking.addInvoiceToTree(header, invoice);
                    added = true;
                }
            }

            if (!added) {
                documentTracking.addInvoiceToTree(rootHeader, invoice);
            }

            documentsCache.add(invoice);
            return invoice.getHeader().getDocumentId();
        }
        return null;
    }

    private void loadCustomer(int customerId) {
        customerLoader.loadCustomer(customerId);
    }

    /**
     * Linear search of customerCache by id; null when absent.
     */
    private Customer getCustomerFromCache(int customerId) {
        Customer customer;
        for (Customer datum : customerCache) {
            customer = datum;
            if (customer.customerId == customerId) {
                return customer;
            }
        }
        return null;
    }

    @Override
    public void onCustomerLoaded(final Customer customer) {
        // Every loaded customer is cached. Only when it still belongs to the selected document is
        // it attached, the viewer refreshed and the print decision made. A customer that arrives
        // for a document no longer selected is just cached.
        runOnUiThread(() -> {
            customerCache.add(customer);
            if (lastSelectedDocument != null && lastSelectedDocument.getHeader().customerId != null && lastSelectedDocument.getHeader().customerId.intValue() == customer.customerId) {
                serviceTypeManager.setCustomer(lastSelectedDocument, customer);
                documentViewer.refresh();
                checkIfMustPrint(customer);
            }
        });
    }

    /**
     * Customers who do not take documents by e-mail get the selection printed once, while
     * printAuto is still set. Customers who do take them get a query with Print and Send buttons,
     * answered in onMessageBoxResult.
     */
    private void checkIfMustPrint(Customer customer) {
        if (!customer.sendDocumentsByEmail && printAuto) {
            printDocument(lastSelectedDocument);
            printAuto = false;
        } else if (customer.sendDocumentsByEmail) {
            messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerConfiguredDocumentSendEmail"),
                    MSGBOX_PRINT, MsgCloud.getMessage("Print"), 2,
                    MSGBOX_SEND_EMAIL, MsgCloud.getMessage("Send"), 1);
        }
    }

    //A customer must be selected
    public void showCustomerSelection() {
        // Customer selection goes first to the selector controller if it takes the request, then
        // to the document API module with an Invoicing flag, else to CustomerSelectionActivity.
        // All three use request code 142.
        if (selectorController.handleSelection()) {
            this.showProgressDialog(MsgCloud.getMessage("Loading"));
        } else if (isUsingDocumentModuleToSelectCustomer()) {
            HashMap<String, Object> additionalData = new HashMap<>();
            additionalData.put("Invoicing", true);
            documentApiController.processCustomerSelection(additionalData, 142, this);
        } else {
            //Show the customer selection dialog
            Intent intent = new Intent(this, CustomerSelectionActivity.class);
            startActivityForResult(intent, 142);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Each active module gets first look at the result, in the order document API, tax free,
        // fiscal printer, and the first that claims it stops the chain. Unclaimed RESULT_OK
        // results are handled by request code below; other result codes are ignored.
        super.onActivityResult(requestCode, resultCode, resultIntent);
        boolean requestProcessed = false;
        // document API module
        if (configuration.getPos().isModuleActive(20) && documentApiController != null) {
            requestProcessed = documentApiController.checkResult(requestCode, resultCode, resultIntent, this);
        }
        if (!requestProcessed && externalModuleProvider.isModuleActive(1800)) {
            requestProcessed = taxFree.checkResult(this, requestCode, resultCode, resultIntent, this);
        }
        // fiscal printer module
        if (!requestProcessed && configuration.getPos().isModuleActive(15) && fiscalPrinter != null) {
            requestProcessed = fiscalPrinter.checkResult(this, requestCode, resultCode, resultIntent, this);
        }

        if (!requestProcessed && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 142: // customer selected
                    int customerId = resultIntent.getIntExtra("customerId", 0);
                    int countryCode = resultIntent.getIntExtra("countryCode", 0);
                    String fiscalId = resultIntent.getStringExtra("fiscalId");

                    // A selected customer is invoiced only with a non-empty fiscal id, or without
                    // one when the shop is Swiss and the customer's country is Switzerland. The id
                    // then goes through the Spanish check, and a failure shows a plain warning.
                    if ((fiscalId != null && !fiscalId.isEmpty()) ||
                            (configuration.isSwitzerland() && countryCode == Country.Switzerland.getCountryId())) {
                        if (isNIFValid(fiscalId, countryCode, false)) {
                            doInvoice(customerId);
                        }
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutFiscalId"));
                    }
                    break;
                case 303: // document returned
                    onDocumentReturned();
                    break;
                case 159: // customer edited
                    // The customer editor may return a new fiscal id and country; missing extras
                    // leave an empty id and country 0. Once the id passes the check, it is written
                    // to the selection's customer, and the invoice is created when the header has
                    // a positive customerId.
                    String fiscalId2 = "";
                    int customerCountryCode = 0;
                    // Check in Edit customer to get the Customer´s fiscal Id
                    if (resultIntent != null) {
                        if (resultIntent.hasExtra("customerFiscalId")) {
                            fiscalId2 = resultIntent.getStringExtra("customerFiscalId");
                        }
                        if (resultIntent.hasExtra("countryCode")) {
                            customerCountryCode = resultIntent.getIntExtra("countryCode", 0);
                        }
                    }
                    if (lastSelectedDocument != null && isNIFValid(fiscalId2, customerCountryCode, false)) {
                        lastSelectedDocument.getHeader().getCustomer().setFiscalId(fiscalId2);
                        if (lastSelectedDocument.getHeader().customerId > 0) {
                            doInvoice(lastSelectedDocument.getHeader().customerId);
                        }
                    }
                    break;
                // Fiscal printer requests not claimed above are handed to the fiscal printer once
                // more, when one exists.
                case 1006:
                case 1010:
                case 1020:
                    if (fiscalPrinter != null) fiscalPrinter.checkResult(this, requestCode, resultCode, resultIntent, this);
                    break;
            }
        }
    }

    @Override
    public void onPrintFinished(PrintResult printResult) {
        // Asynchronous print outcomes only surface connection, paper and generic errors; other
        // statuses are silent.
        runOnUiThread(() -> {
            switch (printResult.getPrintStatus()) {
                case CONNECTION_FAILED:
                case NO_PAPER:
                case ERROR:
                    messageBox.show(MsgCloud.getMessage("Warning"), printResult.getErrorMessage());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onExternalModuleResult(ExternalModule moduleType, int requestCode, int requestId, boolean result, Object data, String resultExtra, GuiceActivity activity) {
        // For the fiscal printer, 1006 stores the sale receipt on the pending return or invoice
        // named by documentFiscalized, and 1031 continues the invoice after validation. 1010
        // stores the copy data, and 1020 saves the action audit signature. For tax free only 7006
        // is handled. Most failures show the module's text.
        if (moduleType.moduleType == 1001) { // fiscal printer
            switch (requestCode) {
                case 1006: // sale
                    if (result) {
                        FiscalPrinterSaleResult saleResult = (FiscalPrinterSaleResult) data;
                        DocumentAPIDocumentResult.DocumentResultReceipt documentReceipt = new DocumentAPIDocumentResult.DocumentResultReceipt();
                        if (saleResult.fiscalReceipt != null) {
                            // The receipt XML, when present, replaces the empty receipt passed to
                            // buildReceipt.
                            documentReceipt = XMLBuilder.getDocumentReceiptFromXML(saleResult.fiscalReceipt);
                        }

                        // documentFiscalized was set when the document was sent; while it is none,
                        // the sale result is not saved.
                        if (documentFiscalized == DocumentFiscalized.returnDocument) {
                            fiscalPrinter.buildReceipt(invoiceBuilder.getDocument(true), documentReceipt);
                            invoiceBuilder.saveReturnDocumentValidatedInFiscalPrinter(saleResult);
                        } else if (documentFiscalized == DocumentFiscalized.invoiceDocument) {
                            fiscalPrinter.buildReceipt(invoiceBuilder.getDocument(false), documentReceipt);
                            invoiceBuilder.saveInvoiceDocumentValidatedInFiscalPrinter(saleResult);
                        }
                    } else {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), resultExtra);
                        String fullError = resultExtra;

                        if (fullError == null) {
                            fullError = "";
                        }

                        // audit the error in parts of 350 characters
                        int start = 0;
                        // An 800-character error gives parts 1, 2 and 3, covering 350, 350 and 100
                        // characters; a null or empty error writes no audit entry.
                        int part = 1;
                        while (start < fullError.length()) {
                            globalAuditManager.audit(String.format("DOCUMENT TRACKING - FISCAL MODULE SALE ERROR (part %d)", part++),
                                    fullError.substring(start, Math.min(fullError.length(), start + 350)));
                            start += 350;
                        }
                    }
                    break;

                case 1031: // validate document
                    if (result) {
                        // Validation passed, so the invoice flow runs as it does when no
                        // validation is needed.
                        documentsUpdated = true;
                        doInvoice();
                    } else {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), resultExtra);
                    }
                    break;
                case 1010: // print copy
                    if (result) {
                        FiscalPrinterPrintCopyResult printCopyResult = (FiscalPrinterPrintCopyResult) data;

                        // Each non-null value from the fiscal printer replaces the header's value.
                        // Block and raw ticket are also persisted, while the control code only
                        // changes the header in memory. A signature saves the print audit created
                        // when the copy was requested.
                        if (printCopyResult != null) {
                            UUID documentId = lastSelectedDocument.getHeader().getDocumentId();
                            String blockToPrint = printCopyResult.blockToPrint;
                            String controlCode = printCopyResult.controlCode;
                            byte[] ticketToPrint = printCopyResult.ticketToPrint;
                            String signature = printCopyResult.signature;

                            if (controlCode != null)
                                lastSelectedDocument.getHeader().controlCode = controlCode;

                            if (blockToPrint != null) {
                                lastSelectedDocument.getHeader().setBlockToPrint(blockToPrint);
                                documentCloudEditor.updateBlockToPrint(documentId, blockToPrint);
                            }

                            if (ticketToPrint != null) {
                                lastSelectedDocument.getHeader().ticketToPrint = ticketToPrint;
                                documentCloudEditor.updateTicketToPrint(documentId, ticketToPrint);
                            }

                            if (signature != null) {
                                printAuditManager.savePrintAudit(fiscalPrinter.currentPrintAudit, signature);
                            }
                        }

                        // When the fiscal printer does not print the copy itself, the document is
                        // printed locally, now carrying any new block or raw ticket.
                        if (!fiscalPrinter.behavior.canPrintCopy) {
                            printDocument(lastSelectedDocument);
                        }
                    } else {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), resultExtra);
                    }
                    break;
                case 1020: // register action
                    if (result) {
                        // The module's signature is stored with the action audit kept on the
                        // fiscal printer.
                        ActionAudit actionAudit = fiscalPrinter.currentActionAudit;
                        String signature = (String) data;
                        auditManager.saveActionAudit(actionAudit, signature);
                        int actionId = actionAudit.actionId;
                    } else {
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), resultExtra);
                    }
                    break;
            }
        } else if (moduleType.moduleType == 1800) { // tax free
            // Relies on sourceDocument, which onReturnDocumentSaved sets before the void is
            // requested.
            UUID documentId = sourceDocument.getHeader().getDocumentId();
            switch (requestCode) {
                case 7006: // void tax free
                    if (result) {
                        TaxFreeResult voidTaxFreeResult = (TaxFreeResult) data;
                        // The voided tax free keeps its data and receipt lines but loses its
                        // number; the rebuilt record is stored on the document and persisted.
                        voidTaxFreeResult.taxFreeNumber = null;
                        DocumentTaxFree documentTaxFree = processTaxFreeResult(voidTaxFreeResult);
                        sourceDocument.setTaxFree(documentTaxFree);
                        documentCloudEditor.updateTaxFree(documentId, documentTaxFree);
                        globalAuditManager.audit("DOCUMENT TRACKING - VOID TAX FREE END", "Result SUCCESS", sourceDocument);
                    } else if (resultExtra != null && !resultExtra.isEmpty()) {
                        globalAuditManager.audit("DOCUMENT TRACKING - VOID TAX FREE ERROR", resultExtra);
                        messageBox.show(MsgCloud.getMessage("ExternalModuleError"), resultExtra);
                    }
                    // Cleared whatever the outcome, ending the pending void.
                    sourceDocument = null;
                    break;
            }
        }
    }

    /**
     * Copies number and data from the module result. When the result carries a receipt, it is
     * parsed and its lines are attached.
     */
    private DocumentTaxFree processTaxFreeResult(TaxFreeResult voidTaxFreeResult) {
        DocumentTaxFree documentTaxFree = new DocumentTaxFree();
        documentTaxFree.setTaxFreeNumber(voidTaxFreeResult.taxFreeNumber);
        documentTaxFree.setTaxFreeData(voidTaxFreeResult.getTaxFreeData());
        taxFreeReceiptProcessor.setTaxFreeResult(voidTaxFreeResult);
        if (taxFreeReceiptProcessor.hasTaxFreeReceipt()) {
            taxFreeReceiptProcessor.parseTaxFreeReceipt();
            taxFreeReceiptProcessor.assignParsedReceiptLinesToTaxFree(documentTaxFree);
        }
        return documentTaxFree;
    }

    @Override
    public void onReturnDocumentToSendToFiscalPrinter(Document document, String openCashAuditID) {
        // Marks the pending sale as a return so the 1006 result saves it as one. Without a fiscal
        // printer nothing is sent.
        if (fiscalPrinter != null) {
            documentFiscalized = DocumentFiscalized.returnDocument;
            fiscalPrinterHelper.prepareDocumentBeforeSendToFiscalPrinter(document);
            fiscalPrinter.sale(this, this, document, openCashAuditID);
        }
    }

    @Override
    public void onReturnDocumentSaved(Document document) {
        runOnUiThread(() -> {
            // After a return is saved, the selected document's tax free is voided when its receipt
            // has lines, the module is active and the document type does not use the default
            // invoice printer. The selection is kept in sourceDocument for the 7006 result.
            if (!configuration.useDefaultInvoicePrinter(document.getHeader().documentTypeId) && taxFree != null && !lastSelectedDocument.getTaxFree().getTaxFreeReceiptLines().isEmpty()) {
                sourceDocument = lastSelectedDocument;
                taxFree.voidTaxFree(this, this, sourceDocument);
            }
        });
    }

    @Override
    public void onInvoiceDocumentToSendToFiscalPrinter(Document document, String openCashAuditID) {
        // Same as for returns, except that the 1006 result is saved as the invoice.
        if (fiscalPrinter != null) {
            documentFiscalized = DocumentFiscalized.invoiceDocument;
            fiscalPrinterHelper.prepareDocumentBeforeSendToFiscalPrinter(document);
            fiscalPrinter.sale(this, this, document, openCashAuditID);
        }
    }

    @Override
    public void showMessage(String title, String message){
        // Module messages may come from any thread, so the box is shown on the UI thread.
        runOnUiThread(() -> messageBox.show(title,message));
    }

    // Check if Customer´s NIF is valid
    private boolean isNIFValid(String nif, int countryId, boolean idMsgBox) {
        // Only Spanish shops validate, and only for customers whose country is Spain; every other
        // case passes. A failed check shows the validator's message. When idMsgBox is true it uses
        // MSGBOX_FISCAL_ID, so confirming the box opens the customer editor.
        if (configuration.isSpain()) {
            if (countryId == Country.Spain.getCountryId()) { //only checked for spanish customers
                ValidationResult result = SpainCustomerValidator.validateFiscalId(nif);
                if (!result.isValid) {
                    if (idMsgBox) {
                        messageBox.show(MSGBOX_FISCAL_ID, MsgCloud.getMessage("Warning"), result.errorMessage);
                    } else {
                        messageBox.show(MsgCloud.getMessage("Warning"), result.errorMessage);
                    }
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaches from localDocumentLoader before the activity is destroyed, so its exceptions no
        // longer reach this screen.
        localDocumentLoader.setOnExceptionListener(null);
        super.onDestroy();
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean success, Intent data, String errorMessage, int requestCode) {
        runOnUiThread(() -> {
            // A successful document API selection is fed into onActivityResult as RESULT_OK for
            // the same request code, reusing the 142 handling; failures show the module's message.
            if (success) {
                onActivityResult(requestCode, RESULT_OK, data);
            } else {
                showMessage(MsgCloud.getMessage("Warning"), errorMessage);
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Which document the pending fiscal printer sale belongs to.
     */
    private enum DocumentFiscalized {
        none,
        returnDocument,
        invoiceDocument
    }
}
