/*
 * Keeps an ordered list of summary controls, stacks them top to bottom in onDraw, and turns
 * touches on them into summary events. The add methods append controls in stacking order, and
 * setBounds sets the layout params and the controlWidth used for each control's box. Each onDraw
 * pass gives every visible control its bounds, so the isClicked hit tests in onTouchEvent depend
 * on the last draw. Events go through sendSummaryEvent, which calls the protected
 * summaryEventTriggered hook before the registered listener. Vertical drags change scrollPosition,
 * which is clamped against totalItemsHeight as measured by the first draw after construction or
 * clear.
 */
package icg.android.controls.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

public class SummaryLayout extends View {
    /**
     * List order is both the stacking order in onDraw and the hit-test order in onTouchEvent,
     * where the first control that claims a touch wins.
     */
    private List<ISummaryControl> controlsList;
    private Bitmap separator;
    private Bitmap bevel;
    /**
     * Rebuilt on every onDraw. Fixed controls are collected here and drawn after the scrolling
     * ones, so they stay on top.
     */
    private List<ISummaryControl> fixedControlsList;

    /**
     * When true, controls use posX and lineWidth and the separator is drawn on the left edge. When
     * false, they use controlLeft and controlWidth and the separator goes on the right edge.
     */
    public boolean isRightAligned = false;
    /**
     * Picks the bevel bitmap for the separator and moves the right-aligned start from scaled 50 to
     * scaled 20.
     */
    public boolean isBevelSeparator = false;
    /**
     * Set to the view width minus scaled 30 by setBounds, or directly through setControlWidth.
     */
    private int controlWidth;
    private int controlLeft;
    private OnSummaryEventListener onSummaryEventListener = null;
    private boolean isScrollable = false;
    /**
     * Added to every non-fixed control's y, so zero means unscrolled and negative values move
     * content up.
     */
    private int scrollPosition = 0;
    /**
     * Zero means not yet measured. onDraw fills it once, and only clear sets it back to zero.
     */
    private int totalItemsHeight = 0;
    //la posición inicial del gesto de scroll
    private int initialPy;
    //el botón pulsado
    private SummaryButton pushedButton;
    //el textbox seleccionado
    private SummaryTextBox selectedTextBox;
    private boolean isHorizontalMode = true;
    private String title;
    public int titleHeight;
    private boolean isSeparatorVisible;
    /**
     * Turns on the two-column pass in onDraw.
     */
    private boolean itemsOrdered;
    private Paint linePaint;
    private Paint titlePaint;

    public SummaryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        fixedControlsList = new ArrayList<ISummaryControl>();
        separator = BitmapFactory.decodeResource(context.getResources(), R.drawable.whiteseparator);
        bevel = BitmapFactory.decodeResource(context.getResources(), R.drawable.bevel);
        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        titlePaint.setColor(0xff70a965);
        titlePaint.setTextSize(ScreenHelper.getScaled(36));
        titlePaint.setTypeface(CustomTypeFace.getBebasTypeface());

