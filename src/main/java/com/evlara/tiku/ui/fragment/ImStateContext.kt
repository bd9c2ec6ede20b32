package com.evlara.tiku.ui.fragment

/**
 * State shared between screens: files picked for import (HomeFragment reads the first one when
 * a pick for EventType.REQ_PICK_CSV returns).
 */
object ImStateContext {
    var scanFiles: List<String> = emptyList()
}
