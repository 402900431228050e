/*
 * Hosts a row of lightweight items (labels, editions, buttons, check boxes and an optional row
 * selector) positioned by pixel coordinates, draws them on one canvas and hit-tests touches
 * against them. Touch events flow from onTouchEvent through touchDown, touchUp or touchCancel to
 * each item, and completed taps are reported to the owning CustomViewer. A rightward horizontal
 * swipe is turned into a drag reported through CustomViewDragDropListener, and a part flagged as
 * drag-drop holder draws only a dashed drop placeholder. Editions and buttons registered in
 * clickableTestItems are exposed as virtual accessibility nodes whose ids are their insertion
 * indexes. setResources must run before the first draw and setViewer before the first completed
 * tap.
 */
package icg.android.controls.customViewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton.ButtonFont;
import icg.android.controls.customViewer.CustomViewerEdition.EditFont;
import icg.android.controls.customViewer.CustomViewerLabel.LabelFont;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a custom image control used to handle complex behavior for graphics
 */
public class CustomViewerPart extends View {

    /**
     * Receives row selection, edition selection, button click and check box change callbacks from
     * touchUp and from accessibility click actions; it is dereferenced without a null check there.
     */
    protected CustomViewer viewer;
    /**
     * Passed to every item's draw call and supplies the paints for drawLine, drawBox and
     * drawRoundBox, so it must be set before any normal-mode draw.
     */
    protected CustomViewerResources resources;

    /**
     * Items are kept in insertion order, which is also their drawing and hit-testing order; ids
     * are not checked for uniqueness, so setters that break stop at the first match while the
     * loops without break update every match.
     */
    protected List<CustomViewerEdition> editions; //Texts
    protected List<CustomViewerLabel> labels; //Texts
    protected List<CustomViewerButton> buttons; //Flat buttons
    protected List<CustomViewerCheck> checkBoxes; //Check boxes
    protected CustomViewerRowSelector rowSelector; //an optional row selector box

