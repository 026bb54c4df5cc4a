/*
 * Shows one chat's comments in a list and lets the user write a reply of up to 200 characters,
 * optionally with a picture from the gallery or camera. The network work runs in AsyncTasks: the
 * first load, refresh, send, delete, report, block and delete-chat. Each task is kept in
 * asyncTasks, and onPause cancels any that are still running. The tasks, dialog listeners and
 * broadcast receiver live in other classes and read or change this activity through the static
 * accessors that take it as a parameter. onResume registers the receiver and starts
 * ConnectionPollTask. When a login completes, onLoginResult reruns the action recorded in
 * requestType, or starts the first full load. A picked or captured picture goes through
 * onActivityResult to loadPicture. loadPicture decodes it, turns it by its EXIF orientation, crops
 * it to a target size, shows a preview and writes a JPEG to the cache file that getTempProfileFile
 * names.
 */
package com.zalvevex.android.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.zalvevex.android.R;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CacheProvider;
import unnamed.ApiWorker;
import unnamed.AttachMenuClickListener;
import unnamed.BlockUserTask;
import unnamed.ChatRefreshReceiver;
import unnamed.CommentAdapter;
import unnamed.DeleteChatYesListener;
import unnamed.DeleteChatNoListener;
import unnamed.ChatBlockUserYesListener;
import unnamed.ReportUserCancelListener;
import unnamed.ChatBlockUserNoListener;
import unnamed.CommentLoadTask;
import unnamed.CommentTextWatcher;
import unnamed.CommentViewRefreshCallback;
import unnamed.ConnectionPollTask;
import unnamed.DeleteChatTask;
import unnamed.DeleteCommentTask;
import unnamed.FetchCommentsTask;
import unnamed.LoginResult;
import unnamed.NetworkUtils;
import unnamed.ReportCommentTask;
import unnamed.ReportUserSendListener;
import unnamed.SendMessageTask;
import unnamed.SessionManager;
import unnamed.Chat;
import unnamed.Comment;

public class CommentViewActivity extends MimiListActivity implements View.OnClickListener {

    /**
     * Values for listMode. MODE_LASTONLY is set before a send, delete or report, on pause, and by
     * setupAdapter when the "chat" preference is on. MODE_SEARCH is set on every resume. The tasks
     * read the mode through getListMode.
     */
    private static final int MODE_LASTONLY = 0;
    private static final int MODE_SEARCH = 1;
    /**
     * Records which action to run again once a login completes; see onLoginResult. None of these
     * is 0, so the default 0 means the first full load.
     */
    private static final int REQUEST_COMMENT = 0x01;
    private static final int REQUEST_DELETE = 0x02;
    private static final int REQUEST_REPORT = 0x03;
    private static final int REQUEST_REFRESH = 0x04;
    private static final int REQUEST_REMOVE_THREAD = 0x05;
    private static final int REQUEST_BLOCK_USER = 0x06;

    /**
     * Public so that setupAdapter and the other classes can reach the list. onCreate hides it
     * until the first adapter is built.
     */
    public ListView commentsList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar loadingProgress;
    private EditText commentInput;
    /**
     * Static, so each onCreate overwrites them with its own views. The static getters return the
     * buttons of the most recently created instance, or null before any onCreate.
     */
    private static ImageButton sendButton, cameraButton, retakeButton, closePictureButton;
    private CommentAdapter commentAdapter;
    private List<Chat> chats;
    private List<Comment> comments;
    private ImageView userPicture, fullPicture;
    private String reportText, userName;
    private GlobalState globalState;
    /**
     * Holds every task started by the helper methods and by onResume. onPause walks this list to
     * cancel those still running.
     */
    private List asyncTasks;
    /**
     * When false, setupAdapter scrolls to the end of the list. onResume resets it to false each
     * time.
     */
    private boolean skipScroll;
    /** Set by the poll once it has started the first full load; cleared on every resume. */
    private boolean firstLoadStarted;
    /**
     * hasPicture is set once a picked picture loads and cleared on retake. pictureShown marks the
     * full-size overlay, which back closes first. When hideMenu is true, onPrepareOptionsMenu
     * leaves the options menu empty. needsReload is set on resume when no user is signed in.
     */
    private boolean refreshing, hasPicture, pictureShown, hideMenu, needsReload;
    /**
     * chatId comes from the launching intent. requestType picks what onLoginResult reruns.
     * retryCount counts login retries against maxRetries. reportKind is 0 for a chat report and 1
     * for a comment report.
     */
    private int chatId, fontSize, reportKind, requestType, retryCount, listMode, chatUserId;
    /**
     * The target ids are stored here before the matching task starts, and the tasks read them
     * through the static getters.
     */
    private int deleteCommentId, reportCommentId, deleteThreadId;
    /**
     * Registered in onResume for the "comments_open" action and unregistered in onPause.
     */
    private BroadcastReceiver commentReceiver = new ChatRefreshReceiver(this);
    private MagicTextView titleView;
    private Context context;
    private float density, screenWidth, screenHeight;
    private boolean showHomeUp = true;
    /**
     * onLoginError retries while retryCount is below this. Starting from 0, errors one to five
     * call requireLogin and bring the count to 5. The sixth error shows the timeout toast, resets
     * the count and finishes the activity.
     */
    private int maxRetries = 5;

