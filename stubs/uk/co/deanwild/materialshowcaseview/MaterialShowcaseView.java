// Stand-in for MaterialShowcaseView (private fork): a full-screen overlay on the activity's decor
// view that dims the screen, outlines a target view and shows a text with dismiss buttons.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout box;
    private final ImageView illustration;
    private final TextView content;
    private final Button dismiss;
    private final Button dismissAll;
    private View target;
    private Shape shape;
    private int maskColour = 0xB0000000;
    private long delay;
    private long fadeDuration = 300;
    private boolean performClick;
    private View.OnClickListener onDismissAll;
    /** Run after a normal dismiss; set by MaterialShowcaseSequence. */
    Runnable onDismissed;

    MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        illustration = new ImageView(activity);
        illustration.setVisibility(GONE);
        content = new TextView(activity);
        content.setTextColor(Color.WHITE);
        content.setTextSize(18);
        dismiss = new Button(activity);
        dismiss.setTextColor(Color.WHITE);
        dismiss.setOnClickListener(v -> hide(true));
        dismissAll = new Button(activity);
        dismissAll.setTextColor(Color.WHITE);
        dismissAll.setVisibility(GONE);
        dismissAll.setOnClickListener(v -> {
            hide(false);
            if (onDismissAll != null) onDismissAll.onClick(v);
        });
        box.addView(illustration);
        box.addView(content);
        box.addView(dismiss, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        box.addView(dismissAll, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** After the delay, adds this overlay over the whole activity, with the text on the side away from the target. */
    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(() -> {
            Rect r = new ViewTarget(target).getBounds();
            if (!r.isEmpty()) shape.bounds.set(r);
            boolean targetOnTop = shape.bounds.centerY() < decor.getHeight() / 2;
            ((LayoutParams) box.getLayoutParams()).gravity = targetOnTop ? Gravity.BOTTOM : Gravity.TOP;
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setAlpha(0);
            animate().alpha(1).setDuration(fadeDuration);
        }, delay);
    }

    /**
     * The overlay is removed at once with no fade-out, unlike MaterialShowcaseView, whose dismiss
     * fades the view out over the fade duration before taking it off the window.
     */
    private void hide(boolean next) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        parent.removeView(this);
        if (next && onDismissed != null) onDismissed.run();
    }

    @Override
    protected void onDraw(Canvas c) {
        // The mask is painted over the target too, and the shape only strokes an outline around
        // it, unlike MaterialShowcaseView, which clears the shape out of the mask so the target
        // shows through.
        c.drawColor(maskColour);
        if (!shape.bounds.isEmpty()) shape.draw(c, paint);
    }

    /** Blocks touches to the activity; with performClick, a tap on the target dismisses and clicks it. */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (performClick && e.getAction() == MotionEvent.ACTION_UP
                && shape.bounds.contains((int) e.getX(), (int) e.getY())) {
            hide(true);
            target.performClick();
        }
        return true;
    }

    public static class Builder {
        private final MaterialShowcaseView view;

        public Builder(Activity activity) {
            view = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            view.content.setText(text);
            return this;
        }

        public Builder setDismissText(CharSequence text) {
            view.dismiss.setText(text);
            return this;
        }

        public Builder setDismissTextBackground(int resId) {
            view.dismiss.setBackgroundResource(resId);
            return this;
        }

        public Builder setShape(Shape shape) {
            view.shape = shape;
            return this;
        }

        public Builder setDelay(int millis) {
            view.delay = millis;
            return this;
        }

        public Builder setFadeDuration(int millis) {
            view.fadeDuration = millis;
            return this;
        }

        public Builder setMaskColour(int colour) {
            view.maskColour = colour;
            return this;
        }

        public Builder setIllustration(Drawable drawable) {
            view.illustration.setImageDrawable(drawable);
            view.illustration.setVisibility(drawable == null ? GONE : VISIBLE);
            return this;
        }

        public Builder setPerformViewClickOnTouch(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setShouldShowDissmiss(boolean show) {
            view.dismiss.setVisibility(show ? VISIBLE : GONE);
            return this;
        }

        public Builder setDissmissAllButtonVisibility(int visibility) {
            view.dismissAll.setVisibility(visibility);
            return this;
        }

        public Builder setOnDissmisAllBackground(int resId) {
            view.dismissAll.setBackgroundResource(resId);
            return this;
        }

        public Builder setOnDissmissAllText(CharSequence text) {
            view.dismissAll.setText(text);
            return this;
        }

        public Builder setOnDissmissAllTouch(View.OnClickListener listener) {
            view.onDismissAll = listener;
            return this;
        }

        public MaterialShowcaseView build() {
            return view;
        }
    }
}
