/*
 * Detects an open soft keyboard and builds, on demand, an on-screen numeric keyboard plus its
 * popup inside a caller's layout. createKeyboard creates only the pieces passed as null, pins the
 * keyboard to the bottom-right of the root and stacks the popup above it, right-aligned. It
 * returns both in a KeyboardPair so callers can keep the references and pass them back on later
 * calls.
 */
package icg.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.NumericKeyboard;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.erp.utils.Utils;

public class KeyboardUtils {

    public static boolean isKeyboardOpen(Context context) {
        if (!(context instanceof Activity))
            return false;

        View rootView = ((Activity) context).getWindow().getDecorView();

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = rootView.getHeight();
        // Whatever the visible frame leaves below it is taken as keyboard height; more than 200
        // pixels counts as open, for example a root height of 1200 with a frame bottom of 800
        // gives 400.
        int keypadHeight = screenHeight - r.bottom;

        return keypadHeight > 200; // se o teclado estiver aberto
    }

    public static class KeyboardPair {
        public final NumericKeyboard keyboard;
        public final KeyboardPopup popup;

        public KeyboardPair(NumericKeyboard keyboard, KeyboardPopup popup) {
            this.keyboard = keyboard;
            this.popup = popup;
        }
    }

    /**
     * Returns null when rootView or context is null. The layout casts require rootView to hand out
     * RelativeLayout.LayoutParams on addView, or a ClassCastException follows.
     */
    public static KeyboardPair createKeyboard(NumericKeyboard keyboard, KeyboardPopup popup, Context context, ViewGroup rootView) {
        if (rootView != null && context != null) {

            if (keyboard == null) {
                keyboard = new NumericKeyboard(context, null);
                keyboard.setId(Utils.generateViewId());
                rootView.addView(keyboard);

                keyboard.getLayoutParams().width = ScreenHelper.getScaled(333);
                keyboard.getLayoutParams().height = ScreenHelper.getScaled(300);
                keyboard.setSize(333, 300);
                RelativeLayout.LayoutParams keyboardLayout = (RelativeLayout.LayoutParams) keyboard.getLayoutParams();
                keyboardLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                keyboardLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                keyboard.setLayoutParams(keyboardLayout);
                keyboard.setButtonsSize(82, 73);
                keyboard.setFontSize(40);
            }

            if (popup == null) {
                popup = new KeyboardPopup(context, null);
                popup.setId(Utils.generateViewId());
                rootView.addView(popup);

                popup.setSize(ScreenHelper.getScaled(333), ScreenHelper.getScaled(356));
                RelativeLayout.LayoutParams popupLayout = (RelativeLayout.LayoutParams) popup.getLayoutParams();
                // The popup is anchored by the keyboard's id, so a caller-supplied keyboard needs
                // an id and must be a child of the same rootView for these rules to place the
                // popup.
                popupLayout.addRule(RelativeLayout.ABOVE, keyboard.getId());
                popupLayout.addRule(RelativeLayout.ALIGN_RIGHT, keyboard.getId());
                popup.setLayoutParams(popupLayout);
            }

            return new KeyboardPair(keyboard, popup);
        }
        return null;
    }

}
