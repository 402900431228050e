package icg.android.document.discountReasonsPopup;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.user.User;
import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.seller.Seller;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that offers the discount reasons the current seller may give: a reason whose discount
 * product is given to some sellers only is offered to those sellers. setPermittedDiscountReasons
 * narrows the list to the reasons that fit some lines, clear widens it again.
 */
@AndroidEntryPoint
public class DiscountReasonsPopup extends Hilt_DiscountReasonsPopup {

	@Inject
	DaoDiscountReasons daoDiscountReasons;
	@Inject
	DaoSeller daoSeller;
	@Inject
	GlobalAuditManager globalAuditManager;
	@Inject
	User user;

	private OnDiscountReasonsPopupListener listener;
	private List<DiscountReason> sellerReasons;
	private List<DiscountReason> permittedReasons;

	public DiscountReasonsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("DiscountReasons"));
	}

	public void setOnDiscountReasonsPopupListener(OnDiscountReasonsPopupListener listener) {
		this.listener = listener;
	}

	/** The reasons of the shop the current seller may give, read once. */
	private List<DiscountReason> getSellerReasons() {
		if (sellerReasons == null) {
			sellerReasons = new ArrayList<>();
			try {
				for (DiscountReason reason : daoDiscountReasons.getDiscountReasons()) {
					if (isAllowedToSeller(reason))
						sellerReasons.add(reason);
				}
			} catch (Exception e) {
				globalAuditManager.audit("SALE - DISCOUNT REASONS NOT LOADED", e.getMessage());
			}
		}
		return sellerReasons;
	}

	private boolean isAllowedToSeller(DiscountReason reason) throws Exception {
		if (reason.productId <= 0)
			return true;
		List<Seller> sellers = daoSeller.getSellersByProduct(reason.productId);
		if (sellers.isEmpty())
			return true;
		for (Seller seller : sellers) {
			if (seller.sellerId == user.getSellerId())
				return true;
		}
		return false;
	}

	/** Only these reasons (of those the seller may give) are offered until clear is called. */
	public void setPermittedDiscountReasons(List<DiscountReason> reasons) {
		permittedReasons = reasons;
	}

	/** Offers every reason of the seller again; the reasons are read again on the next show. */
	public void clear() {
		permittedReasons = null;
		sellerReasons = null;
	}

	public boolean isEmpty() {
		return getOfferedReasons().isEmpty();
	}

	private List<DiscountReason> getOfferedReasons() {
		if (permittedReasons == null)
			return getSellerReasons();
		List<DiscountReason> offered = new ArrayList<>();
		for (DiscountReason reason : getSellerReasons()) {
			for (DiscountReason permitted : permittedReasons) {
				if (permitted.discountReasonId == reason.discountReasonId) {
					offered.add(reason);
					break;
				}
			}
		}
		return offered;
	}

	@Override
	public void show() {
		setItems(getOfferedReasons());
		super.show();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((DiscountReason) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		DiscountReason reason = (DiscountReason) item;
		globalAuditManager.audit("SALE - DISCOUNT REASON SELECTED", reason.getName());
		if (listener != null)
			listener.onDiscountReasonSelected(reason);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onDiscountReasonCancelled();
	}
}
