/*
 * Hosts the login screen: onCreate builds a SingleLoginFragment, passes this Activity to it as
 * parent, and mounts it through initFragment; the back key calls dofinish.
 */
package com.global.sdk.ui.login;

import android.os.Bundle;

import com.global.sdk.ui.BaseActivity;

import javax.annotation.Nullable;

public class SingleLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SingleLoginFragment loginFragment = new SingleLoginFragment();
        loginFragment.setParent(this);
        initFragment(loginFragment);
    }

    @Override
    public void onBackPressed() {
        dofinish();
    }

}
