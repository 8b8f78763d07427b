package lt.bratero.ratemeplease.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog showing one content view at a time (set from onViewCreated on). Java, so that Kotlin
 * callers can use both the property and the method forms.
 */
public class AbsDialogFragment extends DialogFragment {
    private FrameLayout root;
    private View currentContent;

    public AbsDialogFragment() {
        setStyle(STYLE_NO_TITLE, 0);
    }

    /** A dismissible dialog is cancelled by back or a tap outside, which calls onCancel. */
    public boolean isDismissible() {
        return isCancelable();
    }

    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
    }

    public View getCurrentContent() {
        return currentContent;
    }

    public void setCurrentContent(View view) {
        currentContent = view;
        root.removeAllViews();
        root.addView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(inflater.getContext());
        return root;
    }
}
