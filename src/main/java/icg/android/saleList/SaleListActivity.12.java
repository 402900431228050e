package icg.android.saleList;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.database.models.audit.ActionAuditHelper;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.SpainCustomerValidator;
import icg.android.database.models.customer.ValidationResult;
import icg.android.database.models.document.OnBatchDocumentPrinterListener;
import icg.android.database.models.document.documentLoader.IDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.OnInvoiceBuilderListener;
import icg.android.database.models.orderDeliver.DeliverManagementController;
import icg.android.database.models.orderDeliver.OnDeliverManagementControllerListener;
import icg.android.database.models.saleList.OnSaleListControllerListener;
import icg.android.database.services.cloud.central.events.OnDocumentLoaderServiceListener;
import icg.android.database.services.cloud.central.events.OnPendingPaymentsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.deliverManagement.DeliverManagementActivity;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.hwdetection.HWDetector;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.paymentMeanSelection.OnPaymentMeanSelectorListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.shopAndPosPopup.OnShopAndPosPopupListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.totalization.CateringCustomerFieldsDialog;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.orderDeliver.OrderToDeliver;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.UuidUtils;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Sale list screen. It receives callbacks from document loaders, printers, popups, the delivery
 * controller and the scanner keyboard. deliveryController is injected by Hilt.
 */
