package options;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.s_2;

/**
 * An encoder for resources that also reports the strategy it uses.
 */
public interface StrategyEncoder<T> extends FileEncoder<s_2<T>> {

    /**
     * Returns the {@link EncodeStrategy} the encoder will use to encode data.
     */
    EncodeStrategy getEncodeStrategy(Options options);
}
