package valdazo.popup

/**
 * The analytics of one kind of buy-Plus popup: each lifecycle call sends one event labelled with
 * [getName].
 */
abstract class ValdaZoPopup {
    abstract fun getName(): String

    abstract fun start()

    abstract fun stop()

    abstract fun reset()
}
