/*
 * Attaches an emoji page for page number 1 to a host screen and checks that its view is shown.
 */
package com.raltafen.yunhis_doctor.fragment.emoji;

import android.os.Bundle;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.activity.demo.CallActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** The emoji page, which nothing shows. */
public class EmojiFragmentTest extends AppTest {

    @Test
    public void showsItsPage() {
        CallActivity host = start(CallActivity.class);
        EmojiFragment page = EmojiFragment.newInstance();
        Bundle args = new Bundle();
        args.putInt(EmojiFragment.PAGE_NUMBER, 1);
        page.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertTrue(page.getView().isShown());
    }
}
