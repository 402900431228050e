/*
 * Provides a base for dialog fragments whose view comes from a view binding, with hook methods
 * that subclasses override for size, dim, background, fullscreen and outside-touch cancelling.
 * onCreateDialog runs createDialog before the base dialog is built. onCreateView stores the
 * binding returned by initializeUI, and onViewCreated passes that same binding and getArguments()
 * to setDataToUI. onStart then applies the window layout, dim and fullscreen settings. The binding
 * is held until onDestroyView clears it through dispose, and onDestroy dismisses the dialog with
 * state loss allowed.
 */
package icg.android.controls.dialogFragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onCreateView and nulled in dispose, so getLayout returns null before the view exists
     * and after it is destroyed.
     */
    private ViewBinding layout;
    /**
     * Must return a non-null binding, because its root is returned directly as the fragment view.
     */
    protected abstract ViewBinding initializeUI();
    protected abstract void setDataToUI(ViewBinding layout, Bundle arguments);

    /**
     * Runs before super.onCreateDialog, so a subclass can prepare any state the dialog needs.
     */
    protected void createDialog() {}
    protected boolean isCanceledOnTouchOutside() {
        return false;
    }
    protected int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
    /**
     * Passed to Window.setDimAmount in onStart, where 0 means no dimming and 1 means fully dark.
     */
    protected float getDimAmount() {
        return 0.45f;
    }
    protected boolean isFullScreen() {
        return false;
    }

    /**
     * Returning null keeps the dialog's default window background; only a non-null drawable
     * replaces it.
     */
    protected Drawable getBackgroundDrawable() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is null when the fragment is embedded as a plain view, and in that case the
        // background step is skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Poner un fondo predeterminado al diálogo si se define...
            Drawable bkg = getBackgroundDrawable();
            if (bkg != null) {
                getDialog().getWindow().setBackgroundDrawable(bkg);
            }
        }
        layout =  initializeUI();
        return layout.getRoot();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        createDialog();
        Dialog dialog =  super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // After super.onStart the dialog has been shown, so these settings are applied on top
            // of the ones set when it was shown.
            getDialog().getWindow().setLayout(getWidth(), getHeight());
            getDialog().getWindow().setDimAmount(getDimAmount());
            setWindowProperties(getDialog().getWindow());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDataToUI(layout, getArguments());
    }

    protected void setWindowProperties(Window window) {
        if (isFullScreen() && window != null) {
            // On API 30 and later the insets controller hides both status and navigation bars, and
            // a swipe shows them briefly. Older versions fall back to FLAG_FULLSCREEN, which hides
            // only the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // New method for API 30+
                final WindowInsetsControllerCompat insetsController = WindowCompat
                        .getInsetsController(window, window.getDecorView());
                insetsController.hide(WindowInsetsCompat.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else { // Legacy method for older APIs
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    protected void dispose() {
        layout = null;
    }
    /**
     * Returns false for a fragment that is added but has no dialog, or whose dialog is not
     * currently showing.
     */
    public boolean isShowing() {
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    public void hide() {
        try {
            // dismissAllowingStateLoss does not throw after the state has been saved, and any
            // other exception is dropped so that onDestroy can call hide unconditionally.
            dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        // The binding is cleared before the base class tears down the view.
        dispose();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        hide();
        super.onDestroy();
    }

    public ViewBinding getLayout() {
        return layout;
    }
}
