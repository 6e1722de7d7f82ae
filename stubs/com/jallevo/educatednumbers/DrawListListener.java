//Replacement of the maker's library
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawListListener {
    DrawList.DrawsState getDrawsState();

    void setDrawsState(DrawList.DrawsState newS);

    void loadDraws();

    void onDrawAdded(Map<Integer, String> winNumbers, String drawID, String drawDate, String hitString, String message, boolean drawExists);
}
