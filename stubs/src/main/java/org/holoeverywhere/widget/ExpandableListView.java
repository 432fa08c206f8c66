// Stand-in for HoloEverywhere's ExpandableListView (a UI library): the platform's widget under this name.
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ExpandableListView extends android.widget.ExpandableListView {
    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
