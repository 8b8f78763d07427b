// Stand-in for MaterialShowcaseView's RectangleShape: a rectangle around the target's bounds.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RectangleShape extends Shape {
    public RectangleShape(Rect bounds) {
        super(bounds);
    }

    @Override
    void draw(Canvas c, Paint p) {
        c.drawRect(bounds.left - 8, bounds.top - 8, bounds.right + 8, bounds.bottom + 8, p);
    }
}
