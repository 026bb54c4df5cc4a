/*
 * Screen that previews a freshly taken picture, takes a caption of up to 140 characters and a
 * save-to-gallery choice, then either starts the upload or returns to the camera. Callers pass
 * pictureUri, parentPictureId and tempPictureFile in public static fields before starting it.
 * onCreate finishes at once if there is no user, no URI or no temp file on disk. On upload,
 * onClick marks the GlobalState posting state, brings PictureViewActivity forward, runs
 * UploadPictureTask and finishes. The static accessors let helper classes such as
 * UploadPictureTask and the listeners reach this instance's private fields. The temp picture is
 * deleted on back, on retake, and in onDestroy unless an upload was started.
 */
package com.zalvevex.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvevex.android.R;

import java.io.File;

import unnamed.SessionManager;
import unnamed.LoginCallback;
import unnamed.LoginResult;
import unnamed.NetworkUtils;
import unnamed.NewlineStripWatcher;
import unnamed.PictureSaveToggleListener;
import unnamed.UploadPictureTask;

public class SaveNewPicture extends AppCompatActivity implements
        android.view.View.OnClickListener,
        android.view.View.OnTouchListener, LoginCallback{

    /**
     * Must be set before launch; onCreate finishes when it is null.
     */
    public static Uri pictureUri;
    /**
     * Set to this activity in onCreate and used to start PictureViewActivity and show short
     * toasts; it is static, so it still points at the last instance after that instance finishes.
     */
    public static Context appContext;
    /**
     * A value above 0 marks a reply to an existing picture: postingState becomes 2 instead of 1,
     * and the hint and title change.
     */
    public static int parentPictureId;
    /**
     * Used by onBackPressed and the retake button. deleteTempPicture and onDestroy instead delete
     * the file at the path from buildTempPictureFile.
     */
    public static File tempPictureFile;

    /**
     * These four views are static, so every onCreate overwrites them, and getSaveDescription
     * returns the view of the most recently created instance.
     */
    private static ImageButton saveButton;
    private static ImageButton retakeButton;
    private static SwitchCompat saveSwitch;
    private static TextView saveDescription;
    private EditText captionField;
    private TextView captionTitle;
    private TextView noFollowersText;
    private RelativeLayout emojiInfoLayout;
    private ImageView previewImage;

    //Variables
    private boolean finishedUpload;
    /**
     * Read from the "save_picture" preference in onCreate; default true when unset.
     */
    private boolean saveToGallery;
    /**
     * Changed only through incrementUploadAttempts.
     */
    private int uploadAttempts;
    private int previewWidth;
    private int previewHeight;
    /**
     * Full display height, used to size the preview in onCreate.
     */
    private int screenHeight;
    private GlobalState globalState;
    private Toast toast;
    private Handler handler;
    private boolean displayHomeAsUp = true;

    /**
     * Static accessors that take the instance as an argument give helper classes access to private
     * fields.
     */
    public static Handler getHandler(SaveNewPicture snvInstance){
        return snvInstance.handler;
    }

    public static Handler setHandler(SaveNewPicture snvInstance, Handler handler){
        snvInstance.handler = handler;
        return snvInstance.handler;
    }

    /**
     * The instance is not used; each call returns a new File for the fixed temp path.
     */
    public static File getTempPictureFile(SaveNewPicture snvInstance){
        return buildTempPictureFile();
    }

    public static EditText getCaptionField(SaveNewPicture snvInstance){
        return snvInstance.captionField;
    }

    public static TextView getSaveDescription(){
        return saveDescription;
    }

    public static int getUploadAttempts(SaveNewPicture snvInstance){
        return snvInstance.uploadAttempts;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static GlobalState getGlobalState(SaveNewPicture snvInstance){
        return snvInstance.globalState;
    }

    public static boolean isSaveToGallery(SaveNewPicture snvInstance){
        return snvInstance.saveToGallery;
    }

    /**
     * Post-increment returns the old count: with 0 stored, it returns 0 and leaves 1.
     */
    public static int incrementUploadAttempts(SaveNewPicture snvInstance){
        return snvInstance.uploadAttempts++;
    }

    public static boolean setSaveToGallery(SaveNewPicture snvInstance, boolean saveToGallery){
        snvInstance.saveToGallery = saveToGallery;
        return snvInstance.saveToGallery;
    }

    public static void deleteTempPicture(SaveNewPicture snvInstance){
        buildTempPictureFile().delete();
    }

    /**
     * Clears finishedUpload, so a later onDestroy deletes the temp picture.
     */
    public static boolean clearFinishedUpload(SaveNewPicture snvInstance, boolean finishedUpload){
        snvInstance.finishedUpload = false;
        return snvInstance.finishedUpload;
    }

    public static void showShortToastFor(SaveNewPicture snvInstance, String message){
        snvInstance.showShortToast(message);
    }

    public static void showToastFor(SaveNewPicture snvInstance, String message){
        snvInstance.showToast(message);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event){
        return false;
    }

    /**
     * Builds a fixed file name inside an app folder in the public Pictures directory; no disk
     * access happens until the File is used.
     */
    private static File buildTempPictureFile(){
        File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Zalvevex");
        return new File(saveFile.getPath() + File.separator + "IMG_TEMP.jpg");
    }

    /**
     * From Honeycomb on, the task runs on the thread pool so it is not queued behind other
     * AsyncTasks; earlier releases use plain execute.
     */
    private void startUpload(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new UploadPictureTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        else{
            new UploadPictureTask(this).execute();
        }
    }

    /**
     * Uses the activity context and is not tracked, so it still shows when called just before
     * finish in onCreate.
     */
    private void showToast(String message){
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels the previous short toast; it relies on appContext, so it only works after onCreate
     * has set it.
     */
    private void showShortToast(String message){
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        Log.e("SaveNewVing", "onBackPressed Called");
        tempPictureFile.delete();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.saveVingButton:
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard opened by the caption field before the screen changes.
                inputManager.hideSoftInputFromWindow(captionField.getWindowToken(), 0);
                if(NetworkUtils.isOnline(this)){
                    // Set before finish so onDestroy leaves the temp picture for the upload task.
                    finishedUpload = true;
                    // Disabled to stop a second tap from starting another upload.
                    saveButton.setEnabled(false);
                    Toast.makeText(this, getString(R.string.upload_process), Toast.LENGTH_SHORT).show();

                    // While postingState is nonzero, MimiListActivity refuses every options item.
                    if(parentPictureId > 0){
                        globalState.postingState = 2;
                    }
                    else{
                        globalState.postingState = 1;
                    }

                    ////Post / Save
                    Intent myVingsIntent = new Intent(appContext, PictureViewActivity.class);
                    // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing PictureViewActivity
                    // forward instead of stacking a new one.
                    myVingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    appContext.startActivity(myVingsIntent);
                    startUpload();
                    finish();
                }
                else{
                    showShortToast(getString(R.string.no_connection));
                }
                break;
            case R.id.retakeButton:
                // finishedUpload stays false, so onDestroy attempts the delete again; File.delete
                // on a missing file simply returns false.
                tempPictureFile.delete();
                    Intent cameraViewIntent = new Intent(this, CameraActivity.class);
                    cameraViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(cameraViewIntent);
                    finish();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        int width;

        // A window feature must be requested before content is set, so this comes before
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_new_meme);

        appContext = this;

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View customView = mInflater.inflate(R.layout.custom_action_layout, null);

        actionBar.setCustomView(customView);
        actionBar.setDisplayShowCustomEnabled(true);

        MagicTextView mTitleTextView = (MagicTextView) customView.findViewById(R.id.action_custom_title);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");

        mTitleTextView.setText(R.string.post_picture);
        mTitleTextView.setTypeface(tf);

        // Any missing precondition takes the else branch, which shows a toast and finishes.
        if (SessionManager.getCurrentUser() != null && pictureUri != null && buildTempPictureFile().exists()) {
            retakeButton = (ImageButton) findViewById(R.id.retakeButton);
            saveButton = (ImageButton) findViewById(R.id.saveVingButton);
            captionField = (EditText) findViewById(R.id.caption);
            captionTitle = (TextView) findViewById(R.id.captionTitle);
            previewImage = (ImageView) findViewById(R.id.profilePicImageB);
            saveSwitch = (SwitchCompat) findViewById(R.id.pictureSave);
            saveDescription = (TextView) findViewById(R.id.pictureSaveDescription);
            noFollowersText = (TextView) findViewById(R.id.privateMessageNoFollowers);
            emojiInfoLayout = (RelativeLayout) findViewById(R.id.emojiInformation);
            findViewById(R.id.picturePreviewContainerB);
            findViewById(R.id.emojiFeeling);
            findViewById(R.id.emojiDoing);

            saveButton.setOnClickListener(this);
            retakeButton.setOnClickListener(this);
            saveSwitch.setOnCheckedChangeListener(new PictureSaveToggleListener(this));

            saveSwitch.setTextOff("No Save");
            saveSwitch.setTextOn("Save");

            SharedPreferences preferences = this.getSharedPreferences("save_picture", Context.MODE_PRIVATE);

            saveToGallery = preferences.getBoolean("save_picture", true);
            if (saveToGallery) {
                saveSwitch.setChecked(true);
            } else {
                saveSwitch.setChecked(false);
            }

            if (saveToGallery) {
                saveDescription.setText(this.getString(R.string.picture_save));
            } else {
                saveDescription.setText(this.getString(R.string.picture_no_save));
            }

            saveButton.setImageResource(R.drawable.ic_av_upload);
            saveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button));

            retakeButton.setImageResource(R.drawable.ic_content_remove);
            retakeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_button));

            globalState = (GlobalState) getApplication();

            // getSize throws NoSuchMethodError on releases before it existed, so the deprecated
            // width and height getters are used instead.
            Display display = getWindowManager().getDefaultDisplay();
            try {
                Point size = new Point();
                display.getSize(size);
                width = size.x;
                screenHeight = size.y;
            } catch (java.lang.NoSuchMethodError ignore) {
                width = display.getWidth();
                screenHeight = display.getHeight();
            }

            saveSwitch.setTypeface(null, Typeface.BOLD);

            // A screenSize of 2 selects medium text and 3 selects large; any other value keeps the
            // layout's styles.
            if (globalState.screenSize == 2) {
                captionField.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                captionTitle.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
                saveDescription.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
            } else if (globalState.screenSize == 3) {
                captionField.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Large);
                captionTitle.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Large);
                saveDescription.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Large);
            }

            captionTitle.setTypeface(null, Typeface.BOLD);

            previewImage.setImageURI(pictureUri);

            SessionManager.getCurrentUser().profiles.get(0);

            TypedValue tv = new TypedValue();
            int actionBarHeight = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
            }

            // For a 1920-pixel screen with a 168-pixel action bar and a 72-pixel status bar, the
            // height is (1920 - 168 - 72) * 0.75 = 1260 and the width is 1260 * 0.75 = 945.
            int height = (screenHeight - actionBarHeight);
            int statusHeight = 0;

            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusHeight = getResources().getDimensionPixelSize(resourceId);
            }
            height = (int) ((height - statusHeight) * .75);

            previewHeight = height;
            previewWidth = (int) (previewHeight * .75);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewWidth, previewHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewImage.setLayoutParams(params);

            // Captions are capped at 140 characters; NewlineStripWatcher handles newline input.
            captionField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});

            captionTitle.setText(getString(R.string.caption_title_one));
            captionField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            captionField.setHint(getString(R.string.caption_hint_one) + getString(R.string.caption_hint_two));
            mTitleTextView.setText("Post New Picture");
            // parentPictureId above 0 replaces the default hint and title.
            if (parentPictureId > 0) {
                captionField.setHint(getString(R.string.caption_hint_four) + getString(R.string.caption_hint_three));
                mTitleTextView.setText("Post Your Mimi");
            }
            emojiInfoLayout.setVisibility(View.GONE);
            noFollowersText.setVisibility(View.GONE);
            captionField.addTextChangedListener(new NewlineStripWatcher(this));
        } else {
            // finishedUpload is still false here, so onDestroy deletes the temp picture.
            showToast("Picture File Not Found - Please Try Again");
            finish();
            Log.e("SaveNewVing", "onCreate Picture Not Found");
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        Log.e("SaveNewVing", "onDestroy Called");
        if(!this.finishedUpload){
            buildTempPictureFile().delete();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case android.R.id.home:
                Intent myVingsIntent = new Intent(appContext, PictureViewActivity.class);
                myVingsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                appContext.startActivity(myVingsIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public final void onLoginResult(LoginResult result){
        if(result == null){
            this.showShortToast(this.getString(R.string.timeout));
        }
        else{
            this.startUpload();
        }
    }

    @Override
    public final void onLoginError(){
        this.showShortToast(this.getString(R.string.timeout));
    }
}
