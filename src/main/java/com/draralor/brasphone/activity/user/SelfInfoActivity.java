/*
 * Edits the application user's name, sex, birthday, height, weight and head photo, then saves them
 * through ApiRequest. onCreate reads userInfoType first, because the layout, title, image style
 * and visible buttons all branch on it. Wheel dialogs fill the birthday, height and weight fields,
 * and listener classes in this package write the chosen values back through package-visible
 * fields. A new photo passes through a permission request, the gallery or camera, a crop and a
 * temp copy. Saving uploads that photo first and chains the info update from onResponse, which
 * updates the application user on success.
 */
package com.draralor.brasphone.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draralor.brasphone.R;
import com.draralor.brasphone.VitaPhoneApplication;
import com.draralor.brasphone.analysis.AnalysisHelper;
import com.draralor.brasphone.activity.utils.ClipImageActivity;
import com.draralor.brasphone.base.BaseTitleActivity;
import com.draralor.brasphone.dialog.PhotoSelectDialog;
import com.draralor.brasphone.dialog.TipDialog;
import com.draralor.brasphone.errors.ApiListener;
import com.draralor.brasphone.errors.ApiRequest;
import com.draralor.brasphone.errors.ErrorMessages;
import com.draralor.brasphone.model.AccountResult;
import com.draralor.brasphone.util.AgeCalculator;
import com.draralor.brasphone.util.CameraIntentBuilder;
import com.draralor.brasphone.util.DialogHelper;
import com.draralor.brasphone.util.FileUtils;
import com.draralor.brasphone.util.ImageLoader;
import com.draralor.brasphone.util.UriUtils;
import com.draralor.brasphone.util.UserPrefs;
import com.draralor.brasphone.util.permission.PermissionCallback;
import com.draralor.brasphone.views.wheel.ArrayWheelAdapter;
import com.draralor.brasphone.views.wheel.ModeInfo;
import com.draralor.brasphone.views.wheel.NumericWheelAdapter;
import com.draralor.brasphone.views.wheel.WheelView;
import com.framework.core.util.Logger;

import java.io.File;
import java.util.Calendar;

/**
 * Acts as its own click, radio, API and permission listener; the separate listener classes in this
 * package call back into it and its package-visible fields.
 */
public class SelfInfoActivity extends BaseTitleActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, ApiListener, PermissionCallback {
    private EditText surnameEdit;
    private EditText firstNameEdit;
    /**
     * Package-visible so picker listeners can write the chosen values. submitInfo reads height and
     * weight back from these texts, not from the int fields.
     */
    TextView heightView;
    TextView weightView;
    TextView birthdayView;
    private TextView mobileView;

    private RadioGroup sexGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private Button saveButton;

    /**
     * Created once in initViews and reused each time a dialog opens.
     */
    PhotoSelectDialog photoDialog;
    TipDialog heightDialog;
    TipDialog weightDialog;
    TipDialog yearDialog;

    /**
     * The photo to upload. It is set to <dir><userId>.jpg during capture and crop, then switched
     * to the temp.jpg copy by processPhotoResult.
     */
    private String photoPath;
    private ImageView headView;
    /**
     * Becomes true only after a crop returns, and it makes submitInfo upload the photo before
     * sending the info.
     */
    private boolean photoChanged;

    private CameraIntentBuilder cameraHelper;

    private ApiRequest infoPresenter;

    private final String tag = SelfInfoActivity.class.getSimpleName();

    /**
     * Built by submitInfo and read by onResponse, so it must outlive the asynchronous upload and
     * update requests.
     */
    private AccountResult pendingUserInfo;
    /**
     * Starts as the user record's value and becomes 107 or 108 once a radio button is checked; it
     * stays 0 when there is no user record.
     */
    private int sex;
    private String userId;
    /**
     * Epoch milliseconds, where 0 means unset; submitInfo rejects 0 and showBirthdayPicker then
     * opens at a default year.
     */
    long birthday;
    /**
     * Zero means unset and makes the pickers open at 160 and 60.
     */
    int height;
    int weight;
    /**
     * Filled in initViews. The value at index i is i + 80 for height and i + 30 for weight, and
     * the pickers rely on these offsets to turn a value into a wheel index.
     */
    Integer[] heightValues;
    Integer[] weightValues;
    private TextView heightUnitView;
    private TextView weightUnitView;
    /**
     * Read from the launching intent in onCreate. A value of 1 selects activity_complete_info and
     * any other value selects activity_self_info.
     */
    private int userInfoType = 0;

