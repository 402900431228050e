/*
 * Binds the RFID tag writer screen: main menu, message box and write frame inside a RelativeLayout
 * root. inflate builds the layout and then calls bind, which checks the three ids in order and
 * throws naming the first one missing. The root is reachable only through getRoot; no public field
 * holds it.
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

import icg.android.controls.MainMenuBase;
import icg.android.controls.messageBox.MessageBox;
import icg.android.rfidTagWriter.frame_writer.TWWriteFrame;
import icg.android.start.R;

public final class TagwriterRfidBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final MainMenuBase mainMenu;

    @NonNull
    public final MessageBox messageBox;

    /**
     * Looked up under the id write_frame.
     */
    @NonNull
    public final TWWriteFrame writeFrame;

    private TagwriterRfidBinding(@NonNull RelativeLayout rootView, @NonNull MainMenuBase mainMenu,
                                 @NonNull MessageBox messageBox, @NonNull TWWriteFrame writeFrame) {
        this.rootView = rootView;
        this.mainMenu = mainMenu;
        this.messageBox = messageBox;
        this.writeFrame = writeFrame;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TagwriterRfidBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TagwriterRfidBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // Built detached; it is added to parent only when attachToParent is true, which then needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.tagwriter_rfid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TagwriterRfidBinding bind(@NonNull View rootView) {
        // Breaks out with id set to the first required view that is missing.
        int id;
        missingId: {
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

            id = R.id.write_frame;
            TWWriteFrame writeFrame = ViewBindings.findChildViewById(rootView, id);
            if (writeFrame == null) {
                break missingId;
            }

            // The cast to RelativeLayout happens only here, after all three lookups succeed, so a
            // missing view is reported even when the root is of another type.
            return new TagwriterRfidBinding((RelativeLayout) rootView, mainMenu, messageBox,
                    writeFrame);
        }
        // id holds the lookup that failed, mainMenu, messageBox or write_frame, and its resource
        // name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
