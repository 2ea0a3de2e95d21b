package core.mvp

/**
 * Base of the MVP presenters: holds the view between attach and detach.
 */
open class BasePresenter<V> {

    var view: V? = null
        private set

    open fun attach(view: V?) {
        this.view = view
    }

    open fun detach() {
        view = null
    }
}