    /**
     * Runs after the crop returns and does not read data. The cropped file is copied to temp.jpg,
     * and the header image loads from the cropped file's old path. Only after that does photoPath
     * switch to the copy, so the later upload sends temp.jpg.
     */
    private void processPhotoResult(Intent data) {
        String path = getString(R.string.save_user_photo_path) + "temp.jpg";
        FileUtils.copyFile(photoPath, path);
        if (1 == userInfoType) {
            ImageLoader.loadCircleImage(this, photoPath, headView, true);
        } else {
            ImageLoader.loadImage(this, photoPath, headView, true);
        }
        photoPath = path;
        photoChanged = true;
    }

    /**
     * Looks up views by id, so it must run after setContentView has installed the layout for
     * userInfoType.
     */
    private void initViews() {
        height = 0;
        weight = 0;
        // The 221 entries cover 80 through 300: index 0 holds 80 and index 220 holds 300.
        heightValues = new Integer[221];
        for (int index = 0; index < heightValues.length; index++) {
            heightValues[index] = index + 80;
        }

        // The 171 entries cover 30 through 200: index 0 holds 30 and index 170 holds 200.
        weightValues = new Integer[171];
        for (int index = 0; index < weightValues.length; index++) {
            weightValues[index] = index + 30;
        }

        surnameEdit = (EditText) findViewById(R.id.et_surname);
        firstNameEdit = (EditText) findViewById(R.id.et_firstname);
        sexGroup = (RadioGroup) findViewById(R.id.rg_register_sex);
        maleButton = (RadioButton) findViewById(R.id.rd_sex_m);
        femaleButton = (RadioButton) findViewById(R.id.rd_sex_f);
        sexGroup.setOnCheckedChangeListener(this);
        birthdayView = (TextView) findViewById(R.id.et_birthday);
        birthdayView.setOnClickListener(this);
        heightView = (TextView) findViewById(R.id.et_height);
        heightView.setOnClickListener(this);
        weightView = (TextView) findViewById(R.id.et_weight);
        weightView.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btn_save);

        // mobileView is looked up only for types other than 1, and its later use at setText is
        // guarded by the same check.
        if (1 != userInfoType) {
            mobileView = (TextView) findViewById(R.id.tv_mobile);
        }

        headView = (ImageView) findViewById(R.id.iv_head);
        headView.setOnClickListener(this);

        // The stored time-image string is passed to the image loader along with the head photo
        // URL. When none is stored, the current time in milliseconds is used instead.
        String image = UserPrefs.getTimeImage();
        if (TextUtils.isEmpty(image)) {
            image = String.valueOf(System.currentTimeMillis());
        }
        if (1 != userInfoType) {
            ImageLoader.loadHeadImage(this, String.format(getString(R.string.upload_photo), UserPrefs.getPid()), headView, image);
        } else {
            findViewById(R.id.tv_head_tip).setOnClickListener(this);
            findViewById(R.id.tv_skip).setOnClickListener(this);
            ImageLoader.loadCircleHeadImage(this, String.format(getString(R.string.upload_photo), UserPrefs.getPid()), headView, image);
            heightUnitView = (TextView) findViewById(R.id.tv_height_unit);
            weightUnitView = (TextView) findViewById(R.id.tv_weight_unit);

        }
        // Each dialog gets its content layout once here; the show methods later look up views
        // inside that content each time they open.
        photoDialog = new PhotoSelectDialog(this);
        yearDialog = new TipDialog(this);
        weightDialog = new TipDialog(this);
        heightDialog = new TipDialog(this);


        yearDialog.setContentView(R.layout.dialog_register_year);
        weightDialog.setContentView(R.layout.dialog_wheel_show_weight);
        heightDialog.setContentView(R.layout.dialog_wheel_show_height);

        if (1 != userInfoType) {
            photoDialog.setContentView(R.layout.dialog_upload_photo_select);
        } else {
            photoDialog.setContentView(R.layout.dialog_upload_photo_select_complete);
        }

        LinearLayout llSelfInfo = (LinearLayout) findViewById(R.id.ll_self_info);
        //Set the focus on the parent layout to avoid EditText automatically get focus
        llSelfInfo.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        llSelfInfo.setFocusable(true);
        llSelfInfo.setFocusableInTouchMode(true);
        // Touching the background pulls focus off any EditText, and because the listener returns
        // false, the touch is not consumed.
        llSelfInfo.setOnTouchListener(new FocusOnTouchListener(this));

