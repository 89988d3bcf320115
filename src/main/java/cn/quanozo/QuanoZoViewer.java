/*
 * Static facade over the native book player: nearly every method forwards straight to NativeCpp,
 * so its effect is decided on the native side. It also holds two process-wide callbacks: the book
 * viewer callback, which QuanoZoViewerActivity reads, and the voice evaluation callback. It finds
 * the current QuanoZoViewerActivity through Cocos2dxHelper and loads the native library named in
 * the app's manifest metadata. initLib must load that library before any native method runs;
 * initJNI, book setup and start come after, and the release and end methods tear state down.
 */
package cn.quanozo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebView;

/**
 * sdk接口
 */
@SuppressWarnings("unused")
public final class QuanoZoViewer
{
    /** 有声书格式 */
    public static final byte ALL_ZIP = 1;

    /**
     * 有声书格式
     */
    public static final byte SUB_ZIP = 0;

    /** 播放模式 : 自动播放 */
    public static final byte PLAY_MODE_AUTO_PLAY = 1;

    /** 播放模式 : 跟读播放 */
    public static final byte PLAY_MODE_READ = 0;

    /** 播放模式 : 听读播放 */
    public static final byte PLAY_MODE_LISTEN = 2;

    /** 播放模式 : 学习播放 */
    public static final byte PLAY_MODE_EDUCATION = 3;

    /** 播放模式 */
    public static final byte PLAY_MODE_LEARN = 4;
    /** 播放模式 : 课堂模式 */
    public static final byte PLAY_MODE_CLASS = 5;

    /** 适配策略 : 以高度为准 */
    public static final String RESOLUTION_POLICY_HEIGHT = "FIXED_HEIGHT";

    /** 适配策略 : 以宽度为准 */
    public static final String RESOLUTION_POLICY_WIDTH = "FIXED_WIDTH";

    /**
     * Shared by every caller. QuanoZoViewerActivity reads it on each lifecycle event and sets it
     * to null in destroyData.
     */
    private static BookViewerCallback mBookViewerCallback;

    /**
     * 返回书的总页数
     * 
     * @return
     */
    public static int getBookPages()
    {
        return NativeCpp.getBookPages();
    }

    /**
     * 获取当前页
     * 
     * @return
     */
    public static int getCurrentPage()
    {
        return NativeCpp.getCurrentPage();
    }

    /**
     * 返回书的播放模式
     *
     * @return
     */
    public static byte getBookPlayMode()
    {
        // The cast keeps the low 8 bits of the native int; every PLAY_MODE constant is between 0
        // and 5 and fits.
        return (byte) NativeCpp.getBookPlayMode();
    }
    /**
     * 是否有引擎存在
     *
     * @return
     */
    public static boolean isGLViewExist()
    {
        return NativeCpp.isGLViewExist();
    }

    /**
     * 返回书的练习题页码
     *
     * @return
     */
    public static Map<Integer,Boolean> getExercisePages()
    {
        // Raw cast to HashMap: a result of another map type throws ClassCastException, and null
        // passes through as null. Key and value types are not checked here, so a mismatch fails
        // only when an entry is read.
        return (HashMap) NativeCpp.getExercisePages();
    }

    /**
     * 返回页面对应的type
     *
     * @return
     */
    public static Map<Integer,String> getPageTypes()
    {
        // Same unchecked HashMap cast as getExercisePages.
        return (HashMap) NativeCpp.getPageTypeMap();
    }

    /**
     * 返回书各页的题目数量
     *
     * @return
     */
    public static Map<Integer,Integer> getQuestionQuantity()
    {
        // Same unchecked HashMap cast as getExercisePages.
        return (HashMap) NativeCpp.getQuestionQuantity();
    }

    /**
     * 返回书的语音题页码
     *
     * @return
     */
    public static Map<Integer,Boolean> getVoiceQuestionPage()
    {
        // Same unchecked HashMap cast as getExercisePages.
        return (HashMap) NativeCpp.getVoiceQuesionPages();
    }

    /**
     * 获取当前版本
     * 
     * @return
     */
    public static String getVersion()
    {
        return NativeCpp.getVersion();
    }

    /**
     * 获取当前书 JSON 的版本
     * 
     * @return
     */
    public static String getBookJsonVersion()
    {
        return NativeCpp.getBookJsonVersion();
    }

