/*
 * Describes an item with a server ID and a settable name and description.
 */
package com.calvero.voyage.ui;

public interface StandardUI {
    String getName();
    void setName(String name);
    int getServerID();
    String getDescription();
    void setDescription(String desc);
}
