/*
 * Connects a picture-book reader SDK to a Unity host. The reader calls back into this object
 * through IEllaReaderUse. It builds an overlay of controls, wires their clicks to the reader
 * control, and forwards reading events to Unity through callUnity. The control handle is stored by
 * onControllerReady, and most click handlers dereference it without a null check. Ending is gated:
 * an end flag (isBookEnd or isTryEnd) and isViewerReadyEnd must both hold before exit() schedules
 * the reader's own exit. A main-looper Handler carries the delayed UI work and is cleared in
 * onExit.
 */
package com.unity3d.player;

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
import com.quanozo.saassdk.data.QuestResult;
import com.quanozo.saassdk.data.Sentence;
import com.quanozo.saassdk.tts.TTSConfig;
import com.fenlarix.component.cnbook.R;
import com.fenlarix.component.cnbook.Unity;
import com.fenlarix.component.cnbook.util.SizeUtils;
import com.fenlarix.component.cnbook.view.ReaderExitFragment;

import java.util.List;

import org.json.JSONObject;

public class ReaderUseImpl implements IEllaReaderUse {

    public static long DELAY_TIME = 30000L;

    //显示loading界面
    private static final int SHOW_LOADING = 0;
    //移除loading界面
    private static final int REMOVE_LOADING = 2;
    //加载失败界面
    private static final int LOADING_ERR = 3;

    private String bookCode;//绘本code

    /**
     * Set by genControlView. logoTopMargin reads its context, so it is only valid after that call.
     */
    public View contentView;
    private ImageView muteView;
    private View exitView;
    private View playView;
    private View pauseView;
    private View upView;
    private View downView;
    private ImageView menuView;
    private View bookLoadingView;
    private View loadingView;
    private View loadingErrView;
    private View topPanel;

    /**
     * Null until onControllerReady runs. Page, play and mute handlers all go through it.
     */
    private IEllaReaderControl mEllaReaderControl;
    /**
     * Set true by the pause button and false by play and onReaderModeChanged. While true,
     * onProgressChanged keeps both page arrows hidden.
     */
    private boolean paused = false;
    /**
     * Fixed at construction. It decides whether tapping next on the last page ends the book and
     * whether ReadEnd is reported.
     */
    private boolean isFormalReadMode = true;
    private boolean tryModeToFormalMode = false;
    private Unity unityController;

    /**
     * Bound to the main looper, so the lambdas posted below change views on the UI thread. onExit
     * removes all its callbacks and messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Passes the error code carried in arg1 to loadingErr, but only while loadingView
            // exists.
            if (msg.what == LOADING_ERR && loadingView != null) {
                loadingErr(msg.arg1);
            }
        }
    };
    private boolean isMute = false;
    private boolean isJumpFinish =false;
    /**
     * Time of the last checkQuit that got past the debounce. It starts at 0, so the first call
     * always passes.
     */
    private long mExitTime;


    /**
     * Set once exit() commits. checkQuit returns early after that, though exit() itself does not
     * test it.
     */
    private boolean isExit = false;
    private boolean isReadEndSent = false;
    /**
     * Last value passed to onViewerReady. It gates play, pause, the mode menu and exit().
     */
    private boolean isViewerReadyEnd;
    private boolean isTryEnd;
    private boolean isBookEnd;
    /**
     * Reading start time. QuitEvent and CompleteRead send the elapsed whole seconds, e.g. 125400
     * ms becomes "125".
     */
    private long startTime;

    public ReaderUseImpl(String bookCode, boolean isFormalReadMode, Unity unityController) {
        this.bookCode = bookCode;
        this.unityController = unityController;
        this.isFormalReadMode = isFormalReadMode;
        startTime = System.currentTimeMillis();
    }

