/*
 * Runs a full-screen dialog that slides in from the left with a list of menu options, a
 * connections button with a status badge, and a password panel for switching seller. A password is
 * checked on a single background thread, first as a seller password through sellerAuthentication
 * and then against the configured KDS admin password. On a match, userLoader loads the seller or
 * the super user. Back on the main thread, the option list is then rebuilt from that user's
 * permissions and the panel slides away. Taps on list rows and on the connections button go to the
 * listener, and show ignores repeated calls for a short time.
 */
package src.icg.android.hioscreen.components.menu.menuList;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.User;
import icg.android.database.models.user.UserLoader;
import icg.android.start.R;
import icg.android.start.databinding.KdsMenuListBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.shop.PosConfiguration;

import java.util.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import src.icg.android.hioscreen.activities.hioscreen.KDSActivity;
import src.icg.android.hioscreen.components.KdsNumbersKeyboard;
import src.icg.android.hioscreen.components.menu.KDSMenuListener;

public class KDSMenuDialog extends BaseDialogFragment {
    private KdsMenuListBinding layout;
    /**
     * Starts as an empty anonymous implementation, and setListener replaces null with another one,
     * so listener is never null when rows or buttons call it.
     */
    private KDSMenuListener listener = new KDSMenuListener() {

    };
    private KDSMenuListAdapter adapter;
    /**
     * A single thread runs password lookups one at a time, off the main thread; onDestroy shuts it
     * down, and onPasswordListener replaces it if it is found shut down.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by show and cleared 1500 ms later on the main looper, so calls within that window are
     * ignored.
     */
    private boolean showing = false;

    public static final int ANIMATION_DURATION = 200;

    private FragmentManager fragmentManager;
    private SellerAuthentication sellerAuthentication;
    private static final String BUNDLE_MENU_OPTIONS = "MenuOptions";
    private UserLoader userLoader;
    private PosConfiguration posConfiguration;

    /**
     * With this constructor every collaborator stays null, so show returns at once and submitted
     * passwords are ignored.
     */
    public KDSMenuDialog() {
    }

    public KDSMenuDialog(FragmentManager fragmentManager, SellerAuthentication sellerAuthentication, UserLoader userLoader, PosConfiguration posConfiguration) {
        this.fragmentManager = fragmentManager;
        this.sellerAuthentication = sellerAuthentication;
        this.userLoader = userLoader;
        this.posConfiguration = posConfiguration;
    }

