/*
 * Abstract base that joins n_2 and p_2 under one type parameter and adds no members.
 */
package base;

import R6.n_2;
import R6.p_2;

public abstract class BaseObservableSource<T> extends n_2<T> implements p_2<T> {
}
