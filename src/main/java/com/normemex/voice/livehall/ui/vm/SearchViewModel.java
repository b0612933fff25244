/*
 * Sends search requests to the SearchTypes repository and sets up the three result lists of a
 * search screen. Each request passes a fixed static key from SearchTypes, so answers arrive on
 * keys shared by every instance rather than on per-instance keys. setupResultLists sets only
 * layout managers and spacing; it attaches no adapters.
 */
package com.normemex.voice.livehall.ui.vm;

import android.app.Application;
import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.normemex.voice.arch.mvvm.base.AbsViewModel;
import com.normemex.voice.common.utils.GridSpacingItemDecoration;
import com.normemex.voice.common.utils.ScreenUtils;
import com.normemex.voice.livehall.data.repository.SearchTypes;

public class SearchViewModel extends AbsViewModel<SearchTypes> {

    public SearchViewModel(Application application) {
        super(application);
    }

    public void searchByKeyword(String query) {
        mRepository.searchByKeyword(query, SearchTypes.KEYWORD_SEARCH_KEY);
    }

    public void searchHot(){
        mRepository.searchHot(SearchTypes.HOT_SEARCH_KEY);
    }
    /**
     * The key comes first in this call and in searchByPair, while searchByKeyword and searchHot
     * take it last; keep each repository method's own argument order.
     */
    public void searchByTag(String tag) {
        mRepository.searchByTag(SearchTypes.TAG_SEARCH_KEY,tag);
    }

    public  void  searchByPair(String tag,String query){
        mRepository.searchByPair(SearchTypes.PAIR_SEARCH_KEY,tag,query);
    }

    /**
     * Users and rooms get two-column grids with 6dp gaps converted to pixels for the device, and
     * tags flow in wrapping rows. Each call adds another spacing decoration, so calling it twice
     * on the same lists doubles the gaps.
     */
    public void setupResultLists(Context context,RecyclerView usersList,RecyclerView roomsList,RecyclerView tagsList){
        GridLayoutManager userLayout = new GridLayoutManager(context,2);
        GridLayoutManager roomLayout = new GridLayoutManager(context,2);
        usersList.setLayoutManager(userLayout);
        usersList.setHasFixedSize(true);
        roomsList.setLayoutManager(roomLayout);
        roomsList.setHasFixedSize(true);
        roomsList.addItemDecoration(
                new GridSpacingItemDecoration(2, ScreenUtils.DpConverter.dp2px(context, 6.0F), true));
        usersList.addItemDecoration(
                new GridSpacingItemDecoration(2, ScreenUtils.DpConverter.dp2px(context, 6.0F), true));
        FlexboxLayoutManager tagLayout = new FlexboxLayoutManager(context);
        tagLayout.setFlexDirection(FlexDirection.ROW);
        tagLayout.setFlexWrap(FlexWrap.WRAP);
        tagsList.setLayoutManager(tagLayout);
    }
}
