package icg.testing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import icg.android.controls.messageBox.MessageBox;

/** What a screen shows: the message of its message box, the views it built in code. */
public final class Shown {

    private Shown() {
    }

    /** The message the message box shows while it is visible, else null. */
    public static String message(MessageBox messageBox) throws Exception {
        if (messageBox == null || !messageBox.isVisible())
            return null;
        Field message = MessageBox.class.getDeclaredField("message");
        message.setAccessible(true);
        return (String) message.get(messageBox);
    }

    /** The first view of the given type in the screen's view tree (screens that build their views in code). */
    public static <V extends View> V view(Activity activity, Class<V> type) {
        return view(activity.getWindow().getDecorView(), type);
    }

    /** Every view of the given type in the screen's view tree, in drawing order. */
    public static <V extends View> List<V> views(Activity activity, Class<V> type) {
        List<V> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), type, found);
    }

    /** The first view of the given type in a view tree, the root included. */
    public static <V extends View> V view(View view, Class<V> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = view(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
