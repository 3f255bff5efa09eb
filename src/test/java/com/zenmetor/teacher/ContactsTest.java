/*
 * Drives the two contacts screens. NativeContactActivity is reached from the main screen's
 * contacts tile: it pages contacts by class group, groups them under initials, offers a search
 * area and asks before placing a call. ContactActivity fills the same kind of group list from the
 * background service after the XMPP login, and opens a chat when a contact is clicked. shownGroups
 * turns a page's group list into strings of an index followed by names, so a whole page can be
 * compared in one assertion.
 */
package com.zenmetor.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTestSupport {

    /** "index: name name" for each group shown on the page. */
    static List<String> shownGroups(View page) {
        // Measuring and laying out in a 1000 x 5000 box makes the group rows exist as children.
        // Member rows are then built through each group's adapter rather than read as laid-out
        // children.
        RecyclerView groups = (RecyclerView) page.findViewById(R.id.contact_group_list);
        groups.measure(0, 0);
        groups.layout(0, 0, 1000, 5000);
        List<String> shown = new ArrayList<String>();
        for (int g = 0; g < groups.getChildCount(); g++) {
            View group = groups.getChildAt(g);
            StringBuilder line = new StringBuilder(((TextView) group.findViewById(R.id.contacts_group_index)).getText() + ":");
            ListView members = (ListView) group.findViewById(R.id.contacts_group_list);
            for (int m = 0; m < members.getAdapter().getCount(); m++) {
                View row = members.getAdapter().getView(m, null, members);
                line.append(' ').append(((TextView) row.findViewById(R.id.contact_group_item_name)).getText());
            }
            shown.add(line.toString());
        }
        return shown;
    }

    @Test
    public void contactsArePagedByGroupIndexedByInitialSearchableAndCallable() throws Exception {
        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        main.findViewById(R.id.btn_contacts).performClick();
        NativeContactActivity contacts = next(main, NativeContactActivity.class);
        ViewPager pager = (ViewPager) contacts.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The test does not fix the page order. Whichever of the two pages carries the class title
        // is used, at index 0 or 1.
        int class12 = "三年级2班".equals(pager.getAdapter().getPageTitle(0)) ? 0 : 1;
        pager.setCurrentItem(class12);
        // Idling the main looper lets the pager settle on the chosen page before its child view is
        // read. Reading that child by page index assumes the pager keeps its children in page
        // order.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = pager.getChildAt(class12);
        // Groups come out sorted by initial, and a name written in Latin letters files under its
        // own first letter.
        assertEquals("[C: 陈芳, L: Lily, W: 王建国, Z: 张伟]", shownGroups(page).toString());

        // The search menu item makes the search area visible. A search that matches nobody is
        // answered with a toast.
        shadowOf(contacts).clickMenuItem(R.id.action_contact_search);
        assertEquals(View.VISIBLE, page.findViewById(R.id.contact_search_area).getVisibility());
        ((EditText) page.findViewById(R.id.contact_search_text)).setText("李");
        page.findViewById(R.id.contact_search_btn).performClick();
        assertEquals("没有任何搜索结果", ShadowToast.getTextOfLatestToast());

        shadowOf(contacts).clickMenuItem(R.id.action_contact_search);
        ((EditText) page.findViewById(R.id.contact_search_text)).setText("张");
        page.findViewById(R.id.contact_search_btn).performClick();
        // A successful search hides the area and leaves only the matching group and member.
        assertEquals(View.GONE, page.findViewById(R.id.contact_search_area).getVisibility());
        assertEquals("[Z: 张伟]", shownGroups(page).toString());

        RecyclerView groups = (RecyclerView) page.findViewById(R.id.contact_group_list);
        ListView members = (ListView) groups.getChildAt(0).findViewById(R.id.contacts_group_list);
        // The only member row's call button asks first, with the number in the message. Confirming
        // starts ACTION_CALL with a tel: URI of that number.
        members.getAdapter().getView(0, null, members).findViewById(R.id.contact_group_item_call).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打号码:13500000006", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so the started intent exists before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13500000006", call.getDataString());
    }

    @Test
    public void serviceFedContactsScreenListsTheProfileContactsAndOpensTheChat() throws Exception {
        MainActivity main = MainActivityTest.startMain(TEACHER_A, PASSWORD_A);
        waitForXmppLogin();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        ContactActivity contacts = org.robolectric.Robolectric.buildActivity(ContactActivity.class).setup().get();
        View page = contacts.findViewById(android.R.id.content);
        // Five groups are expected from the service. They cover more contacts than the single
        // class page above, with two names under some initials.
        waitFor("contacts from the service", 20000, () -> shownGroups(page).size() == 5);
        assertEquals("[C: 陈芳, L: Lily 刘强, S: 孙红, W: 王建国, Z: 张伟 赵静]", shownGroups(page).toString());

        RecyclerView groups = (RecyclerView) page.findViewById(R.id.contact_group_list);
        // Each group's first member row is built and checked by name. The matching one is clicked
        // with position and id 0.
        for (int g = 0; g < groups.getChildCount(); g++) {
            ListView members = (ListView) groups.getChildAt(g).findViewById(R.id.contacts_group_list);
            View row = members.getAdapter().getView(0, null, members);
            if ("王建国".equals(((TextView) row.findViewById(R.id.contact_group_item_name)).getText().toString())) {
                members.performItemClick(row, 0, 0);
            }
        }
        ChatActivity chat = next(contacts, ChatActivity.class);
        assertEquals("王建国", chat.getTitle().toString());
    }
}
