//Replacement of the maker's library
package com.jallevo.educatednumbers;

public class LotteryGames {
    public String[] names;

    public LotteryGames(String... names) {
        this.names = names;
    }
}