        // Without an application user, every field stays empty, sex stays 0 and userId stays null.
        AccountResult userInfo = ((VitaPhoneApplication) getApplication()).getUserInfo();
        if (userInfo != null) {
            surnameEdit.setText(userInfo.getSurname());
            firstNameEdit.setText(userInfo.getFirstname());
            sex = userInfo.getSex();
            // Zero birthdate or height counts as unset, so the field keeps empty text and
            // submitInfo will ask for it.
            if (userInfo.getBirthdate() != 0) {
                birthday = userInfo.getBirthdate();
                birthdayView.setText(AgeCalculator.ageFromTimestamp(birthday) + "岁");
            }
            if (userInfo.getHeight() != 0) {
                heightView.setText(userInfo.getHeight() + "");
                height = userInfo.getHeight();
            }
            if (1 != userInfoType) {
                mobileView.setText(userInfo.getPhone());
            }
            // The user id travels as a string into the photo file names and every ApiRequest call.
            userId = userInfo.getPid() + "";
            // Weight is stored as text and truncated to whole kg ("65.7" -> 65). A new user has
            // none yet and keeps 0.
            weight = TextUtils.isEmpty(userInfo.getWeight()) ? 0 : (int) Float.parseFloat(userInfo.getWeight());
            if (weight != 0) {
                weightView.setText(weight + "");
            }
            // Runs after the height and weight texts are set, so the unit labels match them.
            updateUnitVisibility();
        }

        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // initTitleBar ran earlier and made the right button visible, so for type 1 this later
        // hide is the one that takes effect.
        if (1 == userInfoType) {
            backButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
        }

