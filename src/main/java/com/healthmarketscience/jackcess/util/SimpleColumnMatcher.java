package com.healthmarketscience.jackcess.util;

import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Table;
import com.healthmarketscience.jackcess.impl.ColumnImpl;

import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.lang.ObjectUtils;

/**
 * Default ColumnMatcher implementation which simply tries equality matching,
 * and if both values are not of the same type, tries converting both values
 * to internal values according to the type of the column and compares those.
 *
 */
public class SimpleColumnMatcher implements ColumnMatcher {
    /**
     * Shared instance; the class keeps no state, so a single one serves every caller.
     */
    public static final SimpleColumnMatcher INSTANCE = new SimpleColumnMatcher();

    @Override
    public boolean matches(Table table, String columnName, Object rowValue, Object findValue) {

        if(equals(rowValue, findValue)) {
            return true;
        }

        // Equal-class values already failed the plain comparison, and null cannot be converted, so
        // a type conversion could not produce a match.
        if((rowValue == null) || (findValue == null) ||
                (rowValue.getClass() == findValue.getClass()))
        {
            return false;
        }

        // try converting to equivalent internal values and comparing
        DataType colType = table.getColumn(columnName).getType();
        try {
            return equals(ColumnImpl.toInternalValue(colType, rowValue),
                    ColumnImpl.toInternalValue(colType, findValue));
        } catch(IOException ignored) {
            return false;
        }
    }

    private static boolean equals(Object a, Object b) {
        // Arrays compare by identity in equals(), so byte[] contents are compared separately.
        return(ObjectUtils.equals(a, b) ||
                ((a instanceof byte[]) && (b instanceof byte[]) &&
                        Arrays.equals((byte[])a, (byte[])b)));
    }
}
