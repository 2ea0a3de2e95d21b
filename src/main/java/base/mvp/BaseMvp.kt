package base.mvp

/**
 * The MVP contract roots: a view, and a presenter that drives a view of type V.
 */
interface BaseMvp {
    interface BaseView

    interface BasePresenter<V : BaseView>
}
