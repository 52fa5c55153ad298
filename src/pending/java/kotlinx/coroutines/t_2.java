/*
 * A Job extended with F, which takes a D0_2 argument.
 */
package kotlinx.coroutines;

import core.ApiMarker;

@ApiMarker
public interface t_2 extends Job {
    void F(D0_2 parentJob);
}