@AndroidEntryPoint
public class SaleListActivity extends Hilt_SaleListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
OnMessageBoxEventListener, OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener,
OnLocalDocumentLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener, OnPrinterListener,
OnDocumentViewerListener, OnInvoiceBuilderListener, OnExceptionListener, OnBatchDocumentPrinterListener,
View.OnClickListener, OnEMailServiceListener, ExternalModuleCallback, OnOptionsPopupListener,
        OnDocumentLoaderServiceListener, OnSelectorListener, KeyboardHelper.OnKeyboardListener, OnPendingPaymentsServiceListener,
        OnDeliverManagementControllerListener, OnShopAndPosPopupListener, PrePrintController.OnPreprintControllerListener,
        OnPrintManagementListener, CateringCustomerFieldsDialog.OnCateringCustomerFieldsDialogListener,
        ConnectionStatusListener, DocumentApiBase.OnDocumentApiListener, OnRelativeLayoutFormListener,
        OnSaleListControllerListener, OnPaymentMeanSelectorListener, ActionAuditHelper.ActionAuditHelperListener,
        DocumentTypePopupListener, ReprintProcessListener {
    private MessageBox messageBox;
    private KeyboardPopup keyboardPopup;
    private NumericKeyboard keyboard;

    private DocumentViewer documentViewer;

    private MainMenu mainMenu;
    private FiscalInfoPopup fiscalInfoPopup;
    private NumberFilterPanel numberFilterPanel;
    private CateringCustomerFieldsDialog cateringCustomerFieldsDialog;
    private boolean generatingDocumentForCatering;
    private KeyboardHelper keyboardHelper;
    /**
     * May be null when no document is selected.
     */
    private Document lastSelDocument;
    private IDocumentLoader documentLoader;
    private FiscalPrinter fiscalPrinter;
    private boolean printDocumentLines;
    /**
     * Epoch milliseconds of the last accepted scanner read, or 0 before the first one.
     */
    long timeFromLastRead;

    public enum ScreenType {horizontal, verticalMobile, verticalKiosk}
    private enum CustomerSelectionType { forFilter, forInvoice }
    private enum DocumentFiscalized { none , returnDocument, invoiceDocument };
    private enum ActionAfterLoadDocument { none, invoice }
    private enum ActionAfterTaxFree { none, track }

    @Inject
    DeliverManagementController deliveryController;


    @Override
    public void onError(String message, StackTraceElement[] stackTraces, ServiceErrorType errorType, String deviceCode) {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement ste : stackTraces) {
            sb.append(ste.toString());
            sb.append("\n\t\t");
        }
        // The stack is joined with newline-tab-tab for the log. Only the message goes to
        // onException.
        java.lang.System.out.println("HIOPOS > onError fired. " + sb);

        onException(message);
    }

    @Override
    public void showMessage(String model, String title) {
        // Posted to the UI thread so it can be called from any thread.
        this.runOnUiThread(() -> messageBox.show(model, title));
    }

    /**
     * Every key event is consumed and fed to keyboardHelper, one char per ACTION_DOWN, so scanner
     * input never reaches other views. Normal dispatch only happens while the catering dialog is
     * visible.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Con el diálogo de catering visible las teclas van al diálogo
        if (cateringCustomerFieldsDialog.getVisibility() == View.VISIBLE)
            return super.dispatchKeyEvent(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            char typedChar = (char) event.getUnicodeChar();
            keyboardHelper.addChar(typedChar);
        }
        return true;
    }

    /**
     * Scanner reads arrive here. A read within 1000 ms of the previous accepted one is dropped.
     * timeFromLastRead of 0 means nothing has been read yet, so the first read always passes.
     */
    @Override
    public void OnKeyboardReaded(byte[] readedBytes, String readTag) {
        try {
            // Ignora lecturas repetidas en menos de un segundo
            if (timeFromLastRead != 0 && (System.currentTimeMillis() - timeFromLastRead) < 1000)
                return;

            // The timestamp is stored before the tag is checked, so an invalid read also starts
            // the one-second window.
            timeFromLastRead = System.currentTimeMillis();

            if (UuidUtils.isValidUUID(readTag)) {
                // A UUID read loads one document directly. Number, serie and table are cleared
                // first so the panel and the sale filter match, with no stale values left for the
                // next header load.
                numberFilterPanel.clearNumber();
                documentLoader.getSaleFilter().documentNumber = -1;
                numberFilterPanel.clearSerie();
                documentLoader.getSaleFilter().serie = null;
                // The table text is only cleared when filtering by table, but room and table ids
                // in the filter are always reset to -1.
                if (numberFilterPanel.getShouldFilterByTable())
                    numberFilterPanel.clearTable();
                documentLoader.getSaleFilter().roomId = -1;
                documentLoader.getSaleFilter().tableId = -1;

                UUID documentId = UuidUtils.parseICGUUID(readTag);
                loadDocument(documentId);
                return;
            }

            //It seems that it is a RFID tag number
            if (readTag.length() == 24) {
                //We must filter using rfid
                documentLoader.getSaleFilter().clear();
                // The whole filter was cleared just before, so a 24-character tag filters by RFID
                // alone. Any other length that is not a UUID is rejected and the tag is echoed
                // back.
                documentLoader.getSaleFilter().rfidTag = readTag;
                loadHeaders();
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead") + ": " + readTag);
            }
        }
        catch (IllegalArgumentException e) {
            // Parse failures get the generic invalid-read warning without the tag. Any other
            // exception goes to the shared handler.
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidRead"));
        }
        catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onIsDocumentPending(String docTypeWithSerie, boolean isPending) {
        // The viewer takes "paid", the inverse of isPending.
        this.runOnUiThread(() -> documentViewer.setDocumentAsPaid(!isPending, true));
    }

    public void searchDocumentByReferenceDoc() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("BookingReference"));
        // A null reference is offered as an empty default. The result comes back with request code
        // 106.
        intent.putExtra("defaultValue", documentLoader.getSaleFilter().referenceDoc == null ? "" : documentLoader.getSaleFilter().referenceDoc);
        startActivityForResult(intent, 106);
    }

    public boolean showBarCodeButton() {
        // The barcode button is only shown on non-horizontal screens with an integrated camera.
        return !ScreenHelper.isHorizontal && HWDetector.hasIntegratedCamera();
    }

    private boolean showInterventionButton() {
        // Both conditions are required: a retail or hospitality license and a user with an
        // interventor.
        boolean showIntervention = configuration.isRetailLicense() || configuration.isHospitalityLicense();
        boolean hasInterventor = user.hasInterventor();
        return showIntervention && hasInterventor;
    }

    @Override
    public void onOrderToDeliverLoaded(OrderToDeliver orderToDeliver) {
        // Paso el documento a entregado
        deliveryController.markAllLinesAsDelivered();
        deliveryController.confirmOrderDelivering();
    }

    @Override
    public void onOrderDelivered() {
        this.runOnUiThread(() -> {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AllProductsDelivered"));
            // Reloads the selected document so the viewer shows its delivered state. Nothing is
            // reloaded when no document is selected.
            if (lastSelDocument != null)
                loadDocument(lastSelDocument.getHeader().getDocumentId());
        });
    }

    public void deliverDocumentOnDeliverManagementActivity(Document doc) {
        UUID saleUUIDForOneDeliver = doc.getHeader().getDocumentId();
        Intent intent = new Intent(SaleListActivity.this, DeliverManagementActivity.class);
        // The UUID is passed as a string. Request code 1000 identifies the result.
        intent.putExtra("saleUUIDForOneDeliver", saleUUIDForOneDeliver.toString());
        startActivityForResult(intent, 1000);
    }

    @Override
    public void onCateringAcceptButton(String customerFiscalId, String customerName, String customerAddress) {
        // The flag is set before the fields are added and the ticket is generated. lastSelDocument
        // must not be null here.
        generatingDocumentForCatering = true;
        // Cargamos los campos en el documento
        lastSelDocument.addDocumentData(5000002, customerFiscalId);
        lastSelDocument.addDocumentData(5000003, customerName);
        lastSelDocument.addDocumentData(5000004, customerAddress);
        doTicket();
    }

    @Override
    public void onCateringCustomerSelectionPressed() {
        // As in onCateringAcceptButton, the flag must be set before doInvoice runs.
        generatingDocumentForCatering = true;
        // Usamos el diálogo de selección para factura para seleccionar el cliente
        doInvoice();
    }

    private void askForCovers() {
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.COVER_COUNT);
        // The current cover count is only preset when a document is selected.
        if (lastSelDocument != null)
            keyboardPopup.setDefaultValue(lastSelDocument.getHeader().coverCount);
    }

    /**
     * Este método se llama cuando cambia el estado de la conexión.
     * @param connected Valor a true si se produce la reconexión
     */
    @Override
    public void onConnectionStatusChanged(boolean connected, boolean pendingDocuments) {
        // Runs on the UI thread because it touches the menu and reloads headers.
        runOnUiThread(() -> {
            mainMenu.refreshConnectionDisplay();
            if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
                // The audit code depends on whether the connection came back or was lost. It is
                // only sent when a fiscal printer exists and its behavior allows auditing.
                ActionAudit actionAudit = auditManager.getNewActionAudit(connected ? 120 : 70);
                fiscalPrinter.audit(this, this, actionAudit, false);
            }
            // When the connection is lost, loading switches to the local loader and headers are
            // reloaded. On reconnect the current loader is kept.
            if (!connected) {
                documentLoader = localDocumentLoader;
                loadHeaders();
            }
        });
    }

    @Override
    public void onDocFiscalInformationXmlLoaded(String xml) {
        onFiscalInformationWithXmlLoaded(xml);
    }

    @Override
    public void onFiscalInformationWithXmlLoaded(String xml) {
        runOnUiThread(() -> {
            if (xml != null && !xml.isEmpty()) {
                if (lastSelDocument != null && lastSelDocument.getFiscalInformation() != null)
                    lastSelDocument.getFiscalInformation().setXml(xml);
                // Puts a newline after each tab that precedes a tag, e.g. "a\t<b>" becomes
                // "a\t\n<b>". Null or empty XML shows no popup at all.
                fiscalInfoPopup.setText(xml.replaceAll("\t<", "\t\n<"));
                // The serie and number become the default file name that onButtonClick offers when
                // saving.
                fiscalInfoPopup.setDocumentFileName(lastSelDocument.getHeader().getSerieAndNumber());
                fiscalInfoPopup.show();
                fiscalInfoPopup.centerInScreen();
            }
        });
    }

    /**
     * The Spanish fiscal-id check runs only when both the configuration and the customer country
     * are Spain. An empty id is rejected for every country except Switzerland under a Swiss
     * configuration.
     */
    private boolean isNIFValid(String nif, int customerCountryId, boolean ecuadorSRI) {
        if (configuration.isSpain() && customerCountryId == Country.Spain.getCountryId()) {
            ValidationResult validationResult = SpainCustomerValidator.validateFiscalId(nif);
            if (!validationResult.isValid) {
                if (ecuadorSRI) {
                    // With ecuadorSRI the warning is shown with id 200; otherwise the plain
                    // overload is used.
                    messageBox.show(200, MsgCloud.getMessage("Warning"), validationResult.errorMessage);
                }
                else {
                    messageBox.show(MsgCloud.getMessage("Warning"), validationResult.errorMessage);
                }
                return false;
            }
        }

        if (nif.isEmpty() && !(configuration.isSwitzerland() && customerCountryId == Country.Switzerland.getCountryId())) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CustomerWithoutFiscalId"));
            return false;
        }
        return true;
    }

    private Customer getCustomerFromExtras(Intent data) {
        Customer customer = new Customer();
        customer.customerId = data.getIntExtra("customerId", 0);
        customer.setName(data.getStringExtra("customerName"));
        customer.contactTypeId = data.getIntExtra("contactTypeId", 0);
        customer.gender = data.getIntExtra("gender", 0);
        customer.setFiscalIdDocumentType(data.getIntExtra("fiscalDocumentType", 0));
        customer.setFiscalId(data.getStringExtra("fiscalId"));
        customer.setEmail(data.getStringExtra("email"));
        customer.sendDocumentsByEmail = data.getBooleanExtra("sendDocumentByEmail", false);
        customer.sendServiceConfirmation = data.getBooleanExtra("sendServiceConfirmation", false);
        customer.setPostalCode(data.getStringExtra("postalCode"));
        customer.setAddress(data.getStringExtra("address"));
        customer.setRoadNumber(data.getStringExtra("roadNumber"));
        customer.setBlock(data.getStringExtra("block"));
        customer.setStairCase(data.getStringExtra("stairCase"));
        customer.setFloor(data.getStringExtra("floor"));
        customer.setDoor(data.getStringExtra("door"));
        customer.setCity(data.getStringExtra("city"));
        customer.setState(data.getStringExtra("state"));
        customer.setPhone(data.getStringExtra("phone"));
        customer.invoice = data.getBooleanExtra("isInvoice", false);
        customer.electronicInvoice = data.getBooleanExtra("electronicInvoice", false);
        customer.billWithoutTaxes = data.getBooleanExtra("billWithoutTaxes", false);
        customer.setObservations(data.getStringExtra("observations"));
        customer.discountReasonId = data.getIntExtra("discountReasonId", 0);
        String value = data.getStringExtra("taxExemption");
        double numValue = DecimalUtils.getDoubleValue(value);
        // A null or empty value leaves the exemption null rather than zero. Otherwise the
        // BigDecimal takes the exact binary value of the parsed double.
        customer.taxExemption = (value == null || value.isEmpty()) ? null : new BigDecimal(numValue);
        customer.setNumeroOrdenCompraExenta(data.getStringExtra("hndNumOCExenta"));
        customer.setNumeroConstanciaRegistroExonerado(data.getStringExtra("hndNumRegExonerado"));
        customer.setNumeroRegistroSAG(data.getStringExtra("hndNumRegSAG"));
        customer.billRegimeId = data.getIntExtra("billRegimeId", 0);
        customer.exemptTaxId = data.getIntExtra("exemptTaxId", 0);
        customer.countryId = data.getStringExtra("countryId");
        customer.setCountryName(data.getStringExtra("countryName"));
        // Missing extras default to 0 or false, except countryCode, which defaults to -1.
        customer.countryCode = data.getIntExtra("countryCode", -1);
        customer.stateId = data.getStringExtra("stateId");
        customer.cityId = data.getStringExtra("cityId");
        customer.responsabilitiesId = data.getStringExtra("responsabilitiesId");
        customer.applyLinkedTax = data.getBooleanExtra("applyLinkedTax", false);
        customer.setTaxes((List) data.getSerializableExtra("taxes"));
        return customer;
    }

    @Override
    public void onButtonClick(int buttonId) {
        if (buttonId == 100) {
            // Creación del archivo local donde guardar el documento
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);

            // Establecemos el tipo MIME a los archivos que queremos obtener
            // (sin filtro: */* / con filtro es el tipo MIME de los archivos))
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_TITLE, fiscalInfoPopup.getDocumentFileName());

            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void onProcessFinished(boolean lastDocumentPrinted, String message) {
        // Runs whether or not the last document printed: line printing is re-enabled, the print
        // button unlocked and the progress dialog hidden.
        printDocumentLines = true;
        unlockPrintButton();
        hideProgressDialog();
    }


    @Override
    public void showReprintMessage(String title, String message) {
        showMessage(title, message);
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context.
        return this;
    }

    private boolean canAdjustCashTips() {
        return true;
    }
}
