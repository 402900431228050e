/*
 * Runs a sale document past each installed external document-API module at points named by a
 * BehaviorType. For whole-document flows, the modules are pushed onto a stack in reverse so they
 * pop in list order. The controller passes itself as the callback for each dispatch. Results come
 * back through onExternalModuleResult by request code. On success, processNextModule pops the next
 * module that handles the behavior. When the stack is empty, sendDocumentProcessed reports to the
 * listener. The flows share currentModule, currentDocument, behaviorToProcess and a few flags, so
 * only one flow can be in progress at a time. When a customer is created or selected through an
 * API, the flow pauses until CustomerEditor calls back onCustomerSaved or onException.
 */
package icg.android.external.module.documentAPI;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.customer.CustomerEditor;
import icg.android.database.models.customer.OnCustomerEditorListener;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.user.User;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.external.module.documentAPI.DocumentAPI.BehaviorType;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.ZCashControlList;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.documentAPI.DocumentAPICustomerResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult.DocumentResultCustomer;
import icg.tpv.entities.documentAPI.DocumentAPIDocumentResult.DocumentResultHeader;
import icg.tpv.entities.externalApi.DocumentResultLine;
import icg.tpv.entities.modifier.ModifierPacket;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Fields used here but not declared here (editor, customerEditor, configuration, user,
 * globalAuditManager, listener, currentDocument, behaviorToProcess, menusToSelect, changesToApply)
 * are inherited. Every flow reads and writes the same instance state, so a second flow started
 * before the first reports back overwrites currentModule and modulesInProcess.
 */
public class DocumentApiController extends DocumentApiBase implements ExternalModuleCallback, OnCustomerEditorListener {

    /**
     * Filled once in the constructor from the provider and never changed afterwards. Its order
     * sets the order in which modules are asked in every flow.
     */
    private final List<DocumentAPI> modules;
    /**
     * Rebuilt by each chained flow. The top of the stack is the next module to ask, and an empty
     * stack means the chain is finished.
     */
    private Stack<DocumentAPI> modulesInProcess;
    /**
     * The same list instance is returned by the getter and cleared on every scale read, so a
     * caller that keeps the reference sees later changes.
     */
    private final List<DocumentResultLine> newScaleProducts;

    /**
     * Used only to fetch the original sales referenced by return lines. Its connection is
     * configured once in the constructor.
     */
    private final DocumentAPIService service;
    /**
     * Every use is guarded by a null check, so product references are simply not loaded when no
     * loader was injected.
     */
    private final LocalDocumentLoader documentLoader;

    /**
     * The module whose answer is awaited. checkResult uses it to remove the module's request-code
     * offset, and result handling reads its behavior flags. It stays null until a flow sets it.
     */
    private DocumentAPI currentModule;

    /**
     * Stored when a customer selection starts and passed back to the listener, so the caller can
     * match the answer to its request.
     */
    private int customerSelectionRequestCode;
    /**
     * The first flag means an API-created customer must be saved and attached before the chain can
     * continue. The second means the next customer save answers a customer selection.
     */
    private boolean mustLoadCreatedOrUpdatedCustomer, isSelectingCustomerFromApi;
    /**
     * Set just before an API customer is saved in the cloud. It is cleared when that save finishes
     * through the loading path of onCustomerSaved, or by onException.
     */
    public boolean isSavingAPICustomer;
    /**
     * Set while a module is working on the document, and cleared in sendDocumentProcessed and
     * onException.
     */
    private boolean isProcessingDocument;

