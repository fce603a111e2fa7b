package de.solrovik.pdea.timing.track;

/**
 * Helper class to build hash codes
 */
public final class HashBuilder {

    /**
     * Starts at 1, so putDouble(d) on a new builder gives 31 plus the folded bits of d.
     */
    private int hash = 1;

    public static int hashDouble(int hash, double value) {

        return hashLong(hash, Double.doubleToLongBits(value));
    }

    public static int hashLong(int hash, long value) {

        // Folds the 64 bits into 32 by XOR of the high and low halves.
        return combine(hash, (int) (value ^ (value >>> 32)));
    }

    public final HashBuilder putDouble(double d) {

        hash = hashDouble(hash, d);
        return this;
    }

    public final int hashCode() {

        return hash;
    }

    /**
     * Combine two hashes by multiplying the first by 31 and the adding the second one.
     */
    public static int combine(int hash1, int hash2) {

        // Overflow wraps around silently.
        return hash1 * 31 + hash2;
    }
}
