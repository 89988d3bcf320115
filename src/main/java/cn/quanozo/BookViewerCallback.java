/*
 * Callbacks the viewer uses to report page, subtitle, class-mode, download, memory and lifecycle
 * events to the host app, along with int codes that some of them carry.
 */
package cn.quanozo;

import android.view.View;
import android.view.ViewGroup;

public interface BookViewerCallback
{
	public void bookPageButtonVisible(boolean isVisible);

	/** 播放主音箱上的语音 */
	public void onPlaySubtitle(String text,int type);
	/** 获取插件内按钮 */
	public View getHudView(ViewGroup frameLayout);

	int PAGE_INIT = 0;

	int PAGE_FINISH= 1;

	/** viewer提醒业务层改页面的状态 */
	public void onPageStateNotice(int page, int state);

	int SUBTITLE_PLAY = 0;

	int SUBTITLE_PAUSE = 1;

	int SUBTITLE_END = 2;

	public void onPageEnd(int page);

	public void onAutoPageDown(int page);

	public void onClassModeResult(String[] msgArr);

	public void onClassModeEnd();

	public void onSubtitleSplit(int type,int value,Object[] obj,String page);

	public void onSubtitleSegment(Object[] obj,String page);

	public void onSubtitleSelect(Object[] obj);

	int GAME_PASS = 2;

	int GAME_FAIL = 3;

	public void onStateCodeNotice(int state);

	public void onControllDeaconPlay();

	public void onSubtitleDeacon(String msg);

	public void onBookEnd();

	public void onBookDownloadFinish();


	public void onTipsEnable(boolean isEnable);

	public void onTipsShow(boolean isShow);


	public void onBookDownloadProgress(float speed);

	public void onMemoryOverflow();

	/**
	 * Codes for onViewerNotice. QuanoZoViewerActivity sends START_SUCCESS, PAUSE, RESUME,
	 * SAVE_INSTANCE and END_SUCCESS.
	 */
	int NOTICE_START_SUCCESS = 0;

	int NOTICE_START_PARSER_FAIL = 1;

	int NOTICE_PAUSE = 5;

	int NOTICE_RESUME = 6;

	int NOTICE_SAVE_INSTANCE = 7;

	int NOTICE_END_SUCCESS = 10;

	int NOTIVE_READ_PERMISSION_SUCCESS = 11;

	int NOTIVE_READ_PERMISSION_FAILURE = 12;

	/**
	 * Called from activity lifecycle methods, so it can arrive several times in a row, such as
	 * PAUSE followed by END_SUCCESS when the activity finishes.
	 */
	public void onViewerNotice(int state);

	public void onViewerReadPermissionNotice(int state,String code);

	public void isViewerReady(boolean isviewerReady);
}
