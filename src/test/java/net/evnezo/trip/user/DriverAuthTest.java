/*
 * Exercises DriverAuthActivity under Robolectric with native graphics: the permission request,
 * choosing the ID and licence photos through the system picker, seeing them loaded into their
 * views, and submitting the driver application. The photos are bitmaps generated and written to
 * the app's cache dir. answerPicker hands each one back to the activity's GET_CONTENT request,
 * once as a file Uri and once as a FileProvider content Uri. After submitting, the test finds the
 * application the server logged for this user, downloads each stored picture from the host in the
 * trip.host system property, and checks that it is a JPEG with the expected colours. Glide is torn
 * down before each test.
 */
package net.evnezo.trip.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.Backend;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.user.DriverAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * Native graphics make setPixel, compress and decodeByteArray work on real pixels, which the
 * colour checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriverAuthTest extends AppCase {

    /**
     * In the order the activity requests them, which assertArrayEquals checks.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void freshGlide() {
        // Glide keeps the Application of the test that first used it.
        Glide.tearDown();
    }

    private static DriverAuthActivity open(String phone) throws Exception {
        login(phone);
        return Robolectric.buildActivity(DriverAuthActivity.class).setup().get();
    }

    /** An image file in the app's cache dir: blue with noise in red (PNG, large) or plain green (JPEG, small). */
    private static File image(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                bitmap.setPixel(x, y, format == Bitmap.CompressFormat.PNG ? Color.rgb(random.nextInt(256), 0, 255) : Color.GREEN);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 only affects the JPEG, since PNG compression is lossless and ignores it.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    /** Plays the system picker: the user picks uri. */
    private static void answerPicker(Activity activity, Uri uri) {
        // The next activity started for a result must be the GET_CONTENT picker. The picked Uri
        // comes back as the result's data with RESULT_OK.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The centre pixel the ImageView shows once Glide has put a loaded bitmap in it, else 0. */
    private static int shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        // Answers 0 while the view holds no BitmapDrawable, so a colour check on it fails until
        // Glide has delivered.
        if (!(drawable instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static byte[] download(String path) throws Exception {
        // Downloads from the host in the trip.host system property, under "/online_taxi" followed
        // by the stored path.
        try (InputStream in = new URL(System.getProperty("trip.host") + "/online_taxi" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void pickedPhotosAreShownCompressedUploadedAndTheApplicationStored() throws Exception {
        DriverAuthActivity activity = open("13770000011");
        Application app = RuntimeEnvironment.getApplication();
        ImageView idView = activity.findViewById(R.id.realname_iv);
        ImageView licenceView = activity.findViewById(R.id.drivingLicense_iv);

        idView.performClick();
        // The first click asks for all three permissions. The new int[3] passed back is all zeros,
        // which is PERMISSION_GRANTED for each.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[PERMISSIONS.length]);
        File idFile = image("id.png", Bitmap.CompressFormat.PNG);
        assertTrue(idFile.length() > 100 * 1024);
        answerPicker(activity, Uri.fromFile(idFile));
        // The permissions are held now: straight to the picker, which answers a content Uri.
        licenceView.performClick();
        answerPicker(activity, FileProvider.getUriForFile(app, "net.evnezo.trip.fileprovider",
                image("licence.jpg", Bitmap.CompressFormat.JPEG)));
        // The thresholds allow for colour drift from JPEG encoding and scaling, while still
        // telling the blue ID from the green licence.
        await(() -> Color.blue(shown(idView)) > 240 && Color.green(shown(idView)) < 15
                && Color.green(shown(licenceView)) > 240 && Color.blue(shown(licenceView)) < 15);

        ((EditText) activity.findViewById(R.id.wx_et)).setText("wx_13770000011");
        // Submitting shows a progress dialog, which is gone once the success toast appears.
        activity.findViewById(R.id.driver_bt).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        awaitToast("司机认证提交成功");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        String userId = storedUser().getData().getUsers().getId();
        // Picks out the JSON of the application that the server logged for this user, waiting up
        // to 5000 ms.
        String line = Backend.await(Pattern.compile("Driver application: (\\{.*\"userId\":\"" + userId + "\".*)"), 5000).group(1);
        JsonObject application = GsonUtils.fromJson(line, JsonObject.class);
        assertEquals("weixin", application.get("paymentMethod").getAsString());
        assertEquals("wx_13770000011", application.get("paymentAccount").getAsString());
        // The PNG over 100 KB went up as Luban's JPEG; the small JPEG went up as it was.
        Bitmap id = decode(application.getAsJsonArray("authenticPicture").get(0).getAsString());
        Bitmap licence = decode(application.getAsJsonArray("drivingLicensePicture").get(0).getAsString());
        assertEquals(400, id.getWidth());
        assertTrue(Color.blue(id.getPixel(200, 150)) > 200);
        assertTrue(Color.green(licence.getPixel(200, 150)) > 200);
    }

    @Test
    public void deniedPermissionsEmptyWechatIdAndNoPhotoAreRefused() throws Exception {
        DriverAuthActivity activity = open("13770000012");
        Application app = RuntimeEnvironment.getApplication();
        // With rationales enabled and all three permissions denied, the activity shows a toast and
        // opens no picker.
        for (String permission : PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        activity.findViewById(R.id.realname_iv).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertEquals("拒绝权限不能使用此功能哦！", ShadowToast.getTextOfLatestToast());
        // The last activity started for a result is the permission dialog: no picker.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // An empty WeChat id and then missing photos are each refused with a toast before any
        // progress dialog is shown.
        activity.findViewById(R.id.driver_bt).performClick();
        assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.wx_et)).setText("wx_13770000012");
        activity.findViewById(R.id.driver_bt).performClick();
        assertEquals("请选择身份证照片和驾驶证照片", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Bitmap decode(String path) throws Exception {
        // Stored pictures live under /uploads/ with a .jpg name. The first two bytes must be FF
        // D8, the JPEG start-of-image marker.
        assertTrue(path, path.startsWith("/uploads/") && path.endsWith(".jpg"));
        byte[] bytes = download(path);
        assertEquals((byte) 0xff, bytes[0]);
        assertEquals((byte) 0xd8, bytes[1]);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
