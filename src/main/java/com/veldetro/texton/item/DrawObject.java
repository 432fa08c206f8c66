/*
 * Base view for items placed on the drawing surface. Subclasses must answer hit tests through
 * getSelect and react to losing selection; positioning and rendering onto another canvas are
 * optional no-op hooks.
 */
package com.veldetro.texton.item;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class DrawObject extends View {    
    public DrawObject(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawObject(Context context) {
        super(context);
    }

    public abstract boolean getSelect(int x, int y);
    public abstract void lostSelect();
    /**
     * Empty by default; subclasses override it to take a position.
     */
    public void setDrawLeftTop(int l, int t) {}
    public void generateImage(Canvas sourceCanvas, int width, int height) {}
}
