// Stand-in for the uni-app runtime's WeChat share and sign-in callback screen (a sign-in service,
// not rebuilt): WeChat is not here, so no answer comes and the screen just closes.
package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
