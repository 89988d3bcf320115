/*
 * Singleton bridge between the book viewer engine and a host app. The viewer reports events
 * through the BookViewerCallback methods, and this class forwards them to the host's
 * IEllaReaderUse on the main looper. The host drives the reader through a proxy, which returns
 * defaults until controlReady is set. A session runs in this order: init stores the launch
 * activity, host, signer and book params. onViewerReadPermissionNotice checks read modes and opens
 * EllaReaderActivity. getHudView builds the overlays and the TTS, and state code 0 hands the proxy
 * to the host. reset and exit clear the session state, while restoreState rebuilds it from
 * EllaReaderActivity.SaveInstance.
 */
package com.quanozo.saassdk;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.quanozo.BookViewerCallback;
import cn.quanozo.QuanoZoViewer;

import com.quanozo.saassdk.data.QuestResult;
import com.quanozo.saassdk.data.Sentence;
import com.quanozo.saassdk.utils.PermissionUtils;
import com.quanozo.saassdk.utils.SentenceSplitUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards viewer events to readerUse by posting to mainHandler. Each posted runnable checks
 * readerUse for null again, because reset can clear it after the post and before the runnable
 * runs.
 */
class ReaderControl implements BookViewerCallback {

    /**
     * Holder idiom: the JVM initializes this class on the first getInstance call, so one shared
     * instance is created lazily without explicit locking.
     */
    private static class EllaReaderControl {

        private static final ReaderControl instance = new ReaderControl();
    }

    /**
     * Carries the host callbacks raised by viewer events and the delayed logo hide. reset drops
     * every message still queued here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ImageView logoView;
    private IEllaReaderUse readerUse;

    private IEllaSign sign;
    private Bundle bookParams;

    private Activity readerActivity;
    private Activity launchActivity;

    /**
     * Built during field initialization, so one delegate exists per singleton. The same proxy
     * object is given to the host on state code 0 and is used by getReadMode and restoreState.
     */
    private final IEllaReaderControl controlProxy = createControlProxy();

    /**
     * Read from the viewer only the first time a ready notice brings a page change. It stays at 0
     * until then and goes back to 0 on reset.
     */
    private int totalPages;

    /**
     * Last page reported to the host through onProgressChanged. isViewerReady compares it with the
     * viewer's page to decide whether to report again.
     */
    private int currentPage;

    /**
     * True once the logo has been shown in this session, so returning to page 1 does not show it
     * again until reset.
     */
    private boolean logoShown;
    /**
     * True while the logo is visible and not yet fading. It stops hideLogo from running twice,
     * once for a page change and once for the 5 second timer.
     */
    private boolean logoHidePending;

    private View hudView;

    /**
     * Kept sorted ascending because both onViewerReadPermissionNotice and setReadMode look modes
     * up with Arrays.binarySearch.
     */
    private int[] supportedReadModes;

    /**
     * Created in getHudView. showSubtitles, onControllDeaconPlay and onSubtitleDeacon call it
     * directly, so they expect getHudView to have run first.
     */
    private EllaTTs tts;

    /**
     * Volatile so the value written by the isViewerReady callback is seen by the delegate's checks
     * on other threads.
     */
    private volatile boolean viewerReady;

    private String bookMode;



    private String readType;

    /**
     * Gate for the control proxy. It is set to true in the state 0 handler and in restoreState,
     * and cleared by reset.
     */
    boolean controlReady = false;

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private ReaderControl() {

    }

    // 仅在第1页且不是切换模式时显示一次Logo，5秒后淡出
    private void updateLogo(int page, boolean hasChangeRoleType) {
        // Example: on page 1 with no mode change and nothing shown yet, the logo fades in and a
        // hide is scheduled. A move to page 2 before 5 s hides it at once. Coming back to page 1
        // shows nothing, because logoShown is still true.
        if (hasChangeRoleType || page != 1) {
            if (logoHidePending) {
                hideLogo();
            }
        } else if (!logoShown) {
            logoShown = true;
            logoHidePending = true;
            // getHudView leaves the logo INVISIBLE. Here it becomes visible at alpha 0 and then
            // animates to 1, which gives a fade-in instead of a sudden pop.
            logoView.setVisibility(View.VISIBLE);
            logoView.setAlpha(0f);
            logoView.animate().alpha(1f).start();
            // The delayed hide checks logoHidePending so it does not fade again if a page change
            // already hid the logo. reset removes this runnable if it is still queued.
            mainHandler.postDelayed(() -> {
                if (logoHidePending) {
                    hideLogo();
                }
            }, 5 * 1000/*5s*/);
        }
    }


    /**
     * Runs for NOTICE_PAUSE. It pairs with requestAudioFocus, which also uses a null listener, and
     * does nothing without a context.
     */
    private void releaseAudioFocus(Context appContext) {
        if (appContext == null) {
            return;
        }
        final AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(null);
    }

