// Stand-in for the Baidu Location SDK's Address: the address text and city of a fix (no location service; see README)
package com.baidu.location;

public class Address {

    public final String address;
    public final String city;

    Address(String address, String city) {
        this.address = address;
        this.city = city;
    }
}
