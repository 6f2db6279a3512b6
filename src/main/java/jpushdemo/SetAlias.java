package jpushdemo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

/** Binds extra "alias" as this device's push alias, then ends with RESULT_OK. */
public class SetAlias extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String alias = getIntent().getStringExtra("alias");
        JPushInterface.setAlias(getApplicationContext(), 1, alias);
        setResult(RESULT_OK, new Intent().putExtra("alias", alias));
        finish();
    }
}
