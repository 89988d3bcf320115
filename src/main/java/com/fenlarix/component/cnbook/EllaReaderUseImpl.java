/*
 * Turns the callbacks of a book reader library (IEllaReaderUse) into an on-screen control overlay,
 * and forwards reading events as string or JSON messages through unityController.callUnity.
 * genControlView inflates the overlay and caches its views, onControllerReady stores the
 * IEllaReaderControl, and onLoadComplete wires the buttons; the click handlers use that control
 * without a null check, so it must be set before any tap. Closing the reader is two-step: book-end
 * or try-end flags are combined with isViewerReadyEnd in exit(), which posts control.exit() 500 ms
 * later on a main-thread Handler. Flags such as paused, isExit and isReadEndSent are shared
 * between the button handlers and the library callbacks.
 */
package com.fenlarix.component.cnbook;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quanozo.saassdk.IEllaReaderControl;
import com.quanozo.saassdk.IEllaReaderUse;
import com.fenlarix.component.cnbook.util.SizeUtils;
import com.fenlarix.component.cnbook.view.ReaderExitFragment;

import org.json.JSONObject;

public class EllaReaderUseImpl implements IEllaReaderUse {

    /**
     * 30 * 1000 milliseconds, which is 30,000 ms or thirty seconds.
     */
    public static long DELAY_TIME = 30 * 1000;

    /**
     * Set by the pause button and cleared by the play button and by onReaderModeChanged; while
     * true, onProgressChanged hides both page arrows.
     */
    private boolean paused = false;
    /**
     * Decides whether the next button ends the book on the last page, and whether checkQuit sends
     * ReadEnd and CompleteRead.
     */
    private boolean isFormalReadMode = true;

    /**
     * Only read in onReaderSuccess, where it adds one log line.
     */
    private boolean tryModeToFormalMode = false;
    /**
     * Time of the last checkQuit pass, used to drop calls that come less than 1000 ms later.
     */
    private long mExitTime;

    private String bookCode;
    /**
     * Set in the constructor; QuitEvent and CompleteRead report whole seconds elapsed since this
     * moment.
     */
    private long startTime;

    public View contentView;

    /**
     * Null until onControllerReady; setMute, checkIsSupport, exit and the lifecycle methods check
     * it, but the button handlers do not.
     */
    private IEllaReaderControl mEllaReaderControl;
    private ImageView muteView;
    private ImageView menuView;

    private View exitView;
    private View playView;
    private View pauseView;
    private View upView;
    private View downView;
    private View loadingView;
    private View loadingErrView;
    /**
     * Created in genLoadingView and read without a null check by loadingSuccess and loadingErr, so
     * genLoadingView has to run first.
     */
    private View bookLoadingView;
    private View topPanel;

    private Unity unityController;

    private boolean isMute = false;

    /**
     * isBookEnd or isTryEnd, together with isViewerReadyEnd, is the condition exit() needs before
     * it closes the reader.
     */
    private boolean isBookEnd;
    private boolean isTryEnd;
    private boolean isViewerReadyEnd;


    private boolean isJumpFinish = false;
    /**
     * Set once exit() has scheduled the close; after that checkQuit returns early and sends no
     * more events.
     */
    private boolean isExit = false;
    /**
     * Keeps ReadEnd and CompleteRead to at most one send per instance.
     */
    private boolean isReadEndSent = false;

    public EllaReaderUseImpl(String bookCode, boolean isFormalReadMode, Unity unityController) {
        this.bookCode = bookCode;
        this.unityController = unityController;
        this.isFormalReadMode = isFormalReadMode;
        startTime = System.currentTimeMillis();
    }

    private static final int SHOW_LOADING = 0;
    private static final int REMOVE_LOADING = 2;
    private static final int LOADING_ERR = 3;

