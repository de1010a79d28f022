/*
 * Robolectric tests of the real-name verification screen. One test fills every field, picks the
 * second sex option and submits, then checks the stored user, the move to DriverAuthActivity and
 * the JSON the backend logged. The other presses submit with fields still empty and checks each
 * refusal toast. Each test logs in under its own phone number.
 */
package net.evnezo.trip.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;

import net.evnezo.trip.AppCase;
import net.evnezo.trip.Backend;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.user.DriverAuthActivity;
import net.evnezo.trip.modules.user.RealNameAuthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Pattern;

public class RealNameAuthTest extends AppCase {

    /**
     * FIELDS and VALUES are parallel arrays: VALUES[i] is typed into FIELDS[i], so both must keep
     * the same length and order, and that order must match the order in which the screen checks
     * its fields.
     */
    private static final int[] FIELDS = {R.id.realname_et, R.id.id_et, R.id.age_et, R.id.province_et, R.id.city_et,
            R.id.country_et, R.id.street_et, R.id.addr_et};
    private static final String[] VALUES = {"张三", "110101199001011234", "35", "北京市", "北京市", "东城区",
            "东华门街道", "王府井大街1号"};

    /**
     * login comes before the build so the activity starts for that user; setup() takes the
     * activity through create, start and resume before any view is touched.
     */
    private static RealNameAuthActivity open(String phone) throws Exception {
        login(phone);
        return Robolectric.buildActivity(RealNameAuthActivity.class).setup().get();
    }

    @Test
    public void sentFormMarksUserAuthenticatedAndOpensDriverApplication() throws Exception {
        RealNameAuthActivity activity = open("13770000001");
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) activity.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
        // By now every field is filled and radio child 1 is chosen; the JSON check below expects
        // sex 1 from that choice.
        activity.findViewById(R.id.auth_bt).performClick();
        awaitToast("实名认证提交成功");

        assertEquals(1, storedUser().getData().getUsers().getAuthentication());
        assertTrue(activity.isFinishing());
        next(DriverAuthActivity.class);
        String userId = storedUser().getData().getUsers().getId();
        // The pattern is tied to this user's id so that a line logged for another user can't
        // match; group(1) runs from the opening brace to the end of the line.
        String line = Backend.await(Pattern.compile("Real-name authentication: (\\{.*\"userId\":\"" + userId + "\".*)"), 5000).group(1);
        JsonObject sent = GsonUtils.fromJson(line, JsonObject.class);
        assertEquals("张三", sent.get("realName").getAsString());
        assertEquals(1, sent.get("sex").getAsInt());
        assertEquals(35, sent.get("age").getAsInt());
        // The country_et text (东城区) is expected under the key county.
        assertEquals("东城区", sent.get("county").getAsString());
        assertEquals("王府井大街1号", sent.get("address").getAsString());
    }

    @Test
    public void eachEmptyFieldIsRefusedWithItsOwnToastInScreenOrder() throws Exception {
        RealNameAuthActivity activity = open("13770000002");
        String[] toasts = {"真实姓名不能为空！", "身份证号码不能为空！", "年龄不能为空！", "省份不能为空！", "城市不能为空！",
                "区/县不能为空！", "街道地址不能为空", "详细地址不能为空"};
        // On pass i only fields 0 to i-1 are filled, so the click must be refused for field i; for
        // example, pass 2 expects the age toast. Filling field i afterwards sets up the next pass.
        for (int i = 0; i < FIELDS.length; i++) {
            activity.findViewById(R.id.auth_bt).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) activity.findViewById(FIELDS[i])).setText(VALUES[i]);
        }
        // The last field is filled but submit is never pressed again, so the screen stays open and
        // authentication stays 0.
        assertFalse(activity.isFinishing());
        assertEquals(0, storedUser().getData().getUsers().getAuthentication());
    }
}
