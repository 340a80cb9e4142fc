/*
 * Mutable title and subtitle pair, both set at construction.
 */
package com.alvarix.model

class OfferSimplify(title: String, subtitle: String) {
    var subtitle: String = subtitle
    var title: String = title
}