    /**
     * Set directly or as a side effect of startVoiceEvaluation; each set replaces the earlier
     * callback.
     */
    private static XSVoiceEvaluationCallback mXSVoiceEvaluationCallback;
    /**
     * 设置语音评测结果回调
     * 
     * @param mXSVoiceEvaluationCallback_
     */
    public static void setXSVoiceEvaluationCallback(XSVoiceEvaluationCallback mXSVoiceEvaluationCallback_)
    {
        mXSVoiceEvaluationCallback = mXSVoiceEvaluationCallback_;
    }

    public static XSVoiceEvaluationCallback getXSVoiceEvaluationCallback()
    {
        return mXSVoiceEvaluationCallback;
    }
    /**
     * 设置本地资源路径，不可覆盖 SD 卡中原 assets
     * 
     * @param bookPath_
     * @param needZip
     *            是否用到子书 ZIP
     */
    public static void setBookPath(String bookPath_, int needZip)
    {
        // needZip reaches the native side as a plain int flag without any check.
        NativeCpp.initBook(bookPath_, needZip);
    }
    public static int decompressFile(String filePath, String zipPath)
    {
       // Returns the native result code unchanged.
       return NativeCpp.decompressFile(filePath, zipPath);
    }

    /**
     * 设置有声书播放模式，可在有声书开始播放之前或播放过程中设置
     * 
     * @param playMode
     *            PLAY_MODE_*
     */
    public static void setBookPlayMode(byte playMode)
    {
        NativeCpp.setBookPlayMode(playMode);
    }

    /**
     * 设置有声书的 zip 格式
     * 
     * @param zip_type
     *            ALL_ZIP 或 SUB_ZIP
     */
    public static void setReadBookZipType(byte zip_type)
    {
        NativeCpp.setReadBookZipType(zip_type);
    }
    /**
     * 解压前设置读用户权限的码
     * 
     * @param code
     *            码
     */
    public static void setBookCode(String code)
    {
        NativeCpp.setBookCode(code);
    }

    /**
     * 播放指定的页面
     * 
     * @param page
     *            从 1 开始
     */
    public static void gotoPage(int page)
    {
        // There is no range check here; page 0 or a page past the book's count is left to the
        // native side.
        NativeCpp.gotoPage(page);
    }

    /**
     * 切换到上一页
     */
    public static void pageUp()
    {
        NativeCpp.pageUp();
    }

    /**
     * 切换到下一页
     */
    public static void pageDown()
    {
        NativeCpp.pageDown();
    }
    /**
     * 设置是否关闭晃动
     * @param value
     * 0 ： 正常
     * 1 ： 调小
     * 2 ： 关闭
     */
    public static void setVolume(int value)
    {
        NativeCpp.setVolume(value);
    }


    /**
     * 设置Sign认证
     * 
     * @param sign
     */
    public static void setSign(String sign)
    {
        NativeCpp.setSign(sign);
    }
    /**
     * 显示或者隐藏网络页面
     * @param isVisible
     */
    public static void setWebViewVisible(boolean isVisible)
    {
        NativeCpp.setWebViewVisible(isVisible);
    }
    /**
     * 发送post请求
     * @param urlString
     * @param header
     * @param body
     * @return 获取请求结果的json字符串
     */
    public static String onPostHttpsRequest(String urlString,String header,String body)
    {
        return NativeCpp.onPostHttpsRequest(urlString,header,body);
    }
    /**
     * 获取Activity单例
     * 
     * @return
     */
    public static QuanoZoViewerActivity getActivity()
    {
        // Returns null both when no activity is registered and when the registered one is of
        // another class, so callers must handle null.
        if(Cocos2dxHelper.getActivity() == null){
            return null;
        }else if(Cocos2dxHelper.getActivity() instanceof QuanoZoViewerActivity){
            return (QuanoZoViewerActivity) Cocos2dxHelper.getActivity();
        }

        return null;
    }

    /**
     * 获取WebView单例
     * 
     * @return WebView
     */
    public static Cocos2dxWebView getWebView()
    {
        // Null whenever getActivity is null, so the WebView is reachable only while a
        // QuanoZoViewerActivity is registered.
        if(getActivity() == null){
            return null;
        }
        return getActivity().getWebView();
    }

    /**
     * 清空权限信息
     * 
     */
    public static void releaseReadPermissions()
    {
        // Clearing the helper's activity lets the next initJNI call register its context again.
        Cocos2dxHelper.sActivity = null;
        NativeCpp.releaseReadPermissions();
    }

    /**
     * 清空书本资源
     * 
     */
    public static void releaseBookData()
    {
        NativeCpp.releaseBookData();
    }

    /**
     * 开始播放
     * 
     * @param orientation
     *            竖起
     */
    public static void start(String orientation)
    {
        NativeCpp.start(orientation);
    }

