package icg.tpv.entities.kitchenScreen;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

/**
 * A line moved to another table: the sale line it came from, the sale line it became, its numeric
 * id there and the units moved.
 */
@Root(strict = false)
public class KitchenScreenChangeTableLine {
    public UUID lineOriginId;
    public UUID lineDestinationId;
    @Element(required = false)
    public long destNumericLineId;
    @Element(required = false)
    public double unitsChanged;

    @Element(required = false)
    private String codedLineOriginId;
    @Element(required = false)
    private String codedLineDestinationId;

    @Persist
    public void prepare() {
        codedLineOriginId = lineOriginId == null ? null : lineOriginId.toString();
        codedLineDestinationId = lineDestinationId == null ? null : lineDestinationId.toString();
    }

    @Commit
    public void commit() {
        lineOriginId = codedLineOriginId == null ? null : UUID.fromString(codedLineOriginId);
        lineDestinationId = codedLineDestinationId == null ? null : UUID.fromString(codedLineDestinationId);
    }
}
