/*
 * Shows favourite matches and favourite leagues as two tabs that share one RecyclerView, loading
 * them page by page from the web service. The status field picks the tab and is sent with the list
 * request. Each first-page load repaints the tab header, builds a new adapter and re-attaches an
 * endless-scroll listener; later pages append to the same list. The page field is shared by tab
 * clicks, pull-to-refresh and scroll loading, and IsLodeMore decides whether scrolling asks for
 * more. Row taps toggle a favourite or a league subscription, or post a score expectation, then
 * patch that one item from the server's reply.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Callback.InstallTwoValueCallback;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerLeagues;
import com.callazo.kingoutlook.UI.Adapters.RecyclerMatches;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.LeagueResponse;
import com.callazo.kingoutlook.webService.model.response.LeaguesResponse;
import com.callazo.kingoutlook.webService.model.response.MatchResponse;
import com.callazo.kingoutlook.webService.model.response.MatchsResponse;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click and refresh listener; both are wired by method reference in initSetUp
 * rather than through the layout.
 */
public class FavouritesMatchesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Belongs to the hosting activity's layout, not this fragment's view, so every request here
     * shows and hides a spinner that the activity owns.
     */
    private MKLoader mkLoader;
    /**
     * setTabStart and setTabEnd colour the start line for the matches tab and the end line for the
     * leagues tab.
     */
    private LinearLayout layout_line_end, layout_line_start, layout_line_top;
    private RecyclerView recyclerView_matches;
    /**
     * Rebuilt on every first-page match load; later pages only notify it.
     */
    private RecyclerMatches adapter;
    /**
     * Rebuilt on every first-page league load; toggles and later pages only notify it.
     */
    private RecyclerLeagues adapter_league;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout layout_empty;
    private TextView text_match;
    private TextView text_league;
    /**
     * Replaced by the server's list on a first-page load and appended to on later pages, so it
     * holds every match row loaded since the last page 1.
     */
    private List<Matches> matchesList = new ArrayList<>();
    private List<Leagues> leaguesList = new ArrayList<>();
    /**
     * True only while fewer items are loaded than the server's paging total; the scroll listener
     * reads it before asking for another page.
     */
    boolean IsLodeMore = false;
    /**
     * One-based page of the current tab. Tab clicks, refresh and view creation reset it to 1,
     * scroll loading raises it, and a failed request lowers it again.
     */
    int page = 1;
    /**
     * Page size sent with every list request.
     */
    int per_page = 10;
    private SwipeRefreshLayout swipe_refresh;
    private EndlessRecyclerViewScrollListener scrollListener;
    // 2 = matches tab, 1 = leagues tab
    private int status=2;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FavouritesMatchesFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);
        initSetUp(view);
        return view;
    }

    /**
     * The header views must be found before the first request, because the request repaints the
     * tab header through setTabStart before it is enqueued.
     */
    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        recyclerView_matches = view.findViewById(R.id.recyclerView_matches);
        layout_empty = view.findViewById(R.id.layout_empty);
        text_match = view.findViewById(R.id.text_match);
        text_league = view.findViewById(R.id.text_league);
        layout_line_top = view.findViewById(R.id.layout_line_top);
        layout_line_start = view.findViewById(R.id.layout_line_start);
        layout_line_end = view.findViewById(R.id.layout_line_end);
        text_match.setOnClickListener(this::onClick);
        text_league.setOnClickListener(this::onClick);
        // Each new view starts on the matches tab at page 1, whatever tab was shown before.
        page = 1;
        status = 2;
        GetListMatchesFavWebService(status,page, per_page);
        // The refresh listener is attached after the first request is enqueued; this is harmless
        // because that request only answers later, on the main thread.
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);

    }

    /**
     * The parameters shadow the fields of the same names, so the callback below compares and steps
     * back using the page value this call was made with, not the field's current value.
     */
    private void GetListMatchesFavWebService(int status,int page, int per_page) {
        // The header is repainted and animated only for a first page, so scroll loads of page 2
        // and beyond do not replay the tab animation.
        if (page == 1) {
            if (status==2){
                setTabStart();
            }else if (status==1){
                setTabEnd();
            }

        }
        mkLoader.setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the call off the main thread and delivers both callbacks on the
        // Android main thread, so the views can be touched directly in them.
        RetrofitWebService.getService(getActivity()).GetFavMatches(status,page,per_page).enqueue(new Callback<MatchsResponse>() {
            @Override
            public void onResponse(Call<MatchsResponse> call, Response<MatchsResponse> response) {
                // A reply that arrives after the fragment has left its activity is dropped;
                // getResources and the views would fail without an activity.
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    // Read before the status branch, but only the error and fail dialogs use it.
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        if (page == 1) {
                            // The field now refers to the server's list, and setupMatchRecycler
                            // hands that same object to the new adapter.
                            matchesList = response.body().getMatchesList();
                            if (matchesList.size() > 0) {
                                recyclerView_matches.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupMatchRecycler(matchesList);
                            } else {
                                recyclerView_matches.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                        } else {
                            // Appends into the list object that was handed to the adapter on page
                            // 1, so notifying the existing adapter is enough.
                            matchesList.addAll(response.body().getMatchesList());
                            adapter.notifyDataSetChanged();
                        }
                        if (matchesList.size() == 0) {
                            IsLodeMore = false;
                        }
                        // With a paging total of 25 and 10 per page: page 1 leaves 10 < 25 so more
                        // is allowed, page 2 leaves 20 < 25, and page 3 leaves 25 >= 25, which
                        // stops further loads.
                        if (matchesList.size() >= response.body().getPaging().getTotal()) {
                            IsLodeMore = false;
                        } else {
                            IsLodeMore = true;
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }
                } else {
                    // On a non-200 code the dialog shows the error body's text, not the
                    // parsed server message.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                }
                // Reached on every reply that passes the detached check, whatever the code or
                // status.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MatchsResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // On a network failure the loader is hidden and the list is left unchanged; no
                // message is shown. A further page steps back so it is asked for again.
                mkLoader.setVisibility(View.GONE);
                // Lowers the field from the argument, so a failed page-3 request sets the field to
                // 2 and the next scroll asks for page 3 again.
                if (page > 1)
                    FavouritesMatchesFragment.this.page = page - 1;
            }
        });

    }
    /**
     * Same flow as the match loader, but for the leagues tab: it fills leaguesList and
     * adapter_league while drawing into the same RecyclerView.
     */
    private void GetListLeagueFavWebService(int status,int page, int per_page) {
        if (page == 1) {
            if (status==2){
                setTabStart();
            }else if (status==1){
                setTabEnd();
            }

        }
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetFavLeague(status,page,per_page).enqueue(new Callback<LeaguesResponse>() {
            @Override
            public void onResponse(Call<LeaguesResponse> call, Response<LeaguesResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        if (page == 1) {
                            leaguesList = response.body().getLeaguesList();
                            if (leaguesList.size() > 0) {
                                recyclerView_matches.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupLeagueRecycler(leaguesList);
                            } else {
                                recyclerView_matches.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }

                        } else {
                            leaguesList.addAll(response.body().getLeaguesList());
                            adapter_league.notifyDataSetChanged();
                        }
                        if (leaguesList.size() == 0) {
                            IsLodeMore = false;
                        }
                        // Same rule as for matches: more pages are allowed only while the loaded
                        // count is below the server's total.
                        if (leaguesList.size() >= response.body().getPaging().getTotal()) {
                            IsLodeMore = false;
                        } else {
                            IsLodeMore = true;
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LeaguesResponse> call, Throwable t) {
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
                if (page > 1)
                    FavouritesMatchesFragment.this.page = page - 1;
            }
        });

    }
    /**
     * The parameter shadows the field, and the click listener reads the parameter, which is the
     * same list object the field holds after a first-page load, so appended rows are visible to
     * it.
     */
    private void setupMatchRecycler(List<Matches> matchesList) {
        adapter = new RecyclerMatches(getActivity(), matchesList, R.layout.item_row_matche, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String type) throws JSONException, FileNotFoundException {
                // The adapter reports which part of the row was tapped as a type string; any type
                // other than these two is ignored.
                if (TextUtils.equals("fav", type)) {
                    // The position captured at tap time is also the index the reply will later
                    // patch.
                    FavToggleWebService(matchesList.get(position).getId(), position);
                } else if (TextUtils.equals("expect", type)) {
                    OpenDialegExpect(matchesList.get(position), matchesList.get(position).getId(), position);
                }
            }
        });
        // A new layout manager is made on every setup, and SetLodeMore must run after it because
        // the scroll listener is built from it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_matches.setLayoutManager(linearLayoutManager);
        recyclerView_matches.setAdapter(adapter);
        SetLodeMore();
    }
    /**
     * Replaces the match adapter in the shared RecyclerView with a league adapter and a fresh
     * scroll listener.
     */
    private void setupLeagueRecycler(List<Leagues> leaguesList) {
        adapter_league = new RecyclerLeagues(getActivity(), leaguesList, R.layout.item_row_league, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String type) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("subscription", type)) {
                    // Only a league the user is not yet subscribed to asks for confirmation first;
                    // an already subscribed league is toggled at once.
                    if (!leaguesList.get(position).isIs_subscribed()) {
                        AppErrorsManager.showCustomtwoActionDialog(getActivity(), getResources().getString(R.string.Youexactlyoutofleague), new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                // Only a "yes" from the dialog sends the request; any other status
                                // leaves the league as it was.
                                if (TextUtils.equals("yes",status)){
                                    SubscriptionsToggleWebService(leaguesList.get(position).getId(), position);
                                }
                            }
                        });
                    } else {
                        SubscriptionsToggleWebService(leaguesList.get(position).getId(), position);
                    }
                } else if (TextUtils.equals("fav", type)) {
                    FavToggleLeagueWebService(leaguesList.get(position).getId(), position);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_matches.setLayoutManager(linearLayoutManager);
        recyclerView_matches.setAdapter(adapter_league);
        SetLodeMore();
    }
    /**
     * The server flips the subscription and returns the league; only the subscribed flag at the
     * stored position is copied back.
     */
    private void SubscriptionsToggleWebService(int leagueId, int position) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).SubscriptionsToggle(leagueId).enqueue(new Callback<LeagueResponse>() {
            @Override
            public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    Leagues item = response.body().getLeague();
                    if (item != null) {
                        leaguesList.get(position).setIs_subscribed(item.isIs_subscribed());
                        adapter_league.notifyDataSetChanged();
                        // The info dialog appears only when the new state is subscribed, and its
                        // callback ignores the result.
                        if (item.isIs_subscribed()) {
                            AppErrorsManager.showCustomtInfoDialog(getActivity(), getResources().getString(R.string.Yourrequesttransferredtomanagement), new InstallCallback() {
                                @Override
                                public void onStatusDone(String status) {
                                }
                            });
                        }
                    }
                }
                // A non-200 reply or a null league only hides the loader, so the row keeps its old
                // subscription state.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LeagueResponse> call, Throwable t) {
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the score dialog for the match and sends the two chosen scores together with the id
     * and row position.
     */
    private void OpenDialegExpect(Matches match, int id, int postion) {
        AppErrorsManager.showExpectationsDialog(getActivity(), match, new InstallTwoValueCallback() {
            @Override
            public void onStatusDone(int score1, int score2) {
                expectMatchWebService(id, postion, score1, score2);
            }
        });
    }

    /**
     * Posts both scores for the match, then copies only the returned expectation into the row at
     * the stored position.
     */
    private void expectMatchWebService(int id, int postion, int score1, int score2) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).SetmatchEsexpect(id, score1, score2).enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        Matches item = response.body().getMatch();
                        if (item != null) {
                            matchesList.get(postion).setExpectation(item.getExpectation());
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        // On error or fail the row is not changed and the server's message is
                        // shown.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }
                }
                // A non-200 reply shows nothing; only the loader is hidden.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MatchResponse> call, Throwable t) {
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Removes the previous listener first, so after several tab switches only one listener is
     * attached and it uses the current layout manager.
     */
    private void SetLodeMore() {
        if (scrollListener != null) {
            recyclerView_matches.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemsCount) {
                // Waits 1000 ms on the main thread, and IsLodeMore is read when the runnable runs,
                // not at the moment the list reached its end.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            // The field is advanced before the request; a failed request steps it
                            // back.
                            FavouritesMatchesFragment.this.page++;
                            // Status 1 loads leagues; any other value loads matches.
                            if (FavouritesMatchesFragment.this.status == 1) {
                                GetListLeagueFavWebService(FavouritesMatchesFragment.this.status, FavouritesMatchesFragment.this.page, per_page);
                            } else {
                                GetListMatchesFavWebService(FavouritesMatchesFragment.this.status, FavouritesMatchesFragment.this.page, per_page);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean isTop) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only defers to the base class.
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        recyclerView_matches.addOnScrollListener(scrollListener);
    }

    /**
     * Sends 2, the same number status uses for the matches tab, together with the match id.
     */
    private void FavToggleWebService(int id, int postion) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).FavouritesToggleMatch(id, 2).enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    Matches item = response.body().getMatch();
                    if (item != null) {
                        // Only the favourite flag is copied, so a match that is no longer a
                        // favourite stays in the list until the next page-1 load.
                        matchesList.get(postion).setIs_favourite(item.isIs_favourite());
                        adapter.notifyDataSetChanged();
                    }
                }
                // A non-200 reply or a null match only hides the loader, without a message.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MatchResponse> call, Throwable t) {
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends 1, the same number status uses for the leagues tab, together with the league id.
     */
    private void FavToggleLeagueWebService(int id, int postion) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).FavouritesToggleLeague(id, 1).enqueue(new Callback<LeagueResponse>() {
            @Override
            public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    Leagues item = response.body().getLeague();
                    if (item != null) {
                        // Only the favourite flag at the stored position is updated; the league
                        // stays in the list.
                        leaguesList.get(postion).setIs_favourite(item.isIs_favourite());
                        adapter_league.notifyDataSetChanged();
                    }
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LeagueResponse> call, Throwable t) {
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Either tab resets paging to page 1, and clicking the tab already shown reloads it from
        // the start.
        switch (view.getId()) {
            case R.id.text_league:
                page = 1;
                status = 1;
                GetListLeagueFavWebService(status,page, per_page);
                break;
            case R.id.text_match:
                page = 1;
                status = 2;
                GetListMatchesFavWebService(status,page, per_page);
                break;
        }
    }

    /**
     * Marks the matches tab as selected; it goes through getActivity, so it only runs from the
     * request methods after the view exists.
     */
    private void setTabStart() {
        layout_line_start.setBackgroundResource(R.color.colorOfWhite);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);
        text_match.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        text_league.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        // Slides the selection line in over 400 ms.
        YoYo.with(Techniques.SlideInRight).duration(400).playOn(layout_line_start);
    }

    /**
     * Mirror of setTabStart for the leagues tab, sliding the end line in from the left.
     */
    private void setTabEnd() {
        layout_line_start.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_end.setBackgroundResource(R.color.colorOfWhite);
        text_match.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_league.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        YoYo.with(Techniques.SlideInLeft).duration(400).playOn(layout_line_end);
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms before reloading page 1 of the tab now shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // A status other than 1 or 2 would send no request but would still stop the
                // refresh spinner.
                if (status==2){
                    GetListMatchesFavWebService(status,page, per_page);
                }else if (status==1){
                    GetListLeagueFavWebService(status,page, per_page);
                }
                // Stops the swipe spinner right after the request is enqueued, before its reply;
                // from then on the activity's mkLoader shows the progress.
                swipe_refresh.setRefreshing(false);
            }
        }, 2000);
    }
}
