package com.brinedor.solitaire.android.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Handler;

import com.brinedor.solitaire.android.AndroidLauncher;

public class BaseFragment extends Fragment {
    /**
     * This is static, so it is shared by every fragment. It holds the launcher from the latest
     * attach and is cleared when the launcher goes, not when one fragment is removed.
     */
    private static AndroidLauncher parentActivity = null;
    private Handler handler = null;

    public static AndroidLauncher getParentActivity() {
        return parentActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        handler = new Handler(activity.getMainLooper());
        if (activity != null && activity instanceof AndroidLauncher) {
            parentActivity = (AndroidLauncher) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (!isRemoving()) {
            parentActivity = null;
        }
    }

    /**
     * True while the shared launcher reference is set.
     */
    public boolean isEnable() {
        return parentActivity != null;
    }

    /**
     * Posts the runnable to the main looper. The runnable is dropped if there is no handler and
     * the fragment has no activity.
     */
    public void runOnUIThread(Runnable runnable) {
        if (handler == null && getActivity() != null) {
            handler = new Handler(getActivity().getMainLooper());
        }
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void pauseGame() {

    }

    public void resumeGame() {

    }

    public String getFragmentTag() {
        return "BaseFragment";
    }

    /**
     * By default, back is handed to the launcher together with this fragment.
     */
    public void onBackPressed() {
        getParentActivity().onFragmentBack(this);
    }
}
