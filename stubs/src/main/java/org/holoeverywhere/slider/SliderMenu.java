// Stand-in for HoloEverywhere's SliderMenu (a UI library): a menu that shows no entries; add
// accepts them.
package org.holoeverywhere.slider;

public class SliderMenu {
    public static final int BLUE = 0xFF33B5E5;

    public void add(String label, Class<?> fragmentClass, int color) {
    }
}
