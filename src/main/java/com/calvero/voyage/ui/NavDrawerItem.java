package com.calvero.voyage.ui;

/**
 * One entry of the navigation drawer: what it opens and the title shown for it.
 */
public class NavDrawerItem {

    public enum NavigationItemType {Account}

    private NavigationItemType type;
    private String title;

    public NavDrawerItem(NavigationItemType type, String title) {
        this.type = type;
        this.title = title;
    }

    public NavigationItemType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