    /**
     * Registers this controller as the customer editor's listener, so every customer save or
     * failure started through that editor is routed to onCustomerSaved or onException.
     */
    @Inject
    public DocumentApiController(ExternalModuleProvider externalModuleProvider, GlobalAuditManager auditManager, DocumentAPIEditor documentAPIEditor,
                                 LocalDocumentLoader documentLoader, CustomerEditor customerEditor, IConfiguration configuration, User user) {

        super(documentAPIEditor, customerEditor, configuration, user, auditManager);
        this.modules = new ArrayList<>();
        // Copies the provider's list into a local one, so the loops below work on a fixed
        // snapshot.
        this.modules.addAll(externalModuleProvider.getDocumentAPIs());
        this.newScaleProducts = new ArrayList<>();
        this.documentLoader = documentLoader;
        customerEditor.setOnCustomerEditorListener(this);
        this.service = new DocumentAPIService();
        this.service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public List<DocumentResultLine> getNewScaleProducts() {
        return newScaleProducts;
    }

    public boolean isProcessingDocument() {
        return isProcessingDocument;
    }

    /**
     * True as soon as any module is installed, whichever behaviors the modules handle.
     */
    public boolean isModuleActive() {
        return !this.modules.isEmpty();
    }

    /**
     * True if at least one module asks to be called before a sale is put on hold.
     */
    public boolean isCalledBeforeSetOnHold() {
        for (DocumentAPI module : this.modules) {
            if (module.behavior.callBeforeSetOnHold) {
                return true;
            }
        }

        return false;
    }

    /**
     * Button labels of the modules that can appear as a sale-header option, in module order. It
     * matches getDocumentAPIs one to one.
     */
    public List<String> getDocumentAPINames() {
        List<String> availableModules = new ArrayList<>();

        for (DocumentAPI module : this.modules) {
            if (module.behavior.canShowAsSaleHeaderOption) {
                availableModules.add(module.getButtonDescription());
            }
        }
        return availableModules;
    }

    /**
     * Only the first module that can appear as a header option is checked, and its answer is
     * returned. Later header-option modules are not consulted.
     */
    public boolean headerOptionAPIHasButtonDescription() {
        for (DocumentAPI module : this.modules) {
            if (module.behavior.canShowAsSaleHeaderOption) {
                return module.hasButtonDescription();
            }
        }

        return false;
    }

    public List<DocumentAPI> getDocumentAPIs() {
        List<DocumentAPI> availableModules = new ArrayList<>();

        for (DocumentAPI module : this.modules) {
            if (module.behavior.canShowAsSaleHeaderOption) {
                availableModules.add(module);
            }
        }
        return availableModules;
    }

    public boolean mustLoadCreatedOrUpdatedCustomer() {
        return mustLoadCreatedOrUpdatedCustomer;
    }

    public void clearCustomer() {
        customerEditor.setCurrentCustomer(null);
    }

    /**
     * A customer is valid only with an id above zero and, normally, a fiscal id. The one exception
     * is a Switzerland configuration with a Swiss customer. For example, a Swiss till with a Swiss
     * customer and an empty fiscal id passes, while a non-Swiss till rejects the same customer.
     * When the customer is rejected for the missing fiscal id, it is also reported through
     * sendException.
     */
    public boolean isValidCustomer() {
        if (customerEditor.getCurrentCustomer() == null || customerEditor.getCurrentCustomer().customerId <= 0) {
            return false;
        } else {
            if (customerEditor.getCurrentCustomer().getFiscalId().isEmpty() && (!configuration.isSwitzerland() || customerEditor.getCurrentCustomer().countryCode != Country.Switzerland.getCountryId())) {
                sendException(new Exception(MsgCloud.getMessage("CustomerWithoutFiscalId")));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * True if any module handles the given behavior. processDocument and cancelDocument run the
     * full chain whether or not this returns true.
     */
    public boolean mustProcessBehavior(BehaviorType behaviorType) {
        for (DocumentAPI module : this.modules) {
            if (module.mustProcessBehavior(behaviorType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first module in list order that handles print copies, or null when none does, so
     * callers must check for null.
     */
    public DocumentAPI getModuleCallOnPrintCopy() {
        for (DocumentAPI module : this.modules) {
            if (module.mustProcessBehavior(BehaviorType.CallOnPrintCopy)) {
                return module;
            }
        }
        return null;
    }

    public DocumentAPI getModuleCallOnPortalrestDocuments() {
        for (DocumentAPI module : this.modules) {
            if (module.mustProcessBehavior(BehaviorType.CallOnPortalrestDocuments)) {
                return module;
            }
        }
        return null;
    }

    /**
     * Runs the module chain for one behavior on a new thread, so the blocking service lookups for
     * return lines stay off the caller's thread. With no modules or no activity, success is
     * reported at once on the calling thread. If the first module skips the behavior,
     * processNextModule moves on to the later ones.
     */
    public void processDocument(final Document document, final BehaviorType behaviorToProcess, final GuiceActivity callerActivity) {
        // Set on the calling thread before the worker starts, so anything that reads it sees the
        // new behavior even before the first module is called.
        this.behaviorToProcess = behaviorToProcess;

        if (isModuleActive() && callerActivity != null)
            new Thread(() -> {
                // The behavior name is written into the document, so a module can see which event
                // it is being called for.
                document.setApiAction(DocumentAPI.getBehaviorName(behaviorToProcess));
                loadDataToSendOfReturnLines(document);

                // Pushing from the end makes the first list entry pop first. For modules [A, B,
                // C], the pushes are C, B, A, and the pops come out A, B, C.
                modulesInProcess = new Stack<>();
                for (int i = modules.size() - 1; i >= 0; i--) {
                    modulesInProcess.push(modules.get(i));
                }

                currentDocument = document;
                // Popping here cannot fail, because isModuleActive was checked above and
                // guarantees at least one module.
                currentModule = modulesInProcess.pop();

                if (documentLoader != null) {
                    documentLoader.loadProductReferences(document);
                }

                if (currentModule.mustProcessBehavior(behaviorToProcess)) {
                    isProcessingDocument = true;

                    if (behaviorToProcess == BehaviorType.VoidDocument) {
                        currentModule.voidDocument(callerActivity, DocumentApiController.this, document);
                    } else {
                        // A snapshot is taken before the first module changes the document, so
                        // restoreDocument can bring it back. processNextModule takes no further
                        // snapshot for the later modules.
                        copyDocument();
                        currentModule.modifyDocument(callerActivity, DocumentApiController.this, document, behaviorToProcess, false, false);
                    }
                } else {
                    processNextModule(callerActivity);
                }
            }).start();
        else {
            sendDocumentProcessed(true, "");
        }
    }

    /**
     * Sends the document to the single module whose apkId matches, without checking whether that
     * module handles the behavior. The stack is left empty, so the processNextModule call after
     * its result ends the chain and reports success.
     */
    public void processSpecificDocument(final Document document, final BehaviorType behaviorToProcess, final int apkArId, final GuiceActivity callerActivity) {
        this.behaviorToProcess = behaviorToProcess;

        if (isModuleActive() && callerActivity != null) {
            modulesInProcess = new Stack<>();
            new Thread(() -> {
                document.setApiAction(DocumentAPI.getBehaviorName(behaviorToProcess));
                loadDataToSendOfReturnLines(document);

                // Only the first module with a matching apkId is used.
                for (final DocumentAPI module : modules) {
                    if (module.apkId == apkArId) {
                        currentModule = module;
                        break;
                    }
                }

                currentDocument = document;

                if (documentLoader != null) {
                    documentLoader.loadProductReferences(document);
                }

                isProcessingDocument = true;

                copyDocument();
                currentModule.modifyDocument(callerActivity, DocumentApiController.this, document, behaviorToProcess, false, false);
            }).start();
        } else {
            sendDocumentProcessed(true, "");
        }
    }

    /**
     * Asks only the first module that handles CallBeforeAddLine, then returns and waits for its
     * callback. When no module handles it, or there is no activity, success is reported at once so
     * the line can be added.
     */
    public void addLine(DocumentLine line, GuiceActivity callerActivity) {
        this.behaviorToProcess = BehaviorType.CallBeforeAddLine;

        if (callerActivity != null) {
            for (DocumentAPI module : modules) {
                if (module.mustProcessBehavior(this.behaviorToProcess)) {
                    module.addLine(callerActivity, DocumentApiController.this, line);
                    return;
                }
            }
        }

        sendDocumentProcessed(true, "");
    }

    /**
     * Same rule as addLine: the first module that handles a units change gets the line and the new
     * quantity, and without one success is reported at once.
     */
    public void changeLineUnits(DocumentLine line, double newUnits, GuiceActivity callerActivity) {
        this.behaviorToProcess = BehaviorType.CallBeforeChangeLineUnits;

        if (callerActivity != null) {
            for (DocumentAPI module : modules) {
                if (module.mustProcessBehavior(this.behaviorToProcess)) {
                    module.changeUnits(callerActivity, DocumentApiController.this, line, newUnits);
                    return;
                }
            }
        }

        sendDocumentProcessed(true, "");
    }

    /**
     * Same rule as addLine, for deleting a line.
     */
    public void removeLine(DocumentLine line, GuiceActivity callerActivity) {
        this.behaviorToProcess = BehaviorType.CallBeforeDeleteLine;

        if (callerActivity != null) {
            for (DocumentAPI module : modules) {
                if (module.mustProcessBehavior(this.behaviorToProcess)) {
                    module.removeLine(callerActivity, DocumentApiController.this, line);
                    return;
                }
            }
        }

        sendDocumentProcessed(true, "");
    }

    /**
     * Asks the first module that handles cash counts for a QR. The answer arrives as a cash-count
     * result rather than a document result. When no module applies, success is reported with no
     * data.
     */
    public void getCashCountQR(CashCount cashCount, ZCashControlList zCashControlList, GuiceActivity callerActivity) {
        this.behaviorToProcess = BehaviorType.CallOnCashCount;

        if (callerActivity != null) {
            for (DocumentAPI module : modules) {
                if (module.mustProcessBehavior(this.behaviorToProcess)) {
                    // Unlike the line methods, this sets currentModule, so checkResult can remove
                    // this module's offset and forward the activity result to it.
                    currentModule = module;
                    module.getCashCountQR(callerActivity, DocumentApiController.this, cashCount, zCashControlList, configuration.getPos().getPosName(), user.getSellerName());
                    return;
                }
            }
        }
        sendCashCountProcessed(true, null, "");
    }

    /**
     * Saves a snapshot of the edited document in the editor. restoreDocument replaces
     * currentDocument with that saved copy.
     */
    public void copyDocument() {
        editor.copyDocument();
    }

    public void restoreDocument() {
        currentDocument = editor.restoreDocument();
    }

    /**
     * Fills in the series, number and service type of the original sale for every return line.
     * Each distinct returnSaleId is fetched at most once per call, as long as the fetch succeeds.
     * For example, three lines that return items from the same sale cause one getSale call, and
     * the cached result fills the other two lines.
     */
    private void loadDataToSendOfReturnLines(final Document document) {
        CommandResult commandResult;
        HashMap<UUID, Document> loadedDocumentsMap = new HashMap<>();
        UUID returnSaleId;
        Document documentWithDataToSend;

        for (final DocumentLine line : document.getLines()) {
            returnSaleId = line.returnSaleId;

            if (returnSaleId != null) {

                // Cache hit: the same original sale was already fetched for an earlier line, so
                // the service is not called again.
                if (loadedDocumentsMap.containsKey(returnSaleId)) {
                    //--- this means that previous iteration loop just loaded from the SaleOnHold Microservice
                    // the same Document

                    documentWithDataToSend = loadedDocumentsMap.get(returnSaleId);

                    if (documentWithDataToSend != null) {
                        line.returnSaleSerie = documentWithDataToSend.getHeader().getSerie();
                        line.returnSaleNumber = documentWithDataToSend.getHeader().number;
                        line.returnLineServiceTypeId = getServiceTypeIdFromSourceLine(documentWithDataToSend, line.returnLineNumber);
                    }

                    continue;
                }

                // When the call fails or returns no data, the line keeps its old fields and the id
                // is not cached, so a later line with the same id tries again.
                commandResult = service.getSale(returnSaleId);

                if (commandResult.executionResult == ExecutionResult.OK && commandResult.resultData != null) {
                    //--- the invoked microservice was OK
                    documentWithDataToSend = (Document) commandResult.resultData;

                    // Cached before use so later lines that reference the same sale reuse it.
                    loadedDocumentsMap.put(returnSaleId, documentWithDataToSend);
                    line.returnSaleSerie = documentWithDataToSend.getHeader().getSerie();
                    line.returnSaleNumber = documentWithDataToSend.getHeader().number;
                    line.returnLineServiceTypeId = getServiceTypeIdFromSourceLine(documentWithDataToSend, line.returnLineNumber);
                }
            }

        }
    }

    /**
     * Searches the original sale for the line with the same line number and returns the service
     * type of the first match. When no line matches, it returns 0.
     */
    private int getServiceTypeIdFromSourceLine(final Document sourceDocument, final int lineNumber) {
        for (final DocumentLine sourceLine : sourceDocument.getLines()) {
            if (sourceLine.lineNumber == lineNumber) {
                return sourceLine.serviceTypeId; // found the reference line!
            }
        }

        return 0; //--- not found
    }

    /**
     * Runs on the calling thread, unlike processDocument. It returns true only when the first
     * module handles the behavior and has been called. If the first module skips it,
     * processNextModule may still call later modules, but the method returns false.
     * onTotalizationCanceled goes to totalizationCanceled, and every other behavior goes to
     * documentCanceled for that first module.
     */
    public boolean cancelDocument(Document document, BehaviorType behavior, GuiceActivity callerActivity) {
        this.behaviorToProcess = behavior;

        if (isModuleActive() && callerActivity != null && document != null) {
            modulesInProcess = new Stack<>();

            for (int i = modules.size() - 1; i >= 0; i--) {
                modulesInProcess.push(modules.get(i));
            }

            currentDocument = document;
            currentModule = modulesInProcess.pop();

            if (currentModule.mustProcessBehavior(this.behaviorToProcess)) {
                isProcessingDocument = true;

                if (this.behaviorToProcess == BehaviorType.onTotalizationCanceled) {
                    currentModule.totalizationCanceled(callerActivity, DocumentApiController.this, document);
                } else {
                    currentModule.documentCanceled(callerActivity, DocumentApiController.this, document);
                }

                return true;

            } else {
                processNextModule(callerActivity);
            }
        } else {
            sendDocumentProcessed(true, "");
        }

        return false;
    }

    /**
     * Removes the current module's offset so the base code can be matched. For example, with an
     * offset of 100, request code 4105 becomes 4005 and is claimed. The module gets the original
     * request code, offset included. Codes outside the matched range return false so the caller
     * can handle them. With no current module, the offset is 0 and codes in range are claimed but
     * not forwarded.
     */
    public boolean checkResult(int requestCode, int resultCode, Intent data, GuiceActivity callerActivity) {
        int baseRequestCode = requestCode - (currentModule != null ? currentModule.getDocumentAPIModuleOffset() : 0);

        switch (baseRequestCode) {
            case 4005:
            case 4006:
            case 4007:
            case 4008:
            case 4009:
            case 4010:
            case 4011:
            case 4012:
            case 4013:
            case 4014:
            case 4015:
                if (currentModule != null)
                    currentModule.checkResult(this, requestCode, resultCode, data, callerActivity);
                return true;
        }

        return false;
    }

    /**
     * Pops modules until one handles the current behavior, calling itself to skip each module that
     * does not, so the recursion depth is at most the number of modules. Product references are
     * reloaded before each call, since the previous module may have changed the lines.
     * VoidDocument and onTotalizationCanceled have their own calls, and every other behavior goes
     * to modifyDocument. An empty stack ends the chain with success.
     */
    private void processNextModule(GuiceActivity callerActivity) {
        if (!modulesInProcess.isEmpty()) {
            currentModule = modulesInProcess.pop();

            if (currentModule.mustProcessBehavior(behaviorToProcess)) {
                if (documentLoader != null) {
                    documentLoader.loadProductReferences(currentDocument);
                }

                if (behaviorToProcess == BehaviorType.VoidDocument) {
                    currentModule.voidDocument(callerActivity, DocumentApiController.this, currentDocument);
                } else if (behaviorToProcess == BehaviorType.onTotalizationCanceled) {
                    currentModule.totalizationCanceled(callerActivity, DocumentApiController.this, currentDocument);
                } else {
                    currentModule.modifyDocument(callerActivity, DocumentApiController.this, currentDocument, behaviorToProcess, false, false);
                }
            } else {
                processNextModule(callerActivity);
            }
        } else {
            sendDocumentProcessed(true, "");
        }
    }

    /**
     * Handles each module's answer by request code. Branches that call processNextModule keep the
     * chain going. Branches that call sendDocumentProcessed end it, and with it every module still
     * on the stack is skipped.
     */
    @Override
    public void onExternalModuleResult(final ExternalModule module, int requestCode, int resultCode, boolean success, Object result, String message, final GuiceActivity callerActivity) {
        boolean mustProcessNextModule;

        switch (requestCode) {
            // A modified document came back. For the behaviors listed below, the returned lines
            // are merged into the current document.
            case 4005:
                if (success) {
                    mustProcessNextModule = true;

                    final DocumentAPIDocumentResult apiDocument = (DocumentAPIDocumentResult) result;

                    // applyChangesToDocument decides whether the chain continues right away. When
                    // it returns false, something else has to resume it; setMenuSelected is one
                    // place that does, once all pending menus have been chosen.
                    if (behaviorToProcess == BehaviorType.BeforeSetOnHold
                            || behaviorToProcess == BehaviorType.BeforeTotalizeSale
                            || behaviorToProcess == BehaviorType.ManualExecution
                            || behaviorToProcess == BehaviorType.CallOnSubtotal
                            || behaviorToProcess == BehaviorType.AfterCreate
                            || behaviorToProcess == BehaviorType.CustomerSelection
                            || behaviorToProcess == BehaviorType.RemoveCustomer
                            || behaviorToProcess == BehaviorType.CallBeforeKioskReceipt
                            || behaviorToProcess == BehaviorType.BeforeFinalizeTransfer) {
                        // Measures how long the merge takes and prints the time to standard
                        // output.
                        long t = System.currentTimeMillis();
                        mustProcessNextModule = applyChangesToDocument(apiDocument, currentModule.behavior.ifProductNotExists, currentModule.behavior.isPriceListFixed, 1200);
                        System.out.println("HIOPOS > Time to update doc " + (System.currentTimeMillis() - t));

                    } else if (behaviorToProcess == BehaviorType.BeforePrint) {
                        if (apiDocument.header.blockToPrint != null) {
                            editor.setBlockToPrint(apiDocument.header.blockToPrint);
                            currentDocument.getHeader().setBlockToPrint(apiDocument.header.blockToPrint);
                            currentDocument.setModified(true);
                        }

                        if (!apiDocument.receipt.isEmpty()) {
                            DocumentReceiptProcessor documentReceiptProcessor = new DocumentReceiptProcessor(configuration, editor);
                            documentReceiptProcessor.parseReceipt(apiDocument.receipt.documentReceipt);
                            documentReceiptProcessor.assignParsedReceiptLinesToDocument(currentDocument, 1200);
                        }
                    }

                    // Runs for every result of this kind when the module handles customer
                    // selection, whatever the behavior was.
                    if (currentModule.behavior.callOnCustomerSelection) {
                        changeCustomerOfCurrentDocument(apiDocument.header);
                    }

                    // The module sent customer data to create or update. The chain now waits:
                    // onCustomerSaved clears the flag, attaches the customer and calls
                    // processNextModule on the UI thread.
                    if (currentModule.behavior.createUpdateCustomer && apiDocument.customer != null && !apiDocument.customer.isEmpty()) {
                        this.mustLoadCreatedOrUpdatedCustomer = true;
                        saveAPICustomerInCloud(apiDocument.customer, callerActivity);
                    }

                    // Both conditions are needed. Without the customer check, the chain would go
                    // on before the new customer was attached to the document.
                    if (mustProcessNextModule && !mustLoadCreatedOrUpdatedCustomer) {
                        processNextModule(callerActivity);
                    }
                } else {
                    // The failure text starts with the module name and is audited by
                    // handleApiException. A null message is treated as a cancel.
                    sendDocumentProcessed(false, handleApiException(message, module.getName()));
                }
                break;

            // These answers carry no data, so success only moves on to the next module.
            case 4006:
            case 4009:
                if (success) {
                    processNextModule(callerActivity);
                } else {
                    sendDocumentProcessed(false, handleApiException(message, module.getName()));
                }
                break;

            // Answer to a customer selection. On success, the customer is saved before the
            // listener hears anything, through onCustomerSaved.
            case 4007:
                if (success) {
                    this.sendCustomerSelectionProcessed(true, (DocumentAPICustomerResult) result, callerActivity, "");
                } else {
                    this.sendCustomerSelectionProcessed(false, null, callerActivity, handleApiException(message, module.getName()));
                }
                break;

            // The result is optional. Its changes are applied only when present, and the chain
            // goes on either way. A failure is reported through sendException rather than
            // sendDocumentProcessed, and the chain stops.
            case 4008:
                if (success) {
                    if (result != null) {
                        applyChangesToDocument((DocumentAPIDocumentResult) result, currentModule.behavior.ifProductNotExists, currentModule.behavior.isPriceListFixed, 1200);
                    }
                    processNextModule(callerActivity);
                } else {
                    sendException(new Exception(handleApiException(message, module.getName())));
                }
                break;

            // Final answers: success and message go to the listener unchanged, without an audit
            // entry.
            case 4010:
            case 4011:
            case 4012:
                sendDocumentProcessed(success, message);
                break;

            // The raw module result is stored on the document before the listener is told, whether
            // or not the call succeeded.
            case 4013:
                currentDocument.externalAPIData = result;
                sendDocumentProcessed(success, message);
                break;
            // On success, the result must be an Intent. The listener receives it and can pass it
            // to buildCashCountReceipt.
            case 4014:
                if (success) {
                    sendCashCountProcessed(true, (Intent) result, "");
                } else {
                    sendCashCountProcessed(false, null, handleApiException(message, module.getName()));
                }
                break;
            // Scale-code answer: the lines are merged, the new scale products are collected, and
            // the flow ends with success without calling later modules.
            case 4015:
                if (success) {
                    final DocumentAPIDocumentResult documentAPIResult = (DocumentAPIDocumentResult) result;
                    applyChangesToDocument(documentAPIResult, currentModule.behavior.ifProductNotExists, currentModule.behavior.isPriceListFixed, 1200);
                    buildScaleProducts(documentAPIResult);
                    sendDocumentProcessed(true, "");
                } else {
                    sendDocumentProcessed(false, handleApiException(message, module.getName()));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Clearing first means a read that adds no group lines leaves the list empty rather than
     * holding the previous read's products.
     */
    private void buildScaleProducts(final DocumentAPIDocumentResult result) {
        newScaleProducts.clear();
        if (currentDocument.buildExternalGroupLines(result)) {
            newScaleProducts.addAll(result.getNewLines());
        }
    }

    /**
     * Builds the text "module name - detail" and writes it to the audit. When the detail is null,
     * the localized "Canceled" text is used instead, so a module named X that returns no message
     * gives "X - " followed by that text.
     */
    private String handleApiException(String detailedException, String moduleName) {
        String exception;
        if (detailedException != null) {
            exception = moduleName + " - " + detailedException;
        } else {
            exception = moduleName + " - " + MsgCloud.getMessage("Canceled");
        }
        globalAuditManager.audit("DOCUMENT API - ERROR", exception);

        return exception;
    }


    /**
     * Changes the sale's customer only when the API sent an id and it differs from the current
     * one, or the sale has none. A null id from the API leaves the customer as it is. The change
     * is saved through the editor and audited with the document.
     */
    private void changeCustomerOfCurrentDocument(DocumentResultHeader documentResultHeader) {
        if (documentResultHeader.customerId != null
                && (currentDocument.getHeader().customerId == null || !currentDocument.getHeader().customerId.equals(documentResultHeader.customerId))) {
            editor.setDocument(currentDocument);
            editor.setCustomer(documentResultHeader.customerId);
            editor.save();

            globalAuditManager.audit("DOCUMENT API - CUSTOMER ASSIGNED TO SALE", "Customer Id: " + documentResultHeader.customerId, currentDocument);
        }
    }

    /**
     * Works as a first-in, first-out queue. The chosen menu is stored on the first pending entry,
     * which is then removed. If more entries remain, the listener is asked for the next one. For
     * example, with two pending menus, the first call asks for the second, and the second call
     * applies the stored line changes and resumes the module chain.
     */
    public void setMenuSelected(ModifierPacket menuPacket, GuiceActivity callerActivity) {
        if (!menusToSelect.isEmpty()) {
            menusToSelect.get(0).menuPacket = menuPacket;
            menusToSelect.remove(0);
        }

        if (!menusToSelect.isEmpty()) {
            sendMenuMustBeSelected(menusToSelect.get(0), currentDocument.getHeader().priceListId);
        } else {
            if (changesToApply != null) {
                editor.setLines(changesToApply.documentResult.lines,
                        changesToApply.documentResult.getNewLines(),
                        changesToApply.documentResult.removeLines,
                        changesToApply.newProducts, changesToApply.productNotExistsAction, user.getSellerId());
            }

            processNextModule(callerActivity);
        }
    }

    /**
     * The flag is cleared only after the listener has returned, so code that checks
     * isProcessingDocument during the callback still sees true.
     */
    private void sendDocumentProcessed(boolean result, String message) {
        if (listener != null) {
            listener.onDocumentApiProcessed(currentDocument, behaviorToProcess, result, message);
        }
        this.isProcessingDocument = false;
    }

    /**
     * Runs after any save made through the customer editor, and uses currentModule to link the
     * customer to that module's apkId. It takes one of two paths. A pending API selection sends
     * the saved customer as an Intent to the listener. An API-created customer is attached to the
     * sale, and the chain resumes.
     */
    @Override
    public void onCustomerSaved(int customerId, Activity activity) {
        customerEditor.saveDynamicCustomer(customerId, this.currentModule.apkId);

        if (isSelectingCustomerFromApi) {
            isSelectingCustomerFromApi = false;

            if (listener != null) {
                Intent intent = getIntentFromCustomer(customerEditor.getCurrentCustomer());
                listener.onDocumentApiCustomerProcessed(true, intent, "", customerSelectionRequestCode);
            }

        } else {
            // Saves that are neither a selection nor an API-created customer are audited here, and
            // no flow is resumed.
            globalAuditManager.audit("DOCUMENT API - CUSTOMER SAVED", customerEditor.getCurrentCustomer().toString());

            if (this.mustLoadCreatedOrUpdatedCustomer) {
                this.mustLoadCreatedOrUpdatedCustomer = false;
                int savedCustomerId = customerEditor.getCurrentCustomer().customerId;

                // If saved customer is not assigned to editing document, we assign it
                if (currentDocument.getHeader().customerId == null
                        || !currentDocument.getHeader().customerId.equals(savedCustomerId)) {
                    editor.setDocument(currentDocument);
                    editor.setCustomer(savedCustomerId);
                    editor.save();
                }

                this.isSavingAPICustomer = false;
                // processNextModule is posted to the activity's UI thread, so the next module is
                // started from there.
                activity.runOnUiThread(() -> processNextModule((GuiceActivity) activity));
            }
        }
    }

    /**
     * The flags are read before being cleared, so the failure can be sent to the flow that was
     * waiting. Clearing them all lets the next flow start fresh. If neither a selection nor a
     * customer load was pending, nothing is reported. A null exception gives an empty message.
     */
    @Override
    public void onException(Exception ex) {
        boolean wasSelectingCustomer = this.isSelectingCustomerFromApi;
        boolean wasLoadingCustomer = this.mustLoadCreatedOrUpdatedCustomer;
        this.mustLoadCreatedOrUpdatedCustomer = false;
        this.isSelectingCustomerFromApi = false;
        this.isSavingAPICustomer = false;
        this.isProcessingDocument = false;
        String message = ex != null ? ex.getMessage() : "";
        if (wasSelectingCustomer) {
            sendCustomerSelectionProcessed(false, null, null, message);
        } else if (wasLoadingCustomer) {
            sendDocumentProcessed(false, message);
        }
    }

    /**
     * Unlike the other entry points, this calls every module that handles the behavior, in reverse
     * list order. There is no chain and no callback step.
     */
    public void callCovidCertificate(GuiceActivity callerActivity) {
        if (callerActivity != null) {
            for (int i = modules.size() - 1; i >= 0; i--) {
                if (modules.get(i).mustProcessBehavior(BehaviorType.CallCovidCertificate)) {
                    modules.get(i).callCovidCertificate(callerActivity);
                }
            }
        }
    }

    /**
     * Pops modules in list order until one handles customer selection or the stack is empty. The
     * last module popped is checked again, because the loop also stops when modules run out. For
     * modules [A, B] where only B handles selection, A is popped and skipped, then B is selected.
     * When no module handles it, failure is reported with an empty message.
     */
    public void processCustomerSelection(final HashMap<String, Object> filters, int requestCode, final GuiceActivity callerActivity) {
        if (isModuleActive() && callerActivity != null) {
            modulesInProcess = new Stack<>();

            for (int i = modules.size() - 1; i >= 0; i--) {
                modulesInProcess.push(modules.get(i));
            }

            currentModule = modulesInProcess.pop();
            while (!currentModule.mustProcessBehavior(BehaviorType.CustomerSelection) && !modulesInProcess.isEmpty()) {
                currentModule = modulesInProcess.pop();
            }

            this.customerSelectionRequestCode = requestCode;

            if (currentModule.mustProcessBehavior(BehaviorType.CustomerSelection)) {
                isSelectingCustomerFromApi = true;
                currentModule.selectCustomer(callerActivity, DocumentApiController.this, filters);
            } else {
                this.sendCustomerSelectionProcessed(false, null, callerActivity, "");
            }

        } else {
            this.sendCustomerSelectionProcessed(false, null, callerActivity, "");
        }
    }

    /**
     * Success does not go straight to the listener. The API customer is turned into a Customer,
     * made current and saved in the cloud, and the listener hears about it in onCustomerSaved or
     * onException. Only failure is sent at once.
     */
    private void sendCustomerSelectionProcessed(boolean result, DocumentAPICustomerResult apiCustomer, Activity activity, String message) {
        if (result) {
            final Customer customer = getCustomerFromResult(apiCustomer);
            customerEditor.setCurrentCustomer(customer);
            customerEditor.saveAPICustomerInCloud(customer, activity);
        } else {
            if (listener != null) {
                listener.onDocumentApiCustomerProcessed(false, null, message, this.customerSelectionRequestCode);
            }
        }
    }

    /**
     * Maps the API record onto a new Customer. The id is set to -1, so the customer fails
     * isValidCustomer until a save gives it a real id.
     */
    private Customer getCustomerFromResult(DocumentAPICustomerResult apiCustomer) {
        Customer customer = new Customer();

        customer.customerId = -1;

        customer.setName(apiCustomer.customerName);
        customer.contactTypeId = 1;
        customer.gender = apiCustomer.gender;
        customer.setFiscalIdDocumentType(apiCustomer.fiscalDocumentType);
        customer.setFiscalId(apiCustomer.fiscalId);

        customer.setAddress(apiCustomer.address);
        customer.setRoadNumber(apiCustomer.roadNumber);
        customer.setBlock(apiCustomer.block);
        customer.setStairCase(apiCustomer.stairCase);
        customer.setFloor(apiCustomer.floor);
        customer.setDoor(apiCustomer.door);

        customer.setCity(apiCustomer.city);
        customer.setState(apiCustomer.state);

        customer.setEmail(apiCustomer.email);
        customer.sendDocumentsByEmail = apiCustomer.sendDocumentByEmail;
        // The API sends an integer here, and any value above zero becomes true.
        customer.sendServiceConfirmation = apiCustomer.sendServiceConfirmation > 0;
        customer.setPostalCode(apiCustomer.postalCode);
        customer.setPhone(apiCustomer.phone);

        customer.invoice = apiCustomer.isInvoice;
        customer.electronicInvoice = apiCustomer.electronicInvoice;

        customer.billWithoutTaxes = apiCustomer.billWithoutTaxes;
        customer.discountReasonId = apiCustomer.discountReasonId;
        customer.setObservations(apiCustomer.observations);

        // A null or empty tax exemption leaves the Customer's default. Text that cannot be parsed
        // as a number gives zero instead of an error.
        try {
            if (apiCustomer.taxExemption != null && !apiCustomer.taxExemption.isEmpty())
                customer.taxExemption = BigDecimal.valueOf(Double.parseDouble(apiCustomer.taxExemption));
        } catch (Exception e) {
            customer.taxExemption = BigDecimal.ZERO;
        }

        customer.setNumeroOrdenCompraExenta(apiCustomer.hndNumOCExenta);
        customer.setNumeroConstanciaRegistroExonerado(apiCustomer.hndNumRegExonerado);
        customer.setNumeroRegistroSAG(apiCustomer.hndNumRegSAG);
        customer.billRegimeId = apiCustomer.billRegimeId;
        customer.exemptTaxId = apiCustomer.exemptTaxId;

        // When the alpha-2 ISO code matches a known country, the country code, id and translated
        // name come from it. Otherwise the raw API fields are copied.
        final Country country = Country.getCountryByISOCodeAlpha2(apiCustomer.countryIso2);

        if (country != null) {
            customer.countryCode = country.getCountryId();
            customer.countryId = String.valueOf(country.getCountryId());
            customer.setCountryName(country.getCountryNameTranslated());
            
        } else {
            customer.countryCode = apiCustomer.countryCode;
            customer.countryId = apiCustomer.countryId;
            customer.setCountryName(apiCustomer.countryName);
        }
        customer.stateId = apiCustomer.stateId;
        customer.cityId = apiCustomer.cityId;
        customer.responsabilitiesId = apiCustomer.responsabilitiesId;

        customer.applyLinkedTax = apiCustomer.applyLinkedTax;

        customer.setExternalCustomerId(apiCustomer.externalCustomerId);

        return customer;
    }

    /**
     * A null customer gives an empty Intent. The extra keys are the only link with the code that
     * reads this Intent, so renaming one loses that value without any error.
     */
    private Intent getIntentFromCustomer(Customer customer) {
        Intent intent = new Intent();

        if (customer != null) {
            intent.putExtra("customerId", customer.customerId);
            intent.putExtra("customerName", customer.getName());
            intent.putExtra("contactTypeId", customer.contactTypeId);
            intent.putExtra("gender", customer.gender);
            intent.putExtra("fiscalDocumentType", customer.getFiscalIdDocumentType());
            intent.putExtra("fiscalId", customer.getFiscalId());

            intent.putExtra("address", customer.getAddress());
            intent.putExtra("roadNumber", customer.getRoadNumber());
            intent.putExtra("block", customer.getBlock());
            intent.putExtra("stairCase", customer.getStairCase());
            intent.putExtra("floor", customer.getFloor());
            intent.putExtra("door", customer.getDoor());
            intent.putExtra("city", customer.getCity());
            intent.putExtra("state", customer.getState());

            intent.putExtra("email", customer.getEmail());
            intent.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
            intent.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
            intent.putExtra("postalCode", customer.getPostalCode());
            intent.putExtra("phone", customer.getPhone());

            intent.putExtra("isInvoice", customer.invoice);
            intent.putExtra("electronicInvoice", customer.electronicInvoice);
            intent.putExtra("billWithoutTaxes", customer.billWithoutTaxes);
            intent.putExtra("discountReasonId", customer.discountReasonId);
            intent.putExtra("observations", customer.getObservations());
            intent.putExtra("priceListId", customer.priceList);

            intent.putExtra("taxExemption", customer.taxExemption);
            intent.putExtra("hndNumOCExenta", customer.getNumeroOrdenCompraExenta());
            intent.putExtra("hndNumRegExonerado", customer.getNumeroConstanciaRegistroExonerado());
            intent.putExtra("hndNumRegSAG", customer.getNumeroRegistroSAG());
            intent.putExtra("billRegimeId", customer.billRegimeId);
            intent.putExtra("exemptTaxId", customer.exemptTaxId);

            intent.putExtra("countryId", customer.countryId);
            intent.putExtra("countryName", customer.getCountryName());
            intent.putExtra("countryCode", customer.countryCode);
            intent.putExtra("stateId", customer.stateId);
            intent.putExtra("cityId", customer.cityId);
            intent.putExtra("responsabilitiesId", customer.responsabilitiesId);
            intent.putExtra("applyLinkedTax", customer.applyLinkedTax);
        }

        return intent;
    }

    /**
     * Only notifies the listener. isProcessingDocument and the module chain are left untouched.
     */
    private void sendCashCountProcessed(boolean result, Intent data, String message) {
        if (listener != null) {
            listener.onDocumentApiCashCountProcessed(result, data, message);
        }
    }

    /**
     * Reads the QR text and the cut-paper flag from the module's Intent. With no Intent or no QR
     * value, the cash count is left unchanged.
     */
    public void buildCashCountReceipt(final CashCount cashCount, final Intent data) {
        String QRValue = null;
        boolean cutPaper = false;

        if (data != null) {
            QRValue = data.getStringExtra("QRValue");
        }

        if (data != null && data.getBooleanExtra("CutPaper", false)) {
            cutPaper = true;
        }

        if (QRValue != null) {
            String textReceiptXml = getXMLReceiptFromQR(QRValue, cutPaper);
            DocumentReceiptProcessor documentReceiptProcessor = new DocumentReceiptProcessor(configuration, editor);
            documentReceiptProcessor.parseReceipt(textReceiptXml);
            documentReceiptProcessor.assignParsedReceiptLinesToCashCount(cashCount, 1200);
        }
    }

    /**
     * Builds a 42-column receipt with an optional paper cut before a QR line. The QR text is
     * HTML-encoded so characters such as & or < cannot break the XML; for example, a&b becomes
     * a&amp;b.
     */
    private String getXMLReceiptFromQR(String QRValue, boolean cutPaper) {
        final StringBuilder sb = new StringBuilder("<Receipt numCols=\"42\">");
        if (cutPaper) {
            sb.append("<ReceiptLine type=\"CUT_PAPER\"></ReceiptLine>");
        }
        sb.append("<ReceiptLine type=\"QR_CODE\">"
                + "   <Formats>"
                + "      <Format from=\"0\" to=\"42\">NORMAL</Format>"
                + "   </Formats>"
                + "   <Text>").append(TextUtils.htmlEncode(QRValue)).append("</Text>"
                + "</ReceiptLine>"
                + "</Receipt>");

        return sb.toString();
    }

    /**
     * Checks if the BarCode contains a Scale Code to use on the section Scale Modules.
     *
     * @param scanText Barcode readed.
     */
    public boolean mustProcessSectionScaleCode(String scanText, Document document, GuiceActivity callerActivity) {

        // Only 13-character codes are checked. Their first two characters are compared with the
        // prefixes of scale configurations 1, 2, 4 and 5, and a configuration that is null is
        // skipped. Non-numeric leading characters mean the code is not a scale code.
        if (scanText != null && scanText.length() == 13) {
            List<ScaleBarcodeConfiguration> scaleBarcodeConfigurationList = new ArrayList<>();
            scaleBarcodeConfigurationList.add(this.configuration.getScaleBarcodeConfiguration1());
            scaleBarcodeConfigurationList.add(this.configuration.getScaleBarcodeConfiguration2());
            scaleBarcodeConfigurationList.add(this.configuration.getScaleBarcodeConfiguration4());
            scaleBarcodeConfigurationList.add(this.configuration.getScaleBarcodeConfiguration5());

            int scanPrefixCode;

            try {
                scanPrefixCode = Integer.parseInt(scanText.substring(0, 2));
            } catch (Exception ex) {
                return false;
            }

            for (ScaleBarcodeConfiguration scaleBarcodeConfiguration : scaleBarcodeConfigurationList) {

                if (scaleBarcodeConfiguration == null) {
                    continue;
                }

                // Prefixes below 10 are moved up by 20 before the comparison. For example, a
                // configured prefix of 3 matches scans starting with 23, while a prefix of 25
                // matches 25 unchanged.
                int prefixCode = scaleBarcodeConfiguration.prefixCode < 10 ? scaleBarcodeConfiguration.prefixCode + 20 : scaleBarcodeConfiguration.prefixCode;

                // Only configurations with a section scale module count. The first module whose
                // moduleId equals the configuration's module id takes the code and becomes the
                // current module.
                if (prefixCode == scanPrefixCode && scaleBarcodeConfiguration.hasSectionScaleModule()) {

                    for (final DocumentAPI module : modules) {
                        if (module.moduleId == scaleBarcodeConfiguration.getModuleId()) {
                            currentModule = module;
                            currentDocument = document;
                            behaviorToProcess = BehaviorType.ReadScaleCodes;
                            isProcessingDocument = true;
                            module.readScaleCodes(callerActivity, DocumentApiController.this, scanText);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The flag is set before the base save starts, so it is already true during the save. It is
     * cleared in onCustomerSaved or onException.
     */
    @Override
    public void saveAPICustomerInCloud(DocumentResultCustomer resultCustomer, Activity callerActivity) {
        isSavingAPICustomer = true;
        super.saveAPICustomerInCloud(resultCustomer, callerActivity);
    }
}
