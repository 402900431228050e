package icg.android.rfidTransfer;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.TransferRfidBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The screen of stock transfers read with RFID.
 * It shows its frames and its title, and closes from its menu.
 */
public class RFIDTransferActivity extends Hilt_RFIDTransferActivity implements OnMenuSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TransferRfidBinding binding = TransferRfidBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.mainMenu.setTitle(MsgCloud.getMessage("Transfer"));
        binding.mainMenu.setOnMenuSelectedListener(this);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE || menuId == MainMenu.CANCEL)
            finish();
    }
}
