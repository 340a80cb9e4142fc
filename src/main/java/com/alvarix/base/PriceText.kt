package com.alvarix.base

/** The app's currency symbol, as [MyApp.currencySymbol] gives it. */
fun currencyOf(app: MyApp.Companion): String = app.currencySymbol

/** A price as shown: the symbol, then the amount ("£" and "4.50" give "£4.50"). */
fun priceWithCurrency(symbol: String, amount: String): String = symbol + amount

/** The price spelling of the dine-in basket rows. */
object PriceText {
    fun currencyPrefix(app: MyApp.Companion): String = currencyOf(app)
    fun withPrefix(prefix: String, amount: String): String = priceWithCurrency(prefix, amount)
}

/** The price spelling of the dine-in dish sheet. */
object CurrencyFormat {
    fun symbol(app: MyApp.Companion): String = currencyOf(app)
    fun join(symbol: String, amount: String): String = priceWithCurrency(symbol, amount)
}

/** An API status as text, for logs. */
fun getStatus(status: Any): String = status.toString()
