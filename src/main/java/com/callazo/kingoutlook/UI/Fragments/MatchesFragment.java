/*
 * Lists matches page by page from the web service for one of three tabs, numbered 1 to 3 and bound
 * to the three tab labels. The selected tab lives in MainActivity.statusMatch, which is imported
 * statically and written by the tab clicks, so it is shared with that activity. The fields page,
 * IsLodeMore and matchesList hold the paging state. GetListMatchesWebService repaints the tab bar
 * on a first-page load and fetches; it then either rebuilds the adapter through setupRecycler or
 * appends to the current list. The scroll listener from SetLodeMore asks for the next page while
 * IsLodeMore is set. Row taps toggle a favourite, submit a score expectation or open
 * DetailsActivity, and the ongoing tab also reloads itself on a 30-second timer.
 */
package com.callazo.kingoutlook.UI.Fragments;

import static com.callazo.kingoutlook.UI.Activites.MainActivity.statusMatch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import com.callazo.kingoutlook.Callback.InstallTwoValueCallback;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.DetailsActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerMatches;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.MatchResponse;
import com.callazo.kingoutlook.webService.model.response.MatchsResponse;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MatchesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView_matches;
    private MKLoader mkLoader;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerMatches adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Replaced by the reply's list on every successful first-page load and appended to on later
     * pages; the current adapter is built over this same object.
     */
    private List<Matches> matchesList = new ArrayList<Matches>();
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Recomputed after each successful page by comparing the count loaded with the server's paging
     * total. The scroll listener requests another page only while it is true.
     */
    boolean IsLodeMore = false;
    /**
     * page is the last page requested and per_page the fixed page size. Tab clicks,
     * pull-to-refresh and timer ticks all reset page to 1.
     */
    int page = 1, per_page = 10;
    private TextView text_Notstarted, text_ongoing, text_Expired;
    /**
     * The three line views under the tabs mark the selected tab; layout_empty replaces the list
     * when a first page has no matches.
     */
    private LinearLayout layout_line_top, layout_line_start, layout_line_center, layout_line_end, layout_empty ;
    /**
     * Cleared when the timer is scheduled. After that, first-page loads of the ongoing tab no
     * longer schedule it.
     */
    private boolean IsFirstTime = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_matches, container, false);
        initSetUp(view);
        return view;
    }

    /**
     * The first page of the tab already stored in statusMatch is requested before the swipe
     * listener is wired.
     */
    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(),layout);
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        recyclerView_matches = view.findViewById(R.id.recyclerView_matches);
        layout_empty = view.findViewById(R.id.layout_empty);
        text_Notstarted = view.findViewById(R.id.text_Notstarted);
        text_ongoing = view.findViewById(R.id.text_ongoing);
        text_Expired = view.findViewById(R.id.text_Expired);
        layout_line_top = view.findViewById(R.id.layout_line_top);
        layout_line_start = view.findViewById(R.id.layout_line_start);
        layout_line_center = view.findViewById(R.id.layout_line_center);
        layout_line_end = view.findViewById(R.id.layout_line_end);


        text_Notstarted.setOnClickListener(this::onClick);
        text_ongoing.setOnClickListener(this::onClick);
        text_Expired.setOnClickListener(this::onClick);

        GetListMatchesWebService(statusMatch,page,per_page);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);
    }

    /**
     * The parameters shadow the fields and the shared tab of the same names. The callbacks below
     * therefore see the values of this call, not later changes to the fields.
     */
    private void GetListMatchesWebService(int statusMatch, int page, int per_page) {

        // Only a first-page load moves the tab highlight; a value other than 1, 2 or 3 leaves it
        // unchanged.
        if(page == 1){
            if(statusMatch == 1){
                setTabStart();
            } else if(statusMatch == 2){
                setTabCenter();
            }
            else if(statusMatch == 3){
                setTabEnd();
            }
        }
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetMatches(statusMatch,page,per_page).enqueue(new Callback<MatchsResponse>() {
            @Override
            public void onResponse(Call<MatchsResponse> call, Response<MatchsResponse> response) {
                if (getActivity() == null) return;
                // A reply for a tab the user has left is dropped; that tab's own request follows.
                if (statusMatch != MainActivity.statusMatch) return;
                // A non-OK HTTP code shows the error body as read by ReadMessageArray; an OK code
                // branches on the body's status string.
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // A first page replaces the list. When it has rows, a fresh adapter and
                        // scroll listener are built; an empty first page only swaps in the
                        // empty-state view.
                        if(page == 1) {
                            matchesList = new ArrayList<Matches>();
                            matchesList = response.body().getMatchesList();
                            if (matchesList.size() > 0) {
                                // The ongoing tab starts its refresh timer on its first non-empty
                                // first page. Later reloads skip this because RefreshOnTime clears
                                // IsFirstTime.
                                if(statusMatch == 2 && IsFirstTime){
                                    RefreshOnTime();
                                }
                                recyclerView_matches.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(matchesList);
                            }else{
                                recyclerView_matches.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // A later page is appended to the list the adapter already shows.
                            matchesList.addAll(response.body().getMatchesList());
                            adapter.notifyDataSetChanged();
                        }

                        if (matchesList.size() == 0) {
                            IsLodeMore = false;
                        }

                        // For example, with a total of 25 and pages of 10: after page 1 the list
                        // holds 10 and more is allowed, after page 2 it holds 20, and after page 3
                        // it holds 25, so paging stops.
                        if (matchesList.size() < response.body().getPaging().getTotal()) {
                            IsLodeMore = true;
                        } else {
                            IsLodeMore = false;
                        }



                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                }
                // Hidden on every reply that gets past the two early returns, whatever its code or
                // status.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MatchsResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A network failure only hides the loader and steps a further page back. The list
                // keeps what it showed before, and no dialog appears.
                mkLoader.setVisibility(View.GONE);
                // Stepping the field back makes the next load-more ask for the same page again.
                // For example, a failed page 3 leaves page at 2, and the next scroll raises it to
                // 3 again. A failed first page leaves page at 1.
                if (page > 1)
                    MatchesFragment.this.page = page - 1;
            }
        });
    }

    /**
     * The click listener reads the list passed in, which is the same object that later pages are
     * appended to, so the positions the adapter reports index into it.
     */
    private void setupRecycler(List<Matches> matchesList) {

        adapter = new RecyclerMatches(getActivity(), matchesList, R.layout.item_row_matche, -1,
                new OnItemClickTagListener() {
                    @Override
                    public void onItemClick(View view, int position, String value) throws JSONException, FileNotFoundException {
                        // The adapter reports the tapped part of a row as "fav", "expect" or
                        // "show"; any other tag is ignored.
                        if (TextUtils.equals("fav", value)) {
                            FavToggleWebService(matchesList.get(position).getId(),position);
                        } else if (TextUtils.equals("expect", value)) {
                            OpenDialegExpect(matchesList.get(position),matchesList.get(position).getId(), position);
                        } else if (TextUtils.equals("show", value)) {
                            Intent intent =new Intent(getActivity(), DetailsActivity.class);
                            Matches matches = matchesList.get(position);
                            // The match is handed to DetailsActivity as a Gson JSON string under
                            // "match_str".
                            String Matchesjson = new Gson().toJson(matches);
                            intent.putExtra("match_str", Matchesjson);
                            startActivity(intent);
                        }
                    }
                });

        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_matches.setLayoutManager(linearLayoutManager);
        recyclerView_matches.setAdapter(adapter);

        // Must run after the layout manager is set, because the scroll listener is built over that
        // manager.
        SetLodeMore();
    }



    /**
     * The dialog returns the two entered team scores, which are then sent for this match.
     */
    private void OpenDialegExpect(Matches match, int matchId, int position) {
        AppErrorsManager.showExpectationsDialog(getActivity(), match, new InstallTwoValueCallback() {
            @Override
            public void onStatusDone(int teamOne, int teamTowe) {
                expectMatchWebService(matchId,position,teamOne,teamTowe);
            }
        });
    }

    /**
     * Only an OK reply with status "success" and a non-null match changes the row; any other HTTP
     * code just hides the loader.
     */
    private void expectMatchWebService(int matchId, int position, int teamOne, int teamTowe) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).SetmatchEsexpect(matchId, teamOne,teamTowe).enqueue(new Callback<MatchResponse>() {

            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (getActivity() == null) return;
                Log.e("respose", response.toString());
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                    if ("success".equals(response.body().getStatus().getStatus())) {
                        Matches match = response.body().getMatch();
                        // The list may have been replaced by a reload since the tap, so the row is
                        // updated only if the position still exists and still holds the same match
                        // id.
                        if(match != null && position < matchesList.size() && matchesList.get(position).getId() == matchId) {
                            matchesList.get(position).setExpectation(match.getExpectation());
                            adapter.notifyDataSetChanged();
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    }
                }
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
     * Each adapter rebuild gets a fresh listener over the new layout manager. Removing the old one
     * first keeps a single load-more listener on the list.
     */
    private void SetLodeMore() {
        if (scrollListener != null) {
            recyclerView_matches.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            // The page argument is ignored; the next page number comes from the fragment's own
            // counter.
            @Override
            public void onLoadMore(final int page, int Nuber) {
                // The flag is read when the delayed runnable runs, one second after the scroll
                // event, not at the moment of the scroll.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (IsLodeMore) {
                            MatchesFragment.this.page++;
                            GetListMatchesWebService(statusMatch, MatchesFragment.this.page, per_page);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean atTop) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        };

        recyclerView_matches.addOnScrollListener(scrollListener);
    }

    private void FavToggleWebService(int matchid, int position) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).FavouritesToggleMatch(matchid,2).enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    Matches match = response.body().getMatch();
                    // The same guard as for expectations: the favourite flag is copied only onto a
                    // row that still holds this match.
                    if(match != null && position < matchesList.size() && matchesList.get(position).getId() == matchid) {
                        matchesList.get(position).setIs_favourite(match.isIs_favourite());
                        adapter.notifyDataSetChanged();
                    }
                }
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
     * Each tab click resets paging to the first page and writes the shared tab before loading. The
     * stale-reply check in GetListMatchesWebService can then drop replies for the tab just left.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_Notstarted:
                page = 1;
                statusMatch = 1;
                GetListMatchesWebService(statusMatch,page,per_page);
                break;
            case R.id.text_ongoing:
                page = 1;
                statusMatch = 2;
                GetListMatchesWebService(statusMatch,page,per_page);
                break;
            case R.id.text_Expired:
                page = 1;
                statusMatch = 3;
                GetListMatchesWebService(statusMatch,page,per_page);
                break;

        }
    }

    /**
     * Each of the three tab painters gives the chosen tab's line and text colorOfWhite and the
     * others colorPrimaryDark and colorWhite. It then slides the chosen line in over 400 ms.
     */
    private void setTabStart(){
        layout_line_start.setBackgroundResource(R.color.colorOfWhite);
        layout_line_center.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);
        text_Notstarted.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        text_ongoing.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_Expired.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        YoYo.with(Techniques.SlideInRight).duration(400).playOn(layout_line_start);
    }
    private void setTabCenter(){
        layout_line_start.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_center.setBackgroundResource(R.color.colorOfWhite);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);
        text_Notstarted.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_ongoing.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        text_Expired.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        YoYo.with(Techniques.SlideInDown).duration(400).playOn(layout_line_center);
    }
    private void setTabEnd(){
        layout_line_start.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_center.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_end.setBackgroundResource(R.color.colorOfWhite);
        text_Notstarted.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_ongoing.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_Expired.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        YoYo.with(Techniques.SlideInLeft).duration(400).playOn(layout_line_end);
    }

    @Override
    public void onRefresh() {
        // The reload starts two seconds after the pull, and the spinner is cleared as soon as the
        // request is sent, not when its reply arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page =1;
                GetListMatchesWebService(statusMatch, page, per_page);
                swipe_refresh.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * java.util.Timer runs its tasks on its own background thread, so each tick switches to the UI
     * thread before it touches any views.
     */
    Timer timer = new Timer();
    // Reloads the ongoing matches every 30 seconds while that tab is selected.
    private void RefreshOnTime() {
        // The first tick comes 30 seconds after scheduling and then every 30 seconds after that; a
        // tick that finds another tab selected does nothing.
        if(statusMatch == 2){
            IsFirstTime = false;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The tick is skipped once the fragment has no activity or that activity is
                    // finishing.
                    if (getActivity() == null || getActivity().isFinishing()){
                        return;
                    } else {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                IsFirstTime = false;
                                if(statusMatch == 2){
                                   page = 1;
                                   GetListMatchesWebService(statusMatch, page, per_page);
                                }
                            }
                        });
                    }
                }
            }, 30000, 30000);
        }
    }

    @Override
    public void onStop() {
        // purge only removes cancelled tasks from the timer's queue; the scheduled refresh keeps
        // running until onDestroy cancels the timer.
        if (timer != null) {
            timer.purge();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelling ends the timer thread and all its scheduled ticks; a cancelled Timer accepts
        // no new tasks.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
