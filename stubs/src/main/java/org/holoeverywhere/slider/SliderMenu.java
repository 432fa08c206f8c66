// Stand-in for HoloEverywhere's SliderMenu (a UI library): keeps the entries added to the menu.
package org.holoeverywhere.slider;

import java.util.ArrayList;
import java.util.List;

public class SliderMenu {
    public static final int BLUE = 0xFF33B5E5;

    public static class Entry {
        public final String label;
        public final Class<?> fragmentClass;
        public final int color;

        Entry(String label, Class<?> fragmentClass, int color) {
            this.label = label;
            this.fragmentClass = fragmentClass;
            this.color = color;
        }
    }

    public final List<Entry> entries = new ArrayList<Entry>();

    public void add(String label, Class<?> fragmentClass, int color) {
        entries.add(new Entry(label, fragmentClass, color));
    }
}
