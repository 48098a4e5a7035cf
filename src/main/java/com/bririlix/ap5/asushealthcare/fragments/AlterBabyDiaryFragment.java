/*
 * Lets a user add a new baby diary entry or edit an existing one, with a category, a note, a
 * record time and an optional photo. The arguments from newInstance decide the mode: a null record
 * means add; otherwise the views are filled from the record and the category is locked. The date
 * and time pickers keep the chosen moment in a shared Calendar and refuse any moment later than
 * when the view was built. A picked or captured photo is resized, JPEG-compressed, gzipped and
 * Base64-encoded into a field that saveBabyDiaryRecord checks later. Saving chains asynchronous
 * service calls (delete the old photo, upload the new photo, then post the record), and one
 * progress dialog is shared across the chain and cancelled at every end.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.BabyDiaryDetailActivity;
import com.bririlix.ap5.asushealthcare.activities.DashboardAddMainActivity;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecordPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DiaryFileInfo;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRetData;
import com.bririlix.ap5.asushealthcare.entities.File.BabyDiaryImg;
import com.bririlix.ap5.asushealthcare.entities.File.BabyDiaryImgFileInfo;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.FileService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.utility.RecyclerDialogUtility;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPOutputStream;

import okhttp3.Headers;

public class AlterBabyDiaryFragment extends Fragment {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, to tell a
     * camera capture from a gallery pick.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int GALLERY_REQUEST = 2888;

    /**
     * mDateFormat is the on-screen form written to mDateTV and parsed back before posting.
     * mDateFormat2 is the form sent to the services. mDateFormat3 reads the record date that comes
     * with an existing record.
     */
    private SimpleDateFormat mDateFormat, mDateFormat2, mDateFormat3;
    /**
     * Holds the date and time chosen through the pickers. It starts at the moment onCreate runs,
     * and only the picker listeners change it.
     */
    private Calendar mCalendar;
    /**
     * mNow is the moment the view was created and caps the time that can be picked; mToday is
     * midnight of that day and caps the date that can be picked.
     */
    private Date mNow, mToday;


    private TextView mDateTV, mCategoryTV;
    private LinearLayout mCategoryLL;
    private EditText mCommentET;
    private ImageView mUploadImageIV,mCategoryIV;

    /**
     * The category value the user chose. 0 means none chosen; real values start at 1 because they
     * are built as list index plus one.
     */
    private int mSelectedBabyDiaryCategory = 0;

    /**
     * Besides showing progress, a visible dialog acts as a busy flag: saveBabyDiaryRecord starts
     * nothing while it shows, and the service callbacks cancel it when a chain ends.
     */
    private ProgressDialog progressDialog;
    private CoordinatorLayout mCoordinatorLayout;
    /**
     * Set when the date listener opens the time dialog and cleared when it closes, so a second date
     * selection does not stack another time dialog.
     */
    private boolean isTimePickerOpen = false;
    private Tracker mTracker;
    private LogService mLogService;

    private UserProfile mUserProfile = null;
    /**
     * Null means add mode. A non-null value is the record being edited; its file list is emptied
     * after a successful photo delete.
     */
    private BabyDiaryRecord mBabyDiaryRecord = null;

    // 使用者選擇的圖片經gzip壓縮後的Base64字串，未選擇圖片時為空值
    private String mUploadImageBase64 = "";

    /**
     * The camera output file. It is set just before the capture intent is sent and is read back
     * and deleted in onActivityResult, so it must hold its value between those two calls.
     */
    File sdImageMainDirectory;

    /**
     * Builds the fragment with the profile and an optional record as serializable arguments; pass
     * a null record for add mode. onCreate reads both back under the same keys.
     */
    public static AlterBabyDiaryFragment newInstance(UserProfile userProfile, BabyDiaryRecord babyDiaryRecord) {
        AlterBabyDiaryFragment fragment = new AlterBabyDiaryFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", userProfile);
        args.putSerializable("BABY_DIARY_DETAIL", babyDiaryRecord);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's application must be a HealthCareApplication. The tracker it supplies
        // is used at the end of onCreateView.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        if (getArguments() != null) {
            mUserProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
            mBabyDiaryRecord = (BabyDiaryRecord) getArguments().getSerializable("BABY_DIARY_DETAIL");
        }
        mCalendar = Calendar.getInstance();
        // "MM/dd/yyyy hh:mm a" uses a 12-hour clock with an AM/PM marker. An afternoon time shows
        // as 03:30 PM, and mDateFormat2 turns it into 15:30:00.
        mDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mDateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alter_baby_diary, container, false);
        setHasOptionsMenu(true);
        mDateTV = (TextView) view.findViewById(R.id.tvDate);
        mCategoryTV = (TextView) view.findViewById(R.id.tv_category);
        mCategoryIV = (ImageView) view.findViewById(R.id.iv_category);
        mCategoryLL = (LinearLayout) view.findViewById(R.id.tvspn_category);
        mCommentET = (EditText) view.findViewById(R.id.etComments);
        mUploadImageIV = (ImageView) view.findViewById(R.id.iv_upload_image);

        // Snackbars need a CoordinatorLayout from the host, and its id differs between
        // DashboardAddMainActivity and other hosts.
        if (getActivity() instanceof DashboardAddMainActivity) {
            mCoordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);
        } else {
            mCoordinatorLayout = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The photo area spans the screen width at a 3:2 ratio; for example, 1080 pixels wide
        // gives a height of 1080 / 1.5 = 720.
        ViewGroup.LayoutParams layoutParams = mUploadImageIV.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = (int) (displayMetrics.widthPixels / 1.5);
        mUploadImageIV.setLayoutParams(layoutParams);

        // Category values are the array index plus one, so the first string maps to 1 and 0 stays
        // free to mean nothing chosen.
        final List<BaseEnum> categoryList = new ArrayList<>();
        String[] categoryArray = getResources().getStringArray(R.array.babyDiaryPage_category);
        for (int i = 0; i < categoryArray.length; i++) {
            BaseEnum baseEnum = new BaseEnum();
            baseEnum.setText(categoryArray[i]);
            baseEnum.setValue(i + 1);
            categoryList.add(baseEnum);
        }

        Calendar calendar = Calendar.getInstance();
        // mNow is fixed here and never refreshed, so the time picker refuses any time later than
        // the moment the view opened, even if the screen stays open a long while.
        mNow = calendar.getTime();
        String date = mDateFormat.format(mNow);
        mDateTV.setText(date, TextView.BufferType.EDITABLE);


        // 取得目前時間的凌晨00:00:00，作為判斷時間界線
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mToday = calendar.getTime();

        // Runs after a date is accepted. It applies the hour and minute to a copy first, so a time
        // later than mNow leaves mCalendar and the text untouched.
        final TimePickerDialog.OnTimeSetListener timepicker = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // 若選擇的時間超過現在時間則不更新，反之採用選擇的時間
                Calendar calendarTemp = Calendar.getInstance();

                // 以目前選擇的日期為基礎，套用選擇的時與分
                calendarTemp.setTime(mCalendar.getTime());
                calendarTemp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarTemp.set(Calendar.MINUTE, minute);

                // For example, with mNow at 14:00 and today chosen, picking 15:00 is ignored while
                // 13:00 is kept; on an earlier day any time passes.
                if (!calendarTemp.getTime().after(mNow)) {
                    mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendar.set(Calendar.MINUTE, minute);
                    mDateTV.setText(mDateFormat.format(mCalendar.getTime()));
                }

                // Cleared whether or not the time was accepted, so the next date selection can
                // open a new time dialog.
                isTimePickerOpen = false;
            }
        };

        // Accepts only dates up to today, then goes straight to the time dialog, so changing the
        // date always asks for a time as well.
        final DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // 若選擇的日期晚於今天則不更新，反之採用選擇的日期
                Calendar calendarTemp = Calendar.getInstance();
                // calendarTemp starts at the current time. The day fields are set here and the
                // clock is zeroed below, so the test compares whole days against mToday.
                calendarTemp.set(Calendar.YEAR, year);
                calendarTemp.set(Calendar.MONTH, monthOfYear);
                calendarTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // 將比較日期的時間歸零為凌晨00:00:00，再與今天凌晨相互比較
                calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
                calendarTemp.set(Calendar.MINUTE, 0);
                calendarTemp.set(Calendar.SECOND, 0);
                calendarTemp.set(Calendar.MILLISECOND, 0);

                // A date equal to mToday is allowed because after() is false for equal times. Any
                // later day is dropped without a message.
                if (!calendarTemp.getTime().after(mToday)) {
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, monthOfYear);
                    mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    // 判斷是否有其他時間選擇視窗，若有則取消作用。若沒有則開啟視窗
                    if (!isTimePickerOpen) {
                        // The time dialog opens on mCalendar's current hour and minute; the final
                        // false asks for a 12-hour view, matching the display format.
                        TimePickerDialog dialog = new TimePickerDialog(getActivity(), timepicker,
                                mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                isTimePickerOpen = false;
                            }
                        });
                        dialog.show();
                        isTimePickerOpen = true;
                    }
                }
            }
        };

        mDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), datepicker,
                                                                mCalendar.get(Calendar.YEAR),
                                                                mCalendar.get(Calendar.MONTH),
                                                                mCalendar.get(Calendar.DAY_OF_MONTH));
                // Sets the picker's latest date to one second before now, so future days cannot be
                // chosen in the picker itself; the listener check still compares against mToday.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });

        // 判斷是否為編輯或是新增模式
        String screenAction = "";
        // Edit mode fills the views from the record, and the title cast requires the host to be
        // BabyDiaryDetailActivity. The category is shown greyed out and gets no click listener, so
        // it cannot be changed.
        if (mBabyDiaryRecord != null) {
            screenAction = "Edit";
            initalViewBindingData(categoryArray);
            String actionBarTitle = getString(R.string.alterBabyDiaryPage_actionbar_edit);
            ActionBar actionBar = ((BabyDiaryDetailActivity) getActivity()).getSupportActionBar();
            actionBarTitle += getString(R.string.alterBabyDiaryPage_actionbar_diary, mUserProfile.getNickName());
            actionBar.setTitle(actionBarTitle);
            mCategoryIV.setVisibility(View.GONE);
            // getColor(int, Theme) exists from API 23; older devices use the one-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                mCategoryTV.setTextColor(getResources().getColor(R.color.colorBlackTransparency50,null));
            } else {
                mCategoryTV.setTextColor(getResources().getColor(R.color.colorBlackTransparency50));
            }
        } else {
            // Add mode makes the category row clickable and shows its dropdown icon.
            screenAction = "Add";
            mCategoryIV.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 23) {
                mCategoryTV.setTextColor(getResources().getColor(R.color.colorBlack,null));
            } else {
                mCategoryTV.setTextColor(getResources().getColor(R.color.colorBlack));
            }
            // Opens a list dialog of categoryList. The chosen BaseEnum's text is shown and its
            // value, 1 or higher, is stored for saving.
            mCategoryLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    RecyclerDialogUtility dialog = RecyclerDialogUtility.newInstance(getActivity(),
                            categoryList,
                            "",
                            "BaseEnum");
                    dialog.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                        @Override
                        public void onFinishDialog(Object value) {
                            BaseEnum category = (BaseEnum) value;
                            mCategoryTV.setText(category.getText());
                            mSelectedBabyDiaryCategory = category.getValue();
                        }
                    });
                    dialog.show(fragmentManager, "RecyclerDialogUtility");
                }
            });
        }

        // 設定上傳照片的選項，新增模式或沒有原始照片時不提供刪除選項
        String[] photoClickActionTypes = Constants.PhotoClickActionTypes.types;
        final List<BaseEnum> uploadPicType = new ArrayList<>();
        for (int i = 0; i < photoClickActionTypes.length; i++) {


            // In add mode, or in edit mode when the record has no files, any option whose name
            // contains "delete" is left out because there is no stored photo to remove.
            if ("Add".equals(screenAction) || ("Edit".equals(screenAction) && mBabyDiaryRecord.getDiaryFileInfos().size() == 0)) {
                if (photoClickActionTypes[i].contains("delete")) {
                    continue;
                }
            }
            BaseEnum baseEnum = new BaseEnum();
            // Each entry of the type array is a string resource name, looked up in this package to
            // get the label.
            baseEnum.setText(getResources().getString(getResources().getIdentifier(photoClickActionTypes[i], "string", getActivity().getPackageName())));
            // The value is the original array index, not the list position, so skipping an entry
            // does not shift the meaning of 0, 1 and 2 that the click handler checks.
            baseEnum.setValue(i);
            uploadPicType.add(baseEnum);
        }

        mUploadImageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(), uploadPicType, "", "String");
                dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                    @Override
                    public void onFinishDialog(Object value) {
                        BaseEnum baseEnum = (BaseEnum) value;
                        // Value 0 opens a chooser for any image content, value 1 starts the
                        // camera, and value 2 deletes the stored photo.
                        if (baseEnum.getValue() == 0) {
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "Choose Picture"), GALLERY_REQUEST);
                        } else if (baseEnum.getValue() == 1) {
                            // The camera writes to a fixed file under external storage, and its
                            // path is kept in sdImageMainDirectory for onActivityResult.
                            File root = new File(Environment.getExternalStorageDirectory() + File.separator + "myDir" + File.separator);
                            root.mkdirs();
                            sdImageMainDirectory = new File(root, "HealthCare");
                            Uri outputFileUri = Uri.fromFile(sdImageMainDirectory);
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                            startActivityForResult(cameraIntent, CAMERA_REQUEST);
                        } else if (baseEnum.getValue() == 2) {
                            // A new progress dialog is shown only when none is visible;
                            // deleteBabyDiaryPhoto(true) cancels it once the request ends.
                            if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
                                progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.alterBabyDiaryPage_photo_deleting), true);
                            }
                            // 刪除照片
                            deleteBabyDiaryPhoto(true);
                        }
                    }
                });
                dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
            }
        });

        // The screen name and event category become "Add Baby Diary" or "Edit Baby Diary", and the
        // event action is the current user id from MainActivity.
        mTracker.setScreenName(screenAction + " Baby Diary");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(screenAction + " Baby Diary")
                .setAction(MainActivity.cusID)
                .build());
        return view;
    }

    /**
     * Fills the views from the record being edited. A stored category of 3, for example, shows
     * categoryArray[2].
     */
    private void initalViewBindingData(String[] categoryArray) {

        // 回傳值的category都會從1開始，取用靜態擺放的Category值需要從0開始
        mCategoryTV.setText(categoryArray[mBabyDiaryRecord.getDiaryCategory() - 1]);
        // 將上拉選單選擇的值欄位設定為原始
        mSelectedBabyDiaryCategory = mBabyDiaryRecord.getDiaryCategory();
        mCommentET.setText(mBabyDiaryRecord.getNote());
        // The server date is read with mDateFormat3 and shown with mDateFormat, so the text has
        // the same form the pickers write and convertDateFormat(..., true) can parse it again.
        String strRecordDate = convertDateFormat(mBabyDiaryRecord.getRecordDate(), false);
        mDateTV.setText(strRecordDate);

        List<DiaryFileInfo> diaryFileInfos = mBabyDiaryRecord.getDiaryFileInfos();
        // 必須判斷是否有值，且DiaryAbsPath不為空值(沒圖片)，才要進行圖片呈現
        if (diaryFileInfos != null &&
                diaryFileInfos.size() > 0 &&
                !diaryFileInfos.get(0).getAbsPath().toString().equals("")) {
            // Only the first file is shown, and Glide loads it from its path asynchronously.
            Glide.with(getActivity()).load(diaryFileInfos.get(0).getAbsPath())
                    .into(mUploadImageIV);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On the camera path the photo is read back from the file passed as EXTRA_OUTPUT; the
        // result intent is not used.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri outputFileUri = Uri.fromFile(sdImageMainDirectory);
            try {
                Bitmap bitmap;
                InputStream ins = getActivity().getContentResolver().openInputStream(outputFileUri);
                bitmap = BitmapFactory.decodeStream(ins);
                ins.close();
                // Resizing happens before encoding, so the preview and the upload use the same
                // bitmap.
                bitmap = getResizeBitmap(bitmap);
                // A non-empty mUploadImageBase64 is what tells saveBabyDiaryRecord that a new
                // photo must be uploaded.
                mUploadImageBase64 = encodeAndgzipImage(bitmap);
                mUploadImageIV.setImageBitmap(bitmap);
                // The capture file is removed once its contents are held in memory.
                sdImageMainDirectory.delete();
            } catch (FileNotFoundException e) {
                mLogService.postErrorMessage(mUserProfile.getCusID(), "AlterBabyDiaryFragment->onActivityResult()-CAMERA-FileNotFound :", null, e);
            } catch (IOException e) {
                mLogService.postErrorMessage(mUserProfile.getCusID(), "AlterBabyDiaryFragment->onActivityResult()-CAMERA-IO :", null, e);
            }

        } else if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK) {
            // On the gallery path the image comes from the content URI in the result intent.
            Uri selectedImg = data.getData();
            try {
                Bitmap bitmap;
                InputStream ins = getActivity().getContentResolver().openInputStream(selectedImg);
                bitmap = BitmapFactory.decodeStream(ins);
                ins.close();
                bitmap = getResizeBitmap(bitmap);
                mUploadImageBase64 = encodeAndgzipImage(bitmap);
                mUploadImageIV.setImageBitmap(bitmap);
            } catch (IOException e) {
                mLogService.postErrorMessage(mUserProfile.getCusID(), "AlterBabyDiaryFragment->onActivityResult()-GALLERY-IO :", null, e);
            }
        }
    }

    /**
     * Scales by one factor so the longer side matches a size taken from the upload_img drawable's
     * intrinsic height, which keeps the aspect ratio. The factor is applied only when it is below
     * 1. With a 300-pixel drawable, a 200 by 100 bitmap gets scale 1.5 and is returned as is,
     * while a 1000 by 800 bitmap gets 0.3 and becomes 300 by 240.
     */
    private Bitmap getResizeBitmap(Bitmap bitmap) {
        Drawable drawable = getResources().getDrawable(R.drawable.upload_img,null);
        int drawableHeight = drawable.getIntrinsicHeight();
        int drawableWidth = drawable.getIntrinsicHeight();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale;

        if (width > height) {
            scale = (float) drawableWidth / width;
        } else {
            scale = (float) drawableHeight / height;
        }

        if (scale < 1) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        }
        return bitmap;
    }

    /**
     * Produces JPEG bytes at quality 100, gzips them, then Base64-encodes the result.
     * uploadBabyDiaryPhoto marks the request with setHasCompress(true) to match the gzip step.
     */
    private String encodeAndgzipImage(Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gZipOS = new GZIPOutputStream(bao);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, gZipOS);
            // finish() writes the remaining compressed data and the gzip trailer into bao before
            // its bytes are read.
            gZipOS.finish();
            gZipOS.close();
            bao.close();

            if (bao != null) {
                // toByteArray still works after close, because closing a ByteArrayOutputStream has
                // no effect on its buffer.
                return Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
            }

        } catch (Exception e) {
            mLogService.postErrorMessage(mUserProfile.getCusID(), "AlterBabyDiaryFragment->encodeAndgzipImage() :", null, e);
        }
        // The save flow treats an empty string as no photo, so a failed encode leads to a save
        // without an upload.
        return "";
    }

    /**
     * The entry point for saving. It does nothing while the progress dialog shows, so repeated
     * calls cannot start a second request chain. Input is refused when no category is chosen; the
     * note may be empty.
     */
    public void saveBabyDiaryRecord() {
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            // 數據的檢測
            if (mSelectedBabyDiaryCategory == 0) {
                // For example, category 0 shows this warning whether or not a note was entered.
                Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_column_must_entered), Snackbar.LENGTH_SHORT).show();
            } else {
                // 新增資料
                if (mBabyDiaryRecord == null) {
                    // 必須先上傳圖片成功後，才能存入文字多資料
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.alterBabyDiaryPage_add_new_data), true);

                    // In add mode a pending photo is uploaded first, and uploadBabyDiaryPhoto
                    // passes the returned file info to alterBabyDiary. Without a photo, an empty
                    // file list is posted directly.
                    if (!"".equals(mUploadImageBase64)) {
                        uploadBabyDiaryPhoto(true);
                    } else {
                        alterBabyDiary(new ArrayList<DiaryFileInfo>(), true);
                    }
                } else {
                    // 編輯資料，分為三種情況
                    // 1、原始圖片不等於空值，且使用者有上傳照片時，需要先刪除原始照片後，再上傳新的照片
                    // 2、原始圖片等於空值，但使用者有上傳照片時，直接上傳照片
                    // 3、使用者沒有上傳照片時，直接更新資料
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.alterBabyDiaryPage_edit_data), true);
                    List<DiaryFileInfo> diaryFileInfos = mBabyDiaryRecord.getDiaryFileInfos();
                    // The delete-first case calls deleteBabyDiaryPhoto(false). Its success handler
                    // uploads the new photo, which in turn posts the record, so the old photo is
                    // removed before the new one is stored.
                    if (!"".equals(mUploadImageBase64) && diaryFileInfos != null && diaryFileInfos.size() > 0 && !"".equals(diaryFileInfos.get(0).getAbsPath())) {
                        deleteBabyDiaryPhoto(false);
                    } else if (!"".equals(mUploadImageBase64)) {
                        uploadBabyDiaryPhoto(false);
                    } else {
                        // With no new photo, the record's current file list is posted again (or an
                        // empty list if it is null), so an existing photo is kept.
                        alterBabyDiary(diaryFileInfos == null ? new ArrayList<DiaryFileInfo>() : diaryFileInfos, false);
                    }
                }
            }
        }
    }

    /**
     * 上傳寶寶日記的圖片，成功後更新日記資料
     */
    private void uploadBabyDiaryPhoto(final boolean isAdd) {
        // The upload carries the customer id, a random file name, the record date in the post
        // format, the category and the gzipped Base64 image. isAdd is passed on to alterBabyDiary
        // and picks the failure message.
        BabyDiaryImg babyDiaryImg = new BabyDiaryImg();
        babyDiaryImg.setCusId(mUserProfile.getCusID());
        babyDiaryImg.setFileName(UUID.randomUUID().toString() + ".png");
        // If the date text cannot be parsed, convertDateFormat logs the error and the current time
        // is sent instead.
        babyDiaryImg.setRecordDate(convertDateFormat(mDateTV.getText().toString(), true));
        babyDiaryImg.setDiaryCategory(mSelectedBabyDiaryCategory);
        babyDiaryImg.setContent(mUploadImageBase64);
        babyDiaryImg.setHasCompress(true);

        FileService fileService = new FileService(getActivity());
        fileService.uploadBabyDiaryImg(babyDiaryImg, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                // The chain goes on only when the status equals Constants.ApiStatusCode.Success
                // and the result has code 0 and non-null data. Every other outcome cancels the
                // progress dialog and shows the add or edit failure message.
                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                    ApiResult<BabyDiaryImgFileInfo> responseData = (ApiResult) result;
                    if (responseData != null && responseData.getResultCode() == 0 && responseData.getResultData() != null) {
                        BabyDiaryImgFileInfo babyDiaryImgFileInfo = responseData.getResultData();
                        // 照片上傳成功後，開始呼叫AlterBabyDiaryRecord
                        alterBabyDiary(babyDiaryImgFileInfo.getDiaryFileInfos(), isAdd);
                    } else {
                        progressDialog.cancel();
                        if (isAdd) {
                            Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    progressDialog.cancel();
                    if (isAdd) {
                        Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Rethrowing the error lets the catch clauses sort it by type: a timeout gets the
                // network timeout message, and anything else is printed and gets the add or edit
                // failure message.
                progressDialog.cancel();
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (isAdd) {
                        if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Converts between text forms of the record date. With isPost true it reads the display form
     * and writes the post form; otherwise it reads the server form and writes the display form. If
     * parsing fails, the error is logged and the current time is formatted instead.
     */
    private String convertDateFormat(String originalValue, boolean isPost) {
        if (isPost) {
            Date recordDate = new Date();
            try {
                recordDate = mDateFormat.parse(originalValue);
            } catch (ParseException e) {
                mLogService.postErrorMessage(mUserProfile.getCusID(), "AlterBabyDiaryFragment->convertDateFormat()->Params(" + originalValue + "," + String.valueOf(isPost) + "):", null, e);
            }
            // For example, 03:30 PM in the display text becomes 15:30:00 in the posted value, with
            // the date part reordered to year, month, day.
            return mDateFormat2.format(recordDate);
        } else {
            Date recordDate = new Date();
            try {
                recordDate = mDateFormat3.parse(originalValue);
            } catch (ParseException e) {
                mLogService.postErrorMessage(mUserProfile.getCusID(), "AlterBabyDiaryFragment->convertDateFormat()->Params(" + originalValue + "," + String.valueOf(isPost) + "):", null, e);
            }
            return mDateFormat.format(recordDate);
        }
    }

    /**
     * 新增或編輯寶寶日記資料
     */
    private void alterBabyDiary(List<DiaryFileInfo> diaryFileInfos, final boolean isAdd) {
        // Builds the post from the current view state. The record date is read back from mDateTV,
        // so whatever the pickers or initalViewBindingData last wrote is what gets saved.
        final BabyDiaryRecordPostParams babyDiaryRecordPostParams = new BabyDiaryRecordPostParams();
        String strRecordDate = convertDateFormat(mDateTV.getText().toString(), true);
        // Add mode needs isAdd and no record, and uses the profile's customer id as the baby id.
        // Edit mode needs a record and copies its ids, plus the current user's nickname.
        if (isAdd && mBabyDiaryRecord == null) {
            babyDiaryRecordPostParams.setBabyCusId(mUserProfile.getCusID());
            babyDiaryRecordPostParams.setModifyCusId(MainActivity.cusID);
            babyDiaryRecordPostParams.setDiaryCategory(mSelectedBabyDiaryCategory);
            babyDiaryRecordPostParams.setNote(mCommentET.getText().toString());
            babyDiaryRecordPostParams.setRecordDate(strRecordDate);
            babyDiaryRecordPostParams.setDiaryFileInfos(diaryFileInfos);
            babyDiaryRecordPostParams.setUploadFilesInfo(new Gson().toJson(diaryFileInfos));
        } else if (!isAdd && mBabyDiaryRecord != null) {
            babyDiaryRecordPostParams.setBdrdId(mBabyDiaryRecord.getBdrdId());
            babyDiaryRecordPostParams.setBabyCusId(mBabyDiaryRecord.getBabyCusId());
            babyDiaryRecordPostParams.setModifyCusId(MainActivity.cusID);
            babyDiaryRecordPostParams.setRecordDate(strRecordDate);
            babyDiaryRecordPostParams.setDiaryCategory(mSelectedBabyDiaryCategory);
            babyDiaryRecordPostParams.setNote(mCommentET.getText().toString());
            babyDiaryRecordPostParams.setLastedModifyNickName(MainActivity.nick_Name);
            babyDiaryRecordPostParams.setDiaryFileInfos(diaryFileInfos);
            babyDiaryRecordPostParams.setUploadFilesInfo(new Gson().toJson(diaryFileInfos));
        } else {
            Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_update_fail), Snackbar.LENGTH_SHORT).show();
        }

        DashboardService dashboardService = new DashboardService(getActivity());
        dashboardService.alterBabyDiaryRecord(babyDiaryRecordPostParams, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                // Any response ends the chain, so the dialog is cancelled before the result is
                // examined.
                progressDialog.cancel();
                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                    ApiResult<WorkoutRetData> responseData = (ApiResult) result;
                    if (responseData != null) {
                        // Code 0 hands the posted params to
                        // BabyDiaryDetailActivity.updateBabyRecord, so the host must be that
                        // activity. Codes 1 and 3 show the edit and add failure messages, code 2
                        // closes the host activity, and any other code shows a message chosen by
                        // isAdd.
                        switch (responseData.getResultCode()) {
                            case 0:
                                ((BabyDiaryDetailActivity) getActivity()).updateBabyRecord(babyDiaryRecordPostParams);
                                break;
                            case 1:
                                Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                                break;
                            case 2:
                                getActivity().finish();
                                break;
                            case 3:
                                Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                                break;
                            default:
                                if (isAdd) {
                                    Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                                } else {
                                    Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                                }
                        }
                    }
                } else {
                    if (isAdd) {
                        Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                    } else {
                        Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.cancel();
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    if (isAdd) {
                        if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                    } else {
                        if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_data_edit_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 將現有照片刪除；deletePhoto為false時，刪除成功後進行上傳新的照片
     */
    private void deleteBabyDiaryPhoto(final boolean deletePhoto) {
        // Removes the record's stored photo through removeBabyDiaryPhoto, and does nothing when
        // there is no record. With deletePhoto true it serves the user's delete option and ends by
        // restoring the placeholder image. With false it is the first step of an edit save and
        // goes on to uploadBabyDiaryPhoto(false), which keeps the progress dialog open.
        if (mBabyDiaryRecord != null){
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.removeBabyDiaryPhoto(mBabyDiaryRecord.getBdrdId(), new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                        ApiResult<WorkoutRetData> responseData = (ApiResult) result;
                        // Unlike the other calls in this class, this service reports success with
                        // result code 1.
                        if (responseData.getResultCode() == 1) {
                            // Clearing the local file list keeps the record in step with the
                            // server, so a later save without a new photo does not post the
                            // deleted file info again.
                            mBabyDiaryRecord.setDiaryFileInfos(new ArrayList<DiaryFileInfo>());
                            if (!deletePhoto) {
                                uploadBabyDiaryPhoto(false);
                            } else {
                                // The placeholder shown after deletion is the same upload_img
                                // drawable whose size getResizeBitmap uses.
                                mUploadImageIV.setImageDrawable(getResources().getDrawable(R.drawable.upload_img,null));
                                progressDialog.cancel();
                            }
                        } else {
                            progressDialog.cancel();
                            Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_photo_delete_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        progressDialog.cancel();
                        Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_photo_delete_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    progressDialog.cancel();
                    try {
                        throw error;
                    } catch (TimeoutException | SocketTimeoutException e) {
                        if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        if (isAdded()) Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_photo_delete_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
