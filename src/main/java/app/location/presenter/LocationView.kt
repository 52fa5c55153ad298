package app.location.presenter

/**
 * One row of the recent locations list.
 */
interface LocationView {
    fun setGroupVisibility(visibility: Int)
    fun setName(name: String)
    fun showGpsIcon()
    fun hideGpsIcon()
    fun hideAddress()
    fun setAddress(address: String)
    fun setChecked(checked: Boolean)
    fun showUnknownName()
}
