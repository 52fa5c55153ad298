// Stand-in for androidx.recyclerview:recyclerview-selection's StorageStrategy (that artifact is not
// served): writes the selected keys to a Bundle and reads them back (Parcelable keys only, the only
// kind the app uses).
package androidx.recyclerview.selection;

import android.os.Bundle;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Only Parcelable keys can be stored: createParcelableStorage is the sole factory, whereas the
 * library also offers createLongStorage and createStringStorage.
 */
public abstract class StorageStrategy<K> {
    private final Class<K> type;

    StorageStrategy(Class<K> type) {
        this.type = type;
    }

    abstract void write(Bundle bundle, String key, Iterable<K> keys);

    abstract List<K> read(Bundle bundle, String key);

    public static <K extends Parcelable> StorageStrategy<K> createParcelableStorage(Class<K> type) {
        return new StorageStrategy<K>(type) {
            @Override
            void write(Bundle bundle, String key, Iterable<K> keys) {
                ArrayList<Parcelable> list = new ArrayList<>();
                for (K k : keys) {
                    list.add(k);
                }
                bundle.putParcelableArrayList(key, list);
            }

            @Override
            List<K> read(Bundle bundle, String key) {
                ArrayList<Parcelable> list = bundle.getParcelableArrayList(key);
                List<K> out = new ArrayList<>();
                if (list != null) {
                    for (Parcelable p : list) {
                        if (type.isInstance(p)) {
                            out.add(type.cast(p));
                        }
                    }
                }
                return out;
            }
        };
    }
}
