/*
 * Shows the RFID alarm screen. onCreate inflates the layout through view binding, titles its main
 * menu with a localized message and registers this activity as the menu listener. onMenuSelected
 * finishes the activity on close or cancel.
 */
package icg.android.rfidAlarm;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.AlarmRfidBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The RFID alarm gate screen.
 * It shows its frames and its title, and closes from its menu.
 */
public class RFIDAlarmActivity extends Hilt_RFIDAlarmActivity implements OnMenuSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate runs first, because the Hilt base class injects its fields once a
        // context is available.
        super.onCreate(savedInstanceState);

        AlarmRfidBinding binding = AlarmRfidBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.mainMenu.setTitle(MsgCloud.getMessage("Alarm"));
        binding.mainMenu.setOnMenuSelectedListener(this);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Any other menu id is ignored.
        if (menuId == MainMenu.CLOSE || menuId == MainMenu.CANCEL)
            finish();
    }
}
