/*
 * Routes each result string from the native sound engine's callback to the base engine's notify
 * and end-result methods, picking a path by which keys the parsed JSON carries. Instances come
 * only from newInstance, because the constructor is private.
 */
package com.mivezo;

import android.content.Context;

import com.quanozo.SSound;
import com.mivezo.utils.LocalLog;
import com.lorvivio.CoreProvideTypeEnum;
import com.lorvivio.ErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {

    private SingEngine(Context context) {
        super(context);
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }


    /**
     * Forwards the JSON to SSound's log only when mResultTag matches the NATIVE provider value, so
     * final results from other providers are not logged here.
     */
    private void ssound_log(JSONObject json) {
        if (mResultTag != null && mResultTag.equals(CoreProvideTypeEnum.NATIVE.getValue())) {
            SSound.ssound_log(mEngineState, json.toString());
        }
    }

    @Override
    protected void ssoundCallBack(String id, String result) {

        long start = System.currentTimeMillis();
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: start " + result + "  thread:" + Thread.currentThread().getId());
        try {
            JSONObject json = new JSONObject(result);
            // Branch order matters: an error key wins over VAD or volume data, which wins over
            // eof, and JSON with none of these keys is treated as a final result.
            if (json.has("errId")) {
                // Recording is stopped before the error end result is built, so no more audio is
                // fed to a session that has already failed.
                updateWssUrl(result);
                if (mIsRecording) {
                    stop();
                }
                buildEndResult(id, result);
            } else if (json.has("vad_status") || json.has("sound_intensity")) {
                //前端 vad 和 音量
                int vadStatus = json.optInt("vad_status");
                LocalLog.e("vad_status", vadStatus + "");
                notifyUpdateVolume(json.optInt("sound_intensity"));
                if (vadStatus == 2 && mIsRecording) {//前端vad检测到静音超时, 停止录音
                    stop();
                    notifyBackVadTimeOut();
                }
                if (vadStatus == 3 && mIsRecording) {//前端开始检测到说话,根据vad status停止计时
                    notifyFrontVadTimeOut();
                }
                LocalLog.w("MainActivity_Log", "vad_status: " + json.optInt("vad_status"));
            } else if (json.has("eof")) {
                // An eof of 1 marks the final score, which is then delivered, closed with code 0
                // and logged; any other eof value is an intermediate real-time result.
                if (json.optInt("eof") == 1) {
                    notifyResult(json);
                    buildEndResult(0, "success", id);
                    ssound_log(json);
                } else {
                    notifyRealTimeEval(json);
                }
            } else {
                notifyResult(json);
                buildEndResult(0, "success", id);
                ssound_log(json);
            }


        } catch (JSONException e) {
            // A result that cannot be parsed as JSON becomes a server-result error end result, and
            // the raw string is logged for diagnosis.
            buildEndResult(ErrorCode.SS_SERVER_RESULT_ERROR, "server result string error");
            LocalLog.w("MainActivity_Log", "result: " + result);
            SSound.ssound_log(mEngineState, "Error resault can't covert to json: " + result);
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        LocalLog.w("BaseSingEngine", "standard ssoundCallBack: end " + "  thread:" + Thread.currentThread().getId() + "  time:  " + (end - start));
    }

}
