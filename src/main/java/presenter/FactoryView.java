package presenter;

/**
 * The screen that hosts one fragment of the side menu (implemented by
 * sidemenu/factory/FactoryFragmentActivity).
 */
public interface FactoryView {

    /** Shows the toolbar with the given title. */
    void setupToolbar(int resId);

    /** Shows the fragment of the given class name, which is also its tag. */
    void showFragment(String tag);
}
