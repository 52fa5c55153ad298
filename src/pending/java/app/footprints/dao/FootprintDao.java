package app.footprints.dao;

import androidx.lifecycle.LiveData;

import com.evberio.android.app.footprints.data.local.model.FootprintEntity;

import e7.a_2;
import e7.n_2;
import e7.y_2;

import java.util.List;

/**
 * count2 answers on the calling thread, while the other methods return wrapped or observable
 * results.
 */
public abstract class FootprintDao {
    public abstract LiveData<List<FootprintEntity>> observeAll();
    
    public abstract y_2<Integer> countSingle();
    
    public abstract int count2();
    
    public abstract n_2<FootprintEntity> findById(String id);
    
    public abstract a_2 upsertAll(List<FootprintEntity> footprints);
    
    public abstract a_2 deleteAll();
}
