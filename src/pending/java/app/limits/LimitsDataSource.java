package app.limits;

import com.evberio.android.app.core.data.limits.local.model.PRLimitsEntity;

import e7.a_2;
import e7.y_2;

import java.util.List;

/**
 * Storage contract for named limits: save a batch, or look one up by name.
 */
public abstract class LimitsDataSource {

    public abstract a_2 saveLimits(List<PRLimitsEntity> limits);

    public abstract y_2<PRLimitsEntity> getLimit(String limitName);
}
