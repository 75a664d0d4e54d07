// Stand-in for the vendor ad library's loadable unit (not to be had here).
package adunit;

public interface LoadableAdUnit extends AdUnit {
    boolean isLoaded();
}
