/*
 * Tests the chat screen's ··· menu entries 转诊, 会诊 and 备注 against seeded clinics and transfers.
 * Each test signs in, starts the chat from a seeded row, and taps an entry through the shared menu
 * helper. It then checks the stub store's status, the toast, or the next started activity. A
 * waiting clinic must be started before its referral form opens. An ended clinic refuses both 转诊
 * and 会诊, and 备注 appears only when the chat opens with flag 0.
 */
package com.raltafen.yunhis_doctor.activity.chat;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.bo.Clinic;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ··· menu of the chat: 转诊, 会诊 and 备注 and the status rules in front of them. */
public class ChatActReferralTest extends AppTest {

    /** A clinic of the seed as the lists hand it to the chat. */
    static Clinic clinic(String coll, String id) {
        // Reads the seeded row straight from the stub server's store by clinic_Id and maps it with
        // a plain Gson, so the coll argument picks between the clinics and transfers collections.
        return new Gson().fromJson(Store.get().find(coll, "clinic_Id", id), Clinic.class);
    }

    /**
     * The clinic goes in as a serializable extra under "clinic". The tests pass flag 0 with rows
     * of clinics and flag 1 with rows of transfers.
     */
    static ChatAct chat(Clinic clinic, int flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatAct.class);
        intent.putExtra("clinic", clinic);
        intent.putExtra("flag", flag);
        return start(ChatAct.class, intent);
    }

    /** Opens ··· and taps the entry with that text; false when the menu has no such entry. */
    static boolean menu(ChatAct a, String entry) {
        a.findViewById(R.id.top_view_right).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.pop_list);
        ListAdapter adapter = list.getAdapter();
        // Each entry's view is built from the adapter just to read its label, so the list never
        // has to be laid out. The first entry whose text equals the argument is clicked, with its
        // index passed as both position and id.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView text = adapter.getView(i, null, list).findViewById(R.id.list_item_textview);
            if (entry.equals(text.getText().toString())) {
                list.performItemClick(null, i, i);
                return true;
            }
        }
        // When no label matched, the popup is closed so that it does not stay open over the next
        // step.
        pop.dismiss();
        return false;
    }

    @Test
    public void referralOfAWaitingPatientStartsTheClinicFirst() {
        signIn();
        ChatAct a = chat(clinic("clinics", "c1"), 0);
        settle(300);
        assertTrue(menu(a, "转诊"));
        // The referral form must not open before the store shows status 20. Only then does the
        // test look for the started activity, whose clinic extra must already carry that status.
        waitUntil(() -> Store.get().find("clinics", "clinic_Id", "c1").get("status").getAsInt() == 20);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent form = started(a);
        assertEquals(WriteReferralAct.class.getName(), form.getComponent().getClassName());
        assertEquals(20, ((Clinic) form.getSerializableExtra("clinic")).getStatus());
    }

    @Test
    public void referralAndConsultationRefusedOnceEnded() {
        signIn();
        ChatAct a = chat(clinic("clinics", "c4"), 0);
        settle(300);
        assertTrue(menu(a, "转诊"));
        // A refused entry only toasts. Both entries are tapped in turn, and the final null check
        // proves neither one started an activity.
        assertEquals("该状态下不能转诊", ShadowToast.getTextOfLatestToast());
        assertTrue(menu(a, "会诊"));
        assertEquals("该状态下不能会诊", ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
    }

    // 会诊 in a waiting referral chat starts the referral and opens no referral form
    @Test
    public void consultationOfAWaitingReferralOpensNoReferralForm() {
        signIn();
        // A transfers row with flag 1. Here 会诊 is expected to set the transfer's status to 20 and
        // show the end button, without opening any referral form.
        ChatAct a = chat(clinic("transfers", "tr-1"), 1);
        settle(300);
        assertTrue(menu(a, "会诊"));
        waitUntil(() -> a.findViewById(R.id.ll_end_clinic).getVisibility() == View.VISIBLE);
        assertEquals(20, Store.get().find("transfers", "clinic_Id", "tr-1").get("status").getAsInt());
        assertNull(started(a));
    }

    @Test
    public void remarkOnlyInPlainChats() {
        signIn();
        ChatAct referral = chat(clinic("transfers", "tr-1"), 1);
        settle(300);
        // In the referral chat the label is absent, so menu returns false after closing the popup.
        assertFalse(menu(referral, "备注"));
        ChatAct plain = chat(clinic("clinics", "c2"), 0);
        settle(300);
        assertTrue(menu(plain, "备注"));
        Intent note = started(plain);
        assertEquals(UpdatePatientNoteAct.class.getName(), note.getComponent().getClassName());
        // The note screen receives reg-p2, the register id that the c2 chat sends to, as its id
        // extra.
        assertEquals("reg-p2", note.getStringExtra("id"));
    }
}
