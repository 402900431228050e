/*
 * Holds typed references to the cashdro_config layout's frame, main menu and message box. inflate
 * builds the view tree and hands it to bind, which finds the three views by id and only then calls
 * the private constructor. The root is cast to RelativeLayout and serves as both getRoot and
 * layout. If any lookup fails, bind throws a NullPointerException that names the missing id.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.cashdro.CashdroConfigurationFrame;
import icg.android.cashdro.CashdroConfigurationMenu;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.R;

public final class CashdroConfigBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CashdroConfigurationFrame frame;

    @NonNull
    public final RelativeLayout layout;

    @NonNull
    public final CashdroConfigurationMenu mainMenu;

    @NonNull
    public final MessageBox messageBox;

    private CashdroConfigBinding(@NonNull RelativeLayout rootView,
            @NonNull CashdroConfigurationFrame frame, @NonNull RelativeLayout layout,
            @NonNull CashdroConfigurationMenu mainMenu, @NonNull MessageBox messageBox) {
        this.rootView = rootView;
        this.frame = frame;
        this.layout = layout;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CashdroConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CashdroConfigBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates without attaching; when attachToParent is true the view is added
        // afterwards, and parent must then be non-null.
        View root = inflater.inflate(R.layout.cashdro_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CashdroConfigBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order frame, mainMenu, messageBox, and the first null breaks out with
        // id still set to that view's id.
        missingId: {
            id = R.id.frame;
            CashdroConfigurationFrame frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            // The root itself, cast without any lookup; a root of another type throws
            // ClassCastException here, not the missing-view error.
            RelativeLayout layout = (RelativeLayout) rootView;

            id = R.id.mainMenu;
            CashdroConfigurationMenu mainMenu = ViewBindings.findChildViewById(rootView, id);
            if (mainMenu == null) {
                break missingId;
            }

            id = R.id.messageBox;
            MessageBox messageBox = ViewBindings.findChildViewById(rootView, id);
            if (messageBox == null) {
                break missingId;
            }

            return new CashdroConfigBinding((RelativeLayout) rootView, frame, layout, mainMenu,
                    messageBox);
        }
        // If frame is missing, for example, id is still R.id.frame at this point, so its resource
        // name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
