/*
 * Holds a private function that takes nothing and does nothing.
 */
package com.alvarix.ui.chat

private fun chatScreenNoOp() {
}
