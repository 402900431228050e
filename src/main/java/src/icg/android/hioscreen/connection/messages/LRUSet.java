package src.icg.android.hioscreen.connection.messages;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A set that keeps only its last capacity elements: adding beyond that forgets the oldest one.
 * Used to remember the message versions a node has already seen. Safe to use from several
 * threads.
 */
public class LRUSet<E> {
    private final Set<E> elements;

    public LRUSet(final int capacity) {
        this.elements = Collections.synchronizedSet(Collections.newSetFromMap(new LinkedHashMap<E, Boolean>(capacity + 1, 1f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<E, Boolean> eldest) {
                return size() > capacity;
            }
        }));
    }

    /**
     * Adds the element; false when it was already there.
     */
    public boolean add(E element) {
        return elements.add(element);
    }
}
