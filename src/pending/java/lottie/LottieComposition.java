/*
 * Holds the data of one animation: bounds, frame range and rate, a layer list with two lookup
 * structures, precomps, characters, images and fonts. Apart from the tracker, the warning set and
 * the warning counter, every field is set only by init. Getters therefore return null or zero
 * until init has run. Warnings go both to y1.d_2.c and into a set, while a separate counter rises
 * only through incrementWarningCount. getPrecomps rescales the stored precomps whenever the
 * display scale reported by j_2.e differs from the last one it saw.
 */
package lottie;

import android.graphics.Rect;

import androidx.collection.T_2;
import androidx.collection.t_2;

import com.airbnb.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lottie.w_2;

import s1.b_2;
import s1.c_2;
import s1.g_2;

import geometry2.i_2;
import geometry2.j_2;

public class LottieComposition {

    private final RenderTimeTracker performanceTracker = new RenderTimeTracker();

    /**
     * Being a set, it keeps one copy of a repeated warning, although addWarning still passes every
     * repeat to y1.d_2.c.
     */
    private final HashSet<String> warnings = new HashSet<>();

    private Rect bounds;

    private float startFrame;

    private float endFrame;

    private float frameRate;

    private List<Layer> layers;

    private t_2<Layer>
            layerMap;

    private Map<String, List<Layer>> layersById;
    private Map<String, w_2> precomps;

    /**
     * Display scale the precomps were last scaled for. getPrecomps compares it with j_2.e() and
     * then updates it.
     */
    private float scale;

    /**
     * Independent of the warnings set: its size and this count can differ.
     */
    private int warningCount = 0;

    private boolean performanceTrackingEnabled;

    private T_2<c_2>
            characters;
    private Map<String, b_2> images;

    private List<g_2> fonts;

    private int width;

    private int height;

    public void addWarning(String warning) {
        y1.d_2.c(warning);
        warnings.add(warning);
    }


    public Rect getBounds() {
        return bounds;
    }

    public T_2<c_2> getCharacters() {
        return characters;
    }

    public float getDuration() {
        // Duration in milliseconds, truncated by the long cast. For example, frames 0 to 60 at 30
        // fps give 60 / 30 * 1000 = 2000, and 10 frames at 3 fps give 3333.33, which becomes 3333.
        return (long) (getDurationFrames() / frameRate * 1000);
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }

    public float getEndFrame() {
        return endFrame;
    }

    public Map<String, b_2> getImages() {
        return images;
    }

    public float getFrameForProgress(float progress) {
        return i_2.i(startFrame, endFrame, progress);
    }

    public float getFrameRate() {
        return frameRate;
    }

    public Map<String, w_2> getPrecomps() {
        float dpScale = j_2.e();
        // Each precomp is replaced by its a() result for the ratio old scale / new scale. For
        // example, a last scale of 2.0 and a current scale of 3.0 pass about 0.667.
        if (dpScale != scale) {
            // The display scale changed, so every entry is rescaled.
            for (Map.Entry<String, w_2> precomp : precomps.entrySet()) {
                precomps.put(
                        precomp.getKey(),
                        precomp.getValue().a(scale / dpScale));
            }
        }

        // Updating the scale after the loop makes the next call at the same display scale skip
        // rescaling.
        scale = dpScale;

        return precomps;
    }

    public List<Layer> getLayers() {
        return layers;
    }

    /**
     * Linear scan. The first font whose a(name) returns true wins, and null means no font matched.
     */
    public g_2 getFont(String name) {
        int fontsSize = fonts.size();
        for (int i = 0; i < fontsSize; i++) {
            g_2 font = fonts.get(i);
            if (font.a(name)) {
                return font;
            }
        }
        return null;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public RenderTimeTracker getPerformanceTracker() {
        return performanceTracker;
    }

    /**
     * Returns null for an id that has no entry.
     */
    public List<Layer> getLayersById(String id) {
        return layersById.get(id);
    }

    public float getStartFrame() {
        return startFrame;
    }

    public boolean isPerformanceTrackingEnabled() {
        return performanceTrackingEnabled;
    }

    /**
     * Requires init to have run, because precomps is unset before then.
     */
    public boolean hasPrecomps() {
        return !precomps.isEmpty();
    }

    public void incrementWarningCount(int amount) {
        warningCount += amount;
    }

    public void init(
            Rect bounds,
            float startFrame,
            float endFrame,
            float frameRate,
            List<Layer> layers,
            t_2<Layer> layerMap,
            Map<String, List<Layer>> layersById,
            Map<String, w_2> precomps,
            float scale,
            T_2<c_2> characters,
            Map<String, b_2> images,
            List<g_2> fonts,
            int width,
            int height) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
        this.layers = layers;
        this.layerMap = layerMap;
        this.layersById = layersById;
        this.precomps = precomps;
        this.scale = scale;
        this.characters = characters;
        this.images = images;
        this.fonts = fonts;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LottieComposition:\n");
        for (Layer layer : layers) {
            sb.append(layer.z("\t"));
        }
        return sb.toString();
    }

    public Layer getLayerForId(long id) {
        return layerMap.d(id);
    }

    /**
     * Only stores a flag. Render-time tracking itself is switched separately, through
     * setRenderTimeTrackingEnabled.
     */
    public void setPerformanceTrackingEnabled(boolean enabled) {
        performanceTrackingEnabled = enabled;
    }

    public void setRenderTimeTrackingEnabled(boolean enabled) {
        this.performanceTracker.setEnabled(enabled);
    }
}