    /**
     * 暂停 除了引擎相关都会暂停
     */
    public static void pause()
    {
        NativeCpp.pausePlay(true);
    }
    /**
     * 暂停
     * is_pause: true 全部暂停（包括录音等）
     *           false 不暂停录音，动画等
     */
    public static void pause(boolean is_pause)
    {
        NativeCpp.pausePlay(is_pause);
    }

    /**
     * 设置Drawed文件存放地址
     */
    public static void setDrawFilePath(String drawFilePath)
    {
        NativeCpp.setDrawFilePath(drawFilePath);
    }

    /**
     * 继续播放 除了引擎相关都会暂停
     */
    public static void resume()
    {
        NativeCpp.resumePlay(true);
    }
    /**
     * 继续播放
     * is_resume: true 全部继续播放（包括录音等）
     *                           false 不继续录音，动画等
     */
    public static void resume(boolean is_resume)
    {
        NativeCpp.resumePlay(is_resume);
    }
    /**
     *  设置服务器模式
     * @param serverMode 0 为测试服　１　为线上服务器
     */
    public static void setServerMode(int serverMode){
        // Only 0 and 1 are documented; other values pass through unchecked.
        NativeCpp.setServerMode(serverMode);
    }
    /**
     *  设置resolutionPolicy，可以在进入界面前调用
     *   resolutionPolicy:
     *   FIXED_HEIGHT 以高度为准适配
     *   FIXED_WIDTH 以宽度为准适配
     */
    public static void setResolutionPolicy(String resolutionPolicy){
        // Expects RESOLUTION_POLICY_HEIGHT or RESOLUTION_POLICY_WIDTH; the string is not validated
        // here.
        NativeCpp.setResolutionPolicy(resolutionPolicy);
    }

    /**
     * 设置用户数据信息
     *
     * @param userData
     *            userSesion
     */
    public static void setUserDataInfomation(String userData)
    {
        NativeCpp.setUserDataInfomation(userData);
    }

    /**
     * 恢复因退到后台被中断的引擎
     */
    public static void updateReadPermission()
    {
        NativeCpp.updateReadPermission();
    }

    /**
     * 停止所有引擎
     */
    public static void endBookViewer() {
        NativeCpp.bookQuit();
    }

    /**
     * 设置logo路径
     * @param path
     */
    public static void setLogoPath(String path){
        NativeCpp.setLogoPath(path);
    }
    /**
     * 启动广告相关接口
     * path 图片路径，或空则无启动广告
     * x xy wh 控制大小和位置
     */
    public static void setLaunchLogoPath(String path, float x, float y,float w, float h)
    {
        // The path, position and size go to native code as given.
        NativeCpp.setLaunchLogoPath( path,  x, y, w, h);
    }


    /**
     * 获取当前页面，是否最后一页
     *
     */
    public static boolean isLastPage()
    {
        return NativeCpp.isLastPage();
    }

    /**
     * 获取当前页面，是否可以操作菜单按钮
     *
     */
    public static boolean isMenuEnable(){
        // Reports the native page-ready state; there is no separate menu flag.
        return NativeCpp.isPageReady();
    }

    
    /**
     * 设置bookViewerCallback
     */
    public static void setBookViewerCallback(BookViewerCallback bookViewerCallback)
    {
        // Passing null detaches the host. QuanoZoViewerActivity does this itself in destroyData.
        mBookViewerCallback = bookViewerCallback;
    }

    public static BookViewerCallback getBookViewerCallback()
    {
        return mBookViewerCallback;
    }

    /**
     * 根据处理器的核数和频率，来设置机器档次(高中低档)，主线程调用，可以DelayedCall 0.5s
     */
    public static void setDeviceMemorySize(float size)
    {
        // Only this float reaches native code, so any device grading has to happen before the
        // call.
        NativeCpp.setDeviceMemorySize(size);
    }


    /**
     * 加载背景音乐(引擎启动就有个背景)
     * 
     * @param path
     *            读字段 "musicBackGroundSh"" 取其内字段
     */
    public static void playBackgroundMusic(String path)
    {
        NativeCpp.playBackgroundMusic(path);

    }

