package icg.tpv.entities.formulas;

import java.util.ArrayList;

/**
 * Functions the formula designer offers, each group preceded by its header row. INSTANCE holds
 * them all; the other lists hold the group that fits a text, numeric or date value.
 */
public class FunctionMetadataList extends ArrayList<FunctionMetadata> {

    private static final long serialVersionUID = -4004520390719612215L;

    private static final int[] TEXT_FUNCTIONS = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109};
    private static final int[] NUMERIC_FUNCTIONS = {200, 201, 202, 205, 206, 207};
    private static final int[] DATE_FUNCTIONS = {300, 301, 302, 303, 305, 306, 307};

    public static final FunctionMetadataList INSTANCE = new FunctionMetadataList(TEXT_FUNCTIONS, NUMERIC_FUNCTIONS, DATE_FUNCTIONS);
    public static final FunctionMetadataList TEXT_INSTANCE = new FunctionMetadataList(TEXT_FUNCTIONS);
    public static final FunctionMetadataList NUMERIC_INSTANCE = new FunctionMetadataList(NUMERIC_FUNCTIONS);
    public static final FunctionMetadataList DATE_INSTANCE = new FunctionMetadataList(DATE_FUNCTIONS);

    private FunctionMetadataList(int[]... groups) {
        for (int[] group : groups)
            for (int functionType : group)
                add(new FunctionMetadata(functionType));
    }
}
