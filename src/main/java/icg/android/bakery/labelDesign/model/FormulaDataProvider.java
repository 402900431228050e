/*
 * Evaluates the formula attached to a label field for one data record and returns the result as
 * text. getText picks the formula by the field's attribute id. If the formula is conditional, it
 * chooses the success or failure expression. Each expression value then becomes an ExpressionData:
 * its type (number, date or text) is detected from its string, and an optional function may change
 * it. The values are folded left to right into a number when the formula wants a number and every
 * value parsed as one; otherwise they are concatenated as text. Conditions use the same value
 * evaluation and are combined left to right with AND/OR.
 */
package icg.android.bakery.labelDesign.model;

import icg.android.bakery.labelDesign.labelDesignFrame.labelDesignView.LabelDesignField;
import icg.tpv.entities.formulas.Condition;
import icg.tpv.entities.formulas.ConditionGroup;
import icg.tpv.entities.formulas.Expression;
import icg.tpv.entities.formulas.ExpressionOperator;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.formulas.FormulaResultType;
import icg.tpv.entities.formulas.LogicalOperator;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Holds no state. Every method is static, and each call builds its own lists and format objects.
 */
public class FormulaDataProvider {

    /**
     * Returns an empty string when the design has no formula for the field's attribute id.
     * recordIndex is passed unchanged to the data provider for every field value read.
     */
    public static String getText(LabelDesign labelDesign, LabelDataProvider labelDataProvider, int recordIndex, LabelDesignField labelDesignField) {

        // validaciones
        Formula formula = labelDesign.formulas.get(labelDesignField.attributeId);

        if (formula == null) {
            return "";
        }

        Expression expressionValues = formula.expression;

        // For a conditional formula, the condition group decides which of the two expressions is
        // evaluated. The plain expression is then ignored.
        if (formula.isConditional) {
            boolean isConditionTrue = isConditionTrue(formula.conditionalExpression.conditionGroup, labelDataProvider, recordIndex);

            if (isConditionTrue) {
                expressionValues = formula.conditionalExpression.successExpression;
            } else {
                expressionValues = formula.conditionalExpression.failureExpression;
            }
        }

        // obtener datos (apilar)
        ExpressionDataList stack = new ExpressionDataList();

        // Every value is evaluated, with its function applied, before any arithmetic or
        // concatenation. The list therefore holds final per-value results in formula order.
        for (ExpressionValue expressionValue : expressionValues) {
            ExpressionData data = getExpressionData(expressionValue, labelDataProvider, recordIndex);
            stack.add(data);
        }

        // calcular resultado
        if (formula.resultType == FormulaResultType.NUMBER) {
            if (stack.areAllNumbers()) {
                return calculateNumericResult(stack);
            } else {
                return calculateTextResult(stack);
            }
        } else {
            return calculateTextResult(stack);
        }
    }

