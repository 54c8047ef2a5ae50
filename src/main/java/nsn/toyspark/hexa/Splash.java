package nsn.toyspark.hexa;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/********************/
/* 시작 화면 (intr)  */
/********************/
public class Splash extends Activity {

    // How long the intro image stays over the game before the splash closes itself.
    static final long SHOW_MILLIS = 2000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, SHOW_MILLIS);
    }
}
