/*
 * Saves picture bytes as a new image in the shared gallery and lets the player choose an image,
 * which is copied into the cache. getInstance keeps one object per activity, replacing it
 * (listener included) when the activity changes. A save waits for the storage permission when
 * needed and resumes from onRequestPermissionsResult, which the game must forward. A pick runs
 * through PickFragment, which returns the chosen Uri to onPicked; onPicked copies the image and
 * sends XLSDK_ALBUM_PICTURE_PATH.
 */
package com.xl.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** The gallery: saving a picture into it, and the path of the one the player picks ("" if none). */
public class XlPhoto {
    private static final String TAG = "XlPhoto";
    private static final int REQUEST_PICK = 6101;
    private static final int REQUEST_WRITE = 6102;

    public interface OnEventListener {
        void onEventCall(String funcName, String... params);
    }

    private static XlPhoto m_Inst = null;
    private final Activity m_kActivity;
    private OnEventListener m_kListener = null;
    /**
     * Only one save can wait for the permission; a second call while waiting replaces the first
     * picture.
     */
    private byte[] m_kPendingPicture = null;

    private XlPhoto(Activity activity) {
        m_kActivity = activity;
    }

    public static synchronized XlPhoto getInstance(Activity activity) {
        if (m_Inst == null || m_Inst.m_kActivity != activity) m_Inst = new XlPhoto(activity);
        return m_Inst;
    }

    public void setOnEventListener(OnEventListener listener) {
        m_kListener = listener;
    }

    /** Before Android 10 the storage permission is asked for first. */
    public void SavePictureToAlbum(byte[] picData) {
        String write = "android.permission.WRITE_EXTERNAL_STORAGE";
        if (Build.VERSION.SDK_INT < 29 && m_kActivity.checkCallingOrSelfPermission(write) != PackageManager.PERMISSION_GRANTED) {
            m_kPendingPicture = picData;
            m_kActivity.requestPermissions(new String[]{write}, REQUEST_WRITE);
        } else {
            save(picData);
        }
    }

    private void save(byte[] picData) {
        ContentValues values = new ContentValues();
        // The name carries the time in milliseconds, so successive saves get different names; the
        // bytes are written as given.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "xl_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = m_kActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = m_kActivity.getContentResolver().openOutputStream(uri)) {
            os.write(picData);
        } catch (Exception e) {
            Log.e(TAG, "SavePictureToAlbum failed: " + e.getLocalizedMessage());
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_WRITE || m_kPendingPicture == null) return;
        // On denial the picture is dropped and nothing is reported.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) save(m_kPendingPicture);
        m_kPendingPicture = null;
    }

    public void GetAlbumPicturePath() {
        m_kActivity.runOnUiThread(() -> {
            Fragment fragment = new PickFragment();
            // commitNow attaches the fragment at once, because a fragment can start an activity
            // for a result only while it is attached.
            m_kActivity.getFragmentManager().beginTransaction().add(fragment, null).commitNow();
            fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK);
        });
    }

    void onPicked(Uri uri) {
        String path = "";
        // Every pick writes the same cache file, so a new pick overwrites the previous copy, and
        // earlier paths then point to the new picture.
        File file = new File(m_kActivity.getCacheDir(), "xl_album_picture");
        if (uri != null) {
            try (InputStream in = m_kActivity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                XlUtil.copyStream(in, out);
                path = file.getAbsolutePath();
            } catch (Exception e) {
                Log.e(TAG, "GetAlbumPicturePath failed: " + e.getLocalizedMessage());
            }
        }
        m_kListener.onEventCall("XLSDK_ALBUM_PICTURE_PATH", path);
    }

    /** Receives the picker's result (the bridge hands activity results on only to the account layer). */
    public static class PickFragment extends Fragment {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancel or a missing intent gives a null Uri, which onPicked reports as an empty
            // path.
            getInstance(getActivity()).onPicked(resultCode == Activity.RESULT_OK && data != null ? data.getData() : null);
            // The fragment removes itself after its one result.
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
