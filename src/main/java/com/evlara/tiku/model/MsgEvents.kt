package com.evlara.tiku.model

/**
 * Lets Kotlin write `MsgEvent("x")` without a type argument; the generic constructor cannot infer T
 * there. `MsgEvent<String>("x")` and `MsgEvent("x", data)` still reach the constructors.
 */
fun MsgEvent(type: String): MsgEvent<Any?> = MsgEvent<Any?>(type, null)