    @Override
    protected void createDialog() {
        setStyle(STYLE_NORMAL, R.style.DialogSlideFromLeft);
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected ViewBinding initializeUI() {

        layout = KdsMenuListBinding.inflate(getLayoutInflater());

        // A tap on the background first closes the password panel if it is open, and only a later
        // tap hides the dialog itself.
        layout.getRoot().setOnClickListener(view -> {
            if (layout.kdsPasswordLayout.getVisibility() == View.VISIBLE) {
                hidePasswordDialog();
            } else {
                hide();
            }
        });
        ViewUtils.setViewPaddings(layout.mainContent, 20);
        // The menu column takes 30% of the raw screen width; for example, 1920 px gives 576 px.
        ViewUtils.setViewWidth(layout.mainContent, (int) (ScreenHelper.getRawScreenWidth() * 0.3));
        ViewUtils.setViewMargins(layout.kdsPasswordLayout, 10, 0, 0, 10);
        ViewUtils.setViewMargins(layout.optionList, 0, 20, 0, 0);

        layout.closeButton.setListener(button -> KDSMenuDialog.this.dismissAllowingStateLoss());
        layout.optionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        int nMargin = 15;
        layout.optionList.setItemSeparation(0, nMargin);

        layout.sellerIcon.setListener(button -> togglePasswordDialog());
        layout.sellerName.setOnClickListener(view -> togglePasswordDialog());
        layout.kdsPasswordLayout.setOnClose(KDSMenuDialog.this::hidePasswordDialog);

        layout.connectionsButton.setBackgroundCorners(12, 12, 12, 12);
        // The connections button sends menu id 13 to the listener.
        layout.connectionsButton.setListener(button -> listener.onMenuSelected(13));
        ViewUtils.setViewMargins(layout.title, 0, 0, 0, 20);

        return layout;
    }

    @Override
    protected void setWindowProperties(Window window) {
        // Pins the window to the start edge and hides the system bars, which reappear only briefly
        // after a swipe.
        window.setGravity(Gravity.START);
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(window, window.getDecorView());
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    @Override
    protected void setDataToUI(ViewBinding layout, Bundle savedInstanceState) {
        // The adapter is built here only from a saved instance state that holds the options list;
        // without one, this method sets no adapter.
        if (savedInstanceState != null && layout != null) {
            List<MenuOption> items = (List<MenuOption>) savedInstanceState.getSerializable(BUNDLE_MENU_OPTIONS);
            if (items != null) {
                adapter = new KDSMenuListAdapter(items, listener);
                this.layout.optionList.setAdapter(adapter);
                updateServerStatus();
            }
        }
    }

    @Override
    public void onDestroy() {
        // shutdownNow also interrupts a lookup that is still running, so its result may never be
        // posted.
        executorService.shutdownNow();
        super.onDestroy();
    }

    @Override
    public KdsMenuListBinding getLayout() {
        return layout;
    }

    private void togglePasswordDialog() {
        if (layout.kdsPasswordLayout.getVisibility() == View.VISIBLE) {
            hidePasswordDialog();
        } else {
            showPasswordDialog();
        }
    }

    private void showPasswordDialog() {
        // Returns early so a second tap does not restart the slide-in.
        if (layout.kdsPasswordLayout.getVisibility() == View.VISIBLE) return;

        // Places the panel one full width off to the left, then animates it to 0 over
        // ANIMATION_DURATION (200 ms).
        layout.kdsPasswordLayout.setTranslationX(-layout.kdsPasswordLayout.getWidth());
        layout.kdsPasswordLayout.show(MsgCloud.getMessage("IntroducePassword"), "", KdsNumbersKeyboard.KeyboardType.PASSWORD, this::onPasswordListener);

        layout.kdsPasswordLayout.animate().translationX(0).setDuration(ANIMATION_DURATION).start();
    }

    private void onPasswordListener(String password) {
        // An empty password, or no sellerAuthentication, does nothing.
        if (!password.isEmpty()) {
            if (sellerAuthentication != null) {
                if(executorService.isShutdown()){
                    executorService = Executors.newSingleThreadExecutor();
                }

                // Disables the panel while the background lookup runs.
                layout.kdsPasswordLayout.setEnabled(false);
                executorService.submit(() -> {
                    try {
                        // Runs on the worker thread. A seller match is tried first, then the admin
                        // password, and only if both fail is an error posted to the main thread.
                        Seller seller = sellerAuthentication.getSellerbyPassword(password);
                        if (seller != null && userLoader != null) {
                            userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                            setupSellerSession();
                        } else if (posConfiguration != null && password.equals(posConfiguration.kdsAdminPassword)) {
                            if (userLoader != null) {
                                userLoader.loadSuperUser();
                                setupSellerSession();
                            }
                        } else {
                            uiThreadHandler.post(() -> setPasswordError(MsgCloud.getMessage("IncorrectPassword")));
                        }
                    } catch (Exception e) {
                        // Shows the exception message, or its toString when the message is null.
                        uiThreadHandler.post(() -> setPasswordError(e.getMessage() != null ? e.getMessage() : e.toString()));
                    }
                });
            }
        }
    }

    private void setupSellerSession() {
        // Called from the worker thread, so the UI work is posted to the main thread. The isAdded
        // and layout checks cover a dialog that was dismissed while the lookup was running.
        uiThreadHandler.post(() -> {
            if (isAdded() && layout != null) {
                if (userLoader != null) {
                    rebuildMenuOptions(userLoader.getUser());
                }
                hidePasswordDialog();
            }
        });
    }

    private void setPasswordError(String error) {
        if (isAdded()) {
            if (layout != null) {
                // Clears the panel before showing the error.
                layout.kdsPasswordLayout.clear();
                layout.kdsPasswordLayout.setError(error);
            }
        }
    }

    private void rebuildMenuOptions(User user) {
        layout.sellerName.setVisibility(View.VISIBLE);
        // A user with an empty seller name, such as the super user, is shown with the
        // Administrator caption.
        layout.sellerName.setText(user.getSellerName().isEmpty() ? MsgCloud.getMessage("Administrator") : user.getSellerName());

        List<MenuOption> newItems = new ArrayList<>();
        // Ids 1 and 10 are always added, while 2 and 12 need permissions 15 and 16. For example, a
        // user with only permission 16 gets ids 1, 12 and 10, in that order.
        newItems.add(new MenuOption(1, MsgCloud.getMessage("Exit"), R.drawable.hsc_exit));

        if (user.hasPermission(15)) {
            newItems.add(new MenuOption(2, MsgCloud.getMessage("Configuration"), R.drawable.hsc_config));
        }
        if (user.hasPermission(16)) {
            newItems.add(new MenuOption(12, MsgCloud.getMessage("PosType"), R.drawable.hsc_pos_type));
        }

        newItems.add(new MenuOption(10, MsgCloud.getMessage("UnavailableProducts"), R.drawable.img_inventory_white));

        // The adapter diffs this list against its current one, so only the rows that changed are
        // redrawn.
        adapter.setItems(newItems);
    }

    private void hidePasswordDialog() {
        if (layout.kdsPasswordLayout.getVisibility() != View.VISIBLE) return;

        // Slides the panel left by its own width and hides it only when the animation ends, so it
        // stays visible while moving.
        layout.kdsPasswordLayout.animate().translationX(-layout.kdsPasswordLayout.getWidth()).setDuration(ANIMATION_DURATION)
                .withEndAction(layout.kdsPasswordLayout::hide)
                .start();
    }

    public void setListener(KDSMenuListener listener) {
        // Null is swapped for an empty listener, which keeps the never-null rule on the field.
        this.listener = Objects.requireNonNullElse(listener, new KDSMenuListener() {
        });
    }

    public void show(List<MenuOption> options) {

        // Returns when the dialog is already showing, when there is no fragment manager, or when
        // less than 1500 ms have passed since the last accepted call.
        if (isShowing() || fragmentManager == null || showing) return;

        // Ignore repeated show requests for a short while
        showing = true;
        new Handler(Looper.getMainLooper()).postDelayed(() -> showing = false, 1500L);
        // Flushes pending fragment transactions before this dialog is added.
        fragmentManager.executePendingTransactions();
        Bundle args = new Bundle();
        // The list is cast to Serializable, so callers must pass a serializable List such as
        // ArrayList, or a ClassCastException is thrown.
        args.putSerializable(BUNDLE_MENU_OPTIONS, (Serializable) options);
        setArguments(args);
        show(fragmentManager, "HioScreenMenuList");

    }


    public void handleDismiss() {
        // Dismisses only when the fragment is attached and its dialog is on screen; otherwise it
        // does nothing.
        if (isAdded() && getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    public void updateServerStatus() {
        KdsMenuListBinding layout = getLayout();
        // A value of -1 hides the badge. Any other value is treated as a color resource id and
        // resolved through the context, which is skipped while the fragment is detached.
        int color = KDSActivity.getServerNotificationColor();
        if (color == -1) {
            layout.connectionsButton.hideBadge();
        } else {
            if(getContext() != null){
                layout.connectionsButton.setBadgeColor(getContext().getColor(color));
                layout.connectionsButton.showBadge();
            }
        }
    }

}
