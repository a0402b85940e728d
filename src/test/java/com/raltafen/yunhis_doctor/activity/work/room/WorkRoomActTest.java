/*
 * Drives the work-room list screens, mine and the others', against the stub server's data, and
 * reads rows by binding them through each RecyclerView's adapter. Each list puts one letter-header
 * row before the rooms under that letter. A separate letter RecyclerView holds one entry per
 * letter still shown. The tests cover the grouping, the intent a card sends to the detail screen,
 * the top-right link between the two lists, the name search and the no-data view.
 */
package com.raltafen.yunhis_doctor.activity.work.room;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.raltafen.yunhis_doctor.AppTest;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.util.ToastUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class WorkRoomActTest extends AppTest {

    /** Binds row i of a RecyclerView's adapter into a fresh view. */
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter ad = rv.getAdapter();
        // Asks the adapter for the view type at i, so a letter header and a room card each get the
        // holder built for them.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, ad.getItemViewType(i));
        ad.bindViewHolder(h, i);
        return h.itemView;
    }

    static int count(RecyclerView rv) {
        // Returns 0 while no adapter is set yet, so a waitUntil condition can poll safely before
        // the first answer has been shown.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void myRoomsGroupedByLetterAndCardOpensDetail() {
        signIn("13800000003");
        WorkRoomAct a = start(WorkRoomAct.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Four rows are two letter headers, each followed by its single room, so rows 1 and 3 are
        // cards and rows 0 and 2 are headers.
        waitUntil(() -> count(rv) == 4);
        assertEquals("X", text(row(rv, 0), R.id.tv_tag));
        assertEquals("心血管工作室", text(row(rv, 1), R.id.tv_title));
        assertEquals("张明", text(row(rv, 1), R.id.tv_name));
        assertEquals("Z", text(row(rv, 2), R.id.tv_tag));
        assertEquals("中医调理工作室", text(row(rv, 3), R.id.tv_title));
        RecyclerView letters = a.findViewById(R.id.recyclerViewLetter);
        assertEquals(2, count(letters));
        assertEquals("Z", text(row(letters, 1), R.id.tv_letter));

        // Row 3 is the room under the second header. Its card starts the detail screen with tid t2
        // and flag 1, the flag that marks a room of my own.
        row(rv, 3).findViewById(R.id.ll_room).performClick();
        Intent next = started(a);
        assertEquals(WorkRoomDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", next.getStringExtra("tid"));
        assertEquals(1, next.getIntExtra("flag", 0));

        // The right-hand top button leads from my rooms to the list of other rooms.
        a.findViewById(R.id.top_view_right).performClick();
        assertEquals(OtherWorkRoomAct.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    public void otherRoomsGroupedByLetterAndCardOpensDetailWithJoin() {
        signIn();
        OtherWorkRoomAct a = start(OtherWorkRoomAct.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 4);
        assertEquals("W", text(row(rv, 0), R.id.tv_tag));
        assertEquals("外科协作组", text(row(rv, 1), R.id.tv_title));
        assertEquals("Z", text(row(rv, 2), R.id.tv_tag));
        assertEquals("中医调理工作室", text(row(rv, 3), R.id.tv_title));

        // A card in the others' list sends the room id but no flag at all, unlike a card in my own
        // list.
        row(rv, 1).findViewById(R.id.ll_room).performClick();
        Intent next = started(a);
        assertEquals(WorkRoomDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("t3", next.getStringExtra("tid"));
        assertFalse(next.hasExtra("flag"));
    }

    @Test
    public void nameSearchFiltersRoomsAndEmptyBoxRestoresThem() {
        signIn("13800000003");
        WorkRoomAct a = start(WorkRoomAct.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 4);
        EditText search = a.findViewById(R.id.et_search);

        // Filtering by name keeps a header only for letters that still have a match, so one
        // matching room gives two rows: its header and its card.
        search.setText("中医");
        assertEquals(2, count(rv));
        assertEquals("Z", text(row(rv, 0), R.id.tv_tag));
        assertEquals("中医调理工作室", text(row(rv, 1), R.id.tv_title));

        // A term that matches nothing shows a toast and leaves the last filtered list in place,
        // still two rows, rather than emptying it.
        search.setText("眼科");
        assertEquals("没有满足条件的数据", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(rv));

        // Clearing the box restores the full, unfiltered list of four rows.
        search.setText("");
        assertEquals(4, count(rv));
        assertEquals("心血管工作室", text(row(rv, 1), R.id.tv_title));
    }

    @Test
    public void otherRoomsSearchKeepsOnlyMatchingLetters() {
        signIn();
        OtherWorkRoomAct a = start(OtherWorkRoomAct.class);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitUntil(() -> count(rv) == 4);
        RecyclerView letters = a.findViewById(R.id.recyclerViewLetter);
        assertEquals(2, count(letters));

        ((EditText) a.findViewById(R.id.et_search)).setText("外科");
        assertEquals(2, count(rv));
        assertEquals(1, count(letters));
        assertEquals("W", text(row(letters, 0), R.id.tv_letter));
    }

    @Test
    public void noRoomsShowsNoDataView() {
        // Dropping every team membership of doctor d1 before sign-in leaves the signed-in doctor
        // with no rooms.
        Store.get().remove("teamMembers", "member_Id", "d1");
        signIn();
        WorkRoomAct a = start(WorkRoomAct.class);
        View noData = a.findViewById(R.id.ll_no_data);
        waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(0, count(a.findViewById(R.id.recyclerView)));
        EditText search = a.findViewById(R.id.et_search);
        // Typing and then clearing the search box must not hide the no-data view again.
        search.setText("中");
        search.setText("");
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