        // Passing this as listener routes both request results to onResponse.
        infoPresenter = new ApiRequest(this);
        // 107: male, 108: female
        switch (sex) {
            // Any other value, such as the 0 left when there is no user record, checks neither
            // button.
            case 107:
                maleButton.setChecked(true);
                break;
            case 108:
                femaleButton.setChecked(true);
                break;
        }
    }

    /**
     * Runs before initViews. The right button it shows saves through SaveInfoClickListener.
     */
    private void initTitleBar() {
        if (1 != userInfoType) {
            showTitle(getResources().getString(R.string.self_info));
        } else {
            showTitle(getResources().getString(R.string.activity_complete_userinfo_title));
        }
        setRightVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new SaveInfoClickListener(this));
    }

    /**
     * Requires surname, first name, a sex other than 109, a nonzero birthday, height and weight.
     * Otherwise it only shows a toast. pendingUserInfo is kept so onResponse can copy it into
     * the application user on success.
     */
    final void submitInfo() {
        // Names are trimmed, so input made only of spaces counts as empty and fails the check
        // below.
        String surname = surnameEdit.getText().toString().trim();
        String firstName = firstNameEdit.getText().toString().trim();
        // These locals shadow the height and weight fields; the values saved are the field texts.
        String height = heightView.getText().toString().trim();
        String weight = weightView.getText().toString().trim();
        int gender = sex;
        if (TextUtils.isEmpty(surname) || TextUtils.isEmpty(firstName) || gender == 109 || 0 == birthday || TextUtils.isEmpty(height) || TextUtils.isEmpty(weight)) {
            Toast.makeText(SelfInfoActivity.this, "您输入的信息不完整，请补充完整！", Toast.LENGTH_LONG).show();
        } else {
            pendingUserInfo = new AccountResult();
            pendingUserInfo.setSurname(surname);
            pendingUserInfo.setFirstname(firstName);
            pendingUserInfo.setBirthdate(birthday);
            pendingUserInfo.setHeight(Integer.parseInt(height));
            // Weight is sent as its text, matching the string form the user record keeps.
            pendingUserInfo.setWeight(weight);
            pendingUserInfo.setSex(gender);

            //Save user info
            DialogHelper.showCancelableLoading(this, "保存中...");
            // With a new photo, the upload goes first and onResponse starts the info update
            // after it succeeds. The loading dialog stays up across both requests.
            if (photoChanged) {
                infoPresenter.uploadPhoto(userId, photoPath);
            } else {
                infoPresenter.updateUserInfo(pendingUserInfo, userId);
            }
        }
    }

    /**
     * Listeners are attached on every opening and replace the previous ones. Take-photo and
     * gallery first request permissions with codes 201 and 202, which onGranted routes back.
     */
    private void showPhotoDialog() {
        photoDialog.setCanceledOnTouchOutside(true);
        TextView photographTV = (TextView) photoDialog.getContentView().findViewById(R.id.tv_photograph);
        TextView selectPhotoTV = (TextView) photoDialog.getContentView().findViewById(R.id.tv_select_photo);
        TextView cancelTV = (TextView) photoDialog.getContentView().findViewById(R.id.tv_cancel);
        photoDialog.show();
        photographTV.setOnClickListener(new TakePhotoClickListener(this));
        selectPhotoTV.setOnClickListener(new SelectPhotoClickListener(this));
        cancelTV.setOnClickListener(new CancelPhotoDialogListener(this));
    }

    /**
     * Reached only from onGranted with code 202. Request code 0 tells onActivityResult to copy the
     * chosen image and then crop it.
     */
    private void pickFromGallery() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_GET_CONTENT这个Action
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 取得相片后返回本画面
        startActivityForResult(intent, 0);
        photoDialog.cancel();
    }

    /**
     * Creates the photo directory if needed and has the camera write to <dir><userId>.jpg.
     * onActivityResult case 1 rebuilds the same path, so the two must stay in step.
     */
    private void takePhoto() {
        String user_src_path = getResources().getString(R.string.save_user_photo_path);
        File fPath = new File(user_src_path);
        if (!fPath.exists()) {
            fPath.mkdirs();
        }
        String path = user_src_path + userId + ".jpg";
        cameraHelper = new CameraIntentBuilder(path);
        startActivityForResult(cameraHelper.createCaptureIntent(this), 1);
        photoDialog.cancel();
    }

    /**
     * The wheel index is height - 80, matching heightValues. With no height the wheel opens at
     * 160, which is index 80. The submit listener receives the wheel so it can read the chosen
     * index.
     */
    private void showHeightPicker() {
        WheelView heightView = (WheelView) heightDialog.getContentView().findViewById(R.id.height);
        heightView.setVisibleItems(5);
        heightView.setCyclic(true);

        ModeInfo modeInfo = new ModeInfo(this);
        float sizeTextSmall = this.getResources().getDimension(R.dimen.text_dimen_18);
        float sizeTextBig = this.getResources().getDimension(R.dimen.text_dimen_24);
        heightView.textSize = (int) sizeTextSmall;
        heightView.setDrawCenterRect(false);
        heightView.setDrawShadows(false);
        heightView.selectedTextSize = (int) sizeTextBig;
        heightView.backgroundDrawable = this.getResources().getDrawable(R.drawable.bg_white);
        heightView.setAdapter(new ArrayWheelAdapter<>(heightValues));
        int lastCurrentHeight = height == 0 ? 160 : height;
        int lastIndex = lastCurrentHeight - 80;
        heightView.setCurrentItem(lastIndex);

        heightDialog.show();
        Window dialogWindow = heightDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        // Width is four fifths of the screen, so a 1080 px screen gives 864 px. The window is
        // dimmed to 0.6 and centred after show().
        layoutParams.width = modeInfo.getScreenWidth() * 4 / 5;
        dialogWindow.setGravity(Gravity.CENTER);

        Button cancel = (Button) heightDialog.getContentView().findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new HeightPickerCancelListener(this));
        Button submit = (Button) heightDialog.getContentView().findViewById(R.id.btn_submit);
        submit.setOnClickListener(new HeightPickerSubmitListener(this, heightView));
    }

    /**
     * Uses the same scheme as the height picker with offset 30: with no weight it opens at 60,
     * which is index 30.
     */
    private void showWeightPicker() {
        WheelView weightView = (WheelView) weightDialog.getContentView().findViewById(R.id.weight);
        weightView.setVisibleItems(5);
        weightView.setCyclic(true);


        ModeInfo modeInfo = new ModeInfo(this);
        float sizeTextSmall = this.getResources().getDimension(R.dimen.text_dimen_18);
        float sizeTextBig = this.getResources().getDimension(R.dimen.text_dimen_24);
        weightView.textSize = (int) sizeTextSmall;
        weightView.setDrawCenterRect(false);
        weightView.setDrawShadows(false);
        weightView.selectedTextSize = (int) sizeTextBig;
        weightView.backgroundDrawable = this.getResources().getDrawable(R.drawable.bg_white);
        weightView.setAdapter(new ArrayWheelAdapter<>(weightValues));
        // A stored weight of 72 opens at index 42.
        int lastCurrentWeight = weight == 0 ? 60 : weight;
        int lastIndex = lastCurrentWeight - 30;
        weightView.setCurrentItem(lastIndex);

        weightDialog.show();
        Window dialogWindow = weightDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        layoutParams.width = modeInfo.getScreenWidth() * 4 / 5;
        dialogWindow.setGravity(Gravity.CENTER);

        Button cancel = (Button) weightDialog.getContentView().findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new WeightPickerCancelListener(this));
        Button submit = (Button) weightDialog.getContentView().findViewById(R.id.btn_submit);
        submit.setOnClickListener(new WeightPickerSubmitListener(this, weightView));
    }

    /**
     * Only the year is chosen. The calendar first yields the current year, then moves to the
     * stored birthday so the submit listener keeps its month and day.
     */
    private void showBirthdayPicker() {
        WheelView yearView = (WheelView) yearDialog.getContentView().findViewById(R.id.year);
        yearView.setVisibleItems(5);
        yearView.setCyclic(true);
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // With birthday 0 the calendar holds the epoch instant, so birthYear is overridden just
        // below.
        calendar.setTimeInMillis(birthday);
        int birthYear = calendar.get(Calendar.YEAR);
        if (0 == birthday) {
            // With no birthday the wheel opens 35 years before the current year.
            birthYear = currentYear - 35;
        }
        ModeInfo modeInfo = new ModeInfo(this);
        float sizeTextSmall = this.getResources().getDimension(R.dimen.text_dimen_18);
        float sizeTextBig = this.getResources().getDimension(R.dimen.text_dimen_24);
        yearView.textSize = (int) sizeTextSmall;
        yearView.setDrawCenterRect(false);
        yearView.setDrawShadows(false);
        yearView.selectedTextSize = (int) sizeTextBig;
        yearView.backgroundDrawable = this.getResources().getDrawable(R.drawable.bg_white);
        // The wheel spans 1970 to the current year, so a birth year of 1990 sits at index 20.
        yearView.setAdapter(new NumericWheelAdapter(1970, currentYear));
        int currentIndex = birthYear - 1970;
        yearView.setCurrentItem(currentIndex);

        yearDialog.show();
        Window dialogWindow = yearDialog.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.6f;
        layoutParams.width = modeInfo.getScreenWidth() * 4 / 5;
        dialogWindow.setGravity(Gravity.CENTER);

        Button cancel = (Button) yearDialog.getContentView().findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new YearPickerCancelListener(this));
        Button submit = (Button) yearDialog.getContentView().findViewById(R.id.btn_submit);
        // The same Calendar goes to the submit listener, which writes the chosen year into it.
        submit.setOnClickListener(new YearPickerSubmitListener(this, yearView, calendar));
    }

    /**
     * Does nothing unless userInfoType is 1. Each unit label is visible only while its value text
     * is non-empty; the null checks cover unit views that initViews finds only for type 1.
     */
    final void updateUnitVisibility() {
        if (1 == userInfoType) {
            if (heightUnitView != null && heightView != null) {
                heightUnitView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(heightView.getText())) {
                    heightUnitView.setVisibility(View.VISIBLE);
                }
            }

            if (weightUnitView != null && weightView != null) {
                weightUnitView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(weightView.getText())) {
                    weightUnitView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * R.string.update_info marks the info update; any other urlId is treated as the photo upload.
     * resultCode 0 means success. On update success the pending values are copied into the
     * application user before the main screen opens. Failures show a toast only when a message
     * exists for the code.
     */
    @Override
    public void onResponse(int resultCode, Object resultInfo, int urlId, int requestCode) {
        // Both save paths end in this branch, so this is where the loading dialog from submitInfo
        // closes.
        if (urlId == R.string.update_info) {
            DialogHelper.dismissDialog();
            if (resultCode == 0) {
                DialogHelper.showToast(this, "保存成功");
                // The existing application user object is updated in place, field by field, from
                // the values that were sent.
                AccountResult userInfo = ((VitaPhoneApplication) getApplication()).getUserInfo();
                userInfo.setBirthdate(pendingUserInfo.getBirthdate());
                userInfo.setHeight(pendingUserInfo.getHeight());
                userInfo.setSex(pendingUserInfo.getSex());
                userInfo.setFirstname(pendingUserInfo.getFirstname());
                userInfo.setSurname(pendingUserInfo.getSurname());
                userInfo.setWeight(pendingUserInfo.getWeight());

                AnalysisHelper.openMain(this);
                finish();
            } else {
                String error = ErrorMessages.getErrorMessage(resultCode, null);
                if (!TextUtils.isEmpty(error)) {
                    DialogHelper.showToast(this, error);
                }
            }
        } else {
            // Upload success keeps the loading dialog up and starts the info update, whose result
            // comes back through the first branch.
            if (resultCode == 0) {
                Logger.log(tag, "PHOTO SUSSCESS");
                infoPresenter.updateUserInfo(pendingUserInfo, userId);
                ImageLoader.clearCache(getApplicationContext(), String.valueOf(System.currentTimeMillis()));
            } else {
                Logger.log(tag, "PHOTO failed");
                // Upload failure ends the chain: the dialog closes and the info is not sent.
                DialogHelper.dismissDialog();
                String error = ErrorMessages.getErrorMessage(resultCode, null);
                if (!TextUtils.isEmpty(error)) {
                    DialogHelper.showToast(this, error);
                }
            }
        }
    }

    /**
     * 201 comes from TakePhotoClickListener and 202 from SelectPhotoClickListener; any other code
     * is ignored.
     */
    @Override
    public void onGranted(int requestCode) {
        switch (requestCode) {
            case 201:
                takePhoto();
                break;
            case 202:
                pickFromGallery();
                break;
        }
    }

    @Override
    public void onDenied(int requestCode) {
    }

    /**
     * Cancelled results skip straight to the super call. Codes 0 and 1 both leave the picture at
     * <dir><userId>.jpg and start the cropper on it with code 2. The cropper writes a 1:1 crop
     * back to the same file, and code 2 then hands off to processPhotoResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_CANCELED) {
            String sdcardPath = getResources().getString(R.string.save_user_photo_path);
            File fPath = new File(sdcardPath);
            if (!fPath.exists())
                fPath.mkdirs();

            switch (requestCode) {
                // picked from gallery
                case 0:
                    // The gallery URI is resolved to a file path and copied into the photo
                    // directory, so the crop works on the copy.
                    String selectImagePath = UriUtils.getPath(this, data.getData());
                    Logger.log(tag, "原始URL：" + data.getData().toString());
                    photoPath = sdcardPath + userId + ".jpg";
                    FileUtils.copyFile(selectImagePath, photoPath);
                    // If the copy did not produce the file, a toast appears and no crop starts.
                    if (new File(photoPath).exists()) {
                        ClipImageActivity.createParams().aspectX(1).aspectY(1).inputPath(photoPath).outputPath(photoPath).startForResult(this, 2);
                    } else {
                        Toast.makeText(this, "该文件不存在!", Toast.LENGTH_LONG).show();
                    }
                    break;
                // taken with the camera
                case 1:
                    // Must match the path takePhoto gave the camera.
                    photoPath = sdcardPath + userId + ".jpg";
                    ClipImageActivity.createParams().aspectX(1).aspectY(1).inputPath(photoPath).outputPath(photoPath).startForResult(this, 2);
                    break;
                // cropped
                case 2:
                    Logger.log(tag, "显示图片");
                    processPhotoResult(data);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the sex group is handled. Any checked id other than the male button maps to 108.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_register_sex:
                if (checkedId == R.id.rd_sex_m) {
                    sex = 107;
                } else {
                    sex = 108;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.tv_head_tip:
                showPhotoDialog();
                break;
            case R.id.et_birthday:
                showBirthdayPicker();
                break;
            case R.id.et_height:
                showHeightPicker();
                break;
            case R.id.et_weight:
                showWeightPicker();
                break;
            case R.id.btn_save:
                submitInfo();
                break;
            case R.id.tv_skip:
            // Skip and back both leave without saving and open the main screen.
            case R.id.ll_back:
                AnalysisHelper.openMain(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * userInfoType must be read before setContentView, initTitleBar and initViews, which all
     * branch on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userInfoType = getIntent().getIntExtra("userInfoType", 0);
        if (1 == userInfoType) {
            setContentView(R.layout.activity_complete_info);
        } else {
            setContentView(R.layout.activity_self_info);
        }
        initTitleBar();
        initViews();
    }
}
