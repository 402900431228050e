package icg.android.saleRegister;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.product.DaoProduct;
import icg.android.saleRegister.registerGrid.RegisterGrid;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.util.UUID;

import javax.inject.Inject;

/**
 * The register of one sale (a table's sale): its lines in the order and at the time they were
 * added, with who served them, as the sale in this terminal's database holds them.
 * Extra documentId: the id of the sale (a UUID as text).
 */
@AndroidEntryPoint
public class SaleRegisterActivity extends Hilt_SaleRegisterActivity implements OnMenuSelectedListener {

	@Inject DaoProduct daoProduct;

	private MessageBox messageBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout root = new RelativeLayout(this);
		MainMenuBase mainMenu = new MainMenuBase(this, null);
		root.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RegisterGrid registerGrid = new RegisterGrid(this, null);
		root.addView(registerGrid, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
		messageBox = new MessageBox(this, null);
		root.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);

		mainMenu.setTitle(MsgCloud.getMessage("SaleRegister"));
		mainMenu.setOnMenuSelectedListener(this);

		LayoutHelper layoutHelper = new LayoutHelper();
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		int margin = ScreenHelper.getScaled(20);
		int top = mainMenu.isDoubleMenuMode ? MainMenu.VERTICAL_MODE_HEIGHT : MainMenu.MENU_HEIGHT;
		registerGrid.setMargins(margin, top + margin);
		registerGrid.setSize(ScreenHelper.screenWidth - 2 * margin, ScreenHelper.screenHeight - top - 2 * margin);

		Document document = loadDocument(getIntent().getStringExtra("documentId"));
		if (document == null) {
			messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentNotFound"));
			return;
		}
		registerGrid.setDocument(document, daoProduct);
		if (document.getHeader().seller != null)
			registerGrid.setSellerName(document.getHeader().seller.getName());
	}

	/** The sale from the local database; null when the id is missing or the sale is not here. */
	private Document loadDocument(String documentId) {
		if (documentId == null || documentId.isEmpty())
			return null;
		try {
			return localDocumentLoader.getDocument(UUID.fromString(documentId));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onMenuSelected(Object sender, int option) {
		if (option == MainMenu.CLOSE || option == MainMenu.CANCEL)
			finish();
	}
}
