//Replacement of the maker's library
package com.jallevo.educatednumbers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewPopupMap {
    public Map<Integer, List<Integer>> items = new HashMap<>();
}
