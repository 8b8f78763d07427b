// Stand-in for MaterialShowcaseView's CircleShape: a circle around the target's bounds.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class CircleShape extends Shape {
    public CircleShape(Rect bounds) {
        super(bounds);
    }

    @Override
    void draw(Canvas c, Paint p) {
        float r = (float) Math.hypot(bounds.width(), bounds.height()) / 2;
        c.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), r, p);
    }
}
