/*
 * Builds the widget group list from a map of widget lists keyed by group name, giving each group a
 * title and an icon looked up by that name. isLoadingWidgets is true while the list is built. The
 * map is cleared at the end, and its lists live on in the groups.
 */
package com.obvitix.launcher.editmode;

import com.obvitix.launcher.model.WidgetGroupItem;
import com.obvitix.imageloader.AppNameUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

class DataLoadTask implements Runnable {
    final EditLayer editLayer;

    DataLoadTask(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void run() {
        editLayer.isLoadingWidgets = true;
        editLayer.widgetMap = AppNameUtils.loadWidgetMap(editLayer.context);
        Set<Map.Entry<String, ArrayList<Object>>> set = editLayer.widgetMap.entrySet();
        // A new list replaces widgetGroups instead of the old one being cleared.
        editLayer.widgetGroups = new ArrayList();
        WidgetGroupItem groupItem;
        String title;
        // Group order follows the map's iteration order.
        for (Map.Entry<String, ArrayList<Object>> entry : set) {
            groupItem = new WidgetGroupItem();
            title = entry.getKey();
            groupItem.setName(title);
            groupItem.setTitle(AppNameUtils.loadGroupTitle(editLayer.context, title));
            groupItem.setItems(entry.getValue());
            groupItem.setIcon(AppNameUtils.loadGroupIcon(editLayer.context, title));
            editLayer.widgetGroups.add(groupItem);
        }
        editLayer.widgetMap.clear();
        editLayer.isLoadingWidgets = false;
    }
}