    /**
     * Bound to the main looper, so every delayed UI change posted here runs on the UI thread;
     * onExit clears all of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case LOADING_ERR:
                    // Forwards msg.arg1 as the error code; nothing is done if loadingView was
                    // never set.
                    if (loadingView != null)
                        loadingErr(msg.arg1);
                    break;
            }
        }
    };

    @Override
    public View genControlView(Context context) {
        Unity.print("Ella genControlView");
        // Inflated with a null root, so the caller attaches it; the ids below must exist in this
        // layout.
        this.contentView = View.inflate(context, R.layout.cp_bk_activity_reader, null);

        this.muteView = contentView.findViewById(R.id.mute);
        this.menuView = contentView.findViewById(R.id.menu);
        this.exitView = contentView.findViewById(R.id.exit);
        this.playView = contentView.findViewById(R.id.play);
        this.pauseView = contentView.findViewById(R.id.pause);
        this.upView = contentView.findViewById(R.id.up);
        this.downView = contentView.findViewById(R.id.down);
        this.topPanel = contentView.findViewById(R.id.topPanel);

        return contentView;
    }

    @Override
    public View genLoadingView(Context context) {
        Unity.print("Ella genLoadingView");
        // A plain empty View serves as the loading placeholder; its visibility is used later as
        // the "still loading" marker.
        this.bookLoadingView = new View(context);
        return this.bookLoadingView;
    }

    @Override
    public void loadingBook() {
        Unity.print("Ella loadingBook");
    }

    @Override
    public void loadingSuccess() {
        Unity.print("Ella loadingSuccess");
        // Cancels any pending LOADING_ERR message, so a late error cannot replace the view after a
        // success.
        handler.removeMessages(LOADING_ERR);

        // Runs only while the placeholder is still visible, that is on the first success: the
        // controls are shown, the placeholder is hidden and the reader is moved on with nextPage.
        if (this.bookLoadingView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            this.bookLoadingView.setVisibility(View.GONE);
            if (mEllaReaderControl != null) {
                mEllaReaderControl.nextPage();
            }
        }

        // the loading views are not part of the inflated layout and may be unset
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        if (loadingErrView != null)
            loadingErrView.setVisibility(View.GONE);
    }

    @Override
    public void loadingErr(int errorCode) {
        Unity.print("Ella loadingError");
        // The error view is shown only for code 11 while the placeholder is visible and both
        // loading views exist; any other code is only logged.
        if (errorCode == 11 && this.bookLoadingView.getVisibility() == View.VISIBLE
                && loadingView != null && loadingErrView != null) {
            loadingView.setVisibility(View.GONE);
            loadingErrView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int logoRightMargin() {
        // Returned as is, with no scaling.
        return 80;
    }

    @Override
    public int logoTopMargin() {
        // Screen height converted from px to dp, minus 50; for example, 800 dp gives 750. It reads
        // contentView, so genControlView must have run.
        return SizeUtils.px2dp(SizeUtils.getScreenHeight(contentView.getContext())) - 50;
    }

    @Override
    public void onStart() {
        // Writes static SizeUtils fields, so every later SizeUtils user sees this screen's values.
        SizeUtils.SCREEN_HEIGHT = SizeUtils.getScreenHeight(unityController.getActivity());
        // The 1f factor makes the division floating point; a 1080 px screen against a 720
        // reference gives 1.5 rather than a truncated 1.
        SizeUtils.HEIGHT_SCALE = SizeUtils.SCREEN_HEIGHT * 1f / SizeUtils.REFERENCE_HEIGHT;
        Unity.print("Ella onStart   screenHeight=" + SizeUtils.SCREEN_HEIGHT + "   heightScale=" + SizeUtils.HEIGHT_SCALE);
    }

    @Override
    public void onControllerReady(IEllaReaderControl control) {
        Unity.print("Ella onControllerReady");
        mEllaReaderControl = control;
        // From API 28 (P), the reader window is allowed to extend into display cutouts on the
        // short edges; a null reader activity skips this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = mEllaReaderControl.getReaderActivity();
            if(activity != null) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            }
        }

    }


    /**
     * Hides the previous arrow on page 1 and shows it otherwise; INVISIBLE keeps its layout space.
     * Needs mEllaReaderControl to be set.
     */
    private void setPageViewVisible() {
        if (mEllaReaderControl.getCurrentPage() == 1) {
            upView.setVisibility(View.INVISIBLE);
        } else {
            upView.setVisibility(View.VISIBLE);
        }
        downView.setVisibility(View.VISIBLE);
    }

