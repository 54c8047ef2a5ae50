/*
 * Main Android activity. It sets up a full-screen, keep-awake window, opens the Splash activity,
 * prepares sound and stage settings through the StageSeting singleton, attaches the cocos2d
 * director to a GL surface and pushes the StartMain menu scene. It then makes sure the save file
 * exists and loads its lines into StageSeting. The scene number kept in StageSeting drives
 * back-button handling, and the lifecycle callbacks pause, resume or end the director and the
 * sound engine together.
 */
package nsn.toyspark.hexa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.sound.SoundEngine;

/********************/
/* 메인 TetsActivity*/
/********************/
public class Cocos2dTetsActivity extends Activity {

    private CCGLSurfaceView mGLSurfaceView;
    boolean music;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // startActivity returns at once, so the setup below continues while Splash opens over this
        // activity.
        Intent intent = new Intent(Cocos2dTetsActivity.this, Splash.class);
        startActivity(intent);


        Log.d("log", "activity");
        // The context must be set before preloadHexaSound, and onResume reads it back to start the
        // music.
        StageSeting.getInstance().setHexacontext(this);
        StageSeting.getInstance().preloadHexaSound();
        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);

        // The mainview layout is laid over the GL view at a fixed size of 480 by 72 pixels.
        View view = getLayoutInflater().inflate(R.layout.mainview, null);
        this.addContentView(view, new LinearLayout.LayoutParams(
                480, 72));
        // Attaching first gives the director the view that the orientation, frame-interval and
        // scene calls below act on. An interval of 1/60 s targets 60 frames per second.
        CCDirector.sharedDirector().attachInView(mGLSurfaceView);


        /** Set the device orientation to portrait or landscape **/

        CCDirector.sharedDirector().setDeviceOrientation(
                CCDirector.kCCDeviceOrientationPortrait);
        /** Set the animation interval **/
        CCDirector.sharedDirector().setAnimationInterval(1.0f / 60f);
        StageSeting.getInstance().loadStageSeting();


        /** Run the scene **/
        CCScene menuScene = StartMain.scene();
        // Scene number 1 marks the menu. onBackPressed reads it to choose between quitting and
        // popping a scene.
        StageSeting.getInstance().setHexathisScen(1);
        CCDirector.sharedDirector().pushScene(menuScene);

        // firstSave must run before loadSave so a first launch reads the freshly written default
        // file.
        firstSave();
        loadSave();
    }

    /**
     * Creates the save folder and, when clear.sav is missing or empty, writes 40 lines: one line
     * holding 1 followed by 39 lines holding 0. A missing file reports length 0, so it takes the
     * same path.
     */
    private void firstSave() {
        File saveDir = new File(getFilesDir(), "/save/");
        // The result of mkdir is not checked, so a folder that already exists causes no error.
        saveDir.mkdir();
        File file = new File(getFilesDir(), "/save/clear.sav");
        if (file.length() <= 0) {
            // try-with-resources closes the stream even when a write fails. Failures are only
            // printed, and the file may then be left partly written.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("1".getBytes());
                out.write("\n".getBytes());
                for (int i = 0; i < 39; i++) {
                    out.write("0".getBytes());
                    out.write("\n".getBytes());
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Reads clear.sav line by line into a list and hands that list to StageSeting. A fresh file
     * gives 40 entries: "1" followed by 39 "0". A missing file, or a read error that the catch
     * silently ignores, passes on only the lines read so far, possibly none.
     */
    public void loadSave() {
        ArrayList<String> claerList = new ArrayList<String>();
        File file = new File(getFilesDir(), "/save/clear.sav");

        if (file.isFile()) {
            try (FileInputStream in = new FileInputStream(file)) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));

                for (; ; ) {
                    String readData = reader.readLine();
                    if (readData == null) break;
                    claerList.add(readData);
                }
            } catch (Exception e) {
            }
        }
        StageSeting.getInstance().setStageClear(claerList);

    }


    /**
     * Activity -> CCDirector에 이벤트 보냄
     **/
    @Override
    public void onBackPressed() {

        // From scene 1, back quits the whole app: it finishes the activity, ends the director and
        // kills the process.
        if (StageSeting.getInstance().getHexathisScen() == 1) {
            Log.d("log", "onBackPressed getHexathisScen == 0: "
                    + StageSeting.getInstance().getHexathisScen());
            finish();
            CCDirector.sharedDirector().end();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else if (StageSeting.getInstance().getHexathisScen() == 4) {
            // In scene 4, back only moves game state 1 to 2. In other states the press is ignored.
            if (StageSeting.getInstance().getHexagameState() == 1) {
                Log.d("log", "onBackPressed getHexathisScen == 4: "
                        + StageSeting.getInstance().getHexathisScen());
                StageSeting.getInstance().setHexagameState(2);
            }
        } else {
            // In any other scene, the number steps down by one to match the popped scene, so scene
            // 3 becomes 2.
            StageSeting.getInstance().setHexathisScen(StageSeting.getInstance().getHexathisScen() - 1);
            CCDirector.sharedDirector().popScene();
        }


    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onPause() {
        super.onPause();
        SoundEngine.sharedEngine().pauseSound();
        CCDirector.sharedDirector().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The looping track restarts on every resume while sound is on. onPause pauses it together
        // with the director.
        if (StageSeting.getInstance().getHexaSound() == 1)
            SoundEngine.sharedEngine().playSound(
                    StageSeting.getInstance().getHexacontext(), R.raw.sound, true);
        CCDirector.sharedDirector().resume();
    }

    @Override
    public void onDestroy() {
        // Ending the director and killing the process after finish means nothing of the app keeps
        // running once this activity is destroyed.
        super.onDestroy();
        finish();
        CCDirector.sharedDirector().end();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
