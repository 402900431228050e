package icg.android.rfidSalesDeliveryNote;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.SalesDeliveryNoteRfidBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The screen of sale delivery notes read with RFID.
 * It shows its frames and its title, and closes from its menu.
 */
public class RFIDSalesDeliveryNoteActivity extends Hilt_RFIDSalesDeliveryNoteActivity implements OnMenuSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SalesDeliveryNoteRfidBinding binding = SalesDeliveryNoteRfidBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.mainMenu.setTitle(MsgCloud.getMessage("SaleDeliveryNote"));
        binding.mainMenu.setOnMenuSelectedListener(this);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE || menuId == MainMenu.CANCEL)
            finish();
    }
}