    /**
     * Both arrows go INVISIBLE rather than GONE, so the layout does not shift.
     */
    private void setPageViewGone() {
        upView.setVisibility(View.INVISIBLE);
        downView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLoadComplete(View view) {
        Unity.print("Ella onLoadComplete");
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until onViewerReady has reported true.
                if (!isViewerReadyEnd) return;
                paused = false;
                v.setVisibility(View.GONE);
                pauseView.setVisibility(View.VISIBLE);
                mEllaReaderControl.resume();
                setPageViewVisible();
                if (unityController != null) {
                    unityController.callUnity(unityController.getUnityObject(), "PlayEvent", "");
                }
            }
        });

        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isViewerReadyEnd) return;
                paused = true;
                v.setVisibility(View.GONE);
                playView.setVisibility(View.VISIBLE);
                mEllaReaderControl.pause();
                setPageViewGone();
                if (unityController != null) {
                    unityController.callUnity(unityController.getUnityObject(), "PauseEvent", "");
                }
            }
        });

        // The exit button appears 3000 ms after load; because it is posted on the handler, onExit
        // cancels it if the reader closes sooner.
        handler.postDelayed(() -> exitView.setVisibility(View.VISIBLE), 3000);

        exitView.setOnClickListener(v -> clickExit());

        downView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Only logging is wrapped, so a failing page query cannot stop the click.
                    Unity.print("Ella next Page click currPage=" + mEllaReaderControl.getCurrentPage() + "    isInLastPage=" + mEllaReaderControl.isInLastPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFormalReadMode) {
                    // In formal mode, tapping next on the last page marks the book ended and calls
                    // checkQuit instead of turning the page. For example, page 12 of 12 ends the
                    // book, but a one-page book stays on page 1 and calls nextPage, because the
                    // page must be above 1.
                    if (mEllaReaderControl.getCurrentPage() > 1 && mEllaReaderControl.isInLastPage()) {
                        Unity.print("Ella LastPage");
                        isBookEnd = true;
                        checkQuit();
                    } else
                        mEllaReaderControl.nextPage();
                } else {
                    // Outside formal mode, the tap always tries nextPage and any exception is only
                    // printed.
                    try {
                        mEllaReaderControl.nextPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        upView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEllaReaderControl.lastPage();
            }
        });

        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMute();
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlayModeDialog();
            }
        });

        // Starting state: playing (pause button shown) and the previous arrow hidden, as for page
        // 1.
        pauseView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
        upView.setVisibility(View.INVISIBLE);

        showDownViewAnimation();
    }

    private void showDownViewAnimation() {
    }

    /**
     * Switches between volume 100 and 0 and swaps the icon; with no control it does nothing, so
     * isMute cannot drift from the real volume.
     */
    private void setMute() {
        if (mEllaReaderControl != null) {
            if (isMute) {
                muteView.setImageResource(R.drawable.cn_bk_reader_sound);
                isMute = false;
                mEllaReaderControl.setVolume(100);
            } else {
                muteView.setImageResource(R.drawable.cn_bk_reader_mute);
                isMute = true;
                mEllaReaderControl.setVolume(0);
            }
        }
    }

    @Override
    public void onBookEnd() {
        Unity.print("Ella onBookEnd bookCode=" + bookCode + "   isViewerReadyEnd=" + isViewerReadyEnd);
        // Marks the end and goes through checkQuit, which sends the completion events before
        // trying to exit.
        isBookEnd = true;
        checkQuit();
    }

    @Override
    public void onTryEnd() {
        Unity.print("Ella onTryEnd bookCode=" + bookCode + "   isViewerReadyEnd=" + isViewerReadyEnd);
        // Calls exit() without going through checkQuit, so a try end sends onTryEnd with status
        // "1" but never ReadEnd or CompleteRead.
        isTryEnd = true;
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("status", "1");
                object.put("bookCode", bookCode);
                object.put("message", "");
                unityController.callUnity(unityController.getUnityObject(), "onTryEnd", object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        exit();
    }

    @Override
    public void onViewerReady(boolean isViewerReady) {
        Unity.print("Ella onViewerReady bookCode=" + bookCode + "   isViewerReady=" + isViewerReady);
        // Calling exit() here lets a book or try end that came before the viewer was ready finish
        // closing now; a false value only resets the flag.
        isViewerReadyEnd = isViewerReady;
        exit();
    }

    /**
     * show exit dialog
     */
    public void clickExit() {
        // Shows the play button while the exit dialog is open; dismissing the dialog restores the
        // pause button and the arrows.
        pauseView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);

        // exit book callback
        ReaderExitFragment exitFragment = new ReaderExitFragment();
        exitFragment.setEllaReaderControl(mEllaReaderControl);
        exitFragment.setUnityControl(this.unityController);
        exitFragment.setDismissCallback(view -> {
            pauseView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
            setPageViewVisible();
        });
        // Confirming sends QuitEvent with whole seconds read (95,400 ms gives "95"), then sets
        // isBookEnd; the reader still closes only if isViewerReadyEnd is true.
        exitFragment.setExitCallback(view -> {
            if(unityController != null)
                unityController.callUnity(unityController.getUnityObject(), "QuitEvent", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
            isBookEnd = true;
            exit();
        });
        try {
            // Any exception here, including one from a null reader activity, is caught, so
            // BackEvent below is still sent.
            exitFragment.show(mEllaReaderControl.getReaderActivity().getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(unityController != null)
            unityController.callUnity(unityController.getUnityObject(), "BackEvent", "");
    }

    @Override
    public void onProgressChanged(String code, int currentPage, int total) {
        if (!paused) {
            if (currentPage == 1) {
                upView.setVisibility(View.INVISIBLE);
            } else {
                upView.setVisibility(View.VISIBLE);
            }
            downView.setVisibility(View.VISIBLE);
        } else {
            setPageViewGone();
        }
        updatePages(currentPage, total);
    }

    private void checkQuit() {
        // Debounce: for example, onBookEnd at t=0 followed by a last-page tap at t=400 ms drops
        // the second call. mExitTime is updated before the isExit check, so later calls keep
        // pushing the window forward.
        if (System.currentTimeMillis() - mExitTime < 1000) {
            return;
        }

        mExitTime = System.currentTimeMillis();
        if (isExit)
            return;

        // book end callback
        if (unityController != null && isFormalReadMode && !isReadEndSent) {
            isReadEndSent = true;
            unityController.callUnity(unityController.getUnityObject(), "ReadEnd", bookCode);
            unityController.callUnity(unityController.getUnityObject(), "CompleteRead", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
        }

        Unity.print("Ella ----checkQuit isBookEnd=" + isBookEnd + "  isTryEnd=" + isTryEnd + "  isViewerReadyEnd=" + isViewerReadyEnd);
        exit();
    }

    private void exit() {
        // Needs a control, an end flag and a ready viewer; control.exit() is deferred 500 ms on
        // the main handler.
        if (mEllaReaderControl != null && (isBookEnd || isTryEnd) && isViewerReadyEnd) {
            isExit = true;
            Unity.print("Ella ----checkQuit really exit ");
            handler.postDelayed(() -> mEllaReaderControl.exit(), 500);
        }
    }

    //------------------read history

    private void showReadHistoryDialog() {
        // Only logs.
        Unity.print("Ella ----showReadHistoryDialog");
    }

    //------------------read mode

    private boolean checkIsSupport(int readMode) {
        // With no control yet, every mode is treated as supported; otherwise the library's
        // supported list is searched one entry at a time.
        if(mEllaReaderControl == null) {
            return true;
        }
        int[] supportedModes = mEllaReaderControl.getSupportedReadMode();
        for (int supportedMode : supportedModes) {
            if (supportedMode == readMode) {
                return true;
            }
        }
        return false;
    }

    // read modes: 514 = auto, 513 = manual
    private void showPlayModeDialog() {
        // Any mode other than 514 is switched to 514. The switch happens only if the target is
        // supported, and the icon and buttons are updated later in onReaderModeChanged.
        if (!isViewerReadyEnd) return;
        Unity.print("Ella ----showPlayModeDialog");
        int readMode = mEllaReaderControl.getReadMode();
        if (readMode == 514) {
            if(checkIsSupport(513)) {
                mEllaReaderControl.setReadMode(513);
                if(unityController != null)
                    unityController.callUnity(unityController.getUnityObject(), "ManuallyEvent", "");
            }
        } else {
            if(checkIsSupport(514)) {
                mEllaReaderControl.setReadMode(514);
                if(unityController != null)
                    unityController.callUnity(unityController.getUnityObject(), "AutomaticallyEvent", "");
            }
        }
    }

    @Override
    public void onReaderModeChanged(int readMode) {
        // Both modes clear paused and show the pause button, since a mode change restarts
        // playback; any other value only clears paused.
        paused = false;
        switch (readMode) {
            case 514:
                Unity.print("Ella onReaderModeChanged, readMode=AUTO");
                menuView.setImageResource(R.drawable.cn_bk_reader_menu_auto);
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                setPageViewVisible();
                break;
            case 513:
                Unity.print("Ella onReaderModeChanged, readMode=MANUAL");
                menuView.setImageResource(R.drawable.cn_bk_reader_menu_manual);
                setPageViewVisible();
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                break;
        }
    }

    //------------------read history

    // 更新机器上的阅读记录
    private void updatePages(int currentPage, int total) {
        // Page 0 is not recorded; every other page sends bookCode and the page number as JSON in
        // readRecorderCallback.
        if (currentPage == 0) {
            return;
        }
        Unity.print("Ella updatePages, currentPage=" + currentPage + ", total=" + total);
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("bookCode", bookCode);
                object.put("bookPage", currentPage);
                unityController.callUnity(unityController.getUnityObject(), "readRecorderCallback", object.toString());
            } catch (Exception e) {
                // A JSON failure is only logged, and the record for that page is lost.
                Unity.print("Android readRecorderCallback failure, Json Exception");
            }
        }
    }

    //------------------life

    @Override
    public void onPause() {
        if (mEllaReaderControl != null) {
            mEllaReaderControl.pause();
        }
    }

    @Override
    public void onResume() {
        if (mEllaReaderControl != null) {
            mEllaReaderControl.resume();
        }
    }

    @Override
    public void onExit() {
        // Removes every pending post and message, such as the exit-button reveal, a delayed
        // control.exit() and the panel reveal, so none of them runs after exit.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSuccess() {
        Unity.print("Ella 阅读器启动成功 onSuccess");
    }

    @Override
    public void onReaderSuccess() {
        Unity.print("Ella 阅读器启动成功 onReaderSuccess");

        // Only adds a log line.
        if (tryModeToFormalMode) {
            Unity.print("Ella 正式阅读图书!");
        }

        // set read book status
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                // Success is sent as the string "1", while onError puts the int error code under
                // the same "status" key, so receivers see a string on success and a number on
                // failure.
                object.put("status", "1");
                object.put("bookCode", bookCode);
                object.put("message", "");
                unityController.callUnity(unityController.getUnityObject(), "startReaderEnd", object.toString());
            } catch (Exception e) {
                Unity.print("Android startReaderEnd success, Json Exception");
            }
        }

        // The top panel and next arrow appear 500 ms after start; the null checks cover a start
        // reported before genControlView has run.
        handler.postDelayed(() -> {
            if(topPanel != null)
                topPanel.setVisibility(View.VISIBLE);
            if(downView != null)
                downView.setVisibility(View.VISIBLE);
        }, 500);
    }

    @Override
    public void onError(int errorCode, String msg) {
        Unity.print("Ella 阅读器启动失败:errorCode=" + errorCode + " msg=" + msg);
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("status", errorCode);
                object.put("bookCode", bookCode);
                object.put("message", msg);
                // Uses the same startReaderEnd message as success, so the receiver tells them
                // apart by status.
                unityController.callUnity(unityController.getUnityObject(), "startReaderEnd", object.toString());
            } catch (Exception e) {
                Unity.print("Android startReaderEnd failure, Json Exception");
            }
        }
    }

    @Override
    public void onStop() {

    }
}
