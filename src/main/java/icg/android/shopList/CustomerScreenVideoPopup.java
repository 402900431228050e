/*
 * Popup that previews the customer screen video as a thumbnail and forwards its Choose and Remove
 * buttons to a listener. The owner sets the picture through loadVideoThumbnail or
 * clearVideoThumbnail; the popup itself only clears it, on Remove, before telling the listener.
 */
package icg.android.shopList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * The video the customer screen shows: a picture of it, the button that chooses another video
 * file (onChooseVideo) and the one that removes it (clearVideo).
 */
public class CustomerScreenVideoPopup extends ShopPopupBase {

    /**
     * The only view that changes after construction.
     */
    private final ImageView thumbnail;
    private OnCustomerScreenVideoPopupListener listener;

    public CustomerScreenVideoPopup(Context context, AttributeSet attrs) {
        super(context, attrs, ScreenHelper.getScaled(700), ScreenHelper.getScaled(560));
        setTitle(MsgCloud.getMessage("Video"));

        thumbnail = new ImageView(context);
        thumbnail.setId(View.generateViewId());
        thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumbnail.setBackgroundColor(0xFF222222);
        LayoutParams thumbnailParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(340));
        thumbnailParams.addRule(BELOW, getTitleId());
        thumbnailParams.setMargins(MARGIN, ScreenHelper.getScaled(20), MARGIN, 0);
        addView(thumbnail, thumbnailParams);

        TextView chooseButton = createText(context, MsgCloud.getMessage("ChooseVideo"), Color.WHITE, 0xFF70A965);
        chooseButton.setOnClickListener(view -> {
            if (listener != null)
                listener.onChooseVideo();
        });
        LayoutParams chooseParams = new LayoutParams(ScreenHelper.getScaled(220), ScreenHelper.getScaled(50));
        chooseParams.addRule(BELOW, thumbnail.getId());
        chooseParams.setMargins(MARGIN, ScreenHelper.getScaled(20), 0, 0);
        addView(chooseButton, chooseParams);

        TextView removeButton = createText(context, MsgCloud.getMessage("Remove"), Color.WHITE, 0xFFC0392B);
        removeButton.setOnClickListener(view -> {
            // The thumbnail is cleared even when no listener is set, so the picture can vanish
            // while the video is kept.
            clearVideoThumbnail();
            if (listener != null)
                listener.clearVideo();
        });
        LayoutParams removeParams = new LayoutParams(ScreenHelper.getScaled(220), ScreenHelper.getScaled(50));
        removeParams.addRule(BELOW, thumbnail.getId());
        // Remove sits at the right, on the same row as Choose, both below the thumbnail.
        removeParams.addRule(ALIGN_PARENT_RIGHT);
        removeParams.setMargins(0, ScreenHelper.getScaled(20), MARGIN, 0);
        addView(removeButton, removeParams);

        // Starts hidden.
        setVisibility(View.GONE);
    }

    public void setOnCustomerScreenVideoPopupListener(OnCustomerScreenVideoPopupListener listener) {
        this.listener = listener;
    }

    /** Shows a frame of the video file; nothing when the file cannot be read. */
    public void loadVideoThumbnail(String videoPath) {
        // A null path skips extraction; MINI_KIND asks for a small frame, and createVideoThumbnail
        // gives null for a file it cannot read, which empties the view.
        Bitmap bitmap = videoPath == null ? null : ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        thumbnail.setImageBitmap(bitmap);
    }

    public void clearVideoThumbnail() {
        thumbnail.setImageBitmap(null);
    }
}
