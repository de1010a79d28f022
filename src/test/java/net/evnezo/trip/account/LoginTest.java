/*
 * Drives the account screens end to end against the backend: SMS login, password login, setting a
 * first password and resetting a forgotten one. Each test enters through the main screen's menu,
 * and the password flows go on through the switch button and the forgot-password link. A login
 * counts as done when the stored user's username matches, the side menu shows the phone, and the
 * order machinery starts. The SMS test checks that the order socket connects, and the password
 * test checks that OrderService is the next started service. The two helpers prepare an account
 * and reach the login screen, so all four tests share one way in.
 */
package net.evnezo.trip.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.Backend;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.main.ChangePasswordActivity;
import net.evnezo.trip.modules.main.LoginPSActivity;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.SetPSActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.order.OrderService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

public class LoginTest extends AccountCase {

    /** Registers the phone by SMS and gives it a password through the API, leaving no stored user. */
    private static void accountWithPassword(String phone, String password) throws Exception {
        login(phone);
        // The password is URL-encoded because passwords here carry symbols such as '@'. The token
        // comes from the user stored by the SMS login just before.
        post("/user/setPassword?token=" + storedUser().getData().getToken() + "&username=" + phone
                + "&password=" + URLEncoder.encode(password, "UTF-8"));
        // Removing the stored user is what lets a later main screen's menu lead to the login
        // screen instead of the drawer.
        SPUtils.getInstance().remove("user");
    }

    /** The menu of the main screen with no stored user opens the SMS login. */
    private static LoginActivity loginScreen(MainActivity main) {
        click(main, R.id.menu);
        return follow(LoginActivity.class);
    }

