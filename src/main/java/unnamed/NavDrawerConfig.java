/*
 * A plain holder for the navigation drawer's setup: layout and view ids, the drawer items, the
 * shadow and open/close description resources, and the list adapter. Whoever builds the drawer
 * sets and reads these values. No checks are made, and every int stays 0 until set.
 */
package unnamed;

import android.widget.ListAdapter;

public class NavDrawerConfig {
    private int layout;
    private int drawerLayoutId;
    private int listId;
    /**
     * The array is stored and returned as given, not copied, so changes to it show through
     * getItems.
     */
    private NavDrawerItem[] items;
    private int shadowRes;
    private int openDescRes;
    private int closeDescRes;
    /**
     * Held as a plain ListAdapter, so any adapter may be set, not only NavDrawerAdapter.
     */
    private ListAdapter adapter;

    public int getLayout() { return layout; }
    public void setLayout(int layout) { this.layout = layout; }
    public int getDrawerLayoutId() { return drawerLayoutId; }
    public void setDrawerLayoutId(int drawerLayoutId) { this.drawerLayoutId = drawerLayoutId; }
    public int getListId() { return listId; }
    public void setListId(int listId) { this.listId = listId; }
    public NavDrawerItem[] getItems() { return items; }
    public void setItems(NavDrawerItem[] items) { this.items = items; }
    public int getShadowRes() { return shadowRes; }
    public void setShadowRes(int shadowRes) { this.shadowRes = shadowRes; }
    public int getOpenDescRes() { return openDescRes; }
    public void setOpenDescRes(int openDescRes) { this.openDescRes = openDescRes; }
    public int getCloseDescRes() { return closeDescRes; }
    public void setCloseDescRes(int closeDescRes) { this.closeDescRes = closeDescRes; }
    public ListAdapter getAdapter() { return adapter; }
    public void setAdapter(ListAdapter adapter) { this.adapter = adapter; }
}
