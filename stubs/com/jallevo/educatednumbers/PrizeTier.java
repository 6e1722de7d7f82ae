//Replacement of the maker's library
package com.jallevo.educatednumbers;

public class PrizeTier {
    public String name;
    public int hits;
}
