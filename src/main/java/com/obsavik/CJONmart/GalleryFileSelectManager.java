package com.obsavik.CJONmart;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Picks an image for a page's file input and hands it to whichever callback is waiting.
 */
public class GalleryFileSelectManager {
    // The request code that OmPopupWebViewController.handleActivityResult keeps from the plugins
    static final int REQUEST_CODE_GALLERY = 2005;

    private Activity mActivity;
    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mFilePathCallback = null;

    public GalleryFileSelectManager(Activity activity) {
        mActivity = activity;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        mUploadMessage = uploadMessage;
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        mFilePathCallback = filePathCallback;
    }

    public void callUploadImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    /**
     * The picked Uri, or null when the pick was cancelled, goes to the waiting callback, which is
     * then forgotten.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_GALLERY) {
            return;
        }
        Uri uri = (resultCode == Activity.RESULT_OK && intent != null) ? intent.getData() : null;

        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            mFilePathCallback = null;
        }
    }
}
