package app.footprints.dao;

import androidx.lifecycle.LiveData;

import com.evberio.android.app.footprints.data.local.model.FootprintEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * count answers on the calling thread, while the other methods return wrapped or observable
 * results.
 */
public abstract class FootprintDao {
    public abstract LiveData<List<FootprintEntity>> observeAll();
    
    public abstract Single<Integer> countSingle();
    
    public abstract int count();
    
    public abstract Maybe<FootprintEntity> findById(String id);
    
    public abstract Completable upsertAll(List<FootprintEntity> footprints);
    
    public abstract Completable deleteAll();
}
