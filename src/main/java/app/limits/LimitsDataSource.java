/*
 * Abstract contract for storing a batch of PRLimitsEntity rows and reading one back by name, both
 * as deferred RxJava streams.
 */
package app.limits;

import com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

public abstract class LimitsDataSource {

    public abstract Completable saveLimits(List<PRLimitsEntity> limits);

    public abstract Single<PRLimitsEntity> getLimit(String limitName);
}
