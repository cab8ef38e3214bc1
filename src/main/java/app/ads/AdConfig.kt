package app.ads

/**
 * The native ad slots of the app.
 */
object AdConfig {
    class AdSlot

    @JvmField
    val defaultSlot = AdSlot()
}
