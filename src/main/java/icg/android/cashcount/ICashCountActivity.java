package icg.android.cashcount;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.guice.GuiceActivity;

/** What the cash count frames ask of the screen that hosts them. */
public interface ICashCountActivity {
	IConfiguration getConfiguration();

	User getCurrentUser();

	GuiceActivity getActivity();
}
