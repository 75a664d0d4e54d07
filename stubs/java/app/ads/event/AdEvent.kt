// Stand-in for the vendor ad library's ad event; ads are not rebuilt, so none is ever made.
package app.ads.event

class AdEvent
