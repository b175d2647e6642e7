package com.dormero.cleaner.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormero.cleaner.App;

import cool.mob.clear.R;

/**
 *
 * 控制Fragment显示的UI元素对象
 *
 */
public class UIController {
    private android.app.Activity mActivity;
    public MyHandler mHandler;

    public UIController(android.app.Activity activity) {
        this.mActivity = activity;
        mHandler = new MyHandler(this.mActivity);
    }

    public void showToast(int messageId) {
        App.getInstance().showToast(messageId);
    }

    public void showProgressDialog(int id, boolean cancelable) {
        showProgressDialog(mActivity.getString(id), cancelable);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        mHandler.removeMessages(MyHandler.PROGRESS_DIALOG_SHOW);
        Message msg = mHandler.obtainMessage(MyHandler.PROGRESS_DIALOG_SHOW);
        msg.getData().putString("message", message);
        msg.getData().putBoolean("cancelable", cancelable);
        mHandler.sendMessage(msg);
    }

    public void dismissProgressDialog() {
        mHandler.removeMessages(MyHandler.PROGRESS_DIALOG_DISMISS);
        Message msg = mHandler.obtainMessage(MyHandler.PROGRESS_DIALOG_DISMISS);
        mHandler.sendMessage(msg);
    }


    public class MyHandler extends Handler implements DialogInterface.OnCancelListener {
        private android.app.Activity mActivity;
        private Dialog mProgressDialog;
        private int mProgressDialogFlag = 0;

        public static final int PROGRESS_DIALOG_SHOW = 10001;
        public static final int PROGRESS_DIALOG_DISMISS = 10002;

        public MyHandler(android.app.Activity activity) {
            this.mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROGRESS_DIALOG_SHOW:
                    mProgressDialogFlag = mProgressDialogFlag + 1;
                    if (mProgressDialogFlag < 2) {
                        try {
                            String message = msg.getData().getString("message");
                            boolean cancelable = msg.getData().getBoolean("cancelable");
                            mProgressDialog = createProgressDialog(message, cancelable);
                            mProgressDialog.show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    break;

                case PROGRESS_DIALOG_DISMISS:
                    if (mProgressDialogFlag > 0)
                        mProgressDialogFlag--;
                    if (mProgressDialogFlag < 1 && mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;

                default:
                    break;
            }
        }

        public Dialog createProgressDialog(String message, boolean cancelable) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.bd, null);
            TextView tvMessage = (TextView) view.findViewById(R.id.jx);

            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(view);

            Dialog loadingDialog = builder.create();

            loadingDialog.setCancelable(cancelable);
            if (cancelable) {
                loadingDialog.setOnCancelListener(this);
            }

            if (message != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            }

            return loadingDialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            removeMessages(PROGRESS_DIALOG_DISMISS);
            Message msg = obtainMessage(PROGRESS_DIALOG_DISMISS);
            sendMessage(msg);
        }
    }

}
