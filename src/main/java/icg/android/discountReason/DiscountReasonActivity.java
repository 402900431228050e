/*
 * onCreate lays out the screen and starts loadDiscountReason, which reads the reason for the
 * configured shop on a worker thread, or makes a new one, and hands it to the frame on the UI
 * thread. The ACCEPT option calls save, which copies the frame's fields back into the same object,
 * checks them, stores the reason on another thread, audits it and finishes. discountReason is
 * shared by these steps and stays null until loading ends, so save does nothing before then.
 */
package icg.android.discountReason;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.start.databinding.DiscountReasonBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;

/**
 * Edits one discount reason. Extras: "discountReasonId" (0 or absent creates a new one, offered
 * by this terminal's shop). Save keeps it and returns RESULT_OK with "discountReasonId"; Cancel
 * returns RESULT_CANCELED.
 */
public class DiscountReasonActivity extends Hilt_DiscountReasonActivity implements OnMenuSelectedListener {

    @Inject
    DaoDiscountReasons daoDiscountReasons;

    private DiscountReasonBinding binding;
    private DiscountReason discountReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DiscountReasonBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The popups and the keyboard all start hidden; only the menu and the frame show.
        binding.messageBox.hide();
        binding.familyPopup.setVisibility(View.GONE);
        binding.optionsPopup.hide();
        binding.keyboard.setVisibility(View.GONE);
        binding.keyboardPopup.setVisibility(View.GONE);
        binding.mainMenu.setTitle(MsgCloud.getMessage("DiscountReason"));
        binding.mainMenu.setOnMenuSelectedListener(this);

        // The frame fills the screen below the menu: on a 1280×800 screen with a 100-pixel menu it
        // is 1280×700 with a top margin of 100.
        int top = binding.mainMenu.getMenuHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
        params.topMargin = top;
        binding.frame.setLayoutParams(params);

        // An absent extra gives 0, which loads nothing and edits a new reason.
        loadDiscountReason(getIntent().getIntExtra("discountReasonId", 0));
    }

    private void loadDiscountReason(int discountReasonId) {
        showProgressDialog();
        new Thread(() -> {
            try {
                // An id of 0 or less, or no shop in the configuration, skips the database and
                // yields null; a null result from the DAO is treated the same, so a new reason is
                // edited.
                DiscountReason loaded = discountReasonId > 0 && configuration.getShop() != null
                        ? daoDiscountReasons.getDiscountReason(discountReasonId, configuration.getShop().shopId) : null;
                // The frame is a view, so it is filled on the UI thread.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    discountReason = loaded != null ? loaded : new DiscountReason();
                    binding.frame.setDiscountReason(discountReason);
                });
            } catch (Exception e) {
                // On a failed load discountReason stays null, so a later save returns at once.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    private void save() {
        if (discountReason == null)
            return;
        // The percentages are checked first; only when they pass is the name copied in, so the
        // empty-name check below sees the frame's current name.
        if (!binding.frame.getDiscountReason(discountReason)) {
            binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
            return;
        }
        // The frame trims the name, so a name of only spaces is also refused here.
        if (discountReason.getName().isEmpty()) {
            binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NameIsRequired"));
            return;
        }
        showProgressDialog();
        new Thread(() -> {
            try {
                // Saving runs off the UI thread; an exception skips the audit entry as well as the
                // result.
                daoDiscountReasons.saveDiscountReason(discountReason);
                globalAuditManager.audit("CONFIG - DISCOUNT REASON SAVED", discountReason.getName());
                runOnUiThread(() -> {
                    hideProgressDialog();
                    Intent result = new Intent();
                    result.putExtra("discountReasonId", discountReason.discountReasonId);
                    setResult(RESULT_OK, result);
                    finish();
                });
            } catch (Exception e) {
                // On a failed save the screen stays open with the error, keeping the edited values
                // for another try.
                runOnUiThread(() -> {
                    hideProgressDialog();
                    binding.messageBox.show(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back works like Cancel: nothing is saved.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        // Options other than ACCEPT, CANCEL and CLOSE are ignored.
        switch (option) {
            case MainMenu.ACCEPT:
                save();
                break;
            case MainMenu.CANCEL:
            case MainMenu.CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
