package icg.android.database.models.document.documentEditor;

import icg.tpv.entities.contact.Provider;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Splits a purchase order whose lines come from several providers into one order per provider.
 */
public class MultiProviderOrderEditor {

    /**
     * One new order per provider of the lines, in the order the providers first appear. Each
     * order copies the header of the original, with a new id, no number and the provider set,
     * and takes copies of that provider's lines (with their modifiers) under new line ids.
     * Lines without a provider go with the provider of the original header; when that has none
     * either, they form an order of their own without provider. Totals are left to be
     * calculated by the caller.
     */
    public List<Document> getOrdersByProvider(Document order) {
        Map<Integer, List<DocumentLine>> linesByProvider = new LinkedHashMap<>();
        Map<Integer, Provider> providers = new LinkedHashMap<>();

        Provider headerProvider = order.getHeader().provider;

        for (DocumentLine line : order.getLines()) {
            Provider provider = line.provider != null ? line.provider : headerProvider;
            int providerId = provider != null ? provider.providerId : 0;

            if (!linesByProvider.containsKey(providerId)) {
                linesByProvider.put(providerId, new ArrayList<>());
                providers.put(providerId, provider);
            }
            linesByProvider.get(providerId).add(line);
        }

        List<Document> orders = new ArrayList<>();

        for (Map.Entry<Integer, List<DocumentLine>> entry : linesByProvider.entrySet()) {
            Provider provider = providers.get(entry.getKey());

            Document providerOrder = new Document();
            DocumentHeader header = new DocumentHeader(order.getHeader());
            header.setDocumentId(UUID.randomUUID());
            header.number = 0;
            header.provider = provider;
            header.providerId = provider != null ? provider.providerId : null;
            providerOrder.setHeader(header);

            for (DocumentLine line : entry.getValue()) {
                DocumentLine newLine = new DocumentLine(line);
                newLine.provider = line.provider;
                renewLineIds(newLine);
                newLine.setDocumentId(header.getDocumentId());
                newLine.setInvoiceId(header.getDocumentId());
                newLine.setNew(true);
                providerOrder.getLines().add(newLine);
            }

            providerOrder.setNew(true);
            providerOrder.setModified(true);
            orders.add(providerOrder);
        }

        return orders;
    }

    /** The copies get ids of their own, so they never clash with the lines of the original. */
    private void renewLineIds(DocumentLine line) {
        line.lineId = UUID.randomUUID();
        for (DocumentLine modifier : line.getModifiers())
            renewLineIds(modifier);
    }
}
