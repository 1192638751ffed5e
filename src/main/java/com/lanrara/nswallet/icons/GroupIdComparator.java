/*
 * Orders groups by ascending sortLevel for Collections.sort; an argument that is not an IconGroup
 * throws ClassCastException.
 */
package com.lanrara.nswallet.icons;

import java.util.Comparator;

final class GroupIdComparator implements Comparator
{
    public final int compare(Object one, Object two) 
    {
        IconGroup _one = (IconGroup)one;
        IconGroup _two = (IconGroup)two;
        if (_one.sortLevel < _two.sortLevel) return -1;
        else if (_one.sortLevel == _two.sortLevel) return 0;
        return 1;
    }
}
