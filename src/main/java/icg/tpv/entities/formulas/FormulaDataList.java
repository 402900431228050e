/*
 * Wraps the formulas exchanged as XML through Simple XML, each FormulaData inline under the root.
 */
package icg.tpv.entities.formulas;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Formulas the cloud holds for the label designer.
 */
@Root(strict=false)
public class FormulaDataList extends XMLSerializable {

    private static final long serialVersionUID = -6018813890689787420L;

    @ElementList(required=false, inline=true)
    private List<FormulaData> list;

    public List<FormulaData> getList() {
        // A document with no formula elements leaves list null, so an empty list is created here.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
