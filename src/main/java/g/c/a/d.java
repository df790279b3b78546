/*
 * g.c.a.d: the app's own base dialog (a DialogFragment), which reached us only under its R8 names
 * (deps.md 3.6: H() = layout id, t() = init views). Written from the callers
 * (view/main/dialog/AgreeDialog.kt, LoginRewardDialog.kt, WelcomeDialog.kt); the R8 member names are kept because
 * the real ones are unknown:
 *   H() layout of the dialog, t() set up the views and listeners, R() fill in the data,
 *   B() whether a tap outside or back closes the dialog, w() whether the dialog sits at the bottom at full width.
 */
package g.c.a;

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

public abstract class d extends DialogFragment {

    /** layout of the dialog */
    public abstract int H();

    /** set up the views and their listeners; the view exists */
    public abstract void t();

    /** fill in the data; the view exists */
    public abstract void R();

    /** whether a tap outside the dialog or back closes it */
    public boolean B() {
        return true;
    }

    /** whether the dialog sits at the bottom of the screen at full width */
    public boolean w() {
        return false;
    }

    public void show(FragmentManager manager) {
        if (manager == null || manager.isStateSaved()) {
            return;
        }
        show(manager, getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(H(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCancelable(B());
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(B());
        }
        t();
        R();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (w()) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
