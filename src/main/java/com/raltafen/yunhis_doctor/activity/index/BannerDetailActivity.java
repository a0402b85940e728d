/*
 * Reads a serialized Banner from the intent in onCreate and fills the screen from it in one pass;
 * nothing is fetched from the server, and back_btn finishes the screen.
 */
package com.raltafen.yunhis_doctor.activity.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.activity.BaseActivity;
import com.raltafen.yunhis_doctor.bo.Banner;

/**
 * Shows the home banner passed as "BANNER_ITEM": its image, title and content.
 */
public class BannerDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers put the Banner under this extra key; it has to be a Serializable Banner, because
     * onCreate casts getSerializableExtra to that type.
     */
    public static final String BANNER_ITEM = "BANNER_ITEM";
    Banner banner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        banner = (Banner) getIntent().getSerializableExtra(BANNER_ITEM);
        backBtn = (LinearLayout) $(R.id.back_btn);
        backBtn.setOnClickListener(this);

        ImageView bannerImage = $(R.id.banner_image);
        // banner_placeholder shows while the image loads and replaces it on failure; fitCenter
        // scales the whole image to fit inside the view without cropping.
        Glide.with(this).load(banner.getImg())
                .apply(new RequestOptions().placeholder(R.drawable.banner_placeholder)
                        .error(R.drawable.banner_placeholder).fitCenter())
                .into(bannerImage);
        ((TextView) $(R.id.banner_title)).setText(banner.getTitle());
        ((TextView) $(R.id.banner_content)).setText(banner.getContent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }
}
