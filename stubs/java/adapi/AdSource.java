// Stand-in for the vendor ad library's ad source type (not to be had here).
package adapi;

public interface AdSource {
}
