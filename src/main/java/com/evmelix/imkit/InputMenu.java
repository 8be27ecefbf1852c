/*
 * Plain holder for a menu title and submenu strings, built by obtain().
 */
package com.evmelix.imkit;

import java.util.List;

public class InputMenu {
    public String title;
    public List<String> subMenuList;

    public static InputMenu obtain() {
        return new InputMenu();
    }
}
