/*
 * Renders one page of the launch screen. A returning user, marked by the FIRST_LAUNCH preference,
 * sees a single page; otherwise the INDEX argument picks one of three pages. On the single page or
 * on the last page, both a five-second timer and a tap run the same runnable, which calls login on
 * the hosting LaunchActivity. onDestroyView cancels the pending timer so that login is not
 * triggered after the view is gone.
 */
package com.raltafen.yunhis_doctor.fragment.launch;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltafen.yunhis_doctor.LaunchActivity;
import com.raltafen.yunhis_doctor.R;
import com.raltafen.yunhis_doctor.app.GlobalApp;

public class LaunchFragment extends Fragment {

    int index;
    /**
     * Milliseconds: 5000 ms, or five seconds, before login is triggered without a tap.
     */
    static final int delay = 5000;
    Handler handler = new Handler();
    Runnable runnable = new Runnable(){
        public void run() {
            // Clears the pending post, so a tap followed by the timer still leads to only one
            // login call.
            handler.removeCallbacks(runnable);
            ((LaunchActivity)getActivity()).login();
        }
    };

    public static LaunchFragment newInstance() {
        return new LaunchFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch, container, false);
        ImageView mImageView = view.findViewById(R.id.mImageView);
        // Only the exact value "FIRST_LAUNCH_FALSE" takes the single-page path; null or any other
        // value goes to the paged path.
        if(GlobalApp.getSP("FIRST_LAUNCH")!=null && GlobalApp.getSP("FIRST_LAUNCH").equals("FIRST_LAUNCH_FALSE")){
            mImageView.setImageResource(R.drawable.launch_1);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runnable.run();
                }
            });
            handler.postDelayed(runnable, delay);
        }else {
            // An arguments bundle must be set on this path; a missing INDEX key defaults to page
            // 0.
            index = getArguments().getInt("INDEX",0);
            // Pages 0 and 1 only show an image; an index outside 0..2 leaves the layout's default
            // image and sets no timer.
            switch (index){
                case 0:
                    mImageView.setImageResource(R.drawable.launch_1); break;
                case 1:
                    mImageView.setImageResource(R.drawable.launch_2); break;
                case 2:
                    mImageView.setImageResource(R.drawable.launch_3);
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            runnable.run();
                        }
                    });
                    handler.postDelayed(runnable, delay);
                    break;
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Without this, the delayed runnable could fire after the view is gone and call login
        // through getActivity.
        handler.removeCallbacks(runnable);
        super.onDestroyView();
    }
}
