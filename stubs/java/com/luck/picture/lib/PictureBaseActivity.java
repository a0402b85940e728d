// Stand-in for PictureSelector (com.luck.picture.lib): base of the picture screens, giving them mContext.
package com.luck.picture.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class PictureBaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
