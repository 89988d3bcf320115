/*
 * Activity that hosts the player. It configures the window, asks the host callback for a HUD view
 * in onCreate, and reports pause, resume, save and render-end to that callback through
 * onViewerNotice. It runs destroyData once per creation, either in onPause when finishing or in
 * onDestroy; destroyData sends NOTICE_END_SUCCESS and clears the shared callback.
 */
package cn.quanozo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class QuanoZoViewerActivity extends Cocos2dxActivity
{
	private View mHudView = null;

	/**
	 * Guard so that destroyData runs only once, even though onPause and onDestroy both call it.
	 */
	private boolean isDestroy = false;
	@Override
	public void init() {

		super.init();

		// The hardware acceleration flag is set only from API 21 on.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		setKeepScreenOn(true);
		// From API 28, content may extend into the short-edge display cutout area.
		if (Build.VERSION.SDK_INT >= 28) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reset before super.onCreate so that a recreated activity can run destroyData again.
		isDestroy = false;
		super.onCreate(savedInstanceState);
		
		Log.i("QuanoZoViewerActivity", "onCreate: ");
		if(QuanoZoViewer.getBookViewerCallback()!=null){
			// The host gets the inherited frame layout, and the view it returns is kept for
			// getHudView.
			mHudView = QuanoZoViewer.getBookViewerCallback().getHudView(mFrameLayout);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("QuanoZoViewerActivity", "onPause: ");
		if(QuanoZoViewer.getBookViewerCallback()!=null){
			QuanoZoViewer.getBookViewerCallback().onViewerNotice(BookViewerCallback.NOTICE_PAUSE);
		}
		// Cleanup runs here when finishing, so the host hears END_SUCCESS right after PAUSE; the
		// isDestroy guard then makes the onDestroy call a no-op.
		if(this.isFinishing()){
			Log.i("QuanoZoViewerActivity", "onPause: destroyData");
			destroyData();
		}



	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("QuanoZoViewerActivity", "onResume: ");
		if(QuanoZoViewer.getBookViewerCallback()!=null){
			QuanoZoViewer.getBookViewerCallback().onViewerNotice(BookViewerCallback.NOTICE_RESUME);
		}
		// Re-enables native page callbacks on every resume, including the first.
		NativeCpp.enablePageCallback();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("QuanoZoViewerActivity", "onDestroy: ");
		destroyData();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i("QuanoZoViewerActivity", "onNewIntent: ");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("QuanoZoViewerActivity", "onStart: ");
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.i("QuanoZoViewerActivity", "onSaveInstanceState: ");
		if(QuanoZoViewer.getBookViewerCallback()!=null){
			QuanoZoViewer.getBookViewerCallback().onViewerNotice(BookViewerCallback.NOTICE_SAVE_INSTANCE);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("QuanoZoViewerActivity", "onStop: ");
	}




	
	public View getHudView()
	{
		return mHudView;
	}

	@Override
	public void setRenderEnd() {
		super.setRenderEnd();
		if(QuanoZoViewer.getBookViewerCallback()!=null){
			QuanoZoViewer.getBookViewerCallback().onViewerNotice(BookViewerCallback.NOTICE_START_SUCCESS);
		}
	}



	private void destroyData(){

		if(isDestroy){
			return;
		}
		Log.i("QuanoZoViewerActivity", "destroyData() ");
		isDestroy = true;
		this.mHudView = null;
		if(QuanoZoViewer.getBookViewerCallback()!=null){
			QuanoZoViewer.getBookViewerCallback().onViewerNotice(BookViewerCallback.NOTICE_END_SUCCESS);
			// Afterwards, later lifecycle events send nothing, because each notice checks for a
			// null callback first.
			QuanoZoViewer.setBookViewerCallback(null);
		}
	}
}
