/*
 * Hosts one full-screen fragment picked from the launching intent, and reports a cancelled payment
 * when the user backs out. The intent action "NutsUIPay" opens NutsFragmentViewPay with 1.
 * Otherwise the "Action" extra decides: "Facebook" opens NutsFacebookFragment, both "CostomerHome"
 * and "NutsCustomer" open CostomerHome, and anything else opens NutsFragmentViewPay with 2. Ending
 * the screen clears the item type kept in NutsSDKConfig.
 */
package com.weltario.play.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.weltario.play.coutomer.CostomerHome;
import com.weltario.play.fragment.NutsFacebookFragment;
import com.weltario.play.fragment.NutsFragmentViewPay;
import com.weltario.play.support.NutsGameSDK;
import com.weltario.play.support.NutsResUtils;
import com.weltario.play.support.NutsSDKConfig;
import com.weltario.play.utils.NutsGameUtils;

public class NutsPayActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NutsGameUtils.FullScreen(this);
        // The layout is looked up by name at run time, and it must contain the view with id
        // "pays_empty" that every branch below replaces its fragment into.
        setContentView(NutsResUtils.getResId(this, "nuts_activity_null", "layout"));
        // The action is checked before the extra, so an intent with action "NutsUIPay" gets the
        // pay view with 1 even if it also carries an "Action" extra.
        if (getIntent().getAction() != null && getIntent().getAction().equals("NutsUIPay")) {
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this,"pays_empty","id"), NutsFragmentViewPay.newInstance(1)).commit();
        }else if(getIntent().getStringExtra("Action")!=null && getIntent().getStringExtra("Action").equals("Facebook")){
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this,"pays_empty","id"), NutsFacebookFragment.newInstance()).commit();
        }
        else if(getIntent().getStringExtra("Action")!=null && getIntent().getStringExtra("Action").equals("CostomerHome")){
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this,"pays_empty","id"), CostomerHome.newInstance()).commit();
        }
        else if(getIntent().getStringExtra("Action")!=null && getIntent().getStringExtra("Action").equals("NutsCustomer")){
            getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this,"pays_empty","id"), CostomerHome.newInstance()).commit();
        }
        else {
            showUIFragment();
        }
    }
    private void showUIFragment(){
        getSupportFragmentManager().beginTransaction().replace(NutsResUtils.getResId(this,"pays_empty","id"), NutsFragmentViewPay.newInstance(2)).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press reports onCancel, also from the Facebook and customer screens, and the
        // activity is finished before that callback runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            NutsGameSDK.getNutsPayCallback().onCancel();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    protected static final int REQUEST_CODE_ASK_CALL_PHONE = 1000260;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NutsSDKConfig.setItemTypy(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Calling super lets FragmentActivity pass the result on to a fragment that started the
        // request.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
