// Stand-in for the vendor ad library's rewarded-ad listener type; ads are not rebuilt, so none is rewarded.
package app.ads

interface RewardListener
