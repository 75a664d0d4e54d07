package proxy

/**
 * The hook of a host that keeps the picker open (args-finish-activity false) or offers sample
 * pictures: it registers its callback here before opening the picker.
 */
class CGalleryCallbackProxy(val cGalleryCallback: Any)

var generatedCGalleryCallbackProxy: CGalleryCallbackProxy? = null
