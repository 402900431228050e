/*
 * Returns the same cannot-link text, word for word, as ScannerUtilityShutdown12.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown13 : () -> String {
    override fun invoke() = "Library cannot link, please use this.isSupported to check compatibility"
}
