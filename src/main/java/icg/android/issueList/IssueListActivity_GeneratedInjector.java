/*
 * Entry point installed in the activity component. Through it, Hilt_IssueListActivity.inject hands
 * an IssueListActivity over so its injected fields are set.
 */
package icg.android.issueList;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = IssueListActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface IssueListActivity_GeneratedInjector {
  void injectIssueListActivity(IssueListActivity issueListActivity);
}
