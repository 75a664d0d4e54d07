// Stand-in for the vendor ad library's unit type (not to be had here).
package adunit;

public interface AdUnit {
}
