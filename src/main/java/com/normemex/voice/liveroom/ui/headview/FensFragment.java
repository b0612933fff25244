/*
 * Shows two ranking lists for the room whose id was passed to newInstance, one on each page of a
 * ViewPager inside a shade overlay. Each page is a RecyclerView bound to its own adapter. An
 * adapter is refilled whenever its LiveBus channel emits, after the fragment has asked the
 * activity-scoped RoomViewModel for the hot rank with the flag false and then true. Tapping a tab
 * label switches page, and tapping the shade removes the fragment.
 */
package com.normemex.voice.liveroom.ui.headview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.normemex.voice.arch.mvvm.event.LiveBus;
import com.normemex.voice.liveroom.R;
import com.normemex.voice.liveroom.data.model.FensListEntity;
import com.normemex.voice.liveroom.ui.RoomViewModel;
import com.normemex.voice.liveroom.ui.headview.adapter.FensItemAdapter;
import com.normemex.voice.liveroom.ui.headview.adapter.RoomListViewPagerAdapter;

import java.util.Arrays;

/** The room's heat rank (from the head's heat): the senders of the day and of the month. */
public class FensFragment extends Fragment {

    public static FensFragment newInstance(int rid) {
        FensFragment fragment = new FensFragment();
        Bundle bundle = new Bundle();
        // Kept in the arguments bundle so the room id survives the fragment being recreated.
        bundle.putInt("rid", rid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.live_room_fragment_fens, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int rid = requireArguments().getInt("rid");
        RoomViewModel viewModel = new ViewModelProvider(requireActivity()).get(RoomViewModel.class);
        // Page 0 holds the day adapter and page 1 the month adapter; the tab click handlers below
        // depend on this order.
        FensItemAdapter day = new FensItemAdapter(getContext()), month = new FensItemAdapter(getContext());
        ViewPager pager = view.findViewById(R.id.vp);
        pager.setAdapter(new RoomListViewPagerAdapter(Arrays.asList(page(day), page(month))));
        view.findViewById(R.id.tv_day).setOnClickListener(v -> pager.setCurrentItem(0));
        view.findViewById(R.id.tv_month).setOnClickListener(v -> pager.setCurrentItem(1));
        // commitAllowingStateLoss lets the overlay close without an exception even after the
        // host's state has been saved.
        view.findViewById(R.id.v_shade).setOnClickListener(v -> getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss());
        // Observers are tied to the view lifecycle, so they detach when the view is destroyed;
        // null emissions leave the list unchanged.
        LiveBus.getInstance().with(RoomViewModel.HOT_RANK_DAY, FensListEntity.class).observe(getViewLifecycleOwner(), rank -> {
            if (rank != null) day.setNewData(rank.getList());
        });
        LiveBus.getInstance().with(RoomViewModel.HOT_RANK_MONTH, FensListEntity.class).observe(getViewLifecycleOwner(), rank -> {
            if (rank != null) month.setNewData(rank.getList());
        });
        viewModel.requestHotRank(rid, false);
        viewModel.requestHotRank(rid, true);
    }

    private View page(FensItemAdapter adapter) {
        // Each page is built in code as a vertically scrolling list, with no layout file.
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return list;
    }
}
