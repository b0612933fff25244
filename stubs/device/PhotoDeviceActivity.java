// Stands in for the device's camera, gallery and crop screens and for the EasyPhotos album: they
// cannot run here. Each hands back the picture file the run provides in the system property
// "device.photo" (the album: up to the count asked of the files listed there, separated by the
// path separator; the crop screen crops nothing: it copies its source to the requested output);
// with no such file the screen is cancelled, as a user who took no picture.
package device;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoDeviceActivity extends Activity {

    public static final String ACTION_ALBUM = "device.action.ALBUM";
    public static final String ACTION_CROP = "com.android.camera.action.CROP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            if (ACTION_CROP.equals(request.getAction())) {
                copy(getContentResolver().openInputStream(request.getData()), output);
                setResult(RESULT_OK, new Intent().setData(output));
            } else {
                String path = System.getProperty("device.photo");
                if (path == null || !new File(path.split(File.pathSeparator)[0]).isFile()) {
                    setResult(RESULT_CANCELED);
                } else if (ACTION_ALBUM.equals(request.getAction())) {
                    ArrayList<Photo> photos = new ArrayList<>();
                    for (String one : path.split(File.pathSeparator)) {
                        if (photos.size() < request.getIntExtra("count", 1)) photos.add(new Photo(one));
                    }
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
                } else {
                    if (output != null) {
                        copy(new FileInputStream(path), output);
                    }
                    setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
                }
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void copy(InputStream in, Uri output) throws IOException {
        try (InputStream source = in; OutputStream out = getContentResolver().openOutputStream(output)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = source.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
