package presenter;

/**
 * Written from its one implementer, sidemenu/factory/FactoryFragmentActivity (the interface stands in
 * no tree): the screen that hosts one fragment of the side menu.
 */
public interface FactoryView {

    /** Shows the toolbar with the given title. */
    void setupToolbar(int resId);

    /** Shows the fragment of the given class name, which is also its tag. */
    void showFragment(String tag);
}
