/*
 * Copying runs in two steps: copyLinesFromFinishedDoc remembers the target document in
 * targetDocument and asks the cloud loader for the source sale, and the loader's answer returns
 * through onDocumentLoaded or onException. onDocumentLoaded first builds a full copy of every
 * source line, with fresh numeric ids for nested lines and no return data, then appends the copies
 * to the target. Failures of the load, the tax lookup or the copying reach the caller through the
 * listener's onException.
 */
package icg.android.database.models.document.documentLoader;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.taxes.DaoTax;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.tax.Tax;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Copies the lines of a finished sale, read from the cloud, into a document being edited (to sell
 * the same again): the lines are new lines of the document, with new ids and numbers, the prices
 * they had and the taxes their products have today. The listener recalculates and saves.
 */
public class DocumentCopy implements OnCloudDocumentLoaderListener {

    private static final int SALE_TAXES = 1;

    private final CloudDocumentLoader cloudDocumentLoader;
    private final DaoTax daoTax;
    private final IConfiguration configuration;
    private OnDocumentCopyListener listener;
    private Document targetDocument;

    @Inject
    public DocumentCopy(CloudDocumentLoader cloudDocumentLoader, DaoTax daoTax, IConfiguration configuration) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.daoTax = daoTax;
        this.configuration = configuration;
        // Registering here means every answer of this loader, including the sale requested below,
        // arrives at onDocumentLoaded or onException of this instance.
        this.cloudDocumentLoader.setOnCloudDocumentLoaderListener(this);
    }

    public void setOnDocumentCopyListener(OnDocumentCopyListener listener) {
        this.listener = listener;
    }

    public void copyLinesFromFinishedDoc(UUID sourceDocumentId, Document document) {
        this.targetDocument = document;
        cloudDocumentLoader.loadSale(sourceDocumentId);
    }

    @Override
    public void onDocumentLoaded(Document sourceDocument) {
        Document document = targetDocument;
        // With no pending target, such as after a copy has finished, a load answer is ignored.
        if (document == null)
            return;
        if (sourceDocument == null) {
            onException(new Exception("The document to copy was not found"));
            return;
        }
        try {
            // Copies are built in a separate list, so a failure in this first loop, such as a tax
            // lookup error, leaves the target document without any copied line.
            List<DocumentLine> newLines = new ArrayList<>();
            for (DocumentLine sourceLine : sourceDocument.getLines()) {
                DocumentLine line = new DocumentLine();
                line.assign(sourceLine);
                line.setNewLineId();
                setNumericIds(line);
                // The copy keeps none of the return data recorded on the source line, and its
                // returned units start at zero.
                line.returnSaleId = null;
                line.returnLineNumber = 0;
                line.returnedUnits = 0;
                updateTaxes(line);
                newLines.add(line);
            }
            for (DocumentLine line : newLines) {
                line.setDocumentId(document.getHeader().getDocumentId());
                line.setInvoiceId(document.getHeader().getDocumentId());
                // Each copy is added before the next is numbered, so the maximum grows between
                // iterations: with existing lines up to 3, the first copy is given 4.
                line.calculateNewLineNumbers(document.getLines().getMaxLineNumber() + 1);
                line.setNewToAll(true);
                document.getLines().add(line);
            }
        } catch (Exception e) {
            onException(e);
            return;
        }
        // Cleared only after a successful copy.
        targetDocument = null;
        if (listener != null)
            listener.onDocumentCopied(sourceDocument);
    }

    @Override
    public void onException(Exception exception) {
        if (listener != null)
            listener.onException(exception);
    }

    /**
     * The sale taxes the product has today; the line keeps its own when the product has none.
     */
    private void updateTaxes(DocumentLine line) throws Exception {
        // Lines without a product (id 0 or below) keep their copied taxes.
        if (line.productId > 0) {
            List<Tax> taxes = daoTax.getProductTaxes(line.productId, SALE_TAXES);
            if (taxes != null && !taxes.isEmpty()) {
                DocumentLineTaxes lineTaxes = new DocumentLineTaxes();
                lineTaxes.addTaxes(taxes);
                line.replaceTaxes(lineTaxes);
            }
        }
        // Only modifiers that already carry taxes are retaxed; the recursion also reaches their
        // own modifiers.
        for (DocumentLine modifier : line.getModifiers())
            if (!modifier.getTaxes().isEmpty())
                updateTaxes(modifier);
    }

    /**
     * Depth first: the line takes the next counter value, then each modifier and charge or
     * discount, with their nested lines, takes later ones.
     */
    private void setNumericIds(DocumentLine line) {
        line.numericId = configuration.getNextNumericId();
        for (DocumentLine modifier : line.getModifiers())
            setNumericIds(modifier);
        for (DocumentLine chargeDiscount : line.getChargesDiscounts())
            setNumericIds(chargeDiscount);
    }
}