    public static ImageButton getSendButton(){
        return sendButton;
    }

    public static ImageButton getCameraButton(){
        return cameraButton;
    }

    public static ImageButton getRetakeButton(){
        return retakeButton;
    }

    /**
     * The options menu stays empty until something calls setHideMenu with false.
     */
    public CommentViewActivity(){
        hideMenu = true;
    }

    // Accessors used by the listeners and tasks working on this activity

    public static void deleteTempPhoto(CommentViewActivity activity) {
        activity.deleteTempPhoto();
    }

    public static ImageView getUserPicture(CommentViewActivity activity) {
        return activity.userPicture;
    }

    public static boolean needsReload(CommentViewActivity activity) {
        return activity.needsReload;
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(CommentViewActivity activity) {
        return activity.swipeRefreshLayout;
    }

    public static ProgressBar getLoadingProgress(CommentViewActivity activity) {
        return activity.loadingProgress;
    }

    public static List<Comment> getComments(CommentViewActivity activity) {
        return activity.comments;
    }

    public static List<Chat> getChats(CommentViewActivity activity) {
        return activity.chats;
    }

    public static String getUserName(CommentViewActivity activity) {
        return activity.userName;
    }

    public static MagicTextView getTitleView(CommentViewActivity activity) {
        return activity.titleView;
    }

    public static CommentAdapter getCommentAdapter(CommentViewActivity activity) {
        return activity.commentAdapter;
    }

    public static int setRequestType(CommentViewActivity activity, int requestType) {
        // Each setter here returns the value it stored, so a caller can assign and test in one
        // expression.
        activity.requestType = requestType;
        return requestType;
    }

    public static String setReportText(CommentViewActivity activity, String reportText) {
        activity.reportText = reportText;
        return reportText;
    }

    public static List setComments(CommentViewActivity activity, List comments) {
        activity.comments = comments;
        return comments;
    }

    public static void loadComments(CommentViewActivity activity) {
        activity.loadComments();
    }

    public static boolean setSkipScroll(CommentViewActivity activity, boolean skipScroll) {
        activity.skipScroll = skipScroll;
        return skipScroll;
    }

    public static int resetRetryCount(CommentViewActivity activity) {
        activity.retryCount = 0;
        return 0;
    }

    public static String setUserName(CommentViewActivity activity, String userName) {
        activity.userName = userName;
        return userName;
    }

    public static List setChats(CommentViewActivity activity, List chats) {
        activity.chats = chats;
        return chats;
    }

    public static boolean setHideMenu(CommentViewActivity activity, boolean hideMenu) {
        activity.hideMenu = hideMenu;
        return hideMenu;
    }

    public static int setListMode(CommentViewActivity activity, int listMode) {
        activity.listMode = listMode;
        return listMode;
    }

    public static boolean clearHasPicture(CommentViewActivity activity) {
        activity.hasPicture = false;
        return false;
    }

    public static int getListMode(CommentViewActivity activity) {
        return activity.listMode;
    }

    public static int setChatUserId(CommentViewActivity activity, int chatUserId) {
        activity.chatUserId = chatUserId;
        return chatUserId;
    }

    public static boolean clearNeedsReload(CommentViewActivity activity) {
        activity.needsReload = false;
        return false;
    }

    public static Context getContext(CommentViewActivity activity) {
        return activity.context;
    }

    public static boolean isSkipScroll(CommentViewActivity activity) {
        return activity.skipScroll;
    }

    public static boolean isFirstLoadStarted(CommentViewActivity activity) {
        return activity.firstLoadStarted;
    }

    public static boolean setFirstLoadStarted(CommentViewActivity activity, boolean firstLoadStarted) {
        activity.firstLoadStarted = firstLoadStarted;
        return firstLoadStarted;
    }

    public static void refreshComments(CommentViewActivity activity) {
        activity.refreshComments();
    }

    public static GlobalState getGlobalState(CommentViewActivity activity) {
        return activity.globalState;
    }

    public static void blockUser(CommentViewActivity activity) {
        activity.blockUser();
    }

    public static void deleteThread(CommentViewActivity activity) {
        activity.deleteThread();
    }

    public static void runSendReport(CommentViewActivity activity) {
        activity.sendReport();
    }

    public static EditText getCommentInput(CommentViewActivity activity) {
        return activity.commentInput;
    }

    public static int getChatUserId(CommentViewActivity activity) {
        return activity.chatUserId;
    }

    public static int getDeleteThreadId(CommentViewActivity activity) {
        return activity.deleteThreadId;
    }

    public static int getRetryCount(CommentViewActivity activity) {
        return activity.retryCount;
    }

    public static int getMaxRetries(CommentViewActivity activity) {
        return activity.maxRetries;
    }

    public static int incrementRetryCount(CommentViewActivity activity) {
        // Post-increment, so this returns the count before adding one: a count of 2 returns 2 and
        // leaves 3.
        return activity.retryCount++;
    }

    public static int getReportCommentId(CommentViewActivity activity) {
        return activity.reportCommentId;
    }

    public static int getReportKind(CommentViewActivity activity) {
        return activity.reportKind;
    }

    public static String getReportText(CommentViewActivity activity) {
        return activity.reportText;
    }

    public static void sendComment(CommentViewActivity activity) {
        activity.sendComment();
    }

    public static int getDeleteCommentId(CommentViewActivity activity) {
        return activity.deleteCommentId;
    }

    public static void deleteComment(CommentViewActivity activity) {
        activity.deleteComment();
    }

    public static boolean hasPicture(CommentViewActivity activity) {
        return activity.hasPicture;
    }

    public static int getChatId(CommentViewActivity activity) {
        return activity.chatId;
    }

    public static File getTempProfileFile(CommentViewActivity activity) {
        return activity.getTempProfileFile();
    }

    public static void setupAdapter(CommentViewActivity activity) {
        // Builds a fresh adapter over the current comments list each time, so setComments must run
        // first. comments must not be null, because its size is read below.
        activity.commentAdapter = new CommentAdapter(activity, activity.comments, activity.density, activity.fontSize, activity.screenWidth, activity.screenHeight);
        // Gives the adapter a link back to this activity, alongside the one passed to its
        // constructor.
        activity.commentAdapter.activity = activity;
        activity.commentsList.setAdapter(activity.commentAdapter);

        if(!activity.skipScroll){
            // Selecting position size(), one past the last index, aims the list at its end so the
            // newest comment is in view.
            activity.commentsList.setSelection(activity.comments.size());
        }

        // Reverses the loading state set in onCreate and in the first-load branch of
        // onLoginResult.
        activity.commentsList.setVisibility(View.VISIBLE);
        activity.loadingProgress.setVisibility(View.GONE);

        // Whatever mode the tasks used, the "chat" preference turns the list back to MODE_LASTONLY
        // once the adapter is in place.
        SharedPreferences opts = PreferenceManager.getDefaultSharedPreferences(activity);
        if(opts.getBoolean("chat", false) ){
            activity.listMode = MODE_LASTONLY;
        }
    }

    /**
     * Rotates about the origin, and createBitmap re-fits the result, so a 90 or 270 degree turn
     * swaps the sides: 800x600 becomes 600x800. Passing true filters the pixels while rotating.
     */
    private static Bitmap rotateBitmap(Bitmap source, int angle)
    {
        int bmpX = source.getWidth();
        int bmpY = source.getHeight();

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        return Bitmap.createBitmap(source, 0, 0, bmpX, bmpY, matrix, true);
    }

    /**
     * source 0 means a gallery content Uri, whose file path is looked up in MediaStore to read
     * EXIF. Source 1 means the camera's file Uri, whose path is used directly. A failed first
     * decode leaves rawPicture null, and then nothing is shown or saved.
     */
    private void loadPicture(Uri receivedUri, int source)
    {
        Bitmap rawPicture = null, resizePicture = null;

        try
        {
            InputStream input = getContentResolver().openInputStream(receivedUri);
            BitmapFactory.Options options = new BitmapFactory.Options();

            // A sample size of 2 halves each side, so a 3000x2000 photo decodes as 1500x1000.
            options.inSampleSize = 2;
            options.inScaled = false;
            rawPicture = BitmapFactory.decodeStream(input, null, options);
            input.close();

        }catch (Exception e)
        {
            Log.e("CommentViewActivity", "Error loading/resizing profile picture", e);
        }

        if(rawPicture != null)
        {

            // True when the picture is wider than it is tall. It only picks which side the
            // multiplier below is computed from.
            boolean defaultIsHorizontal = ((float) rawPicture.getWidth() / rawPicture.getHeight()) > 1.0f;

            int bitmapScaleInit = 1;

            // The 1500x1000 example is wider than 1400, so the target becomes 750x500.
            if(rawPicture.getWidth() > 1400)
            {
                bitmapScaleInit = 2;
            }

            // Target size starts from the first decode, halved for very wide pictures
            int finalWidth = rawPicture.getWidth() / bitmapScaleInit;
            int finalHeight = rawPicture.getHeight() / bitmapScaleInit;

            // The first decode is kept if the second one fails before decoding
            resizePicture = rawPicture;

            try
            {
                // finalHeight is height/1 or height/2, so height*16/finalHeight comes out near 16
                // or 32. In the example, 1000*16/500 = 32, which is 3 or more, so the sample size
                // below is 2. A division error thrown here is caught below, before resizePicture
                // is cleared.
                int bitmapMultiplier = (defaultIsHorizontal ? (rawPicture.getHeight() * 16)/finalHeight : rawPicture.getWidth() * 16/finalWidth);
                InputStream input = getContentResolver().openInputStream(receivedUri);

                BitmapFactory.Options options = new BitmapFactory.Options();

                // A multiplier of 0 maps to 1, 3 or more maps to 2, and 1 or 2 is used as it is.
                options.inSampleSize = (bitmapMultiplier == 0 ? 1 : (bitmapMultiplier >= 3 ? 2 : bitmapMultiplier));
                options.inScaled = false;
                options.inDither = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                resizePicture = null;

                resizePicture = BitmapFactory.decodeStream(input, null, options);
                input.close();
            }catch (Exception e)
            {
                Log.e("CommentViewActivity", "Error loading/resizing profile picture", e);
            }

            String filePath;

            // The gallery returns a content Uri, so the MediaStore DATA column is queried for the
            // real file path that ExifInterface needs. managedQuery leaves the cursor to the
            // activity's lifecycle.
            if(source == 0)
            {
                String[] imageColumn = {MediaStore.Images.Media.DATA};
                Cursor imageCursor = managedQuery(receivedUri, imageColumn, null, null, null);
                int columnIndex = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                imageCursor.moveToFirst();
                filePath = imageCursor.getString(columnIndex);

            }else
            {
                // For the camera this is the path of the file passed as EXTRA_OUTPUT.
                filePath = receivedUri.getPath();
            }

            try
            {
                // If EXIF cannot be read, the error is logged and the picture is used unturned,
                // with the target size from the decode.
                ExifInterface receivedExif = new ExifInterface(filePath);
                int orientation = receivedExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Pictures turned by a quarter use the fixed portrait size, even if rotating fails
                if(orientation == ExifInterface.ORIENTATION_ROTATE_90)
                {
                    finalWidth = 720;
                    finalHeight = 960;
                    resizePicture = rotateBitmap(resizePicture, 90);

                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
                {
                    finalWidth = 720;
                    finalHeight = 960;
                    resizePicture = rotateBitmap(resizePicture, 270);

                }else if(orientation == ExifInterface.ORIENTATION_ROTATE_180)
                {
                    resizePicture = rotateBitmap(resizePicture, 180);
                }

                // Logs the raw orientation tag.
                Log.d("nilai exif ", receivedExif.getAttribute(ExifInterface.TAG_ORIENTATION));

            }catch(Exception e)
            {
                Log.e("CommentViewActivity", "Error obtaining exif", e);
            }

            int fixedWidth = resizePicture.getWidth();
            int fixedHeight = resizePicture.getHeight();

            // Taking the larger of the two ratios makes the scaled picture cover the target on
            // both sides, and the overflow is cut equally from both ends. Example: a 1000x1500
            // picture into 720x960 gives ratios 0.72 and 0.64. The scale is 0.72, the drawn size
            // is 720x1080 and top = (960-1080)/2 = -60, so 60 pixels are trimmed above and below.
            float fixedScale = Math.max((float)finalWidth / fixedWidth, (float)finalHeight / fixedHeight);

            float scaledWidth = fixedWidth * fixedScale;
            float scaledHeight = fixedHeight * fixedScale;

            float left = (finalWidth - scaledWidth)/2;
            float top = (finalHeight - scaledHeight)/2;

            RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);

            // The target bitmap uses the resized picture's config, which is ARGB_8888 when the
            // second decode ran.
            Bitmap adjustedPicture = Bitmap.createBitmap(finalWidth, finalHeight, resizePicture.getConfig());
            Canvas canvas = new Canvas(adjustedPicture);

            canvas.drawBitmap(resizePicture, null, targetRect, null);
            userPicture.setImageBitmap(adjustedPicture);

            try
            {
                // The JPEG is written at full quality to the cache file that other classes reach
                // through getTempProfileFile. A write failure is only logged, and the preview
                // still shows.
                FileOutputStream out = new FileOutputStream(getTempProfileFile());
                adjustedPicture.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
            } catch (IOException e) {
                Log.e("CommentViewActivity", "Failed to create temp profile image", e);
            }

            // Brings the preview and its retake button in front of the list and input.
            retakeButton.setVisibility(View.VISIBLE);
            userPicture.setVisibility(View.VISIBLE);
            userPicture.bringToFront();
            retakeButton.bringToFront();
        }
    }

    /**
     * The camera start and the camera result both call this, so both use the same "image.tmp" path
     * under a folder named after the package on external storage. The folder is created when it
     * does not exist.
     */
    private static File tempPhotoFile(Context c) {

        File imageFolder = new File(Environment.getExternalStorageDirectory(), c.getPackageName());

        if(!imageFolder.exists()) {
            imageFolder.mkdir();
        }

        return new File(imageFolder, "image.tmp");
    }

    private void showReportDialog(int kind) {

        // Stored so that ReportCommentTask can tell a chat report (0) from a comment report (1).
        reportKind = kind;

        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.report_comment_dialog, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        EditText reportInput = (EditText) dialogView.findViewById(R.id.input);
        reportInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        alertBuilder.setTitle("Report User")
                .setIcon(R.drawable.mimi_launcher_icon)
                .setPositiveButton("Send", new ReportUserSendListener(this, reportInput))
                .setNegativeButton("Cancel", new ReportUserCancelListener(this));
        AlertDialog alert = alertBuilder.create();
        // Opens the soft keyboard together with the dialog.
        alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // The view is set on the created dialog before it is shown.
        alert.setView(dialogView);
        alert.show();

    }

    public static void startPickImage(CommentViewActivity commentActivity)
    {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 100 is handled as a gallery pick in onActivityResult.
        commentActivity.startActivityForResult(pickIntent, 100);
    }

    public static void startCameraCapture(CommentViewActivity commentActivity)
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full photo to this file. The result handler for code 200 reads the
        // file again and does not use the returned Intent data.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile(commentActivity)));
        commentActivity.startActivityForResult(cameraIntent, 200);
    }

