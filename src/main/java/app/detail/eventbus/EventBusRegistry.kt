package app.detail.eventbus

import org.greenrobot.eventbus.EventBus

/** Registers subscribers with the default EventBus once, however often a screen asks. */
object EventBusRegistry {
    @JvmStatic
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }
}
