// Stand-in for ruoyun's avoid-onresult helper (vip.ruoyun.helper.avoid.AvoidOnResultHelper, R8 name
// vip.ruoyun.helper.avoid.b), which no registry here serves: starts an activity for a result and hands the result
// to a callback instead of the caller's onActivityResult, through a headless fragment added to the activity.
package vip.ruoyun.helper.avoid;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class AvoidOnResultHelper {
    private static final String TAG = "vip.ruoyun.helper.avoid.AvoidOnResultHelper";

    public interface ActivityCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, ActivityCallback callback) {
        if (activity == null || intent == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        fragment.start(intent, callback);
    }

    /** Headless fragment that owns the request codes and delivers each result to its callback. */
    public static class ResultFragment extends Fragment {
        private final android.util.SparseArray<ActivityCallback> callbacks = new android.util.SparseArray<>();
        private int nextRequestCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void start(Intent intent, ActivityCallback callback) {
            int requestCode = nextRequestCode++ & 0xffff;
            callbacks.put(requestCode, callback);
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityCallback callback = callbacks.get(requestCode);
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(resultCode, data);
            }
        }
    }
}
