/*
 * Lays out, draws and handles touches for the condition part of a formula: one horizontal row of
 * tappable boxes built from a ConditionGroup, under a localized caption. setLayout must run after
 * setDataContext and before draw or any touch, because it rebuilds the conditionItems list that
 * every other method walks. Each Condition adds six items in a fixed order: open group, left
 * operand, comparison operator, right operand, close group and logical operator. A touch down
 * marks at most one item as pressed, and the following touch up sends that item's command id and
 * FormulaMember to the listener. getPopupPoint finds operator items again by their condition
 * index.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.ComparisonOperator;
import icg.tpv.entities.formulas.Condition;
import icg.tpv.entities.formulas.ConditionGroup;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.FormulaMember;
import icg.tpv.entities.formulas.FormulaMemberType;
import icg.tpv.entities.formulas.FunctionMetadata;
import icg.tpv.entities.formulas.LogicalOperator;

import java.util.ArrayList;
import java.util.List;

public class FormulaConditionBlock extends FormulaBlock {

    /**
     * Reused each frame to hold the caption rectangle shifted by the current scroll, so drawing
     * allocates nothing.
     */
    private final Rect scrollBounds = new Rect();
    /**
     * Rebuilt by every setLayout call in condition order, six items per condition; touch handling
     * and popup lookup depend on that order.
     */
    private final List<ConditionItem> conditionItems = new ArrayList<>();

    private Rect captionBounds = new Rect();
    private int totalWidth = 0;
    /**
     * Read only by setLayout, so a new group shows only after the next layout pass.
     */
    private ConditionGroup conditionGroup;

    public void setDataContext(ConditionGroup conditionGroup) {
        this.conditionGroup = conditionGroup;
    }

    @Override
    public void draw(Canvas canvas, int scrollX, int scrollY) {
        // captionBounds is in content coordinates; adding the scroll offset puts it on screen
        // before drawing the localized caption.
        scrollBounds.set(captionBounds);
        scrollBounds.offset(scrollX, scrollY);
        super.drawText(canvas, MsgCloud.getMessage("Condition"), scrollBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, BlockStyle.CAPTION_TEXT_SIZE, false);

        for (ConditionItem item : conditionItems) {
            item.draw(canvas, this, scrollX, scrollY);
        }
    }

    @Override
    public int getTotalWidth() {
        return totalWidth;
    }

    /**
     * Places every item on the single row just under the caption, then returns the vertical
     * position where the next block may start. All items share one top, so conditions never wrap
     * and totalWidth grows with each condition. For one condition the x positions run:
     * LEFT_MARGIN, then the open box of GROUP_BOX_SIZE, the left operand, a gap, the comparison
     * operator, a gap, the right operand, the close box, a gap, the logical operator and a
     * trailing gap.
     */
    @Override
    public int setLayout(Rect boundsToSet) {
        int top = boundsToSet.top;
        int measuredWidth = boundsToSet.width();

        // Clearing first keeps items from an earlier layout from piling up when layout runs again.
        conditionItems.clear();

        int bottom = top + BlockStyle.CAPTION_HEIGHT;

        captionBounds.set(BlockStyle.LEFT_MARGIN, top, measuredWidth, bottom);

        int lastItemRight = BlockStyle.LEFT_MARGIN;
        int lastVerticalPosition = top + BlockStyle.CAPTION_HEIGHT;

        if (conditionGroup != null) {

            int index = 0;
            // index is the condition's position in the group and is stored in each FormulaMember,
            // so a command can be traced back to its condition.
            for (Condition condition : conditionGroup) {
                lastItemRight = addOpenGroupItem(lastItemRight, lastVerticalPosition); //(
                lastItemRight = addLeftOperandItem(lastItemRight, lastVerticalPosition, condition.leftOperandExpression, index); //{field1, valor, función, etc
                lastItemRight = addComparisonOperatorItem(lastItemRight + BlockStyle.HORIZONTAL_GAP, lastVerticalPosition, condition.comparisonOperator, index); //>, <, ==, etc
                lastItemRight = addRightOperandItem(lastItemRight + BlockStyle.HORIZONTAL_GAP, lastVerticalPosition, condition.rightOperandExpression, index);
                lastItemRight = addCloseGroupItem(lastItemRight, lastVerticalPosition); //)
                lastItemRight = addLogicalOperatorItem(lastItemRight + BlockStyle.HORIZONTAL_GAP, lastVerticalPosition, condition.logicalOperator, index);//and, or
                // Trailing gap after the logical operator separates this condition from the next
                // group-open box.
                lastItemRight += BlockStyle.HORIZONTAL_GAP;
                index++;
            }
        }

        // With a null or empty group this stays LEFT_MARGIN, and only the caption is drawn.
        totalWidth = lastItemRight;

        // The returned value is top + 2 * CAPTION_HEIGHT + TEXTBOX_HEIGHT + BOTTOM_MARGIN, because
        // blockHeight includes CAPTION_HEIGHT and is added to lastVerticalPosition, which already
        // sits CAPTION_HEIGHT below top.
        int blockHeight = BlockStyle.CAPTION_HEIGHT + BlockStyle.TEXTBOX_HEIGHT + BlockStyle.BOTTOM_MARGIN;
        bounds.set(0, lastVerticalPosition, measuredWidth, blockHeight + lastVerticalPosition);
        return lastVerticalPosition + blockHeight;
    }

    /**
     * The group boxes carry no command id or member type, so they can be pressed but send only the
     * default values to the listener.
     */
    private int addOpenGroupItem(int left, int top) { //(

        ConditionGroupOpenItem item = new ConditionGroupOpenItem();
        item.itemType = ConditionItemType.GROUP_OPEN;
        item.bounds.set(left, top, left + BlockStyle.GROUP_BOX_SIZE, top + BlockStyle.GROUP_BOX_SIZE);
        conditionItems.add(item);
        return left + BlockStyle.GROUP_BOX_SIZE;
    }

    private int addCloseGroupItem(int left, int top) { //)

        ConditionGroupCloseItem item = new ConditionGroupCloseItem();
        item.itemType = ConditionItemType.GROUP_CLOSE;
        item.bounds.set(left, top, left + BlockStyle.GROUP_BOX_SIZE, top + BlockStyle.GROUP_BOX_SIZE);
        conditionItems.add(item);
        return left + BlockStyle.GROUP_BOX_SIZE;
    }

    /**
     * Width is the larger of CONDITION_TEXTBOX_WIDTH and the measured width of the operand's
     * display text, so long field names or function-wrapped text widen the box instead of being
     * clipped.
     */
    private int addLeftOperandItem(int left, int top, ExpressionValue expresionValue, int index) {

        ConditionOperandItem item = new ConditionOperandItem();
        item.itemType = ConditionItemType.OPERAND;
        item.commandId = 8;
        item.formulaMember.formulaMemberType = FormulaMemberType.CONDITION_LEFT_OPERAND;
        item.formulaMember.conditionIndex = index;

        int measuredWidth = BlockStyle.CONDITION_TEXTBOX_WIDTH;
        item.expresionValue = expresionValue;

        // A null expression keeps the minimum width and later draws as an empty box.
        if (expresionValue != null) {
            String editText = item.getTextToDraw();
            int expectedWidth = (int) getEditWidth(editText, BlockStyle.EDIT_TEXT_SIZE);
            if (expectedWidth > measuredWidth)
                measuredWidth = expectedWidth;
        }

        item.bounds.set(left, top, left + measuredWidth, top + BlockStyle.TEXTBOX_HEIGHT);
        conditionItems.add(item);
        return left + measuredWidth;
    }

    /**
     * Same as the left operand except for the member type, which tells the listener which side of
     * the comparison was tapped.
     */
    private int addRightOperandItem(int left, int top, ExpressionValue expresionValue, int index) {

        ConditionOperandItem item = new ConditionOperandItem();
        item.itemType = ConditionItemType.OPERAND;
        item.commandId = 8;
        item.formulaMember.formulaMemberType = FormulaMemberType.CONDITION_RIGHT_OPERAND;
        item.formulaMember.conditionIndex = index;

        int measuredWidth = BlockStyle.CONDITION_TEXTBOX_WIDTH;
        item.expresionValue = expresionValue;

        if (expresionValue != null) {
            String editText = item.getTextToDraw();
            int expectedWidth = (int) getEditWidth(editText, BlockStyle.EDIT_TEXT_SIZE);
            if (expectedWidth > measuredWidth)
                measuredWidth = expectedWidth;
        }

        item.bounds.set(left, top, left + measuredWidth, top + BlockStyle.TEXTBOX_HEIGHT);
        conditionItems.add(item);
        return left + measuredWidth;
    }

    /**
     * Operator boxes have a fixed OPERATOR_WIDTH and OPERATOR_HEIGHT, unlike operands, which are
     * sized to their text.
     */
    private int addComparisonOperatorItem(int left, int top, ComparisonOperator comparisonOperator, int index) {

        int measuredWidth = BlockStyle.OPERATOR_WIDTH;
        ComparisonOperatorItem item = new ComparisonOperatorItem();
        item.itemType = ConditionItemType.COMPARISON_OPERATOR;
        item.commandId = 6;
        item.formulaMember.formulaMemberType = FormulaMemberType.CONDITION_COMPARISON_OPERATOR;
        item.formulaMember.conditionIndex = index;
        item.bounds.set(left, top, left + measuredWidth, top + BlockStyle.OPERATOR_HEIGHT);
        item.comparisonOperator = comparisonOperator;
        conditionItems.add(item);
        return left + measuredWidth;
    }

    private int addLogicalOperatorItem(int left, int top, LogicalOperator logicalOperator, int index) {

        LogicalOperatorItem item = new LogicalOperatorItem();
        item.itemType = ConditionItemType.LOGIC_OPERATOR;
        item.commandId = 10;
        item.formulaMember.formulaMemberType = FormulaMemberType.CONDITION_LOGIC_OPERATOR;
        item.formulaMember.conditionIndex = index;
        item.bounds.set(left, top, left + BlockStyle.OPERATOR_WIDTH, top + BlockStyle.OPERATOR_HEIGHT);
        item.logicalOperator = logicalOperator;
        conditionItems.add(item);
        return left + BlockStyle.OPERATOR_WIDTH;
    }

    /**
     * Walks the items in layout order and stops at the first hit. For an operand, the left
     * function strip is tested first; a hit there sets isFunctionPressed and skips the whole-box
     * test, so one touch never sets both flags. Items passed before the hit get isPressed set to
     * false.
     */
    @Override
    public boolean handleTouchDown(int touchX, int touchY, int scrollX, int scrollY) {

        for (ConditionItem item : conditionItems) {
            boolean isFunctionPressed = false;
            if (item instanceof ConditionOperandItem) {
                isFunctionPressed = ((ConditionOperandItem) item).isFunctionPressed(touchX, touchY, scrollX, scrollY);
                item.isFunctionPressed = isFunctionPressed;
            }

            // Non-operand items always arrive here with isFunctionPressed false and use only the
            // plain box test.
            if (!isFunctionPressed)
                item.isPressed = item.handleTouchDown(touchX, touchY, scrollX, scrollY);

            if (item.isPressed || isFunctionPressed)
                return true;
        }

        return false;
    }

    /**
     * Does not test the release position: whichever item the touch down marked fires its command,
     * even if the finger moved off it.
     */
    @Override
    public boolean handleTouchUp(int touchX, int touchY, int scrollX, int scrollY) {

        for (ConditionItem item : conditionItems) {
            if (item.isPressed || item.isFunctionPressed) {
                // isFunction tells the listener whether the function strip or the rest of the
                // operand was tapped; the same FormulaMember instance is reused on each tap.
                item.formulaMember.isFunction = item.isFunctionPressed;
                if (listener != null) {
                    listener.onCommand(item.commandId, item.formulaMember);
                }
                // Flags are reset so the pressed highlight goes away and a later touch up without
                // a touch down fires nothing.
                item.isPressed = false;
                item.isFunctionPressed = false;
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the item of a given type in condition number index. It counts the logical-operator
     * items seen so far, because each condition's items end with one. The match test runs before
     * the increment, so condition i's own logical operator is found with count i. Example: index 1
     * with COMPARISON_OPERATOR skips the first six items, count becomes 1 after the first logical
     * operator, and the next comparison item matches. Returns null when index is beyond the last
     * condition.
     */
    private ConditionItem getConditionItem(ConditionItemType type, int index) {
        int count = 0;
        for (ConditionItem item : conditionItems) {
            if (item.itemType == type) {
                if (count == index)
                    return item;
            }

            if (item.itemType == ConditionItemType.LOGIC_OPERATOR)
                count++;
        }
        return null;
    }

    /**
     * Anchors a popup at the bottom-left of the item's unscrolled bounds. Only comparison and
     * logical operators are looked up; any other member type, or an index with no item, falls back
     * to (0, 0).
     */
    @Override
    public Point getPopupPoint(FormulaMember formulaMember) {

        ConditionItem conditionItem = null;

        switch (formulaMember.formulaMemberType) {
            case CONDITION_COMPARISON_OPERATOR:
                conditionItem = getConditionItem(ConditionItemType.COMPARISON_OPERATOR, formulaMember.conditionIndex);
                break;
            case CONDITION_LOGIC_OPERATOR:
                conditionItem = getConditionItem(ConditionItemType.LOGIC_OPERATOR, formulaMember.conditionIndex);
                break;
            default:
                break;
        }

        if (conditionItem != null)
            return new Point(conditionItem.bounds.left, conditionItem.bounds.bottom);

        return new Point(0, 0);
    }

    /**
     * bounds holds content coordinates set by layout; scrolledBounds is scratch space that hit
     * tests and draw overwrite with screen coordinates.
     */
    public static abstract class ConditionItem {
        public int commandId;
        public Rect bounds = new Rect();
        public Rect scrolledBounds = new Rect();
        public boolean isPressed;
        public boolean isFunctionPressed;
        public FormulaMember formulaMember = new FormulaMember();
        public ConditionItemType itemType;
        public String editText;
        public String caption;
        public int editWidth;

        /**
         * Hit test against the item's full rectangle after applying the scroll offset.
         */
        public boolean handleTouchDown(int touchX, int touchY, int scrollX, int scrollY) {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);
            return scrolledBounds.contains(touchX, touchY);
        }

        public abstract void draw(Canvas canvas, FormulaBlock parent, int scrollX, int scrollY);
    }

    public static class ConditionOperandItem extends ConditionItem {

        public ExpressionValue expresionValue;

        /**
         * The function area is the leftmost scale(45) pixels of the operand box, at full height.
         * This call leaves scrolledBounds narrowed to that strip.
         */
        public boolean isFunctionPressed(int touchX, int touchY, int scrollX, int scrollY) {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);
            scrolledBounds.set(scrolledBounds.left, scrolledBounds.top, scrolledBounds.left + ScreenHelper.scale(45), scrolledBounds.bottom);
            return scrolledBounds.contains(touchX, touchY);
        }

        @Override
        public void draw(Canvas canvas, FormulaBlock parent, int scrollX, int scrollY) {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);

            int color = isPressed ? -855638041 : -1;
            parent.drawEdition(canvas, scrolledBounds, getTextToDraw(), Layout.Alignment.ALIGN_NORMAL, color, Color.BLACK, BlockStyle.EDIT_TEXT_SIZE, true);

            // Overlays the function strip so the user sees that part of the box is pressed.
            if (isFunctionPressed) {
                scrolledBounds.set(scrolledBounds.left, scrolledBounds.top, scrolledBounds.left + ScreenHelper.scale(45), scrolledBounds.bottom);
                parent.drawRectangle(canvas, scrolledBounds, 536870912);
            }
        }

        /**
         * FIELD operands show the description of the field metadata found by fieldTypeId and
         * attributeId; VALUE operands show fixedValue; any other type, or a null expression or
         * type, gives an empty string.
         */
        public String getTextToDraw() {

            String text = "";

            if (expresionValue != null && expresionValue.valueType != null)
                switch (expresionValue.valueType) {
                    case FIELD:
                        text = LabelMetadataList.INSTANCE.getFieldMetadata(expresionValue.fieldTypeId, expresionValue.attributeId).getDescription();
                        break;
                    case VALUE:
                        text = expresionValue.fixedValue;
                        break;
                    default:
                        break;
                }

            if (expresionValue != null && expresionValue.function != null) {
                FunctionMetadata metadata = new FunctionMetadata(expresionValue.function.functionType);
                String name = metadata.getName();
                // The function name loses its last character, the operand text is put in its
                // place, and ")" closes it. A name ending in "()" therefore becomes
                // name-without-")" + text + ")".
                text = name.substring(0, name.length() - 1) + text + ")";
            }
            return text;
        }

    }

    public static class ConditionGroupOpenItem extends ConditionItem {

        @Override
        public void draw(Canvas canvas, FormulaBlock parent, int scrollX, int scrollY) {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);
            int x = scrolledBounds.left;
            int y = scrolledBounds.top;
            parent.drawText(canvas, "(", scrolledBounds, Layout.Alignment.ALIGN_CENTER, Color.GRAY, ScreenHelper.scale(26), false, ScreenHelper.scale(9));
        }
    }

    public static class ConditionGroupCloseItem extends ConditionItem {

        @Override
        public void draw(Canvas canvas, FormulaBlock parent, int scrollX, int scrollY) {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);
            int x = scrolledBounds.left;
            int y = scrolledBounds.top;
            parent.drawText(canvas, ")", scrolledBounds, Layout.Alignment.ALIGN_CENTER, Color.GRAY, ScreenHelper.scale(26), false, ScreenHelper.scale(9));
        }
    }

    public static class ComparisonOperatorItem extends ConditionItem {

        public ComparisonOperator comparisonOperator;

        @Override
        public void draw(Canvas canvas, FormulaBlock parent, int scrollX, int scrollY) {

            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);

            int x = scrolledBounds.left;
            int y = scrolledBounds.top;

            int color = isPressed ? -855638041 : -1;
            parent.drawEdition(canvas, scrolledBounds, comparisonOperator.getCaption(), Layout.Alignment.ALIGN_CENTER, color, Color.BLACK, BlockStyle.OPERATOR_TEXT_SIZE, ScreenHelper.scale(4));
        }
    }

    public static class LogicalOperatorItem extends ConditionItem {

        public LogicalOperator logicalOperator;

        @Override
        public void draw(Canvas canvas, FormulaBlock parent, int scrollX, int scrollY) {

            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);

            int x = scrolledBounds.left;
            int y = scrolledBounds.top;

            int color = isPressed ? -855638041 : -1;
            String caption = "";

                // A null operator draws an empty box, but the box stays tappable.
                if (logicalOperator != null)
                    caption = logicalOperator.getCaption();

            parent.drawEdition(canvas, scrolledBounds, caption, Layout.Alignment.ALIGN_CENTER, color, Color.BLACK, BlockStyle.LOGIC_OPERATOR_TEXT_SIZE, ScreenHelper.scale(4));
        }
    }

    public enum ConditionItemType {
        GROUP_OPEN,
        OPERAND,
        COMPARISON_OPERATOR,
        LOGIC_OPERATOR,
        GROUP_CLOSE,
    }
}
