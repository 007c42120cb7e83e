/*
 * Drives the SDK's Facebook flows end to end under Robolectric: login and account-list login,
 * binding from the user centre and through NutsFacebookActivity, link and photo sharing, app
 * invites, game requests and the invite bonus tier list. Each test runs initSdk from SdkTestBase,
 * scripts FacebookStandIn (signIn, post, pickFriends, cancelDialogs, failDialogs) and then makes
 * the SDK call. Each activity the SDK starts is taken from the shadow's next started intent and
 * built by Robolectric, and a Facebook dialog it opens is answered by answerDialog. Outcomes are
 * read from the recorder callback, which fills heard and result, and from toasts, popups, shared
 * preferences and the database.
 */
package com.weltario.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.FacebookStandIn;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhotoContent;
import com.weltario.play.activity.NutsFacebookActivity;
import com.weltario.play.activity.NutsLoginActivity;
import com.weltario.play.activity.NutsPayActivity;
import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.callback.NutsSDKCallback;
import com.weltario.play.db.DBManager;
import com.weltario.play.stub.BackendStub;
import com.weltario.play.support.NutsConstant;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsSharePrefence;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook jobs: login, bind, share, photo share, game request, app invite, invite bonus list. */
public class FacebookJobsTest extends SdkTestBase {

    /** What the last NutsSDKCallback heard: "success <NUTS_USER_TYPE>", "cancel" or "fail". */
    private final List<String> heard = new ArrayList<>();
    /**
     * Bundle from the latest onSuccess; recorder() sets it back to null, so a test may read it
     * only after it has waited for heard to fill.
     */
    private Bundle result;

    /**
     * Runs before every test because these SDK settings are static and would otherwise carry over
     * from the previous test in the same JVM.
     */
    @Before
    public void newProcess() throws Exception {
        // Cleared so that a Facebook login in this test is not taken as a bind.
        NutsConstant.isNUtsBindFacebook = false;
        NutsSDKConfig.setIsShowFacebookLogin(true);
        NutsSDKConfig.setLoginTypeAndOne(null);
        // getFacebookSupport builds its one instance with the first activity of the process.
        Field support = NutsGameSDK.class.getDeclaredField("facebookSupport");
        support.setAccessible(true);
        // The field is static, hence the null receiver; once it is cleared, the next
        // getFacebookSupport builds an instance on this test's game activity.
        support.set(null, null);
    }

    @Test
    public void facebookLoginFromTheLoginScreenIsAFacebookUser() throws Exception {
        Activity game = initSdk("standard", "en");
        FacebookStandIn.signIn("fb100", "Ann Lee", "ann@example.com");
        // logIn returns heard.get(0), the first callback heard after the login screen's button is
        // tapped.
        assertEquals("success NUTS_USER_FACEBOOK", logIn(game, false, "login_btn_facebook"));
        assertNotNull(result.getString("NUTS_USER_TICKET"));
        // The signed-in profile is expected in the FacebookConfig row with id "1".
        FacebookConfig me = DBManager.getInstance().getDao(FacebookConfig.class).queryById("1");
        assertEquals("fb100", me.getFacebookUserid());
        assertEquals("Ann Lee", me.getFacebookName());
        assertEquals("ann@example.com", me.getFacebookEmail());
    }

    @Test
    public void accountListFacebookRowLogsInAgain() throws Exception {
        Activity game = initSdk("full", "vi");
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        // A guest login followed by a Facebook login through switch account leaves two remembered
        // accounts.
        assertEquals("success NUTS_USER_GUEST", logIn(game, false, "login_btn_guest"));
        assertEquals("success NUTS_USER_FACEBOOK", logIn(game, true, "login_btn_facebook"));
        // Guest and Facebook are both remembered, so the next login offers the account list.
        assertEquals("success NUTS_USER_FACEBOOK", logIn(game, false, "nuts_account_facebook"));
    }

