/*
 * Declares no members of its own, so all its behaviour comes from AdPlatform.
 */
package ads

import platform.AdPlatform

class PlaceholderAdType : AdPlatform() {}
