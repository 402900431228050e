/*
 * Draws one allergen cell for a list box: a centred icon picked from the allergen's enum value,
 * with its name on one line below it. The cell width comes from the width passed to
 * setListBoxWidth, so that setter must run before the list measures its items. Until then the
 * width falls back to a fifth of the screen width. Drawing ignores the selected flag, and any data
 * context that is not an Allergen draws nothing.
 */
package icg.android.kioskApp.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.IListBoxItemTemplate;
import icg.tpv.entities.allergen.Allergen;

/**
 * An allergen of a product in the product information popup, five a row of the list's width: its
 * icon and its name.
 */
public class KioskAllergenTemplate implements IListBoxItemTemplate {

    /**
     * Divisor of the list width in getItemWidth, so changing it changes how many cells fit across.
     */
    private static final int ITEMS_PER_ROW = 5;

    /**
     * Used only to load the icon bitmaps through ImageLibrary in getIcon.
     */
    private final Context context;
    private final SceneTemplate drawHelper = new SceneTemplate();
    /**
     * Name text is centred and cut to one line by formatText in draw.
     */
    private final SceneTextFont nameFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(15), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
    /**
     * Starts at the full screen width, so until setListBoxWidth is called each cell is a fifth of
     * the screen.
     */
    private int listBoxWidth = ScreenHelper.screenWidth;

    public KioskAllergenTemplate(Context context) {
        this.context = context;
    }

    /**
     * Must be called before the list lays out its cells, because getItemWidth reads this value on
     * every call.
     */
    public void setListBoxWidth(int listBoxWidth) {
        this.listBoxWidth = listBoxWidth;
    }

    @Override
    public int getItemWidth() {
        // Integer division drops the remainder: a 1000-pixel list gives 200-pixel cells, and a
        // 1003-pixel list also gives 200, leaving 3 pixels unused at the row's end.
        return listBoxWidth / ITEMS_PER_ROW;
    }

    @Override
    public int getItemHeight() {
        // 80 scaled units hold the 40-unit icon, the 4-unit gap and the name's text box.
        return ScreenHelper.getScaled(80);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds, Object dataContext, boolean isSelected) {
        // Items of any other type leave the cell blank.
        if (!(dataContext instanceof Allergen))
            return;
        Allergen allergen = (Allergen) dataContext;
        int iconSize = ScreenHelper.getScaled(40);
        Bitmap icon = getIcon(allergen);
        // A missing icon leaves its space empty, and the name is still drawn at the same height.
        if (icon != null)
            drawHelper.drawScaledImage(canvas, bounds.left + (bounds.width() - iconSize) / 2, bounds.top, iconSize, iconSize, icon, 255);
        // The name sits 4 scaled units under the icon's bottom, is cut to one line of the cell
        // width and gets a 30-unit tall text box.
        drawHelper.drawText(canvas, drawHelper.formatText(allergen.getName(), 1, bounds.width(), nameFont), bounds.left, bounds.top + iconSize + ScreenHelper.getScaled(4), bounds.width(), ScreenHelper.getScaled(30), nameFont);
    }

    private Bitmap getIcon(Allergen allergen) {
        // Each listed constant maps to its own drawable; dataContext passed the instanceof check,
        // so allergen is not null here.
        switch (allergen) {
            case GLUTEN: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_gluten);
            case CRUSTACEAN: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_crustacean);
            case EGG: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_egg);
            case FISH: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_fish);
            case PEANUT: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_peanut);
            case SOY: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_soy);
            case MILK: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_milk);
            case TREE_NUT: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_tree_nut);
            case CELERY: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_celery);
            case MUSTARD: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_mustard);
            case SESAME: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_sesame);
            case SULPHITE: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_sulphite);
            case LUPIN: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_lupin);
            case MOLLUSK: return ImageLibrary.INSTANCE.getImage(context, R.drawable.img_allergen_mollusk);
            // Any constant not listed gives null, so draw shows the name without an icon.
            default: return null;
        }
    }
}
