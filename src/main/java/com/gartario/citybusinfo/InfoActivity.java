/*
 * Shows a fixed about screen: a toolbar titled "About App" with a back arrow, and a text view
 * filled with a description built in code. Nothing is read from the database or from string
 * resources, so changing the text means editing the string here.
 */
package com.gartario.citybusinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

public class InfoActivity extends AppCompatActivity
{
    Toolbar toolbar;
    TextView textView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);

        toolbar = (Toolbar)findViewById(R.id.toolbar_info);
        toolbar.setTitle("About App");
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The back arrow returns to the MainActivity below, clearing this screen off the stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(InfoActivity.this,MainActivity.class);
                // CLEAR_TOP finishes the activities above an existing MainActivity, and SINGLE_TOP
                // lets that instance receive the intent through onNewIntent instead of being
                // recreated. If none is in the task, a new one starts.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });


        textView = (TextView)findViewById(R.id.text_view);
        // This is one string joined at compile time, and the newlines put each menu item and each
        // credit on its own line.
        textView.setText("App is developed for the benefit of general public." +
                "\nApp has three menu as follows: " +
                "\n\n1.Timimg :- This link provide time table for all available routes."+
                "\n\n2.Stops :- This show all the routes of the buses in Gartario city."+
                "\n\n3.Track :- Only active buses will display here, and on clicking will take to LIVE movement of the bus."+
                "\n\nDeveloped by " +
                "\n1. Developer One, Org A [developer.one@mail.example]" +
                "\n2. Developer Two, Org B [developer.two@mail.example]" +
                "\n3. Developer Three, Org C [developer.three@mail.example]" +
                "\n3. Developer Four, Org D [developer.four@mail.example]" +
                "\nNote:You should enable Your Location in your mobile and require Internet access this app."+
                "\n\n");
    }
}
