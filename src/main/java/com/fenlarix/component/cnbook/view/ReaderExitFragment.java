/*
 * Shows a dialog asking whether to leave the reader, and pauses the reader when it is created.
 * Continue and close send "ContinueEvent" to Unity and resume the reader. Quit passes the click to
 * the exit callback. Every button then runs the dismiss callback and removes the fragment. The
 * reader control must be set before the fragment is created, because onCreate reads it only once.
 */
package com.fenlarix.component.cnbook.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanozo.saassdk.IEllaReaderControl;
import com.fenlarix.component.cnbook.R;
import com.fenlarix.component.cnbook.Unity;
import com.fenlarix.component.cnbook.util.LayoutParamUtils;

public class ReaderExitFragment extends Fragment {

    private IEllaReaderControl controller;
    private Unity unityController;
    private View.OnClickListener exitCallback, dismissCallback;

    public void setExitCallback(View.OnClickListener callback) {
        exitCallback = callback;
    }

    public void setDismissCallback(View.OnClickListener callback) {
        dismissCallback = callback;
    }

    public void setEllaReaderControl(IEllaReaderControl controller) {
        this.controller = controller;
    }

    public void setUnityControl(Unity controller) {
        this.unityController = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cp_bk_fragment_exit, container, false);
        init(root);
        return root;
    }

    private void init(View root) {
        // Sizes are design units scaled by HEIGHT_SCALE. The helpers cast to RelativeLayout or
        // LinearLayout params, so these views' parents must match those types.
        LayoutParamUtils.setRelativeLayoutParams(
                root.findViewById(R.id.container),
                1026,
                716
        );

        View close = root.findViewById(R.id.iv_close);
        LayoutParamUtils.setRelativeLayoutParams(close, 99, 99);

        View quit = root.findViewById(R.id.iv_quit);
        LayoutParamUtils.setLinearLayoutParams(quit, 139, 155);

        View goon = root.findViewById(R.id.iv_continue);
        LayoutParamUtils.setLinearLayoutParams(goon, 139, 155);

        // consume clicks so they don't reach views beneath the dialog
        root.setOnClickListener(v -> {

        });

        // Close does the same as continue, so closing the dialog this way always resumes the
        // reader.
        close.setOnClickListener(v -> {
            clickContinue();
            dismiss();
        });
        goon.setOnClickListener(v -> {
            clickContinue();
            dismiss();
        });

        // Quit does not resume the reader; what happens after the pause is left to the exit
        // callback.
        quit.setOnClickListener(v -> {
            if (exitCallback != null) {
                exitCallback.onClick(v);
            }
            dismiss();
        });

    }

    /**
     * Unity is told before the reader resumes, and each call is skipped when its controller is
     * null.
     */
    private void clickContinue() {
        if (unityController != null) {
            unityController.callUnity(unityController.getUnityObject(), "ContinueEvent", "");
        }
        if (controller != null) {
            controller.resume();
        }
    }

    private void dismiss() {
        if (dismissCallback != null) {
            // The callback receives a null view, so it must not use its argument.
            dismissCallback.onClick(null);
        }
        // The removal is not added to the back stack, so pressing back does not bring the dialog
        // back.
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    public void show(FragmentManager fragmentManager) {
        // The tag check stops a second copy from being added while one is showing. The dialog is
        // placed over the activity's content root.
        if (fragmentManager.findFragmentByTag("reader_exit") == null) {
            fragmentManager.beginTransaction().add(android.R.id.content, this, "reader_exit").commit();
        }
    }
}
