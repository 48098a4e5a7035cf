// Stand-in for SnackProgressBar 4.x: what one progress snackbar shows (message, progress kind,
// action); SnackProgressBarManager shows it.
package com.tingyik90.snackprogressbar;

/**
 * Holds one snackbar's settings, set through chained setters that each return this, for
 * SnackProgressBarManager to read when it shows the bar; the progress maximum starts at 100.
 */
public class SnackProgressBar {

    /** A snackbar with a circular progress bar beside its message. */
    public static final int TYPE_CIRCULAR = 300;

    public interface OnActionClickListener {
        void onActionClick();
    }

    private final int mType;
    private final String mMessage;
    private boolean mIsIndeterminate;
    private boolean mShowProgressPercentage;
    private int mProgressMax = 100;
    private String mAction;
    private OnActionClickListener mOnActionClickListener;

    public SnackProgressBar(int type, String message) {
        mType = type;
        mMessage = message;
    }

    public SnackProgressBar setIsIndeterminate(boolean isIndeterminate) {
        mIsIndeterminate = isIndeterminate;
        return this;
    }

    public SnackProgressBar setShowProgressPercentage(boolean showProgressPercentage) {
        mShowProgressPercentage = showProgressPercentage;
        return this;
    }

    public SnackProgressBar setProgressMax(int progressMax) {
        mProgressMax = progressMax;
        return this;
    }

    public SnackProgressBar setAction(String action, OnActionClickListener onActionClickListener) {
        mAction = action;
        mOnActionClickListener = onActionClickListener;
        return this;
    }

    int getType() {
        return mType;
    }

    String getMessage() {
        return mMessage;
    }

    boolean isIndeterminate() {
        return mIsIndeterminate;
    }

    boolean isShowProgressPercentage() {
        return mShowProgressPercentage;
    }

    int getProgressMax() {
        return mProgressMax;
    }

    String getAction() {
        return mAction;
    }

    OnActionClickListener getOnActionClickListener() {
        return mOnActionClickListener;
    }
}
