/*
 * A private function object; invoking it returns a fixed text announcing that the scan is
 * stopping.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown3 : () -> String {
    override fun invoke() = "Stopping the scan"
}