        // Becomes the top limit for scrolling controls whenever a title is set, so nothing scrolls
        // up over the title and its dashed line.
        titleHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 70 : 100);

        //pinta la línea bajo el título
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xff666666);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));

        controlsList = new ArrayList<ISummaryControl>();
        isRightAligned = false;
        isSeparatorVisible = true;
        isBevelSeparator = false;

        // Default left offset for controls when isRightAligned is false.
        controlLeft = ScreenHelper.getScaled(20);
    }

    /**
     * Does nothing in horizontal mode. In vertical mode it drops the title and separator, restyles
     * the buttons and anchors the panel to the bottom of the screen.
     */
    public void setOrientationMode() {
        isHorizontalMode = ScreenHelper.isHorizontal;

        if (!isHorizontalMode) {
            titlePaint.setTextSize(ScreenHelper.getScaled(46));
            isSeparatorVisible = false;
            this.title = null;

            for (ISummaryControl control : controlsList) {
                if (control instanceof SummaryButton) {
                    SummaryButton button = (SummaryButton) control;
                    button.setOrientationMode();
                }
            }

            invalidate();

            // For example, visible controls totalling 400 px give h = 400 + scaled 35, and top =
            // screenHeight - h puts the panel flush with the bottom edge. The width leaves scaled
            // 280 free on the right, and setBounds also recomputes controlWidth from that width.
            int h = getTotalHeight() + ScreenHelper.getScaled(35);
            this.setBounds(0, ScreenHelper.screenHeight - h, ScreenHelper.screenWidth - ScreenHelper.getScaled(280), h);
        }
    }

    /**
     * Sums only visible controls and ignores the title and scroll, so an empty or fully hidden
     * list gives 0.
     */
    public int getTotalHeight() {
        int h = 0;

        for (ISummaryControl control : controlsList)
            if (control.isVisible())
                h += control.getHeight();

        return h;
    }

    public void setScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    /**
     * Changes nothing when the view has no layout params yet. The cast assumes the parent is a
     * RelativeLayout.
     */
    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.setMargins(left, top, 0, 0);
        }
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.width = width;
            lp.height = height;
        }
    }

    /**
     * controlWidth is updated even when there are no layout params, so layout inside onDraw still
     * gets a width.
     */
    public final void setBounds(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            lp.setMargins(left, top, 0, 0);
            lp.width = width;
            lp.height = height;
        }

        controlWidth = width - ScreenHelper.getScaled(30);
    }

    public void setTitleColor(int color) {
        titlePaint.setColor(color);
    }

    /**
     * A null title hides the title block, and onDraw then uses scaled 20 as the top limit.
     */
    public final void setTitle(String title) {
        this.title = title;
        invalidate();
    }

    public final void setTitleHeight(int value) {
        this.titleHeight = value;
        invalidate();
    }

    public final void setIsSeparatorVisible(boolean value) {
        isSeparatorVisible = value;
        invalidate();
    }

    public void setControlLeft(int controlLeft) {
        this.controlLeft = controlLeft;
    }

    public void setControlWidth(int controlWidth) {
        this.controlWidth = controlWidth;
    }

    /**
     * Resetting totalItemsHeight makes the next draw measure the content again. selectedTextBox
     * and pushedButton are left as they were.
     */
    public final void clear() {
        controlsList.clear();
        totalItemsHeight = 0;
        scrollPosition = 0;
        isScrollable = false;
        invalidate();
    }

    /**
     * Like the other add methods, this only appends and does not redraw, so callers invalidate or
     * wait for the next draw.
     */
    public final SummaryTextBox addTextBox(int id, String value, boolean isCombo) {
        SummaryTextBox textBox = new SummaryTextBox(getContext(), id, value, isCombo);
        controlsList.add(textBox);

        return textBox;
    }


    public final SummaryTextBox addTextBox(int id, String value, boolean isCombo, SummaryTextBox.BitmapType bitmapType) {
        SummaryTextBox textBox = new SummaryTextBox(getContext(), id, value, isCombo);
        textBox.setBitmapType(bitmapType);
        controlsList.add(textBox);

        return textBox;
    }

    public final void addBlankSpace(int height) {
        SummaryBlankSpace space = new SummaryBlankSpace(height);
        controlsList.add(space);
    }

    public final SummaryLine addLine(int height, int margin, int ratio) {
        SummaryLine line = new SummaryLine(height, margin, ratio);
        controlsList.add(line);

        return line;
    }

    public final void addButton(int id, String caption, String summary) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, summary);
        controlsList.add(button);
    }

    public final void addGreenButton(int id, String caption, int minWidth) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, "");
        button.setGreenStyle();
        button.setWidth(minWidth);
        controlsList.add(button);
    }

    public final void addButton(int id, String caption, String summary, int minWidth) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, summary);
        button.setWidth(minWidth);
        controlsList.add(button);
    }

    /**
     * Every button with that id gets the caption, and each match schedules a redraw.
     */
    public void setButtonCaption(int btnId, String caption) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == btnId)
                if (control instanceof SummaryButton) {
                    SummaryButton button = (SummaryButton) control;
                    button.setCaption(caption);
                    invalidate();
                }
        }
    }

    public final void addImageButton(int id, String caption, Bitmap bitmap) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, "");
        button.setImageButtonStyle(bitmap);
        controlsList.add(button);
    }

    public final SummaryImageSelector addImageSelector(int id, int width, int height) {
        SummaryImageSelector imageSelector = new SummaryImageSelector(id, width, height);
        controlsList.add(imageSelector);

        return imageSelector;
    }

    public final void addImageToolBar(int id, List<Bitmap> bitmaps) {
        SummaryImageToolBar toolBar = new SummaryImageToolBar(id, bitmaps);
        controlsList.add(toolBar);
    }

    public final SummaryButton addSmallImageButton(int id, String caption, Bitmap bitmap) {
        SummaryButton button = new SummaryButton(getContext(), id, caption, "");
        button.setSmallImageButtonStyle(bitmap);
        controlsList.add(button);
        return button;
    }

    public final SummaryGroupTitle addGroupTitle(int id, String caption, String summary) {
        SummaryGroupTitle groupTitle = new SummaryGroupTitle(getContext(), id, caption, summary);
        controlsList.add(groupTitle);
        return groupTitle;
    }

    public final SummaryTitleClosable addTitle(int id, String title) {
        SummaryTitleClosable summaryTitle = new SummaryTitleClosable(getContext(), id, title);
        controlsList.add(summaryTitle);
        return summaryTitle;
    }

    public final SummaryTextView addText(int id, String text) {
        SummaryTextView summaryText = new SummaryTextView(id, text);
        controlsList.add(summaryText);
        return summaryText;
    }

    /**
     * Relies on getTextViewById finding a text view with this id, and does not redraw by itself.
     */
    public void setTextValue(int id, String value) {
        SummaryTextView textView = getTextViewById(id);
        textView.setTitle(value);
    }

    /**
     * Returns the first control whose id matches and that is a SummaryTextView, or null if there
     * is none.
     */
    private SummaryTextView getTextViewById(int id) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == id)
                if (control instanceof SummaryTextView) {
                    return (SummaryTextView) control;
                }
        }

        return null;
    }

    public final void addOptionItem(int id, String text, int group) {
        SummaryOptionItem optionItem = new SummaryOptionItem(getContext(), id, text, group);
        optionItem.setStyle(SummaryOptionItem.OptionStyle.ARROW);
        controlsList.add(optionItem);
    }

    public final void addOptionItem(int id, String text, int group, SummaryOptionItem.OptionStyle optionStyle) {
        SummaryOptionItem optionItem = new SummaryOptionItem(getContext(), id, text, group);
        optionItem.setStyle(optionStyle);
        controlsList.add(optionItem);
    }

    public final void addOptionItem(int id, String text, int group, Bitmap icon) {
        SummaryOptionItem optionItem = new SummaryOptionItem(getContext(), id, text, group);
        optionItem.setStyle(SummaryOptionItem.OptionStyle.ICON);
        optionItem.setIcon(icon);
        controlsList.add(optionItem);
    }

    /**
     * Only option items in the given group are deselected. Other groups keep their selection.
     */
    public final void unSelectGroup(int groupId) {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryOptionItem) {
                SummaryOptionItem optionItem = (SummaryOptionItem) control;
                if (optionItem.getGroup() == groupId)
                    optionItem.setIsSelected(false);
            }
        }

        invalidate();
    }

    /**
     * Unlike the touch path, this clears every option item in every group, not just one group. It
     * fires optionSelected even when no item has that id, and it does not redraw.
     */
    public final void selectOption(int optionId) {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryOptionItem) {
                SummaryOptionItem optionItem = (SummaryOptionItem) control;
                if (optionItem.getId() == optionId)
                    optionItem.setIsSelected(true);
                else
                    optionItem.setIsSelected(false);
            }
        }

        sendSummaryEvent(SummaryEventType.optionSelected, optionId, "");
    }

    /**
     * Returns the id of the first selected option item in list order, or -1 when none is selected.
     */
    public final int getSelectedOption() {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryOptionItem) {
                SummaryOptionItem optionItem = (SummaryOptionItem) control;
                if (optionItem.isSelected())
                    return optionItem.getId();
            }
        }

        return -1;
    }

    public final SummaryCheckBox addCheckBox(int id, String text) {
        SummaryCheckBox checkBox = new SummaryCheckBox(getContext(), id, text);
        controlsList.add(checkBox);

        return checkBox;
    }

    public final SummaryChartBar addChartBar(int id, int idx, String summary, int maxCount, double perc) {
        SummaryChartBar chartBar = new SummaryChartBar(getContext(), id, idx, summary, maxCount, perc);
        controlsList.add(chartBar);

        return chartBar;
    }

    /**
     * Updates every chart bar with this id and redraws once at the end.
     */
    public final void setChartBarValues(int chartBarId, int count, double percentage) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == chartBarId)
                if (control instanceof SummaryChartBar) {
                    SummaryChartBar chartBar = (SummaryChartBar) control;
                    chartBar.setCount(count);
                    chartBar.setPercentage(percentage);
                }
        }

        invalidate();
    }

    /**
     * The id may belong to a check box or a chart bar, since both carry a checked state. Every
     * match is updated.
     */
    public void setCheckedById(int checkBoxId, boolean value) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == checkBoxId)
                if (control instanceof SummaryCheckBox) {
                    SummaryCheckBox checkBox = (SummaryCheckBox) control;
                    checkBox.setIsChecked(value);
                } else if (control instanceof SummaryChartBar) {
                    SummaryChartBar chartBar = (SummaryChartBar) control;
                    chartBar.setIsChecked(value);
                }
        }

        invalidate();
    }

    /**
     * Reports the first control with this id that is a chart bar or check box, and returns false
     * if there is none.
     */
    public final boolean isChecked(int checkBoxId) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == checkBoxId)

                if (control instanceof SummaryChartBar) {
                    SummaryChartBar chartBar = (SummaryChartBar) control;
                    return chartBar.isChecked();
                } else if (control instanceof SummaryCheckBox) {
                    SummaryCheckBox checkBox = (SummaryCheckBox) control;
                    return checkBox.isChecked();
                }
        }

        return false;
    }

    /**
     * An unknown id is ignored, but the view still redraws.
     */
    public final void setTextBoxValue(int textBoxId, String value) {
        SummaryTextBox textBox = getTextBoxById(textBoxId);
        if (textBox != null)
            textBox.setValue(value);
        invalidate();
    }

    public final void clearTextBoxValues() {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryTextBox) {
                SummaryTextBox textBox = (SummaryTextBox) control;
                textBox.clear();
            }
        }

        invalidate();
    }

    private SummaryTextBox getTextBoxById(int textBoxId) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == textBoxId)
                if (control instanceof SummaryTextBox) {
                    return (SummaryTextBox) control;
                }
        }

        return null;
    }

    /**
     * Leaves at most one text box selected. selectedTextBox is reassigned only on a match, so an
     * unknown id deselects them all but keeps the previous reference.
     */
    public final void selectTextBox(int textBoxId) {
        for (ISummaryControl control : controlsList) {
            if (control instanceof SummaryTextBox) {
                SummaryTextBox textBox = (SummaryTextBox) control;

                if (textBox.getId() == textBoxId) {
                    textBox.setIsSelected(true);
                    selectedTextBox = textBox;
                } else
                    textBox.setIsSelected(false);
            }
        }

        invalidate();
    }


    /**
     * Needs both a key name and a selected text box, otherwise the key is dropped. "INTRO"
     * confirms and sends the current value, "DEL", "." and "-" edit the box, "x" is ignored, and
     * any other name is appended as typed.
     */
    public void handleSoftKey(String name) {
        if (name != null && selectedTextBox != null) {
            if (name.equals("INTRO"))
                sendSummaryEvent(SummaryEventType.textBoxValueConfirmed, selectedTextBox.getId(), selectedTextBox.getValue());
            else if (name.equals("DEL"))
                selectedTextBox.deleteLastChar();
            else if (name.equals("."))
                selectedTextBox.setDecimalPoint();
            else if (name.equals("x"))
                ;
            else if (name.equals("-"))
                selectedTextBox.setNegative();
            else
                selectedTextBox.addChar(name);

            invalidate();
        }
    }

    public SummaryImageSelector getImageSelectorById(int imageSelectorId) {

        for (ISummaryControl control : controlsList) {
            if (control.getId() == imageSelectorId)
                if (control instanceof SummaryImageSelector)
                    return ((SummaryImageSelector) control);
        }

        return null;
    }

    /**
     * The new toolbar takes the old one's index, so stacking order is kept. The break is needed
     * because the for-each loop would fail with ConcurrentModificationException on its next step
     * after the list changes. The view is not redrawn here.
     */
    public void changeImageToolbarById(int toolbarId, SummaryImageToolBar newToolbar) {

        for (ISummaryControl control : controlsList)
            if (control.getId() == toolbarId)
                if (control instanceof SummaryImageToolBar) {
                    int toolIndex = controlsList.indexOf(control);
                    controlsList.remove(control);
                    controlsList.add(toolIndex, newToolbar);
                    break;
                }
    }

    /**
     * Layout and painting happen in one pass. Each visible control gets its bounds here, and touch
     * handling relies on them later.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (isSeparatorVisible)
            drawSeparator(canvas);

        //límite superior por encima del cual no se dibujan los controles desplazables
        int topLimit;

        if (title != null) {
            //pinta el título
            int py = ScreenHelper.getScaled(isHorizontalMode ? 50 : 60);
            // The title baseline is scaled 50 in horizontal mode and scaled 60 otherwise. The
            // dashed line sits just below it at 57 or 72.
            canvas.drawText(title, ScreenHelper.getScaled(20), py, titlePaint);

            //pinta la línea decorativa bajo el título
            int lh = ScreenHelper.getScaled(isHorizontalMode ? 57 : 72);
            canvas.drawLine(ScreenHelper.getScaled(20), lh, getWidth() - ScreenHelper.getScaled(30), lh, linePaint);
            topLimit = titleHeight;

        } else {
            topLimit = ScreenHelper.getScaled(20);
        }

        // For example, with scrollPosition -120 and topLimit 70, the first control starts at y
        // -50. That is above the limit, so it gets bounds but is not drawn.
        int posY = scrollPosition + topLimit;

        fixedControlsList.clear();

        int posX;
        // Without the bevel, right-aligned controls start further in, at scaled 50.
        if (isBevelSeparator)
            posX = ScreenHelper.getScaled(20);
        else
            posX = ScreenHelper.getScaled(50);
        int lineWidth = getWidth() - posX - ScreenHelper.getScaled(20);

        int controlIndex = 0;
        int itemsPerPage = 0;
        //paso previo para colocar los bloques de forma
        //correcta para items ordenados
        if (itemsOrdered) {
            for (ISummaryControl control : controlsList) {
                if (control.isVisible()
                        && !(control instanceof SummaryGroupTitle)
                        && !(control instanceof SummaryLine))
                    itemsPerPage++;
                else if (control instanceof SummaryGroupTitle
                        || control instanceof SummaryLine)
                    controlIndex--;
            }
            // In ordered mode, right-aligned controls get a fixed width of 320, and it is not
            // scaled.
            lineWidth = 320;
        }

        int columnBaseY = 0;
        int ctrlLeft = controlLeft;

        for (ISummaryControl control : controlsList) {
            if (control.isVisible()) {
                //Si es lista ordenada con más de un item, coloca estilo columnas
                if (itemsPerPage > 0) {
                    if ((itemsPerPage % 2 == 0 && controlIndex == itemsPerPage / 2)
                            || controlIndex > itemsPerPage / 2) {
                        posX = posX + ScreenHelper.getScaled(380);
                        ctrlLeft = ctrlLeft + ScreenHelper.getScaled(380);//El X de los elementos individuales
                        itemsPerPage = 0;
                        posY = columnBaseY;
                    } else if (controlIndex == 0)
                        columnBaseY = posY;//guarda la primera línea para el posterior cambio de X
                }
                int controlHeight = control.getHeight();
                int controlY;
                if (control.isFixed()) {//los controles fijos no se desplazan con el scroll
                    // Subtracting scrollPosition cancels the scroll, so a fixed control stays at
                    // its unscrolled y.
                    controlY = posY - scrollPosition;
                } else {
                    // Scrolled-off controls above the limit still advance posY and get bounds at
                    // their real position, but are not drawn.
                    if (posY < topLimit) {
                        control.setBounds(isRightAligned ? posX : ctrlLeft, posY, isRightAligned ? lineWidth : controlWidth, controlHeight);
                        posY += control.getHeight();
                        continue;
                    }
                    controlY = posY;
                }

                if (isRightAligned) {
                    control.setBounds(posX, controlY, lineWidth, controlHeight);
                } else {
                    control.setBounds(ctrlLeft, controlY, controlWidth, controlHeight);
                }

                posY += control.getHeight();
                if (control.isFixed()) {
                    fixedControlsList.add(control);
                    // Raising topLimit to the fixed control's y means later scrolling controls
                    // that reach above it are skipped, so content does not show behind a pinned
                    // header.
                    topLimit = controlY;
                } else {
                    control.draw(canvas);
                }
                controlIndex++;
            }
        }

        //dibuja los controles con posición fija al final
        //para que queden visibles por encima del resto
        for (ISummaryControl control : fixedControlsList) {
            control.draw(canvas);
        }

        // Measured only while zero, from the posY after the last control, so later visibility
        // changes do not change the scroll range until clear is called.
        if (totalItemsHeight == 0)
            totalItemsHeight = posY;
    }


    /**
     * Tiles the separator bitmap down one edge of the view.
     */
    private void drawSeparator(Canvas canvas) {
        Bitmap sep = (isBevelSeparator ? bevel : separator);

        //repite el separador a lo largo de toda la altura
        int marks = (getHeight() / sep.getHeight()) + 1;

        for (int i = 0; i < marks; i++) {
            if (isRightAligned) {
                canvas.drawBitmap(sep, 0, sep.getHeight() * i, null);
            } else {
                canvas.drawBitmap(sep, getWidth() - sep.getWidth(), sep.getHeight() * i, null);
            }
        }
    }

    /**
     * Applies to every control with this id. Hidden controls take no space in onDraw or
     * getTotalHeight.
     */
    public void setVisibleById(int controlId, boolean visible) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == controlId)
                control.setVisibility(visible);
        }
        invalidate();
    }

    public void setEnabledById(int controlId, boolean enabled) {
        for (ISummaryControl control : controlsList) {
            if (control.getId() == controlId)
                control.setEnabled(enabled);
        }
        invalidate();
    }

    /**
     * Returning true for every event keeps the view receiving the MOVE and UP events of the
     * gesture that began on it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int px = (int) event.getX();
        int py = (int) event.getY();

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            initialPy = py;

            // Only the first visible, enabled control that claims the point reacts. Buttons only
            // mark themselves pushed here and report on UP, while all other control types report
            // right away.
            for (ISummaryControl control : controlsList) {
                if (control.isVisible() && control.isEnabled())
                    if (control.isClicked(px, py)) {
                        if (control instanceof SummaryTextBox) {
                            SummaryTextBox textBox = (SummaryTextBox) control;
                            selectTextBox(textBox.getId());

                            // Combos, or a touch on the box's button area, report a button click.
                            // A plain touch reports that the box was selected, and either way the
                            // box becomes the selected one.
                            if (textBox.isCombo() || textBox.isButtonClicked(px, py))
                                sendSummaryEvent(SummaryEventType.textBoxButtonClick, textBox.getId(), "");
                            else
                                sendSummaryEvent(SummaryEventType.textBoxSelected, textBox.getId(), "");
                        } else if (control instanceof SummaryCheckBox) {
                            SummaryCheckBox checkBox = (SummaryCheckBox) control;
                            checkBox.changeIsChecked();
                            invalidate();

                            // The event value is the new state after toggling, as the string
                            // "True" or "False".
                            String value = (checkBox.isChecked() ? "True" : "False");
                            sendSummaryEvent(SummaryEventType.checkBoxChanged, checkBox.getId(), value);
                        } else if (control instanceof SummaryChartBar) {
                            SummaryChartBar chartBar = (SummaryChartBar) control;
                            chartBar.changeIsChecked();
                            invalidate();

                            String value = (chartBar.isChecked() ? "True" : "False");
                            sendSummaryEvent(SummaryEventType.checkBoxChanged, chartBar.getId(), value);
                        } else if (control instanceof SummaryButton) {
                            SummaryButton button = (SummaryButton) control;
                            button.setIsPushed(true);
                            invalidate();
                            pushedButton = button;

                        } else if (control instanceof SummaryImageSelector) {
                            sendSummaryEvent(SummaryEventType.imageSelectionClick, control.getId(), "");

                        } else if (control instanceof SummaryOptionItem) {
                            SummaryOptionItem optionItem = (SummaryOptionItem) control;
                            unSelectGroup(optionItem.getGroup());
                            optionItem.setIsSelected(true);
                            invalidate();
                            sendSummaryEvent(SummaryEventType.optionSelected, optionItem.getId(), "");

                        } else if (control instanceof SummaryTitleClosable) {
                            SummaryTitleClosable closable = (SummaryTitleClosable) control;
                            sendSummaryEvent(SummaryEventType.titleClosed, closable.getId(), "");
                        } else if (control instanceof SummaryImageToolBar) {
                            SummaryImageToolBar image = (SummaryImageToolBar) control;
                            // The value is the index of the clicked toolbar image, sent as a
                            // string.
                            sendSummaryEvent(SummaryEventType.imageToolbarClick, image.getId(), String.valueOf(image.getClickedIndex()));
                        }

                        break;
                    }
            }

        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isScrollable) {
                //si hay un botón pulsado, debe existir un margen mayor para el scroll
                int minDifY = ScreenHelper.getScaled(5);
                if (pushedButton == null)
                    minDifY = 0;

                if (py > initialPy + minDifY || py < initialPy - minDifY) {
                    doScroll(py - initialPy);
                    // Resetting the anchor makes each doScroll call get only the change since the
                    // last applied move.
                    initialPy = py;
                }
            }

        } else if (action == MotionEvent.ACTION_UP) {
            // If a drag already released the button through doScroll, pushedButton is null and no
            // buttonSelected event fires.
            if (pushedButton != null) {
                pushedButton.setIsPushed(false);
                invalidate();
                sendSummaryEvent(SummaryEventType.buttonSelected, pushedButton.getId(), "");
                pushedButton = null;
            }
        }

        return true;
    }

    /**
     * term is the finger's vertical change, positive when dragging down. For example, with height
     * 600 and totalItemsHeight 900 the range is -300 to 0, and at -280 a term of -40 gives -320,
     * which is clamped to -300.
     */
    private void doScroll(int term) {
        scrollPosition += term;

        // Only a move that stays inside the range cancels the pressed button. Every move redraws.
        if (scrollPosition > 0) {
            scrollPosition = 0;

        } else if (scrollPosition < getHeight() - totalItemsHeight) {
            scrollPosition = getHeight() - totalItemsHeight;

        } else {
            if (pushedButton != null) {
                pushedButton.setIsPushed(false);
                pushedButton = null;
            }
        }

        invalidate();
    }


    public void setOnSummaryEventListener(OnSummaryEventListener onSummaryEventListener) {
        this.onSummaryEventListener = onSummaryEventListener;
    }

    /**
     * Subclasses see the event first through the hook, then the listener gets the same three
     * values. The listener is optional.
     */
    protected void sendSummaryEvent(SummaryEventType eventType, int itemId, String value) {
        //permite a las subclases reaccionar al evento
        summaryEventTriggered(eventType, itemId, value);

        if (onSummaryEventListener != null) {
            onSummaryEventListener.onSumaryEvent(eventType, itemId, value);
        }
    }

    /**
     * Activa la distribución de los elementos en dos columnas.
     */
    public void setItemsOrdered() {
        // There is no way to turn this off, and the next draw applies it because nothing is
        // invalidated here.
        this.itemsOrdered = true;
    }

    /**
     * Empty by default. Subclasses override it to react to every event before the external
     * listener runs.
     */
    protected void summaryEventTriggered(SummaryEventType eventType, int itemId, String value) {
    }
}
