package com.valvabex.facebookmyevents;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.valvabex.facebookmyevents.utils.PrefUtil;

/**
 * The start: shows the signed-in user's events through EventListFragment.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) { //no signed-in account, nothing to load
            Toast.makeText(this, R.string.no_account, Toast.LENGTH_SHORT).show();
            return;
        }
        //store the token once, so that every later start takes the auto-login branch
        PrefUtil prefUtil = new PrefUtil(this);
        if (prefUtil.getToken() == null)
            prefUtil.saveToken(accessToken.getToken());

        if (savedInstanceState == null) {
            EventListFragment listFragment = new EventListFragment();
            Bundle args = new Bundle();
            args.putString("facebook_user", accessToken.getUserId());
            listFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_list, listFragment).commit();
        }
    }
}
