/*
 * Base listener whose switch-change hook does nothing unless a subclass overrides it.
 */
package app.config.model

abstract class BaseSwitchListener {
    open fun onSwitchChanged(isOn: Boolean) {}
}
