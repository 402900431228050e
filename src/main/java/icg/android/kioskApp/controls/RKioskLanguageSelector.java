/*
 * A drop-down list of languages: a header item shows the current language, and a list under it
 * holds one item for each other selectable language. setSelectableLanguageIds stores the ids and
 * calls build, which rewrites the header and refills the list. Tapping the header opens or closes
 * the list. Tapping a list item makes it the current language, rebuilds and closes the list, and
 * only then calls the listener, so the listener sees the selector already switched.
 */
package icg.android.kioskApp.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The language button of the RKiosk start frame: it shows the current language and, touched,
 * unfolds the other languages of the kiosk under it; choosing one folds it again.
 */
public class RKioskLanguageSelector extends LinearLayout {

    /**
     * Called with the id the customer picked, after the header already shows that language.
     */
    public interface OnRKioskLanguageSelectorListener {
        void onLanguageSelected(int languageId);
    }

    private OnRKioskLanguageSelectorListener listener;
    private Configuration configuration;
    private final TextView currentLanguageView;
    private final LinearLayout languagesLayout;
    /**
     * Its own copy of the ids passed in, so later edits to the caller's list do not change the
     * items; the current id stays in it and is skipped when building.
     */
    private final List<Integer> languageIds = new ArrayList<>();
    private int currentLanguageId;

    public RKioskLanguageSelector(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // The list is created before the header because the header's click handler reads this
        // final field, which must already be assigned.
        languagesLayout = new LinearLayout(context);
        currentLanguageView = newItem(context, true);
        // Toggles the list: if it is open it closes, if it is closed it opens.
        currentLanguageView.setOnClickListener(view -> {
            if (languagesLayout.getVisibility() == VISIBLE)
                collapseLanguageSelector();
            else
                languagesLayout.setVisibility(VISIBLE);
        });
        // Header and list share the same scaled width of 220, so the list lines up under the
        // header.
        addView(currentLanguageView, new LayoutParams(ScreenHelper.getScaled(220), LayoutParams.WRAP_CONTENT));

        languagesLayout.setOrientation(VERTICAL);
        languagesLayout.setVisibility(GONE);
        addView(languagesLayout, new LayoutParams(ScreenHelper.getScaled(220), LayoutParams.WRAP_CONTENT));
    }

    /**
     * isCurrent picks the header look (medium font, white) or the list look (regular font, light
     * grey); both get padding of 14 scaled on each side, a 1 px grey border and rounded corners.
     */
    private static TextView newItem(Context context, boolean isCurrent) {
        TextView item = new TextView(context);
        item.setTypeface(isCurrent ? CustomTypeFace.getPoppinsMediumTypeFace() : CustomTypeFace.getPoppinsRegularTypeFace());
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
        item.setTextColor(0xFF323232);
        item.setGravity(Gravity.CENTER_VERTICAL);
        int padding = ScreenHelper.getScaled(14);
        item.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(isCurrent ? Color.WHITE : 0xFFF2F2F2);
        background.setStroke(1, 0xFFCCCCCC);
        background.setCornerRadius(ScreenHelper.getScaled(6));
        item.setBackground(background);
        return item;
    }

    public void setOnRKioskLanguageSelectorListener(OnRKioskLanguageSelectorListener listener) {
        this.listener = listener;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    /** The current language and those the customer may choose. */
    public void setSelectableLanguageIds(int currentLanguageId, List<Integer> languageIds) {
        // A null list leaves only the header with no entries under it; the header has no text
        // until this method runs.
        this.currentLanguageId = currentLanguageId;
        this.languageIds.clear();
        if (languageIds != null)
            this.languageIds.addAll(languageIds);
        build();
    }

    private void build() {
        // The language name, then two spaces and a down-pointing triangle that marks the header as
        // openable.
        currentLanguageView.setText(LanguageUtils.getLanguageName(currentLanguageId) + "  \u25BE");
        // Cleared first so each rebuild does not add the entries again.
        languagesLayout.removeAllViews();
        for (int languageId : languageIds) {
            // The current language is left out of the list, but an id listed twice still appears
            // twice.
            if (languageId == currentLanguageId)
                continue;
            TextView item = newItem(getContext(), false);
            item.setText(LanguageUtils.getLanguageName(languageId));
            // Example: current 1, ids [1, 2, 3]; tapping 2 rebuilds with 2 in the header and 1 and
            // 3 in the list, so the tapped item itself is removed.
            item.setOnClickListener(view -> {
                currentLanguageId = languageId;
                build();
                collapseLanguageSelector();
                if (listener != null)
                    listener.onLanguageSelected(languageId);
            });
            languagesLayout.addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only hides the list; the current language stays and the listener is not called.
     */
    public void collapseLanguageSelector() {
        languagesLayout.setVisibility(GONE);
    }
}
