/*
 * Builds analytics events for a card brand dropdown being opened or closed, or for a failed card
 * update. Each constructor sets kind and packs a string-keyed parameter map into payload. The
 * params and eventName getters then switch on kind to choose the map and the event name. The three
 * private getters all cast that same payload, so they differ only in which kind they serve.
 */
package app.cardbrand

import analytics.AnalyticsEvent
import brands.CardBrand

internal class CardBrandEvent : AnalyticsEvent {
    // 0: dropdown closed, 1: dropdown opened, 2: card update failed
    @JvmField
    val kind: Int

    @JvmField
    val payload: Any

    constructor(selectedBrand: CardBrand, exception: Throwable) : super() {
        kind = 2
        // error_message holds exception.message as is, so it is null when the throwable carries no
        // message.
        payload = mapOf(
            "selected_card_brand" to selectedBrand.code,
            "error_message" to exception.message
        )
    }

    @Suppress("UNCHECKED_CAST")
    private val closeData: Map<String, Any?>
        get() = payload as Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    private val openData: Map<String, Any?>
        get() = payload as Map<String, Any?>

    @Suppress("UNCHECKED_CAST")
    private val failureData: Map<String, Any?>
        get() = payload as Map<String, Any?>

    /**
     * Any kind other than 0 or 1 lands on the failure map, so only the three constructors keep the
     * name and the params consistent.
     */
    override val params: Map<String, Any?>
        get() = when (kind) {
            0 -> closeData
            1 -> openData
            else -> failureData
        }

    override val eventName: String
        get() = when (kind) {
            0 -> "cs_close_cbc_dropdown"
            1 -> "cs_open_cbc_dropdown"
            else -> "cs_update_card_failed"
        }

    /**
     * A null selectedBrand is allowed here only, and it yields a null selected_card_brand entry in
     * the map.
     */
    constructor(source: CloseEventSource, selectedBrand: CardBrand?) : super() {
        kind = 0
        payload = mapOf(
            "cbc_event_source" to source.value,
            "selected_card_brand" to selectedBrand?.code
        )
    }

    constructor(source: OpenEventSource, selectedBrand: CardBrand) : super() {
        kind = 1
        payload = mapOf(
            "cbc_event_source" to source.value,
            "selected_card_brand" to selectedBrand.code
        )
    }
}