    /**
     * Inflates the overlay and caches its child views. Later handlers use these fields without
     * null checks, so this must run before onLoadComplete.
     */
    @Override
    public View genControlView(Context context) {
        Unity.print("Ella genControlView");
        contentView = View.inflate(context, R.layout.cp_bk_activity_reader, null);
        muteView = contentView.findViewById(R.id.mute);
        menuView = contentView.findViewById(R.id.menu);
        exitView = contentView.findViewById(R.id.exit);
        playView = contentView.findViewById(R.id.play);
        pauseView = contentView.findViewById(R.id.pause);
        upView = contentView.findViewById(R.id.up);
        downView = contentView.findViewById(R.id.down);
        topPanel = contentView.findViewById(R.id.topPanel);
        return contentView;
    }

    @Override
    public View genLoadingView(Context context) {
        Unity.print("Ella genLoadingView");
        bookLoadingView = new View(context);
        return bookLoadingView;
    }



    @Override
    public void loadingBook() {
        Unity.print("Ella loadingBook");
    }

    /**
     * Cancels any queued LOADING_ERR so a late error cannot override the success.
     */
    @Override
    public void loadingSuccess() {
        Unity.print("Ella loadingSuccess");
        handler.removeMessages(LOADING_ERR);
        // True only on the first success. Afterwards the placeholder is GONE, so later calls never
        // advance a page again.
        if (bookLoadingView.getVisibility() == View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
            bookLoadingView.setVisibility(View.GONE);
            if(mEllaReaderControl!=null){
                mEllaReaderControl.nextPage();
            }
        }
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        if (loadingErrView != null)
            loadingErrView.setVisibility(View.GONE);
    }

