package icg.tpv.entities;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The answer to the save of a record with lines (a customer with its addresses, a seller with its
 * schedules ...): the id of the header, the ids given to the lines and, optionally, a message the
 * server wants shown after the save. The line list is null when the server sent no lines.
 */
@Root(strict = false)
public class HeaderLinesIdentifierList extends XMLSerializable {

    @Element(required = false)
    public int headerId;

    @ElementList(required = false)
    private List<Identifier> lineIdList;

    @Element(required = false)
    private String returnMessage;

    public List<Identifier> getLineIdList() {
        return lineIdList;
    }

    public String getReturnMessage() {
        return returnMessage;
    }
}
