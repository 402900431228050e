package icg.android.database.models.giftReceipt;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.services.sale.DaoSale;
import icg.tpv.entities.document.Document;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

/**
 * Gift receipts of the sales, local or loaded from the cloud.
 */
public class GiftReceiptController {

    private static final int CLOUD_TIMEOUT_SECONDS = 60;

    private final CloudDocumentLoader cloudDocumentLoader;
    private final GiftReceiptBuilder giftReceiptBuilder;
    private final DaoSale daoSale;

    @Inject
    public GiftReceiptController(CloudDocumentLoader cloudDocumentLoader, GiftReceiptBuilder giftReceiptBuilder, DaoSale daoSale) {
        this.cloudDocumentLoader = cloudDocumentLoader;
        this.giftReceiptBuilder = giftReceiptBuilder;
        this.daoSale = daoSale;
    }

    /**
     * The sale, from this terminal's database or else from the cloud. Blocks: run it off the UI
     * thread. Throws when the sale is not found or the cloud fails.
     */
    public Document loadSale(UUID saleId) throws Exception {
        Document sale = daoSale.getSale(saleId);
        if (sale != null)
            return sale;

        CountDownLatch loaded = new CountDownLatch(1);
        AtomicReference<Document> document = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        cloudDocumentLoader.setOnCloudDocumentLoaderListener(new OnCloudDocumentLoaderListener() {
            @Override
            public void onDocumentLoaded(Document loadedDocument) {
                document.set(loadedDocument);
                loaded.countDown();
            }

            @Override
            public void onException(Exception exception) {
                failure.set(exception);
                loaded.countDown();
            }
        });
        cloudDocumentLoader.loadSale(saleId);
        if (!loaded.await(CLOUD_TIMEOUT_SECONDS, TimeUnit.SECONDS))
            throw new Exception("The sale " + saleId + " did not arrive from the cloud");
        if (failure.get() != null)
            throw failure.get();
        if (document.get() == null)
            throw new Exception("The sale " + saleId + " was not found");
        return document.get();
    }

    /**
     * An empty gift receipt of the sale.
     */
    public Document newGiftReceipt(Document sale) {
        return giftReceiptBuilder.newGiftReceipt(sale);
    }

    /**
     * Moves the whole lines with those numbers from one document to the other.
     */
    public void moveLines(Document source, Document target, List<Integer> lineNumbers) {
        for (Integer lineNumber : lineNumbers) {
            if (source.getLines().getLineByNumber(lineNumber) != null)
                giftReceiptBuilder.moveUnits(source, target, lineNumber, source.getLines().getLineByNumber(lineNumber).getUnits());
        }
    }

    /**
     * Moves units of one line from one document to the other.
     */
    public void moveLine(Document source, Document target, int lineNumber, double units) {
        giftReceiptBuilder.moveUnits(source, target, lineNumber, units);
    }
}
