package cn.evranix.tuan.collection;

/**
 * The tag type of CollectionRefreshListener's public constructor; callers pass null.
 */
public class CollectionListActivity$1 {
}
