package icg.android.database.models.saleOnHold.hubService;

import icg.tpv.entities.KeyValuePair;

import java.util.ArrayList;

/**
 * The form parameters of a web service call, in the order they were added.
 */
public class PostParams extends ArrayList<KeyValuePair<String>> {

    public void addParam(String key, String value) {
        add(new KeyValuePair<>(key, value));
    }
}
