/*
 * Contract for one kind of list item: its layout id, a test of whether an item at a given index
 * belongs to it, and binding.
 */
package app.recycler.delegate;

import app.recycler.ViewHolder;

public interface ViewDelegate<T> {
    /**
     * item的布局文件
     */
    public int getItemLayoutId();

    /**
     * 判断当前的index是否是这个item
     */
    public boolean isForViewType(T item, int index);
    /**
     * 绑定数据
     */
    public void convert(ViewHolder holder, T item, int position);
}
