/*
 * A one-button date screen. The layout's DatePicker is read only when btn_ok is clicked, and the
 * chosen date goes back to the caller through setResult before finish.
 */
package com.dalmevo.bjtsapp.ws;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.dalmevo.bjtsapp.R;

import java.util.Locale;

/** Picks a date; 确定 ends the screen with RESULT_OK and the date as extra "date" (yyyy-MM-dd). */
public class Xfdata extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xfdata);
        final DatePicker picker = (DatePicker) findViewById(R.id.date_picker);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // DatePicker months run 0 to 11, hence the +1. Locale.US keeps the digits ASCII,
                // and the zero padding writes month index 0 as 01 and day 7 as 07.
                intent.putExtra("date", String.format(Locale.US, "%04d-%02d-%02d",
                        picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
