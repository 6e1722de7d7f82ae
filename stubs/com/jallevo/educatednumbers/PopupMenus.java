//Replacement of the maker's library
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public class PopupMenus {
    public static void show(final Activity activity, GameSystem system, PurchaseManager.ItemMenuMap itemMenuMap, int viewId, final MenuActions menuActions, ViewPopupMap viewPopupMap, PopupMenu.OnDismissListener onDismiss) {
        final View view = activity.findViewById(viewId);
        List<Integer> offered = viewPopupMap.items.get(viewId);
        PopupMenu popup = new PopupMenu(activity, view);
        popup.inflate(R.menu.item_menu);
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            item.setVisible(offered.contains(item.getItemId()) && menuActions.boundItems.contains(item.getItemId()));
            item.setEnabled(itemMenuMap.available.get(item.getItemId()));
        }
        popup.setOnMenuItemClickListener(item -> {
            menuActions.run(activity, item.getItemId(), view);
            return true;
        });
        popup.show();
    }
}
