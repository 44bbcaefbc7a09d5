/*
 * A menu section header with a title; isSection is true, and its two flags are not read here.
 */
package viiz.highlight.model;

import generalUtils.objs.BaseObj;

public class MenuCategory extends BaseObj {
    public String title;
    protected boolean isDecu;
    public boolean isFirstCate = false;
    public MenuCategory(String title) {
        this.title = title;
    }

    @Override
    public boolean isSection() {
        return true;
    }

    @Override
    public boolean isLoadMore() {
        return false;
    }
}
