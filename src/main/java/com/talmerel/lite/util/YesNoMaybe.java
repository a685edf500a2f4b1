/*
 * A three-valued answer whose toString gives a display label instead of the constant name, so YES
 * prints "Yes".
 */
package com.talmerel.lite.util;

public enum YesNoMaybe
{
    YES("Yes"),
    NO("No"),
    Maybe("Maybe");

    private final String m_label;

    YesNoMaybe(String label)
    {
        m_label = label;
    }

    @Override
    public String toString()
    {
        return m_label;
    }
}
