/*
 * Loads ThreeTenBP time-zone rules from a named app asset and registers them when ThreeTenBP
 * initializes its zone rules, so zone lookups depend on that asset being present.
 */
package app.timezone;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.threeten.bp.zone.TzdbZoneRulesProvider;
import org.threeten.bp.zone.ZoneRulesInitializer;
import org.threeten.bp.zone.ZoneRulesProvider;

final class AssetTzdbProvider extends ZoneRulesInitializer {

  private final Context context;
  private final String assetName;

  AssetTzdbProvider(Context context, String assetName) {
    this.context = context;
    this.assetName = assetName;
  }

  @Override
  protected void initializeProviders() {
    InputStream stream = null;
    TzdbZoneRulesProvider provider;
    try {
      stream = context.getAssets().open(assetName);
      provider = new TzdbZoneRulesProvider(stream);
    } catch (IOException ex) {
      // A missing or unreadable asset makes initialization fail with IllegalStateException. Zone
      // lookups are never left without rules.
      throw new IllegalStateException(assetName + " missing from assets", ex);
    } finally {
      try {
        if (stream != null) {
          stream.close();
        }
      } catch (IOException e) {
        // ignored, the rules are already read
      }
    }
    // The provider is registered only after the stream has been parsed and closed. ThreeTenBP
    // rejects a second provider for zone ids that are already registered.
    ZoneRulesProvider.registerProvider(provider);
  }
}