    private void deleteTempPhoto()
    {
        // File.delete just returns false when the file does not exist, so calling this with no
        // picture is harmless.
        getTempProfileFile().delete();
    }

    private File getTempProfileFile()
    {
        return new File(getCacheDir(), "tempProfile.jpg");
    }

    /**
     * From Honeycomb on, each helper runs its task on the thread pool so that tasks can run side
     * by side; older versions use execute. Each started task is added to asyncTasks for
     * cancellation in onPause.
     */
    private void blockUser(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new BlockUserTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new BlockUserTask(this).execute());
        }
    }

    /**
     * The first full load, reached from the default branch of onLoginResult and through the static
     * loadComments accessor.
     */
    private void loadComments(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new FetchCommentsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new FetchCommentsTask(this).execute());
        }
    }

    /**
     * Run again for REQUEST_REFRESH in onLoginResult, and reached through the static
     * refreshComments accessor.
     */
    private void refreshComments(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new CommentLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new CommentLoadTask(this).execute());
        }
    }

    /**
     * DeleteChatTask reads the target chat from deleteThreadId, which onOptionsItemSelected sets.
     */
    private void deleteThread(){

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new DeleteChatTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new DeleteChatTask(this).execute());
        }
    }

    /**
     * Started by the send button and rerun for REQUEST_COMMENT after a login.
     */
    private void sendComment() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new SendMessageTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new SendMessageTask(this).execute());
        }
    }

    /**
     * deleteCommentId must be set before this runs, as onContextItemSelected does.
     */
    private void deleteComment() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new DeleteCommentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new DeleteCommentTask(this).execute());
        }
    }

    /**
     * Dispatched for REQUEST_REPORT in onLoginResult.
     */
    private void sendReport() {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            asyncTasks.add(new ReportCommentTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new ReportCommentTask(this).execute());
        }
    }

    /**
     * Each call below the limit asks for login again. See maxRetries for the count.
     */
    @Override
    public final void onLoginError(){

        if (retryCount < maxRetries) {
            requireLogin();
            retryCount += 1;

        }else{
            showShortToast(context.getResources().getString(R.string.timeout));
            retryCount = 0;
            finish();
        }
    }

    @Override
    public final void onLoginResult(LoginResult e){

        // The parent's handling runs first.
        super.onLoginResult(e);
        // A completed login ends the retry run counted in onLoginError.
        retryCount = 0;

        // A null result sends the user to sign-up instead of retrying the action.
        if(e == null){
            openSignUp();

        }else{
            // requestType is not cleared here, so each later login reruns the same action until a
            // caller stores another type.
            if(requestType == REQUEST_COMMENT){
                sendComment();

            }else if(requestType == REQUEST_DELETE){
                deleteComment();

            }else if(requestType == REQUEST_REPORT){
                sendReport();

            }else if(requestType == REQUEST_REFRESH){
                refreshComments();

            }else if(requestType == REQUEST_REMOVE_THREAD){
                deleteThread();

            }else if(requestType == REQUEST_BLOCK_USER){
                blockUser();

            }else{
                // Reached while requestType is still 0. It hides the menu and shows the spinner
                // until setupAdapter shows the list.
                loadComments();

                hideMenu = true;
                commentsList.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode){
            case 100:
                if (resultCode == Activity.RESULT_OK) {

                    // Removes the previous cache JPEG before loadPicture writes a new one.
                    deleteTempPhoto();
                    ContentResolver resolver = context.getContentResolver();
                    String type = resolver.getType(data.getData());

                    // GIFs are refused with a toast, and hasPicture and the send button stay as
                    // they were.
                    if(type.equals("image/gif"))
                    {
                        showToastNow("Please select a .jpg or .png file");

                    }else
                    {
                        Uri originalUri = data.getData();
                        loadPicture(originalUri, 0);
                        hasPicture = true;
                        // A picture alone is enough to send, so the button is enabled even with
                        // empty text.
                        sendButton.setEnabled(true);
                    }
                }

                break;

            case 200:

                if (resultCode == Activity.RESULT_OK) {

                    deleteTempPhoto();

                    // Rebuilds the same file Uri that startCameraCapture passed as EXTRA_OUTPUT.
                    Uri finalPictureUri = Uri.fromFile(tempPhotoFile(this));
                    loadPicture(finalPictureUri, 1);
                    hasPicture = true;
                    sendButton.setEnabled(true);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed(){

        // Back first closes the full-size picture overlay and re-enables the list. Only when no
        // overlay is open does it leave the screen.
        if(pictureShown){
            fullPicture.setVisibility(View.GONE);
            closePictureButton.setVisibility(View.GONE);
            pictureShown = false;
            fullPicture.setImageResource(0);
            commentsList.setEnabled(true);

        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveVingButton:

                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Hides the keyboard before sending.
                imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);

                if(NetworkUtils.isOnline(this)){
                    // Disabling the button stops a second tap from starting another
                    // SendMessageTask while this one runs.
                    sendButton.setEnabled(false);
                    listMode = MODE_LASTONLY;
                    sendComment();
                }else{
                    showShortToast(getString(R.string.no_connection));
                }

                break;

            case R.id.retakeButton:

                deleteTempPhoto();
                userPicture.setVisibility(View.GONE);
                retakeButton.setVisibility(View.GONE);
                userPicture.setImageResource(0);
                hasPicture = false;

                // Send stays enabled after removing the picture only if there is still text to
                // send.
                if(commentInput.getText().length() == 0){
                    sendButton.setEnabled(false);
                }

                break;

            case R.id.closePictureButton:

                fullPicture.setVisibility(View.GONE);
                closePictureButton.setVisibility(View.GONE);
                pictureShown = false;
                fullPicture.setImageResource(0);
                commentsList.setEnabled(true);

                break;

            case R.id.commentPicImage:

                // The tapped picture view must carry its Comment as its tag. Its picture file name
                // gives the URL loaded into the overlay.
                Comment currentComment = (Comment)v.getTag();
                CacheProvider.load(fullPicture)
                        .placeholder(R.drawable.background_green)
                        .error(R.drawable.background_green)
                        .load(ApiWorker.getChatPictureUrl(currentComment.pictureFilename));

                fullPicture.setVisibility(View.VISIBLE);
                closePictureButton.setVisibility(View.VISIBLE);

                fullPicture.bringToFront();
                closePictureButton.bringToFront();

                pictureShown = true;
                // The list is disabled while the overlay is open. Back or the close button enables
                // it again.
                commentsList.setEnabled(false);

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean returnValue = true;
        AdapterView.AdapterContextMenuInfo info;

        switch (item.getItemId()) {
            case R.id.delete_comment:
                listMode = MODE_LASTONLY;
                // info.position indexes comments, so the list must be in the same order as the
                // adapter.
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                deleteCommentId = comments.get(info.position).commentId;
                deleteComment();
                break;

            case R.id.report_comment:
                listMode = MODE_LASTONLY;
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                reportCommentId = comments.get(info.position).commentId;
                // Kind 1 marks a comment report. reportCommentId holds the comment's id.
                showReportDialog(1);
                break;

            default:
                returnValue = super.onContextItemSelected(item);
        }
        return returnValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window feature must be requested before setContentView adds content.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_comments);
        // Kept for the receiver calls and for the other classes, which read it through getContext.
        context = this;

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(showHomeUp);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.ad_action_bar_gradient_bak));
        actionBar.setIcon(R.drawable.mimi_home_logo);
        actionBar.setDisplayShowTitleEnabled(false);

        LayoutInflater inflator = LayoutInflater.from(this);
        View v = inflator.inflate(R.layout.custom_action_layout, null);
        actionBar.setCustomView(v);
        actionBar.setDisplayShowCustomEnabled(true);

        titleView = (MagicTextView)v.findViewById(R.id.action_custom_title);
        Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/segoeprint.ttf");
        titleView.setTypeface(myFont);

        commentsList = (ListView) findViewById(R.id.commentsList);
        registerForContextMenu(commentsList);

        loadingProgress = (ProgressBar) findViewById(R.id.loadingProgress);
        commentInput = (EditText) findViewById(R.id.addComment);
        sendButton = (ImageButton) findViewById(R.id.saveVingButton);
        cameraButton = (ImageButton) findViewById(R.id.cameraButton);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.DarkGreen);
        userPicture = (ImageView) findViewById(R.id.userPicture);
        fullPicture = (ImageView) findViewById(R.id.CommentPictureFull);
        retakeButton = (ImageButton) findViewById(R.id.retakeButton);
        closePictureButton = (ImageButton) findViewById(R.id.closePictureButton);

        if(getIntent().getExtras() != null){
            // chatId stays 0 without extras or when the key is absent.
            chatId = getIntent().getExtras().getInt("com.zalvevex.android.app.CommentViewActivity.OtherUserID");
        }

        sendButton.setOnClickListener(this);
        // Send starts disabled. Typing, through the text watcher, or a loaded picture enables it.
        sendButton.setEnabled(false);

        // Replaced at the end of onCreate by AttachMenuClickListener, so onClick has no camera
        // case.
        cameraButton.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        closePictureButton.setOnClickListener(this);
        sendButton.setImageResource(R.drawable.ic_social_send);
        sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_button));
        cameraButton.setImageResource(R.drawable.ic_device_access_camera);
        retakeButton.setImageResource(R.drawable.ic_content_remove);
        retakeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_button));
        closePictureButton.setImageResource(R.drawable.ic_content_remove);
        closePictureButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_button));

        commentInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        commentInput.addTextChangedListener(inputWatcher);
        // Caps a comment at 200 characters.
        commentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(200) });

        globalState = (GlobalState)getApplication();
        fontSize = globalState.screenSize;
        density = globalState.screenDensity;
        refreshing = globalState.refreshPending;

        // Display.getSize does not exist on older platforms, so the NoSuchMethodError falls back
        // to getWidth and getHeight.
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();

            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

        } catch (NoSuchMethodError ex) {
            Display display = getWindowManager().getDefaultDisplay();
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        // screenSize 2 gives medium input text, 3 gives large, and any other value keeps the
        // default.
        if(fontSize == 2){
            commentInput.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Medium);
        }else if(fontSize == 3){
            commentInput.setTextAppearance(this, android.R.style.TextAppearance_DeviceDefault_Large);
        }

        // With location off, the shared coordinates are zeroed and the session flags cleared
        // before the fallback runs.
        if(isLocationEnabled(this)){
            buildApiClient();
            createLocationRequest();
            connectClient();
        }else{
            globalState.latitude = 0;
            globalState.longitude = 0;
            globalState.sessionActive = false;
            globalState.pendingSync = false;
            onLocationFailedFallback();
        }

        swipeRefreshLayout.setOnRefreshListener(new CommentViewRefreshCallback(this));
        // Shows the spinner instead of the list until setupAdapter runs.
        commentsList.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        retakeButton.setVisibility(View.GONE);
        closePictureButton.setVisibility(View.GONE);
        userPicture.setVisibility(View.GONE);
        fullPicture.setVisibility(View.GONE);

        // Created only once, so tasks from earlier resumes stay in the list.
        if (asyncTasks == null) {
            asyncTasks = new ArrayList<AsyncTask>();
        }

        // Overrides the earlier registration of this activity, so camera taps open the attach
        // menu.
        cameraButton.setOnClickListener(new AttachMenuClickListener(this));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;

        // Only comments written by someone else can be reported; one's own can be deleted
        if (comments.get(position).userId != SessionManager.getCurrentUser().profiles.get(0).userId) {
            inflater.inflate(R.menu.menu_comments_report, menu);
        } else {
            inflater.inflate(R.menu.menu_comments_delete, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = false;

        // The parent's result is ignored. Only the items handled here return true.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                returnValue = true;
                finish();
                break;

            case R.id.delete_thread:
                returnValue = true;
                // The delete target is the chat open on screen. The YES listener gets this
                // activity to act on it.
                deleteThreadId = chatId;

                String dialogText = "Delete this chat for both you and " + userName;
                new AlertDialog.Builder(this).setTitle("Delete Chat")
                        .setMessage(dialogText)
                        .setIcon(R.drawable.mimi_launcher_icon)
                        .setPositiveButton("YES", new DeleteChatYesListener(this))
                        .setNegativeButton("NO", new DeleteChatNoListener(this))
                        .show();

                break;

            case R.id.report_thread:
                returnValue = true;
                // A chat report reuses reportCommentId with the chat's id, and kind 0 tells the
                // task it is a thread.
                reportCommentId = chatId;

                showReportDialog(0);
                break;

            case R.id.block_user:
                returnValue = true;

                new AlertDialog.Builder(this).setTitle("Block User")
                        .setMessage("Block this user?")
                        .setIcon(R.drawable.mimi_launcher_icon)
                        .setPositiveButton("YES", new ChatBlockUserYesListener(this))
                        .setNegativeButton("NO", new ChatBlockUserNoListener(this))
                        .show();

                break;
        }
        return returnValue;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters only when this screen marked the comments as open. An
        // IllegalArgumentException from a receiver that was not registered is ignored.
        if(globalState.commentsOpen){
            try{
                Log.i("CommentViewActivity", "Receiver unregister");
                context.unregisterReceiver(commentReceiver);
            }catch(IllegalArgumentException except){}
            globalState.commentsOpen = false;
        }

        listMode = MODE_LASTONLY;

        if(asyncTasks != null && !asyncTasks.isEmpty()){
            Iterator<AsyncTask> i = asyncTasks.iterator();
            AsyncTask task = null;

            while (i.hasNext()) {
                task = i.next();
                // Only running tasks are cancelled, with interruption. Pending and finished tasks
                // stay in the list untouched.
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    task.cancel(true);
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The menu is rebuilt each time it is prepared, so changing hideMenu takes effect the next
        // time the menu is prepared.
        menu.clear();

        if(!hideMenu){
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_comments_master, menu);
        }

        return true;
    }

    @Override
    public void onResume() {

        super.onResume();

        commentInput.clearFocus();
        refreshing = false;

        GlobalState gState = (GlobalState)getApplication();
        // Clears the shared pending-refresh flag and publishes this chat as open, together with
        // its id, before the receiver is registered.
        gState.refreshPending = refreshing;
        gState.commentsOpen = true;
        gState.currentParentId = chatId;
        context.registerReceiver(commentReceiver, new IntentFilter("comments_open"));

        listMode = MODE_SEARCH;
        skipScroll = false;
        // Resetting this lets the poll start the first full load again after each resume.
        firstLoadStarted = false;

        if(SessionManager.getCurrentUser() == null){

            hideMenu = true;
            // With no signed-in user the menu stays hidden, and the flag marks that a reload is
            // needed. The tasks read and clear it.
            needsReload = true;
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // The poll task starts on every resume and is added to asyncTasks like the other
            // tasks.
            asyncTasks.add(new ConnectionPollTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR));
        }else{
            asyncTasks.add(new ConnectionPollTask(this).execute());
        }
    }

    @Override
    public void onStop(){

        super.onStop();
        // Deletes the cache JPEG whenever the activity is no longer visible.
        deleteTempPhoto();
    }

    /**
     * Field initializers run when the object is built, so the watcher exists before onCreate
     * attaches it to the input.
     */
    private final TextWatcher inputWatcher = new CommentTextWatcher(this);

}
