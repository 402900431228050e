/*
 * Checks that ProductsRemote turns the top-products XML from a local HTTP server, started through
 * Cloud, into a TopProductList that keeps each product's id and name.
 */
package icg.webservice.central.client.facades;

import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import icg.testing.Cloud;
import icg.tpv.entities.product.TopProductList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The products a customer buys most, as the cloud (a stand-in on this machine) lists them for the customer's panel. */
@RunWith(RobolectricTestRunner.class)
public class ProductsRemoteTest {

    @Test
    public void topCustomerProductsComeWithTheirNames() throws Exception {
        // A single topProduct element with productId 5 and name Tea: after parsing, the assertions
        // expect exactly one entry carrying these two values.
        byte[] reply = ("<topProductList><topProduct><productId>5</productId><productSizeId>1</productSizeId>"
                + "<saleCount>3</saleCount><name>Tea</name></topProduct></topProductList>").getBytes(StandardCharsets.UTF_8);
        // Only a path ending in the loadTopCustomerProducts route gets the reply; any other path
        // gets an empty body, so a request to the wrong route yields no product.
        HttpServer cloud = Cloud.start((path, body) -> path.endsWith("/products/loadTopCustomerProducts") ? reply : new byte[0]);
        try {
            URI url = URI.create("http://127.0.0.1:" + cloud.getAddress().getPort());

            TopProductList top = new ProductsRemote(url, "1").loadTopCustomerProducts(7, 1);

            assertEquals(1, top.getList().size());
            assertEquals(5, top.getList().get(0).productId);
            assertEquals("Tea", top.getList().get(0).getName().toString());
        } finally {
            // Runs in the finally block, so the server is stopped at once even when an assertion
            // above fails.
            cloud.stop(0);
        }
    }
}
