/*
 * A section header row that carries only a title; isSection is true and it is never a load-more
 * row.
 */
package viiz.highlight.model;

import generalUtils.objs.BaseObj;

public class Category extends BaseObj {
    public String title;

    public Category(String title) {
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
