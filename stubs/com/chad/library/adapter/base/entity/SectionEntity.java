// Stands in for BaseRecyclerViewAdapterHelper 2.x SectionEntity: a list item that is either a section header (with its title) or a row holding t.
package com.chad.library.adapter.base.entity;

public abstract class SectionEntity<T> implements java.io.Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }
}
