/*
 * Supplies the fixed message for shutdown waiting until decoding finishes.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

internal object ScannerUtilityShutdown1 : () -> String {
    override fun invoke(): String {
        return "Waiting for decode to finish"
    }
}
