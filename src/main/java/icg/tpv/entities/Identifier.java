package icg.tpv.entities;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The id a record was saved under. A record created on the POS carries a provisional id (oldId,
 * often negative); when the cloud saves it, it answers with the id it gave (newId), and tableCode
 * tells which table the record belongs to (the codes of TableInfo).
 */
@Root(strict = false)
public class Identifier {

    @Element(required = false)
    public int tableCode;
    @Element(required = false)
    public int oldId;
    @Element(required = false)
    public int newId;
}
