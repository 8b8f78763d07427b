/*
 * Keeps a HashMap from keys to values alongside reverseMap, which lists for each value the keys
 * that currently map to it. put and remove update both tables while holding lock, and get and
 * getReverse read under it. The methods ending in Unsafe touch the tables without locking, so a
 * caller that mixes them with other threads holds lock around them. A value's key list is dropped
 * from reverseMap as soon as it empties.
 */
package com.bratero.farmissoilsamples.utils.mapthumb

import java.util.concurrent.locks.ReentrantLock

open class ManyToOneRelationMap<K, V>(val valuesComparator: Comparator<V>) : HashMap<K, V>() {

    // Keys grouped by the value they map to
    internal var reverseMap = HashMap<V, MutableList<K>>()
    val lock = ReentrantLock()

    override fun get(key: K): V? {
        lock.lock()
        try {
            return super.get(key)
        } finally {
            lock.unlock()
        }
    }

    @Synchronized
    fun getReverse(value: V): List<K> {
        lock.lock()
        try {
            // A value with no keys yields a new empty list rather than null.
            return reverseMap.get(value) ?: ArrayList()
        } finally {
            lock.unlock()
        }
    }

    fun getReverseUnsafe(value: V): List<K> {
        return reverseMap.get(value) ?: ArrayList()
    }

    fun removeReverseUnsafe(value: V) {
        reverseMap.remove(value)
    }

    /**
     * Example: with a→X and b→X, removing a leaves X→[b], and removing b then drops X from
     * reverseMap entirely.
     */
    fun removeUnsafe(key: K): V? {
        val value = super.remove(key)
        if (value != null) {
            reverseMap.get(value)?.let {
                it.remove(key)
                if (it.isEmpty()) {
                    reverseMap.remove(value)
                }
            }
        }
        return value
    }

    override fun remove(key: K): V? {
        lock.lock()
        try {
            return removeUnsafe(key)
        } finally {
            lock.unlock()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun put(key: K, value: V): V? {
        lock.lock()
        try {
            // The comparator decides whether the value really changes. Example: a→X with X→[a];
            // put(a, Y) where Y differs from X removes X from reverseMap and leaves Y→[a].
            if (valuesComparator.compare(super.get(key) as V, value) != 0) {
                val previous = super.put(key, value)
                val values = previous?.let { reverseMap.get(it) } ?: mutableListOf()
                values.remove(key)
                if (previous != null) {
                    reverseMap.put(previous, values)
                    if (values.isEmpty()) {
                        reverseMap.remove(previous)
                    }
                }
                val newReverseValue = reverseMap.getOrPut(value) { mutableListOf() }
                newReverseValue.add(key)
                reverseMap.put(value, newReverseValue)
                return previous
            } else {
                // The comparator sees the value as unchanged, so the stored value is replaced and
                // the key is only made sure to be listed under previous, without adding a
                // duplicate.
                val previous = super.put(key, value)
                if (previous != null) {
                    val newReverseValue = reverseMap.getOrPut(previous) { mutableListOf() }
                    if (!newReverseValue.contains(key)) {
                        newReverseValue.add(key)
                    }
                    reverseMap.put(previous, newReverseValue)
                }
                return previous
            }
        } finally {
            lock.unlock()
        }
    }

    override fun putAll(from: Map<out K, V>) {
        // Rejected so that entries arrive only through put, which is the path that also fills
        // reverseMap.
        throw UnsupportedOperationException("BiDirectionMap putAll operation not supported")
    }

    companion object {
        private const val serialVersionUID = -7457289971962812909L
    }
}
