/*
 * The app's own base dialog (a DialogFragment): it inflates getLayoutId(), then calls initListeners() and fillViews().
 * isDialogCancelable() decides whether a tap outside or back closes the dialog,
 * isAtBottom() whether the dialog sits at the bottom at full width.
 */
package lib.mvp.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseFragmentDialog extends DialogFragment {

    /** layout of the dialog */
    public abstract int getLayoutId();

    /** set up the views and their listeners; the view exists */
    public abstract void initListeners();

    /** fill in the data; the view exists */
    public abstract void fillViews();

    /** whether a tap outside the dialog or back closes it */
    public boolean isDialogCancelable() {
        return true;
    }

    /** whether the dialog sits at the bottom of the screen at full width */
    public boolean isAtBottom() {
        return false;
    }

    public void show(FragmentManager manager) {
        // Showing commits a fragment transaction, which throws IllegalStateException once the
        // state is saved, so the dialog is then not shown at all.
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        // The simple class name is the tag, so each subclass has its own.
        show(manager, getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment attaches the view itself, hence attachToRoot false.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setCancelable covers back and setCanceledOnTouchOutside covers outside taps; both take
        // the same answer.
        setCancelable(isDialogCancelable());
        Dialog dialog = getDialog();
        // Null when the fragment runs without a dialog.
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isDialogCancelable());
        }
        initListeners();
        fillViews();
    }

    @Override
    public void onStart() {
        // The window is set up after super.onStart(), which is where DialogFragment shows the
        // dialog.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        // Transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (isAtBottom()) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
