/*
 * Lambda that maps a Menu to its id field.
 */
package com.alvarix.ui.menu

import com.alvarix.model.Menu

val menuIdSelector = { menu: Menu -> menu.id }
