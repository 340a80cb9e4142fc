/*
 * Adds two reads to MyPreferences: a constant currency symbol and a site-setting key.
 */
package com.alvarix.utils

import com.alvarix.ui.common_widget.toNonNullString

fun MyPreferences.currencySymbol(): String = "\u00A3"

fun MyPreferences.getStripePublishKey(): String = siteSetting?.finance_stripe_publishkey.toNonNullString()
