/*
 * Stand-in for the addresses of BAC Credomatic's card processing web service (CLS), one for
 * Honduras and one for Costa Rica. The real addresses are not part of this program's sources;
 * this stand-in gives an address on this machine, where no such service runs, so calls fail as
 * unreachable.
 */
package bac.cls;

public class ClsEndpoint {

    public static final String NAMESPACE = "http://tempuri.org/";
    public static final String FILE = "CLSWS/CLSWS.asmx";

    public static String getHost(String gatewayName) {
        return "https://127.0.0.1";
    }
}
