package com.evlara.tiku.common

/**
 * A search page: runs a search for a key, or forgets the last key.
 */
interface ISearch {
    fun startSearch(key: String)
    /**
     * This takes no key; only startSearch runs a search.
     */
    fun reset()
}
