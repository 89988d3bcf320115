package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the native engine's Cocos2d-x Java layer (not served anywhere): the activity that
 * hosts the engine's GL view. Here it only gives the viewer its FrameLayout content; nothing is drawn.
 */
public class Cocos2dxActivity extends Activity {

    protected FrameLayout mFrameLayout;

    private Cocos2dxWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
        Cocos2dxHelper.sActivity = this;
        // Empty, unlike Cocos2d-x, whose init builds the GL view.
        init();
    }

    public void init() {
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        mFrameLayout.setKeepScreenOn(keepScreenOn);
    }

    public Cocos2dxWebView getWebView() {
        return mWebView;
    }

    public void setRenderEnd() {
    }
}
