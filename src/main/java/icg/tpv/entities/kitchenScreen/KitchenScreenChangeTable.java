package icg.tpv.entities.kitchenScreen;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Lines of a sale moved to another table, as the kitchen screens and the cloud receive the
 * change: the sale they left (origin), the sale and table they went to, and the lines.
 */
@Root(strict = false)
public class KitchenScreenChangeTable extends XMLSerializable {
    private static final long serialVersionUID = 7716633012812926271L;

    @Element(required = false)
    private String orderOriginId;
    @Element(required = false)
    private String orderDestinationId;
    @Element(required = false)
    private String newTable;
    @ElementList(required = false)
    public List<KitchenScreenChangeTableLine> lines = new ArrayList<>();

    /**
     * The change of the lines of a sale that now sits on newTable. Each line points back to the
     * line it was split from. Only the main document gives the destination sale.
     */
    public static KitchenScreenChangeTable createFromDocument(Document document, String newTable, boolean mainDocument) {
        KitchenScreenChangeTable change = new KitchenScreenChangeTable();
        change.newTable = newTable;
        if (mainDocument)
            change.orderDestinationId = document.getHeader().getDocumentId().toString();
        for (DocumentLine line : document.getLines()) {
            KitchenScreenChangeTableLine changeLine = new KitchenScreenChangeTableLine();
            changeLine.lineOriginId = line.sourceLineId != null ? line.sourceLineId : line.lineId;
            changeLine.lineDestinationId = line.lineId;
            changeLine.destNumericLineId = line.numericId;
            changeLine.unitsChanged = line.getUnits();
            change.lines.add(changeLine);
        }
        return change;
    }

    public String getOrderOriginId() {
        return orderOriginId == null ? "" : orderOriginId;
    }

    public void setOrderOriginId(String value) {
        orderOriginId = value;
    }

    /**
     * Empty when the lines went to a sale that is not the main document.
     */
    public String getOrderDestinationId() {
        return orderDestinationId == null ? "" : orderDestinationId;
    }
}
