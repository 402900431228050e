package icg.android.saleCombine;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.hubService.SaleOnHoldSaved;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;

import java.util.Collections;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Combines the sale on hold of a customer into the sale in course: the lines of the sale on hold
 * with the alias "sourceAlias" are added to the sale "targetId" (its id as text), which is saved
 * on hold, and the customer's sale is removed. The user confirms first. RESULT_OK once combined,
 * so the caller reloads its sale; RESULT_CANCELED when the user declines or there is nothing to
 * combine.
 */
@AndroidEntryPoint
public class SaleCombineActivity extends Hilt_SaleCombineActivity implements OnMessageBoxEventListener {

	private static final int CONFIRM = 1;
	private static final int DECLINE = 2;
	private static final int CLOSE = 3;
	/** Hub answer for a sale loaded without conflicts. */
	private static final int LOADED = 140;
	/** Hub answers from this value on are errors. */
	private static final int FAILED = 200;

	@Inject HubProxy hubProxy;

	private MessageBox messageBox;
	private String sourceAlias;
	private UUID targetId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		messageBox = new MessageBox(this, null);
		root.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(root);
		messageBox.setOnMessageBoxEventListener(this);

		sourceAlias = getIntent().getStringExtra("sourceAlias");
		String target = getIntent().getStringExtra("targetId");
		if (sourceAlias == null || target == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		targetId = UUID.fromString(target);
		messageBox.showQuery(MsgCloud.getMessage("CombineSales"), MsgCloud.getMessage("CombineCustomerSaleQuestion"), CONFIRM,
				MsgCloud.getMessage("Accept"), 1, DECLINE, MsgCloud.getMessage("Cancel"), 2, false);
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		switch (optionId) {
			case CONFIRM:
				combine();
				break;
			case DECLINE:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case CLOSE:
				finish();
				break;
		}
	}

	private void combine() {
		showProgressDialog(MsgCloud.getMessage("CombineSales"));
		new Thread(() -> {
			String error;
			try {
				error = combineSales();
			} catch (Exception e) {
				error = e.getMessage() == null ? MsgCloud.getMessage("Error") : e.getMessage();
			}
			String result = error;
			runOnUiThread(() -> {
				hideProgressDialog();
				if (result == null) {
					globalAuditManager.audit("SALE - COMBINE SALES", "Sale " + sourceAlias + " combined");
					setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_CANCELED);
					messageBox.show(CLOSE, MsgCloud.getMessage("Warning"), result);
				}
			});
		}).start();
	}

	/** Null when the sales were combined, otherwise why not. */
	private String combineSales() throws Exception {
		SaleOnHoldInfo info = hubProxy.getSaleInfoByAliasSync(sourceAlias);
		if (info == null || info.saleId == null || info.saleId.equals(targetId))
			return MsgCloud.getMessage("SaleNotFound");
		HubProxy.SaleOnHoldResult source = hubProxy.getSaleOnHoldSync(info.saleId, info.splitId);
		if (source.state == null || source.state.state != LOADED || source.saleList == null || source.saleList.isEmpty())
			return source.errorMessage == null ? MsgCloud.getMessage("SaleNotFound") : source.errorMessage;
		HubProxy.SaleOnHoldResult target = hubProxy.getSaleOnHoldSync(targetId, null);
		if (target.state == null || target.state.state != LOADED || target.saleList == null || target.saleList.isEmpty())
			return target.errorMessage == null ? MsgCloud.getMessage("SaleNotFound") : target.errorMessage;

		Document sourceSale = source.saleList.get(0);
		Document targetSale = target.saleList.get(0);
		int lineNumber = targetSale.getLines().size();
		for (DocumentLine line : sourceSale.getLines()) {
			line.lineNumber = ++lineNumber;
			line.lineId = UUID.randomUUID();
			line.setDocumentId(targetSale.getHeader().getDocumentId());
			line.setNew(true);
			targetSale.getLines().add(line);
		}
		targetSale.setModified(true);
		SaleOnHoldSaved saved = hubProxy.setSaleOnHoldSync(Collections.singletonList(targetSale), targetSale.getHeader().alias, true);
		if (saved == null || saved.state == null || saved.state.state >= FAILED)
			return saved == null || saved.errorMessage == null ? MsgCloud.getMessage("Error") : saved.errorMessage;
		hubProxy.removeSaleOnHoldSync(sourceSale, false);
		return null;
	}
}
