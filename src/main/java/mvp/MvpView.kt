package mvp

/**
 * A view that holds its presenter (written from its caller, the older SignUpActivity).
 */
interface MvpView<P> {
    fun getPresenter(): P
}
