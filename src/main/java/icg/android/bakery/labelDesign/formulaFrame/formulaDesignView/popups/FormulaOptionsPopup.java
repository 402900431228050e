/*
 * Builds a menu popup whose option list depends on the FormulaPopupType, and lays the options out
 * as a vertical stack of fixed-height rows under a header. The popup registers itself as the
 * CommandListener of every option. Touch events are passed to the options in list order. A
 * touch-up on a pressed option calls back onCommand with that option's id, which is forwarded to
 * the outer listener under a command number chosen by popup type. Bounds are stored without
 * scrolling; draw and the touch handlers add the same document offset.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.ComparisonOperator;
import icg.tpv.entities.formulas.ExpressionOperator;
import icg.tpv.entities.formulas.FormulaResultType;
import icg.tpv.entities.formulas.LogicalOperator;

import java.util.ArrayList;
import java.util.List;

public class FormulaOptionsPopup extends FormulaPopup implements CommandListener{

    /**
     * List order is both the top-to-bottom display order and the order in which touches are
     * tested.
     */
    private List<FormulaPopupOption> options;
    private CommandListener listener;
    /**
     * Scratch rectangle reused for every shape drawn in draw, so no Rect is allocated per frame.
     */
    private Rect scrolledBounds;
    private FormulaPopupType popupType;

    /**
     * The location is the popup's top-left corner before scrolling; the option rows are positioned
     * relative to it here, once.
     */
    public FormulaOptionsPopup(FormulaPopupType popupType, Point location, CommandListener listener){

        this.scrolledBounds = new Rect();
        this.options = new ArrayList<>();
        this.popupType = popupType;
        this.listener = listener;

        options.clear();

        switch (popupType){

            case RESULT_TYPE:
                options.add(new FormulaPopupOption(FormulaResultType.TEXT.getId(), MsgCloud.getMessage("Text"), this));
                options.add(new FormulaPopupOption(FormulaResultType.NUMBER.getId(), MsgCloud.getMessage("Number"), this));
                options.add(new FormulaPopupOption(FormulaResultType.DATE.getId(), MsgCloud.getMessage("Date"), this));
                break;

            case LOGIC_OPERATOR:
                options.add(new FormulaPopupOption(LogicalOperator.NONE.getId(), LogicalOperator.NONE.getDescription(), this));
                options.add(new FormulaPopupOption(LogicalOperator.AND.getId(), LogicalOperator.AND.getDescription() , this));
                options.add(new FormulaPopupOption(LogicalOperator.OR.getId(), LogicalOperator.OR.getDescription(), this));
                break;
            case COMPARISON_OPERATOR:
                options.add(new FormulaPopupOption(ComparisonOperator.EQUAL.getId(), ComparisonOperator.EQUAL.getCaption(), this));
                options.add(new FormulaPopupOption(ComparisonOperator.GREATER_THAN.getId(), ComparisonOperator.GREATER_THAN.getCaption() , this));
                options.add(new FormulaPopupOption(ComparisonOperator.GREATER_THAN_OR_EQUAL.getId(), ComparisonOperator.GREATER_THAN_OR_EQUAL.getCaption(), this));
                options.add(new FormulaPopupOption(ComparisonOperator.LESS_THAN.getId(), ComparisonOperator.LESS_THAN.getCaption() , this));
                options.add(new FormulaPopupOption(ComparisonOperator.LESS_THAN_OR_EQUAL.getId(), ComparisonOperator.LESS_THAN_OR_EQUAL.getCaption(), this));
                options.add(new FormulaPopupOption(ComparisonOperator.NOT_EQUAL.getId(), ComparisonOperator.NOT_EQUAL.getCaption(), this));
                break;

            case EXPRESSION_OPERATOR:
                options.add(new FormulaPopupOption(ExpressionOperator.NONE.getId(), ExpressionOperator.NONE.getDescription(), this));
                options.add(new FormulaPopupOption(ExpressionOperator.ADD.getId(), ExpressionOperator.ADD.getDescription(), this));
                break;

            case EXPRESSION_OPERATOR_NUMERIC:
                options.add(new FormulaPopupOption(ExpressionOperator.NONE.getId(), ExpressionOperator.NONE.getDescription(), this));
                options.add(new FormulaPopupOption(ExpressionOperator.ADD.getId(), ExpressionOperator.ADD.getDescription(), this));
                options.add(new FormulaPopupOption(ExpressionOperator.SUBTRACT.getId(), ExpressionOperator.SUBTRACT.getDescription(), this));
                options.add(new FormulaPopupOption(ExpressionOperator.MULTIPLY.getId(), ExpressionOperator.MULTIPLY.getDescription(),this));
                options.add(new FormulaPopupOption(ExpressionOperator.DIVIDE.getId(), ExpressionOperator.DIVIDE.getDescription(), this));
                break;


            // An unknown type leaves the list empty, so the popup is only header plus bottom
            // margin tall and no touch is ever handled.
            default:
                break;
        }

        int margin = ScreenHelper.scale(20);
        int headerHeight = ScreenHelper.scale(30);
        int bottomMargin = ScreenHelper.scale(20);
        int popupOptionHeight = ScreenHelper.scale(35);

        this.width = ScreenHelper.scale(220);
        // Example in unscaled units: COMPARISON_OPERATOR has six options, so the height is 30 +
        // 6*35 + 20 = 260.
        this.height = headerHeight + options.size() * popupOptionHeight + bottomMargin;

        //set popup bounds
        this.bounds.set(
                location.x,
                location.y,
                location.x + this.width,
                location.y + this.height
        );

        //set options positioning
        int opTop = location.y + headerHeight;
        int opLeft;
        int opRight;
        int opBottom;

        // Each row spans the popup width minus a margin on both sides, and starts where the
        // previous one ended. The first row runs from location.y+30 to location.y+65 before
        // scaling.
        for (FormulaPopupOption option: options){
            opLeft = location.x + margin;
            opRight = location.x + width - margin;
            opBottom = opTop + popupOptionHeight;
            option.bounds.set(opLeft, opTop, opRight, opBottom);
            opTop = opBottom;
        }

    }

    public void setListener(CommandListener listener){
        this.listener = listener;
    }

    /**
     * Stops at the first option containing the point. Options before it have isPressed reset to
     * false; options after it keep whatever state they had.
     */
    @Override
    public boolean handleTouchDown(int x, int y, int documentLeft, int documentTop) {

        boolean result = false;

        for (FormulaPopupOption option:this.options){

            result = option.handleTouchDown(x, y, documentLeft, documentTop);

            if (result)
                break;
        }

        return result;
    }

    /**
     * The first option still marked pressed fires its command and clears its state. A false result
     * means nothing was pressed, which the caller can treat as a tap outside the menu.
     */
    @Override
    public boolean handleTouchUp(int x, int y, int documentLeft, int documentTop) {

        boolean result = false;

        for (FormulaPopupOption option:this.options){

            result = option.handleTouchUp(x, y, documentLeft, documentTop);

            if (result)
                break;
        }

        return result;
    }

    @Override
    public void draw(Canvas canvas, int left, int top) {

        //draw the popup background
        this.scrolledBounds.set(this.bounds);
        // The stored bounds are in unscrolled coordinates, so the document offset is added on
        // every draw.
        this.scrolledBounds.offset(left, top);

        this.drawBackground(canvas, this.scrolledBounds);

        final int margin = ScreenHelper.scale(5);

        for (FormulaPopupOption option: this.options){

            //draw the popup option
            this.scrolledBounds.set(option.bounds);
            this.scrolledBounds.offset(left, top);

            // A translucent white rounded highlight marks the row currently under the finger.
            if (option.isPressed)
                this.drawRectangle(canvas, scrolledBounds, 0x70FFFFFF);

            // The arrow icon sits 10 scaled pixels inside the row's left edge and 10 down, drawn
            // 15 pixels wide.
            scrolledBounds.offset(ScreenHelper.scale(10), 0);

            this.drawScaledImage(canvas, FormulaDesignViewResources.arrowBitmap, this.scrolledBounds.left, this.scrolledBounds.top + ScreenHelper.scale(10), ScreenHelper.scale(15));

            // The caption then starts 35 scaled pixels from the row's left edge, clear of the
            // arrow. It is clipped to this shifted rectangle.
            scrolledBounds.offset(ScreenHelper.scale(25),0 );

            this.drawText(canvas, option.caption, scrolledBounds, Layout.Alignment.ALIGN_NORMAL, Color.BLACK, ScreenHelper.scale(18), false);
        }

    }

    /**
     * The id is the chosen option's entity id, passed on as data. The outer listener gets a
     * per-type command number as its id, and both expression types share one number. Nothing is
     * sent while no listener is set.
     */
    @Override
    public void onCommand(int id, Object data) {
        if (this.listener != null) {
            switch (popupType) {
                case RESULT_TYPE:
                    this.listener.onCommand(4, id);
                    break;
                case LOGIC_OPERATOR:
                    this.listener.onCommand(11, id);
                    break;
                case EXPRESSION_OPERATOR:
                case EXPRESSION_OPERATOR_NUMERIC:
                    this.listener.onCommand(13, id);
                    break;

                case COMPARISON_OPERATOR:
                    this.listener.onCommand(7, id);
                    break;
            }
        }
    }
}
