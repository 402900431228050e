/*
 * Injects the fields of IssueListActivity once the activity has a context. The constructor
 * registers a context-available listener whose callback calls inject. inject casts the activity to
 * its component holder, fetches the injector from it and passes the activity in.
 */
package icg.android.issueList;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import icg.android.customSelections.RecordSelectionActivity;
import icg.tpv.entities.KeyValuePair;

abstract class Hilt_IssueListActivity extends RecordSelectionActivity<KeyValuePair<Integer>> {

  private boolean injected = false;

  Hilt_IssueListActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  @Override
  protected void inject() {
    // The flag makes any repeat call do nothing, so injection runs at most once per instance.
    if (!injected) {
      injected = true;
      ((IssueListActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectIssueListActivity((IssueListActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
