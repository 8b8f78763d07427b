// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: shows its showcases one after
// another, each when the previous one is dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.ArrayDeque;

public class MaterialShowcaseSequence {
    private final Activity activity;
    private final ArrayDeque<MaterialShowcaseView> items = new ArrayDeque<>();

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        item.onDismissed = this::next;
        items.add(item);
        return this;
    }

    public void start() {
        next();
    }

    private void next() {
        MaterialShowcaseView item = items.poll();
        if (item != null) item.show(activity);
    }
}
