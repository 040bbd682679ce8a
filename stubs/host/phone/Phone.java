/* Stand-in for the phone around the app: its MediaStore, the free space of its storage, and the storage permissions its user granted. */
package phone;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** One entry point: call setUp in each test (Robolectric resets all of it between tests), then index the media already on the phone. */
public final class Phone {

    /** 16 GB of 4096-byte blocks, 12 GB of them free. */
    private static final int BLOCKS = 4 * 1024 * 1024;
    private static final int FREE_BLOCKS = 3 * 1024 * 1024;

    private Phone() {
    }

    /**
     * Registers the MediaStore stand-in for authority "media", gives external storage and the
     * root free space, and grants READ and WRITE_EXTERNAL_STORAGE as a user who accepted the
     * dialog (a test may take them back with shadowOf(app).denyPermissions).
     */
    public static void setUp(Application app) {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        ShadowStatFs.registerStats("/", BLOCKS, FREE_BLOCKS, FREE_BLOCKS);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage root it saw first; each test's phone has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Scans the media files under folder, at any depth, into the MediaStore as the media scanner does. */
    public static void index(File folder) {
        File[] files = folder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
            } else {
                ShadowMediaScannerConnection.scan(RuntimeEnvironment.getApplication(), file.getPath());
            }
        }
    }
}
