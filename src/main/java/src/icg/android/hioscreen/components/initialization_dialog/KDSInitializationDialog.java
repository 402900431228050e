/*
 * Shows a non-cancelable dialog for the current startup step: a loading message with a spinner, a
 * per-screen connection indicator, or a server binding error with a restart button. Callers drive
 * it through showStep, which stores the state and then either redraws the live view or shows the
 * fragment once. The stored state and the screen map are kept until the view exists, and
 * onViewCreated renders them then. A main-looper handler reveals the continue button partway
 * through the connecting step, and its callbacks are cleared on each re-render, on dismissal and
 * when the view is destroyed.
 */
package src.icg.android.hioscreen.components.initialization_dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.android.start.databinding.KdsInitializingDialogBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.hioscreen.HioScreenDevice;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KDSInitializationDialog extends DialogFragment {

    /**
     * Non-null only between onCreateView and onDestroyView; code outside that window checks it for
     * null before touching views.
     */
    private KdsInitializingDialogBinding binding;
    /**
     * Null only through the no-argument constructor, whose instances onCreate dismisses; showStep
     * uses it without a null check.
     */
    private final FragmentManager fragmentManager;
    /**
     * Last state given to showStep; while it is null, renderState draws nothing.
     */
    private InitializationState currentState;
    /**
     * Set once show has been requested, so repeated showStep calls before the fragment is added
     * issue only one show; onDestroyView clears it.
     */
    private boolean showPending;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in milliseconds before the continue button appears during CONNECTING_SCREENS.
     */
    public static final int SKIP_BTN_DELAY_MILLIS = 10000;

    // Mapa de estados de dispositivos: <ScreenId, KDSStatus>
    // Usamos TreeMap para mantener orden ascendente por ScreenId
    private final Map<Integer, KDSConnectionIndicator.KDSStatus> devices = new TreeMap<>();

    /**
     * Posted with a delay, so it checks that the fragment is still added and has a view before
     * touching the button.
     */
    private final Runnable showContinueRunnable = () -> {
        if (isAdded() && binding != null) {
            binding.continueButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * The messages are fetched once, when the enum class is initialized, and do not change
     * afterwards; only FAILED_BIND_SERVER has no trailing ellipsis.
     */
    public enum InitializationState {
        GETTING_ORDERS(MsgCloud.getMessage("LoadingOrders") + "..."),
        CONNECTING_SCREENS(MsgCloud.getMessage("ConnectingHioScreens") + "..."),
        REFRESHING_ORDERS(MsgCloud.getMessage("SynchronizingOrders") + "..."),
        FAILED_BIND_SERVER(MsgCloud.getMessage("ErrorBindingKDSServer")),
        STARTING_SERVER(MsgCloud.getMessage("StartingKDSServer") + "...");

        private final String message;

        InitializationState(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    public KDSInitializationDialog() {
        this(null);
    }

    public KDSInitializationDialog(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the framework restores has no FragmentManager and no step to show; the activity
        // shows a new dialog, so this one goes.
        if (fragmentManager == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupDialogWindow();
        // attachToRoot is false because the fragment adds the returned view itself.
        binding = KdsInitializingDialogBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside does not close the dialog; setCancelable(false) in onViewCreated also
        // blocks the back key.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing and system-bar hiding are applied again on every start, after super.onStart.
        setupDialogLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setCancelable(false);
        setupViews();
        // Draws any state stored by showStep calls made before the view existed.
        renderState();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Prevents the delayed continue button from being revealed after dismissal.
        handler.removeCallbacks(showContinueRunnable);
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        binding = null;
        // Allows a later showStep to show this instance again.
        showPending = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // hide swallows any exception thrown while dismissing during destruction.
        hide();
        super.onDestroy();
    }

    private void setupDialogWindow() {
        if (getDialog() == null || getDialog().getWindow() == null) return;

        Drawable background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_white_rectangle);
        if (background != null) {
            // mutate keeps the tint from changing the drawable state shared with other users of
            // the same resource.
            background = background.mutate();
            background.setTint(Color.parseColor("#F7F5F8"));
            getDialog().getWindow().setBackgroundDrawable(background);
        }
    }

    private void setupDialogLayout() {
        if (getDialog() == null || getDialog().getWindow() == null) return;

        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.45f);

        // Ocultar barras del sistema
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and above, the insets controller hides the bars, and a swipe brings them
            // back temporarily.
            WindowInsetsControllerCompat insetsController =
                    WindowCompat.getInsetsController(window, window.getDecorView());
            insetsController.hide(WindowInsetsCompat.Type.systemBars());
            insetsController.setSystemBarsBehavior(
                    WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            // Older APIs use the fullscreen window flag instead.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupViews() {
        ViewUtils.setViewWidth(binding.root, 380);
        ViewUtils.setViewPaddings(binding.root, 35, 25, 35, 25);
        binding.title.setText(MsgCloud.getMessage("Initializing"));
        ViewUtils.setViewMargins(binding.title, 0, 0, 0, 20);
        ViewUtils.setViewMargins(binding.message, 15, 0, 0, 0);

        // Stays hidden until the connecting delay elapses or the binding error is rendered.
        binding.continueButton.setVisibility(View.GONE);
        binding.continueButton.setText(MsgCloud.getMessage("Continue"));
        binding.continueButton.setTextSize(18);
        binding.continueButton.setTextColor(Color.BLACK);
        binding.continueButton.setPadding(10, 10);
        binding.continueButton.setBackgroundImage(R.drawable.popup_button_background, Color.WHITE);
        ViewUtils.setViewMargins(binding.continueButton, 0, 20, 0, 0);
        // In the normal flow, continue only closes the dialog.
        binding.continueButton.setListener(button -> dismissAllowingStateLoss());

        //Agregar los dispositivos iniciales al container del indicador
        binding.connectionsIndicator.updateHioScreensStatus(devices);
    }

    private void renderState() {
        if (binding == null || currentState == null)
            return;
        // Cancels a pending reveal before each render, so leaving the connecting step cannot show
        // the button later. Re-entering that step restarts the full delay.
        handler.removeCallbacks(showContinueRunnable);
        switch (currentState) {
            case CONNECTING_SCREENS:
                renderConnectingScreens();
                break;
            case FAILED_BIND_SERVER:
                renderServerBindingError();
                break;
            case GETTING_ORDERS:
            case REFRESHING_ORDERS:
            case STARTING_SERVER:
            // Unknown states fall back to the loading view, like the three loading steps.
            default:
                renderLoading();
                break;
        }
    }

    private void renderLoading() {
        binding.container.setVisibility(View.VISIBLE);
        binding.containerConnections.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.message.setText(currentState.getMessage());
    }

    private void renderConnectingScreens() {
        binding.container.setVisibility(View.GONE);
        binding.containerConnections.setVisibility(View.VISIBLE);
        binding.message2.setText(currentState.getMessage());
        // For example, entering this step at t=0 shows the button at t=10 s unless another
        // showStep re-renders first.
        handler.postDelayed(showContinueRunnable, SKIP_BTN_DELAY_MILLIS);
    }


    private void renderServerBindingError() {
        // Cambiar tamaño y diseño del popup
        ViewUtils.setViewWidth(binding.root, (int) (ScreenHelper.screenWidth * 0.5f));
        ViewUtils.setViewMargins(binding.container, 20, 20, true);
        binding.title.setTextSize(26);
        binding.title.setText(MsgCloud.getMessage("Warning"));

        binding.container.setVisibility(View.VISIBLE);
        binding.containerConnections.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.message.setText(currentState.getMessage());
        binding.message.setTextSize(22);

        binding.continueButton.setText(MsgCloud.getMessage("Restart"));
        binding.continueButton.setTextSize(22);
        // Replaces the continue listener. The dialog is dismissed, then the application shuts down
        // through GuiceActivity, or the activity just finishes.
        binding.continueButton.setListener(button -> {
            dismissAllowingStateLoss();
            FragmentActivity activity = requireActivity();
            if (activity instanceof GuiceActivity) {
                ((GuiceActivity) activity).shutDownApplication();
            } else {
                requireActivity().finish();
            }
        });

        // Shown at once, unlike the delayed button of the connecting step.
        binding.continueButton.setVisibility(View.VISIBLE);
    }

    /**
     * The state is stored first so that a later onViewCreated renders it. If the dialog is already
     * added, it is redrawn in place. If it is not added, it is shown once; a call while that show
     * is pending only stores the state. If the state is already saved, the state is only stored
     * and nothing is drawn until the next call or view creation.
     */
    public void showStep(InitializationState state) {
        currentState = state;
        // After the state has been saved, nothing is drawn and no show is committed.
        if (isAdded() && !isStateSaved()) {
            renderState();
        } else if (!showPending && !isStateSaved() && !fragmentManager.isDestroyed()) {
            showPending = true;
            // show commits asynchronously; the view created later reads currentState in
            // onViewCreated.
            show(fragmentManager, "HioScreenInitializationDialog");
        }
    }

    public void setConnectedDevices(List<HioScreenDevice> nodes) {
        // Resetear antes de confirmar conexiones reales
        for (Integer id : devices.keySet()) {
            // Every known screen is reset first, so screens that dropped out show as offline.
            devices.put(id, KDSConnectionIndicator.KDSStatus.OFFLINE);
        }

        // Marcar presencia real de los que realmente llegaron a conectarse al servidor
        for (HioScreenDevice screen : nodes) {
            // Screens not configured earlier are added here as online. For example, configured
            // {1,2,3} with connected [2,5] gives 1 offline, 2 online, 3 offline, 5 online, in
            // ascending id order.
            devices.put(screen.screenId, KDSConnectionIndicator.KDSStatus.ONLINE);
        }

        // Si el dialog sigue activo, actualizar indicador
        if (binding != null) {
            // With no view yet, setupViews pushes the map when the view is created.
            binding.connectionsIndicator.updateHioScreensStatus(devices);
        }
    }

    public void setConfiguredDevices(List<HioScreenDevice> dbDevices, int currentPosID) {
        // Agregar al mapa como OFFLINE por defecto (solo si no están ya)
        for (HioScreenDevice screen : dbDevices) {
            // putIfAbsent keeps an ONLINE status already set by setConnectedDevices.
            devices.putIfAbsent(screen.screenId, KDSConnectionIndicator.KDSStatus.OFFLINE);
        }

        // Si el dialog ya existe, refrescar el indicador
        if (binding != null) {
            binding.connectionsIndicator.updateHioScreensStatus(devices);
            // The POS id goes only to a live indicator; this class keeps no copy of it.
            binding.connectionsIndicator.setCurrentPosId(currentPosID);
        }
    }

    public void hide() {
        // Any exception from dismissing is ignored.
        try {
            dismissAllowingStateLoss();
        } catch (Exception ignored) {}
    }

    /**
     * Dismisses at once: the removal is carried out before returning rather than on a later
     * frame. Does nothing when the dialog is not added.
     */
    public void dismissNow() {
        if (!isAdded())
            return;
        // The manager is read before dismissing, so the same manager runs the pending transaction.
        FragmentManager manager = getParentFragmentManager();
        dismissAllowingStateLoss();
        // Runs the dismiss transaction before returning instead of on a later frame.
        manager.executePendingTransactions();
    }
}