    /**
     * Posts so the host gets onError on the main thread. When isReset is set, the host is notified
     * first and reset runs afterwards, because reset sets readerUse to null.
     */
    private void reportError(int errorCode, String message, boolean isReset) {
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onError(errorCode, message);
            }
            if (isReset) {
                ReaderUtils.clearCocosActivity();
                reset();
            }
        });
    }

    /**
     * Asks for AUDIOFOCUS_GAIN on the music stream for NOTICE_RESUME. The result is only logged;
     * playback goes ahead whatever it is.
     */
    private void requestAudioFocus(Context appContext) {
        if (appContext == null) {
            return;
        }
        final AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        ReaderUtils.logInfo("EllaReaderControl", "reader audio focus result is " + result);
    }

    private IEllaReaderControl createDelegate() {
        return new EllaReaderDelegate();
    }

    static ReaderControl getInstance() {
        return EllaReaderControl.instance;
    }

    /**
     * Clears logoHidePending before animating, so the pending timer and later page changes skip
     * hiding. The view becomes GONE only when the fade ends, and the null check covers a reset
     * that ran during the animation.
     */
    private void hideLogo() {
        logoHidePending = false;
        logoView.animate().alpha(0f)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (logoView != null) {
                            logoView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * These lifecycle forwarders, like the other dispatch methods, do nothing before init or after
     * reset, because readerUse is null then.
     */
    void resumeUse() {
        if (readerUse != null) {
            readerUse.onResume();
        }
    }

    void startUse() {
        if (readerUse != null) {
            readerUse.onStart();
        }
    }

    void stopUse() {
        if (readerUse != null) {
            readerUse.onStop();
        }
    }

    /**
     * Removes queued posts first, so no queued host callback or logo timer runs against the
     * cleared state. The fields sign, bookMode and tts are kept; tts is shut down only in exit.
     */
    void reset() {
        //remove all msg
        mainHandler.removeCallbacksAndMessages(null);
        hudView = null;
        logoShown = false;
        logoHidePending = false;
        logoView = null;
        bookParams = null;
        readerActivity = null;
        launchActivity = null;
        readerUse = null;
        totalPages = 0;
        currentPage = 0;
        viewerReady = false;


        supportedReadModes = null;

        readType = null;
        controlReady = false;
        // Also resets the EllaReaderApi singleton, so both objects return to their initial state
        // together.
        EllaReaderApi.getInstance().reset();
    }

    /**
     * 控制接口的代理，在controlReady之前除toString/equals/hashCode外的调用都返回默认值
     */
    @SuppressWarnings("unchecked")
    public <T> T  createControlProxy() {
        // The generic return is an unchecked cast; the caller must assign it to
        // IEllaReaderControl. Before controlReady, getReadMode gives 0, getSupportedReadMode gives
        // null and nextPage gives false, and the delegate is not touched.
        return (T) Proxy.newProxyInstance(IEllaReaderControl.class.getClassLoader(),
                new Class[]{IEllaReaderControl.class}, new InvocationHandler() {
            // An inner class instance, so it reads the outer singleton's fields such as
            // viewerReady and supportedReadModes.
            final IEllaReaderControl delegate = createDelegate();

            // For primitive returns, the value is a boxed zero of the exact type. int falls into
            // the final else, and so does void, whose returned value the proxy ignores.
            private Object defaultValue(Method method) {
                final Class<?> reType = method.getReturnType();
                // A boxed value is needed because the proxy unboxes results for primitive return
                // types, and returning null there would throw NullPointerException.
                if (reType.isPrimitive()) {
                    if (boolean.class == reType) {
                        return false;
                    } else if (byte.class == reType) {
                        return (byte) 0;
                    } else if (short.class == reType) {
                        return (short) 0;
                    } else if (long.class == reType) {
                        return 0L;
                    } else if (float.class == reType) {
                        return 0F;
                    } else if (double.class == reType) {
                        return 0D;
                    } else if (char.class == reType) {
                        return (char) 0;
                    } else {
                        return 0;
                    }
                } else {
                    return null;
                }
            }

            @Override

            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
                String methodName = method.getName();
                ReaderUtils.logInfo("EllaReaderControlProxy", "control method[" + methodName + "] call");
                // The Object methods skip the gate, so the proxy can be logged or compared before
                // the reader is ready. toString therefore gives the delegate's fixed name.
                if (methodName.equals("toString") ||
                        methodName.equals("equals") ||
                        methodName.equals("hashCode")
                        ) {
                    return method.invoke(delegate, args);
                } else if (controlReady) {
                    // Once controlReady is true, every interface call goes straight to the
                    // delegate, and its result is logged.
                    Object result = method.invoke(delegate, args);
                    ReaderUtils.logInfo("EllaReaderControlProxy", "result=" + result);
                    return result;
                }


                return defaultValue(method);
            }
        });
    }

    /**
     * The activity set here is needed by getHudView, by the Chinese subtitle path, by
     * onSubtitleDeacon and by the audio focus notices.
     */
    void setActivity(Activity activity) {
        this.readerActivity = activity;
    }

    /**
     * Must run before the viewer reports anything. A null host throws IllegalArgumentException.
     * bookParams is later read for the keys "bookCode", "linkMode" and "bookPlayMode".
     */
    void init(Activity launchActivity, IEllaReaderUse ellaReaderUse, IEllaSign ellaSign, Bundle bookParamsBundle) {
        ReaderUtils.logInfo("EllaReaderControl", "Activity=" + launchActivity + ", ellaReaderUse=" + ellaReaderUse);
        if (ellaReaderUse == null) {
            throw new IllegalArgumentException("IEllaReaderUse should not be null");
        }
        this.launchActivity = launchActivity;
        this.readerUse = ellaReaderUse;
        this.sign = ellaSign;
        this.bookParams = bookParamsBundle;
    }


    /**
     * Returns the host's handled flag, or false when no host is set, so the activity can fall back
     * to default handling.
     */
    boolean dispatchKeyDown(int keycode, KeyEvent event) {
        if (readerUse != null) {
            return readerUse.onKeyDown(keycode, event);
        }
        return false;
    }

    boolean dispatchMotionEvent(MotionEvent event) {
        if (readerUse != null) {
            return readerUse.dispatchGenericMotionEvent(event);
        }
        return false;
    }

    /**
     * Ends the engine session directly. The delegate's exit reaches here only when the viewer is
     * ready.
     */
    void endViewer() {
        QuanoZoViewer.endBookViewer();
    }

    /**
     * 把句子字幕交给mEllaReaderUser显示；
     * 含中文句子时，先带签名把以#分隔的单词发给服务端，再把返回的句子交给mEllaReaderUser
     */
    public void showSubtitles(final List<Sentence> sentences) {
        // Stops any TTS speech before the new subtitles are handled.
        tts.stopSpeaking();
        boolean hasChineseSentence = false;
        // The scan stops at the first Chinese sentence. One such sentence is enough to send the
        // whole batch through the server.
        for (Sentence s : sentences) {
            ReaderUtils.logInfo("EllaReaderControl", s.toString());
            if (s.isChineseSentence()) {
                hasChineseSentence = true;
                break;
            }
        }
        if (hasChineseSentence) {
            final Activity activity = this.readerActivity;
            // Without a signer or a reader activity, the host gets onSubtitleErr and no sentences
            // for this batch.
            if (sign == null || activity == null) {
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        readerUse.onSubtitleErr("mEllaSign is null,please implements and init");
                    }
                });
            } else {
                // Each sentence's words are joined without a separator, and "#" closes each
                // sentence. For example, words [a,b] and [c] give "ab#c#".
                final StringBuilder words = new StringBuilder();
                for (Sentence sentence : sentences) {
                    for (String word : sentence.wordList) {
                        words.append(word);
                    }
                    words.append("#");
                }
                // The sign is requested for the book's bookCode. Every outcome is posted to the
                // main thread before it reaches the host.
                sign.getSign(bookParams.getString("bookCode"), new IEllaSign.SignCallBack() {
                    @Override
                    public void onErr(String msg) {
                        mainHandler.post(() -> {
                            if (readerUse != null) {
                                readerUse.onSubtitleErr("get sign err msg=" + msg);
                            }
                        });
                    }

                    @Override
                    public void onGetSign(String sign) {
                        // Sends linkMode from bookParams, the signature and the "#"-joined text to
                        // the subtitle query.
                        EllaNet.querySubtitle(activity, bookParams.getInt("linkMode"), sign,
                                words.toString(), new ICallback() {
                                    @Override
                                    public void onSuccess(final JSONObject resp) {
                                        // The data is expected to be a flat array of word strings,
                                        // with "#" entries closing sentences. For example,
                                        // [ab,c,#,d,#] gives the sentences [ab,c] and [d]. Words
                                        // after the last "#" are not emitted.
                                        JSONArray spans = resp.optJSONArray("data");
                                        if (spans == null) {
                                            mainHandler.post(() -> {
                                                if (readerUse != null) {
                                                    readerUse.onSubtitleErr("server err,data is null");
                                                }
                                            });
                                            return;
                                        }
                                        // This list shadows the method parameter. The host
                                        // receives the server's segmentation, not the sentences
                                        // the viewer passed in.
                                        final List<Sentence> sentences = new ArrayList<>();
                                        List<String> cur = new ArrayList<>();
                                        Sentence sentence = new Sentence();
                                        final int count = spans.length();
                                        for (int i = 0; i < count; i++) {
                                            String span = spans.optString(i);
                                            if (!"#".equals(span)) {
                                                cur.add(spans.optString(i));
                                            } else {
                                                sentence.wordList = cur;
                                                sentences.add(sentence);
                                                cur = new ArrayList<>();
                                                sentence = new Sentence();
                                            }
                                        }
                                        mainHandler.post(() -> {
                                            if (readerUse != null) {
                                                readerUse.onSubtitleSentence(sentences);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(String errorCode, final String
                                            msg) {
                                        mainHandler.post(() -> {
                                            if (readerUse != null) {
                                                readerUse.onSubtitleErr("response err,msg=" + msg);
                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        } else {
            // With no Chinese sentence, the viewer's sentences go to the host unchanged.
            mainHandler.post(() -> {
                if (readerUse != null) {
                    readerUse.onSubtitleSentence(sentences);
                }
            });
        }
    }

    boolean dispatchKeyUp(int keycode, KeyEvent event) {
        if (readerUse != null) {
            return readerUse.onKeyUp(keycode, event);
        }
        return false;
    }


    @Override
    public void bookPageButtonVisible(final boolean visible) {
        mainHandler.post(() -> {
            //按钮可见状态取反后作为媒体播放状态回调出去
            if (readerUse != null) {
                readerUse.onMediaPlay(!visible);
            }
        });
    }

    String getBookMode() {
        return bookMode;
    }

    /**
     * Returns the internal sorted array itself, not a copy. Changing its order would break the
     * binarySearch lookups.
     */
    int[] getSupportedReadModes() {
        return supportedReadModes;
    }

    IEllaReaderUse getReaderUse() {
        return readerUse;
    }

    Bundle getBookParams() {
        return this.bookParams;
    }

    /**
     * 获取HUD层渲染一些控制视图和Logo
     * EllaReaderUse实现genControlView返回View，将作为HUD
     * mEllaReaderUser实现logoRightMargin，logoTopMargin
     * 返回值将会作为Logo距离边界的空隙
     */
    @Override
    public View getHudView(ViewGroup decorView) {
        // Returns null and creates no logo or TTS when the activity or host is missing. Without
        // them, later calls that use tts or logoView have nothing to act on.
        if (readerActivity == null || readerUse == null) {
            return null;
        }
        ReaderUtils.logInfo("EllaReaderControl", "mEllaReaderUser=" + readerUse);
        View hudView = readerUse.genControlView(readerActivity);
        if (hudView != null) {
            // The HUD is added first, then the logo, then the loading view. ViewGroup draws later
            // children on top, so the logo and loading view sit above the HUD.
            decorView.addView(hudView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.hudView = hudView;
        }
        logoView = new ImageView(decorView.getContext());
        logoView.setImageResource(R.mipmap.ella_logo);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The logo is 135 x 37 dp and placed at the top end. The host's margins are given in dp
        // and converted here as well.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ReaderUtils.dpToPx(135.0F), ReaderUtils.dpToPx(37.0F));
        params.gravity = Gravity.END;
        params.rightMargin = ReaderUtils.dpToPx(readerUse.logoRightMargin());
        params.topMargin = ReaderUtils.dpToPx(readerUse.logoTopMargin());
        decorView.addView(logoView, params);
        //默认不可见
        logoView.setVisibility(View.INVISIBLE);

        // The loading view is added hidden and not stored here.
        View loadingView = readerUse.genLoadingView(readerActivity);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
            decorView.addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        //初始化TTS
        tts = new EllaTTs(readerUse.getSubtitleDeaconConfig());
        return this.hudView;
    }


    /**
     * Goes through the proxy, so it returns 0 until controlReady is set.
     */
    int getReadMode() {
        return this.controlProxy.getReadMode();
    }

    String getReadType() {
        return this.readType;
    }

    @Override
    public void isViewerReady(final boolean ready) {
        // Stored before the host is told, so delegate calls made from onViewerReady already see
        // the new value.
        viewerReady = ready;
        ReaderUtils.logDebug("EllaReaderControl", "isHandlerReady:" + viewerReady);
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onViewerReady(ready);
            }
        });
        // Example: the first ready notice on page 1, with currentPage still 0, sets currentPage to
        // 1, reads the page count N, and posts onProgressChanged(bookCode, 1, N) and updateLogo(1,
        // false). A later ready notice on the same page reports nothing.
        if (viewerReady) {
            if (currentPage != QuanoZoViewer.getCurrentPage()) {
                currentPage = QuanoZoViewer.getCurrentPage();
                if (totalPages == 0) {
                    totalPages = QuanoZoViewer.getBookPages();
                }
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        readerUse.onProgressChanged(bookParams.getString("bookCode"), currentPage, totalPages);
                        updateLogo(currentPage, false);
                    }
                });
            }
        }
    }

    boolean isViewerReady() {
        return viewerReady;
    }

    @Override
    public void onAutoPageDown(final int pageIndex) {
        ReaderUtils.logInfo("EllaReaderControl", "pageIndex=" + pageIndex);
        // Reaches the host 500 ms later. reset cancels it if it is still queued.
        mainHandler.postDelayed(() -> {
            if (readerUse != null) {
                readerUse.onAutoPageDown(pageIndex);
            }
        }, 500L);
    }

    @Override
    public void onBookDownloadFinish() {
        ReaderUtils.logInfo("EllaReaderControl", "onBookDownloadFinish");
    }

    @Override
    public void onBookDownloadProgress(float v) {
        ReaderUtils.logInfo("EllaReaderControl", "onBookDownloadProgress");
    }

    @Override
    public void onBookEnd() {
        // Only auto read mode reports the book end, after 500 ms; the end is ignored in other
        // modes.
        if (QuanoZoViewer.getBookPlayMode() == IEllaReaderUse.ELLA_READ_MODE_AUTO) {
            mainHandler.postDelayed(() -> {
                if (readerUse != null) {
                    readerUse.onBookEnd();
                }
            }, 500L);
        }
    }

    @Override
    public void onClassModeEnd() {
        ReaderUtils.logInfo("EllaReaderControl", "onClassModeEnd");
        // 不在最后一页时翻到下一页
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onClassModeEnd();
                // Pages are numbered from 1 here. With 10 pages, page 10 equals getBookPages and
                // the page is not turned. No page is turned when there is no host.
                int curIndex = QuanoZoViewer.getCurrentPage();
                if (curIndex != QuanoZoViewer.getBookPages()) {
                    QuanoZoViewer.pageDown();
                }
            }
        });
    }

    /**
     * 每个元素是一道题结果的JSON字符串
     */
    @Override
    public void onClassModeResult(final String[] quests) {
        ReaderUtils.logInfo("EllaReaderControl", Arrays.toString(quests));
        mainHandler.post(() -> {
            if (readerUse != null) {
                // A null or empty input gives the host an empty array, not null.
                if (quests == null || quests.length == 0) {
                    readerUse.onClassModeResult(new QuestResult[0]);
                    return;
                }
                final int count = quests.length;
                final QuestResult[] questResults = new QuestResult[count];
                for (int i = 0; i < count; i++) {
                    try {
                        // Missing keys become 0 or "" through the opt getters. If any element is
                        // not valid JSON, the host gets an empty array and the results already
                        // parsed are dropped.
                        final JSONObject questObj = new JSONObject(quests[i]);
                        QuestResult questResult = new QuestResult();
                        questResult.setPageId(questObj.optInt("pageid"));
                        questResult.setQuestionId(questObj.optInt("questionid"));
                        questResult.setResult(questObj.optString("result"));
                        questResult.setTimeOutNumber(questObj.optInt("timeoutnumber"));
                        questResult.setWrongNumber(questObj.optInt("wrongnumber"));
                        questResults[i] = questResult;
                    } catch (JSONException e) {
                        readerUse.onClassModeResult(new QuestResult[0]);
                        e.printStackTrace();
                        return;
                    }
                }
                readerUse.onClassModeResult(questResults);
            }
        });
    }

    /**
     * 停止TTS的朗读
     */
    @Override
    public void onControllDeaconPlay() {
        // tts is created in getHudView, so this relies on the HUD having been built.
        ReaderUtils.logInfo("EllaReaderControl", "onControlDeaconPlay");
        tts.stopSpeaking();
    }

    /**
     * 内存溢出的回调
     */
    @Override
    public void onMemoryOverflow() {
        ReaderUtils.logInfo("EllaReaderControl", "onMemoryOverflow");
    }

    /**
     * 页面结束回调
     */
    @Override
    public void onPageEnd(final int pageId) {
        // Posted to the main thread like the other page callbacks; the log line may run before the
        // host sees it.
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onPageEnd(pageId);
            }
        });
        ReaderUtils.logInfo("EllaReaderControl", "onPageEnd");
    }

    @Override
    public void onPageStateNotice(int pageId, int state) {
        ReaderUtils.logInfo("EllaReaderControl", "onPageStateNotice");
    }

    @Override
    public void onPlaySubtitle(final String urlOrNull, final int playType) {
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onPlaySubtitle(urlOrNull, playType);
            }
        });
    }

    @Override
    public void onStateCodeNotice(final int state) {
        ReaderUtils.logInfo("EllaReaderControl", "onStateCodeNotice=" + state);
        switch (state) {
            // Code 0 marks the reader ready. Codes 11, 12 and 13 are forwarded as loadingBook,
            // loadingSuccess and onTryEnd. Codes 3, 6 and 7 end the session with an error. Any
            // other code is ignored.
            case 0:
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        readerUse.onReaderSuccess();
                        // Set before onControllerReady, so the host's first calls through the
                        // proxy reach the delegate and do not get default values.
                        controlReady = true;
                        readerUse.onControllerReady(controlProxy);
                    }
                });
                break;
            case 11:
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        readerUse.loadingBook();
                    }
                });
                break;
            case 12:
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        readerUse.loadingSuccess();
                    }
                });
                break;
            case 13:
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        readerUse.onTryEnd();
                    }
                });
                break;
            case 3:
                //书籍解析内容为空
                reportError(IEllaReaderUse.ELLA_ERROR_ANALYSIS_EMPTY, "书籍解析内容为空", true);
                break;
            case 6:
                reportError(IEllaReaderUse.ELLA_ERROR_DECOMPRESS, "书籍解压失败", true);
                break;
            case 7:
                reportError(IEllaReaderUse.ELLA_ERROR_INVALID_MD5, "书籍md5校验失败", true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSubtitleDeacon(String s) {
        ReaderUtils.logInfo("EllaReaderControl", s);
        // Empty text, or no reader activity, means nothing is spoken.
        if (TextUtils.isEmpty(s)) {
            return;
        }
        final Activity activity = readerActivity;
        if (activity == null) {
            return;
        }
        tts.speak(s);
    }

    @Override
    public void onSubtitleSegment(final Object[] ints, final String soundFile) {
        // The segment data and sound file are forwarded to the host unchanged.
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onSubtitleSegment(ints, soundFile);
            }
        });
    }

    @Override
    public void onSubtitleSelect(final Object[] selected) {
        // The start notice is posted before showSubtitles posts any sentences. Both go through the
        // same handler in order, so the host always sees onSubtitleStart first.
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onSubtitleStart();
            }
        });
        ReaderUtils.logInfo("EllaReaderControl", Arrays.toString(selected));
        final List<Sentence> subtitles = SentenceSplitUtils.parseSelectSubtitle(selected);
        showSubtitles(subtitles);

    }

    @Override
    public void onSubtitleSplit(final int geterror, final int segmenttime, final Object[]
            splitedSentences, final String soundFile) {
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onSubtitleStart();
            }
        });
        // geterror and segmenttime are only logged. Only splitedSentences feeds the parsed
        // subtitles.
        ReaderUtils.logInfo("EllaReaderControl", "segmentID=" + geterror + " sentenceID=" + segmenttime + " " + Arrays.toString(splitedSentences) + " soundFile=" + soundFile);
        List<Sentence> subtitles = SentenceSplitUtils.parseSplitSubtitle(splitedSentences);
        showSubtitles(subtitles);
    }

    @Override
    public void onTipsEnable(final boolean isEnter) {
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onTipsEnable(isEnter);
            }
        });
        ReaderUtils.logInfo("EllaReaderControl", "onTipsEnable");
    }

    @Override
    public void onTipsShow(final boolean enableTipsShow) {
        mainHandler.post(() -> {
            if (readerUse != null) {
                readerUse.onTipsShow(enableTipsShow);
            }
        });
        ReaderUtils.logInfo("EllaReaderControl", "onTipsShow");
    }

    /**
     * 0表示加载完成，6请求音频焦点，5释放音频焦点
     */
    @Override
    public void onViewerNotice(int msg) {
        // The host gets the stored hudView, which is null if genControlView returned none. Codes
        // other than the three handled here are ignored.
        if (msg == NOTICE_START_SUCCESS) {
            //成功
            ReaderUtils.logInfo("EllaReaderControl", "onViewerNotice success, start checkNetwork");
            mainHandler.post(() -> {
                if (readerUse != null) {
                    readerUse.onLoadComplete(hudView);
                }
            });
        } else if (msg == NOTICE_RESUME) {
            //请求音频焦点
            if (readerActivity != null) requestAudioFocus(readerActivity.getApplicationContext());
        } else if (msg == NOTICE_PAUSE) {
            //释放音频焦点
            if (readerActivity != null) releaseAudioFocus(readerActivity.getApplicationContext());
        }
    }


    /**
     * type为11时p1是JSON，其data中bookMode为书籍支持的模式，readType为阅读类型；
     * 否则p1为错误信息
     */
    @Override
    public void onViewerReadPermissionNotice(int type, String p1) {
        ReaderUtils.logInfo("EllaReaderControl", "onViewerReadPermissionNotice type=" + type + ", p1=" + p1);
        // Cleared first, on both the success and the error path, so the API is no longer marked as
        // requesting.
        EllaReaderApi.getInstance().setRequesting(
                false);
        if (type == 11) {
            try {
                JSONObject data = new JSONObject(p1).optJSONObject("data");
                if (data != null) {
                    // The mode names are matched by substring. For example, "BOOK_PLAY,BOOK_CLASS"
                    // gives MANUAL and CLASS, which are then sorted. Without a data object, the
                    // modes and the mode check are both skipped.
                    bookMode = data.optString("bookMode", "");
                    List<Integer> modes = new ArrayList<>();
                    if (bookMode.contains("BOOK_PLAY")) {
                        modes.add(IEllaReaderUse.ELLA_READ_MODE_MANUAL);
                    }
                    if (bookMode.contains("BOOK_READ")) {
                        modes.add(IEllaReaderUse.ELLA_READ_MODE_AUTO);
                    }
                    if (bookMode.contains("BOOK_SELF_STUDY")) {
                        modes.add(IEllaReaderUse.ELLA_READ_MODE_LEARN);
                    }
                    if (bookMode.contains("BOOK_CLASS")) {
                        modes.add(IEllaReaderUse.ELLA_READ_MODE_CLASS);
                    }
                    if (bookMode.contains("BOOK_PARENTING")) {
                        modes.add(IEllaReaderUse.ELLA_READ_MODE_EDUCATION);
                    }
                    supportedReadModes = new int[modes.size()];
                    for (int i = 0; i < modes.size(); i++) {
                        supportedReadModes[i] = modes.get(i);
                    }
                    //按readMode从小到大排列
                    Arrays.sort(supportedReadModes);
                    // The bookPlayMode from bookParams must be one of the supported modes;
                    // otherwise the session is reset with an error and no activity is opened.
                    if (Arrays.binarySearch(supportedReadModes, bookParams.getInt("bookPlayMode")) < 0) {
                        //该书籍不支持当前模式
                        reportError(IEllaReaderUse.ELLA_ERROR_READ_MODE_NOT_SUPPORT, "暂不支持此阅读模式", true);
                        return;
                    }
                }
                mainHandler.post(() -> {
                    if (readerUse != null) {
                        //GL视图不存在时，打开阅读页
                        if (!QuanoZoViewer.isGLViewExist()) {
                            if (launchActivity != null) {
                                Intent intent = new Intent(launchActivity, EllaReaderActivity.class);
                                if (launchActivity instanceof Activity) {
                                    launchActivity.startActivity(intent);
                                    launchActivity.overridePendingTransition(0, 0);
                                } else {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    launchActivity.startActivity(intent);
                                }
                                // Cleared after use so the launcher is not kept. A later notice
                                // falls back to the application context with
                                // FLAG_ACTIVITY_NEW_TASK.
                                launchActivity = null;
                            } else {
                                ReaderUtils.logError("Reader", "activity is null");
                                Intent intent = new Intent(SaasApp.getApplication(), EllaReaderActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                SaasApp.getApplication().startActivity(intent);
                            }
                        }
                        readerUse.onSuccess();
                        if (data != null) {
                            // readType is set inside the posted runnable, after onSuccess. The
                            // host's onSuccess therefore still sees the earlier readType.
                            readType = data.optString("readType");
                        }
                    } else {
                        ReaderUtils.clearCocosActivity();
                        Log.e("EllaReaderControl", "IEllaReaderUse should not be null");
                        ReaderUtils.logError("EllaReaderControl", "IEllaReaderUse should not be null");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad JSON payload resets the session only when no GL view is open, so a reader
                // already on screen stays up.
                reportError(IEllaReaderUse.ELLA_ERROR_DATA, "图书数据错误:data=" + p1, !
                        QuanoZoViewer.isGLViewExist());
            }

        } else {
            mainHandler.post(() -> {
                String msg = p1;
                // A JSON-looking message is replaced by its parsed text, but only if that text is
                // not empty.
                if (msg != null && msg.startsWith("{")) {
                    String realMsg = ReaderUtils.parseMessage(msg);
                    if (!TextUtils.isEmpty(realMsg)) {
                        msg = realMsg;
                    }
                }
                // The code is 1041 only when p1 exactly equals that fixed text; any other message
                // gives 1040. As before, the reset happens only without a GL view.
                reportError(TextUtils.equals("联网超时", p1) ? 1041 : 1040, msg, !
                        QuanoZoViewer.isGLViewExist());
            });
        }
    }

    void exit() {
        // The host hears onExit before reset clears readerUse. The TTS is shut down after reset,
        // and the tts field keeps its object.
        if (readerUse != null)
            readerUse.onExit();
        reset();
        if (tts != null) {
            tts.shutdown();
        }
    }

    void pauseUse() {
        if (readerUse != null) {
            readerUse.onPause();
        }
    }

    /**
     * Rebuilds the session from the static fields of EllaReaderActivity.SaveInstance.
     */
    void restoreState() {
        readerUse = EllaReaderActivity.SaveInstance.readerUse;
        readType = EllaReaderActivity.SaveInstance.readType;
        bookMode = EllaReaderActivity.SaveInstance.bookMode;
        supportedReadModes = EllaReaderActivity.SaveInstance.supportedReadModes;
        bookParams = EllaReaderActivity.SaveInstance.bookParams;
        // Runs before setReadMode because the delegate rejects mode changes while viewerReady is
        // false. It may also report progress, since currentPage starts at 0 after reset.
        isViewerReady(true);
        // Set before the proxy calls so resume and setReadMode reach the delegate and do not
        // return defaults.
        controlReady = true;
        controlProxy.resume();
        controlProxy.setReadMode(EllaReaderActivity.SaveInstance.readMode);

    }

    /**
     * The real control implementation behind the proxy. Navigation and pause return false or do
     * nothing while the viewer is not ready, and the getters ask the viewer directly.
     */
    private class EllaReaderDelegate implements IEllaReaderControl {


        @Override
        public void exit() {
            if (!viewerReady) return;
            endViewer();
        }

        @Override
        public int getCurrentPage() {
            return QuanoZoViewer.getCurrentPage();
        }


        @Override
        public Map<Integer, String> getPageTypes() {
            return QuanoZoViewer.getPageTypes();
        }

        @Override
        public Map<Integer, Integer> getQuestionQuantity() {
            return QuanoZoViewer.getQuestionQuantity();
        }

        @Override
        public int getReadMode() {
            return QuanoZoViewer.getBookPlayMode();
        }

        @Override
        public Activity getReaderActivity() {
            return readerActivity;
        }

        @Override
        public int[] getSupportedReadMode() {
            // Returns a copy, so callers cannot disturb the sorted array. When modes are unknown,
            // it returns an empty array instead of null.
            return supportedReadModes == null ? new int[0] : Arrays.copyOf(supportedReadModes, supportedReadModes.length);
        }

        @Override
        public int getTotalPage() {
            return QuanoZoViewer.getBookPages();
        }

        @Override
        public void gotoPage(int pageIndex) {
            if (!viewerReady) return;
            QuanoZoViewer.gotoPage(pageIndex);
        }

        @Override
        public boolean isInLastPage() {
            return QuanoZoViewer.isLastPage();
        }

        @Override
        public boolean isRenderFinish() {
            return viewerReady;
        }

        @Override
        public boolean lastPage() {
            // Goes to the previous page. true only means the request was sent, not that the page
            // changed.
            if (!viewerReady) return false;
            QuanoZoViewer.pageUp();
            return true;
        }

        @Override
        public boolean nextPage() {
            if (!viewerReady) return false;
            QuanoZoViewer.pageDown();
            return true;
        }

        @Override
        public boolean pause() {
            if (!viewerReady) return false;
            QuanoZoViewer.pause();
            return true;
        }

        @Override
        public void restartCurrentPage() {
            ReaderUtils.logInfo("EllaReaderControl", "restartCurrentPage");
            // restartCurrentPage and resume, unlike the navigation methods, are not gated on
            // viewerReady.
            QuanoZoViewer.restartCurrentPage();
        }

        @Override
        public boolean resume() {
            QuanoZoViewer.resume();
            return true;
        }

        @Override
        public boolean setReadMode(final int readMode) {
            // Not ready gives false, and the current mode gives true with no callbacks. An unknown
            // mode, missing modes or no host gives false. Example: switching to a supported
            // non-class mode sets it, posts onReaderModeChanged and hides a pending logo.
            if (!viewerReady) return false;
            if (QuanoZoViewer.getBookPlayMode() == readMode) {
                return true;
            }
            if (readerUse != null && supportedReadModes != null && Arrays.binarySearch(supportedReadModes, readMode) >= 0) {
                // Class mode needs RECORD_AUDIO. The method returns true at once, while the switch
                // happens later in onGranted. A denial is only logged and leaves the mode
                // unchanged.
                if (readMode == IEllaReaderUse.ELLA_READ_MODE_CLASS) {
                    PermissionUtils.permission(Manifest.permission.RECORD_AUDIO).callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            // The engine takes the mode as a byte, so mode constants must fit in a
                            // byte.
                            QuanoZoViewer.setBookPlayMode((byte) readMode);
                            mainHandler.post(() -> readerUse.onReaderModeChanged(readMode));
                            updateLogo(currentPage, true);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            ReaderUtils.logError("EllaReaderControl", "get permission \"" + Manifest.permission.RECORD_AUDIO + "\" fail");
                        }
                    }).request();
                } else {
                    QuanoZoViewer.setBookPlayMode((byte) readMode);
                    mainHandler.post(() -> readerUse.onReaderModeChanged(readMode));
                    updateLogo(currentPage, true);
                }
            } else {
                return false;
            }
            return true;
        }

        @Override
        public void setVolume(int volume) {
            ReaderUtils.logInfo("EllaReaderControl", "volume=" + volume);
            // The volume is passed to the engine without any range check here.
            QuanoZoViewer.setVolume(volume);
        }

        @Override
        public String toString() {
            return "EllaReaderDelegate";
        }
    }
}
