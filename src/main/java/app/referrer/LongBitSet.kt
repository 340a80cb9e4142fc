/*
 * Stores an unbounded bit set as a chain of 64-bit segments. bits holds indices 0 to 63 of a
 * segment, and next points at the segment that holds the following 64. Every bit operation with i
 * >= 64 recurses into next with i - 64, creating that segment when needed. The bit methods cast
 * next to LongBitSet, so they can only be used on instances whose next is null or another segment.
 * The same class also encodes a record whose field 2 is next read as a String.
 */
package app.referrer

import android.content.Context
import checks.Guards
import encoders.Encodable
import fields.FieldBytes
import fields.FieldWriter
import handles.Handle

class LongBitSet : Encodable {
    // Tells which constructor built this instance; 2 is a bit-set segment
    val kind: Int
    var bits: Long = 0L
    var next: Any? = null

    constructor(handle: Handle) {
        kind = 0
        Guards.checkNotNull(handle)
        next = handle
    }

    constructor(context: Context) {
        kind = 3
        next = context
        // bits takes an integer resource value read from the context's resources.
        bits = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    }

    constructor() {
        kind = 2
        bits = 0L
    }

    constructor(bits: Long, next: String?) {
        kind = 1
        this.next = next
        this.bits = bits
    }

    override fun encode(writer: FieldWriter) {
        // Field 1 is a fixed string, field 2 is next cast to String?, and field 3 is bits. This
        // cast only holds when next is null or a String, as it is after the (Long, String?)
        // constructor.
        writer.writeBytes(1, FieldBytes.of("Crashlytics Android SDK/17.3.0"))
        writer.writeBytes(2, FieldBytes.of(next as String?))
        writer.writeLong(3, bits)
    }

    /**
     * Counts the set bits below index i across the chain. For example, bits = 0b1011 and i = 2
     * give the mask 0b11, so the count is 2. When i >= 64 and no next segment exists, every bit of
     * this segment is counted.
     */
    fun countBitsBelow(i: Int): Int {
        val nextSet = next as LongBitSet?
        nextSet ?: return if (i >= 64) {
            bits.countOneBits()
        } else {
            (bits and ((1L shl i) - 1L)).countOneBits()
        }

        return if (i < 64) {
            (bits and ((1L shl i) - 1L)).countOneBits()
        } else {
            bits.countOneBits() + nextSet.countBitsBelow(i - 64)
        }
    }

    fun getBit(i: Int): Boolean {
        return if (i >= 64) {
            // Reading an index at or past 64 allocates the next segment, so a read can grow the
            // chain.
            allocateNext()
            (next as LongBitSet).getBit(i - 64)
        } else {
            (bits and (1L shl i)) != 0L
        }
    }

    fun allocateNext() {
        if (next as LongBitSet? == null) next = LongBitSet()
    }

    fun setBit(i: Int) {
        if (i >= 64) {
            allocateNext()
            (next as LongBitSet).setBit(i - 64)
        } else {
            bits = bits or (1L shl i)
        }
    }

    fun clearBit(i: Int) {
        if (i >= 64) {
            (next as LongBitSet?)?.clearBit(i - 64)
        } else {
            bits = bits and (1L shl i).inv()
        }
    }

    fun clearAll() {
        bits = 0L
        (next as LongBitSet?)?.clearAll()
    }

    // Shifts the bits from i upwards by one and stores value at i
    fun insertBit(i: Int, value: Boolean) {
        if (i >= 64) {
            allocateNext()
            (next as LongBitSet).insertBit(i - 64, value)
        } else {
            // Shifting pushes bit 63 out of this segment, so it is saved first and carried into
            // index 0 of the next segment. For example, bits 0b101 with i = 1 and value false
            // become 0b1001.
            val lastBit = bits and (1L shl 63)
            val mask = (1L shl i) - 1L
            bits = ((bits and mask.inv()) shl 1) or (bits and mask)

            if (value) setBit(i) else clearBit(i)

            // The carry is passed on even when it is 0 if a next segment exists, so that every
            // later segment shifts as well.
            if (lastBit != 0L || next as LongBitSet? != null) {
                allocateNext()
                (next as LongBitSet).insertBit(0, lastBit != 0L)
            }
        }
    }

    // Removes the bit at i and shifts the higher bits down by one
    fun removeBit(i: Int): Boolean {
        return if (i >= 64) {
            allocateNext()
            (next as LongBitSet).removeBit(i - 64)
        } else {
            // Clears bit i, then rotates the part above the mask right by one, which moves bits
            // i+1 to 63 down by one and leaves bit 63 at 0. Bit 0 of the next segment is then
            // pulled into bit 63, and that segment shifts down the same way. For example, bits
            // 0b1101 with i = 2 return true and become 0b101.
            val value = bits and (1L shl i) != 0L
            bits = bits and (1L shl i).inv()
            val mask = (1L shl i) - 1L
            bits = (bits and mask) or (bits and mask.inv()).rotateRight(1)

            (next as LongBitSet?)?.let {
                if (it.getBit(0)) setBit(63)
                it.removeBit(0)
            }
            value
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Prints the segments from the highest to the lowest, joined by "xx", each in binary
            // without leading zeros.
            2 -> {
                val nextSet = next as LongBitSet?
                if (nextSet == null) java.lang.Long.toBinaryString(bits)
                else nextSet.toString() + "xx" + java.lang.Long.toBinaryString(bits)
            }
            else -> super.toString()
        }
    }
}
