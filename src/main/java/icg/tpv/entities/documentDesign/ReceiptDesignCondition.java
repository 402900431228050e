package icg.tpv.entities.documentDesign;

import icg.tpv.entities.BaseEntity;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A condition a line of the receipt design prints under: the attribute of the document compared,
 * the operator and the value. Conditions of the same group must all hold; any group holding is
 * enough.
 */
@Root(strict = false)
public class ReceiptDesignCondition extends BaseEntity {
    @Element(required = false)
    public int receiptDesignId;
    @Element(required = false)
    public int conditionId;
    @Element(required = false)
    public int operatorId;
    @Element(required = false)
    public int groupId = 1;
    @Element(required = false)
    public int idAttribute;
    @Element(required = false)
    public String conditionValue;
}
