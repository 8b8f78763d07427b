// Stand-in for MaterialShowcaseView's Shape: an outline drawn around the target's bounds.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class Shape {
    final Rect bounds;

    Shape(Rect bounds) {
        this.bounds = new Rect(bounds);
    }

    abstract void draw(Canvas c, Paint p);
}
