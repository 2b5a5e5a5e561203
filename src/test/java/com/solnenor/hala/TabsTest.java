/*
 * Tests HomeActivity's recent-calls tab (page 0) and contacts tab (page 2). Contacts come from
 * PhoneProvider, which is registered before each test under the contacts authority with its static
 * row list cleared. A test adds rows and grants or denies READ_CONTACTS before opening the screen.
 * Call history comes from the API server for the signed-in number. home() sets up the activity,
 * optionally waits for SIP registration, and switches the pager. dialed() checks that the call
 * screen opened and resets the static HomeActivity.currentCall to null before the next dial.
 */
package com.solnenor.hala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.solnenor.hala.adapters.ContactAdapter;
import com.solnenor.hala.call.CallActivity;
import com.solnenor.hala.ui.activities.HomeActivity;
import com.solnenor.hala.utils.PreferenceHelper;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: the recent-calls and contacts tabs of HomeActivity. */
public class TabsTest extends Harness {
    /** The phone's contacts provider: Phone rows {contact id, name, number}; needs READ_CONTACTS. */
    public static class PhoneProvider extends ContentProvider {
        /**
         * Static, so rows added by a test reach the instance that setupContentProvider creates.
         * reset() empties it, so rows never carry over between tests.
         */
        static final List<Object[]> rows = new ArrayList<>();
        static final String READ = Manifest.permission.READ_CONTACTS;

        @Override public boolean onCreate() { return true; }

        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            // Without READ_CONTACTS granted to the app, any query throws SecurityException. This
            // is what the no-permission test relies on.
            if (getContext().checkCallingOrSelfPermission(READ) != PackageManager.PERMISSION_GRANTED) throw new SecurityException(READ);
            MatrixCursor c = new MatrixCursor(cols);
            // Maps each requested column to its slot in a row by name. Only these three columns
            // can be asked for: any other gives indexOf -1 and an out-of-bounds index.
            List<String> names = Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER);
            for (Object[] r : rows) {
                Object[] out = new Object[cols.length];
                // Columns come out in the order the caller asked for them; for example, asking for
                // name then number yields {r[1], r[2]}.
                for (int i = 0; i < cols.length; i++) out[i] = r[names.indexOf(cols[i])];
                c.addRow(out);
            }
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void reset() throws Exception {
        PhoneProvider.rows.clear();
        // Creates and registers a provider instance under ContactsContract.AUTHORITY before each
        // test, so the app's contact queries reach it.
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
    }

    /** Opens HomeActivity, waits for the SIP registration and shows tab. */
    private static HomeActivity home(ActivityController<HomeActivity> c, int tab, boolean registered) throws Exception {
        HomeActivity home = c.setup().get();
        // Waits until the stored "flag" preference reads "true". Tests that click a row to dial
        // pass true, so the wait finishes before any row is clicked.
        if (registered) waitFor(() -> "true".equals(prefs().getString("flag", "")));
        ((ViewPager) home.findViewById(R.id.pager_home)).setCurrentItem(tab);
        // Lets work posted by the page change run before the caller inspects the tab.
        idle(500);
        return home;
    }

    /** The number of the call the home screen placed (the call screen opened); forgets the call. */
    private static String dialed(HomeActivity home) throws Exception {
        // Fails unless the next started activity is CallActivity, and consumes that intent.
        assertEquals(CallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        String uri = HomeActivity.currentCall.getInfo().getRemoteUri();
        // Cleared so the next check reads the call placed by the next click.
        HomeActivity.currentCall = null;
        return uri;
    }

    @Test
    public void recentTabListsCallsAndDialsOne() throws Exception {
        signIn("791234567");
        givePlanDays("791234567", 30);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class);
        HomeActivity home = home(c, 0, true);
        RecyclerView rv = home.findViewById(R.id.rv_call_history);
        waitFor(() -> rv.getChildCount() == 3);
        // Each row shows its number, start time and duration, one per line, in the order the
        // server returned them.
        String[] rows = {"+962795550101\n2026-11-20 18:04:11\n00:02:05\n", "+962786660202\n2026-11-21 09:15:40\n00:00:48\n",
                "+14155550123\n2026-11-22 21:47:02\n01:01:11\n"};
        for (int i = 0; i < 3; i++) assertEquals(rows[i], shownTexts(rv.getChildAt(i)));
        // Clicking the third row dials its number at the SIP host.
        rv.getChildAt(2).performClick();
        assertEquals("sip:+14155550123@203.0.113.10", dialed(home));
    }

