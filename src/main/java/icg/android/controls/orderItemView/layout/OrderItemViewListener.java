package icg.android.controls.orderItemView.layout;

/** The OrderItemView was closed with its close box. */
public interface OrderItemViewListener {
	void onCloseView();
}
