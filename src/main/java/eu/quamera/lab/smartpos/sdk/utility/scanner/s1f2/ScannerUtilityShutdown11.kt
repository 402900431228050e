/*
 * Message for a library link failure that points callers to isSupported for compatibility checks.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityShutdown11 : () -> String {
    override fun invoke(): String {
        return "Library cannot link, please use this.isSupported to check compatibility"
    }
}
