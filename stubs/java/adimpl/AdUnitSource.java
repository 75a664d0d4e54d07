// Stand-in for the vendor ad library's ad unit source (not to be had here): it loads no ad.
package adimpl;

import adapi.AdSource;

public class AdUnitSource implements AdSource {
}
