/*
 * Holds typed references to the cashdro_current_state layout: a main menu, a message box and a
 * WebView below a RelativeLayout root. Both inflate overloads end in bind, which finds the three
 * children by id and builds the object only if all of them exist. The root is exposed both as
 * getRoot and as layout. A missing child makes bind throw a NullPointerException naming its id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class CashdroCurrentStateBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    @NonNull
    public final WebView webview;

    private CashdroCurrentStateBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout layout, @NonNull MainMenuBase mainMenu,
            @NonNull MessageBox messageBox, @NonNull WebView webview) {
        this.rootView = rootView;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.webview = webview;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CashdroCurrentStateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CashdroCurrentStateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to build layout parameters; attaching happens below, and only
        // when the flag is set, which then needs a non-null parent.
        View root = inflater.inflate(R.layout.cashdro_current_state, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CashdroCurrentStateBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup leaves this block with id holding the id just searched, and the first
        // gap stops the search.
        missingId: {
            // The cast comes before any id is set, so a root of the wrong type throws
            // ClassCastException before any lookup; id is read only after a break, by which point
            // a lookup has set it.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            MainMenuBase mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            id = R.id.webview;
            WebView webview = ViewBindings.findChildViewById(rootView, id);
            if (webview == null) {
                break missingId;
            }

            // Reached only once mainMenu, messageBox and webview have all been found.
            return new CashdroCurrentStateBinding((RelativeLayout) rootView, layout, mainMenu,
                    messageBox, webview);
        }
        // getResourceName turns the failing id into its name, so a missing WebView, for example,
        // is reported by the name of R.id.webview.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
