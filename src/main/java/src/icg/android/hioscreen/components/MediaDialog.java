/*
 * A full-screen dialog fragment that shows one gallery item as an image, a video, a web page or an
 * animated GIF. show() keeps the bitmap and GIF in fields and passes the URL and a numeric type
 * through the fragment arguments. initializeUI picks the layout from that type, and setDataToUI
 * fills it, starting an ExoPlayer for video or loading a WebView for web content. A close button
 * is added to the root once the view exists, and dispose releases the player, drops references and
 * notifies the close listener.
 */
package src.icg.android.hioscreen.components;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.viewbinding.ViewBinding;

import icg.android.buttons.customImageButton.CustomImageButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.start.R;
import icg.android.start.databinding.MediaGifLayoutBinding;
import icg.android.start.databinding.MediaImageDialogBinding;
import icg.android.start.databinding.MediaVideoDialogBinding;
import icg.android.start.databinding.MediaWebDialogBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;

import java.util.Objects;

import src.icg.android.hioscreen.entities.GalleryItem;

public class MediaDialog extends BaseDialogFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TYPE = "type";
    /**
     * Set in show() and held as fields, since only the URL and type go into the Bundle.
     */
    private AnimatedImageDrawable gif;
    private Bitmap image;
    private ViewBinding layout;
    private ExoPlayer player;
    /**
     * A no-op default, so dispose can call it without a null check.
     */
    private OnDialogClosedListener listener = () -> {
    };

    @Override
    protected ViewBinding initializeUI() {
        // -1 marks a missing argument; it matches no case, so layout stays null and the exception
        // below is thrown.
        int type = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(ARG_TYPE, -1);
        }

        LayoutInflater inflater = getLayoutInflater();
        // 0 = image, 1 = video, 2 = web, 3 = gif
        switch (type) {
            case 0:
                this.layout = MediaImageDialogBinding.inflate(inflater);
                break;
            case 1:
                this.layout = MediaVideoDialogBinding.inflate(inflater);
                break;
            case 2:
                this.layout = MediaWebDialogBinding.inflate(inflater);
                break;
            case 3:
                this.layout = MediaGifLayoutBinding.inflate(inflater);
                break;
        }

        if (this.layout == null)
            throw new IllegalStateException("Unsupported media type: " + type);
        return layout;
    }

    @Override
    protected void setDataToUI(ViewBinding binding, Bundle bundle) {
        // Without arguments nothing is loaded; a missing URL becomes an empty string.
        if (bundle == null) return;

        String url = bundle.getString(ARG_URL, "");
        if (this.layout instanceof MediaImageDialogBinding) {
            MediaImageDialogBinding viewBinding = (MediaImageDialogBinding) this.layout;
            // A null bitmap leaves the image view as inflated.
            if (image != null) viewBinding.image.setImageBitmap(image);

        } else if (this.layout instanceof MediaVideoDialogBinding) {
            MediaVideoDialogBinding viewBinding = (MediaVideoDialogBinding) this.layout;

            // A new player is created for each display and is released and set to null in dispose.
            player = new ExoPlayer.Builder(requireContext()).build();
            viewBinding.playerView.setPlayer(player);

            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
            player.setMediaItem(mediaItem);
            player.prepare();
            player.play();

        } else if (this.layout instanceof MediaWebDialogBinding) {
            MediaWebDialogBinding viewBinding = (MediaWebDialogBinding) this.layout;
            WebSettings settings = viewBinding.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);

            // Links followed by the page load inside this WebView; returning true tells WebView
            // that the navigation was handled here.
            viewBinding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
            viewBinding.webView.setWebChromeClient(new WebChromeClient());
            viewBinding.webView.loadUrl(url);

        } else if (this.layout instanceof MediaGifLayoutBinding) {
            MediaGifLayoutBinding viewBinding = (MediaGifLayoutBinding) this.layout;

            viewBinding.gifView.setGifResource(gif);
            viewBinding.gifView.start();

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addCloseButton();
    }

    @Override
    protected void dispose() {
        if (player != null) {
            player.release();
            player = null;
        }
        image = null;
        gif = null;
        layout = null;

        listener.onZoomClosed();
        listener = null;

        super.dispose();
    }

    @Override
    protected int getWidth() {
        // 95% of the screen, e.g. a screen 1920 pixels wide gives 1824.
        return (int) (ScreenHelper.screenWidth * 0.95);
    }

    @Override
    protected int getHeight() {
        return (int) (ScreenHelper.screenHeight * 0.95);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    public void show(@NonNull FragmentManager fm, GalleryItem galleryItem) {
        // Ignored while the dialog is showing, so a second call changes neither the arguments nor
        // the stored media.
        if (isShowing()) return;

        image = galleryItem.getImage();
        gif = galleryItem.getGif();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, galleryItem.getUrl());
        // The type must be 0 to 3, following the mapping in initializeUI.
        bundle.putInt(ARG_TYPE, galleryItem.getType());
        setArguments(bundle);

        show(fm, "MediaDialog");
    }

    public void setOnCloseListener(OnDialogClosedListener listener) {
        // Null is replaced with a no-op, so dispose can still call the listener.
        this.listener = Objects.requireNonNullElse(listener, () -> {
        });
    }

    private void addCloseButton() {
        CustomImageButton btn = new CustomImageButton(requireContext());
        btn.setText(MsgCloud.getMessage("Close"));
        btn.setBackgroundImage(R.drawable.background_rounded, Color.WHITE);
        btn.setTextColor(Color.BLACK);
        btn.setTextSize(20);
        btn.setListener(customImageButton -> dismiss());

        ((LinearLayout) layout.getRoot()).addView(btn);
        ViewUtils.setViewSize(btn, 165, 50);
        ViewUtils.setViewMargins(btn, 0, 15, 0, 0);
        ViewUtils.setViewPaddings(layout.getRoot(), 0, 15, 0, 0);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Called from dispose when the dialog goes away.
     */
    public interface OnDialogClosedListener {
        void onZoomClosed();
    }
}