    /**
     * Folds the conditions left to right with no precedence. Each condition after the first is
     * joined to the running result by its own logical operator. For example, A true, then B false
     * with AND, then C true with OR gives (true && false) || true = true.
     */
    private static boolean isConditionTrue(ConditionGroup conditionGroup, LabelDataProvider labelDataProvider, int recordIndex) {

        boolean isTrue;
        // Stays null until the first condition seeds it, so the first condition's logical operator
        // is never used. An empty group leaves it null, and the method returns false.
        Boolean conditionGroupResult = null;

        for (Condition condition : conditionGroup) {

            // Both operands are evaluated for every condition, even after the running result is
            // already settled.
            ExpressionData left = getExpressionData(condition.leftOperandExpression, labelDataProvider, recordIndex);
            ExpressionData right = getExpressionData(condition.rightOperandExpression, labelDataProvider, recordIndex);

            // Reset for each condition, so a comparison operator with no case here counts as
            // false.
            isTrue = false;

            switch (condition.comparisonOperator) {
                case EQUAL:
                    isTrue = isEqual(left, right);
                    break;
                case NOT_EQUAL:
                    isTrue = !isEqual(left, right);
                    break;
                case GREATER_THAN:
                    isTrue = isGreaterThan(left, right);
                    break;
                case GREATER_THAN_OR_EQUAL:
                    isTrue = isGreaterOrEqual(left, right);
                    break;
                case LESS_THAN:
                    isTrue = isLessThan(left, right);
                    break;
                case LESS_THAN_OR_EQUAL:
                    isTrue = isLessOrEqual(left, right);
                    break;
            }

            if (conditionGroupResult == null) {
                conditionGroupResult = isTrue;
            } else {
                // Logical operators other than AND and OR leave the running result unchanged.
                if (condition.logicalOperator == LogicalOperator.AND) {
                    conditionGroupResult = conditionGroupResult && isTrue;
                } else if (condition.logicalOperator == LogicalOperator.OR) {
                    conditionGroupResult = conditionGroupResult || isTrue;
                }
            }
        }

        if (conditionGroupResult != null) {
            return conditionGroupResult;
        } else {
            return false;
        }
    }

    /**
     * Produces the raw string for one value (a record field, a fixed value, or "" for other
     * kinds). It then detects the type and finally applies the value's function, in that order.
     */
    private static ExpressionData getExpressionData(ExpressionValue expressionValue, LabelDataProvider labelDataProvider, int recordIndex) {

        ExpressionData expressionData = new ExpressionData();
        expressionData.expressionValue = expressionValue;

        switch (expressionValue.valueType) {
            case FIELD:

                String data = labelDataProvider.getText(recordIndex, expressionValue.fieldTypeId, expressionValue.attributeId);
                // A field with no data becomes "", which later falls through to TEXT because
                // checkIfNumeric skips empty strings.
                expressionData.valueAsString = data == null ? "" : data;

                break;
            case VALUE:

                expressionData.valueAsString = expressionValue.fixedValue;
                break;

            default:

                expressionData.valueAsString = "";
                break;
        }

        // Number detection runs first, and date detection runs only if it failed, so a string that
        // parses as a number is never treated as a date.
        checkIfNumeric(expressionData);
        checkIfDateTime(expressionData);

        // si el valor no es fecha ni número lo consideramos texto
        if (expressionData.dataType == ExpressionDataType.NONE) {
            expressionData.dataType = ExpressionDataType.TEXT;
        }

        // The function runs after type detection, so which functions take effect depends on the
        // detected type.
        if (expressionValue.function != null) {
            applyFunction(expressionData);
        }

        return expressionData;
    }

