/*
 * Holds one titled entry in a tree of items: its id, position, enabled flag and a list of child
 * entries that addChild appends to.
 */
package app.ui;

import java.util.ArrayList;

public class DrawerItem {



    /**
     * This constructor leaves hasChildren false. The flag is set only by the constructors that
     * take it and does not reflect whether addChild has been called.
     */
    public DrawerItem(int id, int position, String title, boolean enabled) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.enabled = enabled;
        this.children = new ArrayList<>();
    }

    public DrawerItem(int id, int position, String title, boolean hasChildren, boolean enabled) {
        this.id = id;
        this.position = position;
        this.title = title;
        this.enabled = enabled;
        this.hasChildren = hasChildren;
        this.children = new ArrayList<>();
    }

    public DrawerItem(int id, int position, String title) {
        this(id, position, title, false);
    }

    /**
     * Items built this way get position -1 and enabled false.
     */
    public DrawerItem(int id, String title, boolean hasChildren) {
        this(id, -1, title, hasChildren, false);
    }

    /**
     * These initializers run before any constructor body, so the values the constructors assign
     * replace them.
     */
    private int position = -1;
    private String title = "";
    private boolean selected;
    private boolean enabled = false;
    private ArrayList<DrawerItem> children ;
    private int id = 0;
    private boolean expandable;
    private boolean hasChildren;

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Creates the list on first use, so callers always get a non-null list they can add to
     * directly.
     */
    public ArrayList<DrawerItem> getChildren() {
        if(children == null)
            children =new ArrayList<>();
        return children;
    }

    public void addChild(DrawerItem child)
    {
        if(children == null)
            children =new ArrayList<>();

        children.add(child);
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasChildren() {
        return hasChildren;
    }
}
