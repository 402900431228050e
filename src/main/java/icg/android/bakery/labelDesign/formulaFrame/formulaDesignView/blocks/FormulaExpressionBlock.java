/*
 * Lays out, draws and hit-tests an expression as a row of value boxes, each followed by an
 * operator box, under an "Expression" caption. setDataContext only stores the expression, so
 * setLayout must run before draw or touch handling: it rebuilds the item list from left to right,
 * sets each item's bounds and records the total width. Touch down looks for the first item hit and
 * marks either its function zone or the whole box as pressed. Touch up sends that item's command
 * id and formula member to the listener. getPopupPoint finds an item again from a member's type
 * and value index.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelMetadataList;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.Expression;
import icg.tpv.entities.formulas.ExpressionOperator;
import icg.tpv.entities.formulas.ExpressionType;
import icg.tpv.entities.formulas.ExpressionValue;
import icg.tpv.entities.formulas.FormulaMember;
import icg.tpv.entities.formulas.FormulaMemberType;
import icg.tpv.entities.formulas.FunctionMetadata;

import java.util.ArrayList;
import java.util.List;

public class FormulaExpressionBlock extends FormulaBlock
{
    private Expression expression;
    /**
     * Set by setLayout to the x reached after the last operator and its trailing gap.
     */
    private int totalWidth = 0;

    /**
     * Items in layout order, a value item then an operator item for each expression value; rebuilt
     * by every setLayout.
     */
    private final List<ExpressionItem> expressionItems;
    private final Rect captionBounds;
    private final Rect scrolledBounds;

    public FormulaExpressionBlock()
    {
        this.expressionItems = new ArrayList<>();
        this.captionBounds = new Rect();
        this.scrolledBounds = new Rect();
    }

    //region Drawing methods
    @Override
    public void draw(Canvas canvas, int scrollX, int scrollY)
    {
        // Layout rects are in content coordinates, so they are shifted by the scroll offset before
        // drawing, here and in each item.
        scrolledBounds.set(captionBounds);
        scrolledBounds.offset(scrollX, scrollY);
        super.drawText(canvas, MsgCloud.getMessage("Expression"), scrolledBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, BlockStyle.CAPTION_TEXT_SIZE, false);

        for (ExpressionItem expressionItem : this.expressionItems)
            expressionItem.draw(canvas, this, scrollX, scrollY);
    }
    //endregion

    //region Data methods
    public void setDataContext (Expression expression)
    {
        // Nothing is laid out here; the caller must call setLayout before the new expression
        // appears.
        this.expression = expression;
    }

    @Override
    public int setLayout (Rect bounds)
    {
        int y = bounds.top;
        // Clearing first keeps a relayout from adding a second copy of every item.
        expressionItems.clear();

        int x = bounds.left + BlockStyle.LEFT_MARGIN;
        captionBounds.set(x, y, bounds.right, y + BlockStyle.CAPTION_HEIGHT);

        x = bounds.left + BlockStyle.LEFT_MARGIN;
        y = y + BlockStyle.CAPTION_HEIGHT;
        int expressionValueIndex = 0;

        // With a null or empty expression no items are made and totalWidth stays at bounds.left
        // plus LEFT_MARGIN.
        if (expression != null && !expression.isEmpty())
        {
            for (ExpressionValue expresionValue : expression)
            {
                // The value helper returns a width, while the operator helper returns a right
                // edge, hence the two different updates. Example with left 10, value width 120,
                // gap 5 and operator width 40: value spans 10..130, operator 135..175, next x is
                // 180.
                x = x + addExpressionValueItem(x, y, expresionValue, expressionValueIndex) + BlockStyle.HORIZONTAL_GAP;
                x = addOperatorItem(x, y, expresionValue.operator, expressionValueIndex) + BlockStyle.HORIZONTAL_GAP;

                expressionValueIndex++;
            }
        }

        // The width includes the gap after the last operator.
        this.totalWidth = x;

        // y already includes one caption height, so the returned bottom is bounds.top plus two
        // caption heights, the textbox height and the bottom margin.
        y = y + BlockStyle.CAPTION_HEIGHT + BlockStyle.TEXTBOX_HEIGHT + BlockStyle.BOTTOM_MARGIN;
        // The block's own bounds start at x 0 and below the caption, and are totalWidth wide.
        this.bounds.set(0, bounds.top + BlockStyle.CAPTION_HEIGHT, this.totalWidth, y);

        return y;
    }

    @Override
    public int getTotalWidth ()
    {
        return totalWidth;
    }

    /**
     * Returns the box width, never less than TEXTBOX_WIDTH, and widens it to the measured text.
     */
    private int addExpressionValueItem(int x, int y, ExpressionValue expresionValue, int expressionValueIndex)
    {
        int w;
        ExpressionValueItem expressionValueItem = new ExpressionValueItem();
        expressionItems.add(expressionValueItem);

        expressionValueItem.itemType = ExpressionItemType.EXPRESSION_VALUE;
        expressionValueItem.commandId = 14;
        expressionValueItem.formulaMember.formulaMemberType = FormulaMemberType.EXPRESSION_VALUE;
        // The index ties the item to its position in the expression; getPopupPoint uses it to find
        // the item again.
        expressionValueItem.formulaMember.expressionValueIndex = expressionValueIndex;

        setMemberExpressionType(expressionValueItem.formulaMember);

        expressionValueItem.expresionValue = expresionValue;
        w = BlockStyle.TEXTBOX_WIDTH;

        // Text is measured only when a value is present, because getTextToDraw reads the value's
        // fields; otherwise the default width is kept.
        if (expressionValueItem.expresionValue != null)
        {
            String str = expressionValueItem.getTextToDraw();
            w = (int)getEditWidth(str, BlockStyle.EDIT_TEXT_SIZE);
            if (w < BlockStyle.TEXTBOX_WIDTH)
                w = BlockStyle.TEXTBOX_WIDTH;
        }

        expressionValueItem.bounds.set(x, y, x + w, y + BlockStyle.TEXTBOX_HEIGHT);

        return w;
    }

    private int addOperatorItem(int x, int y, ExpressionOperator expressionOperator, int expressionValueIndex)
    {
        OperatorItem operatorItem = new OperatorItem();
        expressionItems.add(operatorItem);

        operatorItem.itemType = ExpressionItemType.OPERATOR;
        operatorItem.commandId = 12;
        operatorItem.formulaMember.formulaMemberType = FormulaMemberType.EXPRESSION_OPERATOR;
        operatorItem.formulaMember.expressionValueIndex = expressionValueIndex;

        setMemberExpressionType(operatorItem.formulaMember);

        // Operator boxes use OPERATOR_HEIGHT rather than the textbox height, and their width is
        // fixed.
        operatorItem.bounds.set(x, y, x + BlockStyle.OPERATOR_WIDTH, y + BlockStyle.OPERATOR_HEIGHT);
        operatorItem.operator = expressionOperator;

        return x + BlockStyle.OPERATOR_WIDTH;
    }

    /**
     * Every member made by this block gets the same expression type, chosen from blockId: 6 gives
     * CONDITIONAL_OK, 7 gives CONDITIONAL_FAIL, and any other id gives NO_CONDITIONAL.
     */
    private void setMemberExpressionType(FormulaMember formulaMember)
    {
        if (this.blockId == 6)
            formulaMember.expressionType = ExpressionType.CONDITIONAL_OK;
        else if (this.blockId == 7)
            formulaMember.expressionType = ExpressionType.CONDITIONAL_FAIL;
        else
            formulaMember.expressionType = ExpressionType.NO_CONDITIONAL;
    }
    //endregion

    //region Touch methods
    @Override
    public boolean handleTouchDown(int x, int y, int scrollX, int scrollY)
    {
        for (ExpressionItem expressionItem : expressionItems)
        {
            // The flag is reset so that a function press from an earlier touch does not carry
            // over.
            expressionItem.isFunctionPressed = false;

            // Only value items have a function zone; operator items are tested as whole boxes.
            if (expressionItem instanceof ExpressionValueItem)
                expressionItem.isFunctionPressed = expressionItem.isFunctionPressed(x, y, scrollX, scrollY);

            // A hit in the function zone takes precedence, and then the whole-box test is skipped.
            if (!expressionItem.isFunctionPressed)
                expressionItem.isPressed = expressionItem.handleTouchDown(x, y, scrollX, scrollY);

            // The loop stops at the first hit, so later items are not examined for this touch.
            if (expressionItem.isPressed || expressionItem.isFunctionPressed)
                return true;
        }

        return false;
    }

    @Override
    public boolean handleTouchUp(int x, int y, int scrollX, int scrollY)
    {
        for (ExpressionItem expressionItem : expressionItems)
        {
            if (expressionItem.isPressed || expressionItem.isFunctionPressed)
            {
                FormulaMember formulaMember = expressionItem.formulaMember;
                // isFunction tells the listener whether the function zone or the box body was
                // touched.
                formulaMember.isFunction = expressionItem.isFunctionPressed;

                if (listener != null)
                    listener.onCommand(expressionItem.commandId, formulaMember);

                // Flags are cleared so the next draw shows the item unpressed and a second touch
                // up finds nothing to report.
                expressionItem.isPressed = false;
                expressionItem.isFunctionPressed = false;

                return true;
            }
        }

        return false;
    }
    //endregion

    private ExpressionItem getExpressionItem (ExpressionItemType expressionItemType, int index)
    {
        // Counts the operators passed so far. Items alternate value then operator, so both items
        // for value i come after i operators. For index 2, the value item is the fifth item and
        // the operator is the sixth.
        int operatorCount = 0;
        for (ExpressionItem expressionItem : expressionItems)
        {
            if (expressionItem.itemType == expressionItemType && operatorCount == index)
                return expressionItem;

            if (expressionItem.itemType == ExpressionItemType.OPERATOR)
                operatorCount++;
        }

        return null;
    }

    @Override
    public Point getPopupPoint (FormulaMember formulaMember)
    {
        ExpressionItem expressionItem = null;

        switch (formulaMember.formulaMemberType)
        {
            case EXPRESSION_VALUE:
                expressionItem = getExpressionItem(ExpressionItemType.EXPRESSION_VALUE, formulaMember.expressionValueIndex);
                break;

            case EXPRESSION_OPERATOR:
                expressionItem = getExpressionItem(ExpressionItemType.OPERATOR, formulaMember.expressionValueIndex);
                break;
        }

        // If no item matches (another member type, or an index beyond the items), the popup is
        // anchored at (0,0).
        if (expressionItem != null)
            return new Point(expressionItem.bounds.left, expressionItem.bounds.bottom);
        else
            return new Point(0, 0);
    }

    /**
     * Base for one box in the row; bounds are in content coordinates and scrolledBounds is scratch
     * space reused by the hit tests and draw.
     */
    public abstract static class ExpressionItem
    {
        public ExpressionItemType itemType;
        public String caption;
        public String editText;
        public int editWidth;
        public boolean isPressed;
        public boolean isFunctionPressed;
        public Rect bounds;
        public Rect scrolledBounds;
        public int commandId;

        public boolean isSelected;
        public FormulaMember formulaMember;

        public ExpressionItem()
        {
            this.formulaMember = new FormulaMember();
            this.bounds = new Rect();
            this.scrolledBounds = new Rect();
        }

        public abstract void draw(Canvas canvas, FormulaBlock formulaBlock, int scrollX, int scrollY);

        /**
         * The function zone is the leftmost 45 scaled pixels of the box, at full height, shifted
         * by scroll.
         */
        public boolean isFunctionPressed(int x, int y, int scrollX, int scrollY)
        {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);
            // Only the right edge is changed, which narrows the shifted box to the zone.
            scrolledBounds.set(scrolledBounds.left, scrolledBounds.top, scrolledBounds.left + ScreenHelper.scale(45), scrolledBounds.bottom);

            return scrolledBounds.contains(x, y);
        }

        public boolean handleTouchDown (int x, int y, int scrollX, int scrollY)
        {
            scrolledBounds.set(bounds);
            scrolledBounds.offset(scrollX, scrollY);
            return scrolledBounds.contains(x, y);
        }
    }

    public enum ExpressionItemType
    {
        EXPRESSION_VALUE,
        OPERATOR
    }

    public static class ExpressionValueItem extends ExpressionItem
    {
        public ExpressionValue expresionValue;

        @Override
        public void draw(Canvas canvas, FormulaBlock formulaBlock, int scrollX, int scrollY)
        {
            this.scrolledBounds.set(bounds);
            this.scrolledBounds.offset(scrollX, scrollY);

            int backColor = Color.WHITE;
            // A pressed box is filled with a translucent tint instead of white.
            if (this.isPressed)
                backColor = 0xCCFFFFE7;

            formulaBlock.drawEdition(canvas, this.scrolledBounds, this.getTextToDraw(), Layout.Alignment.ALIGN_NORMAL, backColor, Color.BLACK, BlockStyle.EDIT_TEXT_SIZE, true);

            // The function zone is shaded after the box is drawn so the overlay lands on top of
            // the text.
            if (this.isFunctionPressed)
            {
                scrolledBounds.set(scrolledBounds.left, scrolledBounds.top, scrolledBounds.left + ScreenHelper.scale(45), scrolledBounds.bottom);

                int pressCol = 0x20000000;
                formulaBlock.drawRectangle(canvas, this.scrolledBounds, pressCol);
            }
        }

        /**
         * Builds the label from a field's metadata description or a fixed value, then wraps it in
         * the function's name and parameters when a function is set.
         */
        public String getTextToDraw()
        {
            String text = "";

            if (this.expresionValue != null && this.expresionValue.valueType != null)
            {
                switch (this.expresionValue.valueType)
                {
                    case FIELD:
                        LabelMetadata fieldMetadata = LabelMetadataList.INSTANCE.getFieldMetadata(expresionValue.fieldTypeId, expresionValue.attributeId);
                        if (fieldMetadata != null)
                            text = fieldMetadata.getDescription();
                        break;

                    case VALUE:
                        text = expresionValue.fixedValue;
                        break;
                }
            }

            // Reached even when the value was null above, so callers must pass a non-null
            // expresionValue.
            if (this.expresionValue.function != null)
            {
                FunctionMetadata functionMetadata = new FunctionMetadata(this.expresionValue.function.functionType);
                String functionCaption = functionMetadata.getName();
                // Drops the last character of the function name; text, parameters and ")" are then
                // appended after it.
                functionCaption = functionCaption.substring(0, functionCaption.length() - 1);

                // A zero parameter counts as absent. For parameter1 2 and parameter2 0, the result
                // is name + text + ", 2)". A zero parameter1 with a non-zero parameter2 falls to
                // the last branch and prints both values.
                if (this.expresionValue.function.parameter1 == 0 && this.expresionValue.function.parameter2 == 0)
                    text = functionCaption + text + ")";
                else if (this.expresionValue.function.parameter2 == 0)
                    text = functionCaption + text + ", " + this.expresionValue.function.parameter1 + ")";
                else
                    text = functionCaption + text + ", " + this.expresionValue.function.parameter1 + ", " + this.expresionValue.function.parameter2 + ")";
            }

            return text;
        }
    }

    public static class OperatorItem extends ExpressionItem
    {
        public ExpressionOperator operator;

        @Override
        public void draw(Canvas canvas, FormulaBlock formulaBlock, int scrollX, int scrollY)
        {
            this.scrolledBounds.set(bounds);
            this.scrolledBounds.offset(scrollX, scrollY);

            int backColor = Color.WHITE;
            if (this.isPressed)
                backColor = 0xCCFFFFE7;

            String str = "";

            if (this.operator != null)
                str = this.operator.getCaption();

            // Default size and vertical offset for operator glyphs; only MULTIPLY and DIVIDE get
            // their own values.
            int textSize = ScreenHelper.scale(34);
            int yOffset = ScreenHelper.scale(5);

            if (this.operator != null)
            switch (this.operator)
            {
                case MULTIPLY:
                    yOffset = ScreenHelper.scale(10);
                    break;

                case DIVIDE:
                    textSize = ScreenHelper.scale(19);
                    yOffset = ScreenHelper.scale(2);
                    break;
            }

            // Uses the drawEdition overload that takes a vertical text offset, centring the glyph
            // in the fixed-width box.
            formulaBlock.drawEdition(canvas, this.scrolledBounds, str, Layout.Alignment.ALIGN_CENTER, backColor, Color.BLACK, textSize, yOffset);
        }
    }
}
