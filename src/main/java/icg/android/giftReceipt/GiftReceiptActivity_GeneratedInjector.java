/*
 * Hilt entry point in the activity component. Hilt_GiftReceiptActivity casts the component to it
 * so that a GiftReceiptActivity's injected fields get set.
 */
package icg.android.giftReceipt;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = GiftReceiptActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface GiftReceiptActivity_GeneratedInjector {
  void injectGiftReceiptActivity(GiftReceiptActivity giftReceiptActivity);
}
