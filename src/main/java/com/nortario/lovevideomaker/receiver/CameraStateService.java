/*
 * Runs as a sticky foreground service that watches for a burst of new camera photos and adds them
 * to the app's selected images. One background thread polls every 500 ms. It acts once
 * Utils.FIRST_IMG_TIME and LAST_IMG_TIME are both set and the cameras look free: on API 21+ it
 * reads flags kept by a CameraManager callback, and on older versions it tries to open the
 * cameras. It then queries MediaStore for images in the DCIM camera folder taken since the first
 * time. With three or more matches it saves them at once through MakeReadyToSave or, while
 * Utils.isSSMrunning, waits for Utils.isUserAgree. Saving marks the OPEN_CAMERA_BUCKET preference
 * and schedules CameraHelpingService with the batch.
 */
package com.nortario.lovevideomaker.receiver;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;

import com.nortario.lovevideomaker.R;
import com.nortario.lovevideomaker.activity.ImageEditActivity;
import com.nortario.lovevideomaker.data.ImageData;
import com.nortario.lovevideomaker.foldergallery.MyApplication;
import com.nortario.lovevideomaker.util.EPreferences;
import com.nortario.lovevideomaker.util.Log;
import com.nortario.lovevideomaker.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraStateService extends Service {
    Context con;
    /**
     * Filled in onCreate with one package name per activity that answers ACTION_IMAGE_CAPTURE;
     * only findMatchPkg reads it.
     */
    ArrayList<String> cam_pkg_list = new ArrayList<>();

    /**
     * Primary storage DCIM/Camera folder, used as the LIKE prefix in getImagePaths, so it must be
     * set before the thread first queries.
     */
    String cameraDCIMPath;
    /**
     * Camera folder of another storage root holding a DCIM directory, used only as a fallback
     * query; stays null when no such root is found.
     */
    String secondDCIMPath;
    /**
     * Latest batch found by the poll thread; volatile so the main-thread waitForUser poll and new
     * MakeReadyToSave tasks see the newest reference.
     */
    volatile List<String> imgList;
    EPreferences ePref;
    private Handler camHandler;
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    private Runnable runnable;
    ComponentName componentInfo;
    boolean isFrontCameraMissing = false;
    /**
     * The single polling thread; a Thread can be started only once, hence the state check in
     * onStartCommand.
     */
    MyThread mt = new MyThread();
    /**
     * Bound to the looper of the thread that constructs the service (the main thread for a
     * system-created service), so waitForUser runs and reposts there.
     */
    Handler userHandler = new Handler();

    public CameraStateService() {
    }

    @Override
    public void onCreate() {
        Log.e("CAM", "onCreate");
        // Created before registerLollipopCameraAvailability, which passes it as the callback
        // handler.
        camHandler = new Handler();
        setAllPkg();

        // con must be set before registerLollipopCameraAvailability, which reads it to get the
        // CameraManager.
        con = getApplicationContext();
        ePref = EPreferences.getInstance(con);

        // Resolves the folders before the poll thread is started in onStartCommand.
        setCameraPath();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            registerLollipopCameraAvailability();
        }
        // Called only for its side effect on isFrontCameraMissing; the returned id is ignored.
        getFrontCameraId();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    @SuppressLint("NewApi")
    public void onTaskRemoved(Intent rootIntent) {
        // When the task is swiped away, schedules a one-shot start of this same service one second
        // later; ELAPSED_REALTIME does not wake a sleeping device.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);

        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }


    @Override
    @SuppressLint("NewApi")
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Tapping the ongoing notification opens ImageEditActivity.
        Intent notificationIntent = new Intent(getApplicationContext(), ImageEditActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification notification;

        notification = new Notification.Builder(getApplicationContext())
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
                .setContentTitle(getString(R.string.slide_show))
                .setContentText(getString(R.string.create_good_slieshow_))
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .build();

        // Notification id 2 differs from the id 1 used by MyNotificationService, so the two never
        // replace each other.
        startForeground(2, notification);

        // A repeated start command, including a sticky restart in the same process, would
        // otherwise throw IllegalThreadStateException.
        if (mt.getState() == Thread.State.NEW) {
            mt.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read, so a null intent on restart is harmless.
        return START_STICKY;
    }

    public void setAllPkg() {
        cam_pkg_list = availableCameraApp(this.getApplicationContext(), MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * Resolves the given action with MATCH_DEFAULT_ONLY and collects each match's package name in
     * PackageManager order. A package with two matching activities appears twice.
     */
    public static ArrayList<String> availableCameraApp(Context context, String s) {
        PackageManager pm = context.getPackageManager();
        final Intent intent = new Intent(s);
        final List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ArrayList<String> sys_cam_pkg_list = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            Log.e("CAM", "Package Name : " + list.get(i).activityInfo.packageName);
            sys_cam_pkg_list.add(list.get(i).activityInfo.packageName);
        }
        return sys_cam_pkg_list;
    }

    /**
     * Exact, case-sensitive linear search; returns false on an empty list, and a null argument
     * throws NullPointerException.
     */
    public boolean findMatchPkg(String find_pkg_name) {
        for (int i = 0; i < cam_pkg_list.size(); i++) {
            if (find_pkg_name.equals(cam_pkg_list.get(i))) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void registerLollipopCameraAvailability() {
        runnable = new Runnable() {
            @Override
            public void run() {
            }
        };

        CameraManager manager = (CameraManager) con.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId[] = manager.getCameraIdList();
            for (int i = 0; i < cameraId.length; i++) {
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        /// Requires Android 5.0 [API 21]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Delivered on camHandler, so the flags below are written on the thread that created
            // that Handler in onCreate.
            manager.registerAvailabilityCallback(new CameraManager.AvailabilityCallback() {
                @Override
                public void onCameraAvailable(String cameraId) {
                    super.onCameraAvailable(cameraId);

                    // Id "0" is taken as the back camera and any other id as the front. With ids
                    // 0, 1 and 2, the front flag reflects whichever of 1 or 2 changed last.
                    // CameraManager also reports every known camera's current state right after
                    // registration, which seeds both flags.
                    if (cameraId.equals("0")) {
                        Utils.isBackCamAvailable = true;

                    } else {
                        Utils.isFrontCamAvailable = true;
                    }
                }

                @Override
                public void onCameraUnavailable(String cameraId) {
                    super.onCameraUnavailable(cameraId);
                    if (cameraId.equals("0")) {
                        Utils.isBackCamAvailable = false;
                    } else {
                        Utils.isFrontCamAvailable = false;
                    }
                }
            }, camHandler);
        }
    }

    public void setCameraPath() {
        // On a typical device this gives something like /storage/emulated/0/DCIM/Camera.
        cameraDCIMPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        cameraDCIMPath = cameraDCIMPath + "/Camera";

        // Walks two levels up from primary storage, e.g. /storage/emulated/0 to /storage, then
        // checks each child of that root for a DCIM folder.
        File primaryExtSd = Environment.getExternalStorageDirectory();
        File parentDir = new File(primaryExtSd.getParent());
        File rootDir = new File(parentDir.getParent());

        // listFiles returns null when the directory cannot be read; then no second path is set.
        File[] allFiles = rootDir.listFiles();
        if (allFiles == null) {
            return;
        }

        for (int i = 0; i < allFiles.length; i++) {
            File dcim = new File(allFiles[i].getAbsolutePath() + "/DCIM");
            // The loop does not break, so when several roots hold DCIM the last one listed wins.
            if (dcim.exists() && !cameraDCIMPath.equals(dcim.getAbsolutePath() + "/Camera")) {
                secondDCIMPath = dcim.getAbsolutePath() + "/Camera";
            }
        }
    }


    /**
     * Plain lexicographic order on full paths: folder first, then file name. It follows capture
     * time only when file names in one folder embed a fixed-width timestamp.
     */
    class StringDateComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.compareTo(rhs);
        }
    }


    /**
     * Walks the legacy Camera API list and returns the index of the first front-facing camera.
     */
    int getFrontCameraId() {
        Camera.CameraInfo ci = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return i;
        }
        // Reached only when no camera faces front; isCameraInUse then skips opening camera 1.
        isFrontCameraMissing = true;
        return -1; // No front-facing camera found
    }


    /**
     * Turns one batch of paths into selected ImageData entries off the main thread, then schedules
     * CameraHelpingService with that batch.
     */
    public class MakeReadyToSave extends AsyncTask<Void, Void, Void> {
        Context context;
        EPreferences ePref;
        /** The batch at the time the task is made, so a newer poll cannot change what it saves. */
        final List<String> imgList = CameraStateService.this.imgList;

        public MakeReadyToSave(Context con) {
            this.context = con;
            ePref = EPreferences.getInstance(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (imgList != null) {
                // Clears the shared static list first, so leftovers from an earlier batch are not
                // added twice.
                if (Utils.cameraImageUri.size() > 0) {
                    Utils.cameraImageUri.clear();
                }

                for (int i = 0; i < imgList.size(); i++) {
                    Utils.cameraImageUri.add(imgList.get(i));
                }

                // The query returned newest-added first. Sorting by path reverses that for names
                // like .../Camera/b.jpg and .../Camera/a.jpg, so a.jpg is added before b.jpg.
                Collections.sort(Utils.cameraImageUri, new StringDateComparator());

                for (int i = 0; i < Utils.cameraImageUri.size(); i++) {
                    ImageData imageData = new ImageData();
                    imageData.imagePath = Utils.cameraImageUri.get(i);
                    imageData.folderName = "Camera";
                    MyApplication.getInstance().addSelectedImage(imageData);
                }

                if (Utils.cameraImageUri.size() > 0) {
                    Utils.cameraImageUri.clear();
                }

                // Written only after every image of the batch has been added.
                ePref.putString("OPEN_CAMERA_BUCKET", "YES");

                System.gc();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after saving. It starts CameraHelpingService one second
            // later through a one-shot alarm, passing the batch under the "imglist" extra.
            Intent helpRestartServiceIntent = new Intent(getApplicationContext(), CameraHelpingService.class);
            helpRestartServiceIntent.setPackage(getPackageName());
            // Hands on the same batch that was saved above.
            helpRestartServiceIntent.putExtra("imglist", imgList.toArray(new String[imgList.size()]));
            PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, helpRestartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
            super.onPostExecute(result);
        }
    }

    class MyThread extends Thread {

        /**
         * Polls Utils.isUserAgree every 500 ms: 1 saves the images, 0 cancels and resets it to -1,
         * and -1 keeps waiting.
         */
        Runnable waitForUser = new Runnable() {
            @Override
            public void run() {
                if (Utils.isUserAgree == 1) {
                    // Drops any reposted copies, since each new batch posts this runnable again.
                    userHandler.removeCallbacks(waitForUser);
                    // Takes imgList as it is now; if a later poll replaced it during the wait, the
                    // newer batch is what gets saved.
                    Utils.forExit = imgList.toArray(new String[imgList.size()]);
                    userHandler.removeCallbacks(waitForUser);
                    MakeReadyToSave saveTask = new MakeReadyToSave(getApplicationContext());
                    saveTask.execute();
                } else if (Utils.isUserAgree == 0) {
                    // A refusal clears the flag set when the batch was found, and resetting to -1
                    // makes the next batch wait for a fresh answer.
                    ePref.putBoolean("pref_key_saveing_cam_img", false);
                    Utils.isUserAgree = -1;
                    userHandler.removeCallbacks(waitForUser);
                } else if (Utils.isUserAgree == -1) {
                    userHandler.postDelayed(waitForUser, 500);
                }
            }
        };


        final BitmapFactory.Options options = new BitmapFactory.Options();

        @SuppressLint("NewApi")
        public boolean isCameraInUse() {
            Camera backCamera = null;

            /* Check with back Camera */
            try {
                backCamera = Camera.open(0);
            } catch (RuntimeException e) {
                e.printStackTrace();
                return true;
            } finally {
                if (backCamera != null) {
                    backCamera.stopPreview();
                    backCamera.release();
                }
            }

            // Index 1 is opened for the front check, not the index getFrontCameraId found; the
            // check is skipped only when no front camera exists.
            if (isFrontCameraMissing == false) {
                /* Check with Front Camera */
                Camera frontCamera = null;
                try {
                    frontCamera = Camera.open(1);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return true;
                } finally {
                    if (frontCamera != null) {
                        frontCamera.stopPreview();
                        frontCamera.release();
                    }
                }
                return false;
            } else {
                return false;
            }
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            // Never ends; an interrupt is only logged and polling continues.
            while (true) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Both timestamps must be set elsewhere before any query runs; until then each
                // pass does nothing.
                if ((Utils.FIRST_IMG_TIME == -1) || (Utils.LAST_IMG_TIME == -1)) {

                } else {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Both flags true means no app holds either camera, which is taken as the
                        // end of the camera session.
                        if (Utils.isBackCamAvailable == true && Utils.isFrontCamAvailable == true) {
                            imgList = getImagePaths(getApplicationContext());

                            // Fewer than three matches saves nothing, yet the timestamps below are
                            // still reset, so that burst is dropped.
                            if (imgList.size() >= 3) {
                                ePref.putBoolean("pref_key_saveing_cam_img", true);

                                if (Utils.isSSMrunning) {
                                    Utils.showDialog = true;
                                    userHandler.post(waitForUser);
                                } else {
                                    Utils.forExit = imgList.toArray(new String[imgList.size()]);
                                    Log.d("SAVE", "run() " + ePref.getBoolean("pref_key_saveing_cam_img", false));
                                    MakeReadyToSave saveTask = new MakeReadyToSave(getApplicationContext());
                                    saveTask.execute();
                                }
                            }

                            // Resetting means each burst is handled once; the next one needs both
                            // times set again.
                            Utils.FIRST_IMG_TIME = -1;
                            Utils.LAST_IMG_TIME = -1;
                        } else {
                            Log.d("SER", " LOL Wait NOT NOW...");
                        }

                    } else {
                        Log.d("SER", "Else Call");
                        // Before API 21 each 500 ms pass opens the cameras while the timestamps
                        // are set.
                        if (isCameraInUse() == false) {
                            imgList = getImagePaths(getApplicationContext());

                            if (imgList.size() >= 3) {
                                ePref.putBoolean("pref_key_saveing_cam_img", true);

                                if (Utils.isSSMrunning) {
                                    Utils.showDialog = true;
                                    userHandler.post(waitForUser);
                                } else {
                                    Utils.forExit = imgList.toArray(new String[imgList.size()]);
                                    MakeReadyToSave saveTask = new MakeReadyToSave(getApplicationContext());
                                    saveTask.execute();
                                }
                            }

                            Utils.FIRST_IMG_TIME = -1;
                            Utils.LAST_IMG_TIME = -1;

                        } else {
                            Log.d("SER", "Wait NOT NOW...");
                        }
                    }
                }
            }
        }

        @SuppressLint("NewApi")
        public List<String> getImagePaths(Context context) {
            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_TAKEN};

            // FIRST_IMG_TIME goes in as a string and is compared with datetaken in milliseconds.
            // The LIKE prefix also matches sibling folders, e.g. DCIM/Camera2.
            Cursor imagecursor = CameraStateService.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + " like(?) AND datetaken>=?", new String[]{cameraDCIMPath + "%", "" + Utils.FIRST_IMG_TIME}, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");

            // Falls back to the second folder only when the first query finds no rows. String
            // concatenation turns a null secondDCIMPath into "null%", which matches no absolute
            // path.
            if (imagecursor.getCount() <= 0) {
                imagecursor.close();
                imagecursor = CameraStateService.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + " like(?) AND datetaken>=?", new String[]{secondDCIMPath + "%", "" + Utils.FIRST_IMG_TIME}, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
            }

            List<String> result = new ArrayList<>();
            Log.i("ListingImages", " query count=" + imagecursor.getCount());

            if (imagecursor.moveToFirst()) {

                int dateColumn = imagecursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int image_path_col = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                do {
                    // A row is kept only if its path contains Utils.CAMERA_IMG_PATH, it was taken
                    // no earlier than FIRST_IMG_TIME, and its path is listed in
                    // Utils.capturedImagePath.
                    if (imagecursor.getString(image_path_col).contains(Utils.CAMERA_IMG_PATH)) {
                        if (isTakenSinceFirstImage(imagecursor.getLong(dateColumn))) {
                            if (isNewlyCaptured(imagecursor.getString(image_path_col))) {
                                result.add(imagecursor.getString(image_path_col));
                            }
                        }
                    }
                }
                while (imagecursor.moveToNext());
            }

            imagecursor.close();
            return result;
        }

        private String getDateFromMillis(long millis) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(millis);

            return DateFormat.format("yyyy_MM_dd_HH_mm_ss", cal).toString();
        }

        @SuppressLint("SimpleDateFormat")
        public boolean isTakenSinceFirstImage(long target) {
            long sinceFirstImage = target - Utils.FIRST_IMG_TIME;
            if (sinceFirstImage >= 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Exact string match only; an empty Utils.capturedImagePath rejects every path.
         */
        public boolean isNewlyCaptured(String path) {
            for (int i = 0; i < Utils.capturedImagePath.size(); i++) {
                if (Utils.capturedImagePath.get(i).equals(path)) {
                    return true;
                }
            }
            return false;
        }
    }
}
