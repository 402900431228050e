/*
 * Draws a numeric keypad on its own canvas, with an optional value display above the keys, and
 * turns touches into edits of the text held in currentValue. initializeKeys first calls
 * calculateMeasures to size the keys from width and height, then builds the key list in a two-row
 * portrait layout or a four-row horizontal layout; setSize triggers this, and onMeasure repeats it
 * in horizontal mode. A press marks the key under the finger, and the release either sends the key
 * name to a soft-key listener or edits currentValue here and reports entered or canceled values to
 * a NumericKeyPadListener. showDisplay and hideDisplay grow and shrink the view by
 * extraDisplayHeight and move its top margin, and keys are drawn and hit-tested shifted down by
 * that height, except DEL in keyboard mode. When an external display is set, the built-in display
 * is not drawn and each redraw pushes the value to that display instead.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.distribution.dockLayout.IDockable;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.Objects;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NumericKeyPad extends View implements IDockable, INumericKeyPad {

    /**
     * These names are stored in each KeyItem and matched by findKey, handleKey and the touch
     * handler. Digit names are appended to currentValue as they are, so each digit constant must
     * equal its own character.
     */
    public static final String ONE_KEY = "1";
    public static final String TWO_KEY = "2";
    public static final String THREE_KEY = "3";
    public static final String FOUR_KEY = "4";
    public static final String FIVE_KEY = "5";
    public static final String SIX_KEY = "6";
    public static final String SEVEN_KEY = "7";
    public static final String EIGHT_KEY = "8";
    public static final String NINE_KEY = "9";
    public static final String ZERO_KEY = "0";
    public static final String DOT_KEY = ".";
    public static final String DEL_KEY = "DEL";
    public static final String INTRO_KEY = "INTRO";
    public static final String HYPHEN_KEY = "-";
    public static final String MULTIPLY_KEY = "x";
    public static final String ALPHANUMERIC_KEYBOARD = "ALPHANUMERIC_KEYBOARD";
    /**
     * This is static and not final, so it is shared by every keypad. handleKey stops appending
     * digits once currentValue has this many characters, but the hyphen and dot branches do not
     * check it.
     */
    public static int MAX_CHARS = 16;

    /**
     * The format shows at most two decimals and no grouping. Callers replace "," with "." because
     * the default locale may use a comma as its separator, so 1234.567 becomes "1234.57" in either
     * locale, and 10.0 becomes "10".
     */
    private final DecimalFormat df = new DecimalFormat("#.##");

    /**
     * These layout measures are in pixels and are rewritten by calculateMeasures each time
     * initializeKeys runs.
     */
    private float topAndBottomExternalMargin;
    private float marginBetweenKeys;
    private float keyWidth;
    private float keyHeight;
    private float marginBetweenRows;
    private Rect backGroundBounds;
    private Rect closeButtonBounds;

    /**
     * Hit-testing walks this list in insertion order and takes the first key that contains the
     * touch, so keys whose bounds overlap would shadow later ones.
     */
    private final List<KeyItem> keyList;
    /**
     * This is the key found on the last ACTION_DOWN, or null. ACTION_UP, the DEL repeat runnables
     * and onKeyboardValueChanged all read it.
     */
    private KeyItem currentKey;

    /**
     * onDraw replaces this with its ellipsized form, so any truncation stays even if the view
     * later gets wider.
     */
    private String title;

    private final int VALUE_COLOR = Color.BLACK;

    private final int KEY_FONT_SIZE = AppFont.PRegular34.size;
    private final int PUSHED_FONT_SIZE = AppFont.PRegular34.size;

    /**
     * This is the extra height kept while the display is always visible, applied by
     * setDisplayAlwaysVisible and dockToBottom.
     */
    private final int DISPLAY_HEIGHT_ALWAYS_VISIBLE = ScreenHelper.scale(85);

    private boolean isCloseButtonPushed = false;

    /**
     * initialHeight is the height last passed to setSize and is the base height in horizontal
     * mode. Keys are sized from it so that growing the display does not shrink them.
     */
    private int initialHeight;
    /**
     * This is the height showDisplay adds, and hideDisplay later gives back, when the display is
     * not always visible.
     */
    private final int displayHeight;
    /**
     * This is the extra height currently added on top of the keys. onDraw, getPushedButton and
     * getDockHeight all offset by it, so it must change together with the layout params.
     */
    private int extraDisplayHeight;

    /**
     * This id is passed to the listener with each entered or canceled value. setDefaultCommand and
     * hideDisplay reset it to 0.
     */
    private int commandId;

    public boolean showCloseButton = true;

    /**
     * This starts from ScreenHelper.isHorizontal, but setHorizontalMode can change it. The
     * constructor's size and key radius, getDockHeight and the key image padding still read
     * ScreenHelper's flag.
     */
    public boolean isHorizontal = ScreenHelper.isHorizontal;
    private boolean isVisible = true;
    /**
     * While isTextSelected is true, the next handleKey call clears currentValue first, so typing
     * replaces a preset value instead of appending to it; onDraw highlights the value during that
     * time.
     */
    public boolean isDisplayVisible, isTextSelected = false;
    public boolean isDisplayAlwaysVisible = false;
    /**
     * This is true while the ALPHANUMERIC_KEYBOARD key is present. It also decides whether the
     * horizontal DEL key gets a row of its own and whether DEL is drawn and hit-tested without the
     * display offset.
     */
    public boolean isKeyboardMode = true;
    /**
     * When modal, the multiply key does nothing, and a DEL that empties the value does not close
     * the display or report a cancel.
     */
    public boolean isModal = false;
    public boolean showTopLine = true;

    /**
     * This holds the value as typed text, such as "-12.5"; getCurrentValue parses it.
     */
    public String currentValue;
    public int width;
    public int height;

    private int closeButtonWidth;
    private int defaultCommandId;

    public final Paint linePaint;

    /**
     * In portrait, calculateMeasures overwrites this; in horizontal mode this initial value stays
     * in use.
     */
    public float leftAndRightExternalMargin = ScreenHelper.scale(7, 7);

    private OnSoftKeyClickedListener onSoftKeyClickedListener = null;
    private NumericKeyPadListener numericKeyPadListener = null;
    /**
     * A new handler is created for each DEL press that starts a repeat. It is set back to null
     * once its callbacks are removed, so a non-null value means a repeat may still be pending.
     */
    private Handler mHandler;

    private final TextPaint keysTextPaint;
    private final TextPaint displayValuePaint;
    private final TextPaint displayTitlePaint;
    private final Paint displayPaint;
    private final Paint keyPaint;
    private final Paint backGroundPaint;
    private final int keyRadius;

    private final android.graphics.Path path;
    private final RectF backGroundRectF;
    /**
     * These are radius pairs for the top-left, top-right, bottom-right and bottom-left corners.
     * Only the top two are rounded, and only when the display adds extra height.
     */
    float[] backGroundCorners;
    private IKeyboardDisplay externalDisplay;
    private final Bitmap closeImage;

    private float defaultDeleteKeyTop;

    /**
     * These static fields are shared by all instances, and every constructor replaces them.
     * drawScaledImage reuses them on each call instead of allocating new ones.
     */
    private static Rect bitmapRect;
    private static Rect targetBitmapRect;
    private static Paint antialiasPaint;

    /**
     * Paints, images and fields are set before setSize, because setSize calls initializeKeys,
     * which needs the image library, the measures and keyList. keyRadius is assigned last, which
     * works because only onDraw reads it.
     */
    public NumericKeyPad(Context context, AttributeSet attrs) {
        super(context, attrs);

        keysTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        keysTextPaint.setColor(Color.DKGRAY);
        keysTextPaint.setTextAlign(Paint.Align.CENTER);
        keysTextPaint.setTypeface(AppFont.PRegular32.typeface);

        displayValuePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        displayValuePaint.setTextAlign(Paint.Align.RIGHT);
        displayValuePaint.setTypeface(AppFont.PLight50.typeface);
        displayValuePaint.setTextSize(AppFont.PLight50.size);

        displayTitlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        displayTitlePaint.setColor(VALUE_COLOR);
        displayTitlePaint.setTextAlign(Paint.Align.LEFT);
        displayTitlePaint.setTypeface(AppFont.PLight30.typeface);

        displayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        backGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backGroundPaint.setColor(Color.WHITE);

        closeImage = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_gray);

        keyList = new ArrayList<>();

        bitmapRect = new Rect();
        targetBitmapRect = new Rect();
        antialiasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // This is the extra height a temporary display adds.
        displayHeight = ScreenHelper.scale(160, 150);
        extraDisplayHeight = 0;
        isDisplayVisible = false;
        currentValue = "";

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(ScreenHelper.scale(2, 2));
        linePaint.setColor(0xffd8d9d5);
        linePaint.setStyle(Paint.Style.STROKE);

        path = new android.graphics.Path();
        float rounding = ScreenHelper.scale(15, 15);
        backGroundCorners = new float[]{
                rounding, rounding,    //top-left
                rounding, rounding,    //top-right
                0, 0,                  //bottom-right
                0, 0                   //bottom-left
        };
        backGroundRectF = new RectF();

        // extraDisplayHeight is still 0 at this point, so getDockHeight returns only the base
        // keypad height. setSize already lays out the keys once, and the call after this runs
        // initializeKeys again with the same measures.
        if (!ScreenHelper.isHorizontal)
            setSize(ScreenHelper.screenWidth, getDockHeight());
        else
            setSize(ScreenHelper.scale(333, 333), getDockHeight());

        initializeKeys();

        if (!ScreenHelper.isHorizontal)
            keyRadius = ScreenHelper.scale(15, 15);
        else
            keyRadius = ScreenHelper.scale(7, 7);
    }

    public boolean isDisplayVisible() {
        return isDisplayVisible;
    }

    public void setExternalDisplay(IKeyboardDisplay externalDisplay) {
        this.externalDisplay = externalDisplay;
    }

    /**
     * calculateMeasures must run first, because every key rectangle is built from its margins and
     * key sizes. keyList is cleared in each branch so that repeated calls do not duplicate keys.
     */
    public void initializeKeys() {
        calculateMeasures();

        float left, top;

        if (!isHorizontal) {
            keyList.clear();

            left = leftAndRightExternalMargin;
            top = topAndBottomExternalMargin;

            // The portrait layout has two rows of seven: 1 to 5, hyphen and keyboard, then 6 to 9,
            // 0, dot and intro. Each key advances left by one key width plus one gap.
            RectF oneKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(ONE_KEY, oneKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF twoKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(TWO_KEY, twoKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF threeKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(THREE_KEY, threeKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF fourKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(FOUR_KEY, fourKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF fiveKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(FIVE_KEY, fiveKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF hyphenKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(HYPHEN_KEY, hyphenKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF keyboardKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(ALPHANUMERIC_KEYBOARD, keyboardKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_keyboard_gray)));

            left = leftAndRightExternalMargin;
            top += keyHeight + marginBetweenRows;

            RectF sixKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(SIX_KEY, sixKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF sevenKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(SEVEN_KEY, sevenKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF eightKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(EIGHT_KEY, eightKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF nineKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(NINE_KEY, nineKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF zeroKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(ZERO_KEY, zeroKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF dotKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(DOT_KEY, dotKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF introKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(INTRO_KEY, introKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_introkey_gray)));

            // DEL is added last at the right edge, which lines up with the seventh column because
            // seven keys and six gaps fill the width exactly. Its top is a fixed scaled value
            // inside the display area, and it is kept in defaultDeleteKeyTop so that
            // updateIntroKeyPosition can move it and restore it.
            left = width - keyWidth - leftAndRightExternalMargin;

            top = ScreenHelper.scale(70, 60);

            defaultDeleteKeyTop = top;

            RectF deleteKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(DEL_KEY, deleteKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_deletekey_gray)));

        } else // Horizontal Mode
        {
            // The horizontal grid has four columns: 7 8 9 [keyboard], 4 5 6 -, 1 2 3 x, then a
            // two-column 0, dot and intro. The keyboard key is only added in keyboard mode.
            keyList.clear();

            left = leftAndRightExternalMargin;
            top = topAndBottomExternalMargin;

            RectF sevenKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(SEVEN_KEY, sevenKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF eightKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(EIGHT_KEY, eightKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF nineKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(NINE_KEY, nineKey, null));
            left += keyWidth + marginBetweenKeys;

            if (isKeyboardMode) {
                RectF keyboardKey = new RectF(left, top, left + keyWidth, top + keyHeight);
                keyList.add(new KeyItem(ALPHANUMERIC_KEYBOARD, keyboardKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_keyboard_gray)));
            }

            top += keyHeight + marginBetweenRows;
            left = leftAndRightExternalMargin;

            RectF fourKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(FOUR_KEY, fourKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF fiveKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(FIVE_KEY, fiveKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF sixKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(SIX_KEY, sixKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF hyphenKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(HYPHEN_KEY, hyphenKey, null));

            top += keyHeight + marginBetweenRows;
            left = leftAndRightExternalMargin;

            RectF oneKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(ONE_KEY, oneKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF twoKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(TWO_KEY, twoKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF threeKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(THREE_KEY, threeKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF multiplyKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(MULTIPLY_KEY, multiplyKey, null));

            top += keyHeight + marginBetweenRows;
            left = leftAndRightExternalMargin;

            // Zero is as wide as two keys plus the gap between them, so the next left position
            // skips two widths and two gaps to stay in the grid.
            RectF zeroKey = new RectF(left, top, left + keyWidth + keyWidth + marginBetweenKeys, top + keyHeight);
            keyList.add(new KeyItem(ZERO_KEY, zeroKey, null));
            left += keyWidth + keyWidth + marginBetweenKeys + marginBetweenKeys;

            RectF dotKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(DOT_KEY, dotKey, null));
            left += keyWidth + marginBetweenKeys;

            RectF introKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(INTRO_KEY, introKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_introkey_gray)));

            // Without the keyboard key, DEL takes its empty slot at the top of the fourth column.
            // Otherwise DEL is placed at a fixed scaled top in that column.
            if (!isKeyboardMode)
                top = topAndBottomExternalMargin;
            else
                top = ScreenHelper.scale(80, 80);

            left = width - keyWidth - leftAndRightExternalMargin;
            defaultDeleteKeyTop = top;

            RectF deleteKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(DEL_KEY, deleteKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_deletekey_gray)));
        }
    }

    /**
     * In portrait, for example, with width 1000 and a non-mobile screen, the side margin is
     * 1000*0.01/2 = 5 and the usable width is 990. The gap is 990*0.05/6 = 8.25 and the key width
     * is 990*0.95/7 ≈ 134.36, so seven keys and six gaps sum back to 990. The vertical measures
     * split height the same way into two rows.
     */
    private void calculateMeasures() {
        closeButtonWidth = ScreenHelper.scale(30, isHorizontal ? 25 : 30);

        if (!isHorizontal) {
            topAndBottomExternalMargin = (height * 0.07f) / 2;

            float extraMargin = ScreenHelper.isMobileScreen ? 0.06f : 0.01f;
            leftAndRightExternalMargin = (width * extraMargin) / (float) 2;
            marginBetweenKeys = ((width - 2 * leftAndRightExternalMargin) * 0.05f) / (float) 6;
            keyWidth = ((width - 2 * leftAndRightExternalMargin) * 0.95f) / (float) 7;
            marginBetweenRows = ((height - 2 * topAndBottomExternalMargin) * 0.03f) / (float) 1;
            keyHeight = (height - 2 * topAndBottomExternalMargin - marginBetweenRows) / (float) 2;

            backGroundBounds = new Rect(0, 0, width, height);
            int offset = ScreenHelper.scale(30, 10) * 2;
            int left = width - closeButtonWidth - offset;
            closeButtonBounds = new Rect(left, ScreenHelper.scale(15, 10),
                   width - ScreenHelper.scale(30, 10),
                    ScreenHelper.scale(15, 10) * 2 + closeButtonWidth);
        } else {
            topAndBottomExternalMargin = ScreenHelper.scale(5, 3);
            marginBetweenKeys = ScreenHelper.scale(7);
            marginBetweenRows = ScreenHelper.scale(7);
            // Four rows with three gaps come from initialHeight, and four columns with three gaps
            // come from width. For example, a width of 320 with a margin of 7 and gaps of 7 gives
            // keys (320-14-21)/4 = 71.25 wide.
            keyHeight = (initialHeight - 2 * topAndBottomExternalMargin - 3 * marginBetweenRows) / (float) 4;
            keyWidth = (width - 2 * leftAndRightExternalMargin - 3 * marginBetweenKeys) / (float) 4;

            int marginRight = ScreenHelper.scale(30, 10) * 2;
            int left = width - closeButtonWidth - marginRight;
            backGroundBounds = new Rect(0, 0, width, height);
            // The close area is wider than the image by one scaled side offset and taller than it
            // by the top offset. onDraw centres the image inside this area.
            closeButtonBounds = new Rect(left,
                    ScreenHelper.scale(15, 10),
                    width - ScreenHelper.scale(30, 10),
                    ScreenHelper.scale(15, 10) * 2 + closeButtonWidth);
        }
    }

    /**
     * Only the flag changes here; the keys keep their arrangement until initializeKeys runs again,
     * for example through setSize.
     */
    public void setHorizontalMode(boolean value) {
        isHorizontal = value;
    }

    /**
     * This removes the first key with that name and does nothing if there is none.
     */
    private void deleteKey(String keyName) {
        KeyItem key = findKey(keyName);
        if (key != null)
            keyList.remove(key);
    }

    /**
     * Hiding the keyboard key moves DEL into the keyboard key's top-row slot, which is column
     * seven in portrait and column four in horizontal mode, and turns keyboard mode off. Showing
     * it acts only when the keyboard key is missing: it re-adds that key in the top row, moves DEL
     * back to the right edge at a fixed scaled top, and records that top in defaultDeleteKeyTop.
     */
    public void setAlphanumericKeyVisible(boolean value) {
        if (!value) {
            deleteKey(DEL_KEY);
            deleteKey(ALPHANUMERIC_KEYBOARD);

            float left;

            if (!isHorizontal)
                left = leftAndRightExternalMargin + (keyWidth + marginBetweenKeys) * 6;
            else
                left = leftAndRightExternalMargin + (keyWidth + marginBetweenKeys) * 3;

            float top = topAndBottomExternalMargin;
            RectF deleteKey = new RectF(left, top, left + keyWidth, top + keyHeight);
            keyList.add(new KeyItem(DEL_KEY, deleteKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_deletekey_gray)));
            isKeyboardMode = false;
        } else {
            KeyItem keyboardKey = findKey(ALPHANUMERIC_KEYBOARD);
           if (keyboardKey == null) {
                float left = leftAndRightExternalMargin + (keyWidth + marginBetweenKeys) * 6;
                float top = topAndBottomExternalMargin;
                RectF keyboardRect = new RectF(left, top, left + keyWidth, top + keyHeight);
                keyList.add(new KeyItem(ALPHANUMERIC_KEYBOARD, keyboardRect, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_keyboard_gray)));

                deleteKey(DEL_KEY);

                left = width - keyWidth - leftAndRightExternalMargin;
                top = ScreenHelper.scale(60);
                defaultDeleteKeyTop = top;

                RectF deleteKey = new RectF(left, top, left + keyWidth, top + keyHeight);
                keyList.add(new KeyItem(DEL_KEY, deleteKey, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_deletekey_gray)));
            }
            isKeyboardMode = true;
        }
    }

    /**
     * This is a linear search that returns the first key with that name, or null.
     */
    private KeyItem findKey(String keyName) {
        for (KeyItem key : keyList) {
            if (key.key.equals(keyName))
                return key;
        }
        return null;
    }

    /**
     * This clears the typed value. Nothing is resized when there are no layout params yet. When
     * there are, the parent is asked to lay out again, so the view must already be attached.
     */
    public void setDisplayAlwaysVisible(boolean value) {
        isDisplayAlwaysVisible = value;
        isDisplayVisible = value;
        currentValue = "";

        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            updateIntroKeyPosition();

            if (isDisplayAlwaysVisible)
                extraDisplayHeight = DISPLAY_HEIGHT_ALWAYS_VISIBLE;
            else
                extraDisplayHeight = 0;

            // extraDisplayHeight is set before this line, so the portrait dock height already
            // includes it. Horizontal mode adds it to initialHeight itself.
            lp.height = !isHorizontal ? getDockHeight() : initialHeight + extraDisplayHeight;
            height = !isHorizontal ? getDockHeight() : initialHeight + extraDisplayHeight;

            getParent().requestLayout();
            invalidate();
        }
    }

    /**
     * This moves the DEL key up by a scaled 68 while the display is always visible and back to
     * defaultDeleteKeyTop otherwise. Both positions are computed from defaultDeleteKeyTop, so
     * repeated calls do not add up.
     */
    private void updateIntroKeyPosition() {
        KeyItem del = findKey(DEL_KEY);

        if (isDisplayAlwaysVisible) {
            if (del != null) {
                del.bounds.bottom = defaultDeleteKeyTop + keyHeight - ScreenHelper.scale(68);
                del.bounds.top = defaultDeleteKeyTop - ScreenHelper.scale(68);
            }
        } else {
            if (del != null) {
                del.bounds.bottom = defaultDeleteKeyTop + keyHeight;
                del.bounds.top = defaultDeleteKeyTop;
            }
        }
    }

    /**
     * This also clears the title and the current command id, so the next automatically opened
     * display starts with no title.
     */
    public void setDefaultCommand(int command) {
        this.defaultCommandId = command;
        title = ""; 
        commandId = 0;
    }

    public void setCommand(int command) {
        this.commandId = command;
    }

    /**
     * Storing initialHeight here resets the base for horizontal heights. Layout params are created
     * when missing, and any existing params must be RelativeLayout params because of the cast.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        this.initialHeight = height;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            setLayoutParams(lp);
        }

        lp.height = this.height;
        lp.width = this.width;

        initializeKeys();
    }

    /**
     * For example, "-12.5" returns -12.5 and an empty value returns 0.
     */
    public double getCurrentValue() {
        double currentNumber = 0;
        // A lone "-", "." or "-." cannot be parsed by Double.parseDouble, so all are read as 0,
        // like an empty value. "0." parses as 0.0.
        if (currentValue != null && !currentValue.isEmpty() && !currentValue.equals(HYPHEN_KEY) && !currentValue.equals("-.") && !currentValue.equals(DOT_KEY))
            currentNumber = Double.parseDouble(currentValue);
        return currentNumber;
    }

    /**
     * A value of 0 leaves currentValue unchanged and does not clear it, and nothing is redrawn
     * here.
     */
    public void setCurrentValue(double value) {
        if (value != 0)
           currentValue = df.format(value).replace(",", ".");
    }

    /**
     * Keys are drawn extraDisplayHeight lower than their stored bounds, so the same shift is added
     * here. For example, with a shift of 150, a key stored at 10 to 80 is hit by touches from 160
     * to 230. The bounds are inclusive.
     */
    private KeyItem getPushedButton(float x, float y) {
        for (KeyItem key : keyList) {
            boolean isDelete = key.key.equals(DEL_KEY);
            boolean fixDeletePosition = isDelete && isKeyboardMode; //Internal fix of the delete button position (it is at the same height as the display)

            if (x >= key.bounds.left && x <= key.bounds.right && y >= key.bounds.top + (fixDeletePosition ? 0 : extraDisplayHeight) && y <= key.bounds.bottom + (fixDeletePosition ? 0 : extraDisplayHeight))
                return key;
        }
        return null;
    }

    /**
     * No display offset is added because the close area sits at the top of the view.
     */
    private boolean closeButton(float x, float y) {
        return x >= closeButtonBounds.left && x <= closeButtonBounds.right && y >= closeButtonBounds.top && y <= closeButtonBounds.bottom;
    }

    /**
     * Returning true for down, cancel and up keeps the gesture coming to this view. Finger
     * movement is not tracked, so the key chosen on ACTION_DOWN is the one acted on at ACTION_UP,
     * wherever the finger lifts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                currentKey = getPushedButton(event.getX(), event.getY());

                if (currentKey != null) {
                    currentKey.setPushed(true);
                }
                else isCloseButtonPushed = closeButton(event.getX(), event.getY());

                // Holding DEL repeats every 200 ms, and the runnable reposts itself until
                // ACTION_UP or ACTION_CANCEL removes it. With a numeric listener it trims currentValue directly;
                // otherwise DEL is sent again to the soft-key listener. The release still delivers
                // one more DEL click.
                if (currentKey != null && currentKey.key.equals(DEL_KEY)) {
                    if (numericKeyPadListener != null) {
                        mHandler = new Handler();
                        mHandler.postDelayed(keyDownDeletion, 200);
                    } else if (onSoftKeyClickedListener != null) {
                        mHandler = new Handler();
                        mHandler.postDelayed(keyDownDeletionSoftKey, 200);
                    }
                }

                invalidate();
                return true;

            // Pending DEL repeats are stopped and the press is cleared without any click being
            // delivered.
            case MotionEvent.ACTION_CANCEL:
                if (mHandler != null) {
                    mHandler.removeCallbacks(keyDownDeletion);
                    mHandler.removeCallbacks(keyDownDeletionSoftKey);
                    mHandler = null;
                }
                if (currentKey != null)
                    currentKey.setPushed(false);
                isCloseButtonPushed = false;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
                if (currentKey != null) {
                    // The soft-key listener takes precedence. setSoftKeyListener never leaves it
                    // null, so after any call to it, even with null, the numeric branch below no
                    // longer runs.
                    if (onSoftKeyClickedListener != null) {
                        onSoftKeyClickedListener.onSoftKeyClicked(currentKey.key);
                        if (mHandler != null) {
                            mHandler.removeCallbacks(keyDownDeletionSoftKey);
                            mHandler = null;
                        }
                    } else if (numericKeyPadListener != null) {
                        if (mHandler != null) {
                            mHandler.removeCallbacks(keyDownDeletion);
                            mHandler = null;
                        }
                        switch(currentKey.key) {
                            // Multiply enters the value under the fixed command id 105 instead of
                            // commandId.
                            case MULTIPLY_KEY:
                                if (!isModal)
                                    onNumericValueEntered(105);
                                break;
                            case ALPHANUMERIC_KEYBOARD:
                                onKeyBoardAlphanumeric();
                                break;
                            case INTRO_KEY:
                                onNumericValueEntered();
                                break;
                            default:
                                // Digits, dot, hyphen and DEL are edited here. For example, with
                                // "5" shown and not modal, DEL leaves "", which closes the display
                                // and reports a cancel.
                                handleKey(currentKey.key);

                                if (currentValue.isEmpty() && currentKey.key.equals(DEL_KEY) && !isModal) {
                                    hideDisplay();
                                    onNumericValueCanceled();
                                } else {

                                    // Without an external display, any other key opens the
                                    // built-in display with defaultCommandId. showDisplay does
                                    // nothing when the display is already open, so the title and
                                    // command set when it opened stay in place.
                                    if (externalDisplay == null) {
                                        showDisplay(defaultCommandId, "", 0, true);
                                    }
                                }
                        }
                    }

                    currentKey.setPushed(false);
                } else if (isCloseButtonPushed) {
                    hideDisplay();
                    onNumericValueCanceled();
                }

                invalidate();
                isCloseButtonPushed = false;
                return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The value is read before hideDisplay, because hideDisplay clears currentValue. The id
     * arrives as a parameter that was read before hideDisplay resets commandId to 0.
     */
    private void onNumericValueEntered(int commandId) {
        double value = getCurrentValue();

        if (!isDisplayAlwaysVisible)
            hideDisplay();

        if (numericKeyPadListener != null) {
            numericKeyPadListener.onKeypadValueEntered(commandId, value, true);
        }
    }

    public void hide() {
        hideDisplay();
        setVisible(false);
    }

    private void onNumericValueEntered() {
        onNumericValueEntered(commandId);
    }

    /**
     * Both callers run hideDisplay first, which sets commandId to 0 whenever it shrinks the view,
     * so the id reported here is then 0.
     */
    private void onNumericValueCanceled() {
        double value = 0;

        if (numericKeyPadListener != null) {
            numericKeyPadListener.onKeypadValueEntered(commandId, value, false);
        }
    }

    private void onKeyBoardAlphanumeric() {
        hideDisplay();
        if (numericKeyPadListener != null)
            numericKeyPadListener.onKeyBoardAlphanumeric();
    }

    /**
     * Some traces: "" with dot gives "0."; "12" with hyphen gives "-12", and hyphen again gives
     * "12"; a preset "3.5" that is still selected, followed by 7, gives "7".
     */
    public void handleKey(String key) {

        if (isTextSelected) {
            currentValue = "";
            isTextSelected = false;
        }

        switch(key) {
            case HYPHEN_KEY:
                if (currentValue.contains(HYPHEN_KEY))
                    currentValue = currentValue.replace(HYPHEN_KEY, "");
                else
                    currentValue = HYPHEN_KEY + currentValue;
                break;
            case DEL_KEY:
                if (!currentValue.isEmpty()) {
                    currentValue = currentValue.substring(0, currentValue.length() - 1);
                }
                break;
            case DOT_KEY:
                if (!currentValue.contains(DOT_KEY)) {
                    if (currentValue.isEmpty())
                        currentValue = "0" + DOT_KEY;
                    else
                        currentValue += DOT_KEY;
                }
                break;
            default:
                if (currentValue.length() < MAX_CHARS)
                    currentValue += key;
        }
    }

    /**
     * The existing params are replaced, so a width and height set through setSize are no longer in
     * them. onMeasure still reports the stored width and height.
     */
    public void alignBottom() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenHelper.screenHeight - getDockHeight(), 0, 0);
        setLayoutParams(lp);
    }

    /**
     * The measure specs are ignored, and the stored width and height always win. Horizontal mode
     * rebuilds the keys on every measure pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);

        if (isHorizontal) {
            initializeKeys();
        }
    }

    /**
     * The bitmap's aspect ratio is kept by deriving the height with integer division. For example,
     * a 48x32 bitmap drawn 24 wide becomes 16 high.
     */
    public static void drawScaledImage(Canvas canvas, Bitmap bmp, int x, int y, int w) {
        int h = (bmp.getHeight() * w) / bmp.getWidth();

        targetBitmapRect.set(x, y, x + w, y + h);
        bitmapRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        canvas.drawBitmap(bmp, bitmapRect, targetBitmapRect, antialiasPaint);
    }

    public void showDisplay(int command, double value, String title) {
        showDisplay(command, title, value, false);
    }

    public void showKeyboardAndDisplay(int command, double value, String title) {
        setVisible(true);
        showDisplay(command, title, value, false);
    }

    /**
     * Unlike showDisplay, this changes no size, margin or extraDisplayHeight and always runs. It
     * only sets the title, command and value and marks the display visible.
     */
    public void showDisplayAlwaysVisible(int command, String title, double value, boolean showKeyboard) {
        this.title = title;
        commandId = command;

        currentValue = "";
        if (value != 0) {
            currentValue = df.format(value).replace(",", ".");
            isTextSelected = true;
        }
        invalidate();
        isDisplayVisible = true;

        if (numericKeyPadListener != null)
            numericKeyPadListener.onKeypadDisplayVisibilityChanged(true, showKeyboard);
    }

    /**
     * This does nothing when the display is already visible. A value of 0 keeps the current text.
     * The layout params must exist and the view must have a parent.
     */
    public void showDisplay(int command, String title, double value, boolean showKeyboard) {
        if (!isDisplayVisible) {
            if (!isDisplayAlwaysVisible) {
                // When the display is always visible, the extra height it already has is kept.
                extraDisplayHeight = displayHeight;
            }
            bringToFront();

            this.title = title;
            this.commandId = command;

            if (value != 0) {
                currentValue = df.format(value).replace(",", ".");
                isTextSelected = true;
            }
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();

            lp.height = !isHorizontal ? getDockHeight() : initialHeight + extraDisplayHeight;
            // The top margin moves up by as much as the view grows, so the bottom edge stays put.
            // For example, a margin of 880 with 200 height becomes 730 with 350 height, and both
            // end at 1080.
            lp.topMargin -= isDisplayAlwaysVisible ? 0 : extraDisplayHeight;
            height = !isHorizontal ? getDockHeight() : initialHeight + extraDisplayHeight;

            getParent().requestLayout();

            invalidate();
            isDisplayVisible = true;

            if (numericKeyPadListener != null)
                numericKeyPadListener.onKeypadDisplayVisibilityChanged(true, showKeyboard);
        }
    }

    /**
     * Only a temporary display that is currently open is hidden. The top margin is moved back by
     * displayHeight, the same amount showDisplay took off.
     */
    public void hideDisplay() {
        if (isDisplayVisible && !isDisplayAlwaysVisible && extraDisplayHeight > 0) {

            extraDisplayHeight = 0;
            height = !isHorizontal ? getDockHeight() : initialHeight;

            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            lp.height = height;
            lp.topMargin += displayHeight;

            title = "";
            currentValue = "";
            commandId = 0;
            getParent().requestLayout();

            invalidate();
            isDisplayVisible = false;
            isTextSelected = false;

            if (numericKeyPadListener != null)
                numericKeyPadListener.onKeypadDisplayVisibilityChanged(false, false);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With extra height, the background is a path with rounded top corners that covers the
        // keys plus the display. Without it, a plain rectangle is drawn.
        if (externalDisplay == null) {
            //Background
            if (extraDisplayHeight > 0) {
                path.reset();
                backGroundRectF.set(backGroundBounds.left, backGroundBounds.top, backGroundBounds.right, backGroundBounds.bottom + extraDisplayHeight);
                path.addRoundRect(backGroundRectF, backGroundCorners, android.graphics.Path.Direction.CW);
                canvas.drawPath(path, backGroundPaint);
            } else {
                canvas.drawRect(backGroundBounds.left, backGroundBounds.top - extraDisplayHeight, backGroundBounds.right, backGroundBounds.bottom + extraDisplayHeight, backGroundPaint);
            }

            //Display
            if (isDisplayVisible || isDisplayAlwaysVisible) {
                displayPaint.setColor(0xffececec);
                float leftValue;

                //Close button
                if (!isDisplayAlwaysVisible && extraDisplayHeight > 0)
                    drawScaledImage(canvas, closeImage, closeButtonBounds.centerX() - closeButtonWidth / 2, closeButtonBounds.centerY() - closeButtonWidth / 2, closeButtonWidth);

                //Title
                float heightMotifNbPlates = !isDisplayAlwaysVisible ? ScreenHelper.scale(55, 80) : ScreenHelper.scale(65);

                displayTitlePaint.setTextSize((!isHorizontal ? AppFont.PLight30 : AppFont.PLight22).size);

                if (title != null) {
                    int leftTitle = !isHorizontal ? ScreenHelper.scale(60) : ScreenHelper.scale(40);
                    // The title width stops before the close area, with a scaled 25 pixels of
                    // slack.
                    float maxWidth = width - leftTitle - (width - closeButtonBounds.left) + ScreenHelper.getScaled(25);

                    title = TextUtils.ellipsize(title, displayTitlePaint, maxWidth, TextUtils.TruncateAt.END).toString();

                    if (!title.isEmpty())
                        canvas.drawText(title, leftTitle, heightMotifNbPlates, displayTitlePaint);
                }

                //If the text is selected, highlight the area behind the text
                if (isTextSelected && currentValue != null && !currentValue.isEmpty()) {
                    displayPaint.setColor(0xfff4f4f4);
                    displayValuePaint.setColor(0xff5e5e5e);

                    float length = displayValuePaint.measureText(currentValue);

                    leftValue = !isHorizontal ? ScreenHelper.scale(167, 173) : ScreenHelper.scale(110);

                    float offsetDepth = isDisplayAlwaysVisible ? ScreenHelper.scale(20, 30) : ScreenHelper.scale(!isHorizontal ? 85 : 95); //depth in the Huge Display
                    float heightValuePlate = isDisplayAlwaysVisible ? ScreenHelper.scale(80) : (!isHorizontal ? ScreenHelper.scale(145, 155) : ScreenHelper.scale(145));

                    canvas.drawRect(width - leftValue - length, offsetDepth,
                            width - (!isHorizontal ? ScreenHelper.scale(155) : ScreenHelper.scale(93)), heightValuePlate, displayPaint);
                } else {
                    displayValuePaint.setColor(VALUE_COLOR);
                }

                //Value
                float heightValue;

                if (currentValue != null && !currentValue.isEmpty()) {
                    //height in the huge display
                    heightValue = !isDisplayAlwaysVisible ? ScreenHelper.scale(135) : ScreenHelper.scale(70, 75);

                    leftValue = !isHorizontal ? ScreenHelper.scale(155, 165) : ScreenHelper.scale(100, isKeyboardMode ? 100 : 40);
                    int right = isKeyboardMode ? ScreenHelper.scale(120) : ScreenHelper.scale(55, 55);

                    // Ellipsizing at the start keeps the rightmost, most recently typed characters
                    // visible when the value is too long.
                    TextPaint textPaint = new TextPaint(displayValuePaint);
                    String value =  TextUtils.ellipsize(currentValue, textPaint, width - right, TextUtils.TruncateAt.START).toString();

                    canvas.drawText(value, width - leftValue, heightValue, displayValuePaint);
                }

                //Top line
                if (isDisplayVisible && !isDisplayAlwaysVisible && showTopLine) {
                    canvas.drawLine(ScreenHelper.scale(20), 0, width - ScreenHelper.scale(20), 0, linePaint);
                }
            }
        } else {
            // The built-in display is skipped, and every redraw pushes the value to the external
            // display.
            setBackgroundColor(Color.WHITE);
            onKeyboardValueChanged();
        }

        //Keys
        float heightOffset, leftOffset, widthOffset;
        // DEL is drawn only while a display is visible or an external display is set. In keyboard
        // mode it stays at its own bounds inside the display area; otherwise it is shifted like
        // the other keys.
        for (KeyItem key : keyList) {
            if (key.isPushed)
                keyPaint.setColor(0xffc7c7c7);
            else
                keyPaint.setColor(0xffeeebec);

            if (key.key.equals(DEL_KEY) && (isDisplayVisible || isDisplayAlwaysVisible) || (externalDisplay != null && key.key.equals(DEL_KEY))) {
                float deleteTopOffset = !isKeyboardMode ? extraDisplayHeight : 0;
                int radius = this.keyRadius;
                canvas.drawRoundRect(key.bounds.left, key.bounds.top + deleteTopOffset, key.bounds.right, key.bounds.bottom + deleteTopOffset, radius, radius, keyPaint);

                if (key.image != null && key.getImage() != null) {
                    widthOffset = ScreenHelper.isHorizontal ? ScreenHelper.scale(10) : ScreenHelper.scale(18);
                    // The image is drawn as a square whose side is keyHeight minus the padding on
                    // both sides, centred across the key.
                    float imageWidth = keyHeight - 2 * widthOffset; //the image is square
                    float leftmost = key.bounds.left + (key.bounds.width() - imageWidth) / 2;
                    float topmost = key.bounds.top + widthOffset + deleteTopOffset;

                    drawScaledImage(canvas, key.getImage(), (int) leftmost, (int) topmost, (int) imageWidth);
                }
            } else if (!key.key.equals(DEL_KEY)) {
                int radius = this.keyRadius;
                canvas.drawRoundRect(key.bounds.left, key.bounds.top + extraDisplayHeight, key.bounds.right, key.bounds.bottom + extraDisplayHeight, radius, radius, keyPaint);

                if (key.image != null) {
                    if (key.getImage() != null) {
                        widthOffset = ScreenHelper.isHorizontal ? ScreenHelper.scale(10) : ScreenHelper.scale(20);
                        float imageWidth = keyHeight - 2 * widthOffset; //the image is square
                        float leftmost = key.bounds.left + (key.bounds.width() - imageWidth) / 2;
                        float topmost = key.bounds.top + widthOffset + extraDisplayHeight;

                        drawScaledImage(canvas, key.getImage(), (int) leftmost, (int) topmost, (int) imageWidth);
                    }
                } else {
                    if (key.isPushed)
                        keysTextPaint.setTextSize(PUSHED_FONT_SIZE);
                    else
                        keysTextPaint.setTextSize(KEY_FONT_SIZE);

                    // The zero key spans two columns in horizontal mode
                    if (isHorizontal && key.key.equals(ZERO_KEY))
                        leftOffset = ((2 * keyWidth) / (float) 2) + marginBetweenKeys;
                    else
                        leftOffset = keyWidth / (float) 2;

                    heightOffset = !isHorizontal ? ScreenHelper.scale(15) : ScreenHelper.getScaled(13);

                    // drawText positions the baseline, so the label sits at the key's vertical
                    // middle plus a scaled offset.
                    canvas.drawText(key.key, key.bounds.left + leftOffset, key.bounds.top + (keyHeight / 2 + heightOffset) + extraDisplayHeight, keysTextPaint);
                }
            }
        }
    }

    /**
     * An empty value is skipped unless the last key pressed was DEL, so clearing the value with
     * DEL still sends "" and 0. A lone hyphen is sent as 0.
     */
    private void onKeyboardValueChanged() {
        if ((currentValue == null || currentValue.isEmpty()) && (currentValue == null || currentKey == null || !currentKey.key.equals(DEL_KEY)))
            return;

        double value = !currentValue.isEmpty() && !currentValue.equals(HYPHEN_KEY) ? DecimalUtils.stringToDouble(currentValue) : 0;

        externalDisplay.onKeyboardValueChanged(currentValue, value);
    }

    /**
     * This does not redraw or notify any listener.
     */
    public void clearCurrentValue() {
        currentValue = "";
    }

    /**
     * A null listener is replaced by an empty implementation, so the field is never null after
     * this call.
     */
    public void setSoftKeyListener( OnSoftKeyClickedListener listener ) {
        onSoftKeyClickedListener = Objects.requireNonNullElse(listener, new OnSoftKeyClickedListener() {});
    }

    /**
     * As with the soft-key listener, a null listener becomes an empty one, so a held DEL then
     * repeats through keyDownDeletion.
     */
    public void setNumericKeyPadListener( NumericKeyPadListener listener ) {
        numericKeyPadListener = Objects.requireNonNullElse(listener, new NumericKeyPadListener() {});
    }

    /**
     * The bounds are a mutable RectF that updateIntroKeyPosition changes in place.
     */
    private static class KeyItem {

        public String key;
        public RectF bounds;
        public boolean isPushed;
        public Bitmap image;
        public KeyItem(String key, RectF bounds, Bitmap image) {
            this.key = key;
            this.bounds = bounds;
            this.isPushed = false;
            this.image = image;
        }

        public boolean isPushed() {
            return isPushed;
        }

        public void setPushed(boolean isPushed) {
            this.isPushed = isPushed;
        }

        public Bitmap getImage() {
            return image;
        }

        public void setImage(Bitmap image) {
            this.image = image;
        }

    }

    Runnable keyDownDeletion = new Runnable() {

        @Override
        public void run() {
            // Runs every 200 ms while DEL is held, on the Handler created in ACTION_DOWN, until
            // ACTION_UP or ACTION_CANCEL removes it.
            if (!currentValue.isEmpty())
                currentValue = currentValue.substring(0, currentValue.length() - 1);
            // The value is only redrawn here and no listener is told, so an external display sees
            // the change through onDraw.
            invalidate();
            mHandler.postDelayed(this, 200);
        }
    };

    /**
     * This is only posted for DEL, so it sends DEL to the soft-key listener every 200 ms while the
     * key is held.
     */
    Runnable keyDownDeletionSoftKey = new Runnable() {

        @Override
        public void run() {
            onSoftKeyClickedListener.onSoftKeyClicked( currentKey.key );
            mHandler.postDelayed(this, 200);
        }
    };

    /**
     * INVISIBLE keeps the view's space in the layout.
     */
    @Override
    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;

        if (this.isVisible)
            this.setVisibility(View.VISIBLE);
        else
            this.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return isVisible;
    }

    @Override
    public int getDockHeight() {
        // The dock height is a base scaled height plus the current extra display height.
        return ScreenHelper.scale(200, !ScreenHelper.isHorizontal ? 200 : 290) + extraDisplayHeight;
    }

    /**
     * The top margin is set outright to the screen height minus the view height, which removes any
     * earlier shift from showDisplay and puts the bottom edge at the screen's bottom.
     */
    public void dockToBottom() {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp != null) {
            if (isDisplayAlwaysVisible) {
                extraDisplayHeight = DISPLAY_HEIGHT_ALWAYS_VISIBLE;
            } else
                extraDisplayHeight = 0;

            lp.height = !isHorizontal ? getDockHeight() : initialHeight + extraDisplayHeight;
            lp.topMargin = ScreenHelper.screenHeight - lp.height;
            lp.leftMargin = 0;

            height = !isHorizontal ? getDockHeight() : initialHeight + extraDisplayHeight;
            getParent().requestLayout();
        }
    }
}
