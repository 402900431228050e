package icg.tpv.entities.shop;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of terminal type parameters, as the terminal type screen shows them.
 */
public class PosTypeParamGroup {

    public String groupTitle;
    public final List<PosTypeParam> params = new ArrayList<>();

    /**
     * Adds a parameter with that id and caption to the group and returns it.
     */
    public PosTypeParam addParam(int id, String caption) {
        PosTypeParam param = new PosTypeParam();
        param.id = id;
        param.caption = caption;
        param.parameterType = param.getParameterType(id);
        params.add(param);
        return param;
    }
}
