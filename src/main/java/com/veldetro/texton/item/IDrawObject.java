/*
 * Declares a selection pair, getSelect and lostSelect, with no arguments or results.
 */
package com.veldetro.texton.item;

public interface IDrawObject {
    public void getSelect();
    public void lostSelect();
}