    @Override
    public void loadingErr(int msgCode) {
        Unity.print("Ella loadingError");
        // Only code 11, while the placeholder is still visible and both loading views exist,
        // switches to the error panel. Any other code leaves the views unchanged.
        if (msgCode == 11 && bookLoadingView.getVisibility() == View.VISIBLE
                && loadingView != null && loadingErrView != null) {
            loadingView.setVisibility(View.GONE);
            loadingErrView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int logoTopMargin() {
        // Screen height converted from px to dp, minus 50. If px2dp gave 400, the logo sits 350 dp
        // from the top.
        return SizeUtils.px2dp(SizeUtils.getScreenHeight(contentView.getContext())) - 50;
    }

    @Override
    public int logoRightMargin() {
        return 80;
    }

    @Override
    public TTSConfig getSubtitleDeaconConfig() {
        return null;
    }

    /**
     * From API 28 on, the reader window may draw into the short-edge display cutout. Without a
     * reader activity the window is left as is.
     */
    @Override
    public void onControllerReady(IEllaReaderControl control) {
        Unity.print("Ella onControllerReady");
        mEllaReaderControl = control;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Activity activity = mEllaReaderControl.getReaderActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the hidden up arrow keeps its layout slot. Page 1 has no
     * previous page.
     */
    private void setPageViewVisible(){
        if (mEllaReaderControl.getCurrentPage() == 1) {
            upView.setVisibility(View.INVISIBLE);
        } else {
            upView.setVisibility(View.VISIBLE);
        }
        downView.setVisibility(View.VISIBLE);
    }

    private void setPageViewGone(){
        upView.setVisibility(View.INVISIBLE);
        downView.setVisibility(View.INVISIBLE);
    }

    /**
     * Wires every control and starts in the playing state: pause icon shown, play icon gone, up
     * arrow hidden on the first page.
     */
    @Override
    public void onLoadComplete(View root) {
        Unity.print("Ella onLoadComplete");
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the viewer reports ready. A click sent too early does nothing and
                // the icons stay as they are.
                if(isViewerReadyEnd) {
                    paused = false;
                    v.setVisibility(View.GONE);
                    pauseView.setVisibility(View.VISIBLE);
                    mEllaReaderControl.resume();
                    setPageViewVisible();
                    if(unityController!=null) {
                        unityController.callUnity(unityController.getUnityObject(),"PlayEvent","");
                    }
                }
            }
        });
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isViewerReadyEnd) {
                    paused = true;
                    v.setVisibility(View.GONE);
                    playView.setVisibility(View.VISIBLE);
                    mEllaReaderControl.pause();
                    setPageViewGone();
                    if(unityController!=null) {
                        unityController.callUnity(unityController.getUnityObject(),"PauseEvent","");
                    }
                }
            }
        });
        // The exit button appears only 3 seconds after loading completes.
        handler.postDelayed(() -> {
            exitView.setVisibility(View.VISIBLE);
        },3000);
        exitView.setOnClickListener(view -> clickExit());
        downView.setOnClickListener(new View.OnClickListener() {//下一页
            @Override
            public void onClick(View v) {
                try {
                    Unity.print("Ella next Page click" + " currPage=" + mEllaReaderControl.getCurrentPage() + "    isInLastPage=" + mEllaReaderControl.isInLastPage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isFormalReadMode) {
                    // The book ends only past page 1. On a one-page book, where page 1 is also the
                    // last, this calls nextPage instead. checkQuit debounces repeated taps.
                    if (mEllaReaderControl.getCurrentPage() > 1 && mEllaReaderControl.isInLastPage()) {
                        Unity.print("Ella LastPage");
                        isBookEnd = true;
                        checkQuit();
                    } else {
                        mEllaReaderControl.nextPage();
                    }
                } else {
                    // In trial mode next always calls nextPage. Failures are only logged, so the
                    // try end is left for onTryEnd to report.
                    try {
                        mEllaReaderControl.nextPage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        upView.setOnClickListener(new View.OnClickListener() {//上一页
            @Override
            public void onClick(View v) {
                    // lastPage moves back one page. setPageViewVisible hides this arrow on page 1.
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
        pauseView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.GONE);
        upView.setVisibility(View.INVISIBLE);
        showDownViewAnimation();
    }

    /**
     * Toggles between volume 100 and 0 and swaps the icon. It does nothing before the control
     * exists.
     */
    private void setMute(){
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

    private void showDownViewAnimation(){
    }

    @Override
    public void onBookEnd() {
        Unity.print("Ella onBookEnd" + " bookCode=" + bookCode+"   isViewerReadyEnd="+isViewerReadyEnd);

        // Takes the debounced path, so ReadEnd and CompleteRead can be reported before exit() is
        // tried.
        isBookEnd = true;
        checkQuit();
    }

    @Override
    public void onTryEnd() {
        Unity.print("Ella onTryEnd" + " bookCode=" + bookCode+"   isViewerReadyEnd="+isViewerReadyEnd);

        // Reports to Unity with status "1" and then calls exit() directly. This bypasses
        // checkQuit, so it sends no ReadEnd and has no debounce.
        isTryEnd = true;
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("status", "1");
                object.put("bookCode", bookCode);
                object.put("message", "");
                unityController.callUnity(unityController.getUnityObject(), "onTryEnd",
                        object.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        exit();

    }

    @Override
    public void onViewerReady(boolean isViewerReady) {
        Unity.print("Ella onViewerReady" + " bookCode=" + bookCode+"   isViewerReady="+isViewerReady);

        // Retries exit(), because an end event that arrives before readiness only sets its flag.
        isViewerReadyEnd = isViewerReady;
        exit();
    }
    //退出事件
    public void clickExit(){
        // Shows the play icon while the dialog is open. Dismissing restores the pause icon and
        // arrows. Confirming sends QuitEvent with the seconds read, marks the book ended and calls
        // exit() directly, skipping ReadEnd.
        pauseView.setVisibility(View.GONE);
        playView.setVisibility(View.VISIBLE);
        ReaderExitFragment fragment = new ReaderExitFragment();
        fragment.setEllaReaderControl(mEllaReaderControl);
        fragment.setUnityControl(unityController);
        fragment.setDismissCallback(v -> {
            pauseView.setVisibility(View.VISIBLE);
            playView.setVisibility(View.GONE);
            setPageViewVisible();
        });
        fragment.setExitCallback(v -> {
            if(unityController!=null) {
                unityController.callUnity(unityController.getUnityObject(),"QuitEvent",String.valueOf((System.currentTimeMillis()-startTime)/1000));
            }
            isBookEnd = true;
            exit();
        });
        // If showing fails, for example because getReaderActivity() returns null, the exception is
        // logged and BackEvent is still sent.
        try {
            fragment.show(mEllaReaderControl.getReaderActivity().getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(unityController!=null) {
            unityController.callUnity(unityController.getUnityObject(),"BackEvent","");
        }
    }

    @Override
    public void onProgressChanged(String code, int currentPage, int total) {
        // While paused, both arrows stay hidden even as pages change. Progress is reported to
        // Unity in either case.
        if (!paused) {
            if (currentPage == 1) {
                upView.setVisibility(View.INVISIBLE);
            }else{
                upView.setVisibility(View.VISIBLE);
            }
            downView.setVisibility(View.VISIBLE);
        }else{
            setPageViewGone();
        }
        updatePages(currentPage, total);
    }

    private void checkQuit() {
        // Accepts at most one call per second. Calls at 5000 ms and 5400 ms differ by 400, so the
        // second is dropped. The timestamp still advances when isExit has already returned early.
        if (System.currentTimeMillis() - mExitTime >= 1000) {
            mExitTime = System.currentTimeMillis();
            if (isExit) {
                return;
            }
            if(unityController!=null&&isFormalReadMode&&!isReadEndSent) {//只有正式阅读才上报ReadEnd，且只报一次
                isReadEndSent = true;
                unityController.callUnity(unityController.getUnityObject(), "ReadEnd", bookCode);
                // Both events are covered by the isReadEndSent guard, so a repeated last-page tap
                // cannot report completion twice.
                unityController.callUnity(unityController.getUnityObject(), "CompleteRead",String.valueOf((System.currentTimeMillis()-startTime)/1000));
            }
            Unity.print("Ella ----checkQuit" + " isBookEnd=" + isBookEnd + "  isTryEnd=" +
                    isTryEnd + "  isViewerReadyEnd=" + isViewerReadyEnd);
            exit();
        }
    }

    private void exit() {
        // All three conditions must hold. Otherwise the call is a no-op, and onViewerReady or a
        // later end event retries it. The 500 ms delay runs on the handler, so onExit cancels any
        // pending exit.
        if (mEllaReaderControl != null && (isBookEnd || isTryEnd) && isViewerReadyEnd) {
            isExit = true;
            Unity.print("Ella ----checkQuit really exit ");
            handler.postDelayed(() -> mEllaReaderControl.exit(), 500);
        }
    }

    private void showReadHistoryDialog() {
        Unity.print("Ella ----showReadHistoryDialog");
    }

    private boolean checkIsSupport(int mode) {
        // With no control yet, every mode counts as supported.
        if (mEllaReaderControl == null) {
            return true;
        }
        for (int value : mEllaReaderControl.getSupportedReadMode()) {
            if (value == mode)
                return true;
        }
        return false;
    }

    private void showPlayModeDialog() {//播放模式开关
        if(isViewerReadyEnd) {
            Unity.print("Ella ----showPlayModeDialog");
            // Toggles between AUTO and MANUAL, but only if the reader supports the target mode.
            // Otherwise the mode stays the same and no Unity event is sent.
            if (mEllaReaderControl.getReadMode() == ELLA_READ_MODE_AUTO) {
                if (checkIsSupport(ELLA_READ_MODE_MANUAL)) {
                    mEllaReaderControl.setReadMode(ELLA_READ_MODE_MANUAL);
                    if(unityController!=null) {
                        unityController.callUnity(unityController.getUnityObject(),"ManuallyEvent","");
                    }
                }
            } else if (checkIsSupport(ELLA_READ_MODE_AUTO)) {
                mEllaReaderControl.setReadMode(ELLA_READ_MODE_AUTO);
                if(unityController!=null) {
                    unityController.callUnity(unityController.getUnityObject(),"AutomaticallyEvent","");
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Recomputes the shared SizeUtils height scale from the host activity. If REFERENCE_HEIGHT
        // were 720, a 1080 px screen gives 1.5. Unlike elsewhere, unityController must be non-null
        // here.
        SizeUtils.SCREEN_HEIGHT = SizeUtils.getScreenHeight(unityController.getActivity());
        SizeUtils.HEIGHT_SCALE = SizeUtils.SCREEN_HEIGHT*1.0f/SizeUtils.REFERENCE_HEIGHT;
        Unity.print("Ella onStart " +" " +" screenHeight="+SizeUtils.SCREEN_HEIGHT+"   heightScale="+SizeUtils.HEIGHT_SCALE);
    }

    @Override
    public void onReaderModeChanged(int readMode) {


        // Any mode change clears the paused flag. Both handled modes show the pause icon and
        // arrows and differ only in the menu icon. Other modes only reset the flag.
        paused = false;
        switch (readMode) {
            case ELLA_READ_MODE_AUTO:
                Unity.print("Ella onReaderModeChanged, readMode=AUTO");
                menuView.setImageResource(R.drawable.cn_bk_reader_menu_auto);
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                setPageViewVisible();
                break;
            case ELLA_READ_MODE_MANUAL:
                Unity.print("Ella onReaderModeChanged, readMode=MANUAL");
                menuView.setImageResource(R.drawable.cn_bk_reader_menu_manual);
                setPageViewVisible();
                pauseView.setVisibility(View.VISIBLE);
                playView.setVisibility(View.GONE);
                break;
        }
    }

    private void updatePages(int currentPage, int totalPage) {
        // Page 0 is not reported. Every other page is sent to Unity as a JSON object with bookCode
        // and bookPage.
        if (currentPage != 0) {
            Unity.print("Ella updatePages, currentPage=" + currentPage + ", total=" + totalPage);
            if (unityController != null) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("bookCode", bookCode);
                    object.put("bookPage", currentPage);
                    unityController.callUnity(unityController.getUnityObject(), "readRecorderCallback", object.toString());
                } catch (Exception e) {
                    Unity.print("Android readRecorderCallback failure, Json Exception");
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Forwards the host lifecycle to the reader, if the control has arrived.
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
    public void onStop() {

    }

    @Override
    public void onExit() {
        // A null token removes every posted runnable and message. This includes the delayed exit,
        // the exit-button reveal and the panel reveal.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSuccess() {
        Unity.print("Ella 阅读器启动成功 onSuccess");
    }

    @Override
    public void onReaderSuccess() {
        // Sends startReaderEnd with status "1", then reveals the top panel and the next arrow 500
        // ms later.
        Unity.print("Ella 阅读器启动成功 onReaderSuccess");
        if (tryModeToFormalMode) {
            Unity.print("Ella 正式阅读图书!");
        }
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("status", "1");
                object.put("bookCode", bookCode);
                object.put("message", "");
                unityController.callUnity(unityController.getUnityObject(), "startReaderEnd", object.toString());
            } catch (Exception e) {
                Unity.print("Android startReaderEnd success, Json Exception");
            }
        }
        handler.postDelayed(() -> {
            if(topPanel!=null)
                topPanel.setVisibility(View.VISIBLE);
            if(downView!=null)
                downView.setVisibility(View.VISIBLE);
        },500);

    }

    @Override
    public void onError(int errCode, String msg) {
        // Reuses startReaderEnd, but status holds errCode as a number rather than the string "1",
        // and message carries the reader's text.
        Unity.print("Ella 阅读器启动失败:errorCode=" + errCode + " msg=" + msg);
        if (unityController != null) {
            try {
                JSONObject object = new JSONObject();
                object.put("status", errCode);
                object.put("bookCode", bookCode);
                object.put("message", msg);
                unityController.callUnity(unityController.getUnityObject(), "startReaderEnd", object.toString());
            } catch (Exception e) {
                Unity.print("Android startReaderEnd failure, Json Exception");
            }
        }
    }

    @Override
    public void onSubtitleStart() {

    }

    @Override
    public void onMediaPlay(boolean b) {

    }

    @Override
    public void onSubtitleSentence(List<Sentence> sentences) {

    }

    @Override
    public void onSubtitleErr(String s) {

    }

    @Override
    public void onClassModeResult(QuestResult[] results) {

    }

    @Override
    public void onClassModeEnd() {

    }
}
