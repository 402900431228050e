package icg.android.rfidPurchaseReception;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.OrderReceptionRfidBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The screen of purchase receptions read with RFID.
 * It shows its frames and its title, and closes from its menu.
 */
public class RFIDPurchaseReceptionActivity extends Hilt_RFIDPurchaseReceptionActivity implements OnMenuSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        OrderReceptionRfidBinding binding = OrderReceptionRfidBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.mainMenu.setTitle(MsgCloud.getMessage("PurchaseReception"));
        binding.mainMenu.setOnMenuSelectedListener(this);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE || menuId == MainMenu.CANCEL)
            finish();
    }
}
