/*
 * Orders City objects by the upper-cased first character of pys; for example "beijing" sorts
 * before "Chengdu" because "B" < "C", and cities sharing a letter compare equal.
 */
package net.evnezo.trip.modules.widget;

import java.util.Comparator;

import net.evnezo.trip.modules.model.City;

public class LetterComparator implements Comparator<City> {
    @Override
    public int compare(City city, City other) {
        // A null on either side counts as equal. pys must be non-null and non-empty, or the lines
        // below throw.
        if (city == null || other == null) {
            return 0;
        }
        String p1 = city.pys.substring(0, 1).toUpperCase();
        String p2 = other.pys.substring(0, 1).toUpperCase();
        if (p1 != null && p2 != null) {
            return p1.compareTo(p2);
        } else {
            return 0;
        }
    }
}
