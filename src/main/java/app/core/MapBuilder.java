/*
 * Collects keyed InstanceProvider entries through the base class's putEntry, then wraps the
 * accumulated entries in a new ProviderMap.
 */
package app.core;

import java.util.LinkedHashMap;

public final class MapBuilder extends ProviderMapBuilderBase {
   public MapBuilder(int capacity) {
      super(capacity);
   }

   public final void putProvider(String key, InstanceProvider provider) {
      this.putEntry(key, provider);
   }

   public final ProviderMap buildFactory() {
      return new ProviderMap((LinkedHashMap)this.entries);
   }
}
