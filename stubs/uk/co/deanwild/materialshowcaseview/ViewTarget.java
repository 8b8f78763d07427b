// Stand-in for MaterialShowcaseView's ViewTarget: a view's bounds in window coordinates.
package uk.co.deanwild.materialshowcaseview;

import android.graphics.Rect;
import android.view.View;

public class ViewTarget {
    private final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    public Rect getBounds() {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        return new Rect(xy[0], xy[1], xy[0] + view.getWidth(), xy[1] + view.getHeight());
    }
}
