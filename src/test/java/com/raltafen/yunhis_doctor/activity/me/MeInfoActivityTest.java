/*
 * Checks the doctor's info screen and QR card for the signed-in seeded doctor. It first reads the
 * fields shown, then clicks each button and reads the intent it started. grantAll and signIn run
 * before every test, so both screens have a user to show.
 */
package com.raltafen.yunhis_doctor.activity.me;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.demo.WebActivity;
import com.raltafen.yunhis_doctor.activity.index.QRCodeActivity;
import com.raltafen.yunhis_doctor.activity.upload.PictureActivity;
import com.raltafen.yunhis_doctor.app.GlobalApp;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MeInfoActivityTest extends AppTest {

    @Before
    public void logIn() {
        grantAll();
        signIn();
    }

    @Test
    public void showsMyInfoAndOpensQrQualificationsAndHome() {
        MeInfoActivity a = start(MeInfoActivity.class);
        assertEquals("张明", text(a, R.id.userName));
        assertEquals("男", text(a, R.id.userGender));
        // The gender radio button must agree with the gender text above it.
        assertTrue(((RadioButton) a.findViewById(R.id.userGenderMale)).isChecked());
        assertEquals("云海市第一人民医院", text(a, R.id.userOrgan));
        assertEquals("内科", text(a, R.id.userDept));
        assertEquals("主任医师", text(a, R.id.jobTitle));
        assertEquals("从事内科临床工作二十年。", text(a, R.id.doctorIntro));

        // Each click is asserted before the next one, so every intent read belongs to the button
        // just clicked.
        a.findViewById(R.id.qrcodeBtn).performClick();
        assertEquals(QRCodeActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.qualifyBtn).performClick();
        assertEquals(QualifyActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.mainBtn).performClick();
        assertEquals(WebActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.postBtn).performClick();
        Intent picture = started(a);
        assertEquals(PictureActivity.class.getName(), picture.getComponent().getClassName());
        // The picture screen receives the app's local path for the post image and this activity's
        // request code.
        assertEquals(GlobalApp.postLocalPath, picture.getStringExtra(PictureActivity.FILE_PATH));
        assertEquals(MeInfoActivity.ME_INFO_ACTIVITY, picture.getIntExtra(PictureActivity.REQUEST_CODE, 0));
        // group and save do nothing
        a.findViewById(R.id.groupListBtn).performClick();
        a.findViewById(R.id.saveBtn).performClick();
        // started(a) must be null after the post button's intent was read, so neither of these two
        // clicks launched anything.
        assertNull(started(a));
    }

    @Test
    public void qrCodeCardShowsTheDoctorAndHisWeChatCode() {
        QRCodeActivity a = start(QRCodeActivity.class);
        assertEquals("张明", text(a, R.id.userName));
        assertEquals("男", text(a, R.id.userGender));
        assertEquals("云海市第一人民医院", text(a, R.id.userOrgan));
        assertEquals("内科", text(a, R.id.userDept));
        assertEquals("主任医师", text(a, R.id.jobTitle));
        // Only checks that an image was set, not what it shows.
        assertNotNull(((ImageView) a.findViewById(R.id.qrcode_image)).getDrawable());
    }
}