    /**
     * 初始化SDK资源库
     * 
     * @param context
     */
    public static void initLib(Context context)
    {
        try
        {
            // GET_META_DATA is needed for appInfo.metaData to be filled in.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            String libName = appInfo.metaData.getString("android.app.quanozo.lib_name");
            // A missing metaData bundle or a missing key leads to an exception that is caught and
            // printed, leaving the library unloaded; later native calls then throw
            // UnsatisfiedLinkError. The catch covers Exception only, so an UnsatisfiedLinkError
            // from a library file that can't be found propagates to the caller.
            System.loadLibrary(libName);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 结束SDK资源库
     */
    public static void finishLib()
    {
        Cocos2dxHelper.terminateProcess();
    }

    /** JNI初始化 */
    public static void initJNI(Context context, AssetManager assetManager)
    {
        // Only the first context is kept: a later call does not replace an activity that is
        // already set. The cast requires an Activity, so passing an application context while none
        // is set throws ClassCastException.
        if(Cocos2dxHelper.sActivity == null){
            Cocos2dxHelper.sActivity = (Activity) context;
        }
        NativeCpp.initJNI(context, assetManager);
    }

    /**
     * 初始化界面
     * 
     * @param widthPixels
     *            屏幕宽
     * @param heightPixels
     *            屏幕高
     * @param density
     *            像素密度因子
     */
    public static void initResource(int widthPixels, int heightPixels, float density)
    {
        NativeCpp.initResource(widthPixels, heightPixels, density);
    }

    /**
     * 有声书默认为后台下载，需手动调用开始下载！
     */
    public static void startDownload()
    {
        NativeCpp.startDownload();
    }

    /**
     * 暂停后台下载
     */
    public static void pauseDownload()
    {
        NativeCpp.pauseDownload();
    }

    /**
     * 恢复后台下载
     */
    public static void resumeDownload()
    {
        NativeCpp.resumeDownload();
    }

    /**
     * 停止后台下载，清除待下载队列
     */
    public static void stopDownload()
    {
        NativeCpp.stopDownload();
    }

    /**
     * 设置下载链接的主要URL的前部分
     * 
     * @param downloadDomainUrl
     */
    public static void setDownloadDomainUrl(String downloadDomainUrl)
    {
        NativeCpp.setDownloadDomainUrl(downloadDomainUrl);
    }

    /**
     * 页面提前刷新
     * 
     */
    public static void restartCurrentPage()
    {
        NativeCpp.restartCurrentPage();

    }



    /**
     * 设置评分内容
     * @param baseUrl
     * 评测地址的url
     * @param showEva
     * 评测过程是否显示结果
     * @param playStarIndex
     * //0为不自动播放评测结果，1为只自动播放结果星级，2为只自动播放语句,3为自动播放结果星级和语句
     * @param playReadIndex
     * //0为不自动播放朗读效果，1为普通朗读，2为时长跟原音一致，3为只有时长没有起始时刻，4为只有起始时刻没有时长
     */
    public static void setEvaluatingParameter(long hostAudioUrl, long evectorAuthToken ,
                                               long baseUrl , final String language_code , boolean showEva, int playStarIndex, int playReadIndex){
        NativeCpp.setEvaluatingParameter(hostAudioUrl, evectorAuthToken, baseUrl, language_code, showEva, playStarIndex, playReadIndex);
    }

    /**
     * 设置语音评测的播放音频的等待超时时间
     * @param timeout
     *			以秒为单位
     */
    public static void setEvaluationTimeout(double timeout){
        NativeCpp.setEvaluationTimeout(timeout);

    }

    /**
     * 语音测评开始
     */
    public static void startVoiceEvaluation(String contentb64,XSOralType xsOralType,XSVoiceEvaluationCallback xsVoiceEvaluationCallback){
        // The callback is stored before the native call and replaces any earlier one.
        setXSVoiceEvaluationCallback(xsVoiceEvaluationCallback);
        // Sends the enum's assigned code, for example 2 for TypeSentence, not its ordinal.
        NativeCpp.startVoiceEvaluation(contentb64,xsOralType.getValue());
    }


    /**
     * 根据h5的js的结果类型。设置xsOralType类型，传入参数 。 针对于有声书是单题评测固定值为1。
     */
    public static enum XSOralType {
        /**
         * Codes run from 1 to 16 in declaration order, so each code equals the ordinal plus one.
         */
        TypeWord(1), TypeSentence(2), TypeParagraph(3), TypeChoose(4), TypeEssayQuestion(5),
        TypePicture(6), TypeChineseWord(7),TypeChineseSentence(8),TypeChinesePcha(9),TypeChinesePred(10),
        TypeEnglishPcha(11),TypeAlpha(12),TypeRec(13),TypePcha(14),TypeRetell(15),TypePche(16);
        /**
         * The code lives in a mutable field on shared enum constants, so a setValue call changes
         * what every later getValue and startVoiceEvaluation see in the process.
         */
        private int value = 0;

        private XSOralType(int value) { // 必须是private的，否则编译错误
            this.setValue(value);
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}
