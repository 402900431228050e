/*
 * Declares the entry point, installed in ActivityComponent, through which a StockReportActivity
 * gets its @Inject fields.
 */
package icg.android.stockReport;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = StockReportActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface StockReportActivity_GeneratedInjector {
  void injectStockReportActivity(StockReportActivity stockReportActivity);
}
