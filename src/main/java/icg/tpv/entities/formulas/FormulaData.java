package icg.tpv.entities.formulas;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * A formula as the cloud stores it: id, name, the Gson version and the JSON of the Formula. When
 * a formula is placed on a label it also carries the column and row of the label grid.
 */
@Root(strict=false)
public class FormulaData extends XMLSerializable {

    private static final long serialVersionUID = 4029390858151342707L;

    @Element(required=false)
    public int formulaId;
    @Element(required=false)
    public String formulaName;
    @Element(required=false)
    public int version;
    @Element(required=false, data=true)
    public String formula_json;

    public int columnIndex;
    public int rowIndex;
}
