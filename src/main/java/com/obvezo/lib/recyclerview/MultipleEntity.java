/*
 * Gives each row item the view type that picks its layout.
 */
package com.obvezo.lib.recyclerview;

public interface MultipleEntity {
    int getItemType();
}
