package icg.tpv.entities.formulas;

import java.io.Serializable;

/**
 * Function applied to an expression value, with up to two integer parameters. The types are the
 * ones FunctionMetadataList lists: 1xx text, 2xx numeric and 3xx date functions.
 */
public class ExpressionFunction implements Serializable {

    private static final long serialVersionUID = -5587150599616785402L;

    public int functionType;
    public int parameter1;
    public int parameter2;
}
