/*
 * Passes UnitViewAction to the supplied handler on each dispatchUnitAction call.
 */
package app.viewaction

import actions.UnitViewAction
import functions.OneArgFunction
import viewactions.ActionDispatcher

internal class ViewActionDispatcher(
    @JvmField val viewActionHandler: OneArgFunction
) : ActionDispatcher {
    override fun dispatchUnitAction() {
        viewActionHandler(UnitViewAction)
    }
}
