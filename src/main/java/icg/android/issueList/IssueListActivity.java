package icg.android.issueList;

import android.app.Activity;
import android.content.Intent;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.services.DaoBase;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.KeyValuePair;

/**
 * Lists the incidents of the database (from the configuration, or to report one on a delivery),
 * each as its name and id. Out of the configuration a touched incident asks for the comments,
 * then returns "issueId" and "comments"; closing returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class IssueListActivity extends Hilt_IssueListActivity {

	private static final int COMMENTS_INPUT = 2;

	private KeyValuePair<Integer> selectedIssue;

	@Override
	protected String getScreenTitle() {
		return MsgCloud.getMessage("Incidents");
	}

	@Override
	protected void loadRecords() {
		loadInBackground(() -> new DaoBase().getConnection().query("SELECT Name, IssueId FROM Issue ORDER BY Name",
				rs -> new KeyValuePair<>(rs.getString("Name"), rs.getInt("IssueId"))).go());
	}

	@Override
	protected String getRecordText(KeyValuePair<Integer> issue) {
		return issue.key;
	}

	@Override
	protected void putResult(Intent data, KeyValuePair<Integer> issue) {
		data.putExtra("issueId", issue.value.intValue());
	}

	@Override
	protected void onRecordSelected(KeyValuePair<Integer> issue) {
		selectedIssue = issue;
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Comments"));
		intent.putExtra("isMemo", true);
		startActivityForResult(intent, COMMENTS_INPUT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == COMMENTS_INPUT && resultCode == RESULT_OK && data != null) {
			Intent result = new Intent().putExtra("comments", data.getStringExtra("value"));
			putResult(result, selectedIssue);
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}
}
