package icg.tpv.entities;

import java.io.InputStream;

import org.simpleframework.xml.core.Persister;

/**
 * Reads the XML bodies the cloud services answer with. The read is not strict: elements and
 * attributes the target class does not declare are skipped, so a server that sends more than this
 * version knows does not break the read.
 */
public class SafeSerializer {

    private final Persister persister = new Persister();

    public <T> T read(Class<? extends T> type, InputStream source) throws Exception {
        return persister.read(type, source, false);
    }

    public <T> T read(Class<? extends T> type, String source) throws Exception {
        return persister.read(type, source, false);
    }
}
