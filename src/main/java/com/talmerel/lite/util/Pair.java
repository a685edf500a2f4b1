package com.talmerel.lite.util;

/**
 * An immutable pair of two values, read through the public fields.
 */
public class Pair<L, R>
{
    public final L l;
    public final R r;

    public Pair(L left, R right)
    {
        l = left;
        r = right;
    }
}
