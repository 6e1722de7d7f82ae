//Replacement of the maker's library
package com.jallevo.educatednumbers;

import java.util.List;

public class MenuMapper {
    public static void bindItems(ViewPopupMap viewPopupMap, MenuActions menuActions, boolean bind) {
        for (List<Integer> items : viewPopupMap.items.values()) {
            if (bind) {
                menuActions.boundItems.addAll(items);
            }
        }
    }
}
