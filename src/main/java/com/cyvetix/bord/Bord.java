/*
 * Runs the chalkboard screen and connects its parts. Touches on the board go to BordPainter, which
 * records them and draws them. A drawing chosen in the gallery is loaded by BordStorage in the
 * background and replayed by the BordPlayer subclass made here, whose onStart/onEnd swap the
 * editing controls for the speed button. Save and share write the current drawing in background
 * tasks under one name per board, and a shake clears the board. The painter has to exist and be
 * linked to the player before any touch arrives, because its touch handler asks the player whether
 * it is playing.
 */
package com.cyvetix.bord;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.cyvetix.bord.model.BordColor;
import com.cyvetix.bord.model.BordDrawing;
import com.cyvetix.bord.model.ChalkColor;
import com.cyvetix.bord.model.ChalkSize;
import com.cyvetix.bord.util.BordStorage;
import com.cyvetix.bord.util.Shaker;
import com.cyvetix.bord.view.AsyncTaskWithDialog;
import com.cyvetix.bord.view.BordView;
import com.cyvetix.bord.view.GalleryDialog;
import com.cyvetix.bord.view.SaveDialog;

/**
 * One instance serves as the listener for both radio groups, all four buttons and the shake
 * detector, telling them apart by view id.
 */
public class Bord extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, Shaker.Callback {
    		
    private static final String TAG = "Bord";    
    
    private BordView bordView;
    
    private FrameLayout rootLayout;
    
    private BordPlayer player;
    private BordPainter painter;    
    private BordStorage storage;
    
    /**
     * A null value means the next save makes a new name. Once set, the name is reused by every
     * later save or share of the same board until a shake-clear resets it.
     */
    private String currentPaintingName;
    
