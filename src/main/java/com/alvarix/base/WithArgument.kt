package com.alvarix.base

import android.net.Uri

/** A route with one argument appended after [separator]; the argument is URI-encoded so JSON survives the route. */
fun withArgument(route: String, separator: String, argument: String): String = route + separator + Uri.encode(argument)
