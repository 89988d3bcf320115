package com.quanozo.saassdk;

import android.app.Activity;

import java.util.Map;

/**
 * Controls handed to IEllaReaderUse.onControllerReady. The maps from getPageTypes and
 * getQuestionQuantity hold one entry per page.
 */
public interface IEllaReaderControl {
    Activity getReaderActivity();

    //获取播放模式
    int getReadMode();

    //设置播放模式
    boolean setReadMode(final int mode);

    //恢复播放
    boolean resume();

    //暂停播放
    boolean pause();

    //是否渲染完毕
    boolean isRenderFinish();

    //下一页
    boolean nextPage();

    //上一页
    boolean lastPage();

    //当前页
    int getCurrentPage();

    //末尾页
    boolean isInLastPage();

    //总共页面
    int getTotalPage();

    //跳转指定页码
    void gotoPage(int page);

    //读物返回关闭
    void exit();

    //重新播放当前页
    void restartCurrentPage();

    //设置音量
    void setVolume(int vol);

    // 获取所有支持的播放模式
    int[] getSupportedReadMode();

    //获取每一页的页面布局类型
    Map<Integer, String> getPageTypes();

    //获取每一页的问题数量
    Map<Integer, Integer> getQuestionQuantity();
}
