/*
 * Adds nothing of its own; all behavior comes from AdsProvider.
 */
package app.ads.promotion

import app.ads.provider.AdsProvider

class ProviderB : AdsProvider()
