// Stand-in for SnackProgressBar 4.x: shows a SnackProgressBar as a support-library Snackbar, with
// a ProgressBar and a percentage text added beside its message, and tells the listener when it is
// shown and dismissed. One bar is shown at a time.
package com.tingyik90.snackprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SnackProgressBarManager {

    public interface OnDisplayListener {
        void onShown(SnackProgressBar snackProgressBar, int onDisplayId);

        void onDismissed(SnackProgressBar snackProgressBar, int onDisplayId);
    }

    private final View mView;
    private float mTextSize = 14f;
    private int mMessageMaxLines = 2;
    private OnDisplayListener mOnDisplayListener;
    private Snackbar mSnackbar;
    private ProgressBar mProgressBar;
    private TextView mPercentView;
    private int mProgressMax;

    /** The view the snackbars are shown from (it is only used when one is shown). */
    public SnackProgressBarManager(View view) {
        mView = view;
    }

    /** Message text size in sp. */
    public SnackProgressBarManager setTextSize(float textSize) {
        mTextSize = textSize;
        return this;
    }

    public SnackProgressBarManager setMessageMaxLines(int maxLines) {
        mMessageMaxLines = maxLines;
        return this;
    }

    public SnackProgressBarManager setOnDisplayListener(OnDisplayListener onDisplayListener) {
        mOnDisplayListener = onDisplayListener;
        return this;
    }

    /** Shows the bar in place of any shown one; duration is a Snackbar length (or milliseconds). */
    public void show(final SnackProgressBar snackProgressBar, int duration, final int onDisplayId) {
        dismissAll();
        Context context = mView.getContext();
        Snackbar snackbar = Snackbar.make(mView, snackProgressBar.getMessage(), duration);
        if (snackProgressBar.getAction() != null) {
            snackbar.setAction(snackProgressBar.getAction(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackProgressBar.getOnActionClickListener().onActionClick();
                }
            });
        }
        TextView messageView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        messageView.setTextSize(mTextSize);
        messageView.setMaxLines(mMessageMaxLines);
        ViewGroup content = (ViewGroup) messageView.getParent();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        int index = 0;
        if (snackProgressBar.getType() == SnackProgressBar.TYPE_CIRCULAR) {
            mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
            mProgressBar.setIndeterminate(snackProgressBar.isIndeterminate());
            mProgressBar.setMax(snackProgressBar.getProgressMax());
            content.addView(mProgressBar, index++, params);
        }
        if (snackProgressBar.isShowProgressPercentage()) {
            mPercentView = new TextView(context);
            mPercentView.setTextColor(Color.WHITE);
            mPercentView.setTextSize(mTextSize);
            mPercentView.setPadding(8, 0, 8, 0);
            content.addView(mPercentView, index, params);
        }
        mProgressMax = snackProgressBar.getProgressMax();
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb) {
                if (mOnDisplayListener != null)
                    mOnDisplayListener.onShown(snackProgressBar, onDisplayId);
            }

            @Override
            public void onDismissed(Snackbar sb, int event) {
                if (mOnDisplayListener != null)
                    mOnDisplayListener.onDismissed(snackProgressBar, onDisplayId);
            }
        });
        mSnackbar = snackbar;
        setProgress(0);
        snackbar.show();
    }

    /** Sets the progress of the shown bar; without a shown bar there is nothing to set. */
    public SnackProgressBarManager setProgress(int progress) {
        if (mProgressBar != null)
            mProgressBar.setProgress(progress);
        if (mPercentView != null)
            mPercentView.setText((mProgressMax > 0 ? progress * 100 / mProgressMax : progress) + "%");
        return this;
    }

    public void dismissAll() {
        if (mSnackbar != null)
            mSnackbar.dismiss();
        mSnackbar = null;
        mProgressBar = null;
        mPercentView = null;
    }
}