    @Test
    public void smsLoginChecksItsInputRegistersThePhoneAndConnectsTheOrderSocket() throws Exception {
        String phone = "13740000001";
        MainActivity main = startMain();
        LoginActivity login = loginScreen(main);

        TextView links = login.findViewById(R.id.contentTv);
        // The spans are taken in text order. The first must open the service agreement page and
        // the second the privacy policy, each checked through the title extra of the started
        // WebActivity.
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[0].onClick(links);
        assertEquals("服务合作协议", next(WebActivity.class).getStringExtra("title"));
        spans[1].onClick(links);
        assertEquals("个人信息保护及隐私政策", next(WebActivity.class).getStringExtra("title"));

        TextView codeTv = login.findViewById(R.id.v_code_tv);
        // The checks run in a fixed order: the agreement checkbox first, then an empty phone, then
        // a malformed one, then success, then a repeated request.
        click(login, R.id.v_code_tv);
        awaitToast("请同意协议");
        click(login, R.id.checkBox);
        click(login, R.id.v_code_tv);
        awaitToast("手机号码不能为空");
        // Ten digits, one short of the eleven in the real phone, so only the format check can
        // reject it.
        type(login, R.id.phone_et, "1374000000");
        click(login, R.id.v_code_tv);
        awaitToast("请输入正确的手机号码");
        type(login, R.id.phone_et, phone);
        click(login, R.id.v_code_tv);
        awaitToast("获取验证码成功");
        click(login, R.id.v_code_tv);
        awaitToast("请不要重复获取验证码");
        // The label must first show the countdown and then change, which shows that the countdown
        // ticks.
        await(() -> codeTv.getText().toString().startsWith("获取中"));
        String shown = codeTv.getText().toString();
        await(() -> !codeTv.getText().toString().equals(shown));

        String code = smsCode(phone);
        // A code sure to differ from the real one: "111111" when the real code is "000000",
        // otherwise "000000".
        type(login, R.id.v_code_et, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_button);
        awaitToast("登录失败");
        type(login, R.id.v_code_et, code);
        click(login, R.id.login_button);
        await(login::isFinishing);

        assertEquals(phone, storedUser().getData().getUsers().getUsername());
        assertDrawerShows(main, phone);
        // Starting the queued services lets the socket open for this user's id.
        runStartedServices();
        awaitSocket(storedUser().getData().getUsers().getId());
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndLogsInWithTheRightOne() throws Exception {
        String phone = "13740000002";
        accountWithPassword(phone, "Abc@1234");
        MainActivity main = startMain();
        LoginActivity login = loginScreen(main);
        click(login, R.id.buttonSwitchToPSLogin);
        // Switching to password login finishes the SMS screen at once.
        assertTrue(login.isFinishing());
        LoginPSActivity ps = follow(LoginPSActivity.class);

        type(ps, R.id.edit_username, phone);
        // The right password with one character added, so the backend refuses it.
        type(ps, R.id.edit_password, "Abc@12345");
        click(ps, R.id.btn_login);
        awaitToast("用户名或密码错误");
        type(ps, R.id.edit_password, "Abc@1234");
        click(ps, R.id.btn_login);
        await(ps::isFinishing);

        assertEquals(phone, storedUser().getData().getUsers().getUsername());
        assertDrawerShows(main, phone);
        assertEquals(OrderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void userWithoutPasswordIsSentToSetOneThenReachesPasswordLogin() throws Exception {
        String phone = "13740000003";
        LoginActivity login = loginScreen(startMain());
        // Logged in by SMS meanwhile, as a login screen opened from the password screen does.
        login(phone);
        click(login, R.id.buttonSwitchToPSLogin);
        // Read without awaiting, because the toast is already shown once the click has been idled.
        assertEquals("你没有设置密码", ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString());
        SetPSActivity set = follow(SetPSActivity.class);
        TextView username = set.findViewById(R.id.edit_username);
        assertEquals(phone, username.getText().toString());
        // The username is filled in from the logged-in phone and can't be edited.
        assertFalse(username.isEnabled());

        click(set, R.id.btn_login);
        awaitToast("密码不能为空");
        // Nine characters but no uppercase letter, so the rule check refuses it.
        type(set, R.id.edit_password, "abc@12345");
        click(set, R.id.btn_login);
        awaitToast("密码不能少于8位，必须有大小写，特殊字符");
        type(set, R.id.edit_password, "Abc@1234");
        click(set, R.id.btn_login);
        await(set::isFinishing);
        next(MainActivity.class);
        assertTrue(storedUser().getData().getHasPassword());

        // A fresh SMS screen now has a user with a password, so the switch goes straight to
        // password login.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.buttonSwitchToPSLogin);
        next(LoginPSActivity.class);
    }

    @Test
    public void forgottenPasswordIsChangedWithAnSmsCodeThenTheNewOneLogsIn() throws Exception {
        String phone = "13740000004";
        accountWithPassword(phone, "Abc@1234");
        LoginActivity login = loginScreen(startMain());
        click(login, R.id.buttonSwitchToPSLogin);
        LoginPSActivity ps = follow(LoginPSActivity.class);
        click(ps, R.id.buttonForgotPassword);
        ChangePasswordActivity change = follow(ChangePasswordActivity.class);

        type(change, R.id.phoneNum, phone);
        // Records how much the backend has printed before the request, so smsCode reads only the
        // code sent after this point and not the one sent when the account was made.
        int from = Backend.printed();
        click(change, R.id.v_code_tv);
        awaitToast("获取验证码成功");
        String code = smsCode(phone, from);
        type(change, R.id.v_code_et, code.equals("000000") ? "111111" : "000000");
        type(change, R.id.editTextNewPassword, "New#5678");
        // Confirmation differs in its last digit, so the mismatch is reported before the code is
        // checked.
        type(change, R.id.editTextConfirmPassword, "New#5679");
        click(change, R.id.buttonSubmit);
        awaitToast("新密码与确认密码不一致");
        type(change, R.id.editTextConfirmPassword, "New#5678");
        click(change, R.id.buttonSubmit);
        awaitToast("验证码错误");
        // A wrong code keeps the change screen open for another try.
        assertFalse(change.isFinishing());
        type(change, R.id.v_code_et, code);
        click(change, R.id.buttonSubmit);
        await(change::isFinishing);

        // A successful change leads on to a new password-login screen, where the new password must
        // work.
        LoginPSActivity again = follow(LoginPSActivity.class);
        type(again, R.id.edit_username, phone);
        type(again, R.id.edit_password, "New#5678");
        click(again, R.id.btn_login);
        await(again::isFinishing);
        assertEquals(phone, storedUser().getData().getUsers().getUsername());
    }
}
