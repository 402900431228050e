package icg.android.database.models.document.gatewayReceiptEditor;

import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.services.sale.DaoSale;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentGatewayReceiptLine;
import icg.tpv.entities.document.DocumentPaymentMean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Keeps the receipt a card payment gateway printed with the payment line of the sale it paid, so
 * that it can be printed again: the sale is loaded from this terminal's database, the payment
 * line chosen, its receipt lines (texts and images, in order) replaced and the sale saved.
 */
public class GatewayReceiptEditor {

    /**
     * Type of the receipt lines of text; image lines are TYPE_IMAGE.
     */
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    private final LocalDocumentLoader localDocumentLoader;
    private final DaoSale daoSale;
    private OnExceptionListener listener;

    private Document document;
    private DocumentPaymentMean paymentMean;

    @Inject
    public GatewayReceiptEditor(LocalDocumentLoader localDocumentLoader, DaoSale daoSale) {
        this.localDocumentLoader = localDocumentLoader;
        this.daoSale = daoSale;
    }

    public void setOnExceptionListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * False when this terminal does not have the sale.
     */
    public boolean loadDocument(UUID documentId) {
        paymentMean = null;
        try {
            document = localDocumentLoader.getDocument(documentId);
        } catch (Exception e) {
            document = null;
            sendException(e);
        }
        return document != null;
    }

    /**
     * Chooses the payment line whose receipt is given next; the receipt it had is dropped.
     */
    public void setLineNumber(int lineNumber) {
        paymentMean = document == null ? null : document.getPaymentMeans().getPaymentMeanByLineNumber(lineNumber);
        if (paymentMean != null)
            paymentMean.getGatewayReceiptLines().clear();
    }

    public void addReceiptLineText(String text, FormatCodes[] formatCodes) {
        DocumentGatewayReceiptLine line = newLine();
        if (line == null)
            return;
        line.type = TYPE_TEXT;
        line.textValue = text;
        line.formatCodes = toText(formatCodes);
    }

    public void addReceiptImage(byte[] image) {
        DocumentGatewayReceiptLine line = newLine();
        if (line == null)
            return;
        line.type = TYPE_IMAGE;
        line.imageValue = image;
    }

    /**
     * False (and the listener told) when the sale cannot be saved; false too when no payment line
     * was chosen.
     */
    public boolean save() {
        if (document == null || paymentMean == null)
            return false;
        try {
            paymentMean.setModified(true);
            daoSale.saveSale(document);
            return true;
        } catch (Exception e) {
            sendException(e);
            return false;
        }
    }

    /**
     * The receipt lines of a gateway as receipt lines of a sale, to print them; they belong to no
     * sale.
     */
    public static List<DocumentGatewayReceiptLine> convertReceiptLines(List<ReceiptLine> receiptLines) {
        List<DocumentGatewayReceiptLine> result = new ArrayList<>();
        int position = 0;
        for (ReceiptLine receiptLine : receiptLines) {
            DocumentGatewayReceiptLine line = new DocumentGatewayReceiptLine();
            line.position = position++;
            if (receiptLine.isImageReceiptLine()) {
                line.type = TYPE_IMAGE;
                line.imageValue = receiptLine.getImageReceiptLine();
            } else {
                line.type = TYPE_TEXT;
                line.textValue = receiptLine.getReceiptLine();
                line.formatCodes = toText(receiptLine.getReceiptLineFormat());
            }
            result.add(line);
        }
        return result;
    }

    private DocumentGatewayReceiptLine newLine() {
        if (paymentMean == null)
            return null;
        DocumentGatewayReceiptLine line = new DocumentGatewayReceiptLine();
        line.setDocumentId(document.getHeader().getDocumentId());
        line.lineNumber = paymentMean.lineNumber;
        line.position = paymentMean.getGatewayReceiptLines().size();
        line.setNew(true);
        paymentMean.getGatewayReceiptLines().add(line);
        return line;
    }

    /**
     * The names of the codes joined by commas ("BOLD,DOUBLE_WIDTH"), as CodeFormatter reads them.
     */
    private static String toText(FormatCodes[] formatCodes) {
        StringBuilder text = new StringBuilder();
        if (formatCodes != null)
            for (FormatCodes code : formatCodes) {
                if (code == null)
                    continue;
                if (text.length() > 0)
                    text.append(',');
                text.append(code.name());
            }
        return text.length() == 0 ? FormatCodes.NORMAL.name() : text.toString();
    }

    private void sendException(Exception e) {
        if (listener != null)
            listener.onException(e);
    }
}
