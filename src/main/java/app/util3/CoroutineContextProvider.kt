package app.util3

import kd.a0_2
import kd.b0_2
import kd.m0_2

import vc.f_2

class CoroutineContextProvider : b0_2 {

    /**
     * A new combined context is built on every call; nothing is cached.
     */
    override fun I(): f_2 = com.google.gson.internal.c_2.a() + m0_2.b + a0_2()
}