    @Test
    public void userCentreBindMakesTheFacebookIdLogInAsTheAccount() throws Exception {
        Activity game = initSdk("full", "en");
        BackendStub.addAccount("player1", "secret1");
        // A password login against the BackendStub account gives the NUTS_USER_NUTS type.
        assertEquals("success NUTS_USER_NUTS", logIn(game, false, "login_btn_login", "player1", "secret1"));
        FacebookStandIn.signIn("fb200", "Bo", null);
        NutsGameSDK.showUserCenter(game, recorder());
        // The user centre opens NutsLoginActivity; bind_facebook links the Facebook id signed in
        // above, fb200, to player1.
        click(started(game, NutsLoginActivity.class), "bind_facebook");
        // The bind result appears in a popup window rather than a toast, so the test waits for one
        // to exist.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(message("bindFacebookSucess"), text(dialog, "tv_info"));
        // After the bind, a Facebook login reports the bound account's type, NUTS_USER_NUTS, not
        // NUTS_USER_FACEBOOK.
        assertEquals("success NUTS_USER_NUTS", logIn(game, true, "login_btn_facebook"));
    }

    @Test
    public void gameAsksForABindThroughTheFacebookActivity() throws Exception {
        Activity game = initSdk("full", "en");
        BackendStub.addAccount("player1", "secret1");
        logIn(game, false, "login_btn_login", "player1", "secret1");
        FacebookStandIn.signIn("fb300", "Cy", null);
        Activity facebook = facebookActivity(game, () -> NutsGameSDK.faceBookBind(game, recorder()));
        // recorder writes "success null" when the bundle is null or has no NUTS_USER_TYPE.
        assertEquals("success null", heard.get(0));
        // The SDK shows its messages in a custom toast whose text view has the id named "text".
        assertTrue(ShadowToast.showedCustomToast(message("bindFacebookSucess"), id(game, "text")));
        assertTrue(facebook.isFinishing());
        // An empty "faceBookBind" preference means no bind is left pending after it completes.
        assertEquals("", new NutsSharePrefence(game).loadString("faceBookBind"));
    }

    @Test
    public void bindOfAFacebookIdOwnedByAnotherUserIsRefused() throws Exception {
        Activity game = initSdk("full", "en");
        BackendStub.addAccount("player1", "secret1");
        FacebookStandIn.signIn("fb400", "Di", null);
        // fb400 first logs in by itself, which makes it a Facebook user; binding it to player1
        // afterwards is what must fail.
        assertEquals("success NUTS_USER_FACEBOOK", logIn(game, false, "login_btn_facebook"));
        assertEquals("success NUTS_USER_NUTS", logIn(game, true, "login_btn_login", "player1", "secret1"));
        Activity facebook = facebookActivity(game, () -> NutsGameSDK.faceBookBind(game, recorder()));
        assertEquals("fail", heard.get(0));
        // The refusal shows the message stored under key "51" in the active language.
        assertTrue(ShadowToast.showedCustomToast(message("51"), id(game, "text")));
        assertTrue(facebook.isFinishing());
    }

    @Test
    public void cancelledFacebookLoginReportsNothingAndLeavesNoBindPending() throws Exception {
        Activity game = initSdk("standard", "en");
        // No Facebook user is signed in at this point, and the test expects the bind to end with
        // no callback at all.
        NutsGameSDK.faceBookBind(game, recorder());
        // Built directly rather than through facebookActivity, which would wait for a callback
        // that never comes here.
        Robolectric.buildActivity(NutsFacebookActivity.class, next(game, NutsFacebookActivity.class)).setup();
        idle();
        assertTrue(heard.isEmpty());
        // The pending bind is cleared even though the Facebook step was cancelled.
        assertEquals("", new NutsSharePrefence(game).loadString("faceBookBind"));

        NutsGameSDK.startNutsLogin(game, recorder());
        Activity login = started(game, NutsLoginActivity.class);
        click(login, "login_btn_facebook");
        idle();
        assertTrue(heard.isEmpty());
        // After a cancelled Facebook login the login screen stays open so the player can choose
        // again.
        assertFalse(login.isFinishing());
        // The person tries again and accepts: a login, not the cancelled bind.
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        click(login, "login_btn_facebook");
        waitUntil(() -> !heard.isEmpty());
        assertEquals("success NUTS_USER_FACEBOOK", heard.get(0));
    }

