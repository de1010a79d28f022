package net.evnezo.trip.modules.model;

public class City {

    // pinyin of the city name; LetterComparator sorts by its first letter
    public String pys;
}
