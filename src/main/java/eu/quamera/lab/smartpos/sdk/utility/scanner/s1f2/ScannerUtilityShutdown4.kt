/*
 * Invoking this private object returns a fixed text about disconnecting the decoder library.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown4 : () -> String {
    override fun invoke() = "Disconnecting the decoder library"
}
