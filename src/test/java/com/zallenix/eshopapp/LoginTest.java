/*
 * Checks the login and mobile confirmation screens. Ticking the rules box opens the rules text,
 * and invalid entries are reported together. The code the server sent leads home and is saved as
 * register step 2, while a wrong code keeps the user on the confirmation screen with a way back.
 * openLogin starts the app and waits for LoginForm. logIn fills a valid name, the fixed mobile and
 * the rules box before submitting, and typeCode enters a code and submits it.
 */
package com.zallenix.eshopapp;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zallenix.eshopapp.Login.ConfirmMobileForm;
import com.zallenix.eshopapp.Login.LoginForm;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import phone.Phone;
import shopserver.SmsGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J2 and J3: login with name, mobile and the rules box, then the code the server sent. */
public class LoginTest extends AppTest {
    /**
     * Every login uses this number, so SmsGateway is asked for the last code sent to it.
     */
    private static final String MOBILE = "09351234567";

    private LoginForm openLogin() {
        phone.launch();
        return phone.waitFor(LoginForm.class, WAIT);
    }

    private ConfirmMobileForm logIn(String name) {
        LoginForm login = openLogin();
        ((EditText) login.findViewById(R.id.editText_FullName)).setText(name);
        ((EditText) login.findViewById(R.id.editText_mobile)).setText(MOBILE);
        ((CheckBox) login.findViewById(R.id.CheckBox_RuleSite)).setChecked(true);
        login.findViewById(R.id.button_login).performClick();
        return phone.waitFor(ConfirmMobileForm.class, WAIT);
    }

    private void typeCode(ConfirmMobileForm confirm, String code) {
        ((EditText) confirm.findViewById(R.id.editText_confirm_mobile)).setText(code);
        confirm.findViewById(R.id.button_login).performClick();
    }

    @Test
    public void tickingTheRulesBoxShowsTheServersRules() {
        LoginForm login = openLogin();
        login.findViewById(R.id.CheckBox_RuleSite).performClick();
        // Waits until a dialog exists and holds the content view, since the rules text is shown
        // after the tick and not at once.
        assertTrue(phone.waitUntil(() -> Phone.dialog() != null && Phone.dialog().findViewById(R.id.TextView_Content) != null, WAIT));
        TextView content = Phone.dialog().findViewById(R.id.TextView_Content);
        assertTrue(content.getText().toString().contains("قوانین"));
        ((Button) Phone.dialog().findViewById(R.id.Button_Ok)).performClick();
    }

    @Test
    public void everyBrokenRuleIsListedInOneDialog() {
        // A Latin name, a four-digit mobile and an unticked rules box break several rules at once.
        // Each message must appear in the form's texts, and the form must not move on.
        LoginForm login = openLogin();
        ((EditText) login.findViewById(R.id.editText_FullName)).setText("Ali");
        ((EditText) login.findViewById(R.id.editText_mobile)).setText("0912");
        login.findViewById(R.id.button_login).performClick();
        phone.settle();
        String message = Phone.texts(login).toString();
        assertTrue(message, message.contains("قوانین و ضوابط"));
        assertTrue(message, message.contains("نام و نام خانوادگی به درستی درج نشده است"));
        assertTrue(message, message.contains("حروف فارسی"));
        assertTrue(message, message.contains("موبایل به درستی درج نشده است"));
        assertTrue(phone.top() instanceof LoginForm);
    }

    @Test
    public void theCodeTheServerSentOpensHome() {
        ConfirmMobileForm confirm = logIn("رضا کریمی");
        // Step 1 is saved as soon as the code has been requested, before any code is typed.
        assertEquals(1, Tools.GetConfigSetting(RuntimeEnvironment.getApplication()).RegisterStep);
        String code = SmsGateway.lastCodeFor(MOBILE);
        assertNotNull(code);
        typeCode(confirm, code);
        phone.waitFor(MainActivity.class, WAIT);
        ClassConfigSetting saved = Tools.GetConfigSetting(RuntimeEnvironment.getApplication());
        assertEquals(2, saved.RegisterStep);
        // The saved user ID must equal the one in the account details that home loaded.
        assertEquals(MainActivity.Configiguration.AccountDetail.UserID, saved.UserID);
        assertEquals("رضا کریمی", MainActivity.Configiguration.AccountDetail.Onvan);
    }

    @Test
    public void aWrongCodeIsRefusedAndTheNumberCanBeChanged() {
        ConfirmMobileForm confirm = logIn("رضا کریمی");
        String code = SmsGateway.lastCodeFor(MOBILE);
        // Picks a code certain to differ from the real one: 222222 when the real code is 111111,
        // otherwise 111111.
        typeCode(confirm, code.equals("111111") ? "222222" : "111111");
        assertTrue(phone.waitUntil(() -> "رمز موقت نامعتبر است.".equals(ShadowToast.getTextOfLatestToast()), WAIT));
        assertTrue(phone.top() instanceof ConfirmMobileForm);
        confirm.findViewById(R.id.button_changeNumber).performClick();
        phone.waitFor(LoginForm.class, WAIT);
    }
}
