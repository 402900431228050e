/*
 * Draws a custom Android view by hand instead of using child views. It keeps lists of lightweight
 * elements: buttons, personalized buttons, labels, lines, memos, images, rectangles, circles and
 * dropdowns, all painted in onDraw in a fixed order. Callers build the content with the add
 * methods, then change it by id through setters, most of which call invalidate to schedule a
 * repaint. Touches are hit-tested by hand against element bounds. A release inside the pressed
 * button sends its command id to the CommandListener. A dropdown expands by growing the view's
 * layout height and reports the chosen option id. Scratch Paint, RectF, Rect and Path objects are
 * reused across the draw methods, and each method reconfigures them as it goes.
 */
package icg.android.distribution.controls.baseView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.distribution.command.CommandListener;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.fonts.CustomTypeFace;
import icg.android.kitchenScreen.KitchenScreenState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementing IDockable means supplying getDockHeight, isVisible and setVisible, which appear
 * near the end of the class.
 */
public class BaseView extends View implements IDockable {

    /**
     * Sizes, colors, margins and radii for the whole view. It must be non-null before the
     * constructor builds dropDownCorners, which reads RADIUS_BUTTON from it.
     */
    protected BaseViewStyle style;

    /**
     * Public static but not final, so assigning either value changes it for every instance.
     */
    public static int ID_TITLE = 1;
    public static int ID_DATE = 3;


    /**
     * Stays null until setCommandListener is called; both onCommand overloads silently drop
     * commands while it is null.
     */
    protected CommandListener listener = null;
    /**
     * Mirrors the platform visibility set in setVisible, which uses INVISIBLE, so a hidden view
     * still takes up its layout space.
     */
    private boolean isVisible = true;
    /**
     * When true, a completed tap leaves the tapped button in the selected state after clearing
     * every other selected button, and drawButton paints selected buttons with the pressed look.
     */
    private boolean allowSelection = false;
    /**
     * When true, the rounded background and the inner part of the state indicator are drawn with
     * the fixed color 0xFFDFEAC9 instead of their styled colors.
     */
    public boolean isFocused = false;


    /**
     * Scratch slot for the bitmap chosen for the current state of the button or dropdown being
     * drawn; drawButton and drawDropDown overwrite it on every element.
     */
    protected Bitmap image = null;
    /**
     * Reused by getBounds, so every caller receives the same RectF and should not keep it across
     * calls.
     */
    RectF bounds = new RectF();
    /**
     * Set on ACTION_DOWN so ACTION_UP knows the gesture began on an option of the open dropdown
     * (true) or on a dropdown header (false).
     */
    boolean isOptionSelection = false;
    /**
     * The dropdown the current gesture concerns. getHeightWithDropdown and getLastPressedOption
     * read it without a null check, so they may only run while it is set.
     */
    protected DropDown currentDropDown;
    /**
     * Caption of the option last picked in each dropdown. While the stored name is non-empty,
     * drawDropDown shows it in place of the dropdown's own caption.
     */
    private final Map<DropDown, String> selectedOptionNames = new HashMap<>();

    /**
     * Starts at the full screen width in portrait and at a third of it in landscape. setWidth
     * changes only this field, not the layout params set in the constructor.
     */
    public int width;
    /**
     * Drawn by onDraw and hit-tested before personalizedButtons; setButtons can swap in a
     * different list.
     */
    private List<VirtualButton> buttons;
    /**
     * Hit-tested by getPushedButton, but onDraw never draws this list.
     */
    private final List<VirtualButton> personalizedButtons;
    private final List<Label> labels;
    private final List<Line> lines;
    private final List<Memo> memos;
    private final List<Image> images;
    private final List<Rectangle> rectangles;
    private final List<Circle> circles;
    /**
     * Both drawn and hit-tested; setDropDownList can replace it.
     */
    private List<DropDown> dropDownList;
    /**
     * Scratch rectangle overwritten by each draw method just before use.
     */
    protected RectF rectF;
    private final RectF stateOuterRectF;
    private final RectF stateInnerRectF;
    protected final Paint paint;
    private final Paint stateInnerRectFPaint;
    private final Paint stateOuterRectFPaint;
    protected Paint paintLine;
    protected Paint imagePaint;
    protected TextPaint textTitlePaint;
    protected TextPaint textLabelPaint;
    protected TextPaint textButtonPaint;
    protected TextPaint textOptionPaint;
    protected TextPaint memoPaint;
    protected VirtualButton buttonSelected;
    private StateIndicator stateIndicator;
    /**
     * Static and therefore shared by every instance; each constructor replaces them, and the
     * static drawScaledImage fills them on each call.
     */
    private static Rect bitmapRect;
    private static Rect targetBitmapRect;
    /**
     * Scratch clip area used by the state indicator, memos, images and the last dropdown option,
     * each within a save/restore pair.
     */
    Rect clipRect;
    private final Path path;
    /**
     * Eight corner radii in Path.addRoundRect order: x/y pairs for top-left, top-right,
     * bottom-right and bottom-left. expandDropdown zeroes the last four so the header's bottom
     * edge meets the option list squarely.
     */
    float[] dropDownCorners;
    /**
     * Set once from getDockHeight; drawBackground uses it as the height of the filled rectangle
     * when dropdowns exist.
     */
    public int height;

    // Costruttore
    public BaseView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setStyle(new BaseViewStyle());

        // Example: screenWidth 1080 in portrait gives 1080; screenWidth 1920 in landscape gives
        // 1920 / 3 = 640.
        width = !ScreenHelper.isHorizontal ? ScreenHelper.screenWidth : ScreenHelper.screenWidth / 3;

        buttons = new ArrayList<>();
        personalizedButtons = new ArrayList<>();
        labels = new ArrayList<>();
        lines = new ArrayList<>();
        memos = new ArrayList<>();
        images = new ArrayList<>();
        rectangles = new ArrayList<>();
        circles = new ArrayList<>();

        dropDownList = new ArrayList<>();

        // The WRAP_CONTENT values are overwritten at once with the dock height and the computed
        // width, so the view always starts at a fixed size.
        RelativeLayout.LayoutParams parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parameters.height = getDockHeight();
        parameters.width = width;
        setLayoutParams(parameters);

        rectF = new RectF();
        stateOuterRectF = new RectF();
        stateInnerRectF = new RectF();
        
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        stateInnerRectFPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        stateOuterRectFPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        // FILTER_BITMAP_FLAG gives smoother results when drawScaledImage scales a bitmap to a
        // different size.
        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        textTitlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textTitlePaint.setTypeface(CustomTypeFace.getPoppinsBoldTypeFace());

        textLabelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textLabelPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());

        textButtonPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textOptionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        memoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

        // Replaces the static rectangles shared with every other instance.
        bitmapRect = new Rect();
        targetBitmapRect = new Rect();
        clipRect = new Rect();
        path = new Path();
        // All eight radii are equal, which is the collapsed look with four rounded corners.
        dropDownCorners = new float[]{
            style.RADIUS_BUTTON, style.RADIUS_BUTTON, style.RADIUS_BUTTON, style.RADIUS_BUTTON,
            style.RADIUS_BUTTON, style.RADIUS_BUTTON, style.RADIUS_BUTTON, style.RADIUS_BUTTON
        };
        height = getDockHeight();
    }

    // Getter e Setter
    public boolean isAllowSelection() {
        return allowSelection;
    }

    public void setAllowSelection(boolean allowSelection) {
        this.allowSelection = allowSelection;
    }

    // Imposta il colore dell'indicatore di stato
    public void setStateColor(int color) {
        // Requires setStateIndicator to have been called first; stateIndicator is dereferenced
        // here without a check.
        stateIndicator.setStateColor(color);
        invalidate();
    }

    // Disegna l'indicatore di stato
    private void drawStateIndicator(Canvas canvas) {
        // Nothing is drawn until setStateIndicator supplies an indicator.
        if (stateIndicator != null) {
            stateOuterRectFPaint.setColor(stateIndicator.getStateColor());

            if (!isFocused) {
                stateInnerRectFPaint.setColor(stateIndicator.getBackGroundColor());
            } else {
                stateInnerRectFPaint.setColor(0xFFDFEAC9);
            }

            // Both rectangles reach to three times the indicator width, but the clip at 180 cuts
            // them to one indicator width. Only the rounded left edge shows, and the right edge
            // comes out square. Example: left 5 and width 10 give a rectangle from 5 to 30,
            // clipped to 5..15.
            stateOuterRectF.top = getStyle().backgroundMargin.TOP;
            stateOuterRectF.left = getStyle().backgroundMargin.RIGHT;
            stateOuterRectF.right = stateIndicator.getWidth() * 3;
            stateOuterRectF.bottom = getStyle().backgroundMargin.TOP + stateIndicator.getHeight();

            stateInnerRectF.top = getStyle().backgroundMargin.TOP;
            // The inner rectangle starts scale(15,15) further right and is drawn over the outer
            // one, so the outer color shows only as a strip of that width on the left.
            stateInnerRectF.left = getStyle().backgroundMargin.RIGHT + scale(15, 15);
            stateInnerRectF.right = stateIndicator.getWidth() * 3;
            stateInnerRectF.bottom = getStyle().backgroundMargin.TOP + stateIndicator.getHeight();

            // save and restore keep the indicator's clip from limiting anything drawn afterwards.
            canvas.save();

            clipRect.left = (int) stateOuterRectF.left;
            clipRect.top = (int) stateOuterRectF.top;
            clipRect.right = (int) stateOuterRectF.left + stateIndicator.getWidth();
            clipRect.bottom = (int) stateOuterRectF.bottom;
            canvas.clipRect(clipRect);

            canvas.drawRoundRect(stateOuterRectF, stateIndicator.getOuterRadius(), stateIndicator.getOuterRadius(), stateOuterRectFPaint);
            canvas.drawRoundRect(stateInnerRectF, stateIndicator.getInnerRadius(), stateInnerRectFPaint.getColor() == 0 ? stateIndicator.getInnerRadius() : stateIndicator.getInnerRadius(), stateInnerRectFPaint);

            canvas.restore();
        }
    }

    public StateIndicator getStateIndicator() {
        return stateIndicator;
    }

    public void setStateIndicator(StateIndicator indicator) {
        this.stateIndicator = indicator;
    }

    // Setter stile
    public void setStyle(BaseViewStyle style) {
        this.style = style;
    }

    // Getter stile
    public BaseViewStyle getStyle() {
        return style;
    }

    // Getter buttons
    public List<VirtualButton> getButtons() {
        return buttons;
    }

    // Getter personalized buttons
    public List<VirtualButton> getPersonalizedButtons() {
        return personalizedButtons;
    }

    // Restituzione delle dropdownlist
    public List<DropDown> getDropDownList() {
        return dropDownList;
    }

    // Setter dropDownList
    public void setDropDownList(List<DropDown> dropDownList) {
        this.dropDownList = dropDownList;
    }

    // Setter listener comandi
    public void setCommandListener(CommandListener listener) {
        this.listener = listener;
    }

    // Setter width
    public void setWidth(int width) {
        this.width = width;
    }

    // Setter buttons
    public void setButtons(List<VirtualButton> buttons) {
        this.buttons = buttons;
    }

    // Imposta la caption di una label
    public void setLabelCaption(int id, String caption) {
        // Every label with this id is updated, not just the first. A null caption becomes an empty
        // string.
        for (Label label : labels) {
            if (label.getId() == id) {
                if (caption == null) {
                    caption = "";
                }
                label.setCaption(caption);
                invalidate();
            }
        }
    }

    //imposta la caption di una label, troncando la stringa se necessario
    public void setEllipsizeLabelCaption(int id, String caption, int maxwidth, BaseViewStyle.TextStyle textStyle) {
        // The text is measured with a fresh paint built from textStyle, which can differ from the
        // label's own style, and cut with a trailing ellipsis to fit maxwidth pixels. A null
        // caption becomes an empty string without measuring.
        for (Label label : labels) {
            if (label.getId() == id) {
                if (caption == null) {
                    caption = "";
                } else {
                    TextPaint paint = getPaint(textStyle);
                    caption = TextUtils.ellipsize(caption, paint, maxwidth, TextUtils.TruncateAt.END).toString();
                }
                label.setCaption(caption);
                invalidate();
            }
        }
    }

    // Imposta un nuovo colore per la label (all'id)
    public void setLabelColor(int id, int color) {
        // Changes the color field of the label's TextStyle object. The new color shows on the next
        // redraw, since this method requests none.
        for (Label label : labels) {
            if (label.getId() == id) {
                label.getTextStyle().color = color;
            }
        }
    }

    // Imposta un colore per il circle
    public void setCircleColor(int id, int color) {
        for (Circle circle : circles) {
            if (circle.getId() == id) {
                circle.setColor(color);
                invalidate();
            }
        }
    }

    // Restituisce lo stile
    public BaseViewStyle.TextStyle getLabelTextStyle(int id) {
        // Returns the style of the first label with this id, or null when no label matches.
        for (Label label : labels) {
            if (label.getId() == id) {
                return label.textStyle;
            }
        }
        return null;
    }

    // Imposta il testo di una memo (all'id)
    public void setMemoText(int id, String text) {
        // Updates every memo with this id; a null text becomes an empty string.
        for (Memo memo : memos) {
            if (memo.getId() == id) {
                if (text == null) {
                    text = "";
                }
                memo.setText(text);
                invalidate();
            }
        }
    }

    // Restituisce un oggetto memo
    public Memo getMemo(int id) {
        // Returns the first memo with this id, or null when none matches.
        for (Memo memo : memos) {
            if (memo.getId() == id) {
                return memo;
            }
        }
        return null;
    }

    // Imposta la caption di un oggetto bottone
    public void setButtonCaption(int commandId, String caption) {
        // Searches only the drawn buttons list; personalized buttons are never matched by command
        // id here.
        for (VirtualButton button : buttons) {
            if (button.getCommandId() == commandId) {
                if (caption == null) {
                    caption = "";
                }
                button.setCaption(caption);
                invalidate();
            }
        }
    }

    // Imposta la Enabled a bottoni (all'id)
    public void setButtonEnabled(int commandId, boolean value) {
        // Disabled buttons draw with disabledColor and are skipped by getPushedButton(x, y), so
        // they stop reacting to taps.
        for (VirtualButton button : buttons) {
            if (button.getCommandId() == commandId) {
                button.setEnabled(value);
                invalidate();
            }
        }
    }

    // Restituisce un oggetto bottone dato un comando id
    public VirtualButton getButton(int commandId) {
        // Returns the first button in the drawn list with this command id, or null.
        for (VirtualButton button : buttons) {
            if (button.getCommandId() == commandId) {
                return button;
            }
        }
        return null;
    }

    // Restituisce un oggetto label dato un id
    public Label getLabel(int id) {
        // Returns the first label with this id, or null.
        for (Label label : labels) {
            if (label.getId() == id) {
                return label;
            }
        }
        return null;
    }

    // Imposta la visibilità dei bottoni (all'id)
    public void setButtonVisible(int commandId, boolean value) {
        for (VirtualButton button : buttons) {
            if (button.getCommandId() == commandId) {
                button.setVisible(value);
                invalidate();
            }
        }
    }

    // Elimina un bottone
    public void deleteButton(VirtualButton buttonToDelete) {
        // Matches by reference. The break right after remove ends the loop before the iterator can
        // touch the changed list, which would otherwise throw ConcurrentModificationException. No
        // redraw is requested.
        for (VirtualButton button : buttons) {
            if (button == buttonToDelete) {
                buttons.remove(buttonToDelete);
                break;
            }
        }
    }

    // Imposta la visibilità delle label (all'id)
    public void setLabelVisible(int id, boolean value) {
        for (Label label : labels) {
            if (label.getId() == id) {
                label.setVisible(value);
                invalidate();
            }
        }
    }

    // Imposta la visibilità delle immagini (id)
    public void setImageVisible(int id, boolean value) {
        for (Image image : images) {
            if (image.getId() == id) {
                image.setVisible(value);
                invalidate();
            }
        }
    }

    // Imposta l'immagine su un oggetto id
    public void setImage(int id, Bitmap newImage, Paint paint) {
        // Unlike the other id setters, only the first matching image changes because of the break.
        // A null paint makes drawImage fall back to imagePaint.
        for (Image image : images) {
            if (image.getId() == id) {
                image.setImage(newImage);
                image.setPaint(paint);
                invalidate();
                break;
            }
        }
    }

    // Aggiunge un nuovo bottone alla view
    public VirtualButton addButton(int command, ButtonType buttonType, String caption, Bitmap image, Bitmap pressImage, Bitmap disableImage, int px, int py, BaseViewStyle.ButtonStyle style) {
        // Same as the full overload with enabled set to true.
        return addButton(command, buttonType, caption, image, pressImage, disableImage, px, py, true, style);
    }

    // Aggiunge un nuovo bottone personalizzato alla view
    public VirtualButton addPersonalizedButton(int command, ButtonType buttonType, String caption, Bitmap image, Bitmap pressImage, Bitmap disableImage, int px, int py, BaseViewStyle.ButtonStyle style) {
        return addPersonalizedButton(command, buttonType, caption, image, pressImage, disableImage, px, py, true, style);
    }

    // Aggiunge un nuovo bottone personalizzato alla view
    public VirtualButton addPersonalizedButton(int command, ButtonType buttonType, String caption, Bitmap image, Bitmap pressImage, Bitmap disableImage, int px, int py, boolean enabled, BaseViewStyle.ButtonStyle style) {
        // Bounds come from the style's width and height at the given origin. The button goes into
        // personalizedButtons, which responds to touch but is not drawn by onDraw.
        VirtualButton buttonToAdd = new VirtualButton(command, buttonType, caption, image, pressImage, disableImage, px, py, enabled, style);
        buttonToAdd.setBounds(new Rect(px, py, style.width + px, style.height + py));
        getPersonalizedButtons().add(buttonToAdd);
        return buttonToAdd;
    }

    // Aggiunge un nuovo bottone alla view
    public VirtualButton addButton(int command, ButtonType buttonType, String caption, Bitmap image, Bitmap pressImage, Bitmap disableImage, int px, int py, boolean enabled, BaseViewStyle.ButtonStyle style) {
        VirtualButton buttonToAdd = new VirtualButton(command, buttonType, caption, image, pressImage, disableImage, px, py, enabled, style);
        // Example: px 20, py 10 and a 200x60 style give Rect(20, 10, 220, 70).
        buttonToAdd.setBounds(new Rect(px, py, style.width + px, style.height + py));
        getButtons().add(buttonToAdd);
        return buttonToAdd;
    }

    /**
     * Writes the new size into the button's ButtonStyle as well as its bounds, because
     * getPushedButton hit-tests with the style's width and height. A null button is returned
     * unchanged with no redraw.
     */
    public VirtualButton updateButton(VirtualButton buttonToAdd, int px, int py, int width, int height) {
        if (buttonToAdd != null) {
            buttonToAdd.getButtonStyle().width = width;
            buttonToAdd.getButtonStyle().height = height;
            buttonToAdd.getBounds().left = px;
            buttonToAdd.getBounds().right = px + width;
            buttonToAdd.getBounds().top = py;
            buttonToAdd.getBounds().bottom = py + height;
            invalidate();
        }
        return buttonToAdd;
    }

    // Aggiunge una nuova dropdown alla view
    public DropDown addDropDown(int commandId, String caption, Bitmap image, Bitmap pressImage, Bitmap disableImage
            , int px, int py, List<DropDownOption> dropDownOptions, BaseViewStyle.ButtonStyle style) {

        // The header gets the style size at px, py, and the options are stacked directly beneath
        // it.
        DropDown dropDownToAdd = new DropDown(commandId, caption, image, pressImage, disableImage, dropDownOptions, style);
        dropDownToAdd.setBounds(new Rect(px, py, style.width + px, style.height + py));

        dropDownToAdd.setOptions(dropDownOptions);

        // Options stack downward from the header's bottom, each taking the header's width and its
        // own height. Example: py 10, header height 60 and two options of height 50 give option
        // rows at 70..120 and 120..170.
        int currentPy = style.height + py;
        for (DropDownOption option : dropDownOptions) {
            option.setBounds(new Rect(px, currentPy, style.width + px, option.optionStyle.height + currentPy));
            currentPy += option.optionStyle.height;
        }

        getDropDownList().add(dropDownToAdd);
        return dropDownToAdd;
    }

    // Aggiunge nuova immagine
    public Image addImage(int imageID, Bitmap image, int px, int width, int height) {
        // Returns the created Image so the caller can move it later with updateImage.
        Image nImage = new Image(imageID, image, px, 0, width, height, null);
        images.add(nImage);
        return nImage;
    }

    // Aggiunge nuova immagine
    public void addImage(int imageID, Bitmap image, int py, int px, int width, int height, Paint paint) {
        // A null paint is replaced by imagePaint the first time the image is drawn.
        images.add(new Image(imageID, image, py, px, width, height, paint));
    }

    // Aggiunge nuova immagine
    public void addImage(int imageID, Bitmap image, int py, int px, int width, int height) {
        images.add(new Image(imageID, image, py, px, width, height, null));
    }

    // Aggiunge una nuova rectangle
    public void addRectangle(int id, int py, int px, int width, int height, int color) {
        // The rectangle's corner radius comes from the Rectangle object itself; drawRectangle has
        // no visibility check.
        rectangles.add(new Rectangle(id, py, px, width, height, color));
    }

    // Aggiunge una nuova label
    public Label addLabel(int labelId, String caption, int px, int py, BaseViewStyle.TextStyle textStyle, Paint.Align align) {
        // py is used as the text baseline when drawn, and px is read according to align (left
        // edge, center or right edge).
        Label nlabel = new Label(labelId, caption, textStyle, align, px, py);
        labels.add(nlabel);
        return nlabel;
    }

    // Aggiunge una nuova line
    public Line addLine(int id, int x1, int y1, int x2, int y2, int color) {
        Line line = new Line(id, x1, y1, x2, y2, color);
        lines.add(line);
        return line;
    }

    // Aggiunge un nuovo circle
    public Circle addCircle(int id, int px, int py, int radius, int color) {
        Circle nCircle = new Circle(id, px, py, radius, color);
        circles.add(nCircle);
        return nCircle;
    }

    // Restituisce un oggetto circle dato un id
    public Circle getCircle(int id) {
        for (Circle circle : circles) {
            if (circle.getId() == id) {
                return circle;
            }
        }
        return null;
    }

    // Aggiungi una nuova memo
    public void addMemo(int id, String text, int py, int px, int width, int height, BaseViewStyle.TextStyle textStyle, Paint.Align textAlign, int textLinesNum) {
        // A textLinesNum of 0 draws the whole wrapped text; a positive value limits drawMemo to
        // that many lines.
        Memo memo = new Memo(id, text, py, px, width, height, textStyle, textAlign, textLinesNum);
        memos.add(memo);
    }

    // Disegna l'immagine ridimensionata alla larghezza indicata
    public static void drawScaledImage(Canvas canvas, Bitmap bmp, int px, int py, int width) {
        drawScaledImage(canvas, bmp, px, py, width, null);
    }

    public static void drawScaledImage(Canvas canvas, Bitmap bmp, int px, int py, int width, Paint paint) {
        // Keeps the aspect ratio with integer math. Example: a 200x100 bitmap at width 50 gets
        // height 100 * 50 / 200 = 25. A bitmap of width 0 makes this division throw
        // ArithmeticException.
        int height = (bmp.getHeight() * width) / bmp.getWidth();
        targetBitmapRect.set(px, py, width + px, height + py);
        bitmapRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        canvas.drawBitmap(bmp, bitmapRect, targetBitmapRect, paint);
    }

    public int calculateTextHeight(String text, float width, TextPaint textPaint, float lineSpacing) {
        // Wraps the text at the given width with spacing multiplier 1 plus lineSpacing pixels per
        // line and no extra font padding, and returns the total height in pixels.
        StaticLayout staticTextLayout = new StaticLayout(text, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1, lineSpacing, false);
        return staticTextLayout.getHeight();
    }

    // Calcola la larghezza del testo
    public int calculateTextWidth(String text, TextPaint textPaint) {
        // Returns 0 for null or empty text without measuring.
        return (text != null && !text.isEmpty()) ? (int) textPaint.measureText(text) : 0;
    }

    // Disegna l'oggetto sul canvas (memo)
    public void drawMemo(Canvas canvas, Memo memo) {
        if (memo.getText() != null) {
            Layout.Alignment align;
            Paint.Align tAlign ;

            // Imposta il colore e il testo
            memoPaint = getPaint(memo.getTextStyle());

            // Allineamento
            switch (memo.textAlign) {
                case RIGHT:
                    tAlign = Paint.Align.RIGHT;
                    align = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
                case CENTER:
                    tAlign = Paint.Align.CENTER;
                    align = Layout.Alignment.ALIGN_CENTER;
                    break;
                default:
                    tAlign = Paint.Align.CENTER;
                    align = Layout.Alignment.ALIGN_NORMAL;
                    break;
            }

            String textToDraw = memo.getText();
            canvas.save();
            // The clip hides any text that wraps past the memo's width and height box.
            clipRect.left = memo.getPx();
            clipRect.top = memo.getPy();
            clipRect.right = memo.getPx() + memo.getWidth();
            clipRect.bottom = memo.getPy() + memo.getHeight();
            canvas.clipRect(clipRect);

                // With no line limit, the full layout is drawn after moving the origin to the
                // memo's top-left corner.
                if (memo.getTextLinesNum() == 0) {
                    StaticLayout staticTextLayout = new StaticLayout(textToDraw, memoPaint, memo.getWidth(), align, 1, memo.getTextStyle().memoSpacingAdd, false);
                    canvas.translate(clipRect.left, clipRect.top);
                    staticTextLayout.draw(canvas);
                } else {
                    memoPaint.setTextAlign(tAlign);
                    StaticLayout staticTextLayout = new StaticLayout(textToDraw, memoPaint, memo.getWidth(), align, 1, memo.getTextStyle().memoSpacingAdd, false);
                    canvas.translate(0, clipRect.top);
                    int linesToDraw = Math.min(memo.getTextLinesNum(), staticTextLayout.getLineCount());

                    for (int i = 0; i < linesToDraw; i++) {
                        int lineStart = staticTextLayout.getLineStart(i);
                        int lineEnd = staticTextLayout.getLineEnd(i);
                        String lineString = memo.getText().substring(lineStart, lineEnd).trim();
                        canvas.drawText(lineString, memo.getPx() + memo.getWidth() / 2.0f, staticTextLayout.getLineBaseline(i), memoPaint);
                    }
                }

                // Undoes both the translation and the clip so later elements draw in view
                // coordinates.
                canvas.restore();
        }
    }

    public TextPaint getPaint(BaseViewStyle.TextStyle textStyle) {
        // A new paint per call, so callers can change it freely without affecting the view's
        // shared paints.
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        paint.setColor(textStyle.color);
        paint.setTypeface(textStyle.typeface);
        paint.setTextSize(textStyle.fontSize);
        return paint;
    }

    // Disegna la label
    public void drawLabel(Canvas canvas, Label label) {
        if (label.getCaption() != null && label.isVisible()) {
            // textLabelPaint is shared, so every property text drawing depends on is set again for
            // each label.
            textLabelPaint.setTypeface(label.textStyle.typeface);
            textLabelPaint.setTextSize(label.textStyle.fontSize);
            textLabelPaint.setColor(label.textStyle.color);
            textLabelPaint.setTextAlign(label.textAlign);

            // isCursive fakes italics by skewing the glyphs; the skew is reset to 0 otherwise, so
            // it does not carry over to the next label.
            if (label.getTextStyle().isCursive) {
                textLabelPaint.setTextSkewX(-0.25f);
            } else {
                textLabelPaint.setTextSkewX(0);
            }

            canvas.drawText(label.getCaption(), label.getPx(), label.getPy(), textLabelPaint);
        }
    }

    // Disegna l'oggetto line
    public void drawLine(Canvas canvas, Line line) {
        // Uses textLabelPaint for the stroke; drawLabel sets the color again before any text is
        // drawn, so the line color does not affect labels.
        if (line.isVisible()) {
            // Imposta il colore e lo spessore della linea
            textLabelPaint.setColor(line.getColor());
            textLabelPaint.setStrokeWidth(line.getThick());

            // Il punto di partenza e il punto di arrivo sono specificati nell'oggetto line
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getStopX(), line.getStopY(), textLabelPaint);
        }
    }

    public void drawRectangle(Canvas canvas, Rectangle rectangle) {
        // Set the color of the rectangle
        paint.setColor(rectangle.getColor());

        // Define the coordinates and dimensions of the rectangle
        rectF.set(rectangle.getPx(), rectangle.getPy(), rectangle.getPx() + rectangle.getWidth(), rectangle.getPy() + rectangle.getHeight());

        // The corner radius comes from the Rectangle; 0 gives square corners.
        canvas.drawRoundRect(rectF, rectangle.getRadius(), rectangle.getRadius(), paint);
    }

    // Disegna l'oggetto dropdown
    private void drawDropDown(Canvas canvas, DropDown dropDown) {
        if (dropDown.isVisible()) {
            paintLine.setColor(Color.DKGRAY);

            // Determina lo stato della dropdown
            if (dropDown.isEnabled()) {
                // Enabled dropdowns fill with the style color. The expanded state prefers the
                // pressed bitmap and falls back to the normal one.
                paint.setColor(dropDown.getButtonStyle().color);
                if (dropDown.isExpanded()) {
                    // Se la dropdown è espansa, utilizza l'immagine premuta se disponibile, altrimenti usa l'immagine normale
                    image = dropDown.getPressedImage() != null ? dropDown.getPressedImage() : dropDown.getImage();
                } else {
                    // La dropdown non è espansa, utilizza l'immagine normale
                    image = dropDown.getImage();
                }
            } else {
                // La dropdown è disabilitata, imposta il colore e l'immagine appropriati
                paint.setColor(dropDown.getButtonStyle().disabledColor);
                // Utilizza l'immagine disabilitata se disponibile, altrimenti usa l'immagine normale
                image = dropDown.getDisabledImage() != null ? dropDown.getDisabledImage() : dropDown.getImage();
            }

            rectF.set(dropDown.getBounds().left, dropDown.getBounds().top, dropDown.getBounds().right, dropDown.getBounds().bottom);

            // Drawn through a Path because only Path.addRoundRect accepts a separate radius for
            // each corner; see dropDownCorners.
            path.reset();
            path.addRoundRect(rectF, dropDownCorners, Path.Direction.CW);
            canvas.drawPath(path, paint);

            // Disegna una linea orizzontale solo se dropDown.isExpanded() è true
            if (dropDown.isExpanded()) {
                canvas.drawLine(dropDown.getBounds().left, dropDown.getBounds().bottom, dropDown.getBounds().right, dropDown.getBounds().bottom, textTitlePaint);
            }

            // Calcola le dimensioni dell'immagine che si adatta a button_height
            int imageSize = dropDown.getButtonStyle().height - dropDown.getButtonStyle().image_top_margin * 2;
            int top = dropDown.getBounds().top + dropDown.getButtonStyle().image_top_margin;
            int start = dropDown.getBounds().right - (dropDown.getButtonStyle().image_top_margin + imageSize);

            // Disegna l'immagine se presente
            if (image != null) {
                // Drawn with the fill paint, not imagePaint.
                drawScaledImage(canvas, image, start, top, imageSize, paint);
            }

            // Disegna il testo della caption
            if (dropDown.getCaption() != null) {
                textTitlePaint.setTextSize(dropDown.getButtonStyle().textStyle.fontSize);
                textTitlePaint.setTypeface(dropDown.getButtonStyle().textStyle.typeface);

                // Imposta il colore del testo in base allo stato della dropdown
                if (dropDown.isPressed()) {
                    textTitlePaint.setColor(dropDown.getButtonStyle().textStyle.colorPressed);
                } else {
                    textTitlePaint.setColor(dropDown.getButtonStyle().textStyle.color);
                }
                textTitlePaint.setTextAlign(Paint.Align.CENTER);

                // Alignment is CENTER, so this x marks the middle of the text, not its start.
                int textStart = dropDown.getBounds().left + dropDown.getButtonStyle().text_left_position;

                // Imposta la larghezza massima del testo
                float textMaxWidth = dropDown.buttonStyle.width - dropDown.buttonStyle.height - scale(10, 10);

                // A stored non-empty option name replaces the dropdown's caption; the result is
                // ellipsized to the width above.
                String dropDownSelectedName = selectedOptionNames.get(dropDown);
                String labelDropDown = (dropDownSelectedName != null && !dropDownSelectedName.isEmpty()) ? dropDownSelectedName : dropDown.getCaption();
                String textToDraw = TextUtils.ellipsize(labelDropDown, textTitlePaint, textMaxWidth, TextUtils.TruncateAt.END).toString();

                canvas.drawText(textToDraw, textStart, dropDown.getBounds().top + dropDown.getButtonStyle().text_top_position, textTitlePaint);
            }

            if (dropDown.isExpanded()) {
                // Each option first gets its plain fill, then a rounded overlay in pressedColor
                // when pressed.
                for (int i = 0; i < dropDown.getOptions().size(); i++) {
                    DropDownOption option = dropDown.getOptions().get(i);
                    paint.setColor(option.getOptionStyle().color);

                    rectF.set(option.getBounds().left, option.getBounds().top, option.getBounds().right, option.getBounds().bottom);
                    canvas.drawRect(rectF, paint);

                    if (option.isPressed()) {
                        paint.setColor(option.optionStyle.pressedColor);

                        rectF.set(option.getBounds().left, option.getBounds().top, option.getBounds().right, option.getBounds().bottom);
                        canvas.drawRoundRect(rectF, getStyle().RADIUS_BUTTON, getStyle().RADIUS_BUTTON, paint);
                    }
                    int optionTextStart = option.getBounds().left + option.getOptionStyle().text_left_position;
                    // Option text always uses the header's text style and normal color, whatever
                    // the option's pressed state.
                    textTitlePaint.setTextSize(dropDown.getButtonStyle().textStyle.fontSize);
                    textTitlePaint.setTypeface(dropDown.getButtonStyle().textStyle.typeface);
                    textTitlePaint.setColor(dropDown.getButtonStyle().textStyle.color);
                    textTitlePaint.setTextAlign(Paint.Align.CENTER);

                    // Ottieni la larghezza delle opzioni
                    float optionMaxWidth = option.getOptionStyle().width - option.getOptionStyle().height - scale(10, 10);

                    // Tronca il testo se è troppo lungo
                    String truncatedText = TextUtils.ellipsize(option.getCaption(), textTitlePaint, optionMaxWidth, TextUtils.TruncateAt.END).toString();

                    // Disegna il testo troncato
                    canvas.drawText(truncatedText, optionTextStart, option.getBounds().top + option.getOptionStyle().text_top_position, textTitlePaint);

                    // Solo per l'ultimo elemento, estendi la clip
                    if (i == dropDown.getOptions().size() - 1) {
                        paint.setColor(option.optionStyle.color);
                        canvas.drawLine(option.getBounds().left, option.getBounds().bottom, option.getBounds().right, option.getBounds().bottom, textTitlePaint);

                        // Salva lo stato corrente del canvas
                        canvas.save();

                        // Imposta il clip rettangolare sulla "virtual" last item
                        clipRect.left = option.getBounds().left;
                        clipRect.top = option.getBounds().bottom;
                        clipRect.right = option.getBounds().right;
                        clipRect.bottom = option.getBounds().bottom + getStyle().DROP_DOWN_LAST_ITEM_EXTRA_HEIGHT; // Altezza virtuale aggiuntiva

                        // Imposta clipping
                        rectF.set(option.getBounds().left, option.getBounds().top, option.getBounds().right, option.getBounds().bottom + getStyle().DROP_DOWN_LAST_ITEM_EXTRA_HEIGHT);
                        canvas.clipRect(clipRect);

                        // Disegna il rettangolo arrotondato utilizzando arrotondamenti specifici
                        canvas.drawRoundRect(rectF, getStyle().RADIUS_BUTTON, getStyle().RADIUS_BUTTON, paint);

                        // Ripristina lo stato del canvas
                        canvas.restore();
                    }
                }
            }
        }
    }

    /**
     * Returns the larger of the dock height and the last option's bottom, plus the extra height.
     * Example: dock 100, last bottom 270 and extra 20 give 290. With no options the index is -1
     * and get throws.
     */
    public int getHeightWithDropdown() {
        int lastItem = currentDropDown.getOptions().size() - 1;
        int benchmark = (getDockHeight() > currentDropDown.getOptions().get(lastItem).getBounds().bottom) ? getDockHeight() : currentDropDown.getOptions().get(lastItem).getBounds().bottom;
        return benchmark + getStyle().DROP_DOWN_LAST_ITEM_EXTRA_HEIGHT;
    }

    // Aggiorna la posizione di un oggetto bottone
    public VirtualButton updateButtonPositionX(VirtualButton button, int newPx) {
        // Moves only horizontally, keeping the width from the button's style.
        if (button != null) {
            button.getBounds().left = newPx;
            button.getBounds().right = newPx + button.getButtonStyle().width;
            invalidate();
        }
        return button;
    }

    // Aggiorna la posizione di un oggetto label
    public Label updateLabel(Label label, int newPx, int newPy) {
        if (label != null) {
            label.setPx(newPx);
            label.setPy(newPy);
            invalidate();
        }
        return label;
    }

    // Aggiorna la posizione, spessore e colore di un oggetto line
    public Line updateLine(Line line, int newX1, int newY1, int newX2, int newY2, int newColor, int newThick) {
        if (line != null) {
            // Writes the Line fields directly, then requests a redraw.
            line.startX = newX1;
            line.startY = newY1;
            line.stopX = newX2;
            line.stopY = newY2;
            line.color = newColor;
            line.thick = newThick;
            invalidate();
        }
        return line;
    }

    // Aggiorna la posizione di un oggetto immagine
    public Image updateImage(Image image, int newPx, int newPy) {
        if (image != null) {
            image.setPx(newPx);
            image.setPy(newPy);
            invalidate();
        }
        return image;
    }

    // Funzione per espandere il dropdown
    private void expandDropdown() {
        // Squares the bottom corners of the header so it joins the options list.
        this.dropDownCorners = new float[] {
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                0,
                0,
                0,
                0
        };
        // Changing the LayoutParams object in place does not trigger a layout by itself, hence the
        // parent's requestLayout. The view must be attached for getParent to be non-null.
        this.getLayoutParams().height = this.getHeightWithDropdown();
        this.getParent().requestLayout();
        this.invalidate();
    }

    // Aggiorna la posizione, raggio e colore di un oggetto cerchio
    public Circle updateCircle(Circle circle, int newPx, int newPy, int newRadius, int newColor) {
        // No invalidate here, so the new position, radius and color appear at the next redraw.
        circle.setPx(newPx);
        circle.setPy(newPy);
        circle.setRadius(newRadius);
        circle.setColor(newColor);
        return circle;
    }

    // Funzione per chiudere il dropdown
    private void collapseDropDown() {
        // Restores all four rounded corners and shrinks the view back to the dock height.
        this.dropDownCorners = new float[] {
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON,
                style.RADIUS_BUTTON
        };
        this.getLayoutParams().height = this.getDockHeight();
        this.getParent().requestLayout();
        this.invalidate();
    }

    // Disegna l'oggetto bottone
    private void drawButton(Canvas canvas, VirtualButton button) {

        // A lateralMargin of 0 falls back to scale(25,25).
        float margin = button.getButtonStyle().lateralMargin != 0 ? button.getButtonStyle().lateralMargin : scale(25, 25);

        if (button.isVisible()) {
            if (button.isEnabled()) {
                // A selected button gets the same fill and bitmap as a pressed one.
                if (button.isPressed() || button.isSelected()) {
                    paint.setColor(button.getButtonStyle().pressedColor);
                    image = button.getPressedImage() != null ? button.getPressedImage() : button.getImage();
                } else {
                    paint.setColor(button.getButtonStyle().color);
                    image = button.getImage();
                }
            } else {
                paint.setColor(button.getButtonStyle().disabledColor);
                image = button.getDisabledImage() != null ? button.getDisabledImage() : button.getImage();
            }

            rectF.set(button.getBounds().left, button.getBounds().top, button.getBounds().right, button.getBounds().bottom);
            canvas.drawRoundRect(rectF, button.getButtonStyle().corner_radius, button.getButtonStyle().corner_radius, paint);

            // Default image size: the button height minus the top margin on both sides. Later
            // branches override it for some button types.
            int imageSize = button.getButtonStyle().height - button.getButtonStyle().image_top_margin * 2;
            int top = button.getBounds().top + button.getButtonStyle().image_top_margin;
            float left = 0;

            // IMAGE centers the square horizontally. Example: left 0, width 200 and image 40 give
            // x = 80. Types not listed here keep x = 0.
            if (button.getButtonType() == ButtonType.IMAGE) {
                left = button.getBounds().left + button.getButtonStyle().width / 2 - imageSize / 2;
            } else if (button.getButtonType() == ButtonType.TEXT_AND_IMAGE_HORIZONTAL) {
                // rightImage puts the image inside the right margin; otherwise it sits inside the
                // left margin.
                left = (button.getButtonStyle().rightImage)
                        ? button.getBounds().right - (imageSize + margin) : button.getBounds().left + margin;
            } else if (button.getButtonType() == ButtonType.IMAGE_AND_TEXT_VERTICAL) {
                // Vertical buttons center the image horizontally around the upper third. Example:
                // height 90 with no imageWidth gives a 30-pixel image whose top is 30 - 15 = 15
                // below the button top.
                imageSize = button.getButtonStyle().imageWidth > 0 ? button.getButtonStyle().imageWidth : button.getBounds().height() / 3;
                left = button.getBounds().left + (button.getBounds().width() - imageSize) / 2.0f;
                top = button.getBounds().top + button.getBounds().height() / 3 - imageSize / 2;
            } else if (button.getButtonType() == ButtonType.AREA_BUTTON) {
                // Area buttons use imageWidth as the size and place the image so it ends at the
                // vertical center, leaving the lower half for text.
                imageSize = button.getButtonStyle().imageWidth;
                left = button.getBounds().left + button.getBounds().width() / 2 - imageSize / 2;
                top = button.getBounds().centerY() - imageSize;
            }

            if (image != null) drawScaledImage(canvas, image, (int) left, top, imageSize, imagePaint);

            if (button.getCaption() != null) {
                // With fontSize 0, vertical buttons derive the text size from the height. Example:
                // height 90 gives 15 plus ScreenHelper.getScaled(4).
                if (button.getButtonType() == ButtonType.IMAGE_AND_TEXT_VERTICAL) {
                    int textSize = button.getButtonStyle().textStyle.fontSize;
                    textTitlePaint.setTextSize(textSize > 0 ? textSize : button.getBounds().height() / 6f + ScreenHelper.getScaled(4));
                } else {
                    textTitlePaint.setTextSize(button.getButtonStyle().textStyle.fontSize);
                }
                textTitlePaint.setTypeface(button.getButtonStyle().textStyle.typeface);

                // Only the pressed state, not selection, switches the text to colorPressed.
                if (button.isPressed()) {
                    textTitlePaint.setColor(button.getButtonStyle().textStyle.colorPressed);
                } else {
                    textTitlePaint.setColor(button.getButtonStyle().textStyle.color);
                }

                textTitlePaint.setTextAlign(button.getButtonStyle().textStyle.align);
                float textMaxWidth;
                float finalLeft;
                float finalTop;

                // Vertical buttons place the text baseline a third of the height, less a small
                // gap, above the bottom, centered horizontally.
                if (button.getButtonType() == ButtonType.IMAGE_AND_TEXT_VERTICAL) {
                    textMaxWidth = button.getBounds().width() - scale(10, 10);
                    finalLeft = button.getBounds().centerX();
                    finalTop = button.getBounds().bottom - (button.getBounds().height() / 3 - scale(5, 5));
                } else if (button.getButtonType() == ButtonType.AREA_BUTTON) {
                    textMaxWidth = button.getBounds().width() - scale(10, 10);
                    finalLeft = button.getBounds().centerX();
                    finalTop = button.getBounds().centerY() + getTextHeight(textTitlePaint);
                } else {
                    // TEXT buttons keep the whole width minus the margin. Other types also give up
                    // a square the size of the height for the image, plus a small gap.
                    textMaxWidth = (button.getButtonType() == ButtonType.TEXT)
                            ? button.buttonStyle.width - margin
                            : button.buttonStyle.width - button.buttonStyle.height - margin - scale(10, 10);

                    finalLeft = button.getBounds().left + button.getButtonStyle().text_left_position;
                    finalTop = button.getBounds().top + button.getButtonStyle().text_top_position;
                }

                String textToDraw = TextUtils.ellipsize(button.getCaption(), textTitlePaint, textMaxWidth, TextUtils.TruncateAt.END).toString();
                canvas.drawText(textToDraw, finalLeft, finalTop, textTitlePaint);

                // The underline spans half the measured width on each side of finalLeft, so it
                // lines up with the text when the alignment is CENTER. Its y is the button top
                // plus topUnderLineMargin.
                if (button.getButtonStyle().textStyle.isUnderlined) {
                    float textWidth = textTitlePaint.measureText(textToDraw) / 2;
                    canvas.drawLine(finalLeft - textWidth, button.getBounds().top + button.getButtonStyle().textStyle.topUnderLineMargin
                            , finalLeft + textWidth, button.getBounds().top + button.getButtonStyle().textStyle.topUnderLineMargin, textTitlePaint);
                }
            }
        }
    }

    //gets the height of the text for the given paint
    public static int getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative, so this is the full glyph height, rounded up. Example: ascent -28.5
        // and descent 7.2 give 35.7, then 36.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    // Disegna l'immagine
    public void drawImage(Canvas canvas, Image image) {
        if (image.isVisible() && image.getImage() != null) {
            // The fallback paint is stored on the Image, so later draws keep using it.
            if (image.getPaint() == null) {
                image.setPaint(imagePaint);
            }

            // A positive maxHeight crops the bottom of the scaled image to that height; otherwise
            // the full aspect-scaled height is drawn.
            if (image.getMaxHeight() > 0) {
                // Salva lo stato corrente del canvas
                canvas.save();

                // Imposta il clip rettangolare sull'area desiderata
                clipRect.left = image.getPx();
                clipRect.top = image.getPy();
                clipRect.right = image.getPx() + image.getWidth();
                clipRect.bottom = image.getPy() + image.getMaxHeight();
                canvas.clipRect(clipRect);

                // Disegna l'immagine all'interno dell'area delimitata dal clip
                drawScaledImage(canvas, image.getImage(), image.getPx(), image.getPy(), image.getWidth(), image.getPaint());

                // Ripristina lo stato del canvas al salvataggio precedente
                canvas.restore();
            } else {
                // Disegna l'immagine senza riquadro
                drawScaledImage(canvas, image.getImage(), image.getPx(), image.getPy(), image.getWidth(), image.getPaint());
            }
        }
    }

    // Disegna l'oggetto cerchio
    private void drawCircle(Canvas canvas, Circle circle) {
        // The fill color is set even for hidden circles; only the draw call checks visibility.
        paint.setColor(circle.getColor());

        if (circle.isVisible()) {
            canvas.drawCircle(circle.getPx(), circle.getPy(), circle.getRadius(), paint);
        }
    }

    public RectF getBounds() {
        // Uses the dock height, not the current layout height, so the expanded dropdown area is
        // outside this rectangle. Example: width 640 and margins of 10 give (10, 10, 630, dock
        // height - 10).
        bounds.set(
                style.backgroundMargin.LEFT,
                style.backgroundMargin.TOP,
                width - style.backgroundMargin.RIGHT,
                getDockHeight() - style.backgroundMargin.BOTTOM
        );

        return bounds;
    }

    public void drawBackground(Canvas canvas) {
        // Without dropdowns, the style color is set once as the view's platform background, only
        // if none exists. With dropdowns, a rectangle of width by the constructor-time height is
        // painted on every draw instead.
        if (dropDownList.isEmpty()) {
            if (getBackground() == null)
                setBackgroundColor(style.BACKGROUND_COLOR);
        } else {
            paint.setColor(getStyle().BACKGROUND_COLOR);
            canvas.drawRect(0, 0, width, height, paint);
        }

        // When SHOW_BACKGROUD is set, the inset rounded panel is drawn over that base fill.
        if (style.SHOW_BACKGROUD) {
            if (!isFocused) {
                paint.setColor(getStyle().BACKGROUND_ROUNDED_COLOR);
            } else {
                paint.setColor(0xFFDFEAC9);
            }

            canvas.drawRoundRect(getBounds(), style.RADIUS_BACKGROUND, style.RADIUS_BACKGROUND, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later groups paint over earlier ones. Dropdowns and the state indicator come last, so an
        // expanded list covers the other elements. Personalized buttons are never drawn here.
        super.onDraw(canvas);

        //disegna lo sfondo
        drawBackground(canvas);

        // disegna lines
        for (Line line : lines) drawLine(canvas, line);

        // disegna le immagini
        for (Image image : images) drawImage(canvas, image);

        // disegna rectangles
        for (Rectangle rectangle : rectangles) drawRectangle(canvas, rectangle);

        // disegna i bottoni
        for (VirtualButton button : buttons) drawButton(canvas, button);

        // disegna cerchio
        for (Circle circle : circles) drawCircle(canvas, circle);

        // disegna memo
        for (Memo memo : memos) drawMemo(canvas, memo);

        // disegna label
        for (Label label : labels) drawLabel(canvas, label);

        // disegna dropdown
        for (DropDown dropDown : dropDownList) drawDropDown(canvas, dropDown);

        // disegna lo stato
        drawStateIndicator(canvas);
    }


    // Comando con/senza valore
    protected void onCommand(int commandId) {
        // Sends a null value; the dropdown path sends the option id through the overload below.
        if (listener != null) listener.onCommand(commandId, null);
    }

    protected void onCommand(int commandId, Object value) {
        if (listener != null) listener.onCommand(commandId, value);
    }

    // Rilascia tutte le opzioni premute delle dropdown
    private void unPressDownOptions() {
        // Clears the pressed flag on the options of every dropdown, not just the current one.
        for (DropDown dropDown : dropDownList) {
            for (DropDownOption option : dropDown.getOptions()) option.setPressed(false);
        }
    }

    // Cancella i dropdown espansi
    private void clearExpandedDropDowns() {
        // Marks every dropdown as collapsed and unpressed. It does not resize the view;
        // collapseDropDown does that.
        for (DropDown dropDown : dropDownList) {
            dropDown.setExpanded(false);
            dropDown.setPressed(false);
        }
    }

    // Cancella le etichette
    protected void clearLabelCaptions() {
        // Sets every caption to an empty string rather than null, because drawLabel skips null
        // captions.
        for (Label label : labels) label.setCaption("");
    }

    // Gestione dell'evento di clic sui pulsanti
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so secondary pointer events fall through to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Buttons are tested first and take priority over any dropdown at the same point.
                VirtualButton pushedButton = getPushedButton(event.getX(), event.getY());
                buttonSelected = pushedButton;
                if (buttonSelected != null) {
                    buttonSelected.setPressed(true);
                } else if (currentDropDown != null) {
                    unPressDownOptions();

                    DropDownOption pushedOption = getPushedOption(event.getX(), event.getY(), currentDropDown);

                    if (pushedOption == null) {
                        currentDropDown = getPushedDropDown(event.getX(), event.getY());
                        if (currentDropDown == null) {
                            collapseDropDown();
                            clearExpandedDropDowns();
                            return false;
                        } else {
                            currentDropDown.setPressed(true);
                            isOptionSelection = false;
                        }
                    } else {
                        pushedOption.setPressed(true);
                        isOptionSelection = true;
                    }

                } else {
                    // With no open dropdown, only headers are tested; currentDropDown may stay
                    // null here.
                    currentDropDown = getPushedDropDown(event.getX(), event.getY());
                    isOptionSelection = false;
                }

                // Touches that hit nothing reach the subclass hook handleTouchEvent.
                if (currentDropDown == null && buttonSelected == null) {
                    handleTouchEvent(event);
                }

                invalidate();
                // Returning true keeps the rest of the gesture, including ACTION_UP, coming to
                // this view.
                return true;

            case MotionEvent.ACTION_UP:
                // The command fires only if the release is on the same button, so sliding off
                // before lifting cancels the tap.
                if (buttonSelected != null) {
                    // Prima controlla se il gesto di premuta successiva è ancora dentro i limiti del pulsante
                    VirtualButton buttonPushedAfter = getPushedButton(event.getX(), event.getY());
                    if (buttonSelected == buttonPushedAfter) {
                        if (isAllowSelection()) {
                            unSelectButtons();
                            buttonSelected.setSelected(true);
                        }
                        onCommand(buttonSelected.getCommandId());
                    }
                    // A button release also closes any open dropdown.
                    buttonSelected.setPressed(false);
                    if (currentDropDown != null) {
                        currentDropDown = null;
                        collapseDropDown();
                    }
                    clearExpandedDropDowns();
                } else if (currentDropDown != null) {
                    // A release on the pressed header toggles it. bringToFront makes the growing
                    // view draw above its siblings.
                    if (!isOptionSelection) {
                        DropDown dropDown = getPushedDropDown(event.getX(), event.getY());
                        if (currentDropDown == dropDown) {
                            if (!currentDropDown.isExpanded()) {
                                this.bringToFront();
                                currentDropDown.setExpanded(true);
                                expandDropdown();
                            } else {
                                clearExpandedDropDowns();
                                collapseDropDown();
                            }
                        }
                    } else {
                        // The option commits only if the release is on the option pressed at
                        // ACTION_DOWN. Its caption becomes the header text, and its id goes to the
                        // listener as the command value.
                        DropDownOption lastPressedOption = getLastPressedOption();
                        DropDownOption pushedOption = getPushedOption(event.getX(), event.getY(), currentDropDown);

                        if (lastPressedOption == pushedOption) {
                            selectedOptionNames.put(currentDropDown, lastPressedOption.getCaption());
                            onCommand(currentDropDown.getIdCommand(), lastPressedOption.getId());

                            currentDropDown = null;

                            unPressDownOptions();
                            clearExpandedDropDowns();
                            collapseDropDown();
                        } else {
                            lastPressedOption.setPressed(false);
                        }
                    }
                } else {
                    handleTouchEvent(event);
                }

                // Resetta lo stato
                buttonSelected = null;
                invalidate();
                return true;

            // Cancel clears the pressed button and forgets the current dropdown without changing
            // any expanded flag or the layout height.
            case MotionEvent.ACTION_CANCEL:
                if (buttonSelected != null) {
                    buttonSelected.setPressed(false);
                } else {
                    handleTouchEvent(event);
                }
                buttonSelected = null;
                currentDropDown = null;
                invalidate();
                return true;

            default:
                return super.onTouchEvent(event);
        }
    }

    private void unSelectButtons() {
        // Leaves at most the one button about to be selected in the selected state.
        for (VirtualButton button : buttons) if (button.isSelected()) button.setSelected(false);
    }


    // Restituisce l'oggetto bottone toccato
    protected VirtualButton getPushedButton(float x, float y, boolean full) {
        // Elenco per i pulsanti e i pulsanti personalizzati
        List<VirtualButton>[] buttonLists = new List[2];
        buttonLists[0] = buttons;
        buttonLists[1] = personalizedButtons;

        for (List<VirtualButton> buttonList : buttonLists) {
            for (VirtualButton button : buttonList) {
                int curPx = button.getBounds().left;
                int curPy = button.getBounds().top;
                int width = button.getButtonStyle().width;
                int height = button.getButtonStyle().height;

                // Verifica se il pulsante è visibile e se il punto x, y è all'interno dei limiti del pulsante
                if (button.isVisible()
                        && x >= curPx && x <= curPx + width
                        && y >= curPy && y <= curPy + height
                        && (full || button.isEnabled())) {
                    // Restituisce il pulsante toccato
                    return button;
                }
            }
        }
        // Nessun pulsante toccato
        return null;
    }

    // Considera solo i pulsanti abilitati
    protected VirtualButton getPushedButton(float x, float y) {
        return getPushedButton(x, y, false);
    }

    // Restituisce l'oggetto opzione toccato
    protected DropDownOption getPushedOption(float x, float y, DropDown dropDown) {
        // Edges are inclusive, so a point on a shared border hits the upper option first. Example:
        // y = 120 with rows 70..120 and 120..170 returns the first row.
        for (DropDownOption option : dropDown.getOptions()) {
            int curPx = option.getBounds().left;
            int curPy = option.getBounds().top;
            int width = option.getOptionStyle().width;
            int height = option.getOptionStyle().height;
            if (x >= curPx && x <= curPx + width
                    && y >= curPy && y <= curPy + height) {
                return option;
            }
        }
        return null;
    }

    // Restituisce l'oggetto dropdown toccato
    protected DropDown getPushedDropDown(float x, float y) {
        for (DropDown dropDown : dropDownList) {
            int curPx = dropDown.getBounds().left;
            int curPy = dropDown.getBounds().top;
            int width = dropDown.getButtonStyle().width;
            int height = dropDown.getButtonStyle().height;
            // Disabled or hidden headers are never hit.
            if (dropDown.isEnabled() && dropDown.isVisible()
                    && x >= curPx && x <= curPx + width
                    && y >= curPy && y <= curPy + height) {
                return dropDown;
            }
        }
        return null;
    }

    // restituisce l'ultima opzione premuta
    protected DropDownOption getLastPressedOption() {
        // Returns the first pressed option of the current dropdown, or null when none is pressed.
        for (DropDownOption option : currentDropDown.getOptions()) {
            if (option.isPressed()) {
                return option;
            }
        }
        return null;
    }

    @Override
    public int getDockHeight() {
        // The collapsed height: 100 units scaled by ScreenHelper. It sets both the initial layout
        // height and the background bounds.
        return ScreenHelper.getScaled(100);
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        this.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing here; subclasses override it to handle touches that miss every button and
     * dropdown.
     */
    protected void handleTouchEvent(MotionEvent event) {
    }

    protected int scale(int horizontalValue, int screenValue) {
        return ScreenHelper.scale(horizontalValue, screenValue);
    }

    protected Paint getKitchenOrderPaint(int kitchenState) {
        Paint paint = new Paint();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        // SRC_ATOP tints only the opaque pixels of whatever is drawn with this paint in the
        // kitchen-state color and keeps the original alpha.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(KitchenScreenState.getKitchenStateColor(kitchenState), mode);
        paint.setColorFilter(filter);
        return paint;
    }

}