    @Test
    public void linkShareUsesTheStoredOrTheGivenLink() throws Exception {
        Activity game = initSdk("standard", "en");
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        FacebookStandIn.post();
        // FacebookShare with no arguments takes the link stored in the client's
        // facebookShareInviteInfo.
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder()).FacebookShare());
        assertEquals("success null", heard.get(0));
        // FacebookStandIn.shown keeps each content given to a dialog, in order, across the whole
        // test.
        ShareLinkContent stored = (ShareLinkContent) FacebookStandIn.shown.get(0);
        assertEquals("https://example.com/share", stored.getContentUrl().toString());
        assertEquals("Share title", stored.getContentTitle());

        // cancelDialogs makes the next dialog answer with a cancel, which the recorder writes as
        // "cancel".
        FacebookStandIn.cancelDialogs();
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder())
                .FacebookShare("Event", "https://example.com/event", "https://example.com/e.png", "Come"));
        assertEquals("cancel", heard.get(0));
        // Index 1 because shown still holds the first share's content.
        ShareLinkContent given = (ShareLinkContent) FacebookStandIn.shown.get(1);
        assertEquals("https://example.com/event", given.getContentUrl().toString());
        assertEquals("Come", given.getContentDescription());
    }

    @Test
    public void shareWithNoStoredLinkDoesNothing() throws Exception {
        // The link is removed before initSdk, so the SDK starts with no stored share link.
        client.facebookShareInviteInfo.remove("facebookShareLink");
        Activity game = initSdk("standard", "en");
        FacebookStandIn.post();
        // Called directly, not through facebookActivity, whose next() would fail because no
        // activity is started.
        NutsGameSDK.getFacebookSupport(game, recorder()).FacebookShare();
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(heard.isEmpty());
        assertTrue(FacebookStandIn.shown.isEmpty());
    }

    @Test
    public void photoShareSharesTheFilesBitmap() throws Exception {
        Activity game = initSdk("standard", "en");
        File photo = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8 by 8 PNG is written to the cache directory so that FacebookSharePhoto has a
            // real image file to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        FacebookStandIn.post();
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder()).FacebookSharePhoto(photo.getPath()));
        assertEquals("success null", heard.get(0));
        SharePhotoContent content = (SharePhotoContent) FacebookStandIn.shown.get(0);
        // A non-null bitmap shows that the file at the given path was decoded into the photo.
        assertNotNull(content.getPhotos().get(0).getBitmap());
    }

    @Test
    public void appInviteSendsTheGivenLinkAndReportsAFailure() throws Exception {
        Activity game = initSdk("standard", "en");
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        // failDialogs makes the invite dialog answer with an error, which the recorder writes as
        // "fail".
        FacebookStandIn.failDialogs();
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder())
                .FacebookInvite("https://example.com/app", "https://example.com/p.png"));
        assertEquals("fail", heard.get(0));
        AppInviteContent content = (AppInviteContent) FacebookStandIn.shown.get(0);
        assertEquals("https://example.com/app", content.getApplinkUrl());
        assertEquals("https://example.com/p.png", content.getPreviewImageUrl());
    }

    @Test
    public void gameRequestReturnsOnlyNewlyInvitedFriends() throws Exception {
        Activity game = initSdk("standard", "en");
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        // pickFriends sets which friend ids the next game request dialog returns as chosen.
        FacebookStandIn.pickFriends("f1", "f2");
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder()).FacebookInvite());
        assertArrayEquals(new String[]{"f1", "f2"}, result.getStringArray("FriendArr"));
        // The no-argument FacebookInvite sends the message "come play with me".
        assertEquals("come play with me", ((GameRequestContent) FacebookStandIn.shown.get(0)).getMessage());

        FacebookStandIn.pickFriends("f2", "f3");
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder())
                .FacebookInvite("https://example.com/app", "https://example.com/p.png", "hi"));
        // f2 was already invited in the first request, so only f3 comes back as new.
        assertArrayEquals(new String[]{"f3"}, result.getStringArray("FriendArr"));

        // Only friends invited before: nothing new.
        FacebookStandIn.pickFriends("f1", "f3");
        facebookActivity(game, () -> NutsGameSDK.getFacebookSupport(game, recorder()).FacebookInvite());
        // With nothing new, FriendArr is an empty array, not a missing value.
        assertEquals(0, result.getStringArray("FriendArr").length);
        List<String> known = new ArrayList<>();
        // The "mysqlss" preference holds one map per invited friend, keyed "id".
        for (Map<String, String> friend : NutsSharePrefence.getInfo(game, "mysqlss")) {
            known.add(friend.get("id"));
        }
        // Each friend appears once, in the order they were first invited, across all three
        // requests.
        assertEquals(Arrays.asList("f1", "f2", "f3"), known);
    }

    @Test
    public void inviteBonusListInvitesAndClaimsReachedTiersOnly() throws Exception {
        Activity game = initSdk("full", "en");
        BackendStub.addAccount("player1", "secret1");
        logIn(game, false, "login_btn_login", "player1", "secret1");
        FacebookStandIn.signIn("fb100", "Ann Lee", null);
        FacebookStandIn.pickFriends("f1");

        // inviteList opens NutsPayActivity in its Facebook mode and returns once every tier row is
        // laid out.
        ListView tiers = inviteList(game);
        assertEquals("Invite 1 friend: 10 gems[0/1]", text(tiers.getChildAt(0), "facebook_message"));
        // facebook_btn2 starts a game request through NutsFacebookActivity, whose dialog is
        // answered on the next line.
        tiers.getChildAt(0).findViewById(id(game, "facebook_btn2")).performClick();
        answerDialog(Robolectric.buildActivity(NutsFacebookActivity.class, next(game, NutsFacebookActivity.class)).setup().get());
        // The game request's success sends pushInvite.do; the list shows the new count when opened again.
        waitUntil(() -> text(inviteList(game).getChildAt(0), "facebook_message").endsWith("[1/1]"));

        ListView again = inviteList(game);
        View reached = again.getChildAt(0).findViewById(id(game, "facebook_btn1"));
        // A reached tier is told apart by its button's blue background resource.
        assertEquals(drawable(game, "com_weltario_button_background_bule"), background(reached));
        reached.performClick();
        // A successful claim shows the message stored under key "28".
        waitUntil(() -> ShadowToast.showedCustomToast(message("28"), id(game, "text")));

        // Level 5 with one invite: yellow, and a click sends nothing.
        View notReached = again.getChildAt(1).findViewById(id(game, "facebook_btn1"));
        assertEquals("Invite 5 friends: 60 gems[1/5]", text(again.getChildAt(1), "facebook_message"));
        assertEquals(drawable(game, "com_weltario_button_background_yell"), background(notReached));
        int toasts = ShadowToast.shownToastCount();
        // performClick returns false when no click listener is set, so the yellow button has none.
        assertFalse(notReached.performClick());
        idle();
        // An unchanged toast count confirms the click produced no message either.
        assertEquals(toasts, ShadowToast.shownToastCount());

        // The claimed tier is hidden; the list recycles its row for a tier still to show.
        ListView claimed = inviteList(game);
        View hidden = claimed.getChildAt(0);
        // The claimed tier 0 is now present but GONE.
        assertEquals(View.GONE, hidden.getVisibility());
        // Passing the hidden view as convertView makes the adapter reuse it; the row for tier 1
        // must come back VISIBLE, so the adapter has to reset visibility on reused rows.
        assertEquals(View.VISIBLE, claimed.getAdapter().getView(1, hidden, claimed).getVisibility());
    }

    // ---- helpers ----

    private NutsSDKCallback recorder() {
        // The lists are shared by every callback, so clearing them here makes heard.get(0) the
        // answer to the call that follows.
        heard.clear();
        result = null;
        return new NutsSDKCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                result = bundle;
                // String concatenation turns a null type into the text "null", which tests match
                // as "success null".
                heard.add("success " + (bundle == null ? null : bundle.getString("NUTS_USER_TYPE")));
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onFail() {
                heard.add("fail");
            }
        };
    }

    /** Opens the login screen (first login or switch account), taps a button and waits for the callback. */
    private String logIn(Activity game, boolean switchAccount, String button, String... accountAndPassword) throws Exception {
        NutsSDKCallback callback = recorder();
        if (switchAccount) {
            NutsGameSDK.switchAccount(game, callback);
        } else {
            NutsGameSDK.startNutsLogin(game, callback);
        }
        Activity login = started(game, NutsLoginActivity.class);
        // Fields are filled only when exactly two strings are given, account then password;
        // buttons such as the Facebook ones pass none.
        if (accountAndPassword.length == 2) {
            ((EditText) login.findViewById(id(login, "login_user_name"))).setText(accountAndPassword[0]);
            ((EditText) login.findViewById(id(login, "login_user_pw"))).setText(accountAndPassword[1]);
        }
        click(login, button);
        // waitUntil from SdkTestBase keeps going until the SDK answers through this callback.
        waitUntil(() -> !heard.isEmpty());
        return heard.get(0);
    }

    /** Runs the call, which starts NutsFacebookActivity, then runs that activity until the callback is heard. */
    private Activity facebookActivity(Activity from, Runnable call) throws Exception {
        call.run();
        // next() asserts that the call started NutsFacebookActivity; setup() then runs that
        // activity's create, start and resume.
        Activity facebook = Robolectric.buildActivity(NutsFacebookActivity.class, next(from, NutsFacebookActivity.class)).setup().get();
        answerDialog(facebook);
        waitUntil(() -> !heard.isEmpty());
        return facebook;
    }

    /**
     * The person answers the Facebook dialog the activity started, if any, as FacebookStandIn says:
     * the answer comes back as the activity's result.
     */
    private static void answerDialog(Activity facebook) {
        // Idling first lets the activity's queued work open the dialog before it is looked for.
        idle();
        ShadowActivity.IntentForResult started = shadowOf(facebook).getNextStartedActivityForResult();
        // Only a start whose action is FacebookStandIn.DIALOG_ACTION is answered; any other
        // started activity is left alone.
        if (started != null && FacebookStandIn.DIALOG_ACTION.equals(started.intent.getAction())) {
            // The result is always RESULT_OK with no data; whether the SDK then hears success,
            // cancel or fail follows FacebookStandIn's scripted state.
            shadowOf(facebook).receiveResult(started.intent, Activity.RESULT_OK, null);
        }
    }

    /** Opens the invite bonus list as a game would, and waits for its tiers. */
    private ListView inviteList(Activity game) throws Exception {
        // The "Action" extra set to "Facebook" is what makes NutsPayActivity show the invite tier
        // list.
        Intent intent = new Intent(game, NutsPayActivity.class).putExtra("Action", "Facebook");
        Activity host = Robolectric.buildActivity(NutsPayActivity.class, intent).setup().get();
        ListView tiers = host.findViewById(id(host, "listview_facebook"));
        // The rows arrive later than setup, so the wait lasts until there is one child per
        // BackendStub.BONUS_TIERS entry.
        waitUntil(() -> tiers.getChildCount() == BackendStub.BONUS_TIERS.length);
        return tiers;
    }

    /**
     * Takes the next started intent off the shadow's queue, so each intent can be fetched only
     * once; the assertion fails if another activity was started.
     */
    private Intent next(Activity from, Class<?> activity) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private Activity started(Activity from, Class<? extends Activity> activity) {
        return Robolectric.buildActivity(activity, next(from, activity)).setup().get();
    }

    private static void click(Activity activity, String idName) {
        activity.findViewById(id(activity, idName)).performClick();
    }

    private static String text(View root, String idName) {
        return ((TextView) root.findViewById(id(root.getContext(), idName))).getText().toString();
    }

    private static int background(View view) {
        // Backgrounds are compared by the resource id they were created from, since two loads of
        // the same drawable are different objects.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static int id(Context context, String name) {
        // Ids are looked up by name at run time through NutsResUtils rather than through a
        // generated R class.
        return NutsResUtils.getResId(context, name, "id");
    }

    private static int drawable(Context context, String name) {
        return NutsResUtils.getResId(context, name, "drawable");
    }

    private static String message(String key) {
        // Returns the text for the key in the language given to initSdk.
        return NutsLangConfig.getInstance().findMessage(key);
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
