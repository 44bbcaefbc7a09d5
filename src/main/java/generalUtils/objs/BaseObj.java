package generalUtils.objs;

/**
 * Base of the list models: each one tells whether it is a section header or a load-more row.
 */
public abstract class BaseObj {
    public abstract boolean isSection();

    public abstract boolean isLoadMore();
}
