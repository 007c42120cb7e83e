/*
 * The whole view is built in code with no layout resource: a white vertical column of text rows,
 * then a close button. Every label is looked up in the language config by its English key. The
 * user id, server and fan page are read from the SDK config each time the view is created, so they
 * show the values current at that moment. The server and fan page rows are added only when their
 * values are non-empty.
 */
package com.weltario.play.coutomer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltario.play.support.NutsLangConfig;
import com.weltario.play.support.NutsSDKConfig;

/**
 * Customer-service screen of NutsPayActivity: shows the player's user id and game server, which
 * the player quotes to customer service, and the Facebook fan page where it is reached (a tap
 * opens it). The close button finishes the activity, like the Facebook screen's; the back key is
 * handled by NutsPayActivity.onKeyDown.
 */
public class CostomerHome extends Fragment {

    /**
     * The argument Bundle stays empty; nothing is read from it, so the fragment needs no
     * parameters.
     */
    public static CostomerHome newInstance() {
        Bundle args = new Bundle();
        CostomerHome fragment = new CostomerHome();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Converts 16 dp to pixels. At density 2.0 the padding is 32 px, and at 1.5 it is 24 px;
        // the int cast truncates any fraction.
        float density = getContext().getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(padding, padding, padding, padding);

        // The title is set to 20 sp after addText has set 16 sp, so this later call wins.
        TextView title = addText(layout, NutsLangConfig.getInstance().findMessage("Customer Service"), padding);
        title.setTextSize(20);
        // The user id row is added without any check, so it appears even before a login has set
        // the id.
        addText(layout, NutsLangConfig.getInstance().findMessage("User ID") + ": " + NutsSDKConfig.getUserid(), padding);
        if (!TextUtils.isEmpty(NutsSDKConfig.getServiceID())) {
            // This key is looked up only when a server id exists; with an empty id the row is
            // skipped entirely.
            addText(layout, NutsLangConfig.getInstance().findMessage("Server") + ": " + NutsSDKConfig.getServiceID(), padding);
        }
        // The fan page is only known after SDK init; without it there is nothing to open.
        if (!TextUtils.isEmpty(NutsSDKConfig.getFacebookFanpage())) {
            TextView fanpage = addText(layout, "Fanpage：" + NutsSDKConfig.getFacebookFanpage(), padding);
            // The link colour marks this row as the only tappable text.
            fanpage.setTextColor(Color.parseColor("#1976D2"));
            fanpage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stored fan page string is parsed as the URI for the view intent.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(NutsSDKConfig.getFacebookFanpage()));
                    startActivity(intent);
                }
            });
        }

        Button close = new Button(getContext());
        close.setText(NutsLangConfig.getInstance().findMessage("Close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the hosting activity, which closes the whole screen and not just
                // this fragment.
                getActivity().finish();
            }
        });
        layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /**
     * Returns the new view so callers can restyle it or attach a click listener after it is added.
     */
    private TextView addText(LinearLayout layout, String text, int padding) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        // Only bottom padding is set, so it spaces the rows apart without indenting them.
        textView.setPadding(0, 0, 0, padding);
        layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
