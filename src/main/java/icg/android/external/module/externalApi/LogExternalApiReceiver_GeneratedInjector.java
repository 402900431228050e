/*
 * Lets the singleton component fill a LogExternalApiReceiver; Hilt_LogExternalApiReceiver.inject
 * casts the component of the broadcast's context to it, at most once per receiver.
 */
package icg.android.external.module.externalApi;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = LogExternalApiReceiver.class
)
@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface LogExternalApiReceiver_GeneratedInjector {
  void injectLogExternalApiReceiver(LogExternalApiReceiver logExternalApiReceiver);
}
