/*
 * Returns a fixed text saying attached is finally being set to `false`.
 */
package eu.quamera.lab.smartpos.sdk.utility.scanner.s1f2

private object ScannerUtilityShutdown9 : () -> String {
    override fun invoke() = "Finally, setting attached to `false`"
}
