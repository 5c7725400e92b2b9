// Stand-in for the uni-app runtime's WeChat Pay callback screen (a billing service, not rebuilt):
// it always answers that the payment was not made, then closes.
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AbsWXPayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("errCode", -2);
        answer.putExtra("errStr", "not paid");
        setResult(RESULT_CANCELED, answer);
        Log.i("WXPay", "payment answer: not paid");
        finish();
    }
}
