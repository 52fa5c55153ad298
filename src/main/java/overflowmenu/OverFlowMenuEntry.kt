package overflowmenu

/**
 * An entry of the overflow popup. itemId tells the click handler what was chosen; data carries the
 * object of the entry (for example a contact folder) and is handed to the row's own action button.
 */
abstract class OverFlowMenuEntry(val itemId: Int, val data: Any?) {
    var isSelected: Boolean = false
}
