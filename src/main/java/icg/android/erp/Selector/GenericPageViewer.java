/*
 * Draws each record of a paged list as a card: a frame chosen by selection state, then the
 * record's values stacked top to bottom, then an optional Edit button. A record arrives as a list
 * in the item's data context, and each value at index i is paired with the column whose position
 * is i. The column flags decide which values appear, with the second element as a fallback when no
 * column is shown. The edit flag registers a hot area, and drawing compares the item's clicked
 * area with it to tell an Edit press from an ordinary selection.
 */
package icg.android.erp.Selector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.erp.classes.views.Column;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.HashMap;
import java.util.List;

public class GenericPageViewer extends CachedPageViewer{
    /**
     * Icons keyed by column mode; a value whose column has one of these modes is drawn with the
     * icon before it and its text pushed right.
     */
    private HashMap<String, Bitmap> modeIcons = new HashMap<String, Bitmap>();
    private boolean editable = false;
    private boolean multiselection = false;
    private int lines;
    private List<Column> headers;
    private NinePatchDrawable flatButtonBitmap, selectedButtonBitmap, frameBitmap, frameSelectedBitmap, multiSelectedButtonBitmap;
    private TextPaint textPaint;
    /**
     * One rectangle reused for every item's Edit button instead of a new one per draw.
     */
    private Rect editButtonBounds;
    private Paint backPaint;
    /**
     * Hot area id compared against item.areaClickId to tell a press on the Edit button from a
     * press elsewhere on the item.
     */
    public static final int EDIT_AREA = 200;

    public GenericPageViewer(Context context, AttributeSet attrs, int lines, List<Column> headers) {
        super(context, attrs);
        setPageSize(10, 5);

        this.lines = lines;
        this.headers = headers;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenHelper.getScaled(19));

        flatButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_brown_9);
        selectedButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_green);
        frameBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.whitegradient_frame);
        frameSelectedBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.greenframe);
        multiSelectedButtonBitmap = (NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.graygradient_frame);
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setStyle(Paint.Style.STROKE);

        modeIcons.put("Address", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_id));
        modeIcons.put("Email", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_id));
        modeIcons.put("Mobile", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_phone));
        modeIcons.put("Phone", ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_phone));

        // Hot areas must be on for the Edit button area to be reported; selection stays single
        // unless setMultiselection(true) is called.
        setHotAreasEnabled(true);
        setSelectionMode(PageViewer.SelectionMode.SINGLE);

        editButtonBounds = new Rect();
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    /**
     * Only switches to multiple selection; passing false leaves the current mode unchanged.
     */
    public void setMultiselection(boolean multiselection) {
        this.multiselection = multiselection;
        if (multiselection)
            setSelectionMode(PageViewer.SelectionMode.MULTIPLE);
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        // The Edit hot area is added once, on the first draw that finds no hot areas while
        // editable. It uses item-local coordinates: the rightmost 110 scaled pixels of the top 40.
        if (getHotAreas().size() == 0 && editable)
            addHotArea(EDIT_AREA, new Rect(getItemWidth() - ScreenHelper.getScaled(110), 0, getItemWidth(), ScreenHelper.getScaled(40)));

        if (item!= null){
            if (item.hasDataContex()){
                List<Object> elements = (List<Object>) item.getDataContext();

                // Frame order: gray for any selected item in multiselection, green for a selection
                // not made through Edit, white gradient otherwise, including an item selected by
                // pressing Edit.
                if (item.isSelected && multiselection) {
                    multiSelectedButtonBitmap.setBounds(item.getBounds());
                    multiSelectedButtonBitmap.draw(canvas);
                }
                else if (item.isSelected && item.areaClickId != EDIT_AREA) {
                    frameSelectedBitmap.setBounds(item.getBounds());
                    frameSelectedBitmap.draw(canvas);
                }
                else {
                    frameBitmap.setBounds(item.getBounds());
                    frameBitmap.draw(canvas);
                }

                //Comprobamos si al menos una de las cabeceras es visible. Si no, mostramos solo la primera columna
                boolean allHeadersInvisible = true;
                for (Column header : headers) {
                    if (header != null && header.getShown()) {
                        allHeadersInvisible = false;
                        break;
                    }
                }

                int currentYPosition = 0;
                boolean firstHeaderShown = true;
                // Index 0 is never drawn. For each later index only the first column with that
                // position is used (break below), and an index with no matching column is skipped.
                for (int i = 1; i < elements.size(); i++) {
                    for (Column header : headers) {
                        if (header != null && header.getPosition() == i) {
                            // && binds before ||, so a value shows if its column is shown, or if
                            // it is index 1 and no column is shown.
                            if (header.getShown() || i == 1 && allHeadersInvisible) {
                                Object obj = elements.get(i);
                                String content;
                                int marginX;
                                // Boolean columns print the localized Yes or No; other values
                                // print their text, with the literal text "null" turned into an
                                // empty string.
                                if (header.getType().equals("Boolean"))
                                    if (obj.toString().equals("true"))
                                        content = MsgCloud.getMessage("Yes");
                                    else
                                        content = MsgCloud.getMessage("No");
                                else
                                if (!obj.toString().equals("null"))
                                    content = obj.toString();
                                else
                                    content = "";

                                // Baselines start 40 scaled pixels down and step 24 per shown
                                // value, e.g. three shown values sit at 40, 64 and 88.
                                currentYPosition += firstHeaderShown ? ScreenHelper.getScaled(40) : ScreenHelper.getScaled(24);

                                marginX = ScreenHelper.getScaled(20);
                                // Empty values get no icon. With an icon drawn 18 above the
                                // baseline at x+20, the text margin moves from 20 to 50.
                                if (modeIcons.containsKey(header.getMode()) && !content.equals("")) {
                                    DrawBitmapHelper.drawBitmap(canvas, modeIcons.get(header.getMode()), item.getPosition().x + ScreenHelper.getScaled(20), item.getPosition().y + currentYPosition - ScreenHelper.getScaled(18), null);
                                    marginX = ScreenHelper.getScaled(50);
                                }

                                // The light selected colours apply only to a single-mode selection
                                // not made through Edit; the first shown value uses the large
                                // font.
                                canvas.drawText(content, item.getPosition().x + marginX, item.getPosition().y + currentYPosition, generateTextPaint(item.isSelected && item.areaClickId != EDIT_AREA && !multiselection, firstHeaderShown));

                                firstHeaderShown = false;
                            }

                            break;
                        }
                    }
                }

                if (editable) {
                    // The button is 100 wide and 33 tall, 10 in from the right and 8 down from the
                    // top, so it lies inside the 110 by 40 hot area.
                    editButtonBounds.set(item.getBounds().right - ScreenHelper.getScaled(110), item.getBounds().top + ScreenHelper.getScaled(8), item.getBounds().right - ScreenHelper.getScaled(10), item.getBounds().top + ScreenHelper.getScaled(41));
                    // A press on Edit turns the button green with white text instead of brown with
                    // gray text.
                    if (item.isSelected && item.areaClickId == EDIT_AREA) {
                        selectedButtonBitmap.setBounds(editButtonBounds);
                        selectedButtonBitmap.draw(canvas);
                        textPaint.setColor(Color.WHITE);
                    } else {
                        flatButtonBitmap.setBounds(editButtonBounds);
                        flatButtonBitmap.draw(canvas);
                        textPaint.setColor(0xFF999999);
                    }

                    // Centred horizontally; the baseline sits 8 scaled pixels below the button's
                    // centre so the label looks vertically centred.
                    canvas.drawText(MsgCloud.getMessage("Edit"), editButtonBounds.centerX(), editButtonBounds.centerY() + ScreenHelper.getScaled(8), textPaint);
                }
            }
            else {
                // Items without data get only a thin gray outline, inset 2 scaled pixels at top
                // and bottom.
                backPaint.setColor(0xFFCCCCCC);
                backPaint.setStrokeWidth(0.5f);
                canvas.drawRect(item.getBounds().left, item.getBounds().top + ScreenHelper.getScaled(2), item.getBounds().right, item.getBounds().bottom - ScreenHelper.getScaled(2), backPaint);
            }
        }
    }

    /**
     * Builds a new paint on each call, so the colour and size set here never leak into other
     * values or the Edit label.
     */
    private TextPaint generateTextPaint(boolean selected, boolean big)
    {
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(CustomTypeFace.getHelveticaTypeface());
        textPaint.setFlags(textPaint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        if (big){
            textPaint.setColor(selected? 0xFFEFEFEF : 0xFF555555);
            textPaint.setTextSize(ScreenHelper.getScaled(26));
        }
        else {
            textPaint.setColor(selected? 0xFFDDDDDD : 0xFF999999);
            textPaint.setTextSize(ScreenHelper.getScaled(21));
        }

        return textPaint;
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    protected int getItemHeight() {
        // Base height 84 fits two lines; each line beyond two adds 24, e.g. lines = 4 gives 84 +
        // 2·24 = 132. Values of 2 or less give 84.
        int height = ScreenHelper.getScaled(84);
        if (lines > 1)
            height += ScreenHelper.getScaled(24) * (lines - 2);
        return height;
    }

    @Override
    protected int getMargin() {
        // Spacing of 3 scaled pixels around each item.
        return ScreenHelper.getScaled(3);
    }
}
