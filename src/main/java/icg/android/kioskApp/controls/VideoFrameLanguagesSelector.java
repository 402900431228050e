/*
 * A centred horizontal row with one item for each language id. setData clears the row and builds
 * each item: a badge from KioskLanguageHelper for that language and the shop's country code, the
 * name under it, and a click that passes the id to the listener. Items are sized and given their
 * badge only inside setData, so setDimensions and setConfiguration take effect only for a later
 * setData call. The row keeps the order of the id list.
 */
package icg.android.kioskApp.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.kiosk.languageActivity.KioskLanguageHelper;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

/**
 * A row of the kiosk's languages over the cover video or the self-checkout frame: each one is its
 * badge with its name under it; a touch chooses it.
 */
public class VideoFrameLanguagesSelector extends LinearLayout {

    private OnLanguageSelectorListener listener;
    private IConfiguration configuration;
    /**
     * The defaults, already scaled, that apply when setDimensions is never called.
     */
    private int itemWidth = ScreenHelper.getScaled(130);
    private int itemMargin = ScreenHelper.getScaled(7);
    private int itemHeight = ScreenHelper.getScaled(110);
    private int imageSize = ScreenHelper.getScaled(80);

    public VideoFrameLanguagesSelector(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** The size of each language, in reference pixels: its width, the margin between two, its height and its badge's size. */
    public void setDimensions(int itemWidth, int itemMargin, int itemHeight, int imageSize) {
        // Each value is scaled here; items already in the row keep their old size until setData
        // runs again.
        this.itemWidth = ScreenHelper.getScaled(itemWidth);
        this.itemMargin = ScreenHelper.getScaled(itemMargin);
        this.itemHeight = ScreenHelper.getScaled(itemHeight);
        this.imageSize = ScreenHelper.getScaled(imageSize);
    }

    public void setOnLanguageSelectorListener(OnLanguageSelectorListener listener) {
        this.listener = listener;
    }

    /** The shop's country decides how each language is written. */
    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setData(List<Integer> languageIds) {
        removeAllViews();
        // With no configuration or no shop, the badges are requested with an empty country code.
        String countryIsoCode = configuration != null && configuration.getShop() != null ? configuration.getShop().getCountryIsoCode() : "";
        for (int languageId : languageIds) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);

            ImageView badge = new ImageView(getContext());
            Bitmap bitmap = KioskLanguageHelper.getLanguageBitmap(getContext(), languageId, countryIsoCode);
            badge.setImageBitmap(bitmap);
            // The badge is a square of imageSize on each side.
            item.addView(badge, new LayoutParams(imageSize, imageSize));

            TextView name = new TextView(getContext());
            name.setText(LanguageUtils.getLanguageName(languageId));
            name.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
            name.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(16));
            name.setTextColor(0xFF323232);
            name.setGravity(Gravity.CENTER);
            // Keeps a long name on one line inside the fixed item height.
            name.setSingleLine(true);
            item.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            // The listener field is read at tap time, so a listener set after setData still
            // receives the taps.
            item.setOnClickListener(view -> {
                if (listener != null)
                    listener.onLanguageSelected(languageId);
            });
            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            // The margin goes on both sides, so two neighbours are 2 × itemMargin apart; with the
            // defaults each item takes 130 + 14 scaled of the row.
            params.setMargins(itemMargin, 0, itemMargin, 0);
            addView(item, params);
        }
    }
}
