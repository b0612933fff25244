package com.normemex.voice.liveroom.ui.headview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.normemex.voice.liveroom.R;

public class FensFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the root here, because the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.live_room_fragment_fens, container, false);
    }
}
