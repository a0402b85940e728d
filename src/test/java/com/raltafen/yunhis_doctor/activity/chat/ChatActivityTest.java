/*
 * Checks that the chat screen starts from an intent carrying a user id and a clinic id, registers
 * itself as the instance ChatActivity.getInstance() returns, and inflates its top bar.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** The old chat: a screen with no function, opened only by the old 诊室 tab. */
public class ChatActivityTest extends AppTest {

    @Test
    public void opensAsTheOldHomeTabSendsIt() {
        // USER_ID and CLINIC_ID are the only extras given, as the old tab sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("USER_ID", "p1");
        intent.putExtra("CLINIC_ID", "c1");
        ChatActivity a = start(ChatActivity.class, intent);
        assertSame(a, ChatActivity.getInstance());
        assertNotNull(a.findViewById(R.id.ll_top));
    }
}
