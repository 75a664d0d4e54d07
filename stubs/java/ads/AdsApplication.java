// Stand-in for the vendor ad library's application contract (not to be had here).
package ads;

import java.util.List;

public interface AdsApplication {
    List<?> getAdModules();
}
