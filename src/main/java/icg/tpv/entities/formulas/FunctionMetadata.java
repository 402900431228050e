package icg.tpv.entities.formulas;

import icg.cloud.messages.MsgCloud;

/**
 * Name and call format of a formula function. Types that are multiples of 100 are the group
 * headers of the function list: 100 text, 200 numeric and 300 date functions.
 */
public class FunctionMetadata {

    public final int functionType;

    public FunctionMetadata(int functionType) {
        this.functionType = functionType;
    }

    public boolean isGroup() {
        return functionType % 100 == 0;
    }

    /**
     * Group title for a group, and otherwise the function name with empty brackets, such as
     * "LEFT()"; an unknown type gives "()".
     */
    public String getName() {
        switch (functionType) {
            case 100: return MsgCloud.getMessage("TextFunctions");
            case 200: return MsgCloud.getMessage("NumericFunctions");
            case 300: return MsgCloud.getMessage("DateFunctions");
            default: return getFunctionName() + "()";
        }
    }

    /**
     * The call with its arguments, such as "LEFT(text, length)"; the group title for a group.
     */
    public String getNameWithFormat() {
        switch (functionType) {
            case 101:
            case 102:
            case 105:
            case 106:
            case 107:
                return getFunctionName() + "(text)";
            case 103:
            case 104:
                return getFunctionName() + "(text, length)";
            case 108:
                return getFunctionName() + "(text, start, length)";
            case 109:
                return getFunctionName() + "(length)";
            case 201:
                return getFunctionName() + "(number, decimals)";
            case 202:
                return getFunctionName() + "(number, divisor)";
            case 205:
            case 206:
            case 207:
                return getFunctionName() + "(number)";
            case 303:
            case 305:
            case 306:
            case 307:
                return getFunctionName() + "(date)";
            default:
                return getName();
        }
    }

    private String getFunctionName() {
        switch (functionType) {
            case 101: return "LOWER";
            case 102: return "UPPER";
            case 103: return "LEFT";
            case 104: return "RIGHT";
            case 105: return "TRIM";
            case 106: return "LTRIM";
            case 107: return "RTRIM";
            case 108: return "SUBSTRING";
            case 109: return "SPACES";
            case 201: return "ROUND";
            case 202: return "MOD";
            case 205: return "ABS";
            case 206: return "CEILING";
            case 207: return "FLOOR";
            case 301: return "CURRENTDATE";
            case 302: return "CURRENTTIME";
            case 303: return "DAYOFYEAR";
            case 305: return "DAY";
            case 306: return "MONTH";
            case 307: return "YEAR";
            default: return "";
        }
    }
}
