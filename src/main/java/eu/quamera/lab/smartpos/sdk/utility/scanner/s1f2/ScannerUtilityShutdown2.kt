/*
 * A private function object that takes no arguments and returns a fixed decoding-finished text.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown2 : () -> String {
    override fun invoke() = "Decoding finished"
}
