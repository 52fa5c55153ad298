package mvp

/**
 * A view that holds its presenter (used by SignUpActivity).
 */
interface MvpView<P> {
    fun getPresenter(): P
}
