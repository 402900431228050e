package icg.android.database.models.modules;

/**
 * Module 18: the customer screen shows the web page at this address instead of its own content.
 */
public class Custom2ndScreen {

    public final String url;

    public Custom2ndScreen(String url) {
        this.url = url;
    }
}
