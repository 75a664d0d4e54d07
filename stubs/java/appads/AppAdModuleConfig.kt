// Stand-in for the app's generated ad module config of the vendor ad library (not to be had here).
package appads

import app.ads.AdModuleConfig

class AppAdModuleConfig : AdModuleConfig()
