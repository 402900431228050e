package icg.android.roomItemSelector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.start.databinding.RoomItemSelectorBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * Chooses the kind of element the room editor places next. Returns RESULT_OK with the element
 * type in the "value" extra; closing returns RESULT_CANCELED.
 */
public class RoomItemSelectorActivity extends GuiceActivity implements OnMenuSelectedListener, ImageViewer.OnImageViewerListener {

	private RoomItemSelectorBinding binding;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = RoomItemSelectorBinding.inflate(getLayoutInflater());
		setContentView(binding.getRoot());

		binding.mainMenu.setTitle(MsgCloud.getMessage("Elements"));
		binding.mainMenu.setOnMenuSelectedListener(this);
		binding.messageBox.hide();

		int top = binding.mainMenu.getMenuHeight();
		binding.viewer.setBounds(0, top, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
		binding.viewer.setOnImageViewerListener(this);
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onImageSelected(int itemType) {
		Intent intent = new Intent();
		intent.putExtra("value", itemType);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
