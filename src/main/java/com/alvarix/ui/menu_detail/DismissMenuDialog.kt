/*
 * Reports dialog dismissal by invoking the given callback with true.
 */
package com.alvarix.ui.menu_detail

fun dismissMenuDialog(onDissmissMenuDialog: (Boolean) -> Unit) {
    onDissmissMenuDialog(true)
}
