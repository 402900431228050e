/*
 * Keeps the formula being edited and builds an ordered FormulaBlockList from it. It lays the
 * blocks out, draws them, and passes touches to the open popup and then to the blocks. As
 * CommandListener for every block and popup, it turns some commands into a popup at the touched
 * member. It writes a chosen operator onto the member before passing the command on, and sends
 * every other command to the view's listener. Only one popup exists at a time, held in
 * currentPopup, and currentMember remembers which member opened it.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaBlock;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaBlockList;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaCheckBlock;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaConditionBlock;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaDiagramBlock;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaExpressionBlock;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.blocks.FormulaPropertyBlock;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups.FormulaOptionsPopup;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups.FormulaPopup;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups.FormulaPopupType;
import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.formulas.Expression;
import icg.tpv.entities.formulas.ExpressionType;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.formulas.FormulaMember;
import icg.tpv.entities.formulas.FormulaMemberType;
import icg.tpv.entities.formulas.FormulaResultType;

public class FormulaDesignViewModel implements CommandListener {

    private final FormulaDesignView view;
    private Rect bounds = new Rect();
    private final FormulaBlockList blocks = new FormulaBlockList();
    private FormulaPopup currentPopup;
    private Formula formula;
    /**
     * This is the member whose popup was opened last. It is kept after the popup closes and is
     * replaced only by the next popup request.
     */
    private FormulaMember currentMember;

    public FormulaDesignViewModel(FormulaDesignView view){
        this.view = view;
    }

    /**
     * formula must not be null. Blocks come in a fixed order: title, result type, then the
     * is-conditional check. After that come either the condition, diagram, success and failure
     * blocks, or one expression block.
     */
    public void setDatacontext(Formula formula) {
        this.formula = formula;
        this.blocks.clear();

        // Always add this inputs as the title will always be the first element
        addNameBlock(formula);
        addResultTypeBlock(formula);
        addIsConditionalCheckBlock(formula);

        // If isConditional is true but conditionalExpression is null, the single-expression layout
        // is used.
        if (formula.isConditional && formula.conditionalExpression != null) {
            addConditionalBlock(formula);

            // Add conditional diagram block.
            FormulaDiagramBlock diagramBlock = new FormulaDiagramBlock();
            diagramBlock.blockId = FormulaDesignView.CONDITIONAL_DIAGRAM_BLOCK;
            blocks.add(diagramBlock);

            addExpressionBlock(FormulaDesignView.EXPRESSION_CONDITIONAL_OK_BLOCK, formula.conditionalExpression.successExpression);
            addExpressionBlock(FormulaDesignView.EXPRESSION_CONDITIONAL_FAIL_BLOCK, formula.conditionalExpression.failureExpression);
        }
        else { // Add just one expression block.
            addExpressionBlock(FormulaDesignView.EXPRESSION_BLOCK, formula.expression);
        }

        // Recalculate layout and scroll.
        refreshLayout();
    }

    private void addNameBlock(Formula formula) {
        FormulaPropertyBlock nameBlock = new FormulaPropertyBlock();
        nameBlock.blockId = FormulaDesignView.TITLE_BLOCK;
        // The block's edit commands come back to onCommand because the block's listener is set to
        // this model below.
        nameBlock.editCommandId = 1;
        nameBlock.formulaMember.formulaMemberType = FormulaMemberType.NAME;
        nameBlock.caption = MsgCloud.getMessage("FormulaName");
        nameBlock.editWidth = ScreenHelper.scale(450);
        nameBlock.setText(formula.name);
        nameBlock.setListener(this);
        blocks.add(nameBlock);
    }

    private void addResultTypeBlock(Formula formula) {
        FormulaPropertyBlock resultTypeBlock = new FormulaPropertyBlock();
        resultTypeBlock.blockId = FormulaDesignView.RESULT_TYPE_BLOCK;
        // Command 3 is also one of the ids onCommand treats as a popup request carrying a
        // FormulaMember.
        resultTypeBlock.editCommandId = 3;
        resultTypeBlock.formulaMember.formulaMemberType = FormulaMemberType.RESULT_TYPE;
        resultTypeBlock.caption = MsgCloud.getMessage("FormulaResultType");
        resultTypeBlock.editWidth = ScreenHelper.scale(130);
        // formula.resultType must not be null here.
        resultTypeBlock.setText(formula.resultType.asString());
        resultTypeBlock.setListener(this);
        blocks.add(resultTypeBlock);
    }

    private void addIsConditionalCheckBlock(Formula formula) {
        FormulaCheckBlock isConditionalCheckBlock = new FormulaCheckBlock();
        isConditionalCheckBlock.blockId = FormulaDesignView.IS_CONDITIONAL_BLOCK;
        isConditionalCheckBlock.caption = MsgCloud.getMessage("FormulaIsConditional");
        isConditionalCheckBlock.commandId = 5;
        isConditionalCheckBlock.formulaMember.formulaMemberType = FormulaMemberType.IS_CONDITIONAL;
        isConditionalCheckBlock.checkWidth = ScreenHelper.scale(400);
        isConditionalCheckBlock.setIsChecked(formula.isConditional);
        isConditionalCheckBlock.setListener(this);
        blocks.add(isConditionalCheckBlock);
    }

    private void addConditionalBlock(Formula formula) {
        FormulaConditionBlock conditionBlock = new FormulaConditionBlock();
        conditionBlock.blockId = FormulaDesignView.CONDITIONAL_BLOCK;
        conditionBlock.setDataContext(formula.conditionalExpression.conditionGroup);
        conditionBlock.setListener(this);
        blocks.add(conditionBlock);
    }

    /**
     * The first parameter is the block id for any of the three expression blocks. A null
     * expression adds no block, so getById for that id later returns null.
     */
    private void addExpressionBlock(int conditionalOkBlock, Expression successExpression) {
        if (successExpression != null) {
            FormulaExpressionBlock okExpressionBlock = new FormulaExpressionBlock();
            okExpressionBlock.blockId = conditionalOkBlock;
            okExpressionBlock.setDataContext(successExpression);
            okExpressionBlock.setListener(this);
            blocks.add(okExpressionBlock);
        }
    }

    public void hidePopup() {
        currentPopup = null;
        view.invalidate();
    }

    // Layout.
    public void setLayout(Rect bounds) {
        this.bounds = bounds;
        refreshLayout();
    }

    public void refreshLayout() {
        blocks.setLayout(bounds);
        // This value is the total content width, not a scroll limit. updateScroll subtracts the
        // view width from it to get maxScrollX.
        int maxScrollX = blocks.getTotalWidth(bounds.width());
        view.updateScroll(bounds, maxScrollX);
    }


    /**
     * The open popup gets the first chance at the touch, and the blocks are tested only if the
     * popup did not take it.
     */
    public boolean handleTouchDown(int x, int y, int scrollX, int scrollY) {
        boolean touchWasHandled = false;

        if (currentPopup != null)
            touchWasHandled = currentPopup.handleTouchDown(x, y, scrollX, scrollY);

        if (!touchWasHandled)
            touchWasHandled = this.blocks.handleTouchDown(x, y, scrollX, scrollY);

        return touchWasHandled;
    }

    public boolean handleTouchUp(int x, int y, int scrollX, int scrollY) {
        boolean touchWasHandled = false;

        if (currentPopup != null) {
            // The popup's result is ignored. The return value depends only on the blocks, so a
            // touch up that no block takes makes the view drop the popup even after the popup has
            // processed it.
            currentPopup.handleTouchUp(x, y, scrollX, scrollY);
        }

        touchWasHandled = this.blocks.handleTouchUp(x, y, scrollX, scrollY);

        return touchWasHandled;
    }

    public void draw(Canvas canvas, int scrollX) {
        for (FormulaBlock block : blocks) {
            block.draw(canvas, scrollX, 0);
        }

        // The popup is drawn after every block so it sits on top.
        if (currentPopup != null) {
            currentPopup.draw(canvas, scrollX, 0);
        }
    }

    @Override
    public void onCommand(int commandId, Object data) {
        switch (commandId) {

            // Commands carrying the member whose popup has to be shown.
            case 3:
            // These commands open a popup for the member they carry. Data that is not a
            // FormulaMember is ignored and leaves currentMember unchanged.
            case 6:
            case 10:
            case 12: {
                if (data instanceof FormulaMember) {
                    currentMember = (FormulaMember) data;
                    showPopupForCommand(currentMember);
                }
            }
            break;

            // Commands carrying the operator chosen in a popup.
            case 7:
            case 11:
            case 13: {
                // Operator commands are dropped when no popup has set currentMember or when the
                // view has no listener.
                if (currentMember == null)
                    return;

                if(view.listener == null)
                    return;

                // The chosen operator id is written onto the stored member, and the same command
                // id is passed on with that member instead of the raw Integer.
                if (data instanceof Integer) {
                    Integer operatorId = (Integer) data;
                    currentMember.operatorId = operatorId;
                    view.listener.onCommand(commandId, currentMember);
                }
            }
            break;
            default: {
                if (view.listener != null)
                    view.listener.onCommand(commandId, data);
            }

        }
    }

    private void showPopupForCommand(FormulaMember member) {
        // The old popup is cleared first, so a member type with no case, or a missing target
        // block, leaves no popup open.
        this.currentPopup = null;

        switch (member.formulaMemberType) {
            case RESULT_TYPE: {
                FormulaBlock block = this.blocks.getById(FormulaDesignView.RESULT_TYPE_BLOCK);
                if (block != null) {
                    Point point = block.getPopupPoint(member);
                    this.currentPopup = new FormulaOptionsPopup(FormulaPopupType.RESULT_TYPE, point, this);
                }
            }
            break;
            case CONDITION_COMPARISON_OPERATOR: {
                FormulaBlock block = this.blocks.getById(FormulaDesignView.CONDITIONAL_BLOCK);
                if (block != null) {
                    Point point = block.getPopupPoint(member);
                    this.currentPopup = new FormulaOptionsPopup(FormulaPopupType.COMPARISON_OPERATOR, point, this);
                }
            }
            break;
            case CONDITION_LOGIC_OPERATOR: {
                FormulaBlock block = this.blocks.getById(FormulaDesignView.CONDITIONAL_BLOCK);
                if (block != null) {
                    Point point = block.getPopupPoint(member);
                    this.currentPopup = new FormulaOptionsPopup(FormulaPopupType.LOGIC_OPERATOR, point, this);
                }
            } break;
            case EXPRESSION_OPERATOR: {

                FormulaBlock block = null;

                // The member's expressionType chooses which of the three expression blocks anchors
                // the popup. Any other type leaves block null and shows no popup.
                if (member.expressionType == ExpressionType.NO_CONDITIONAL) {
                    block = this.blocks.getById(FormulaDesignView.EXPRESSION_BLOCK);
                } else if (member.expressionType == ExpressionType.CONDITIONAL_OK) {
                    block = this.blocks.getById(FormulaDesignView.EXPRESSION_CONDITIONAL_OK_BLOCK);
                } else if (member.expressionType == ExpressionType.CONDITIONAL_FAIL) {
                    block = this.blocks.getById(FormulaDesignView.EXPRESSION_CONDITIONAL_FAIL_BLOCK);
                }

                if (block != null) {
                    Point point = block.getPopupPoint(member);
                    // A NUMBER result gets the numeric operator set. Every other result type gets
                    // the general one.
                    if (formula.resultType == FormulaResultType.NUMBER)
                        this.currentPopup = new FormulaOptionsPopup(FormulaPopupType.EXPRESSION_OPERATOR_NUMERIC, point, this);
                    else
                        this.currentPopup = new FormulaOptionsPopup(FormulaPopupType.EXPRESSION_OPERATOR, point, this);
                }

            } break;


            default:
                break;
        }

        view.invalidate();

        // The listener gets command 30 only when a popup was actually created. The view sends the
        // same command on an unhandled touch up.
        if (this.currentPopup != null && view.listener != null)
            view.listener.onCommand(30, null);
    }
}