    /**
     * Changes the value in place according to the function code.
     */
    private static void applyFunction(ExpressionData expressionData) {

        // Numeric functions act only on values detected as numbers. They write valueAsDouble and
        // its formatted string together through setValueAsDouble. On a text value these codes do
        // nothing.
        if (expressionData.dataType == ExpressionDataType.NUMBER) {

            int decimals;
            double doubleValue;
            double denominator;

            switch (expressionData.expressionValue.function.functionType) {
                case 201: // round

                    decimals = expressionData.expressionValue.function.parameter1;
                    doubleValue = expressionData.valueAsDouble;
                    // Going through BigDecimal.valueOf rounds the decimal text of the double, so
                    // 2.345 with 2 decimals gives 2.35 under HALF_UP.
                    doubleValue = BigDecimal.valueOf(doubleValue).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
                    expressionData.setValueAsDouble(doubleValue);
                    break;

                case 202: // modulo

                    denominator = expressionData.expressionValue.function.parameter1;
                    doubleValue = expressionData.valueAsDouble;
                    // Java's % keeps the dividend's sign: 7.5 % 2 = 1.5 and -7.5 % 2 = -1.5.
                    doubleValue %= denominator;
                    expressionData.setValueAsDouble(doubleValue);
                    break;

                case 205: // abs

                    doubleValue = Math.abs(expressionData.valueAsDouble);
                    expressionData.setValueAsDouble(doubleValue);
                    break;

                case 206: // ceiling

                    doubleValue = expressionData.valueAsDouble;
                    doubleValue = Math.ceil(doubleValue);
                    expressionData.setValueAsDouble(doubleValue);
                    break;

                case 207: // floor

                    doubleValue = expressionData.valueAsDouble;
                    doubleValue = Math.floor(doubleValue);
                    expressionData.setValueAsDouble(doubleValue);
                    break;
            }
        }

        // Date functions replace only valueAsString, using valueAsDate through DateUtils. dataType
        // stays DATE.
        if (expressionData.dataType == ExpressionDataType.DATE) {
            switch (expressionData.expressionValue.function.functionType) {
                case 303:

                    expressionData.valueAsString = DateUtils.getDayOfYearAsString(expressionData.valueAsDate);
                    break;

                case 305:

                    expressionData.valueAsString = DateUtils.getDayNumberAsString(expressionData.valueAsDate);
                    break;

                case 306:

                    expressionData.valueAsString = DateUtils.getMonthAsString(expressionData.valueAsDate);
                    break;

                case 307:

                    expressionData.valueAsString = DateUtils.getYearAsString(expressionData.valueAsDate);
                    break;
            }
        }

        // The codes here differ from those in the switches above, so only one switch acts per
        // call. Codes 101 to 109 and 302 run on any data type but change only valueAsString, so a
        // number keeps its old valueAsDouble for arithmetic.
        switch (expressionData.expressionValue.function.functionType) {
            case 101: // lowercase

                expressionData.valueAsString = expressionData.valueAsString.toLowerCase();
                break;

            case 102: // uppercase

                expressionData.valueAsString = expressionData.valueAsString.toUpperCase();
                break;

            case 103: // left

                int characterCount = expressionData.expressionValue.function.parameter1;
                // Keeps the first parameter1 characters, capped at the text length: "Hello" with 3
                // gives "Hel", and with 10 gives "Hello".
                expressionData.valueAsString = expressionData.valueAsString.substring(0, Math.min(expressionData.valueAsString.length(), characterCount));
                break;

            case 104: // right

                characterCount = expressionData.expressionValue.function.parameter1;
                // Keeps the last parameter1 characters: "Hello" with 3 starts at index 2 and gives
                // "llo". A count above the length keeps the whole text.
                expressionData.valueAsString = expressionData.valueAsString.substring(Math.max(0, expressionData.valueAsString.length() - characterCount));
                break;

            case 105: // trim

                expressionData.valueAsString = expressionData.valueAsString.trim();
                break;

            case 106: // ltrim

                // Removes only leading whitespace. The rtrim case below uses the mirror pattern to
                // strip trailing whitespace only.
                expressionData.valueAsString = expressionData.valueAsString.replaceFirst("^\\s+", "");
                break;

            case 107: // rtrim

                expressionData.valueAsString = expressionData.valueAsString.replaceFirst("\\s+$", "");
                break;

            case 108: // substring

                int start = expressionData.expressionValue.function.parameter1;
                int length = expressionData.expressionValue.function.parameter2;
                // limitar el rango a la longitud del texto
                int textLength = expressionData.valueAsString.length();
                // The range is clamped instead of throwing. "ABCDEF" with start 2 and length 10
                // gives end 6 and "CDEF". Start -3 with length 5 gives end 2, start 0 and "AB".
                // Start 8 gives start 6 and "".
                int end = Math.min(textLength, start + length);
                start = Math.min(Math.max(0, start), textLength);
                expressionData.valueAsString = expressionData.valueAsString.substring(start, Math.max(start, end));
                break;

            case 109: // spaces

                int amount = expressionData.expressionValue.function.parameter1;
                // A new char array is filled with '\0', and each '\0' is turned into a space,
                // giving exactly parameter1 spaces. The original value is discarded.
                expressionData.valueAsString = new String(new char[amount]).replace('\0', ' ');
                break;

            case 301: // current date

                // Turns the value into today's date. Its string uses dd-MM-yyyy, which is one of
                // the formats checkIfDateTime accepts.
                expressionData.dataType = ExpressionDataType.DATE;
                expressionData.valueAsDate = new java.util.Date();

                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                expressionData.valueAsString = formatter.format(expressionData.valueAsDate);
                break;

            case 302: // current time

                expressionData.valueAsString = DateUtils.getTimeAsString(new Timestamp(System.currentTimeMillis()));
                break;
        }
    }

