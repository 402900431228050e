/*
 * Declares the Hilt entry point, installed in the singleton component, through which a
 * LogApiFiscalReceiver instance gets its injected fields filled.
 */
package icg.android.startup;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LogApiFiscalReceiver.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface LogApiFiscalReceiver_GeneratedInjector {
  void injectLogApiFiscalReceiver(LogApiFiscalReceiver logApiFiscalReceiver);
}
