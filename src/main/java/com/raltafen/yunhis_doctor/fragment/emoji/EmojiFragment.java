/*
 * Inflates the emoji page layout and returns it as the fragment's view, and newInstance builds the
 * fragment without setting any arguments.
 */
package com.raltafen.yunhis_doctor.fragment.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltafen.yunhis_doctor.R;

public class EmojiFragment extends Fragment {

	public static final String PAGE_NUMBER = "PAGE_NUMBER";
	int pageNumber;

	public static EmojiFragment newInstance() {
		EmojiFragment actualFragment = new EmojiFragment();
		return actualFragment;
	}

	public EmojiFragment() {
		if (getArguments() != null) {
			pageNumber = getArguments().getInt(PAGE_NUMBER, 0);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_emoji, container, false);
		return view;
	}

}
