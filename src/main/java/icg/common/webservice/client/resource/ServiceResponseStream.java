package icg.common.webservice.client.resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * The body of a successful reply, still open on its connection. The reader closes it once done;
 * closing releases the connection. A reply without a body gives a null stream.
 */
public class ServiceResponseStream {

    private final HttpURLConnection connection;
    private final InputStream serviceStream;

    public ServiceResponseStream(HttpURLConnection connection, InputStream serviceStream) {
        this.connection = connection;
        this.serviceStream = serviceStream;
    }

    public InputStream getServiceStream() {
        return serviceStream;
    }

    public void close() {
        if (serviceStream != null) {
            try {
                serviceStream.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null)
            connection.disconnect();
    }
}
