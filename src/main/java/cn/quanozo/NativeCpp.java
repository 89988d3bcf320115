/*
 * Bridges Java and a native book-viewer library. The static native methods pass settings and
 * commands into native code and read back book and page data. The plain static methods relay
 * events to listeners held by QuanoZoViewer. Most relays fetch the book viewer callback and drop
 * the event when none is set, and the last four do the same with the XS voice evaluation callback.
 * No state is kept here, so each relay reads the current listener when it runs. Two relays also
 * clear Cocos2dxHelper.sActivity before notifying, and renderEnd and onMenuShow act on the viewer
 * activity directly.
 */
package cn.quanozo;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxHelper;

class NativeCpp {
    /**
     * The four play modes are plain ints 0 to 3 with no Java-side range check, so any other int
     * reaches native code unchanged.
     */
    static final int PLAY_MODE_READ = 0;
    static final int PLAY_MODE_AUTO_PLAY = 1;
    static final int PLAY_MODE_LISTEN = 2;
    static final int PLAY_MODE_EDUCATION = 3;

    static native void enableLogoLoading(boolean enable);

    static native void enablePageCallback();

    static native void setLogoPath(String path);

    static native void setLaunchLogoPath(String path, float x, float y, float width, float height);

    static native void initJNI(Context context, AssetManager assetManager);

    static native void initResource(int width, int height, float scale);

    static native void setDeviceMemorySize(float size);

    static native void start(String path);

    static native void pageDown();

    static native void pageUp();

    static native void gotoPage(int page);

    static native void restartCurrentPage();

    static native void releaseBookData();

    static native void resumePlay(boolean flag);

    static native void pausePlay(boolean flag);

    static native void bookQuit();

    static native void initBook(String bookPath, int mode);

    static native boolean isPageReady();

    static native boolean isGLViewExist();

    static native boolean isFilePathExist(String path);

    static native void setBookPlayMode(int mode);

    static native int getBookPlayMode();

    static native void setEvaluationTimeout(double timeout);

    static native void setVolume(int volume);

    static native void setResolutionPolicy(String policy);

    static native void setServerMode(int mode);

    static native void setReadBookZipType(int type);

    static native void setBookCode(String bookCode);

    static native void setDrawFilePath(String path);

    static native String getBookJsonVersion();

    static native int getBookPages();

    static native boolean isLastPage();

    static native int getCurrentPage();

    /**
     * These Object-returning getters leave the cast to the caller, so a cast to the wrong type
     * fails with ClassCastException at run time rather than at compile time.
     */
    static native Object getPageTypeMap();

    static native Object getExercisePages();

    static native Object getVoiceQuesionPages();

    static native Object getQuestionQuantity();

    static native void setUserDataInfomation(String userData);

    static native void setSign(String sign);

    static native void setDownloadDomainUrl(String url);

    static native String getVersion();

    /**
     * The hostAudioUrl, evectorAuthToken and baseUrl parameters are declared long, not String, so
     * numeric values cross the boundary for them, alongside the language code, a flag and two
     * indexes.
     */
    static native void setEvaluatingParameter(long hostAudioUrl, long evectorAuthToken, long baseUrl, String languageCode, boolean showEva, int playStarIndex, int playReadIndex);

    static native void playBackgroundMusic(String path);

    /**
     * The result comes back as the return value rather than through a relay, so the calling thread
     * waits until the native call returns.
     */
    static native String onPostHttpsRequest(String url, String header, String body);

    static native void startVoiceEvaluation(String text, int type);

    static native void startDownload();

    static native void pauseDownload();

    static native void resumeDownload();

    static native void stopDownload();

    static native void setWebViewVisible(boolean visible);

    static native void updateReadPermission();

    static native boolean getTrialUpdateState();

    static native void releaseReadPermissions();

    static native void popWebView();

    static native int decompressFile(String source, String destination);

    /**
     * Requires a non-null activity from QuanoZoViewer.getActivity(), since setRenderEnd is called
     * on it directly.
     */
    static void renderEnd() {
        QuanoZoViewer.getActivity().setRenderEnd();
    }