    // Customization Variables 
    /////////////////////////////////////////
    private static final boolean SHOW_ADS = true;    
    /**
     * Both values go unchanged to the Shaker constructor in onCreate.
     */
    private static final long shaker_gap = 60;
    private static final double shaker_threshold = 2d;
    
    
    /**
     * The Flurry session opened here is paired with onEndSession in onStop, so one session covers
     * each period the activity is started.
     */
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Flurry.APP_ID);
    }
    
    @Override
    protected void onStop() { 
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
                
        rootLayout = findViewById(R.id.root_view);
        bordView = findViewById(R.id.bord_view);
        helpSplash = findViewById(R.id.help_splash);
        // Tapping the help overlay dismisses it at once, before the timed hide below fires.
        helpSplash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                helpSplash.setVisibility(View.GONE);
            } 
        });    
        // Hides the splash after 10000 ms through the HIDE_SPLASH message; if it was already
        // tapped away, setting GONE again changes nothing.
        handler.sendEmptyMessageDelayed(HIDE_SPLASH, 10000);       
        
        // Radio Group setup
        ((RadioGroup)findViewById(R.id.brush_size_radiogroup)).setOnCheckedChangeListener(this);
        ((RadioGroup)findViewById(R.id.chalk_radiobutton)).setOnCheckedChangeListener(this);
        ((RadioGroup)findViewById(R.id.brush_size_radiogroup)).check(R.id.medium_brush);
        ((RadioGroup)findViewById(R.id.chalk_radiobutton)).check(R.id.chalk_white);
        
        // Button setup
        findViewById(R.id.button_load).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);  
        findViewById(R.id.button_background).setOnClickListener(this);
        findViewById(R.id.button_speed).setOnClickListener(this);
        
        // Model objects setup
        storage = new BordStorage();
        // The painter's constructor registers it as the board view's touch listener, so drawing
        // works from this point on.
        painter = new BordPainter(bordView);
        // During playback only the speed button stays usable; load, send, background and brush
        // size are hidden, and onEnd puts them back.
        player = new BordPlayer(painter) {
            public void onStart() {
                findViewById(R.id.button_speed).setVisibility(View.VISIBLE);
                findViewById(R.id.brush_size_radiogroup).setVisibility(View.GONE);
                findViewById(R.id.button_background).setVisibility(View.GONE);
                findViewById(R.id.button_load).setVisibility(View.GONE);
                findViewById(R.id.button_send).setVisibility(View.GONE);
            }
            public void onEnd() {
                findViewById(R.id.button_speed).setVisibility(View.GONE);
                findViewById(R.id.brush_size_radiogroup).setVisibility(View.VISIBLE);
                findViewById(R.id.button_background).setVisibility(View.VISIBLE);
                findViewById(R.id.button_load).setVisibility(View.VISIBLE);
                findViewById(R.id.button_send).setVisibility(View.VISIBLE);
            }
        };
        // Needed before the first touch, since BordPainter.onTouch calls player.isPlaying() and
        // would fail on a null player.
        painter.setPlayer(player);

        // Initialize speed button to hidden
        findViewById(R.id.button_speed).setVisibility(View.GONE);
        // Starts the controls in the same state that onEnd leaves them in.
        findViewById(R.id.brush_size_radiogroup).setVisibility(View.VISIBLE);
        findViewById(R.id.button_background).setVisibility(View.VISIBLE);
        
        // Shaker setup
        shaker = new Shaker(this, shaker_threshold, shaker_gap, this);
        
                
        
        currentPaintingName = null; 
        
        
        if (SHOW_ADS) {
            addAdMobView();
        }
        
        // Runs after the painter exists, because setBordBackground also writes the colour into the
        // painter's drawing.
        setBordBackground(BordColor.GREEN);
    }
    
    protected void onResume() {
        super.onResume();
        // resume re-times playback from the next remaining point, so the time spent paused is not
        // caught up in a burst.
        player.resume();
    }
    
    protected void onPause() {
        super.onPause();
        // Pausing only removes the pending draw message; the remaining points stay queued in the
        // player's drawing.
        player.pause();
    }
    
    private Shaker shaker;
    
    /**
     * Clearing is ignored during playback so that a shake cannot wipe a board that the player is
     * still adding points to. It waits for a save in progress, so the board is saved whole.
     */
    public synchronized void shakingStopped() {
        if (!player.isPlaying()) {
            painter.clear();
            // The next save then gets a new name instead of reusing the cleared board's name.
            currentPaintingName = null;
        }
    }

    /**
     * Nothing happens when shaking starts; only the stop clears the board.
     */
    public void shakingStarted() {
    }
   
    private void addAdMobView() {
        // The banner is added on top of the board inside the root FrameLayout, so it does not
        // resize the drawing area.
        final AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        rootLayout.addView(adView);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        // Pins the banner to the top-left corner at its natural size.
        lp.gravity = Gravity.TOP|Gravity.LEFT;
        adView.setAdListener(new AdListener() {
            public void onReceiveAd(Ad arg0) {}        
            public void onPresentScreen(Ad arg0) { 
                FlurryAgent.onEvent(Flurry.AD);
                // Once the user opens the ad or leaves the app through it, the banner is logged as
                // one Flurry.AD event and hidden for the rest of the activity's life.
                adView.setVisibility(View.GONE);
            }            
            public void onLeaveApplication(Ad arg0) {    
                FlurryAgent.onEvent(Flurry.AD);
                adView.setVisibility(View.GONE);
            }            
            public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}            
            public void onDismissScreen(Ad arg0) {}
        });
        
        AdRequest request = new AdRequest();
        // Requests from this device and from the emulator are marked as test requests.
        request.addTestDevice("D393636B9D33EB089D5658E9F0E0F14B");
        request.addTestDevice(AdRequest.TEST_EMULATOR);
        adView.loadAd(request);
    }
    
    /**
     * Also called during onCreate when the medium brush and white chalk are checked by default,
     * which is how the board view gets its starting size and colour.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.brush_size_radiogroup) {
            onSizeCheckedChanged(checkedId);
        } else if (group.getId() == R.id.chalk_radiobutton) {
            onColorCheckedChanged(checkedId);
        }
    }
    
    /**
     * An id not listed here leaves the current size unchanged.
     */
    public void onSizeCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.big_brush:
                bordView.setSize(ChalkSize.LARGE);
                break;
            case R.id.medium_brush:
                bordView.setSize(ChalkSize.MEDIUM);
                break;
            case R.id.small_brush:
                bordView.setSize(ChalkSize.SMALL);
                break;
        }        
    }
        
    /**
     * The sponge is selected like a chalk colour, through ChalkColor.SPONGE.
     */
    public void onColorCheckedChanged(int checkedId) {
        switch (checkedId) {
            case R.id.sponge:
                bordView.setColor(ChalkColor.SPONGE);
                break;
            case R.id.chalk_white:
                bordView.setColor(ChalkColor.WHITE);
                break;
            case R.id.chalk_yellow:
                bordView.setColor(ChalkColor.YELLOW);
                break;
            case R.id.chalk_red:
                bordView.setColor(ChalkColor.RED);
                break;
            case R.id.chalk_green:
                bordView.setColor(ChalkColor.GREEN);
                break;
            case R.id.chalk_blue:
                bordView.setColor(ChalkColor.BLUE);
                break;
            case R.id.chalk_pink:
                bordView.setColor(ChalkColor.PINK);
                break;
        }                
    }

    /**
     * Load and send are ignored while a drawing is replaying; background and speed still work
     * during playback.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_background:
                switchBackground();
                break;
            case R.id.button_load:
                if (!player.isPlaying()) {
                    load();
                }
                break;
            case R.id.button_speed:
                setSpeed();
                break;
            case R.id.button_send:
                if (!player.isPlaying()) {
                    showSaveMenu();
                }
                break;
        }
    }
    
    /**
     * Cycles the speed 1 → 2 → 4 → 8 → 1 and shows the matching icon. A speed outside these four
     * values would stay unchanged, but play() always starts at 1.
     */
    private void setSpeed() {
        if (player.getSpeed() == 1) {
            player.setSpeed(2);
            findViewById(R.id.button_speed).setBackgroundResource(R.drawable.speed_2);
        } else if (player.getSpeed() == 2) {
            player.setSpeed(4);
            findViewById(R.id.button_speed).setBackgroundResource(R.drawable.speed_4);
        } else if (player.getSpeed() == 4) {
            player.setSpeed(8);
            findViewById(R.id.button_speed).setBackgroundResource(R.drawable.speed_8);
        } else if (player.getSpeed() == 8) {
            player.setSpeed(1);
            findViewById(R.id.button_speed).setBackgroundResource(R.drawable.speed_1);
        }
    }
    
    private void switchBackground() {
        // Any colour other than GREEN switches to GREEN.
        if (bordView.getBordColor() == BordColor.GREEN) {
            setBordBackground(BordColor.BLACK);
        } else {
            setBordBackground(BordColor.GREEN);
        }
    }
    
    private void setBordBackground(BordColor color) {
        // The button shows the board colour a tap would switch to, so a black board shows the
        // green-board icon.
        if (color == BordColor.BLACK) {
            findViewById(R.id.button_background).setBackgroundResource(R.drawable.button_green_board);
        } else {
            findViewById(R.id.button_background).setBackgroundResource(R.drawable.button_black_board);
        }
        bordView.setBordColor(color);  
        // Copies the colour back from the view, so the recorded drawing holds exactly what the
        // view holds.
        painter.getDrawing().setBordColor(bordView.getBordColor());
    }
    
    /**
     * The gallery dialog's callbacks do the work: selecting an image loads it in the background
     * under a loading dialog and then replays it, and delete removes the file straight away.
     */
    private void load() {
        GalleryDialog dialog = new GalleryDialog(this) {
            public void onImageSelected(final String filename) {
                
                new AsyncTaskWithDialog<Void, Void, BordDrawing>(getContext(), R.string.loading) {
                    @Override
                    protected BordDrawing doInBackground(Void... params) {
                        return storage.load(filename);
                    }
                    
                    @Override
                    protected void onPost(BordDrawing result) {
                        super.onPost(result);
                        // The load event is logged even when storage returned null; a null result
                        // leaves the board as it was.
                        FlurryAgent.logEvent(Flurry.LOAD);
                        if (result != null) {
                            // The saved board colour is applied before replay, so strokes appear
                            // on the background they were drawn on.
                            setBordBackground(result.getBordColor());
                            play(result);
                        }
                    }
                }.execute();
            }
            
            public void onImageDelete(String filename) {
                // Runs directly in the dialog callback on the UI thread, not in a background task.
                storage.delete(filename);
            }
        };
        
        dialog.show();
    }

    private void play(BordDrawing drawing) {
        painter.clear();
        // Resets the speed icon to match player.play(), which always restarts at speed 1.
        findViewById(R.id.button_speed).setBackgroundResource(R.drawable.speed_1);
        player.play(drawing);
    }
    
    private void showSaveMenu() {
        SaveDialog dialog = new SaveDialog(this) {

            public void onShare() {
                // Sharing saves first, so it runs in the background under a progress dialog like a
                // plain save.
                new AsyncTaskWithDialog<Void, Void, Void>(Bord.this, R.string.sharing) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        share();
                        return null;
                    }
                    
                    protected void onPost(Void result) {
                        super.onPost(result);
                        FlurryAgent.logEvent(Flurry.SHARE);
                    }
                }.execute();
            }

            public void onSave() {                
                new AsyncTaskWithDialog<Void, Void, Void>(Bord.this, R.string.saving) {
                    @Override
                    protected Void doInBackground(Void... params) {
                        // Saves whatever the painter has recorded so far for the current board.
                        save(painter.getDrawing());
                        return null;
                    }
                    protected void onPost(Void result) {
                        super.onPost(result);
                        FlurryAgent.logEvent(Flurry.SAVE);
                    }
                }.execute();
            }
            
        };
        
        dialog.show();
    }
    

    private void share() {
        // A null path from storage means nothing was written, and no share intent is started.
        String imagePath = save(painter.getDrawing());
        if (imagePath != null) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, 
                    Uri.parse("file://" + imagePath));
            String shareTitle = getResources().getString(R.string.share);
            startActivity(Intent.createChooser(shareIntent, shareTitle));
        }
    }
    
  
    /**
     * Synchronized on the activity, like shakingStopped, so a shake-clear cannot reset the name
     * while a save is writing. The name is "bord_" followed by the current millisecond count, made
     * once and kept for later saves.
     */
    private synchronized String save(BordDrawing drawing) {        
        if (currentPaintingName == null) {
            currentPaintingName = "bord_" + System.currentTimeMillis();
        } 
        return storage.save(currentPaintingName, bordView, drawing);
    }
    
    
    // Splash
    /////////////////////
    private static final int HIDE_SPLASH = 1;
    
    private ImageView helpSplash;

    /**
     * Created on the UI thread when the activity is built, so its messages run there; only
     * HIDE_SPLASH is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_SPLASH) {
                helpSplash.setVisibility(View.GONE);
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shake detector when the activity is destroyed; it was created in onCreate.
        shaker.close();
    }
    
}
