/*
 * Draws a 120-pixel round badge for a language. The id is mapped to the shop country's localized
 * language, and that language's ISO code, upper-cased, becomes the badge text. The text's hash
 * picks one of eight colours, so the same text always gets the same colour.
 */
package icg.android.kiosk.languageActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import icg.tpv.entities.localization.LanguageUtils;

import java.util.Locale;

/**
 * The badge of a language on the kiosk's language selectors: a round badge with the language's
 * ISO code (as the shop's country writes it), in a colour of its own.
 */
public class KioskLanguageHelper {

    private static final int SIZE = 120;
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00897B, 0xFF6D4C41, 0xFF3949AB};

    public static Bitmap getLanguageBitmap(Context context, int languageId, String countryIsoCode) {
        int localizedId = LanguageUtils.getLocalizedLanguageId(countryIsoCode, languageId);
        String isoCode = LanguageUtils.getLanguageIsoCode(localizedId);
        // Without an ISO code, the badge shows the numeric language id instead.
        String text = isoCode == null || isoCode.isEmpty() ? String.valueOf(languageId) : isoCode.toUpperCase(Locale.ROOT);

        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(COLORS[Math.abs(text.hashCode()) % COLORS.length]);
        canvas.drawCircle(SIZE / 2f, SIZE / 2f, SIZE / 2f, paint);

        paint.setColor(0xFFFFFFFF);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.CENTER);
        // Texts longer than two characters get smaller type so they fit inside the circle.
        paint.setTextSize(SIZE * (text.length() > 2 ? 0.32f : 0.42f));
        // Centres the text vertically: ascent is negative, so subtracting half of ascent plus
        // descent lowers the baseline until the glyphs' middle sits at the centre.
        float baseline = SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, SIZE / 2f, baseline, paint);
        return bitmap;
    }
}