    /**
     * Like most relays below, this reads the callback once for the null test and again for the
     * call, and does nothing when no callback is registered.
     */
    static void classEndCallback() {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onClassModeEnd();
        }

    }

    /**
     * The results array is passed on by reference, so the listener sees the same array object this
     * method received.
     */
    static void classModeResultCallback(String[] results) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onClassModeResult(results);
        }

    }

    static void bookEndCallback() {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onBookEnd();
        }

    }

    static void bookPageButtonVisible(boolean isVisible) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().bookPageButtonVisible(isVisible);
        }

    }

    /**
     * Forwards as onAutoPageDown, passing the page number unchanged.
     */
    static void pageDownCallback(int page) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onAutoPageDown(page);
        }

    }

    static void bookMemoryOverflowCallback() {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onMemoryOverflow();
        }

    }

    static void controllDeaconPlay() {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onControllDeaconPlay();
        }

    }

    static void onTipsShow(boolean show) {
        Log.i("NativeCpp", "onTipsShow : " + show);
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onTipsShow(show);
        }

    }

    /**
     * Logs the flag at info level, then reports it through onTipsEnable.
     */
    static void isEducationEnable(boolean enable) {
        Log.i("NativeCpp", "Education enable : " + enable);
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onTipsEnable(enable);
        }

    }

    /**
     * Both Object[] arguments are untyped at this boundary, so the listener must know their
     * element type, and the arrays pass through by reference.
     */
    static void subtitleSplit(int rightSize, int errorSize, Object[] splitedSentences, String nowSplitedSentences) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onSubtitleSplit(rightSize, errorSize, splitedSentences, nowSplitedSentences);
        }

    }

    static void subtitleSegment(Object[] splits, String nowSplitedSentences) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onSubtitleSegment(splits, nowSplitedSentences);
        }

    }

    static void subtitleDeacon(String nowSplitedSentences) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onSubtitleDeacon(nowSplitedSentences);
        }

    }

    static void isViewerReady(boolean ready) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().isViewerReady(ready);
        }

    }

    static void playSubtitleCallback(String content, int type) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onPlaySubtitle(content, type);
        }

    }

    static void subtitleSelect(Object[] controllSplit) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onSubtitleSelect(controllSplit);
        }

    }

    /**
     * Toggles the HUD view rather than relaying to the book viewer callback, and does nothing when
     * there is no activity.
     */
    static void onMenuShow(boolean point) {
        QuanoZoViewerActivity mActivity = QuanoZoViewer.getActivity();
        if (mActivity != null) {
            try {
                if (point) {
                    mActivity.getHudView().setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE hides the HUD but keeps its layout space, unlike GONE, so
                    // surrounding views do not shift when the menu hides.
                    mActivity.getHudView().setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // the HUD view may not exist yet; ignore
            }

        }
    }

    /**
     * Logs the page index before the null test, so page ends appear in logcat even when no
     * callback is set.
     */
    static void onPageEnd(int current) {
        Log.i("NativeCpp", "onPageEnd: " + current);
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onPageEnd(current);
        }

    }

    static void onBookDownloadProgress(float percent) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onBookDownloadProgress(percent);
        }

    }

    static void onBookDownloadFinish() {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            // The sActivity field is cleared only when a callback exists; with no listener
            // registered, a finished download leaves Cocos2dxHelper.sActivity untouched.
            Cocos2dxHelper.sActivity = null;
            QuanoZoViewer.getBookViewerCallback().onBookDownloadFinish();
        }

    }

    static void onReadPermissionNotice(int code, String message) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            // The sActivity field is cleared only for code 12 when the native trial update state
            // is false. For example, code 12 with the trial state true keeps it, yet the notice is
            // forwarded in both cases.
            if (code == 12 && !getTrialUpdateState()) {
                Cocos2dxHelper.sActivity = null;
            }

            QuanoZoViewer.getBookViewerCallback().onViewerReadPermissionNotice(code, message);
        }

    }

    static void onStateCodeNotice(int state) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onStateCodeNotice(state);
        }

    }

    static void onPageStateNotice(int pageIndex, int state) {
        if (QuanoZoViewer.getBookViewerCallback() != null) {
            QuanoZoViewer.getBookViewerCallback().onPageStateNotice(pageIndex, state);
        }

    }

    /**
     * From here the relays read the XS voice evaluation callback instead of the book viewer
     * callback, with the same null test.
     */
    static void setVoiceEvaluationCallSuccess(String content) {
        if (QuanoZoViewer.getXSVoiceEvaluationCallback() != null) {
            QuanoZoViewer.getXSVoiceEvaluationCallback().success(content);
        }

    }

    static void setVoiceEvaluationCallFailure(int errorId, String message) {
        if (QuanoZoViewer.getXSVoiceEvaluationCallback() != null) {
            QuanoZoViewer.getXSVoiceEvaluationCallback().failure(errorId, message);
        }

    }

    static void setVoiceEvaluationCallVolumeChange(int volume) {
        if (QuanoZoViewer.getXSVoiceEvaluationCallback() != null) {
            QuanoZoViewer.getXSVoiceEvaluationCallback().volumeChange(volume);
        }

    }

    static void setVoiceEvaluationCallState(int state) {
        if (QuanoZoViewer.getXSVoiceEvaluationCallback() != null) {
            QuanoZoViewer.getXSVoiceEvaluationCallback().voiceEvaluationState(state);
        }

    }
}
