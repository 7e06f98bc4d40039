/*
 * Shows a test panel of SNS buttons inflated from one layout. Each constructor builds the panel at
 * once, and every button shares a single click listener. That listener reacts to the close button
 * by asking the hosting main web view activity to remove the panel. A plugin handler manager can
 * be attached afterwards through its setter.
 */
package com.obsavik.CJONmart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class SnsTestView extends LinearLayout {

    private Context            context;
    private PluginHandlerManager pluginHandlerManager;

    private Button kakaoUnlinkButton;
    private Button kakaoLoginInfoButton;
    private Button kakaoLogoutButton;
    private Button kakaoLoginButton;
    private Button naverUnlinkButton;
    private Button naverLoginInfoButton;
    private Button naverLogoutButton;
    private Button naverLoginButton;
    private Button facebookUserInfoButton;
    private Button facebookLogoutButton;
    private Button facebookLoginButton;

    private Button closeButton;

    /**
     * All three constructors store the context and call initViews, so the panel is built whether
     * it is created in code or inflated from XML.
     */
    public SnsTestView(Context context) {
        super(context);
        this.context = context;

        initViews();
    }

    public SnsTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initViews();
    }

    public SnsTestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    /**
     * removeAllViews runs first, so a repeat call replaces the panel instead of adding a second
     * copy.
     */
    private void initViews() {
        removeAllViews();

        View view;
        LayoutInflater inflater;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view, so the lookups below search the
        // controller's own children.
        view = inflater.inflate(R.layout.view_sns_test, this, true);

        kakaoUnlinkButton = view.findViewById(R.id.kakaoUnlink);
        kakaoLoginInfoButton = view.findViewById(R.id.kakaoLoginInfo);
        kakaoLogoutButton = view.findViewById(R.id.kakaoLogout);
        kakaoLoginButton = view.findViewById(R.id.kakaoLogin);
        naverUnlinkButton = view.findViewById(R.id.naverUnlink);
        naverLoginInfoButton = view.findViewById(R.id.naverLoginInfo);
        naverLogoutButton = view.findViewById(R.id.naverLogout);
        naverLoginButton = view.findViewById(R.id.naverLogin);
        facebookUserInfoButton = view.findViewById(R.id.facebookUserInfo);
        facebookLogoutButton = view.findViewById(R.id.facebookLogout);
        facebookLoginButton = view.findViewById(R.id.facebookLogin);

        closeButton = view.findViewById(R.id.btnClose);

        // All eleven SNS buttons and the close button share one listener, which chooses its action
        // by view id.
        kakaoUnlinkButton.setOnClickListener(buttonClickListener);
        kakaoLoginInfoButton.setOnClickListener(buttonClickListener);
        kakaoLogoutButton.setOnClickListener(buttonClickListener);
        kakaoLoginButton.setOnClickListener(buttonClickListener);
        naverUnlinkButton.setOnClickListener(buttonClickListener);
        naverLoginInfoButton.setOnClickListener(buttonClickListener);
        naverLogoutButton.setOnClickListener(buttonClickListener);
        naverLoginButton.setOnClickListener(buttonClickListener);
        facebookUserInfoButton.setOnClickListener(buttonClickListener);
        facebookLogoutButton.setOnClickListener(buttonClickListener);
        facebookLoginButton.setOnClickListener(buttonClickListener);

        closeButton.setOnClickListener(buttonClickListener);
    }

    /**
     * The cast requires the panel's context to be the main web view activity; any other host makes
     * the close click throw a ClassCastException.
     */
    private OnClickListener buttonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.btnClose:
                    ((OmMainWebviewActivity)context).removeSnsTestView();
                    break;
            }
        }
    };

    /**
     * Only stores the reference; the shown click handling never reads it.
     */
    public void setPluginHandlerManager(PluginHandlerManager mPluginHandlerManager) {
        pluginHandlerManager = mPluginHandlerManager;
    }
}
