package icg.tpv.entities;

/**
 * A named value, as sent in the parameter lists of the cloud requests and as returned by the
 * queries that give a pair of values (the key holds the first one as text).
 */
public class KeyValuePair<T> {

    public String key;
    public T value;

    public KeyValuePair(String key, T value) {
        this.key = key;
        this.value = value;
    }
}
