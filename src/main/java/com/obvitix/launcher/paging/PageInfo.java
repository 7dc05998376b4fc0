/*
 * Holds the paging state for one named component.
 */
package com.obvitix.launcher.paging;

import com.obvitix.launcher.editmode.EditLayer;

public class PageInfo extends PagingBase {

    public final String pagingSuffix = "_paging";
    public final String pageKey = "page";
    public final String totalSuffix = "_total";

    public int pageSize;

    public int currentPage = 1;
    public String title = "";
    public String subtitle = "";

    public PageInfo(final String componentName) {
        super(componentName);
    }

    /**
     * Builds an entry with a fresh id, the edit layer's current density name, four items per page
     * and page 1 as current. The page argument is stored as index, not as currentPage.
     */
    public static PageInfo create(final String componentName, int page) {
        final PageInfo info = new PageInfo(componentName);
        info.name = componentName;
        info.id = nextId();
        info.densityName = EditLayer.densityName;
        info.pageSize = 4;
        info.currentPage = 1;
        info.index = page;

        return info;
    }
}