    @Test
    public void recentTabReloadsOnResumeWithEmptyAndRefusedStates() throws Exception {
        signIn("791234567");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class);
        // Registration is not awaited here because nothing is dialed.
        HomeActivity home = home(c, 0, false);
        RecyclerView rv = home.findViewById(R.id.rv_call_history);
        TextView error = home.findViewById(R.id.tv_error_call);
        waitFor(() -> rv.getChildCount() == 3);
        // Signing in as another number and pausing then resuming the activity reloads the history
        // for that number. This shows the load runs on resume, not only at creation.
        signIn("799000901");  // a number with no calls
        c.pause().resume();
        waitFor(() -> error.isShown());
        assertEquals("No call history found", error.getText().toString());
        assertEquals(View.GONE, rv.getVisibility());
        PreferenceHelper p = prefs();
        p.startEditing();
        // A wrong numbersss value makes the server refuse, and the refusal message replaces the
        // tab's error text.
        p.saveString("numbersss", "wrong");
        p.commit();
        c.pause().resume();
        waitFor(() -> error.getText().toString().equals("Unauthorized request."));
    }

    @Test
    public void contactsTabListsIndexesAndDials() throws Exception {
        // A..W (no X) two each, out of order; Dana has two numbers, Eve one twice.
        for (char l = 'W'; l >= 'A'; l--) for (int i = 2; i >= 1; i--) {
            // Ids and numbers embed the letter's code. For example, 'P' (80) with i 2 gives id
            // 802, name "Pname 2" and number "07955802".
            PhoneProvider.rows.add(new Object[]{(long) (l * 10 + i), l + "name " + i, "07955" + (int) l + i});
        }
        PhoneProvider.rows.add(new Object[]{1L, "Dana", "0795550002"});
        PhoneProvider.rows.add(new Object[]{1L, "Dana", "0795550003"});
        PhoneProvider.rows.add(new Object[]{2L, "Eve", "0795550004"});
        PhoneProvider.rows.add(new Object[]{2L, "Eve", "0795550004"});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PhoneProvider.READ);
        signIn("791234567");
        givePlanDays("791234567", 30);
        HomeActivity home = home(Robolectric.buildActivity(HomeActivity.class), 2, true);
        RecyclerView rv = home.findViewById(R.id.rv_contacts);
        ContactAdapter a = (ContactAdapter) rv.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) names.add(((Contact) a.getItem(i)).getDisplayName());
        // 23 letters times two contacts gives 46, plus Dana and Eve makes 48. So Dana's two rows
        // and Eve's two rows each become a single contact.
        assertEquals(48, names.size());
        // Names are sorted, so Dana falls between "Cname 2" and "Dname 1", and Eve between "Ename
        // 2" and "Fname 1".
        assertEquals(Arrays.asList("Aname 1", "Aname 2", "Bname 1", "Bname 2", "Cname 1", "Cname 2", "Dana", "Dname 1"), names.subList(0, 8));
        assertEquals(Arrays.asList("Ename 2", "Eve", "Fname 1"), names.subList(10, 13));
        // The first decoration is the sticky-header one; each row's header view is read back from
        // it.
        StickyRecyclerHeadersDecoration d = (StickyRecyclerHeadersDecoration) rv.getItemDecorationAt(0);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        assertTrue(rv.getChildCount() > 3);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            int p = rv.getChildAdapterPosition(row);
            String name = ((TextView) row.findViewById(R.id.item_contact_title)).getText().toString();
            assertEquals(names.get(p), name);
            StringBuilder drawn = new StringBuilder(); // the avatar paints its tile's letter
            // A Canvas whose drawText records its text. Drawing the avatar onto it shows which
            // letter the avatar paints, without reading pixels.
            row.findViewById(R.id.img_avtar).draw(new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
                @Override public void drawText(String text, float x, float y, Paint paint) { drawn.append(text); }
            });
            assertEquals(name.substring(0, 1), drawn.toString());
            assertEquals(name.substring(0, 1), ((TextView) d.getHeaderView(rv, p)).getText().toString());
            // Room for a header above the first row of each letter only.
            boolean first = p == 0 || names.get(p - 1).charAt(0) != name.charAt(0);
            // Space is reserved above a row only when its first letter differs from the previous
            // row's. Dana after "Cname 2" gets space; "Dname 1" after Dana does not.
            assertEquals(first, lm.getTopDecorationHeight(row) > 0);
        }
        LinearLayout index = home.findViewById(R.id.ll_index);
        // The index has one view per letter from A to Z, X included.
        assertEquals(26, index.getChildCount());
        // The child index is the letter's distance from A; 'P' is 15.
        index.getChildAt('P' - 'A').performClick();
        idle(100);
        // The list scrolls so that the first P contact is the top visible row.
        assertEquals(a.getPositionForLetter('P'), lm.findFirstVisibleItemPosition());
        assertEquals("Pname 1", names.get(lm.findFirstVisibleItemPosition()));
        index.getChildAt('X' - 'A').performClick();  // no contacts under X: stays
        idle(100);
        assertEquals(a.getPositionForLetter('P'), lm.findFirstVisibleItemPosition());
        // "Pname 2" has a single number, so the click dials it directly.
        row(rv, "Pname 2").performClick();
        assertEquals("sip:07955802@203.0.113.10", dialed(home));
        index.getChildAt('D' - 'A').performClick();
        idle(100);
        row(rv, "Dana").performClick();
        // Dana has two numbers, so a chooser dialog lists them instead of dialing.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(pick.isShowing());
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < pick.getListView().getCount(); i++) offered.add((String) pick.getListView().getItemAtPosition(i));
        // Compared as sets, since the test does not fix the order in which they are offered.
        assertEquals(new java.util.HashSet<>(Arrays.asList("0795550002", "0795550003")), new java.util.HashSet<>(offered));
        pick.getListView().performItemClick(null, 1, 1);
        assertEquals("sip:" + offered.get(1) + "@203.0.113.10", dialed(home));
        index.getChildAt('E' - 'A').performClick();
        idle(100);
        row(rv, "Eve").performClick();
        // Eve's duplicated number counts as one, so no new chooser opens; the latest dialog is
        // still Dana's, and the call goes straight out.
        assertSame(pick, ShadowDialog.getLatestDialog());
        assertEquals("sip:0795550004@203.0.113.10", dialed(home));
    }

    @Test
    public void contactsTabWithoutPermissionShowsNoContacts() throws Exception {
        PhoneProvider.rows.add(new Object[]{1L, "Dana", "0795550002"});
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PhoneProvider.READ);
        signIn("799000902");
        HomeActivity home = home(Robolectric.buildActivity(HomeActivity.class), 2, false);
        TextView none = home.findViewById(R.id.tv_no_contacts);
        // With READ_CONTACTS denied, the tab shows its no-contacts text and hides the list and the
        // index, even though the provider holds a row.
        assertTrue(none.isShown());
        assertEquals("No contacts found", none.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rv_contacts).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_index).getVisibility());
    }

    /**
     * Searches only the rows currently laid out, so callers scroll to the right letter first. It
     * throws AssertionError when no shown row has that title.
     */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.item_contact_title)).getText().toString())) return row;
        }
        throw new AssertionError(name + " not shown");
    }
}
