/*
 * Runs the game's Android activity. It links itself to the application-wide GameBean and creates a
 * main-thread Handler whose numbered messages, handled in handleMessage, drive ads, dialogs,
 * external links, full-screen mode and screen measurement; other code reaches it through
 * game.handler. The CoreController view runs on a background thread: onResume starts it while the
 * shared running flag is false, and onPause clears that flag. onPause writes the nickname, score
 * totals and records, sound setting, level and player list to a private file. onResume reads them
 * back in the same order and calls game.resetData() when the file is missing or cannot be read.
 */
package com.game.wifiseven;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.EditText;

import b.WindowUtils;

import com.facebook.ads.AdSettings;
import com.game.core.CoreController;
import com.game.core.GameBean;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ironsource.mediationsdk.IronSource;

import g.DrawableCompat;

import j.ScoreData;

import j0.PlayerEntry;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListMap;

import k0.AdLoadCallback;
import k0.ButtonClickListener;
import k0.InsetsListener;
import k0.LevelListener;
import k0.Record;
import k0.ScoreDialog;
import k0.UiVisibilityListener;

/**
 * Wifi Seven
 * MainActivity is main on enter
 *
 */
public class MainActivity extends Activity
    implements Handler.Callback, LevelListener {

    public static final int DEFAULT_MODE = 0;

    /**
     * Created in onCreate on the UI thread and shared through game.handler, so any message posted
     * to it is handled by handleMessage on that thread.
     */
    public Handler handler;
    /**
     * The Application object cast to GameBean; it outlives this activity and holds the state saved
     * in onPause and restored in onResume.
     */
    public GameBean game;
    /**
     * Game view found in onCreate; onResume also runs it as a Runnable on a new thread whenever
     * its running flag is false.
     */
    public CoreController core;
    /**
     * AdMob interstitial ready to show, or null; message 5 sets it back to null after showing it,
     * and message 4 requests a new one only while it is null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Text field of the nickname dialog, replaced each time showAppDialog(6) inflates that layout.
     */
    public EditText nicknameEdit;
    /**
     * Load callback passed to InterstitialAd.load by message 4; it is built with this activity.
     */
    public final AdLoadCallback adCallback = new AdLoadCallback(this);


    // hide the status bar and navigation bar
    public final void applyFullScreen() {
        // Called from onCreate, on every focus gain and by message 11; from API 28 navigation is
        // made translucent and cutout handling goes to WindowUtils.applyCutoutMode, then the bars
        // are hidden with the insets controller from API 30 or with the legacy visibility flags
        // before it.
        Window window = getWindow();

        // Android 9 (API 28) and above: translucent navigation and cutout handling
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            WindowUtils.applyCutoutMode(window.getAttributes());
        }

        // Android 11 (API 30) and above use the insets controller
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final var insetsController = window.getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars() |
                    WindowInsets.Type.navigationBars());
            }
        } else {
            // immersive full screen with hidden navigation
            getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Shows one of four dialogs for ids 8, 7, 6 and 10, each with its own layout; any other id
     * returns without showing anything. The number given to each ButtonClickListener identifies
     * which button of which dialog was pressed.
     */
    public final void showAppDialog(int id) {
        final var factory = LayoutInflater.from(this);

        AlertDialog.Builder builder;
        View v;
        switch (id) {
            // Error dialog with only a cancel button; it is shown inside the case, so the early
            // return skips the shared show at the end.
            case 8 -> {
                v = factory.inflate(R.layout.socket, null);
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.dialog_error);
                builder.setNegativeButton(R.string.dialog_cancel,
                    new ButtonClickListener(this, 4));
                builder.setView(v);
                builder.create().show();
                return;
            }
            case 7 -> {
                v = factory.inflate(R.layout.quit_dialog, null);
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.alert_dialog_quit);
                builder.setView(v);
                builder.setPositiveButton(R.string.dialog_ok,
                    new ButtonClickListener(this, 2));
                builder.setNegativeButton(R.string.dialog_cancel,
                    new ButtonClickListener(this, 3));
            }
            case 6 -> {
                v = factory.inflate(R.layout.nickname_dialog, null);
                // The field is looked up on the freshly inflated view and prefilled with the
                // current nickname before the builder is created.
                nicknameEdit = v.findViewById(R.id.username_edit);
                nicknameEdit.setText(game.nickname);
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.dialog_nickname);
                builder.setView(v);
                builder.setPositiveButton(R.string.dialog_ok,
                    new ButtonClickListener(this, 0));
                builder.setNegativeButton(R.string.dialog_cancel,
                    new ButtonClickListener(this, 1));
            }
            // Connect question dialog; no buttons are added to it here.
            case 10 -> {
                v = factory.inflate(R.layout.question, null);
                builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.alert_dialog_icon);
                builder.setTitle(R.string.dialog_connect);
                builder.setView(v);
            }
            default -> {
                return;
            }
        }

        // Shared ending for cases 7, 6 and 10; the arrow switch does not fall through, so each of
        // those cases reaches this point after its own setup.
        builder.create();
        builder.show();
    }

    @Override
    public void setLevel(int level) {
        // The level is stored before event 9 is sent, so the current mode's scene already sees the
        // new value when it handles the event.
        game.level = level;
        game.scenes.getScene(game.mode).handleEvent(9);
    }


    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public boolean handleMessage(Message msg) {
        Intent intent;
        String url;
        switch (msg.what) {
            // The AdMob ad takes priority, then a ready IronSource ad; with neither, message 4 is
            // queued to load new ones, and nothing is shown this time.
            case 5 -> {
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                    // Cleared right after show, so the same ad object is not shown again and the
                    // next message 4 requests a replacement.
                    interstitialAd = null;
                } else if (IronSource.isInterstitialReady())
                    IronSource.showInterstitial("DefaultInterstitial");
                else
                    handler.sendEmptyMessage(4);
            }
            // Preloads from both networks, each only when no ad is already ready or held; the
            // AdMob result arrives later through adCallback, not here.
            case 4 -> {
                if (!IronSource.isInterstitialReady())
                    IronSource.loadInterstitial();

                if (interstitialAd == null) {
                    AdRequest request = new AdRequest.Builder().build();
                    InterstitialAd.load(this,
                        "ca-app-pub-0000000000000000/0000000000",
                        request,
                        adCallback);
                }
            }
            case 6 -> showAppDialog(6);
            case 7 -> showAppDialog(7);
            case 8 -> showAppDialog(8);
            // ScoreDialog receives this activity twice, as context and as the LevelListener, so a
            // level chosen there comes back through setLevel.
            case 9 -> new ScoreDialog(this, this, game.level).show();
            case 10 -> showAppDialog(10);
            // Codes 1 and 3 open web pages with ACTION_VIEW and leave the choice of app to the
            // system.
            case 1 -> {
                url = "https://play.google.com/store/apps/developer?id=ExampleDev";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            case 3 -> {
                url = "https://www.youtube.com/channel/" +
                    "UC0000000000000000000000";
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
            case 2 -> {
                // getPackageInfo throws when the Facebook app is not installed; the catch then
                // marks it missing and the web page is opened instead of the app link.
                var found = true;
                try {
                    getPackageManager()
                        .getPackageInfo("com.facebook.katana", 0);
                } catch (Exception e) {
                    Log.v("TEST", "getFacebookIntent e:" + e.toString());
                    found = false;
                }

                if (found) {
                    url = "fb://page/100000000000000";
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    // fall back to the web page when no app handles the link
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        url = "https://www.facebook.com/ExampleDev";
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                } else {
                    url = "https://www.facebook.com/ExampleDev";
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }

                startActivity(intent);
            }
            // Lets other code ask for full-screen mode again by posting message 11.
            case 11 -> applyFullScreen();
            // Measures the window in pixels, derives the scale factors stored on game.screen,
            // resizes any existing layers and sets the core's size state to 3.
            case 12 -> {
                var info = game.screen;
                var wm = (WindowManager) getSystemService(WINDOW_SERVICE);

                // API 30+ reads the current window bounds; older versions use the real display
                // metrics, which include the system bar areas.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowMetrics metrics = wm.getCurrentWindowMetrics();
                    Rect bounds = metrics.getBounds();
                    info.width = bounds.width();
                    info.height = bounds.height();
                } else {
                    var display = wm.getDefaultDisplay();
                    var dm = new DisplayMetrics();
                    display.getRealMetrics(dm);
                    info.width = dm.widthPixels;
                    info.height = dm.heightPixels;
                }

                Drawable ground;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ground = DrawableCompat.getDrawable(this, R.drawable.ground);
                else
                    ground = getResources().getDrawable(R.drawable.ground);
                // Orientation codes are 1 for landscape and 2 otherwise, so a square drawable or
                // screen counts as 2.
                int groundOrientation = ground.getIntrinsicWidth() > ground.getIntrinsicHeight() ?
                    1 : 2;
                var screenOrientation = info.width > info.height ?
                    1 : 2;

                if (groundOrientation != screenOrientation) { // match the drawable's orientation
                    var w = info.width;
                    info.width = info.height;
                    info.height = w;
                }

                // Scales are computed in the drawable's orientation. Example: a 1080x2400 portrait
                // screen with a 1280x752 ground is treated as 2400x1080, giving groundScaleX =
                // 2400/1280 = 1.875 and groundScaleY = 1080/752 ≈ 1.436, and the same two values
                // for scaleX and scaleY against the fixed 1280x752 design size.
                info.groundScaleX = info.width / (float) ground.getIntrinsicWidth();
                info.groundScaleY = info.height / (float) ground.getIntrinsicHeight();
                info.scaleX = info.width / 1280F;
                info.scaleY = info.height / 752F;

                if (groundOrientation != screenOrientation) { // exchange them back
                    var w = info.width;
                    info.width = info.height;
                    info.height = w;

                    // Swapping both scale pairs as well keeps each factor on the same physical
                    // axis; in the example, width is back to 1080, scaleX becomes 1.436 and scaleY
                    // 1.875.
                    var f = info.groundScaleX;
                    info.groundScaleX = info.groundScaleY;
                    info.groundScaleY = f;

                    f = info.scaleX;
                    info.scaleX = info.scaleY;
                    info.scaleY = f;
                }
                // The base unit is 20 design pixels at the horizontal scale, so 1.436 * 20 ≈ 28.7
                // in the example.
                info.unit = info.scaleX * 20F;
                // Either layer may not exist yet, so each is resized only when present.
                if (game.menuLayer != null)
                    game.menuLayer.resize();
                if (game.mainLayer != null)
                    game.mainLayer.resize();

                game.scenes.getScene(game.mode);
                core.setSizeState(3);
            }
        }
        return true;
    }


    @Override
    public void onCreate(final Bundle icicle) {
        // Sets up handler, the GameBean link and core, all of which onResume and handleMessage use
        // later.
        super.onCreate(icicle);

        // The framework requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // onCreate runs on the UI thread, so Looper.myLooper() here is the main looper.
        handler = new Handler(Looper.myLooper(), this);

        game = (GameBean) getApplicationContext();
        game.activity = this;

        // Modes -1 and -2 resume the stored game; otherwise nextMode becomes 2 when the mode is -4
        // and -3 for every other value.
        if (game.mode == -1 ||
            game.mode == -2)
            game.resumeGame();
        else
            game.nextMode = game.mode == -4 ?
                2 : -3;

        // Published on the GameBean so any class holding game can post numbered messages to
        // handleMessage.
        game.handler = handler;
        setContentView(R.layout.seven);

        var v = getWindow().getDecorView();

        // API 30+ listens for window insets, older versions for system UI visibility changes; both
        // listeners receive this activity.
        if (android.os.Build.VERSION.SDK_INT >=
            android.os.Build.VERSION_CODES.R) {
            v.setOnApplyWindowInsetsListener(new InsetsListener(this));
        } else {
            v.setOnSystemUiVisibilityChangeListener(
                new UiVisibilityListener(this));
        }

        applyFullScreen();
        core = findViewById(R.id.core);

        // IronSource is initialized for interstitials only, the kind that messages 4 and 5 load
        // and show.
        IronSource.init(this, "YOUR_IRONSOURCE_APP_KEY",
            IronSource.AD_UNIT.INTERSTITIAL);
        // Registers fixed device identifiers with Audience Network so those devices receive test
        // ads.
        AdSettings.addTestDevice("7f56361e-d5aa-4dd0-9c1a-35d8cd210fc5");
        AdSettings.addTestDevice("fef23826-ec4a-4994-bf04-f3a5451f3b1e");
        AdSettings.addTestDevice("9fb9f25b-2810-4a07-bf48-618e772b08b0");

        // Mobile Ads starts without a completion listener, and the listed IDs are then set as test
        // devices for all AdMob requests.
        MobileAds.initialize(this, null);
        List<String> ids = Arrays.asList("775BA64C69B3D3893742C48D580D2743",
            "D26EDDCC4B51EEFCC410942D90FF8FAD",
            "AEF7953C9AB0AAF48243B33A6EB813BE",
            "4BB46284FC0A3139ECBDD18041A1DF54",
            "F55E7D5D45280C614CF36C4C78925EB7",
            "93BC2D077FFE012094BEEBFEE3B49006",
            "1CD86A9183E6D7303BEE8A527B30951F",
            "3E4395471A18E00B7D1142DC73F83182",
            "22ECBC52DAAC3C51003068E2C7D89EA3");
        var conf = new RequestConfiguration.Builder()
            .setTestDeviceIds(ids)
            .build();
        MobileAds.setRequestConfiguration(conf);
    }

    // handle back event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so the system never finishes the activity on it; it reaches the
        // current scene's onBack only when the mode equals nextMode.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (core.game.mode == core.game.nextMode)
                core.scenes.getScene(core.game.mode).onBack();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // onResume starts a new core thread only while this flag is false.
        core.running = false; // mark the core as no longer running

        // save the game state
        FileOutputStream stream = null;
        try {
            // The file format is positional: nickname, wins, losses, draws, record count, then
            // each record's time and values, sound flag, level, player count, then each player's
            // score, name and address. onResume reads this exact order and expects four values per
            // record, so both methods must change together.
            stream = game.activity.openFileOutput("WIFI_SEVEN", MODE_PRIVATE);
            DataOutputStream out = new DataOutputStream(stream);
            out.writeUTF(game.nickname);
            out.writeInt(game.scores.wins);
            out.writeInt(game.scores.losses);
            out.writeInt(game.scores.draws);
            Vector<Record> records = game.scores.records;
            int size = records.size();
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                Record record = records.get(i);
                out.writeLong(record.time);
                for (int j = 0; j < record.values.length; j++) {
                    out.writeInt(record.values[j]);
                }
            }
            out.writeBoolean(game.soundEnabled);
            out.writeInt(game.level);
            out.writeInt(game.players.size());
            // Player ids are not written; onResume renumbers the players 0, 1, 2… in the order
            // they are written here.
            for (PlayerEntry entry : game.players.values()) {
                out.writeInt(entry.score);
                out.writeUTF(entry.name);
                out.writeUTF(entry.address);
            }
        } catch (FileNotFoundException e) {
            Log.v("TEST", "FileNotFoundException:" + e);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the file stream is enough, because DataOutputStream keeps no buffer and
            // passes each write straight through.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        super.onPause();
    }


    @Override
    public void onResume() {
        // start the core thread if it is not running
        if (!core.running) {
            // The flag is set before the thread starts, so a later onResume does not start a
            // second thread while this one is marked running.
            core.running = true;
            new Thread(core).start();
        }

        // restore the saved game state
        FileInputStream stream = null;
        try {
            // On first launch the missing file leads to FileNotFoundException and resetData; a
            // truncated file raises EOFException, another IOException, with the same result,
            // although fields read before the failure have already been assigned.
            stream = game.activity.openFileInput("WIFI_SEVEN");
            DataInputStream in = new DataInputStream(stream);
            game.nickname = in.readUTF();
            // A fresh ScoreData replaces the old one before the totals are read into it.
            game.scores = new ScoreData(2);
            game.scores.wins = in.readInt();
            game.scores.losses = in.readInt();
            game.scores.draws = in.readInt();
            int recordCount = in.readInt();
            Vector<Record> records = new Vector<>();
            for (int i = 0; i < recordCount; i++) {
                Record record = new Record();
                record.time = in.readLong();
                // Each record is read with exactly four values.
                int[] values = new int[4];
                for (int j = 0; j < 4; j++) {
                    values[j] = in.readInt();
                }
                record.values = values;
                records.add(record);
            }
            game.scores.records = records;
            game.soundEnabled = in.readBoolean();
            game.level = in.readInt();
            int playerCount = in.readInt();
            // The player map is replaced, and each entry's id and key is its position in the file,
            // from 0 to playerCount - 1.
            game.players = new ConcurrentSkipListMap<>();
            for (int i = 0; i < playerCount; i++) {
                PlayerEntry entry = new PlayerEntry();
                entry.id = i;
                entry.score = in.readInt();
                entry.name = in.readUTF();
                entry.address = in.readUTF();
                game.players.put(i, entry);
            }
        } catch (FileNotFoundException e) {
            Log.v("TEST", "FileNotFoundException:" + e);
            game.resetData();
        } catch (IOException e) {
            Log.v("TEST", "restoreGameBean IOException:" + e);
            game.resetData();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full-screen is reapplied each time the window regains focus, for example after a dialog
        // closes, because the system bars can come back while focus is elsewhere.
        if (hasFocus)
            applyFullScreen();
    }
}
