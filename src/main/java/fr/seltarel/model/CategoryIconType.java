/*
 * Names the three icon slots a Category carries: menu, tab bar and selected tab bar.
 */
package fr.seltarel.model;

public enum CategoryIconType {
    MENU,
    TAB_BAR,
    TAB_BAR_SELECT
}
