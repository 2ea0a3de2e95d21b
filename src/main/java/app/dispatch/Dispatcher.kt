package app.dispatch

import app.logincallback.Callback

/** Hands a login result to the callback, each implementation on its own threads and after its own work. */
interface Dispatcher {
    fun dispatch(cb: Callback?)
}
