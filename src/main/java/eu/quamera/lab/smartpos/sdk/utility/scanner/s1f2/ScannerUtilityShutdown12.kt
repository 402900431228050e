/*
 * Returns a fixed text saying the library cannot link and pointing callers to isSupported.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown12 : () -> String {
    override fun invoke() = "Library cannot link, please use this.isSupported to check compatibility"
}
