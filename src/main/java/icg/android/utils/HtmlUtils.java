/*
 * Converts a string to a Spanned: text with both angle brackets is parsed as HTML with newlines
 * turned into <br>, and other text is escaped before parsing.
 */
package icg.android.utils;

import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public final class HtmlUtils {

    private HtmlUtils() {

    }

    public static Spanned fromHtml(String html) {
        if (TextUtils.isEmpty(html))
            return new SpannableString("");
        else {
            String safeHtml;

            // Any string holding both '<' and '>' anywhere counts as markup, for example "a < b
            // and c > d".
            boolean isHtml = html.contains("<") && html.contains(">");

            if (isHtml) {
                safeHtml = html.replace("\n", "<br>");
            } else {
                safeHtml = Html.escapeHtml(html).replace("\n", "<br>");
            }

            // FROM_HTML_MODE_LEGACY needs SDK 24 (N); older devices use the one-argument form.
            if (AppUtils.isAndroidGreaterOrEqual(Build.VERSION_CODES.N))
                return Html.fromHtml(safeHtml, Html.FROM_HTML_MODE_LEGACY);
            else
                return Html.fromHtml(safeHtml);
        }
    }

}
