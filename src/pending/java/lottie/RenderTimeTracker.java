/*
 * Gathers render times per name into h_2 objects, but only while enabled. Times reported under
 * "__container" are also forwarded to every registered listener.
 */
package lottie;

import androidx.collection.ArraySet;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.pool.e_2;

import geometry2.h_2;

public class RenderTimeTracker {

    public interface Listener {
        void onRenderTime(float ms);
    }

    private final Map<String, h_2> timers = new HashMap<>();

    private final Set<Listener> listeners = new ArraySet<>();

    private boolean enabled = false;

    /**
     * Orders pairs by their float b in descending order, so a pair with 5.0 sorts before one with
     * 2.0.
     */
    private final Comparator<e_2<String, Float>> comparator =
        new Comparator<e_2<String, Float>>() {
            @Override
            public int compare(e_2<String, Float> o1,
                               e_2<String, Float> o2) {
                float floatA = o1.b;
                float floatB = o2.b;
                if (floatB > floatA) {
                    return 1;
                } else if (floatA > floatB) {
                    return -1;
                }

                return 0;
            }
        };

    public void recordRenderTime(String className, float ms) {
        if (!this.enabled) {
            return;
        }
        h_2 timer = this.timers.get(className);
        // Creates a timer for a name the first time that name is seen.
        if (timer == null) {
            timer = new h_2();
            this.timers.put(className, timer);
        }
        timer.a(ms);
        if (className.equals("__container")) {
            for (Listener listener : listeners) {
                listener.onRenderTime(ms);
            }
        }
    }

    /**
     * Package-private, so code in the same package, such as
     * LottieComposition.setRenderTimeTrackingEnabled, switches it.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
