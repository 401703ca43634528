package com.bratavio.platform.components.phone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.activation.AppConfig;
import com.bratavio.platform.components.phone.activities.dialogs.RegistrationVerifyUserFragment;
import com.bratavio.platform.components.phone.activities.dialogs.SetAlternateNumberFragment;
import com.bratavio.platform.components.phone.activities.dialogs.SetPasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The registration steps after the product key, in ActivationFlags' order: the password and the
 * alternate numbers are refused with the code's own messages until valid, then the verify step
 * follows. (The key is put in AppConfig here: the licence server stand-in refuses every key, and
 * the device stays unactivated.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PasswordAndNumbersTest {

    @Test
    public void passwordAndNumbersAreCheckedThenVerifyFollows() {
        AppConfig config = AppConfig.getInstance();
        config.setUserName("Ann");
        config.setEmailId("ann@example.com");
        config.setProductKey("entered-key");
        PhoneActivity a = Robolectric.buildActivity(ScrRegistationHome.class).setup().get();
        click(a, R.id.btn_next);
        assertEquals(SetPasswordFragment.class, shown(a));

        EditText pwd = (EditText) a.findViewById(R.id.edt_pwd);
        EditText cnf = (EditText) a.findViewById(R.id.edt_cnf_pwd);
        pwd.setText("abc");
        cnf.setText("abc");
        assertEquals(a.getString(R.string.phone_msg_reg_invalid_pwd), click(a, R.id.btn_next));
        pwd.setText("secret1");
        cnf.setText("secret2");
        assertEquals(a.getString(R.string.phone_msg_reg_invalid_cnf_pwd), click(a, R.id.btn_next));
        cnf.setText("secret1");
        click(a, R.id.btn_next);
        assertEquals(SetAlternateNumberFragment.class, shown(a));

        EditText number = (EditText) a.findViewById(R.id.edt_contact_name);
        number.setText("12ab34");
        assertEquals(a.getString(R.string.phone_msg_reg_invalid_alternate_no), click(a, R.id.img_btn_add));
        number.setText("123");
        assertEquals(a.getString(R.string.phone_msg_reg_invalid_phone_no), click(a, R.id.img_btn_add));
        number.setText("+4915112345678");
        assertNull(click(a, R.id.img_btn_add));
        assertEquals(1, config.getContacts().size());
        ((CheckBox) a.findViewById(R.id.cb_uninstall_prt)).setChecked(false);
        click(a, R.id.btn_next);
        assertEquals(RegistrationVerifyUserFragment.class, shown(a));
    }

    private static String click(PhoneActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        TextView error = (TextView) a.findViewById(R.id.tv_error_message);
        return error == null || error.getVisibility() != View.VISIBLE ? null : error.getText().toString();
    }

    private static Class<?> shown(PhoneActivity a) {
        Object f = a.getSupportFragmentManager().findFragmentById(R.id.flContentFrame);
        return f == null ? null : f.getClass();
    }
}
