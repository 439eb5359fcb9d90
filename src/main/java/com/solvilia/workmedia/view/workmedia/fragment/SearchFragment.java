/*
 * Hosts a search screen: a toolbar SearchView above a ViewPager with three tabs (recent, people,
 * hashtags), each a child fragment built with the same arguments. Each query change is stored in
 * textPesquisa and sent to a filter method on one of those pages, chosen by a leading '#' or by
 * the tab showing. Selecting a tab hands the stored query to that page if it reports it has not
 * executed. loadUser and loadHashtag fill two RecyclerViews in this fragment's own layout, and a
 * tap on a hashtag opens a hashtag feed for the user read from the arguments.
 */
package com.solvilia.workmedia.view.workmedia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.MyHashtagRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.SearchUsersRecyclerViewAdapter;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersList;
import com.solvilia.workmedia.view.workmedia.activity.FeedHashtagActivity;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings({"ALL", "unchecked"})
public class SearchFragment extends Fragment implements MyHashtagRecyclerViewAdapter.OnHashtagListener{
    private View view;
    private User mUser;
    private TextView tvResult;
    private androidx.appcompat.widget.SearchView mSearchView;
    private ViewPager cardPages;
    private TabLayout tabLayoutSearch;
    private ViewPagerAdapter mViewAdapter;
    // Typed references to the three pages, taken from the adapter by index right after they are
    // added, so query changes can call their filter methods directly.
    private RecentFragment mFragmentRecent;
    private MyHashtagFragment mFragmentHashtag;
    private UsersAppFragment mFragmentUser;
    private ArrayList<Hashtag> hashtags;
    private RecyclerView hashtagRecyclerView;
    private RecyclerView userRecyclerView;
    private ArrayList<UsersList> users;
    private ArrayList<UsersList>  mUsersList;
    // Latest query text, starting empty; onPageSelected hands it to a page that has not executed
    // yet.
    private String textPesquisa  = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, since the fragment framework adds the returned view to
        // the container itself.
        view = inflater.inflate(R.layout.fragment_search, container, false);
        preparaFragment();
        return view;
    }

    // Runs from onCreateView after view is set, and every lookup below goes through that view.
    private void preparaFragment() {
        Toolbar myToolbar = view.findViewById(R.id.top_bar_search);
        myToolbar.inflateMenu(R.menu.menu_search);
        // Marks the fragment as taking part in the options menu so onOptionsItemSelected gets item
        // clicks.
        setHasOptionsMenu(true);

        mSearchView = (androidx.appcompat.widget.SearchView)  myToolbar.getMenu().findItem(R.id.action_search_all).getActionView();
        // Expanding the action view at once shows the text field open without a tap, and the
        // maximum width lets it fill the toolbar.
        mSearchView.onActionViewExpanded();
        mSearchView.setMaxWidth(Integer.MAX_VALUE);

        // A failure in any step below, such as missing arguments, is printed and the steps after
        // it are skipped.
        try {
            tabLayoutSearch = view.findViewById(R.id.tabLayoutSearch);
            cardPages = view.findViewById(R.id.cardPages);
            Bundle extras = this.getArguments();
            // Arguments must hold the user under the key UserClass; the same bundle is passed to
            // every page.
            mUser = extras.getParcelable("UserClass");

            mViewAdapter = new ViewPagerAdapter(getChildFragmentManager());
            mViewAdapter.addFragment(new RecentFragment(),"Recentes", extras);
            mViewAdapter.addFragment(new UsersAppFragment(),"Pessoas", extras);
            mViewAdapter.addFragment(new MyHashtagFragment(),"Hashtags", extras);

            // Indexes follow the addFragment order above: 0 recent, 1 people, 2 hashtags.
            mFragmentRecent = (RecentFragment) mViewAdapter.getFragmentItem(0);
            mFragmentUser = (UsersAppFragment) mViewAdapter.getFragmentItem(1);
            mFragmentHashtag = (MyHashtagFragment) mViewAdapter.getFragmentItem(2);

            cardPages.setAdapter(mViewAdapter);
            tabLayoutSearch.setupWithViewPager(cardPages);

            mSearchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener(){
                public boolean onQueryTextChange(String newText){

                    textPesquisa = newText;
                    // Non-empty text is routed by its first character; empty text goes to
                    // whichever page is showing, so clearing the field resets that page's filter.
                    if (!newText.isEmpty()){
                        // A leading '#' forces a hashtag search: the pager moves to the hashtags
                        // page at index 2 and the '#' is stripped, so typing '#java' filters with
                        // 'java'.
                        if (verificaTextIsUser(newText).equals(false)){
                            if (cardPages.getCurrentItem() != 3) {
                                cardPages.setCurrentItem(2, true);
                            }
                            mFragmentHashtag.filtraHashtags(newText.substring(1));
                        } else {
                            // Plain text filters only the page now shown; the other pages pick it
                            // up from textPesquisa when selected.
                            switch (cardPages.getCurrentItem()){
                                case 0:{
                                    mFragmentRecent.filtraRecents(newText);
                                    break;
                                }
                                case 1: {
                                    mFragmentUser.filtraUsuarios(newText);
                                    break;
                                }
                                case 2:{
                                    mFragmentHashtag.filtraHashtags(newText);
                                    break;
                                }
                            }
                        }
                    }else {
                        switch (cardPages.getCurrentItem()){
                            case 0:{
                                mFragmentRecent.filtraRecents(newText);
                                break;
                            }
                            case 1: {
                                mFragmentUser.filtraUsuarios(newText);
                                break;
                            }
                            case 2:{
                                mFragmentHashtag.filtraHashtags(newText);
                                break;
                            }
                        }

                    }

                    // Returning false leaves the SearchView's default handling of the change in
                    // place; submit adds nothing, since filtering already follows each keystroke.
                    return false;

                }

                public boolean onQueryTextSubmit(String query){
                    return false;
                }
            });


            cardPages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

                @Override
                public void onPageSelected(int position) {

                    // Each case casts the adapter item to the page type added at that index; a
                    // page that reports it has not executed gets the stored query both run as a
                    // filter and saved in its text field.
                    switch (position){
                        case 0:{
                            RecentFragment f = (RecentFragment) mViewAdapter.getItem(position);
                            if (f.hasExecuted() == false){
                                f.filtraRecents(textPesquisa);
                                f.text = textPesquisa.toString();
                            }
                            break;
                        }
                        case 1: {
                            UsersAppFragment f = (UsersAppFragment) mViewAdapter.getItem(position);
                            if (f.hasExecuted() == false){
                                f.filtraUsuarios(textPesquisa);
                                f.text = textPesquisa.toString();
                            }

                            break;
                        }
                        case 2:{
                            MyHashtagFragment f = (MyHashtagFragment) mViewAdapter.getItem(position);
                            if (f.hasExecuted() == false){
                                f.filtraHashtags(textPesquisa);
                                f.text = textPesquisa.toString();
                            }

                            break;
                        }

                    }


                }

                @Override
                public void onPageScrollStateChanged(int state) { }
            });
            // These views belong to this fragment's own layout and are the targets of loadUser and
            // loadHashtag.
            tvResult = view.findViewById(R.id.tvResult);
            userRecyclerView = view.findViewById(R.id.rv_search_user);
            hashtagRecyclerView = view.findViewById(R.id.rv_search_hashtag);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The home button closes the hosting activity with a slide-to-the-right transition; super
        // is still called for every item.
        if (id == android.R.id.home){
            Objects.requireNonNull(getActivity()).finish();
            Objects.requireNonNull(getActivity()).overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user is saved under the key user and read back in onViewStateRestored, which
        // replaces the value onCreateView took from the arguments.
        outState.putParcelable("user", mUser);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mUser = savedInstanceState.getParcelable("user");
        }
    }

    public void loadUser(ArrayList<UsersList> usersList){

        // Keeps the list and shows it through a new adapter each call; userRecyclerView is found
        // in preparaFragment, so this needs the view created first.
        users = usersList;
        SearchUsersRecyclerViewAdapter adapter = new SearchUsersRecyclerViewAdapter(getContext(), mUser, usersList);
        userRecyclerView.setAdapter(adapter);

    }

    public void loadHashtag(ArrayList<Hashtag> hashtagList){

        // hashtags is the list OnClickHashtag indexes into, so a click position refers to the list
        // last passed here; this fragment is the adapter's click listener.
        hashtags = hashtagList;
        MyHashtagRecyclerViewAdapter adapter = new MyHashtagRecyclerViewAdapter(getContext(), mUser, hashtagList, this);
        hashtagRecyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void OnClickHashtag(int position) {
        // Opens the hashtag feed with the user, the tapped hashtag and flagHashtag set to the
        // string 1, then plays a slide-to-the-left transition.
        Intent intent = new Intent(getActivity(), FeedHashtagActivity.class);
        intent.putExtra("UserClass", mUser);
        intent.putExtra("HashtagClass", hashtags.get(position));
        intent.putExtra("flagHashtag","1");
        Objects.requireNonNull(getActivity()).startActivity(intent);
        Objects.requireNonNull(getActivity()).overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    // Returns false only when the text starts with '#': '#tag' gives false, 'ana' gives true;
    // charAt(0) needs at least one character, which the caller checks with isEmpty first.
    private Boolean verificaTextIsUser(String word){
        if (String.valueOf(word.charAt(0)).equals("#"))
            return false;

        return true;
    }

}
