/*
 * Defines the integer error codes for key, engine, recorder, resource and configuration failures.
 * Setup errors sit near 60000 and runtime errors near 70000. getErrorCode gathers every constant
 * so callers can check whether a value is one of these codes.
 */
package com.lorvivio;

import java.util.ArrayList;
import java.util.List;

public class ErrorCode {
    //key不合法
    public static final int SS_NO_KEY = 60000;//参数缺失
    public static final int SS_ENGINE_INIT_FAIL = 60001;//录音引擎初始化失败

    public static final int SS_ENGINE_REINITINT = 60002;//重复初始化引擎(资源包版本错误)

    public static final int SS_NOT_RESOURCE_ZIP = 70000;//receive to inform the creation of a resource error

    public static final int SS_SERVER_RESULT_ERROR = 70001;//结果获取失败

    public static final int SS_ENGINE_STOP_FAIL = 70002;//引擎停止失败

    public static final int SS_ENGINE_CANCEL_FAIL = 70003;//引擎取消失败

    public static final int SS_RECORDER_START_FAIL = 70004;//录音机启动失败

    public static final int SS_RECORDER_STOP_FAIL = 70005;//录音机停止失败

    public static final int SS_NO_RECORD_AUTHORITY = 70006;//缺少权限

    public static final int SS_ENGINE_DELETE_FAIL = 70010;//引擎删除失败: 资源版本存在问题，需要更新

    public static final int SS_FEED_AUDIO_DATA_FAIL = 70011;//获取数据失败，不能写pcm

    public static final int SS_RECORD_AGAIN_LATER = 70012;

    public static final int SS_SPACE_NOT_ENOUGH = 70013;//剩余空间不够

    public static final int SS_RESOURCE_UN_ZIP_ERROR = 70014;

    public static final int SS_RECORDER_CANCEL_FAIL = 70015;//取消录音失败

    public static final int SS_CONFIG_NO_MATCH = 70016;//配置文件内参数不匹配，缺参数或语音字节数量无法匹配

    public static final int SS_WARRANT_ID_TIME_OUT = 70017;// warrantId过期超时

    public static final int SS_INIT_NEED_USERID = 70020;//初始化参数需要设置userId

    /**
     * Builds a new mutable list on each call, in declaration order. A new constant is not included
     * unless it is also added here; for example, contains(70013) is true only because
     * SS_SPACE_NOT_ENOUGH is listed.
     */
    public static List<Integer> getErrorCode(){
        List<Integer> code = new ArrayList<>();
        code.add(SS_NO_KEY);
        code.add(SS_ENGINE_INIT_FAIL);
        code.add(SS_ENGINE_REINITINT);
        code.add(SS_NOT_RESOURCE_ZIP);
        code.add(SS_SERVER_RESULT_ERROR);
        code.add(SS_ENGINE_STOP_FAIL);
        code.add(SS_ENGINE_CANCEL_FAIL);
        code.add(SS_RECORDER_START_FAIL);
        code.add(SS_RECORDER_STOP_FAIL);
        code.add(SS_NO_RECORD_AUTHORITY);
        code.add(SS_ENGINE_DELETE_FAIL);
        code.add(SS_FEED_AUDIO_DATA_FAIL);
        code.add(SS_RECORD_AGAIN_LATER);
        code.add(SS_SPACE_NOT_ENOUGH);
        code.add(SS_RESOURCE_UN_ZIP_ERROR);
        code.add(SS_RECORDER_CANCEL_FAIL);
        code.add(SS_CONFIG_NO_MATCH);
        code.add(SS_WARRANT_ID_TIME_OUT);
        code.add(SS_INIT_NEED_USERID);
        return code;
    }
}
