package icg.android.rfidPurchaseReturn;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.PurchaseReturnRfidBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The screen of purchase returns read with RFID.
 * It shows its frames and its title, and closes from its menu.
 */
public class RFIDPurchaseReturnActivity extends Hilt_RFIDPurchaseReturnActivity implements OnMenuSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PurchaseReturnRfidBinding binding = PurchaseReturnRfidBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.mainMenu.setTitle(MsgCloud.getMessage("PurchaseReturn"));
        binding.mainMenu.setOnMenuSelectedListener(this);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE || menuId == MainMenu.CANCEL)
            finish();
    }
}
