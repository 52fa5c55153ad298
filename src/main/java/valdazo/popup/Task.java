/*
 * Abstract base that declares start, stop and reset operations plus a name, all left to
 * subclasses.
 */
package valdazo.popup;

public abstract class Task {

    public abstract void start();

    public abstract void stop();

    public abstract void reset();

    public abstract String getName();

}