    /**
     * These paints and rects are fields that are reconfigured on each placeholder draw instead of
     * being created per frame.
     */
    private final Paint fillPaint = new Paint();
    private final Paint dotLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint();
    private final Rect bounds = new Rect();
    private final Paint transPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private final Bitmap arrowBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.arrow_drop);
    private final Rect bitmapSourceRect = new Rect();
    private final Rect bitmapTargetRect = new Rect();

    /**
     * When true, onDraw paints only the drop placeholder and none of the items.
     */
    protected boolean isDragDropHolder = false;
    private CustomViewDragDropListener dragDropListener;
    /**
     * Drag detection in ACTION_MOVE runs only when this is true and a listener is set.
     */
    private boolean parentAllowsDragDrop = false;
    /**
     * Horizontal travel needed to start a drag, and also the vertical tolerance; at scale 1 it is
     * 15 px.
     */
    private final int marginToStartDrag = ScreenHelper.getScaled(15);
    /**
     * Captured at ACTION_DOWN; drag start tests and drag offsets are measured from this point.
     */
    private int initialPY;
    private int initialPX;
    /**
     * True from drag start until ACTION_UP or ACTION_CANCEL; while set, ACTION_UP ends the drag
     * instead of firing a tap.
     */
    private boolean idDragging = false;
    /**
     * Set from outside through setNewPosition and handed back unchanged to onCustomViewDragEnded.
     */
    private int newPosition = 0;

    /**
     * Rebuilt on every normal draw to hold items flagged drawLast, so they are painted after, and
     * therefore over, the other items.
     */
    private final List<CustomViewerEdition> lastToDraw = new ArrayList<>();
    private final List<CustomViewerButton> lastButtonsToDraw = new ArrayList<>();
    /**
     * Selects the typeface of the placeholder text in onDraw.
     */
    public boolean isKiosk = false;

    public CustomViewerPart(Context context) {
        super(context);

        editions = new ArrayList<>();
        labels = new ArrayList<>();
        buttons = new ArrayList<>();
        checkBoxes = new ArrayList<>();

        // Marks the view important so accessibility services query the virtual node provider
        // below.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    public boolean isViewADragDropHolder() {
        return isDragDropHolder;
    }

    public void setResources(CustomViewerResources resources) {
        this.resources = resources;
    }

    public void setViewer(CustomViewer viewer) {
        this.viewer = viewer;
    }

    public void setNewPosition(int newPosition) {
        this.newPosition = newPosition;
    }

    public int getNewPosition() {
        return newPosition;
    }

    /**
     * Only edits existing layout params and does not request a layout, so the new height shows at
     * the next layout pass; before the view has params it does nothing.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
        }
    }

    public void setParentAllowsDragDrop(boolean allow) {
        parentAllowsDragDrop = allow;
    }

    public void setDragDropListener(CustomViewDragDropListener listener) {
        dragDropListener = listener;
    }

    public List<CustomViewerEdition> getEditions() {
        return editions;
    }

    public List<CustomViewerLabel> getLabels() {
        return labels;
    }

    /**
     * Emptying clickableTestItems with the item lists restarts virtual accessibility ids at 0; the
     * row selector and drag state are left as they are.
     */
    public void clear() {
        editions.clear();
        labels.clear();
        buttons.clear();
        checkBoxes.clear();
        clickableTestItems.clear();
    }

    public void addRowSelector(int x, int y, int width, int height) {
        addRowSelector(x, y, width, height, false);
    }

    /**
     * Replaces any previous selector, so a part holds at most one.
     */
    public CustomViewerRowSelector addRowSelector(int x, int y, int width, int height, boolean selected) {
        rowSelector = new CustomViewerRowSelector(x, y, width, height, selected);
        rowSelector.setOrientationMode();
        return rowSelector;
    }

    public boolean isRowSelected() {
        // The selector's state wins; without one, the first edition's row flag is used, and with
        // neither the row counts as unselected.
        if (rowSelector != null)
            return rowSelector.isSelected();
        else if (!editions.isEmpty())
            return editions.get(0).isRowSelected();
        return false;
    }

    /**
     * Propagates to the selector, every edition and every check box; labels and buttons keep no
     * row state here.
     */
    public void setRowSelected(boolean selected) {
        if (rowSelector != null)
            rowSelector.setSelected(selected);

        for (CustomViewerEdition edition : editions)
            edition.setRowSelected(selected);
        for (CustomViewerCheck check : checkBoxes)
            check.setRowSelected(selected);

        invalidate();
    }

    /**
     * Does nothing, not even a redraw, when no selector exists.
     */
    public void setRowSelectionUnknown() {
        if (rowSelector != null) {
            rowSelector.setSelectionUnknown();
            invalidate();
        }
    }

    /**
     * Besides the edition list, the edition is appended to clickableTestItems, so its index there
     * becomes its accessibility virtual id; after clear, the first edition added gets virtual id 0
     * whatever its own id is.
     */
    public CustomViewerEdition addEdition(int id, int x, int y, int width, int height, Alignment alignment, int fontSize, boolean enabled) {
        CustomViewerEdition edition = new CustomViewerEdition(id, x, y, width, height, alignment, fontSize);
        edition.setEnabled(enabled);
        editions.add(edition);
        clickableTestItems.add(edition);
        return edition;
    }

    public CustomViewerEdition addEdition(int id, int x, int y, int width, int height, Alignment alignment, int fontSize, boolean enabled, EditFont font) {
        CustomViewerEdition edition = new CustomViewerEdition(id, x, y, width, height, alignment, fontSize, font);
        edition.setEnabled(enabled);
        editions.add(edition);
        clickableTestItems.add(edition);
        return edition;
    }

    public CustomViewerEdition addEdition(int id, int x, int y, int width, int height, Alignment alignment, int fontSize, int color, boolean enabled, EditFont font, int maxChars) {
        CustomViewerEdition edition = new CustomViewerEdition(id, x, y, width, height, alignment, fontSize, color, font, maxChars);
        edition.setEnabled(enabled);
        editions.add(edition);
        clickableTestItems.add(edition);  // TESTS ACCESIBILIDAD
        return edition;
    }

    /**
     * Has no break, so every edition sharing the id gets the image.
     */
    public void setImageEdition(int id, boolean drawImage, Bitmap edBitmap) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == id)
                edition.setImageEdition(drawImage, edBitmap);
        }
    }

    /**
     * A null value leaves the current text unchanged, unlike setLabelValue, which turns null into
     * an empty string.
     */
    public void setEditionValue(int editionId, String value) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                if (value != null)
                    edition.setValue(value);
                break;
            }
        }
    }

    /**
     * Like the other edition setters, an unknown id is silently ignored.
     */
    public void setEditiondyText(int editionId, int dyText) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setdyText(dyText);
                break;
            }
        }
    }

    public void setEditiondxText(int editionId, int dxText) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setdxText(dxText);
                break;
            }
        }
    }

    public void setEditionFontSize(int editionId, int fontSize) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setFontSize(fontSize);
                break;
            }
        }
    }

    public void setAppearance(int editionId, int width, int height, int fontSize) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setAppearance(width, height, fontSize);
                break;
            }
        }
    }

    public void setAppearance(int editionId, int width, int height, int fontSize, int gravity) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setAppearance(width, height, fontSize, gravity);
                break;
            }
        }
    }

    public void setEditionEnabled(int editionId, boolean isEnabled) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setEnabled(isEnabled);
                break;
            }
        }
    }

    public void setEditionVisible(int editionId, boolean isVisible) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setVisible(isVisible);
                break;
            }
        }
    }

    /**
     * A null bitmap switches image drawing off rather than storing null with drawing enabled.
     */
    public void setEditionImage(int editionId, Bitmap bitmap) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                if (bitmap != null) {
                    edition.setImageEdition(true, bitmap);
                } else {
                    edition.setImageEdition(false, null);
                }
                break;
            }
        }
    }

    public void setEditionLocked(int editionId, boolean locked) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setLocked(locked);
                break;
            }
        }
    }

    public void setEditionTextFaded(int editionId, boolean textFaded) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == editionId) {
                edition.setTextFaded(textFaded);
                break;
            }
        }
    }

    /**
     * Returns null when no edition has the id, so callers must check.
     */
    public CustomViewerEdition getEditionById(int id) {
        for (CustomViewerEdition edition : editions) {
            if (edition.getId() == id) {
                return edition;
            }
        }
        return null;
    }

    public CustomViewerLabel getLabelById(int id) {
        for (CustomViewerLabel label : labels) {
            if (label.getId() == id) {
                return label;
            }
        }
        return null;
    }

    public CustomViewerCheck getCheckById(int id) {
        for (CustomViewerCheck check : checkBoxes) {
            if (check.getId() == id) {
                return check;
            }
        }
        return null;
    }

    /**
     * Labels go only into the label list, so they are neither hit-tested by touchDown nor exposed
     * as accessibility nodes.
     */
    public CustomViewerLabel addSegoeCondensedLabel(int id, String value, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
        CustomViewerLabel label = new CustomViewerLabel(id, x, y, width, height, alignment, fontSize, color);
        label.setValue(value);
        label.setLabelFont(LabelFont.segoeCondensed);
        labels.add(label);
        return label;
    }

    /**
     * Unlike the condensed, droid and poppins variants, this one and addBebasLabel return nothing.
     */
    public void addSegoeLightLabel(int id, String value, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
        CustomViewerLabel label = new CustomViewerLabel(id, x, y, width, height, alignment, fontSize, color);
        label.setValue(value);
        label.setLabelFont(LabelFont.segoeLight);
        labels.add(label);
    }

    public CustomViewerLabel addDroidLabel(int id, String value, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
        CustomViewerLabel label = new CustomViewerLabel(id, x, y, width, height, alignment, fontSize, color);
        label.setValue(value);
        label.setLabelFont(LabelFont.droid);
        labels.add(label);
        return label;
    }

    public void addBebasLabel(int id, String value, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
        CustomViewerLabel label = new CustomViewerLabel(id, x, y, width, height, alignment, fontSize, color);
        label.setValue(value);
        label.setLabelFont(LabelFont.bebas);
        labels.add(label);
    }

    public CustomViewerLabel addPoppinsRegularLabel(int id, String value, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
        CustomViewerLabel label = new CustomViewerLabel(id, x, y, width, height, alignment, fontSize, color);
        label.setValue(value);
        label.setLabelFont(LabelFont.poppinsRegular);
        labels.add(label);
        return label;
    }

    public CustomViewerLabel addPoppinsMediumLabel(int id, String value, int x, int y, int width, int height, Alignment alignment, int fontSize, int color) {
        CustomViewerLabel label = new CustomViewerLabel(id, x, y, width, height, alignment, fontSize, color);
        label.setValue(value);
        label.setLabelFont(LabelFont.poppinsMedium);
        labels.add(label);
        return label;
    }

    /**
     * Null is stored as an empty string.
     */
    public void setLabelValue(int id, String value) {
        for (CustomViewerLabel label : labels) {
            if (label.getId() == id) {
                label.setValue(value == null ? "" : value);
                break;
            }
        }
    }

    public void setLabelVisible(int id, boolean visible) {
        for (CustomViewerLabel label : labels) {
            if (label.getId() == id) {
                label.setVisible(visible);
                break;
            }
        }
    }

    /**
     * Buttons added here get the next virtual accessibility id after the items already in
     * clickableTestItems.
     */
    public CustomViewerButton addButton(int id, int x, int y, int width, int height, int imageID) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, imageID);
        buttons.add(button);
        clickableTestItems.add(button);
        return button;
    }

    public CustomViewerButton addButton(int id, int x, int y, int width, int height, String value, int imageID) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, imageID);
        button.setCaption(value);
        buttons.add(button);

        clickableTestItems.add(button);
        return button;
    }

    public CustomViewerButton addButton(int id, String value, Bitmap bitmap, int imageID, boolean visible) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, value, bitmap, imageID, visible);
        buttons.add(button);
        clickableTestItems.add(button);
        return button;
    }

    /**
     * Passes 0 as image id, so the button shows only its caption in green flat style.
     */
    public CustomViewerButton addGreenFlatButton(int id, String caption, int x, int y, int width, int height) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, 0);
        button.setCaption(caption);
        button.setGreenFlatButton();
        buttons.add(button);
        clickableTestItems.add(button);
        return button;
    }

    /**
     * Text size is applied after the green flat style has been set by the delegated call.
     */
    public CustomViewerButton addGreenFlatButton(int id, String caption, int x, int y, int width, int height, float textSize) {
        CustomViewerButton button = addGreenFlatButton(id, caption, x, y, width, height);
        button.setTextSize(textSize);
        return button;
    }

    public CustomViewerButton addGreenFlatButton(int id, String caption, int x, int y, int width, int height, float textSize, ButtonFont font ) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, 0);
        button.setCaption(caption);
        button.setTextSize(textSize);
        button.setGreenFlatButton();
        buttons.add(button);
        clickableTestItems.add(button);
        return button;
    }

    /**
     * Built like the sized green flat button but styled through setGreenTestButton.
     */
    public CustomViewerButton addGreenTestButton(int id, String caption, int x, int y, int width, int height, float textSize, ButtonFont font ) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, 0);
        button.setCaption(caption);
        button.setTextSize(textSize);
        button.setGreenTestButton();
        buttons.add(button);
        clickableTestItems.add(button);
        return button;
    }

    /**
     * Same construction as the green flat button, with the plain flat style.
     */
    public CustomViewerButton addFlatButton(int id, String caption, int x, int y, int width, int height) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, 0);
        button.setCaption(caption);
        button.setFlatButton();
        buttons.add(button);
        clickableTestItems.add(button);
        return button;
    }

    public CustomViewerButton addFlatButton(int id, String caption, int x, int y, int width, int height, float textSize) {
        CustomViewerButton button = addFlatButton(id, caption, x, y, width, height);
        button.setTextSize(textSize);
        return button;
    }

    /**
     * The button is drawn and answers touches but is not placed in clickableTestItems, so it has
     * no accessibility node.
     */
    public CustomViewerButton addCustomButton(int id, String caption, int x, int y, int width, int height, float textSize, int fontColor, int backColor) {
        CustomViewerButton button = new CustomViewerButton(getContext(), id, x, y, width, height, 0);
        button.setCustomButton(fontColor, backColor);
        button.setCaption(caption);
        button.setTextSize(textSize);
        buttons.add(button);
        return button;
    }

    /**
     * Returns the first button with the id, or null.
     */
    public CustomViewerButton getButton(int id) {
        for (CustomViewerButton button : buttons) {
            if (button.getId() == id)
                return button;
        }
        return null;
    }

    /**
     * Every button with the id is updated; the hidden state makes onDraw and touchDown skip it.
     */
    public void setButtonVisible(int id, boolean visible) {
        for (CustomViewerButton button : buttons)
            if (button.getId() == id)
                button.setVisible(visible);
    }

    public void setButtonImageId(int id, int resourceId) {
        for (CustomViewerButton button : buttons)
            if (button.getId() == id)
                button.setImageId(resourceId);
    }

    public void setButtonCustomImage(int id, Bitmap bitmap) {
        for (CustomViewerButton button : buttons)
            if (button.getId() == id)
                button.setCustomImage(bitmap);
    }

    /**
     * Check boxes are not registered in clickableTestItems, so accessibility clicks cannot toggle
     * them.
     */
    public CustomViewerCheck addCheckBox(int id, int x, int y, int width, int height, String caption) {
        CustomViewerCheck check = new CustomViewerCheck(id, x, y, width, height);
        check.setCaption(caption);
        checkBoxes.add(check);
        return check;
    }

    public CustomViewerCheck addCheckBox(int id, int x, int y, int width, int height, String caption, Typeface typeface, int fontSize, int fontColor) {
        CustomViewerCheck check = new CustomViewerCheck(id, x, y, width, height);
        check.setCaption(caption);
        check.setTypeface(typeface);
        check.setFontSize(fontSize);
        check.setFontColor(fontColor);
        checkBoxes.add(check);
        return check;
    }

    public void setCheckBoxValue(int id, boolean value) {
        for (CustomViewerCheck checkBox : checkBoxes) {
            if (checkBox.getId() == id)
                checkBox.setChecked(value);
        }
    }

    public void setCheckBoxVisible(int id, boolean visible) {
        for (CustomViewerCheck checkBox : checkBoxes) {
            if (checkBox.getId() == id)
                checkBox.setVisible(visible);
        }
    }

    /**
     * The paint is looked up in resources by style and color for each call.
     */
    public void drawLine(Canvas canvas, int startX, int startY, int stopX, int stopY, int lineColor, int lineStyle) {
        canvas.drawLine(startX, startY, stopX, stopY, resources.getLinePaint(lineStyle, lineColor));
    }

    /**
     * The shared fill paint is recoloured in place, so it keeps the last color used; the stroke is
     * drawn second so the outline sits over the fill.
     */
    public void drawBox(Canvas canvas, int left, int top, int right, int bottom, int color) {
        Paint paint = resources.getBoxFill();
        paint.setColor(color);
        canvas.drawRect(left, top, right, bottom, paint);
        canvas.drawRect(left, top, right, bottom, resources.getBoxStroke());
    }

    /**
     * Same fill-then-stroke order as drawBox, with equal x and y corner radii.
     */
    public void drawRoundBox(Canvas canvas, int left, int top, int right, int bottom, int color, int roundRadius) {
        Paint paint = resources.getBoxFill();
        paint.setColor(color);
        canvas.drawRoundRect(left, top, right, bottom, roundRadius, roundRadius, paint);
        canvas.drawRoundRect(left, top, right, bottom, roundRadius, roundRadius, resources.getBoxStroke());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Placeholder mode draws only the dashed drop target; items are not drawn at all.
        if (isDragDropHolder) {

            // Insets the box; at scale 1 a 400x60 view gives the rect (15, 2, 385, 58).
            int left = ScreenHelper.getScaled(15);
            int top = ScreenHelper.getScaled(2);
            int right = getWidth() - ScreenHelper.getScaled(15);
            int bottom = getHeight() - ScreenHelper.getScaled(2);

            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(0x2073A610); //Make it like green
            canvas.drawRect(left, top, right, bottom, fillPaint);

            dotLinePaint.setStyle(Paint.Style.STROKE);
            dotLinePaint.setStrokeWidth(1f);
            dotLinePaint.setPathEffect(new DashPathEffect(new float[]{3, 3}, 0));
            dotLinePaint.setColor(Color.GRAY);
            canvas.drawRect(left, top, right, bottom, dotLinePaint);

            // At scale 1 the arrow is drawn at its own size; otherwise it is stretched to the
            // scaled width with its aspect ratio kept.
            if (ScreenHelper.getScale() != 1) {
                int scaledWidth = ScreenHelper.getScaled(arrowBitmap.getWidth());
                drawScaledImage(canvas, left + ScreenHelper.getScaled(6), top + ScreenHelper.getScaled(6), scaledWidth, arrowBitmap);
            } else {
                transPaint.setAlpha(255);
                canvas.drawBitmap(arrowBitmap, left + ScreenHelper.getScaled(6), top + ScreenHelper.getScaled(6), transPaint);
            }

            // The text paint is a shared field, so every attribute is reset here to avoid carrying
            // state from earlier draws.
            textPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG);
            textPaint.setAntiAlias(true);
            if (isKiosk) {
                textPaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
            } else {
                textPaint.setTypeface(CustomTypeFace.getSegoeLightTypeface());
            }
            textPaint.setTextAlign(Align.LEFT);
            textPaint.setTextSize(ScreenHelper.getScaled(20));
            textPaint.setColor(0xff999999);
            textPaint.setFakeBoldText(true);
            textPaint.setTextSkewX(0);

            Alignment alignment = Alignment.ALIGN_NORMAL;

            // Clip area for the message: it starts 40 scaled px right of the box and stops 90
            // before its right edge; at scale 1 with the box above, x runs 55 to 295, while the
            // layout is 330 wide, so the clip trims the text.
            bounds.set(left + ScreenHelper.getScaled(40),
                    top + ScreenHelper.getScaled(4),
                    right - ScreenHelper.getScaled(90),
                    bottom - ScreenHelper.getScaled(5));
            // The save is paired with the restore after drawing, so the clip and translate do not
            // leak into later drawing on this canvas.
            canvas.save();
            canvas.clipRect(bounds);

            String content = MsgCloud.getMessage("DropHere");
            StaticLayout textLayout = new StaticLayout(content, textPaint, right - left - ScreenHelper.getScaled(40), alignment, 1.0f, 0, false);

            // Moves the origin to the clip's top-left, because StaticLayout draws from (0, 0).
            canvas.translate(left + ScreenHelper.getScaled(40), top + ScreenHelper.getScaled(4));
            textLayout.draw(canvas);
            canvas.restore();
        } else {
            // Draw order: labels, editions without drawLast, visible buttons without drawLast,
            // check boxes, then the late editions and late buttons, and the row selector last so
            // it is topmost.
            lastToDraw.clear();
            lastButtonsToDraw.clear();
            for (CustomViewerLabel label : labels)
                label.draw(canvas, resources);

            for (CustomViewerEdition edition : editions) {
                if (edition.isDrawLast()) {
                    lastToDraw.add(edition);
                } else {
                    edition.draw(canvas, resources);
                }
            }

            // Hidden buttons are filtered here, so they are neither drawn nor queued for late
            // drawing.
            for (CustomViewerButton button : buttons)
                if (button.isVisible()) {
                    if (button.isDrawLast()) {
                        lastButtonsToDraw.add(button);
                    } else {
                        button.draw(canvas, resources);
                    }
                }

            for (CustomViewerCheck check : checkBoxes)
                check.draw(canvas, resources);

            for (CustomViewerEdition edition : lastToDraw) {
                edition.draw(canvas, resources);
            }

            for (CustomViewerButton button : lastButtonsToDraw) {
                button.draw(canvas, resources);
            }

            if (rowSelector != null) {
                rowSelector.draw(canvas, resources);
            }
        }
    }

    private void drawScaledImage(Canvas canvas, int x, int y, int scaledWidth, Bitmap bitmap) {
        // Height follows the bitmap's aspect ratio with integer division; a 30x20 bitmap drawn 45
        // wide gets height 30.
        int scaledHeight = ((scaledWidth * bitmap.getHeight()) / bitmap.getWidth());
        bitmapTargetRect.set(x, y, x + scaledWidth, y + scaledHeight);
        bitmapSourceRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        transPaint.setAlpha(255);
        canvas.drawBitmap(bitmap, bitmapSourceRect, bitmapTargetRect, transPaint);
    }

    /**
     * Identity comparison selects at most one edition; passing null or an edition from another
     * part deselects all of them.
     */
    public void selectEdition(CustomViewerEdition currentEdition) {
        for (CustomViewerEdition edition : editions) {
            edition.setSelected(currentEdition == edition);
        }
        invalidate();
    }

    public void unSelectEditions() {
        for (CustomViewerEdition edition : editions) {
            edition.setSelected(false);
        }
        invalidate();
    }

    /**
     * Every edition and check box and each visible button receives the down event, each deciding
     * for itself whether the point hits it.
     */
    protected void touchDown(int px, int py) {
        if (rowSelector != null) {
            rowSelector.handleTouchDown(px, py);
        }
        for (CustomViewerEdition edition : editions)
            edition.handleTouchDown(px, py);

        for (CustomViewerButton button : buttons)
            if (button.isVisible())
                button.handleTouchDown(px, py);

        for (CustomViewerCheck check : checkBoxes)
            check.handleTouchDown(px, py);
    }

    /**
     * The row selector is handled first and does not stop processing; after that the first edition
     * that accepts the tap returns early, so buttons and check boxes are skipped for that tap.
     */
    protected void touchUp(int px, int py) {
        if (rowSelector != null) {
            if (rowSelector.handleTouchUp(px, py)) {
                setRowSelected(rowSelector.isSelected());
                viewer.rowSelectionChanged(this, rowSelector.isSelected());
            }
        }

        for (CustomViewerEdition edition : editions) {
            if (edition.handleTouchUp(px, py)) {
                viewer.selectEdition(this, edition);
                return;
            }
        }

        // Buttons are asked without coordinates, so the result depends on the state each one kept
        // from handleTouchDown.
        for (CustomViewerButton button : buttons)
            if (button.handleTouchUp()) {
                viewer.onButtonClick(this, button.getId());
                return;
            }

        for (CustomViewerCheck check : checkBoxes)
            if (check.handleTouchUp(px, py)) {
                // Toggles before notifying, so the viewer receives the new checked value; only the
                // first accepting check box is handled.
                check.setChecked(!check.isChecked());
                viewer.onCheckBoxChanged(this, check.getId(), check.isChecked());
                break;
            }
    }

    /**
     * The index of each entry is its accessibility virtual view id; only the edition and button
     * add methods that call add here fill it.
     */
    private final List<Object> clickableTestItems = new ArrayList<>();

    private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            // The host node lists one virtual child per registered item and describes them as a
            // single-column collection with one row per item.
            if (virtualViewId == View.NO_ID) {
                AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain(CustomViewerPart.this);
                info.setSource(CustomViewerPart.this, View.NO_ID);
                info.setClassName(this.getClass().getName());
                onInitializeAccessibilityNodeInfo(info);

                info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(clickableTestItems.size(), 1, false));

                for (int i = 0; i < clickableTestItems.size(); i++)
                    info.addChild(CustomViewerPart.this, i);
                return info;
            }

            // Ids outside the list, including negatives other than NO_ID, yield null.
            if (virtualViewId >= 0 && virtualViewId < clickableTestItems.size()) {
                Object item = clickableTestItems.get(virtualViewId);
                AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
                node.setSource(CustomViewerPart.this, virtualViewId);
                node.setClassName(Button.class.getName());
                node.setPackageName(getContext().getPackageName());
                Rect bounds = new Rect();
                int id = 0;

                if (item instanceof CustomViewerEdition) {
                    CustomViewerEdition edition = (CustomViewerEdition) item;
                    // Edition bounds come from its position and size; for an edition at (10, 5)
                    // sized 50x40 this is (10, 5, 60, 45).
                    bounds = new Rect(edition.px, edition.py, edition.px + edition.width, edition.py + edition.height);
                    id = edition.getId();
                } else if (item instanceof CustomViewerButton) {
                    CustomViewerButton button = (CustomViewerButton) item;
                    bounds = new Rect(button.bounds.left, button.bounds.top, button.bounds.right, button.bounds.bottom);
                    id = button.getId();
                }

                node.setBoundsInParent(bounds);
                Rect screenBounds = new Rect(bounds);

                // Screen bounds are the parent bounds shifted by the view's screen position; at
                // (100, 200) the rect (10, 5, 60, 45) becomes (110, 205, 160, 245).
                int[] location = new int[2];
                getLocationOnScreen(location);
                screenBounds.offset(location[0], location[1]);
                node.setBoundsInScreen(screenBounds);

                // Exposes the item's own id as text, for example "7", so automated tests can find
                // it by that value.
                node.setViewIdResourceName(String.valueOf(id));
                node.setVisibleToUser(true);

                // Each virtual node is reported as a visible, enabled, clickable and focusable
                // button regardless of the item's own state.
                node.setClickable(true);
                node.setFocusable(true);
                node.setEnabled(true);
                node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                node.addAction(AccessibilityNodeInfo.ACTION_FOCUS);

                return node;
            }

            return null;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            if (virtualViewId >= 0 && virtualViewId < clickableTestItems.size()) {
                Object item = clickableTestItems.get(virtualViewId);

                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    if (item instanceof CustomViewerEdition) {
                        CustomViewerEdition edition = (CustomViewerEdition) item;
                        viewer.selectEdition(CustomViewerPart.this, edition);
                        return true;
                    } else if (item instanceof CustomViewerButton) {
                        CustomViewerButton button = (CustomViewerButton) item;
                        viewer.onButtonClick(CustomViewerPart.this, button.getId());
                        return true;
                    }
                }
            }

            return false;
        }
    };

    // (OPCIONAL) Este override te permite devolver el Provider personalizado
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return provider;
    }

    /**
     * Resets pending presses on the selector, editions and buttons; check boxes receive no cancel.
     */
    protected void touchCancel() {
        if (rowSelector != null)
            rowSelector.handleTouchCancel();

        for (CustomViewerEdition edition : editions)
            edition.handleTouchCancel();

        for (CustomViewerButton button : buttons)
            button.handleTouchCancel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels relative to this view.
        int px = (int) event.getX();
        int py = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialPX = px;
                initialPY = py;
                touchDown(px, py);
                break;

            case MotionEvent.ACTION_MOVE:

                if (parentAllowsDragDrop && dragDropListener != null) {
                    if (!idDragging) {
                        // A drag starts only when the finger has moved right by more than the
                        // margin while staying within the margin vertically; at margin 15 with a
                        // down at (100, 50), a move to (120, 58) starts it, but one to (110, 50)
                        // does not.
                        if (px - marginToStartDrag > initialPX && py - initialPY > -marginToStartDrag && py - initialPY < marginToStartDrag) {
                            idDragging = true;
                            dragDropListener.onCustomViewDragStarted(this, py, (int) event.getRawY());
                        }
                    } else {
                        // Once dragging, the listener gets the vertical offset from the down point
                        // and the raw screen Y on every move.
                        dragDropListener.onCustomViewDragMoved(this, py - initialPY, (int) event.getRawY());
                    }
                }
                break;

            // Item presses are reset first; an active drag is then ended with the current
            // newPosition and edition pressed states are cleared.
            case MotionEvent.ACTION_CANCEL:
                touchCancel();
                if (idDragging) {
                    idDragging = false;
                    if (dragDropListener != null)
                        dragDropListener.onCustomViewDragEnded(this, newPosition);
                    clearSelections();
                }
                break;

            case MotionEvent.ACTION_UP:
                // Ending a drag here skips touchUp, so the swipe never also fires a click on an
                // item.
                if (idDragging) {
                    dragDropListener.onCustomViewDragEnded(this, newPosition);
                    idDragging = false;
                    clearSelections();
                } else {
                    touchUp(px, py);
                }
                break;
        }

        // Every event triggers a redraw so pressed states appear at once, and the event is always
        // consumed so later moves and the up keep arriving here.
        invalidate();
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // If the view is reattached while a drag is still marked active, a synthetic cancel at (0,
        // 0) ends the drag and notifies the listener; the event is recycled afterwards.
        if (idDragging) {
            MotionEvent cancelEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
    }

    /**
     * Clears the pressed flag of editions only, after a drag has ended.
     */
    private void clearSelections() {
        for (CustomViewerEdition edition : editions) {
            edition.setPressed(false);
        }
    }
}
