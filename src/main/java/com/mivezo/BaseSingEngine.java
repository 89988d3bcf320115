/*
 * Runs a native speech-evaluation engine (SSound) through its whole life, from creating the engine
 * to recording, sending audio, stopping, cancelling, deleting and playing back recordings.
 * createEngine works out a server address: fixed addresses for test accounts and native mode, or
 * an HttpDNS2 lookup for release auto/cloud mode, which answers through httpDNSDataSuccess or
 * httpDNSDataFail. newEngine then fills the caller-supplied mNewCfg and calls ssound_new on a
 * single worker thread. start() checks state, the microphone permission and the warrant expiry,
 * then calls ssound_start with mStartCfg and starts XSAudioRecorder. The recorder's callbacks pass
 * audio through playR and ssoundFeed, and stop or cancel the native session. Errors go through
 * buildEndResult and notifyEnd to ResultListener.onEnd, and JSON results go to the subclass's
 * ssoundCallBack.
 */
package com.mivezo;

import android.content.Context;
import android.text.TextUtils;

import com.quanozo.SSound;
import com.mivezo.dynvisit.HttpDNS2;
import com.mivezo.impl.AudioCreateCallback;
import com.mivezo.impl.AudioErrorCallback;
import com.mivezo.impl.EvalReturnRequestIdCallback;
import com.mivezo.impl.EvalReturnTokenIdCallback;
import com.mivezo.impl.OnCompressAudioStreamCallback;
import com.mivezo.impl.OnRealTimeResultListener;
import com.mivezo.impl.ResultListener;
import com.mivezo.impl.SEIpCallback;
import com.mivezo.impl.UploadLogListener;
import com.mivezo.impl.WarrantIdNeedUpdateCallback;
import com.mivezo.record.StreamAudioPlayer;
import com.mivezo.record.XSAudioRecorder;
import com.mivezo.res.NativeResource;
import com.mivezo.utils.AiUtil;
import com.mivezo.utils.AuthorityUtils;
import com.mivezo.utils.LocalLog;
import com.mivezo.utils.LogUtil;
import com.mivezo.utils.MD5Utils;
import com.mivezo.utils.MuteUtils;
import com.mivezo.utils.NetWorkUtil;
import com.mivezo.utils.UploadLogUtil;
import com.mivezo.utils.UploadLoggerLightUtils;
import com.lorvivio.AudioTypeEnum;
import com.lorvivio.AudioTypeForEvaEnum;
import com.lorvivio.CoreProvideTypeEnum;
import com.lorvivio.ErrorCode;
import com.lorvivio.OffLineSourceEnum;
import com.lorvivio.QuestionTypeEnum;
import com.lorvivio.ResultBody;
import com.alleza.HttpDnsListener;
import com.alleza.entity.ServiceConfigEntity;
import com.alleza.sp.PreferencesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSingEngine implements HttpDnsListener {

    /**
     * Returned by getVersionName; getUid builds its seed from its own literal "Android2.2.1" and
     * does not read this field.
     */
    private final String VERSIONNAME = "2.2.1";
    protected static final String TAG = "BaseSingEngine";
    protected String mAppKey;
    /**
     * Control-device addresses use the first entry of the HttpDNS2 control lists; createCondition
     * and httpDNSDataFail pick them when mIsControlDevice is set.
     */
    protected final String mControlTestServerAPI = "wss://" + HttpDNS2.CONTROL_NATIVE_URLS_DEBUG[0];
    protected final String mControlServerAPI = "wss://" + HttpDNS2.CONTROL_NATIVE_URLS_RELEASE[0];
    /**
     * True only when the current engine was created from an HttpDNS-resolved address; updateWssUrl
     * re-resolves the address only in that case.
     */
    protected boolean mIsUseNewEngine = false;
    protected Context mContext;


    private String mUserId;

    /**
     * Engine creation config given by setNewCfg; newEngine adds "cloud", "native", "vad" and
     * "logLevel" keys to this same object, so it must be non-null before createEngine.
     */
    protected JSONObject mNewCfg = null;
    /**
     * Per-session config given by setStartCfg; it is serialized to a string in SSoundStart, so
     * edits such as enableRealTimeMode take effect at the next start.
     */
    protected JSONObject mStartCfg = null;

    /**
     * Native engine handle from ssound_new; 0 means no engine, either because creation failed or
     * because delete() reset it.
     */
    protected long mEngineState = 0L;
    /**
     * Volatile because recorder callbacks and the worker thread write it while the feed path reads
     * it; ssoundFeed passes audio to the engine only while it is true.
     */
    protected volatile boolean mIsRecording = false;
    /**
     * Set by updateWssUrl and cleared at the start of every SSoundStart; while set, the next
     * successful feed in ssoundFeed calls stop().
     */
    protected boolean mINeedStopEngine = false;
    /**
     * Gate checked by start, startWithCustomAudio, startWithPCM and ssoundFeed; set only after
     * ssound_new returns a non-zero handle, cleared by delete() and by updateWssUrl re-resolution.
     */
    protected boolean mIsEngineInitSuccess = false;


    protected ResultListener mResultListener;
    protected AudioCreateCallback mAudioCreate;
    protected EvalReturnRequestIdCallback mEvalReturnRequestId;
    protected EvalReturnTokenIdCallback mEvalReturnTokenId;

    protected AudioErrorCallback mAudioErrorCallback;
    protected SEIpCallback mSEIpCallback;
    protected StreamAudioPlayer mStreamAudioPlayer = null;

    /**
     * 接受压缩音频流数据的回调
     */
    protected OnCompressAudioStreamCallback onCompressAudioStreamCallback;

    protected HttpDNS2 mHttpDNS;
    protected WarrantIdNeedUpdateCallback mWarrantIdNeedUpdateCallback;
    protected ZipMD5Manager mZipMD5Manager;

    /**
     * Warrant windows in seconds: within 15*60 = 900 s of mAuthTimeout the update callback fires,
     * and within 10 s a start is refused with 70017.
     */
    protected long mAuthTipTime = 15 * 60;
    protected long mAuthTimeOutTime = 10;

    protected CoreProvideTypeEnum mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
    protected OffLineSourceEnum mOffLineEnum = OffLineSourceEnum.SOURCE_EN;
    protected String mWarrantId;
    protected String authenServer;
    /**
     * Warrant expiry in epoch seconds, since isTipWarrantTimeout compares it with
     * System.currentTimeMillis() / 1000.
     */
    protected long mAuthTimeout;
    protected boolean isHttpsDNSRequest = false;


    /**
     * Default address for release native mode and for the DNS-failure fallback; mTestServerAPI
     * serves test accounts that are neither control devices nor in ws mode. Both can be replaced
     * through the setters before createEngine.
     */
    protected String mServerAPI = "wss://" + HttpDNS2.NATIVE_URLS_DEBUG[0];
    protected String mTestServerAPI = "wss://" + HttpDNS2.NATIVE_URLS_DEBUG[6];

    /**
     * When non-empty, mUserNativeUnZipPath replaces the default unzip folder in
     * makeSureResourcePathNotNull; buildNativePath clears it after a first unzip failure.
     */
    protected String mUserNativeZipPath = null;//用户自定义资源包的路径
    protected String mUserNativeUnZipPath = null;//用户自定义资源包解压路径
    protected String mLocalResourcePath = null;//私有目录下解压路径
    protected String mAvdLocalPath = null;//私有目录下vad解压路径

    /**
     * Audio parameters copied into the "audio" section by buildStartJson; getMuteByte also uses
     * rate, sample bytes and channel to size the silence block.
     */
    protected int mSaveAudio = 0;
    protected long mSampleRate = 16000;
    protected int mSampleBytes = 2;
    protected int mChannel = 1;
    protected String mCompress;
    protected int mAudioSource = 1;


    protected int mVolume = 1;
    protected long mDefaultServerTimeout = 60;
    protected long mDefaultConnectTimeout = 20;
    protected int enableAsync = 0;
    protected int enableContonative = 0;
    protected int enableRetry = 1;
    protected boolean mIsEnableWS = false;


    /**
     * Copied into the init JSON by buildInitJson; changeFinalLogLevel may add a separate
     * "logLevel" to mNewCfg from the service config.
     */
    protected long mLogEnable = 1;
    protected long mLogLevel = 3;

    protected int mVadEnable = 1;
    /**
     * When false, neither the VAD section of mNewCfg nor the "vad" entry of mStartCfg is written.
     */
    protected boolean mUseVad = false;
    protected boolean mEvalStability = false;
    /**
     * When false, updateWssUrl stops after raising the stop flag and never re-resolves the server.
     */
    protected boolean mIsInitEngineByNetError = true;
    protected boolean mIsControlDevice = false;

    /**
     * VAD times in milliseconds; buildAvdInitJson converts them when the engine is created, so
     * later changes need a new createEngine.
     */
    protected long mFrontVadTime = 2000;
    protected long mBackVadTime = 2000;

    /**
     * Start time of the current recording; playR subtracts it from each buffer's arrival time to
     * enforce per-question length limits.
     */
    protected long mStartRecordTimeStamp;
    protected long mStopRecordTimeStamp;

    protected String mLastRecordPath;
    protected String mAudioPath;
    protected AudioTypeEnum mAudioType = AudioTypeEnum.WAV;//默认值 wav
    protected AudioTypeForEvaEnum mAudioTypeForEva = AudioTypeForEvaEnum.WAV;

    /**
     * Milliseconds startWithPCM sleeps between chunks; setLocalEvaluationBlankSleepTime clamps
     * negative values to 0.
     */
    protected long mLocalEvalBlankSleepTime = 10;//离线评测时，数据分块发送时的休眠时间

    /**
     * Set per session by selectServerTypeWhenAuto to the cloud or native value; playR enforces
     * length limits only for the cloud value.
     */
    protected String mResultTag;
    protected long mRecordInterval = 60;//录音分块时的录音间隔

    /**
     * When true, buildAvdPath copies the VAD resource from assets again on every engine build
     * instead of reusing mAvdLocalPath.
     */
    protected boolean mNeedCheckResource = false;

    protected String mZipResourceName;

    /**
     * One worker thread, so ssound_new from newEngine and the setup work of start() run one after
     * another in submission order.
     */
    protected ExecutorService mExecutorService;

    /**
     * Keeps only the application context, sets up logging, sets the default recording folder,
     * creates crash.txt (the prof output path used by buildInitJson), and builds the zip manager
     * and worker thread.
     */
    protected BaseSingEngine(Context context) {
        LocalLog.w(TAG, "BaseSingEngine Structure");
        mContext = context.getApplicationContext();
        initLocalLog(context);
        setWavPath(getWavDefaultPath(context));
        String filename = AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/crash.txt";
        AiUtil.createFile(filename);
        mZipMD5Manager = new ZipMD5Manager(mContext);
        // An unzip failure from ZipMD5Manager reaches the listener as a space-not-enough end
        // result rather than as an exception.
        mZipMD5Manager.setOnUzipErrorListener(new ZipMD5Manager.OnUnzipError() {
            @Override
            public void unZipError() {
                buildEndResult(ErrorCode.SS_SPACE_NOT_ENOUGH, "space is not enough");
            }
        });

        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * switchLog(true, false) turns Android logging on and the local log file off; the file name
     * and path are still set so the file can be enabled later.
     */
    protected void initLocalLog(Context context) {
        LocalLog.w(TAG, "initLocalLog");
        LocalLog.setFileName("studio_local_log");
        switchLog(true, false);
        String logSavePath = AiUtil.getFilesDir(context.getApplicationContext()).getPath();
        LocalLog.setLogPath(logSavePath);
    }


    /**
     * Returns the path unchanged if it already ends in a wav, mp3 or pcm extension or ".m";
     * otherwise it appends "." plus mAudioType's value, e.g. ".../record/abc" becomes
     * ".../record/abc.<value>".
     */
    private String getLastRecordFilePath(String path) {
        if (path.endsWith("." + AudioTypeEnum.WAV.getValue()) ||
                path.endsWith("." + AudioTypeEnum.MP3.getValue()) ||
                path.endsWith("." + AudioTypeEnum.PCM.getValue()) ||
                path.endsWith(".m")
        ) {
            return path;
        } else {
            return path + "." + mAudioType.getValue();
        }
    }

    /**
     * If mAudioPath already ends in a known extension it is treated as a fixed file and returned
     * as is. Otherwise it is a folder: a separator is added to the field once, then the name is
     * appended, e.g. "/x/rec" with "id1" sets mAudioPath to "/x/rec/" and returns "/x/rec/id1".
     */
    private String getRecordFilePathV1(String saveAudioName) {
        if (
                mAudioPath.endsWith("." + AudioTypeEnum.WAV.getValue()) ||
                        mAudioPath.endsWith("." + AudioTypeEnum.MP3.getValue()) ||
                        mAudioPath.endsWith("." + AudioTypeEnum.PCM.getValue()) ||
                        mAudioPath.endsWith(".m")
        ) {
            return mAudioPath;
        } else {
            if (!mAudioPath.endsWith(File.separator)) {
                mAudioPath += File.separator;
            }
            return mAudioPath + saveAudioName;
        }
    }

    /**
     * Returns a per-install device id: the stored uid if present, otherwise an MD5 of a seed,
     * which is stored so later calls return the same value.
     */
    private String getUid() {
        String uid = PreferencesManager.getInstance(mContext).readUid();
        if (!TextUtils.isEmpty(uid)) {
            LogUtil.d(TAG, "uid: " + uid);
            return uid;
        }

        Random random = new Random();
        // nextInt(990000) yields 0..989999, so randomNum falls in 10000..999999.
        int randomNum = random.nextInt(990000) + 10000;
        String time = Long.toString(System.currentTimeMillis());
        String Str = "Android2.2.1" + mAppKey + time + randomNum;
        LocalLog.e(TAG, Str);

        String strMD5 = MD5Utils.getStrMD5(Str);

        LogUtil.d(TAG, "strMD5: " + strMD5);
        PreferencesManager.getInstance(mContext).writeUid(strMD5);
        return strMD5;
    }

    /**
     * Wraps a raw engine JSON string in a ResultBody: code comes from "errId" and message from
     * "error". A missing errId or unparsable JSON leaves code -1, so notifyEnd treats the result
     * as an error. Example: {"errId":42,"error":"x"} gives code 42 and message "x". The raw string
     * is kept in the json field.
     */
    protected ResultBody preaseResultJson(String json) {
        int errId = -1;
        String errMsg = "";

        try {
            JSONObject jSon = new JSONObject(json);
            if (jSon.has("errId")) {
                errId = jSon.optInt("errId");
            }
            if (jSon.has("error")) {
                errMsg = jSon.optString("error");
            }

        } catch (Exception e) {
            errMsg = "";
        }
        ResultBody vuiResultResponse = new ResultBody();
        vuiResultResponse.setApplicationId("");
        vuiResultResponse.setRecordId("");
        vuiResultResponse.setCode(errId);
        vuiResultResponse.setMessage(errMsg);
        vuiResultResponse.setRequestId("");
        vuiResultResponse.setJson(json);
        return vuiResultResponse;
    }

    /**
     * Adds the "native" section, which buildNativePath produces and may unzip offline resources to
     * build.
     */
    private void addNativeInitJson() throws JSONException {
        LocalLog.w(TAG, "addNativeInitJson");
        JSONObject natives = buildNativePath();
        mNewCfg.put("native", natives);
    }

    /**
     * Adds the "cloud" section with the resolved server address; both timeouts come from the
     * setters, with the connect timeout clamped to at least 5 by setConnectTimeout.
     */
    private void addCloudInitJson(String serverAPi) throws JSONException {
        LocalLog.w(TAG, "addCloudInitJson");
        JSONObject cloud = new JSONObject();
        cloud.put("enable", 1)
                .put("server", serverAPi)
                .put("connectTimeout", mDefaultConnectTimeout)
                .put("serverTimeout", mDefaultServerTimeout)
                .put("enableAsync", enableAsync);

        mNewCfg.put("cloud", cloud);
    }

    /**
     * AUTO gets both the cloud and native sections, CLOUD and NATIVE get only their own, and any
     * other value adds neither.
     */
    private void buildEngineJson(String serverAPi) throws JSONException {
        LocalLog.w(TAG, "buildEngineJson");
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.AUTO) {
            addCloudInitJson(serverAPi);
            addNativeInitJson();
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
            addCloudInitJson(serverAPi);
        } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
            addNativeInitJson();

        }
    }

    /**
     * Converts VAD milliseconds with integer division: the defaults of 2000 ms give maxBeginSil
     * 2000/30 = 66 and rightMargin 2000/50 = 40.
     */
    private void buildAvdInitJson() throws JSONException {
        LocalLog.w(TAG, "buildAvdInitJson");
        if (mUseVad) {
            JSONObject vad = new JSONObject();
            vad.put("enable", 1);
            vad.put("res", buildAvdPath());
            vad.put("maxBeginSil", mFrontVadTime / 30);
            vad.put("rightMargin", mBackVadTime / 50);
            mNewCfg.put("vad", vad);
        }
    }


    /**
     * The asset copy happens on the first call, or on every call when mNeedCheckResource is set;
     * otherwise the cached path is returned.
     */
    private String buildAvdPath() {
        LocalLog.w(TAG, "buildAvdPath");
        if (mNeedCheckResource || mAvdLocalPath == null) {
            String avdResDir = AiUtil.getFilePathFromAssets(mContext, NativeResource.vadResourceName);
            mAvdLocalPath = avdResDir;
        }
        return mAvdLocalPath;
    }

    /**
     * Replaces any "vad" object already in mStartCfg on every start; JSON errors are printed and
     * the session continues without it.
     */
    private void buildAvdStartJson() {
        LocalLog.w(TAG, "buildAvdStartJson");
        try {
            if (mUseVad) {
                JSONObject vad = new JSONObject();
                vad.put("vadEnable", mVadEnable);
                mStartCfg.put("vad", vad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores appKey and builds the init JSON with the prof output pointing at crash.txt. Null keys
     * are reported to the listener as code 60000 instead of being thrown. Only a masked marker of
     * the secret is logged.
     */
    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        LocalLog.w(TAG, "buildInitJson appKey: " + appKey + "  secretKey: " + (secretKey == null ? null : "***"));
        if (appKey == null || secretKey == null) {
            buildEndResult(60000, "please check your appKey,secretKey");//参数非法
        }
        mAppKey = appKey;
        String filename = AiUtil.getFilesDir(mContext.getApplicationContext()).getPath() + "/crash.txt";

        JSONObject prof = new JSONObject();
        prof.put("enable", 1);
        prof.put("output", filename);

        JSONObject init = new JSONObject();
        init.put("appKey", appKey)
                .put("secretKey", secretKey)
                .put("logEnable", mLogEnable)
                .put("logLevel", mLogLevel)
                .put("prof", prof);
        return init;
    }

    /**
     * Builds a fresh start config and returns it without assigning mStartCfg. A null userId
     * becomes "guest", the id is trimmed and kept in mUserId for log uploads, and the deviceId
     * comes from getUid.
     */
    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        LocalLog.w(TAG, "buildStartJson UserId: " + userId + "  request: " + request);
        if (userId == null) {
            userId = "guest";
        }

        UploadLoggerLightUtils logger = UploadLoggerLightUtils.getInstance();
        if (logger != null) {
            logger.setUsertId(userId);
        }

        JSONObject cfg = new JSONObject();
        JSONObject audio = new JSONObject();
        JSONObject app = new JSONObject();

        mUserId = userId.trim();
        app.put("userId", mUserId);
        app.put("deviceId", getUid());

        if (request != null) {
            // Changes the caller's request object itself, adding attachAudioUrl = 1.
            request.put("attachAudioUrl", 1);
        }

        audio.put("saveAudio", mSaveAudio)
                .put("audioType", mAudioTypeForEva.getValue())
                .put("sampleRate", mSampleRate)
                .put("sampleBytes", mSampleBytes)
                .put("channel", mChannel);

        // compress and warrantId are added only when non-empty, so an empty string leaves the key
        // out.
        if (!TextUtils.isEmpty(mCompress)) {
            audio.put("compress", mCompress);
        }

        if (!TextUtils.isEmpty(mWarrantId)) {
            app.put("warrantId", mWarrantId);
        }

        cfg.put("coreProvideType", mCoreProvideTypeEnum.getValue())
                .put("soundIntensityEnable", mVolume)
                .put("enableRetry", enableRetry)
                .put("enableContonative", enableContonative)
                .put("app", app)
                .put("audio", audio)
                .put("request", request);

        return cfg;
    }

    /**
     * Like the other notify methods here, this forwards only when a listener is set; delete()
     * clears mResultListener, so events after delete are dropped.
     */
    protected void notifyReady() {
        if (mResultListener != null) {
            mResultListener.onReady();
        }
    }

    protected void notifyBegin() {
        if (mResultListener != null) {
            mResultListener.onBegin();
        }
    }

    protected void notifyRecordStop() {
        if (mResultListener != null) {
            mResultListener.onRecordStop();
        }
    }

    protected void notifyRecordLengthOut() {
        if (mResultListener != null) {
            mResultListener.onRecordLengthOut();
        }
    }

    protected void notifyUpdateVolume(int volume) {
        if (mResultListener != null) {
            mResultListener.onUpdateVolume(volume);
        }
    }

    protected void notifyRecordingBuffer(byte[] audioBuff, int audioLenth) {
        if (mResultListener != null) {
            mResultListener.onRecordingBuffer(audioBuff, audioLenth);
        }
    }

    /**
     * Any non-zero code is logged and may start an automatic log upload before the listener sees
     * the result.
     */
    protected void notifyEnd(ResultBody result) {
        if (result.getCode() != 0) {
            LocalLog.e(TAG, String.format("errorCode:%d;\terrorMsg:%s;", result.getCode(), result.getMessage()));
            autoUploadLog(result.getCode());
        }
        if (mResultListener != null) {
            mResultListener.onEnd(result);
        }
    }


    /**
     * 自动上报日志
     *
     * @param errorCode
     */
    private void autoUploadLog(final int errorCode) {
        // Uploads logs only when the logger exists, auto-upload is on and the code is not in
        // ErrorCode.getErrorCode(). On success the returned task id is sent through the logger
        // together with the appKey and userId.
        final UploadLoggerLightUtils logger = UploadLoggerLightUtils.getInstance();
        if (logger == null) {
            return;
        }

        if (!logger.isAutoUploadCrash()) {
            return;
        }

        if (ErrorCode.getErrorCode().contains(errorCode)) {//发现某些错误码不进行上传动作
            return;
        }

        BaseSingEngine.uploadLog(mContext, mAppKey, mUserId, new UploadLogListener() {
            @Override
            public void uploadLogCallback(int reCode, String taskId) {
                if (reCode == 0) {
                    logger.sendTaskIdMsg(String.format("appKey: %s, userId:%s, taskId: %s", mAppKey, mUserId, taskId));
                } else {
                    LocalLog.e(TAG, "auto upload crash failed, code: " + reCode);
                }
            }
        });
    }

    protected void notifyFrontVadTimeOut() {
        if (mResultListener != null) {
            mResultListener.onFrontVadTimeOut();
        }
    }

    protected void notifyBackVadTimeOut() {
        if (mResultListener != null) {
            mResultListener.onBackVadTimeOut();
        }
    }

    protected void notifyResult(JSONObject json) {
        if (mResultListener != null) {
            LocalLog.e(TAG, "notifyResult: ");
            mResultListener.onResult(json);
        }
    }

    /**
     * Real-time evaluation results reach the listener only when it also implements
     * OnRealTimeResultListener; plain listeners miss them without an error.
     */
    protected void notifyRealTimeEval(JSONObject json) {

        if (mResultListener != null && mResultListener instanceof OnRealTimeResultListener) {
            ((OnRealTimeResultListener) mResultListener).onRealTimeEval(json);

        }
    }

    /**
     * 音频播放完成回调
     */
    protected void notifyPlayComplected() {
        if (mResultListener != null) {
            mResultListener.onPlayCompeleted();
        }
    }

    /**
     * start() passes the same trimmed request id to both this and notifyEvalRequestId.
     */
    private void notifyEvalTokenId(String tokenid) {
        if (mEvalReturnTokenId != null) {
            mEvalReturnTokenId.onGetEvalTokenId(tokenid);
        }
    }

    private void notifyEvalRequestId(String requestId) {
        if (mEvalReturnRequestId != null) {
            mEvalReturnRequestId.onGetEvalRequestId(requestId);
        }
    }

    /**
     * Maps mAudioType to the integer given to XSAudioRecorder.start: PCM 0, WAV 1, MP3 2; any
     * other value stays 0.
     */
    private int getAudioType() {
        int audioType = 0;
        switch (mAudioType) {
            case PCM:
                audioType = 0;
                break;
            case WAV:
                audioType = 1;
                break;
            case MP3:
                audioType = 2;
                break;
        }
        return audioType;
    }

    /**
     * Builds the offline resource map: shareType, an optional authenServer, then score-resource
     * entries. SOURCE_BOTN adds both languages, SOURCE_CH only Chinese, and every other value,
     * SOURCE_EN included, only English.
     */
    private JSONObject getNativeZipResPath(String localResourcePath) {
        LocalLog.d(TAG, "localResourcePath: " + localResourcePath);
        JSONObject json = new JSONObject();
        try {
            json.put("shareType", mOffLineEnum.getValue());

            if (!TextUtils.isEmpty(authenServer)) {
                json.put("authenServer", authenServer);
            }

            switch (mOffLineEnum) {
                case SOURCE_BOTN:
                    addResourcePathForCHN(json, localResourcePath);
                    addResourcePathForENG(json, localResourcePath);
                    break;
                case SOURCE_CH:
                    addResourcePathForCHN(json, localResourcePath);
                    break;
                default:
                    addResourcePathForENG(json, localResourcePath);
                    break;
            }

        } catch (JSONException e) {
            LocalLog.e(TAG, "getNativeZipResPath exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
        LocalLog.w(TAG, "nativeZipJson: " + json.toString());
        return json;
    }

    /**
     * Unzips the offline resource into the folder chosen by makeSureResourcePathNotNull and maps
     * the result to JSON. A first failure clears mUserNativeUnZipPath and retries once with the
     * same already computed folder. A second failure deletes any live engine and reports
     * SS_RESOURCE_UN_ZIP_ERROR.
     */
    private JSONObject buildNativePath() {
        LocalLog.w(TAG, "buildNativePath");
        String resource_unzip_path = makeSureResourcePathNotNull();

        mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(), mUserNativeZipPath, resource_unzip_path, mOffLineEnum,
                new ZipMD5Manager.DecErrorCallback() {
                    @Override
                    public void decErrorCallback(Exception e) {
                        mUserNativeUnZipPath = "";//解析错误，重置解析路径
                        String error_msg = e.toString();
                        LocalLog.e(TAG, "第一次解析zip资源失败 ： error_msg = " + error_msg);
                        mLocalResourcePath = mZipMD5Manager.unzipResourceFile(getResourceName(), mUserNativeZipPath, resource_unzip_path, mOffLineEnum, new ZipMD5Manager.DecErrorCallback() {
                            @Override
                            public void decErrorCallback(Exception e) {
                                String error_msg = e.getMessage();
                                Throwable error_cause = e.getCause();
                                String error_locaMsg = e.getLocalizedMessage();
                                LocalLog.e(TAG, "第二次解析zip资源失败 ： error_msg = " + error_msg + " cause = " + error_cause + " LocalizedMessag = " + error_locaMsg);
                                if (mEngineState != 0L) {
                                    delete();
                                }
                                buildEndResult(ErrorCode.SS_RESOURCE_UN_ZIP_ERROR, error_msg);
                            }
                        }).toString();
                    }
                }).toString();
        JSONObject nativeZipResPath = getNativeZipResPath(mLocalResourcePath);
        LocalLog.e(TAG, "buildNativePath: " + nativeZipResPath.toString());
        return nativeZipResPath;
    }

    /**
     * Wraps a path as {"res": path}, the form used for every score-resource entry.
     */
    private JSONObject buildJsonObject(String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("res", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Scans <path>/eval/bin for files starting with "eng" and keys each by its second
     * dot-separated part: "wrd" gives en.word.score, "snt" gives en.sent.score, any other part
     * gives en.<part>.score. Example: "eng.pred.bin" gives en.pred.score with res
     * ".../eval/bin/eng.pred.bin". Files sharing a key overwrite each other in listing order.
     */
    private void addResourcePathForENG(JSONObject json, String localResourcePath) {
        LocalLog.w(TAG, "addResourcePathForENG");
        try {
            File fileList = new File(localResourcePath + "/eval/bin");
            // listFiles returns null when the folder is missing or unreadable; that case is only
            // logged and no English keys are added.
            File[] files = fileList.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.startsWith("eng")) {
                        String[] arr = name.split("\\.");
                        String key;
                        if (arr.length >= 2) {
                            String category = arr[1];
                            if (TextUtils.equals("wrd", category)) {
                                key = "en.word.score";
                            } else if (TextUtils.equals("snt", category)) {
                                key = "en.sent.score";
                            } else {
                                key = "en." + category + ".score";
                            }
                            json.put(key, buildJsonObject(localResourcePath + "/eval/bin/" + name));
                        } else {
                            LocalLog.e(TAG, "eng resource, arr.length < 2, fileName: " + name);
                        }
                    }
                }
            } else {
                LocalLog.e(TAG, "eng resource, bin file is empty");
            }
        } catch (JSONException e) {
            LocalLog.e(TAG, "addResourcePathForENG exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same scan as addResourcePathForENG for files starting with "chn", producing cn.word.score,
     * cn.sent.score or cn.<part>.score keys.
     */
    private void addResourcePathForCHN(JSONObject json, String localResourcePath) {
        LocalLog.w(TAG, "addResourcePathForCHN");
        try {
            File fileList = new File(localResourcePath + "/eval/bin");
            File[] files = fileList.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    String name = files[i].getName();
                    if (name.startsWith("chn")) {
                        String[] arr = name.split("\\.");
                        String key;
                        if (arr.length >= 2) {
                            String category = arr[1];
                            if (TextUtils.equals("wrd", category)) {
                                key = "cn.word.score";
                            } else if (TextUtils.equals("snt", category)) {
                                key = "cn.sent.score";
                            } else {
                                key = "cn." + category + ".score";
                            }
                            json.put(key, buildJsonObject(localResourcePath + "/eval/bin/" + name));
                        } else {
                            LocalLog.e(TAG, "chn resource, arr.length < 2, fileName: " + name);
                        }
                    }
                }
            } else {
                LocalLog.e(TAG, "chn resource, bin file is empty");
            }
        } catch (JSONException e) {
            LocalLog.e(TAG, "addResourcePathForCHN exception, msg: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * When the logger's service config supplies a log level, it is written as a top-level
     * "logLevel" in mNewCfg; missing config at any level leaves mNewCfg unchanged.
     */
    private void changeFinalLogLevel() {
        UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();

        if (instance != null) {
            ServiceConfigEntity serviceConfigEntity = instance.getServiceConfigEntity();
            if (serviceConfigEntity != null) {
                ServiceConfigEntity.GingerSdkBean ginger_sdk = serviceConfigEntity.getGinger_sdk();
                if (ginger_sdk != null) {
                    int log_level = ginger_sdk.getLog_level();
                    try {
                        mNewCfg.put("logLevel", log_level);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    }

    /**
     * NATIVE mode skips the check. A non-empty appKey starting with "t" counts as a test account
     * and must use a server containing "trial", while other non-empty keys must not. An empty
     * appKey passes. A mismatch reports 70016 and blocks engine creation.
     */
    private boolean checkAccountAndEnvironment(String serverAPI) {
        if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
            return true;
        }
        if (!TextUtils.isEmpty(mAppKey) && !isTestAccount()) {//正式环境
            if (serverAPI.contains("trial")) {
                buildEndResult(70016, " The account does not match the environment");
                return false;
            }
        } else if (!TextUtils.isEmpty(mAppKey) && isTestAccount()) {
            if (!serverAPI.contains("trial")) {
                buildEndResult(70016, " The account does not match the environment");
                return false;
            }

        }
        return true;
    }

    /**
     * Shared end point of every server choice. The address goes to mSEIpCallback before the
     * account check, so it is reported even when creation is then refused. The config is built and
     * ssound_new runs on the worker thread.
     */
    private void newEngine(final boolean isHttpDns, final String serverAPI) {
        LocalLog.w(TAG, "newEngine");
        mIsUseNewEngine = isHttpDns;
        if (mSEIpCallback != null) {
            mSEIpCallback.onSEIp(serverAPI);
        }
        if (mExecutorService.isShutdown()) {
            return;
        }
        if (!checkAccountAndEnvironment(serverAPI)) {
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    log("before buildEngine");
                    buildEngineJson(serverAPI);
                    log("after buildEngine and before buildAvd");
                    buildAvdInitJson();
                    log("after buildAvd and before ssound_new");
                    changeFinalLogLevel();
                    log("NewCfg" + mNewCfg.toString());
                    mEngineState = SSound.ssound_new(mNewCfg.toString(), mContext);
                    log("after ssound_new");
                    // A zero handle from ssound_new means creation failed; the ready flag stays
                    // false, so start() keeps reporting SS_ENGINE_REINITINT.
                    if (mEngineState == 0) {
                        buildEndResult(ErrorCode.SS_ENGINE_INIT_FAIL, " init fail, please check param");
                    } else {
                        // The playback player is obtained only here, so the playback methods have
                        // no player until an engine has been created.
                        mStreamAudioPlayer = StreamAudioPlayer.getInstance();
                        mIsEngineInitSuccess = true;
                        notifyReady();
                        log_thread("ssound_new", Thread.currentThread().getId());

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks userId and picks a server. Test accounts and release NATIVE mode call newEngine
     * directly with fixed addresses. Release AUTO and CLOUD start an HttpDNS2 lookup whose
     * listener methods call newEngine later.
     */
    private void createCondition(String userId) {
        String temp = userId;

        // An empty appKey becomes "", which keeps isTestAccount from meeting null and makes the
        // account count as release.
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = "";
        }

        if (TextUtils.isEmpty(temp)) {
            buildEndResult(ErrorCode.SS_INIT_NEED_USERID, " init fail, please set userId");
            return;
        }

        // The deprecated no-argument createEngine passes this marker to get past the empty check;
        // it becomes "" before reaching HttpDNS2.
        if (temp.equals("deprecatedCreateEngine")) {
            temp = "";
        }

        String serverAPI = "";
        String testServer = "";
        if (isTestAccount()) {//测试环境
            if (mIsEnableWS) {
                testServer = "ws://" + HttpDNS2.NATIVE_URLS_DEBUG[6] + ":8080";
                serverAPI = "ws://" + HttpDNS2.CONTROL_NATIVE_URLS_DEBUG[0] + ":8080";
                // In ws mode the control address is built first and then replaced by the test
                // address unless mIsControlDevice is set; both use port 8080.
                serverAPI = mIsControlDevice ? serverAPI : testServer;
            } else {

                serverAPI = mIsControlDevice ? mControlTestServerAPI : mTestServerAPI;
            }
            newEngine(false, serverAPI);


        } else {//正式环境
            CoreProvideTypeEnum coreProvideTypeEnum = this.mCoreProvideTypeEnum;
            if (coreProvideTypeEnum != CoreProvideTypeEnum.AUTO && coreProvideTypeEnum != CoreProvideTypeEnum.CLOUD) {//native server
                serverAPI = mIsControlDevice ? mControlServerAPI : mServerAPI;
                newEngine(false, serverAPI);
            } else {//auto / cloud server
                mHttpDNS = new HttpDNS2(mContext, mAppKey, temp, "187654", getUid(), mWarrantId, mIsControlDevice, isHttpsDNSRequest);
                mHttpDNS.setHttpDnsListener(this);

                if (mHttpDNS != null) {
                    mHttpDNS.getCurrentUsableIp();
                }

            }

        }
    }

    /**
     * Error results with no native request id carry the id "empty", which getRequestIdByCloud
     * returns for null.
     */
    protected void buildEndResult(int errorCode, String errorMsg) {
        String requestIdByCloud = getRequestIdByCloud(null);
        buildEndResult(errorCode, errorMsg, requestIdByCloud);
    }

    protected void buildEndResult(int errorCode, String errorMsg, String requestId) {
        ResultBody vuiResultResponse = new ResultBody();
        vuiResultResponse.setCode(errorCode);
        vuiResultResponse.setMessage(errorMsg);
        vuiResultResponse.setRequestId(requestId);
        notifyEnd(vuiResultResponse);
    }

    /**
     * Turns a raw engine JSON into the end result and attaches the session's request id.
     */
    protected void buildEndResult(String requestId, String json) {
        ResultBody result = preaseResultJson(json);
        result.setRequestId(requestId);
        notifyEnd(result);
    }


    /**
     * Always raises mINeedStopEngine, so the next successful feed stops the recorder even when no
     * re-resolution follows. Only for DNS-created engines with net-error reinit enabled, and codes
     * 16385 to 16389, does it ask HttpDNS2 for a timed re-resolution. It then marks the engine not
     * ready until newEngine succeeds again.
     */
    protected void updateWssUrl(String json) {
        mINeedStopEngine = true;
        if (!mIsInitEngineByNetError) {
            return;
        }
        if (!mIsUseNewEngine) return;
        ResultBody result = preaseResultJson(json);
        if (result.getCode() == 16385
                || result.getCode() == 16386
                || result.getCode() == 16387
                || result.getCode() == 16388
                || result.getCode() == 16389) {
            if (mHttpDNS != null) {
                mHttpDNS.updateWssUrlWithTimer();
                this.mIsEngineInitSuccess = false;
            }
        }
    }

    @Override
    public void httpDNSDataSuccess(String data) {
        LocalLog.w(TAG, "httpDNSDataSuccess ip: " + data);
        String serverAPI = "";
        if (mIsEnableWS) {
            serverAPI = "ws://" + data + ":8080";
        } else {
            serverAPI = "wss://" + data;
        }

        newEngine(true, serverAPI);
    }

    /**
     * Falls back to fixed addresses and marks the engine as not DNS-created, so later updateWssUrl
     * calls will not re-resolve.
     */
    @Override
    public void httpDNSDataFail() {
        LocalLog.w(TAG, "httpDNSDataFail");
        String serverAPI = "";
        if (mIsEnableWS) {
            String releaseServer = "ws://" + HttpDNS2.NATIVE_URLS_DEBUG[0] + ":8080";
            String controlServer = "ws://" + HttpDNS2.CONTROL_NATIVE_URLS_RELEASE[0] + ":8080";
            serverAPI = mIsControlDevice ? controlServer : releaseServer;

        } else {

            serverAPI = mIsControlDevice ? mControlServerAPI : mServerAPI;
        }

        newEngine(false, serverAPI);
    }


    /**
     * Fixes the result tag for this session. In AUTO mode it writes coreProvideType into mStartCfg
     * as cloud when the network is connected and native otherwise, replacing what buildStartJson
     * put there.
     */
    private void selectServerTypeWhenAuto() {
        LocalLog.w(TAG, "selectServerTypeWhenAuto");
        try {
            if (mCoreProvideTypeEnum == CoreProvideTypeEnum.CLOUD) {
                mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
            } else if (mCoreProvideTypeEnum == CoreProvideTypeEnum.NATIVE) {
                mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
            } else {
                if (NetWorkUtil.getInstance().isConnected(mContext)) {
                    mStartCfg.put("coreProvideType", CoreProvideTypeEnum.CLOUD.getValue());
                    mResultTag = CoreProvideTypeEnum.CLOUD.getValue();
                } else {
                    mStartCfg.put("coreProvideType", CoreProvideTypeEnum.NATIVE.getValue());
                    mResultTag = CoreProvideTypeEnum.NATIVE.getValue();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A non-zero ssound_cancel return is reported as SS_ENGINE_CANCEL_FAIL; the recording flag is
     * left for the caller to clear.
     */
    private void cancelNative() {
        LocalLog.w(TAG, "cancelNative");
        int code = SSound.ssound_cancel(mEngineState);
        if (code != 0) {
            buildEndResult(ErrorCode.SS_ENGINE_CANCEL_FAIL, "cancel error");
        }
        log_thread("ssound_cancel", Thread.currentThread().getId());

    }

    /**
     * Times the blocking ssound_stop call for the log and reports a non-zero return as
     * SS_ENGINE_STOP_FAIL.
     */
    private void stopNative() {
        LocalLog.w(TAG, "stopNative");
        long start = System.currentTimeMillis();

        LocalLog.e(TAG, "stopNative: start   : " + start);
        int code = SSound.ssound_stop(mEngineState);

        long end = System.currentTimeMillis();
        LocalLog.e(TAG, "stopNative:  end    : " + (end - start));

        if (code != 0) {
            buildEndResult(ErrorCode.SS_ENGINE_STOP_FAIL, "engine stop error");
        }
        log_thread("ssound_stop", Thread.currentThread().getId());
    }


    /**
     * Entry for every audio buffer. If the engine is not ready, the recorder is stopped and the
     * data dropped. Empty buffers are ignored. Every other buffer goes to onRecordingBuffer, but
     * reaches the engine only while mIsRecording is true.
     */
    private void ssoundFeed(byte[] audioBuff, int audioLenth) {
        if (mIsEngineInitSuccess == false) {
            LocalLog.w(TAG, "engine is delete, stop record");
            if (XSAudioRecorder.getInstance().isRecording()) {
                XSAudioRecorder.getInstance().stopRecord();
            }
            return;
        }

        if (audioBuff == null || audioBuff.length == 0 || audioLenth == 0) {
            return;
        }
        notifyRecordingBuffer(audioBuff, audioLenth);
        if (mIsRecording) {
            int code = SSound.ssound_feed(mEngineState, audioBuff, audioLenth);

            // stop() only stops the recorder; the native stop follows in the recorder's
            // onRecordStop callback.
            if (code != 0 || mINeedStopEngine) {
                stop();
            }

        }

    }

    /**
     * Decodes the native request id with the default charset and trims it; trim removes the
     * trailing zero bytes left in the 64-byte buffer, since they are below U+0020. Null gives
     * "empty".
     */
    private String getRequestIdByCloud(byte[] requestIdBuff) {
        String requestId = "";
        if (requestIdBuff == null) {
            requestId = "empty";
        } else {
            requestId = new String(requestIdBuff).trim();
        }
        return requestId;
    }


    /**
     * Subclasses handle each JSON message of a session here, together with its request id.
     */
    protected abstract void ssoundCallBack(String requestId, String json);

    /**
     * Clears the stop flag and opens a native session with the current mStartCfg; the engine
     * writes the request id into requestIdBuff. JSON messages go to ssoundCallBack. Binary
     * messages go to the compressed-stream callback, and an empty binary message signals the end
     * of the stream. A non-zero start code stops the recorder, and an exception gives -1.
     */
    private int SSoundStart(byte[] requestIdBuff) {
        LocalLog.w(TAG, "SSoundStart");
        int code = -1;
        try {
            mINeedStopEngine = false;
            log_thread("ssound_ssound_start_test", Thread.currentThread().getId());
            code = SSound.ssound_start(mEngineState, mStartCfg.toString(), requestIdBuff, new SSound.ssound_callback() {
                @Override
                public int run(byte[] userId, int id, byte[] data, int datalen) {
                    log_thread("ssound_ssound_start", Thread.currentThread().getId());
                    if (id == SSound.SSOUND_MESSAGE_TYPE_JSON) {
                        String json = new String(data, 0, datalen).trim();
                        if (json.isEmpty()) {
                            SSound.ssound_log(mEngineState, " empty result：" + json);
                        }
                        String requestId = getRequestIdByCloud(userId);
                        ssoundCallBack(requestId, json);
                    } else if (id == SSound.SSOUND_MESSAGE_TYPE_BIN) {
                        if (data == null || datalen == 0) {
                            if (onCompressAudioStreamCallback != null) {
                                onCompressAudioStreamCallback.onCompressAudioStreamEnd();
                            }
                        } else {
                            if (onCompressAudioStreamCallback != null) {
                                onCompressAudioStreamCallback.onCompressAudioStream(data, datalen);
                            }
                        }

                    }
                    return 0;
                }
            }, mContext);
            if (code != 0) {
                stop();
            }
        } catch (Exception e) {
            code = -1;
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 增加静音进行校准
     */
    private void addMute() {
        if (mEvalStability && (mAudioTypeForEva == AudioTypeForEvaEnum.WAV || mAudioTypeForEva == AudioTypeForEvaEnum.MP3)) {
            byte[] muteBytes = getMuteByte();
            int len = muteBytes.length;

            SSound.ssound_feed(mEngineState, muteBytes, len);
            LocalLog.w(TAG, "writing mute:   " + muteBytes + "  ,length: " + len);
        }
    }

    private byte[] getMuteByte() {
        return MuteUtils.getMuteByte(mSampleRate, mSampleBytes, mChannel);
    }

    /**
     * A name given by setNativeZip wins; otherwise SOURCE_EN gives resource_en.zip, SOURCE_CH
     * gives resource_cn.zip and every other source gives resource.zip.
     */
    public String getResourceName() {
        String serverResourceName = "";
        if (!TextUtils.isEmpty(mZipResourceName)) {
            serverResourceName = mZipResourceName;
        } else {
            if (mOffLineEnum == OffLineSourceEnum.SOURCE_EN) {
                serverResourceName = "resource_en.zip";
            } else if (mOffLineEnum == OffLineSourceEnum.SOURCE_CH) {
                serverResourceName = "resource_cn.zip";
            } else {
                serverResourceName = "resource.zip";
            }
        }
        LocalLog.d(TAG, "resourceName: " + serverResourceName);
        return serverResourceName;
    }

    /**
     * Test accounts are those whose appKey starts with "t"; callers must ensure mAppKey is
     * non-null, which createCondition does by replacing empty with "".
     */
    private boolean isTestAccount() {
        return mAppKey.startsWith("t");
    }

    /**
     * True when now + window has reached mAuthTimeout and a warrant id is set. Example: with
     * mAuthTimeout = now + 300, the 10-second check is false but the 900-second check is true, so
     * only the update callback fires. With now + 5 the hard check is true and the start is refused
     * with 70017.
     */
    private boolean isTipWarrantTimeout(boolean isAuthTimeOut) {
        boolean result = false;
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long defaultTime = isAuthTimeOut ? mAuthTimeOutTime : mAuthTipTime;

        if (((currentTimeMillis + defaultTime) >= mAuthTimeout) && !TextUtils.isEmpty(mWarrantId)) {
            result = true;
        }
        LocalLog.w(TAG, "isTipWarrantTimeout: " + result);
        return result;
    }

    /**
     * Uses the user's unzip folder if set, otherwise a folder in external files named after the
     * resource with its last extension removed, e.g. "resource_en.zip" becomes ".../resource_en".
     */
    private String makeSureResourcePathNotNull() {
        String resourcePath = "";
        if (!TextUtils.isEmpty(mUserNativeUnZipPath)) {
            resourcePath = mUserNativeUnZipPath;
        } else {
            File file = new File(AiUtil.externalFilesDir(mContext), getResourceName().replaceAll("\\.[^.]*$", ""));
            resourcePath = file.getPath();
        }
        return resourcePath;
    }

    /**
     * Matching is case-sensitive; any string other than "pcm", "wav" or "mp3" throws a
     * RuntimeException.
     */
    @Deprecated
    public void setAudioType(String audioType) {
        LocalLog.w(TAG, "setAudioType: " + audioType);
        if ("pcm".equals(audioType)) {
            mAudioType = AudioTypeEnum.PCM;
        } else if ("wav".equals(audioType)) {
            mAudioType = AudioTypeEnum.WAV;
        } else if ("mp3".equals(audioType)) {
            mAudioType = AudioTypeEnum.MP3;
        } else {
            throw new RuntimeException("audioType is invalid");
        }
    }

    public void setAudioTypeForEva(AudioTypeForEvaEnum audioTypeForEva) {
        LocalLog.w(TAG, "setAudioTypeForEva: " + audioTypeForEva.getValue());
        mAudioTypeForEva = audioTypeForEva;
    }


    public void setAudioType(AudioTypeEnum audioType) {
        LocalLog.w(TAG, "setAudioType: " + audioType.getValue());
        this.mAudioType = audioType;
    }


    /**
     * Goes through the same path as createEngine(userId) with a marker id that createCondition
     * turns into "".
     */
    @Deprecated
    public void createEngine() {
        createCondition("deprecatedCreateEngine");
    }

    public void createEngine(String userId) {
        createCondition(userId);
    }

    /**
     * 开始评测
     */
    public void start() {
        LocalLog.w(TAG, "start");
        if (!this.mIsEngineInitSuccess) {
            LocalLog.w(TAG, "Engine is reIniting.");
            buildEndResult(ErrorCode.SS_ENGINE_REINITINT, "Engine is reIniting.");
            return;
        }

        if (mIsRecording) {
            LocalLog.w(TAG, "Please try again later.");
            buildEndResult(ErrorCode.SS_RECORD_AGAIN_LATER, "Please try again later.");
            return;
        }

        //检查权限
        if (!AuthorityUtils.permissionChecks(mContext, "android.permission.RECORD_AUDIO")) {
            LocalLog.w(TAG, "no record authority");
            buildEndResult(ErrorCode.SS_NO_RECORD_AUTHORITY, "no record authority");
            return;
        }

        //检测warrantId
        if (isTipWarrantTimeout(true)) {
            LocalLog.w(TAG, "warrantId timeout");
            buildEndResult(70017, "warrantId timeout");
            return;
        } else if (isTipWarrantTimeout(false)) {
            if (mWarrantIdNeedUpdateCallback != null) {
                mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
            }
        }

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    log_thread("start", Thread.currentThread().getId());
                    buildAvdStartJson();
                    selectServerTypeWhenAuto();
                    log(" " + mStartCfg.toString());
                    // 64 zero bytes for the native engine to write the request id into; the id
                    // also names the recording file.
                    byte[] requestIdBuff = new byte[64];
                    int sousdStartState = SSoundStart(requestIdBuff);

                    String requestId = new String(requestIdBuff).trim();
                    // The ids are reported before the start code is checked, so the callbacks fire
                    // even for a session that failed to start.
                    notifyEvalTokenId(requestId);
                    notifyEvalRequestId(requestId);

                    if (sousdStartState != 0) {
                        return;
                    }

                    //获取录音的文件路径及文件名
                    String saveAudioName = requestId;
                    String recordFilePath = getRecordFilePathV1(saveAudioName);
                    mLastRecordPath = getLastRecordFilePath(recordFilePath);
                    XSAudioRecorder recorder = XSAudioRecorder.getInstance();

                    long recordInterval = mRecordInterval;
                    // mEvalStability also serves as the recorder's AEC argument; the silence block
                    // is handed to the recorder as well.
                    boolean needAndroidAEC = mEvalStability;
                    byte[] mute_bytes = getMuteByte();

                    //开始录音
                    boolean audioStartState = recorder.start(recordInterval, needAndroidAEC, mute_bytes, recordFilePath, mAudioSource, getAudioType(),
                            new XSAudioRecorder.OnAudioDataCallback() {
                                @Override
                                public void onBeginRecorder() {
                                    LocalLog.w(TAG, "onBeginRecorder: ");
                                    notifyBegin();
                                    // mIsRecording turns true only when the recorder reports it
                                    // has begun, so buffers arriving earlier are not fed to the
                                    // engine.
                                    mIsRecording = true;
                                    mStartRecordTimeStamp = System.currentTimeMillis();
                                }

                                @Override
                                public void onAudioData(byte[] audioBuff, int audioLenth) {
                                    playR(audioBuff, audioLenth);
                                }

                                @Override
                                public void onAudioCreate(String path) {
                                    LocalLog.w(TAG, "audio create complete");
                                    if (mAudioCreate != null) {
                                        mAudioCreate.onAudioCreate(path);
                                    }
                                }

                                @Override
                                public void onRecordStop() {
                                    LocalLog.w(TAG, "onRecordStop() called");
                                    LocalLog.e(TAG, "pcmToWav:   onRecordStop  start  ");
                                    // The native stop runs before the flag is cleared and the
                                    // listener told, so final results follow a completed
                                    // ssound_stop.
                                    stopNative();
                                    LocalLog.e(TAG, "pcmToWav:   onRecordStop  stop   ");
                                    mIsRecording = false;
                                    notifyRecordStop();
                                }

                                @Override
                                public void onError(int xsCode, String errorMsg) {
                                    LocalLog.w(TAG, "onError 权限错误: " + errorMsg);
                                    if (mAudioErrorCallback != null) {
                                        mIsRecording = false;
                                        mAudioErrorCallback.onAudioError(xsCode);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    LocalLog.w(TAG, "onCancel: ");
                                    cancelNative();
                                    mIsRecording = false;
                                    notifyRecordStop();
                                }

                                @Override
                                public void onCancelQuiet() {
                                    LocalLog.w(TAG, "onCancelQuiet() called");
                                    mIsRecording = false;
                                    // A quiet cancel tears down the whole engine, so createEngine
                                    // must run again before the next start.
                                    delete();
                                }
                            });
                    // A false return from recorder.start is reported as SS_RECORDER_START_FAIL,
                    // while the native session opened above is left as is.
                    if (audioStartState) {
                        log("StreamAudioRecorder start success");
                    } else {
                        buildEndResult(ErrorCode.SS_RECORDER_START_FAIL, "StreamAudioRecorder start error");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 评测结束.
     */
    public void stop() {
        // Only stops the recorder; the native stop, flag reset and onRecordStop happen in the
        // recorder's onRecordStop callback set up by start().
        LocalLog.w(TAG, "stop");
        XSAudioRecorder.getInstance().stop();
    }

    /**
     * delete
     */
    public void delete() {
        // Releases the native engine and resets the handle to 0. The DNS listener is detached so a
        // late lookup cannot create a new engine, and the result and error callbacks are cleared.
        // A delete error is reported before the listener is cleared, so it is still delivered; the
        // other callbacks stay set.
        LocalLog.w(TAG, "delete");
        mIsEngineInitSuccess = false;
        mIsRecording = false;
        int code = SSound.ssound_delete(mEngineState);
        mEngineState = 0L;
        if (code != 0) {
            buildEndResult(ErrorCode.SS_ENGINE_DELETE_FAIL, "delete error");
        }
        log_thread("ssound_delete", Thread.currentThread().getId());


        if (mHttpDNS != null) {
            mHttpDNS.setHttpDnsListener(null);
        }

        mResultListener = null;
        mAudioErrorCallback = null;
        mSEIpCallback = null;
    }


    /**
     * 安全删除，在录音的时候销毁,防止delay导致录音没有结束
     */
    public void deleteSafe() {
        // While recording, the teardown is left to the recorder's deleteSafe; otherwise the engine
        // is deleted at once.
        LocalLog.w(TAG, "deleteSafe");
        if (XSAudioRecorder.getInstance().isRecording()) {
            XSAudioRecorder.getInstance().deleteSafe();
        } else {
            delete();
        }
    }

    /**
     * cancel
     */
    public void cancel() {
        // Cancels the recorder; the native cancel and listener notice come from the recorder's
        // onCancel callback.
        LocalLog.w(TAG, "cancel");
        XSAudioRecorder.getInstance().cancel();
    }


    /**
     * 静默取消
     */
    @Deprecated
    public void cancelQuiet() {
        // Clears the recording flag only when the recorder says the cancel took place.
        LocalLog.w(TAG, "cancelQuiet");
        boolean cancel = XSAudioRecorder.getInstance().cancel();
        if (cancel) {
            mIsRecording = false;
        }
    }


    /**
     * playback
     */
    public void playback() {
        // Plays the last recording if its path contains ".wav", ".mp3", ".pcm" or ".m"; because
        // the check is by substring, any path containing ".m" passes. Exceptions from the player,
        // including the case where no engine was ever created, are printed and not rethrown.
        LocalLog.w(TAG, "playback");
        try {
            if (mLastRecordPath != null && (mLastRecordPath.contains(".wav") || mLastRecordPath.contains(".mp3") || mLastRecordPath.contains(".pcm") || mLastRecordPath.contains(".m"))) {
                mStreamAudioPlayer.play(mLastRecordPath, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                    @Override
                    public void onAudioPlayCompeleted() {
                        notifyPlayComplected();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * playback
     */
    public void playWithInterrupt() {
        // Same path check as playback(), but hands the path to playWithInterrupt(String).
        LocalLog.w(TAG, "playWithInterrupt: " + mLastRecordPath);
        if (TextUtils.isEmpty(mLastRecordPath)) {
            return;
        }

        if (!(mLastRecordPath.contains(".wav") || mLastRecordPath.contains(".mp3") || mLastRecordPath.contains(".pcm") || mLastRecordPath.contains(".m"))) {
            return;
        }

        playWithInterrupt(mLastRecordPath);
    }


    /**
     * 指定playpath文件播放
     */
    public void playWithInterrupt(String path) {
        // Accepts any non-null path containing one of the audio substrings and passes it to
        // StreamAudioPlayer.playWithInterrupt; completion reaches onPlayCompeleted.
        LocalLog.w(TAG, "playWithInterrupt: " + path);
        if (path == null || (!path.contains(".wav") && !path.contains(".mp3") && !path.contains(".pcm") && !path.contains(".m"))) {
            return;
        }

        try {
            mStreamAudioPlayer.playWithInterrupt(path, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                @Override
                public void onAudioPlayCompeleted() {
                    notifyPlayComplected();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定playpath文件播放
     */
    public void playback(String path) {
        // Plays any non-null path that passes the same substring check; completion reaches the
        // listener through notifyPlayComplected.
        LocalLog.w(TAG, "playback: " + path);
        if (path == null || (!path.contains(".wav") && !path.contains(".mp3") && !path.contains(".pcm") && !path.contains(".m"))) {
            return;
        }

        try {
            mStreamAudioPlayer.play(path, new StreamAudioPlayer.AudioPlayCompeletedCallback() {
                @Override
                public void onAudioPlayCompeleted() {
                    notifyPlayComplected();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 指定音频存储路径
     */
    public void setWavPath(String wavPath) {
        // Can be a folder, where each session's file is named by its request id, or a full file
        // path with an extension, which getRecordFilePathV1 then uses unchanged.
        LocalLog.w(TAG, "setWavPath: " + wavPath);
        mAudioPath = wavPath;
    }

    /**
     * 获取最后录音音频
     *
     * @return
     */
    public String getWavPath() {
        // Returns the file path of the latest recording, which differs from the folder given to
        // setWavPath.
        return mLastRecordPath;
    }


    /**
     * 设置评测结果监听
     */
    public void setListener(ResultListener listener) {
        mResultListener = listener;
    }

    /**
     * 没有网络的情况下，是否进行初始化引擎
     *
     * @param isInit
     */
    public void setInitEngineByNetError(boolean isInit) {
        LocalLog.w(TAG, "setInitEngineByNetError: " + isInit);
        mIsInitEngineByNetError = isInit;
    }

    /**
     * @param shareCfg 自定义路径
     */
    public void setUserNativeZipPath(String shareCfg) {
        LocalLog.w(TAG, "setUserNativeZipPath: " + shareCfg);
        mUserNativeZipPath = shareCfg;
    }

    /**
     * 设置存放解压数据的路径
     */
    public void setUserNativeUnZipPath(String unZipPath) {
        LocalLog.w(TAG, "setUserNativeUnZipPath: " + unZipPath);
        mUserNativeUnZipPath = unZipPath;
    }

    /**
     * The folder "record/" under the app's files folder, also used by the constructor as the
     * default recording location.
     */
    public static String getWavDefaultPath(Context context) {
        return AiUtil.getFilesDir(context.getApplicationContext()).getPath() + "/record/";
    }

    /**
     * Deletes the default recording folder and returns AiUtil's success flag.
     */
    public static boolean clearWavWithDefaultPath(Context context) {
        boolean mkdir = AiUtil.deleteDirectory(getWavDefaultPath(context));
        LocalLog.d(TAG, "clearWavWithDefaultPath，state: " + mkdir);
        return mkdir;
    }

    public void setAudioCreateCallback(AudioCreateCallback audioCreateCallback) {
        mAudioCreate = audioCreateCallback;
    }

    /**
     * 评测tokenId回调
     */
    @Deprecated
    public void setEvalReturnTokenIdCallback(EvalReturnTokenIdCallback evalReturnTokenIdCallback) {
        mEvalReturnTokenId = evalReturnTokenIdCallback;
    }

    public void setEvalReturnRequestIdCallback(EvalReturnRequestIdCallback requestId) {
        mEvalReturnRequestId = requestId;
    }


    public void setAudioErrorCallback(AudioErrorCallback audioErrorCallback) {
        mAudioErrorCallback = audioErrorCallback;
    }


    public void setSEIpCallback(SEIpCallback ipCallback) {
        mSEIpCallback = ipCallback;
    }


    /**
     * 接收 自定义录音
     *
     * @param audioBuff
     * @param audioLenth
     */
    public void ssoundFeedWithCustomAudio(byte[] audioBuff, int audioLenth) {
        // Custom audio follows the same path as microphone data; it is fed only after
        // startWithCustomAudio has set mIsRecording, before that it only reaches
        // onRecordingBuffer.
        playR(audioBuff, audioLenth);
    }

    /**
     * Same checks as start() without the permission check, run on the caller's thread. Unlike
     * start(), the ids are reported only after a successful native start. The silence block is fed
     * last, before any custom audio.
     */
    public void startWithCustomAudio() {
        LocalLog.w(TAG, "startWithCustomAudio");
        if (!this.mIsEngineInitSuccess) {
            LocalLog.w(TAG, "Engine is reIniting.");
            buildEndResult(ErrorCode.SS_ENGINE_REINITINT, "Engine is reIniting.");
            return;
        }

        if (mIsRecording) {
            LocalLog.w(TAG, "Please try again later.");
            buildEndResult(ErrorCode.SS_RECORD_AGAIN_LATER, "Please try again later.");
            return;
        }

        //检测warrantId
        if (isTipWarrantTimeout(true)) {
            LocalLog.w(TAG, "warrantId timeout");
            buildEndResult(70017, "warrantId timeout");
            return;
        } else if (isTipWarrantTimeout(false)) {
            if (mWarrantIdNeedUpdateCallback != null) {
                mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
            }
        }
        buildAvdStartJson();
        selectServerTypeWhenAuto();
        log("StartCfg" + mStartCfg.toString());
        byte[] requestIdBuff = new byte[64];
        int sousdStartState = SSoundStart(requestIdBuff);
        if (sousdStartState != 0) {
            return;
        }
        notifyEvalTokenId(new String(requestIdBuff).trim());
        notifyEvalRequestId(new String(requestIdBuff).trim());
        mStartRecordTimeStamp = System.currentTimeMillis();
        mIsRecording = true;
        notifyBegin();
        addMute();
    }

    /**
     * 读取pcm文件并分块送入引擎评测
     */
    public void startWithPCM(String pcmPath) {
        LocalLog.w(TAG, "startWithPCM: " + pcmPath);
        try {
            if (TextUtils.isEmpty(pcmPath)) {
                return;
            }

            if (!this.mIsEngineInitSuccess) {
                LocalLog.w(TAG, "Engine is reIniting.");
                buildEndResult(ErrorCode.SS_ENGINE_REINITINT, "Engine is reIniting.");
                return;
            }

            if (mIsRecording) {
                LocalLog.w(TAG, "Please try again later.");
                buildEndResult(ErrorCode.SS_RECORD_AGAIN_LATER, "Please try again later.");
                return;
            }

            //检测warrantId
            if (isTipWarrantTimeout(true)) {
                LocalLog.w(TAG, "warrantId timeout");
                buildEndResult(70017, "warrantId timeout");
                return;
            } else if (isTipWarrantTimeout(false)) {
                if (mWarrantIdNeedUpdateCallback != null) {
                    mWarrantIdNeedUpdateCallback.onWarrantIdNeedUpdate();
                }
            }
            selectServerTypeWhenAuto();
            log("StartCfg" + mStartCfg.toString());
            byte[] requestIdBuff = new byte[64];
            int sousdStartState = SSoundStart(requestIdBuff);
            if (sousdStartState != 0) {
                return;
            }
            notifyEvalTokenId(new String(requestIdBuff).trim());
            notifyEvalRequestId(new String(requestIdBuff).trim());

            byte[] buffer = new byte[4096];
            try (InputStream stream = new FileInputStream(pcmPath)) {
                addMute();
                while (true) {
                    // Reads at most 3072 bytes per chunk into the 4096-byte buffer; at 16000 Hz, 2
                    // bytes per sample and mono that is 96 ms of audio. A 10000-byte file is fed
                    // as 3072, 3072, 3072 and 784 bytes.
                    int read = stream.read(buffer, 0, 3072);
                    // Stops at end of file or at the first non-zero feed code; either way the
                    // engine is stopped below.
                    if (read <= 0 || SSound.ssound_feed(mEngineState, buffer, read) != 0) {
                        break;
                    }
                    // Spaces the chunks out by the configured sleep, so with the default 10 ms the
                    // 10000-byte example waits about 40 ms in total.
                    Thread.sleep(mLocalEvalBlankSleepTime);
                }
            } catch (IOException e) {
                // A read error is reported as SS_FEED_AUDIO_DATA_FAIL, and stopNative still runs
                // after it.
                buildEndResult(ErrorCode.SS_FEED_AUDIO_DATA_FAIL, "feed audio data fail");
            }
            stopNative();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 外录数据回调
     *
     * @param audioBuff
     * @param audioLenth
     */
    private void playR(byte[] audioBuff, int audioLenth) {
        LocalLog.w(TAG, "playR");
        if (mResultTag != null && mResultTag.equals(CoreProvideTypeEnum.CLOUD.getValue())) {
            // Reads coreType from the "request" object of mStartCfg on every buffer, so the start
            // config must include that object for cloud sessions.
            String coreType = mStartCfg.optJSONObject("request").optString("coreType");
            mStopRecordTimeStamp = System.currentTimeMillis();
            long recordTimeSpace = mStopRecordTimeStamp - mStartRecordTimeStamp;

            if (coreType != null && coreType.equals(QuestionTypeEnum.EN_WORD_SCORE.getValue())) {
                ssoundFeed(audioBuff, audioLenth);
                if (recordTimeSpace >= 18000) {//18s
                    log("record timeout : en word");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_SENT_SCORE.getValue())) {
                ssoundFeed(audioBuff, audioLenth);
                if (recordTimeSpace >= 38000) {//38s
                    log("record timeout : en sent");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.EN_PRED_SCORE.getValue())) {

                ssoundFeed(audioBuff, audioLenth);
                if (recordTimeSpace >= 295000) {//295s
                    log("record timeout : en pred");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_WORD_SCORE.getValue())) {

                ssoundFeed(audioBuff, audioLenth);
                if (recordTimeSpace >= 18000) {//18s
                    log("record timeout : cn word");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_SENT_SCORE.getValue())) {
                ssoundFeed(audioBuff, audioLenth);
                if (recordTimeSpace >= 295000) {//295s
                    log("record timeout : cn sent");
                    notifyRecordLengthOut();
                }
            } else if (coreType != null && coreType.equals(QuestionTypeEnum.CN_PRED_SCORE.getValue())) {
                ssoundFeed(audioBuff, audioLenth);
                if (recordTimeSpace >= 295000) {//295s
                    log("record timeout : cn pred");
                    notifyRecordLengthOut();
                }
            } else {
                ssoundFeed(audioBuff, audioLenth);

            }
        } else {

            ssoundFeed(audioBuff, audioLenth);
        }
    }

    /**
     * The flag is cleared before the native stop, so custom audio arriving during the stop is no
     * longer fed.
     */
    public void stopWithCustomAudio() {
        mIsRecording = false;
        stopNative();
        notifyRecordStop();
    }

    /**
     * Cancels the native session the same way, clearing the flag first, then tells the listener
     * recording stopped.
     */
    public void cancelWithCustomAudio() {
        mIsRecording = false;
        cancelNative();
        notifyRecordStop();
    }


    public void setOnCompressAudioStreamback(OnCompressAudioStreamCallback onCompressedAudioStreamCallback) {
        this.onCompressAudioStreamCallback = onCompressedAudioStreamCallback;
    }


    public void setWarrantIdNeedUpdateCallback(WarrantIdNeedUpdateCallback warrantIdNeedUpdateCallback) {
        this.mWarrantIdNeedUpdateCallback = warrantIdNeedUpdateCallback;
    }

    /**
     * authTimeout is an epoch time in seconds, as isTipWarrantTimeout compares it with the current
     * time in seconds; the warrant id also goes to the upload logger.
     */
    public void setAuthInfo(String warrantId, long authTimeout) {
        LocalLog.w(TAG, "setAuthInfo: mWarrantId: " + warrantId + "  mAuthTimeout: " + authTimeout);
        this.mWarrantId = warrantId;
        this.mAuthTimeout = authTimeout;
        UploadLoggerLightUtils instance = UploadLoggerLightUtils.getInstance();
        if (instance != null) {
            instance.setWarrantId(warrantId);
        }
    }

    /**
     * Matches on the enum values; any string other than the AUTO or NATIVE value falls back to
     * CLOUD.
     */
    @Deprecated
    public void setServerType(String coreProvideType) {
        if (coreProvideType.equals(CoreProvideTypeEnum.AUTO.getValue())) {
            this.mCoreProvideTypeEnum = CoreProvideTypeEnum.AUTO;
        } else if (coreProvideType.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            this.mCoreProvideTypeEnum = CoreProvideTypeEnum.NATIVE;
        } else {
            this.mCoreProvideTypeEnum = CoreProvideTypeEnum.CLOUD;
        }
    }

    public void setServerType(CoreProvideTypeEnum coreProvideType) {
        LocalLog.w(TAG, "setServerType: " + coreProvideType.getValue());
        this.mCoreProvideTypeEnum = coreProvideType;
    }

    public void setOffLineSource(OffLineSourceEnum shareType) {
        LocalLog.w(TAG, "setShareType: " + shareType.getValue());
        this.mOffLineEnum = shareType;
    }


    public void enableVolume() {
        this.mVolume = 1;
    }

    public void disableVolume() {
        this.mVolume = 0;
    }

    /**
     * Negative or zero values become 0, which removes the pause between PCM chunks.
     */
    public void setLocalEvaluationBlankSleepTime(long sleepTime) {
        LocalLog.w(TAG, "setLocalEvaluationBlankSleepTime: " + sleepTime);
        mLocalEvalBlankSleepTime = sleepTime <= 0 ? 0 : sleepTime;
    }

    public void setEnableContonative(int enableContonative) {
        LocalLog.w(TAG, "setEnableContonative: " + enableContonative);
        this.enableContonative = enableContonative;
    }

    public void setAudioSource(int audioSource) {
        LocalLog.w(TAG, "setAudioSource: " + audioSource);
        mAudioSource = audioSource;
    }

    public void setCompress(String compress) {
        LocalLog.w(TAG, "setCompress: " + compress);
        mCompress = compress;
    }

    public void setEnableAsync(int enableAsync) {
        LocalLog.w(TAG, "setEnableAsync: " + enableAsync);
        this.enableAsync = enableAsync;
    }

    public void setEnableRetry(int enableRetry) {
        LocalLog.w(TAG, "setEnableRetry: " + enableRetry);
        this.enableRetry = enableRetry;
    }

    public void setAuthenServer(String authenServer) {
        LocalLog.w(TAG, "setAuthenServer: " + authenServer);
        this.authenServer = authenServer;
    }

    /**
     * 切换实时反馈：已开启则关闭，未开启则开启
     */
    public void enableRealTimeMode() {
        if (mStartCfg != null) {
            try {
                if (mStartCfg.has("request")) {
                    JSONObject request = mStartCfg.getJSONObject("request");
                    if (request.has("feedback")) {
                        request.remove("feedback");
                    } else {
                        request.put("feedback", 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * disableRealTimeMode() && enableRealTimeMode() 需要遵循 先启用，然后关闭，依次进行
     */
    public void disableRealTimeMode() {
        if (mStartCfg != null && mStartCfg.has("request")) {
            JSONObject request = null;
            try {
                request = mStartCfg.getJSONObject("request");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            request.remove("feedback");
        }
    }

    /**
     * Static so logs can be uploaded without an engine instance; autoUploadLog also calls it.
     */
    public static void uploadLog(Context context, String appKey, String userId, UploadLogListener uploadLogListener) {
        UploadLogUtil.getInstance().uploadLog(context, appKey, userId, uploadLogListener);
    }

    /**
     * 停止播放音频
     */
    public void stopPlayBack() {
        // Needs the player obtained when an engine was created.
        LocalLog.w(TAG, "stopPlayBack");
        mStreamAudioPlayer.stopPlay();
    }

    /**
     * @param androidLogFlag androidlog打印开关
     * @param localLogFlay   本地log文件开关
     */
    public void switchLog(boolean androidLogFlag, boolean localLogFlay) {
        LocalLog.w(TAG, "switchLog, androidLogOn: " + androidLogFlag + ", localLogOn: " + localLogFlay);
        LocalLog.switchLog(androidLogFlag, localLogFlay);
    }

    /**
     * The test-server address is read by createCondition, so the change applies at the next
     * createEngine.
     */
    public void setTestServerAPI(String serverAPI) {
        LocalLog.w(TAG, "setTestServerAPI: " + serverAPI);
        mTestServerAPI = serverAPI;
    }

    /**
     * Used for release native mode and as the DNS-failure fallback when not a control device or in
     * ws mode.
     */
    public void setServerAPI(String serverAPI) {
        LocalLog.w(TAG, "setServerAPI: " + serverAPI);
        mServerAPI = serverAPI;
    }


    public void setLogEnable(long logEnable) {
        LocalLog.w(TAG, "setLogEnable: " + logEnable);
        mLogEnable = logEnable;
    }

    public void setLogLevel(long logLevel) {
        LocalLog.w(TAG, "setLogLevel: " + logLevel);
        this.mLogLevel = logLevel;
    }

    /**
     * Must be called before createEngine, since newEngine adds its sections to this same object.
     */
    public void setNewCfg(JSONObject newCfg) {
        LocalLog.w(TAG, "setNewCfg: " + newCfg);
        this.mNewCfg = newCfg;
    }

    public void setVadEnable(int vadEnable) {
        LocalLog.w(TAG, "setVadEnable: " + vadEnable);
        this.mVadEnable = vadEnable;
    }

    /**
     * The VAD resource name is written to a static NativeResource field, so it is shared by every
     * engine instance.
     */
    public void setOpenVad(boolean openVad, String resourceName) {
        LocalLog.w(TAG, "setOpenVad isOpenVAD: " + openVad + "  resourceName: " + resourceName);
        this.mUseVad = openVad;
        if (this.mUseVad) {
            NativeResource.vadResourceName = resourceName;
        }
    }

    public void setOpenEvalStability(boolean evalStability) {
        LocalLog.w(TAG, "setOpenEvalStability: " + evalStability);
        mEvalStability = evalStability;
    }

    public void setIsControlDevice(boolean isControlDevice) {
        LocalLog.w(TAG, "setIsControlDevice: " + isControlDevice);
        this.mIsControlDevice = isControlDevice;
    }


    /**
     * Once set there is no way to turn it off; it only affects HttpDNS2 objects created by later
     * createEngine calls.
     */
    public void setHttpsDNSRequest() {
        isHttpsDNSRequest = true;
    }

    public void setRecordInterval(long recordInterval) {
        LocalLog.w(TAG, "setRecordInterval: " + recordInterval);
        mRecordInterval = recordInterval;
    }

    public void setSaveAudio(int saveAudio) {
        LocalLog.w(TAG, "setSaveAudio: " + saveAudio);
        mSaveAudio = saveAudio;
    }

    /**
     * Values below 5 are raised to 5, so the cloud section's connectTimeout is never less than 5.
     */
    public void setConnectTimeout(long connectTiemout) {
        LocalLog.w(TAG, "setConnectTimeout: " + connectTiemout);
        mDefaultConnectTimeout = connectTiemout < 5 ? 5 : connectTiemout;
    }

    public void setServerTimeout(long serverTiemout) {
        LocalLog.w(TAG, "setServerTimeout: " + serverTiemout);
        mDefaultServerTimeout = serverTiemout;
    }

    public void setChannel(int channel) {
        LocalLog.w(TAG, "setChannel: " + channel);
        mChannel = channel;
    }

    public void setSampleBytes(int sampleBytes) {
        LocalLog.w(TAG, "setSampleBytes: " + sampleBytes);
        mSampleBytes = sampleBytes;
    }

    public void setSampleRate(long sampleRate) {
        LocalLog.w(TAG, "setSampleRate: " + sampleRate);
        mSampleRate = sampleRate;
    }

    public void setEnableWS(boolean enableWS) {
        LocalLog.w(TAG, "setEnableWS: " + enableWS);
        mIsEnableWS = enableWS;
    }

    /**
     * Replaces the session config; for cloud sessions it should hold a "request" object, which
     * playR and the real-time toggles read.
     */
    public void setStartCfg(JSONObject startCfg) {
        LocalLog.w(TAG, "setStartCfg: " + startCfg);
        this.mStartCfg = startCfg;
    }


    public String getVersionName() {
        return VERSIONNAME;
    }

    /**
     * A non-empty name overrides the language-based default zip name in getResourceName and the
     * unzip folder derived from it.
     */
    public void setNativeZip(String fileName) {
        LocalLog.w(TAG, "setNativeZip: " + fileName);
        mZipResourceName = fileName;
    }

    /**
     * Milliseconds, divided by 30 into maxBeginSil when the engine config is next built.
     */
    public void setFrontVadTime(long frontVadTime) {
        LocalLog.w(TAG, "setFrontVadTime: " + frontVadTime);
        mFrontVadTime = frontVadTime;
    }

    /**
     * Milliseconds, divided by 50 into rightMargin when the engine config is next built.
     */
    public void setBackVadTime(long backVadTime) {
        LocalLog.w(TAG, "setBackVadTime: " + backVadTime);
        mBackVadTime = backVadTime;
    }

    /**
     * When true, the VAD resource is copied from assets again on each engine build.
     */
    public void setOpenCheckResource(boolean needCheckResource) {
        LocalLog.w(TAG, "setOpenCheckResource: " + needCheckResource);
        mNeedCheckResource = needCheckResource;
    }


    /**
     * Internal trace messages go out at error level so they show at any log filter setting.
     */
    private void log(String s) {
        LocalLog.e(TAG, s);
    }

    /**
     * Uses the operation name as the log tag and records the thread id it ran on.
     */
    private void log_thread(String type, long id) {
        LocalLog.e(type, "线程ID：" + id);
    }

}
