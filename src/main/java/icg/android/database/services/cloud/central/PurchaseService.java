/*
 * Queries the purchase endpoint of the ServiceWeb base class with two blocking POST requests, each
 * sending the terminal GUID from getPosGuid and a series. Both methods read the whole response
 * body into memory, decode it as UTF-8 and parse it as a decimal integer. One method returns that
 * number, and the other tests whether it is positive. Any exception from the network, the stream
 * or the parsing is swallowed, so failures show up only as 0 or false.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class PurchaseService extends ServiceWeb {

    public int calculateMaxSaleNumberForSerie(String serie){
        try {
            int maxNumber = 0;
            List<String> urlSegments = buildSegments("purchase", "calculateMaxSaleNumberForSerie");
            PostParams postParams = new PostParams();

            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("serie", serie);

            // Blocks until loadResource returns; a null stream skips parsing, and the method
            // returns 0.
            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), urlSegments, postParams, 30);
            if (responseStream != null) {
                try {
                    InputStream inputStream = responseStream.getServiceStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int len;
                    // Copies the body in 1024-byte chunks until read returns -1, so a reply longer
                    // than one buffer is still read in full.
                    byte[] buffer = new byte[1024];
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }

                    // Parses the whole body, e.g. a body of 42 returns 42. A body with surrounding
                    // whitespace or other text makes parseInt throw, and the outer catch turns
                    // that into 0. The finally block closes the stream on both paths.
                    return Integer.parseInt(byteArrayOutputStream.toString("UTF-8"));
                } finally {
                    responseStream.close();
                }
            }

            return maxNumber;
        } catch (Exception ignored){}
        return 0;
    }

    public boolean existsNumberDocument(String serie, int number){
        try {
            List<String> urlSegments = buildSegments("purchase", "existsNumberDocument");
            PostParams postParams = new PostParams();

            postParams.addParam("terminalId", getPosGuid());
            postParams.addParam("serie", serie);
            // The number is sent as its decimal string together with the series, so the server
            // checks that exact pair for this terminal.
            postParams.addParam("number", String.valueOf(number));

            ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), urlSegments, postParams, 30);
            if (responseStream != null) {
                try {
                    InputStream inputStream = responseStream.getServiceStream();
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    int len;
                    byte[] buffer = new byte[1024];
                    while ((len = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, len);
                    }

                    // Any positive value counts as existing: a body of 1 gives true, while 0 or a
                    // negative value gives false. An unparsable body or a failed request also
                    // gives false.
                    return Integer.parseInt(byteArrayOutputStream.toString("UTF-8")) > 0;
                } finally {
                    responseStream.close();
                }
            }

            return false;
        } catch (Exception ignored){}
        return false;
    }
}