    /**
     * Parses with the default locale's number format, so "1,5" is 1.5 in a comma-decimal locale
     * but 15 where the comma groups digits.
     */
    private static void checkIfNumeric(ExpressionData expressionData) {
        if (expressionData != null && expressionData.dataType == ExpressionDataType.NONE && !expressionData.getValueAsString().isEmpty()) {
            NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
            try {
                ParsePosition position = new ParsePosition(0);
                Number number = format.parse(expressionData.getValueAsString(), position);
                // The parse must consume the whole string: "12abc" yields 12 but stops at index 2
                // of 5, so it stays non-numeric.
                if (number != null && position.getIndex() == expressionData.getValueAsString().length()) {
                    expressionData.dataType = ExpressionDataType.NUMBER;
                    expressionData.valueAsDouble = number.doubleValue();
                }
            } catch (Exception e) {
            }
        }
    }

    private static void checkIfDateTime(ExpressionData expressionData) {
        if (expressionData != null && expressionData.dataType == ExpressionDataType.NONE) {

            // Formats are tried in this order, and the first success wins. "05-06-2024" therefore
            // matches MM-dd-yyyy as 6 May, never the dd-MM-yyyy reading.
            String[] dateFormats = {"yyyy-MM-dd", "dd/MM/yyyy", "MM-dd-yyyy", "dd-MM-yyyy"};

            for (String format : dateFormats) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(format);
                    // With strict parsing, an impossible date such as "31/02/2024" fails instead
                    // of rolling over into March.
                    sdf.setLenient(false);
                    java.util.Date parsedDate = sdf.parse(expressionData.valueAsString);
                    expressionData.dataType = ExpressionDataType.DATE;
                    expressionData.valueAsDate = parsedDate;
                    break;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Evaluates strictly left to right with no operator precedence. The operator stored on a value
     * joins the running result to the next value. For example, 10 (ADD), 5 (MULTIPLY), 2 gives (10
     * + 5) * 2 = 30.
     */
    private static String calculateNumericResult(ExpressionDataList stack) {
        ExpressionOperator operator = ExpressionOperator.NONE;
        Double result = null;

        for (ExpressionData expressionData : stack) {
            if (result == null) {
                result = expressionData.valueAsDouble;
                // The last value's operator is read but never applied, because no value follows
                // it.
                operator = expressionData.expressionValue.operator;
            } else {
                switch (operator) {
                    case ADD:
                        result += expressionData.valueAsDouble;
                        break;
                    case SUBTRACT:
                        result -= expressionData.valueAsDouble;
                        break;
                    case MULTIPLY:
                        result *= expressionData.valueAsDouble;
                        break;
                    case DIVIDE:
                        // A zero divisor sets the running result to 0 instead of producing
                        // infinity, and later operators continue from 0.
                        if (expressionData.valueAsDouble == 0) {
                            result = 0d;
                        } else {
                            result /= expressionData.valueAsDouble;
                        }
                        break;
                }

                operator = expressionData.expressionValue.operator;
            }
        }

        if (result != null) {
            // Shows at most four decimals and drops trailing zeros: 7.50 prints "7.5" and 1/3
            // prints "0.3333".
            DecimalFormat df = new DecimalFormat("0.####");
            return df.format(result);
        } else {
            return "";
        }
    }

    /**
     * Joins every value's string in order with no separator. Null entries are skipped.
     */
    private static String calculateTextResult(ExpressionDataList stack) {
        StringBuilder stringBuilder = new StringBuilder();

        for (ExpressionData expressionData : stack) {
            if (expressionData != null) {
                stringBuilder.append(expressionData.getValueAsString());
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Compares numerically only when both sides are numbers, so "1.0" equals "1". Otherwise it
     * compares strings ignoring case, so "ABC" equals "abc".
     */
    private static boolean isEqual(ExpressionData left, ExpressionData right) {

        if (left.dataType == ExpressionDataType.NUMBER && right.dataType == ExpressionDataType.NUMBER) {

            return left.valueAsDouble == right.valueAsDouble;

        } else {

            return left.getValueAsString().equalsIgnoreCase(right.getValueAsString());
        }
    }

    /**
     * This and the next three ordering checks are false unless both sides are numbers. Dates and
     * text therefore fail every ordering comparison in both directions.
     */
    private static boolean isGreaterThan(ExpressionData left, ExpressionData right) {

        if (left.dataType == ExpressionDataType.NUMBER && right.dataType == ExpressionDataType.NUMBER) {

            return left.valueAsDouble > right.valueAsDouble;

        } else {

            return false;
        }
    }

    private static boolean isGreaterOrEqual(ExpressionData left, ExpressionData right) {

        if (left.dataType == ExpressionDataType.NUMBER && right.dataType == ExpressionDataType.NUMBER) {

            return left.valueAsDouble >= right.valueAsDouble;

        } else {

            return false;
        }
    }

    private static boolean isLessThan(ExpressionData left, ExpressionData right) {

        if (left.dataType == ExpressionDataType.NUMBER && right.dataType == ExpressionDataType.NUMBER) {

            return left.valueAsDouble < right.valueAsDouble;

        } else {

            return false;
        }
    }

    private static boolean isLessOrEqual(ExpressionData left, ExpressionData right) {

        if (left.dataType == ExpressionDataType.NUMBER && right.dataType == ExpressionDataType.NUMBER) {

            return left.valueAsDouble <= right.valueAsDouble;

        } else {

            return false;
        }
    }

    /**
     * A list of evaluated values that can report whether every entry parsed as a number.
     */
    public static class ExpressionDataList extends ArrayList<ExpressionData> {

        /**
         * Returns true for an empty list, since no entry breaks the rule.
         */
        public boolean areAllNumbers() {
            for (ExpressionData data : this) {
                if (data.dataType != ExpressionDataType.NUMBER) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * One evaluated value. Depending on dataType, valueAsDouble or valueAsDate is set alongside
     * the string, and expressionValue supplies the function and operator.
     */
    private static class ExpressionData {
        public ExpressionDataType dataType;
        public ExpressionValue expressionValue;
        public String valueAsString;
        public double valueAsDouble;
        public Date valueAsDate;

        public ExpressionData() {
            dataType = ExpressionDataType.NONE;
            // Starting from "", and a field with no value stored as "", keeps valueAsString
            // non-null for the text functions.
            valueAsString = "";
        }

        public String getValueAsString() {
            if (valueAsString != null) {
                return valueAsString;
            } else {
                return "";
            }
        }

        /**
         * Keeps valueAsString in step with the number, using the same four-decimal format as the
         * final numeric result.
         */
        public void setValueAsDouble(double value) {
            this.valueAsDouble = value;

            DecimalFormat df = new DecimalFormat("0.####");
            valueAsString = df.format(valueAsDouble);
        }
    }

    /**
     * NONE exists only until detection ends; getExpressionData then sets every value to NUMBER,
     * DATE or TEXT.
     */
    private enum ExpressionDataType {
        NONE,
        NUMBER,
        DATE,
        TEXT
    }
}
