/*
 * Runs MainActivity under Robolectric with its real core thread. The tests check the startup
 * layout, pausing, the return of full screen, the back key, every menu row, saving and both ad
 * networks. The core thread runs apart from the main looper, so the helpers poll with short sleeps
 * and idle the looper to run posted messages. stop clears running so the loop ends after each
 * test.
 */
package com.game.wifiseven;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.EditText;

import com.ironsource.mediationsdk.IronSource;

import java.io.DataOutputStream;
import java.util.function.BooleanSupplier;

import j0.PlayerEntry;
import k0.Record;
import k0.UiVisibilityListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    /**
     * setup runs create, start and resume. The wait ends only once the core thread is in menu mode
     * and has built the menu layer, so row heights are ready for use.
     */
    private MainActivity start() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        var a = controller.get();
        waitFor(() -> a.game.mode == -3 && a.game.menuLayer != null);
        return a;
    }

    /**
     * Polls up to 300 times, sleeping 10 ms each, about three seconds in all; the last assert
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // The paused main looper runs posted messages, such as message 12 from the core
            // thread, only when it is idled.
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the newest alert dialog, which may be an older one if this message showed none.
     */
    private static AlertDialog send(MainActivity a, int what) {
        a.handler.sendEmptyMessage(what);
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Aims at the middle of the row: with rowHeight 200, row 2 gives y 500, which maps back to row
     * 2. Only ACTION_UP is handled, so it is the only action sent.
     */
    private static AlertDialog tap(MainActivity a, int row) {
        float y = (row + 0.5F) * a.game.menuLayer.rowHeight;
        a.core.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static boolean fullScreen(MainActivity a) {
        return (a.getWindow().getAttributes().flags
            & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    @After
    public void stop() {
        if (controller != null)
            controller.get().core.running = false;
    }

    @Test
    public void startSizesAndDrawsTheMenuFullScreen() throws InterruptedException {
        var a = start();
        assertNull(a.getActionBar());
        assertTrue(fullScreen(a));
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            a.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(a.core.running);
        var bounds = a.getWindowManager().getCurrentWindowMetrics().getBounds();
        var screen = a.game.screen;
        assertEquals(bounds.width(), screen.width);
        assertEquals(bounds.height(), screen.height);
        // portrait screen, wide ground: the scales are worked out turned and swapped back
        assertEquals(20F * screen.width / 752F, screen.unit, 1e-4);
        assertEquals(screen.height / 1280F, screen.scaleY, 1e-4);
        assertEquals(screen.height / 64F, screen.groundScaleY, 1e-4);

        var canvas = new Canvas();
        a.core.draw(canvas);
        var drawn = shadowOf(canvas);
        // The shadow canvas records the draws: the ground first, then the six menu rows in order,
        // with the nickname first.
        assertTrue(drawn.getDescription().contains("drawable/ground"));
        assertEquals(6, drawn.getTextHistoryCount());
        assertEquals("Player", drawn.getDrawnTextEvent(0).text);
        assertEquals("YouTube", drawn.getDrawnTextEvent(5).text);
    }

    @Test
    public void landscapeScalesNeedNoSwap() throws InterruptedException {
        RuntimeEnvironment.setQualifiers("+land");
        var screen = start().game.screen;
        assertTrue(screen.width > screen.height);
        // No swap is needed here: unit uses 1280 and groundScaleY divides by 32, unlike in the
        // portrait case.
        assertEquals(20F * screen.width / 1280F, screen.unit, 1e-4);
        assertEquals(screen.height / 32F, screen.groundScaleY, 1e-4);
    }

    @Test
    public void pauseStopsTheCoreThreadAndResumeStartsIt() throws InterruptedException {
        var a = start();
        controller.pause();
        assertFalse(a.core.running);
        // 300 ms is longer than one 200 ms pass, so the loop has ended before the state is reset.
        Thread.sleep(300);
        // With the thread gone, a size reset must not trigger a new measure; the unchanged zero
        // width proves that.
        a.core.setSizeState(0);
        a.game.screen.width = 0;
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, a.game.screen.width);
        controller.resume();
        waitFor(() -> a.game.screen.width > 0);
    }

    @Test
    public void barsShowingAgainApplyFullScreenAgain() throws InterruptedException {
        var a = start();
        var decor = a.getWindow().getDecorView();
        // Clearing the flag marks full screen as lost, so its return shows that message 11 ran.
        // Insets with no bar visible send nothing.
        a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        shadowOf(getMainLooper()).idle();
        assertFalse(fullScreen(a));
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
            .setVisible(WindowInsets.Type.navigationBars(), true).build());
        shadowOf(getMainLooper()).idle();
        assertTrue(fullScreen(a));

        a.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        var listener = new UiVisibilityListener(a);
        listener.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        shadowOf(getMainLooper()).idle();
        assertFalse(fullScreen(a));
        // With only HIDE_NAVIGATION left, the status bar shows, so message 11 restores full
        // screen.
        listener.onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        shadowOf(getMainLooper()).idle();
        assertTrue(fullScreen(a));
    }

    private static AlertDialog back(MainActivity a) {
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void backAsksToQuitUnlessAModeChangeIsPending() throws InterruptedException {
        var a = start();
        // Pausing stops the core thread, so it cannot copy nextMode into mode and undo the pending
        // change set below.
        controller.pause();
        Thread.sleep(300);
        a.game.nextMode = 2;
        assertNull(back(a));

        // A nextMode equal to the current menu mode means nothing is pending, so back asks to
        // quit.
        a.game.nextMode = -3;
        var quit = back(a);
        assertEquals("Quit", shadowOf(quit).getTitle());
        click(quit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(quit.isShowing());
        assertFalse(a.isFinishing());
        click(back(a), AlertDialog.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void nicknameRowEditsTheNickname() throws InterruptedException {
        var a = start();
        // Row 0 sends message 6, which opens the nickname dialog filled with the current name.
        var dialog = tap(a, 0);
        assertEquals("Nickname", shadowOf(dialog).getTitle());
        EditText edit = dialog.findViewById(R.id.username_edit);
        assertEquals("Player", edit.getText().toString());
        edit.setText("Ann");
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Player", a.game.nickname);

        dialog = tap(a, 0);
        ((EditText) dialog.findViewById(R.id.username_edit)).setText("Ann");
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Ann", a.game.nickname);
        assertEquals("Ann", a.game.menuLayer.labels[0]);
    }

    @Test
    public void levelRowChangesTheLevel() throws InterruptedException {
        var a = start();
        // Set before the tap, so the dialog's checked item shows which level it read.
        a.game.level = 1;
        var dialog = tap(a, 1);
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Picking item 2 calls setLevel and dismisses the dialog; the label comes from the levels
        // array in the test resources.
        shadowOf(dialog).clickOnItem(2);
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, a.game.level);
        assertEquals("Hard", a.game.menuLayer.labels[1]);
    }

    @Test
    public void connectAndErrorDialogsShow() throws InterruptedException {
        var a = start();
        var connect = tap(a, 2);
        assertTrue(connect.isShowing());
        assertEquals("Connect", shadowOf(connect).getTitle());
        // Message 8 shows the error dialog over the connect dialog; its negative button, error
        // cancel, closes it.
        var error = send(a, 8);
        assertEquals("Connection error", shadowOf(error).getTitle());
        click(error, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(error.isShowing());
    }

    /**
     * Taps a link row and returns the data of the VIEW intent it started; the shadow keeps started
     * intents instead of launching them.
     */
    private static String link(MainActivity a, int row) throws InterruptedException {
        tap(a, row);
        var intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void linkRowsOpenTheirPages() throws InterruptedException {
        var a = start();
        assertEquals("https://play.google.com/store/apps/developer?id=ExampleDev", link(a, 3));
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", link(a, 5));
        var web = "https://www.facebook.com/ExampleDev";
        assertEquals(web, link(a, 4));

        var pm = shadowOf(a.getPackageManager());
        var app = new PackageInfo();
        app.packageName = "com.facebook.katana";
        pm.installPackage(app);
        // Installing the app is not enough: while nothing resolves the app's own URI, the web page
        // is still used.
        assertEquals(web, link(a, 4));
        var fb = "fb://page/100000000000000";
        var handler = new ResolveInfo();
        handler.activityInfo = new android.content.pm.ActivityInfo();
        handler.activityInfo.packageName = app.packageName;
        handler.activityInfo.name = "Page";
        // Once an activity resolves the fb URI, row 4 hands it that URI instead.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(fb)), handler);
        assertEquals(fb, link(a, 4));
    }

    @Test
    public void firstStartGetsTheDefaults() throws InterruptedException {
        var game = start().game;
        assertEquals("Player", game.nickname);
        assertEquals(0, game.scores.wins + game.scores.losses + game.scores.draws);
        assertTrue(game.scores.records.isEmpty());
        assertTrue(game.soundEnabled);
        assertEquals(0, game.level);
        assertTrue(game.players.isEmpty());
    }

    @Test
    public void dataSurvivesPauseAndANewActivity() throws InterruptedException {
        var game = start().game;
        game.nickname = "Ann";
        game.scores.wins = 3;
        game.scores.losses = 2;
        game.scores.draws = 1;
        for (int i = 0; i < 2; i++) {
            var record = new Record();
            record.time = 1000L + i;
            record.values = new int[] {i, 2, 3, 4};
            game.scores.records.add(record);
        }
        game.soundEnabled = false;
        game.level = 2;
        for (int key : new int[] {5, 9}) {
            var player = new PlayerEntry();
            player.id = key;
            player.score = key * 10;
            player.name = "P" + key;
            player.address = "10.0.0." + key;
            game.players.put(key, player);
        }
        // Pausing must save, since resetData then wipes memory and only the saved copy can bring
        // the values back in the new activity.
        controller.pause();
        game.resetData();
        start();
        assertEquals("Ann", game.nickname);
        // Packs the three counts into one check: 3 × 100 + 2 × 10 + 1 = 321.
        assertEquals(321, game.scores.wins * 100 + game.scores.losses * 10 + game.scores.draws);
        assertEquals(2, game.scores.records.size());
        assertEquals(1001L, game.scores.records.get(1).time);
        assertArrayEquals(new int[] {1, 2, 3, 4}, game.scores.records.get(1).values);
        assertFalse(game.soundEnabled);
        assertEquals(2, game.level);
        assertEquals(2, game.players.size());
        // Players come back keyed by position in key order, with the id reset to that position:
        // the entry put under 9 returns under 1 with id 1, keeping score 90.
        var second = game.players.get(1);
        assertEquals(1, second.id);
        assertEquals(90, second.score);
        assertEquals("P9", second.name);
        assertEquals("10.0.0.9", second.address);
    }

    @Test
    public void fileCutShortResetsToTheDefaults() throws Exception {
        var a = start();
        controller.pause();
        // Writes only a nickname and one int under the game's save file name, cutting the data
        // short; mode 0 is MODE_PRIVATE.
        try (var out = new DataOutputStream(a.openFileOutput("WIFI_SEVEN", 0))) {
            out.writeUTF("Ann");
            out.writeInt(3);
        }
        controller.resume();
        // A short file resets everything, even the nickname that was written in full.
        assertEquals("Player", a.game.nickname);
        assertEquals(0, a.game.scores.wins);
    }

    @Test
    public void interstitialsLoadAndShowFromBothNetworks() throws InterruptedException {
        var a = start();
        // IronSource readiness is static and may carry over from another test, so it is used up
        // first.
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial("reset");
        send(a, 5);
        var kept = a.interstitialAd;
        assertNotNull(kept);
        assertTrue(IronSource.isInterstitialReady());
        send(a, 4);
        assertSame(kept, a.interstitialAd);

        // With both networks ready, message 5 clears the held ad first and leaves IronSource
        // ready; the next message 5 then uses up IronSource.
        send(a, 5);
        assertNull(a.interstitialAd);
        assertTrue(IronSource.isInterstitialReady());
        send(a, 5);
        assertNull(a.interstitialAd);
        assertFalse(IronSource.isInterstitialReady());
    }
}
