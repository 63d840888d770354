/*
 * Robolectric tests that reach the Menu activity as a user would: they click the menu button on
 * MyActivity's screen and then build Menu from the intent that click started. Each test clicks one
 * of Menu's buttons. It then either presses a button on the alert dialog that opened or inspects
 * the intent Menu started, checking what the dialogs show, which intents go out and when Menu
 * finishes. The helpers open, press and chosen hold the shared steps, and all of them work on the
 * menu field that openFromMainScreen fills before every test.
 */
package sine.wave.signal.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.android.gms.appinvite.AppInviteInvitation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Built anew by openFromMainScreen before every test, so each test starts from a freshly
     * created Menu.
     */
    private Menu menu;

    @Before
    public void openFromMainScreen() {
        MyActivity main = Robolectric.buildActivity(MyActivity.class).setup().get();
        main.findViewById(R.id.menu).performClick();
        // Menu is built from the intent MyActivity actually started, not from a new one, so these
        // tests also depend on the menu button launching Menu with whatever that intent carries.
        menu = Robolectric.buildActivity(Menu.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the dialog shown most recently, not one tied to the clicked button, so it only gives
     * a meaningful result for buttons that show a dialog.
     */
    private AlertDialog open(int buttonId) {
        menu.findViewById(buttonId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the messages the button click posted, such as the dialog
        // dismissal and any activity the handler starts, before the test makes its assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent chosen() {
        // Fails unless the next started activity is a chooser, then returns the intent the chooser
        // wraps, which is the one the tests examine.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void aboutShowsTheTextAndOkClosesIt() {
        AlertDialog about = open(R.id.about);
        assertEquals("Sine Signal Generator", shadowOf(about).getTitle());
        assertTrue(shadowOf(about).getMessage().toString().startsWith("This Sine Signal Generator could generate"));
        // In the About dialog the neutral button is the one that closes it, which the test
        // confirms by the dialog no longer showing.
        press(about, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(about.isShowing());
    }

    @Test
    public void inviteStartsTheInvitationAndLogsSentIdsOnlyWhenOk() {
        // The positive button of the invites dialog starts the invitation for a result, and the
        // test pins its request code at 0.
        press(open(R.id.invites), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult invite = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(0, invite.requestCode);
        assertEquals(menu.getString(R.string.invitation_title), invite.intent.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(menu.getString(R.string.invitation_message), invite.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse(menu.getString(R.string.invitation_deep_link)), invite.intent.getData());
        assertEquals(menu.getString(R.string.invitation_cta), invite.intent.getStringExtra("callToAction"));

        // The same result data, with two ids, is delivered twice: a canceled result must log
        // nothing under the tag "Menu", and an OK result logs two lines, the second naming "b2".
        Intent sent = new Intent().putExtra(AppInviteInvitation.EXTRA_INVITATION_IDS, new String[] {"a1", "b2"});
        shadowOf(menu).receiveResult(invite.intent, Activity.RESULT_CANCELED, sent);
        assertTrue(ShadowLog.getLogsForTag("Menu").isEmpty());
        shadowOf(menu).receiveResult(invite.intent, Activity.RESULT_OK, sent);
        assertEquals(2, ShadowLog.getLogsForTag("Menu").size());
        assertTrue(ShadowLog.getLogsForTag("Menu").get(1).msg.contains("b2"));
    }

    @Test
    public void shareOpensAChooserForTheStoreLink() {
        // The negative button of the same invites dialog shares a link instead. The shared text is
        // checked only by its ending, the store query for the app's package.
        press(open(R.id.invites), DialogInterface.BUTTON_NEGATIVE);
        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Sine Signal", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=sine.wave.signal.generator"));
    }

    @Test
    public void allAppsOpensTheMarketSearch() {
        // Unlike share and email, this button starts its VIEW intent directly, with no chooser.
        menu.findViewById(R.id.allapps).performClick();
        Intent view = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("market://search?q=pub:Example+Studio"), view.getData());
    }

    @Test
    public void emailOpensAChooserForTheMessage() {
        menu.findViewById(R.id.email).performClick();
        // The email goes through a chooser, and the test checks the single recipient and the
        // subject.
        Intent email = chosen();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"developer@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Sine Signal Generator", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void exitNoOnlyClosesTheDialogAndYesLeaves() {
        // The exit dialog is opened twice. The negative button only dismisses it and leaves Menu
        // running, while a new dialog's positive button both moves the task to the back and
        // finishes Menu.
        AlertDialog exit = open(R.id.exit);
        press(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(menu.isFinishing());

        press(open(R.id.exit), DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(menu).isTaskMovedToBack());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void menuKeyClosesTheMenu() {
        // onKeyDown must return true, consuming the menu key, and must finish Menu.
        assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertTrue(menu.isFinishing());
    }
}
