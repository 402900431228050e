package icg.android.rfidTagWriter;

import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.start.databinding.TagwriterRfidBinding;

/**
 * The screen that writes RFID tags.
 * It shows its frames and its title, and closes from its menu.
 */
public class TagWriterActivity extends Hilt_TagWriterActivity implements OnMenuSelectedListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TagwriterRfidBinding binding = TagwriterRfidBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.mainMenu.setOnMenuSelectedListener(this);
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        if (menuId == MainMenu.CLOSE || menuId == MainMenu.CANCEL)
            finish();
    }
}
