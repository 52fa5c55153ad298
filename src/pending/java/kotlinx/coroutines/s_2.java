/*
 * Holds a t_2 in g and ties it to the job returned by u(): a hands that job to the child's F, b
 * passes the cause to its Q, and getParent returns it.
 */
package kotlinx.coroutines;

public final class s_2 extends q0_2 implements r_2 {

    public final t_2 g;

    public s_2(t_2 childJob) {
        this.g = childJob;
    }

    @Override
    public boolean b(Throwable cause) {
        return u().Q(cause);
    }

    @Override
    public void a(Throwable cause) {
        this.g.F(u());
    }

    @Override
    public Job getParent() {
        return u();
    }
}
