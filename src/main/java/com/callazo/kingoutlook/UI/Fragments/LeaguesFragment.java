/*
 * Shows a paged list of leagues from the web service. From each row the user can subscribe or
 * unsubscribe, toggle the favourite flag, or open that league's points screen. The loaded list is
 * cached as JSON in preferences. The first page loads in initSetUp. setupRecycler builds the
 * adapter and then the endless-scroll listener, which requests further pages while IsLodeMore is
 * true, and swipe-to-refresh resets to page 1. The fields page, IsLodeMore, leaguesList and
 * adapter are shared across the async callbacks: page 1 replaces the list and rebuilds the
 * adapter, later pages append.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.PointsLeagueActivity;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerLeagues;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.InstallResponse;
import com.callazo.kingoutlook.webService.model.response.LeagueResponse;
import com.callazo.kingoutlook.webService.model.response.LeaguesResponse;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LeaguesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Kept so SetLodeMore can remove the previous listener before adding a new one. Without that,
     * each page-1 rebuild would stack another listener and fire duplicate page requests.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * True only while fewer leagues are loaded than the server's paging total. It is read when the
     * delayed load-more runnable runs, not when scrolling starts.
     */
    boolean IsLodeMore = false;
    /**
     * The 1-based number of the last page requested. It is reset to 1 by refresh and after a
     * successful subscription.
     */
    int page = 1;
    int per_page = 10;

    private SwipeRefreshLayout swipe_refresh;
    private RecyclerLeagues adapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout layout_empty;
    /**
     * Replaced by a page-1 response and appended to for later pages. Row positions from the
     * adapter callbacks index into it.
     */
    private List<Leagues> leaguesList = new ArrayList<>();

    private MKLoader mkLoader;
    private RecyclerView recyclerView_league;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leagues, container, false);

        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);


        mkLoader = getActivity().findViewById(R.id.mkLoader);
        recyclerView_league = view.findViewById(R.id.recyclerView_league);
        layout_empty = view.findViewById(R.id.layout_empty);
        // The first load starts here. The layout manager and scroll listener exist only once
        // setupRecycler has run after a non-empty first page.
        GetListLeaguesWebService(page,per_page);

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);

    }

    private void SetLodeMore() {
        if (scrollListener != null) {
            recyclerView_league.removeOnScrollListener(scrollListener);
        }

        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            LeaguesFragment.this.page++;
                            GetListLeaguesWebService(LeaguesFragment.this.page, per_page);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean b) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {


                super.onScrollStateChanged(recyclerView, newState);
            }


        };
        // Added only after any earlier listener was removed above, so at most one is attached.
        recyclerView_league.addOnScrollListener(scrollListener);

    }

    /**
     * The page parameter shadows the field and is captured by the callback. It decides whether the
     * reply replaces the list (page 1) or appends to it.
     */
    private void GetListLeaguesWebService(int page, int per_page) {

        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .GetLeagues(page, per_page)
                .enqueue(new Callback<LeaguesResponse>() {
                    @Override
                    public void onResponse(Call<LeaguesResponse> call, Response<LeaguesResponse> response) {
                        if (getActivity() == null) return;
                        Log.e("onRefresh", "onRefresh" + response.toString());
                        if (response.code() == RootManager.RESPONSE_CODE_OK) {
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                            if ("success".equals(response.body().getStatus().getStatus())) {


                                // A first page replaces the list object, and setupRecycler builds
                                // a fresh adapter, layout manager and scroll listener over it.
                                if (page == 1) {
                                    leaguesList = response.body().getLeaguesList();

                                    // An empty first page hides the list and shows the empty
                                    // layout without touching the adapter or scroll listener.
                                    if (leaguesList.size() >0) {
                                        recyclerView_league.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        setupRecycler(leaguesList);
                                        Gson gson = new Gson();
                                        String json = gson.toJson(response.body().getLeaguesList());
                                        // Only page 1 is cached under "LeaguesList" here. Later
                                        // pages re-save the whole accumulated list under the same
                                        // key.
                                        AppPreferences.saveString(getActivity(), "LeaguesList", json);
                                    } else {
                                        recyclerView_league.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    // Appends to leaguesList and then notifies the adapter built
                                    // by the last setupRecycler call.
                                    leaguesList.addAll(response.body().getLeaguesList());


                                    Gson gson = new Gson();
                                    String json = gson.toJson(leaguesList);
                                    AppPreferences.saveString(getActivity(), "LeaguesList", json);

                                    adapter.notifyDataSetChanged();
                                }


                                if (leaguesList.size() == 0) {
                                    IsLodeMore = false;
                                }

                                // The list is compared against the server total. With a total of
                                // 25 and a page size of 10: page 1 gives 10 < 25 (true), page 2
                                // gives 20 < 25 (true), page 3 gives 25 >= 25 (false), and paging
                                // stops.
                                if (leaguesList.size() >= response.body().getPaging().getTotal()) {
                                    IsLodeMore = false;
                                } else {
                                    IsLodeMore = true;
                                }


                            } else if ("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            }
                        } else {
                            // A non-200 reply shows the error body's text, not a parsed server
                            // message.
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                        }
                        // Reached after every branch of onResponse, so the loader is hidden
                        // whatever the status.
                        mkLoader.setVisibility(View.GONE);

                    }

                    @Override
                    public void onFailure(Call<LeaguesResponse> call, Throwable t) {
                        if (getActivity() == null) return;
                        mkLoader.setVisibility(View.GONE);
                        // Prefixed with an empty string, so a null message shows as the text
                        // "null" instead of failing.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                    }
                });
    }

    private void setupRecycler(List<Leagues> leaguesList) {
        // Builds the adapter with a click listener that dispatches on the tag string the row
        // reports. Inside it, leaguesList is the parameter, the same object the field held when
        // page 1 arrived, so appended rows are reachable by position.
        adapter = new RecyclerLeagues(getActivity(), leaguesList, R.layout.item_row_league,-1,new OnItemClickTagListener() {
            @Override
            public void onItemClick(View item, int position,String tag) throws JSONException, FileNotFoundException {

                if (TextUtils.equals("subscription", tag)) {

                    // A league not yet subscribed goes through a two-action dialog, and only the
                    // result "yes" sends the toggle. An already subscribed league is toggled at
                    // once.
                    if (!leaguesList.get(position).isIs_subscribed()) {
                        AppErrorsManager.showCustomtwoActionDialog(getActivity(), getResources().getString(R.string.Youexactlyoutofleague),
                                new InstallCallback() {
                                    @Override
                                    public void onStatusDone(String result) {
                                        if (TextUtils.equals("yes", result)) {

                                            SubscriptionsToggleWebService(leaguesList.get(position).getId(), position);
                                        }
                                    }
                                });
                    } else {

                        SubscriptionsToggleWebService(leaguesList.get(position).getId(), position);
                    }

                } else if (TextUtils.equals("fav", tag)) {

                    FavToggleWebService(leaguesList.get(position).getId(), position);

                } else if (TextUtils.equals("view", tag)) {
                    // The id, name, prize and description are passed under "league_id", "name",
                    // "prize" and "desc".
                    Intent intent = new Intent(getActivity(), PointsLeagueActivity.class);
                    intent.putExtra("league_id", leaguesList.get(position).getId());
                    intent.putExtra("name", leaguesList.get(position).getName());
                    intent.putExtra("prize", leaguesList.get(position).getPrize());
                    intent.putExtra("desc", leaguesList.get(position).getDescription());
                    startActivity(intent);
                }

            }
        });


        // A new layout manager is made on every setup. The scroll listener is built around it,
        // which is why SetLodeMore must follow.
        linearLayoutManager =  new LinearLayoutManager(getActivity());
        recyclerView_league.setLayoutManager(linearLayoutManager);
        recyclerView_league.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Called last because the new scroll listener needs linearLayoutManager assigned above.
        SetLodeMore();
    }

    /**
     * Copies only the server's is_favourite flag onto the row at position and leaves its other
     * fields untouched. A non-OK code or a null league leaves the row as it was, with no message.
     */
    private void FavToggleWebService(int id, int position) {

        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .FavouritesToggleLeague(id, 1)
                .enqueue(new Callback<LeagueResponse>() {
                    @Override
                    public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                        if (getActivity() == null) return;

                        if (response.code() == RootManager.RESPONSE_CODE_OK) {


                            Leagues leagueResponse = response.body().getLeague();

                            if (leagueResponse != null) {
                                leaguesList.get(position).setIs_favourite(leagueResponse.isIs_favourite());
                                adapter.notifyDataSetChanged();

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

    /**
     * Copies the server's is_subscribed flag onto the row at position. When the league is now
     * subscribed, it shows an info dialog whose callback reloads from page 1 and refreshes the
     * cached install data.
     */
    private void SubscriptionsToggleWebService(int id, int position) {

        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .SubscriptionsToggle(id)
                .enqueue(new Callback<LeagueResponse>() {
                    @Override
                    public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                        if (getActivity() == null) return;

                        if (response.code() == RootManager.RESPONSE_CODE_OK) {


                            Leagues leagueResponse = response.body().getLeague();

                            if (leagueResponse != null) {
                                // The row is updated before the dialog, so the list reflects the
                                // new state even if the reload is slow.
                                leaguesList.get(position).setIs_subscribed(leagueResponse.isIs_subscribed());
                                adapter.notifyDataSetChanged();

                                if (leagueResponse.isIs_subscribed()) {

                                    AppErrorsManager.showCustomtInfoDialog(getActivity(),
                                            getResources().getString(R.string.Yourrequesttransferredtomanagement),
                                            new InstallCallback() {
                                                @Override
                                                public void onStatusDone(String result) {

                                                    // Resetting page makes the reply take the replace
                                                    // branch, rebuilding the adapter and paging state
                                                    // from scratch.
                                                    page = 1;
                                                    GetListLeaguesWebService(page, per_page);
                                                    GetInstallWebService();
                                                }
                                            });

                                }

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

    /**
     * Fetches install data without showing the loader or any dialog. On a success status it stores
     * the data as JSON under "install", and failures are only logged.
     */
    private void GetInstallWebService() {
        RetrofitWebService.getService(getActivity())
                .GetInstall()
                .enqueue(new Callback<InstallResponse>() {
                    @Override
                    public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                        if (getActivity() == null) return;

                        Log.e("response", response.toString());
                        if (response.code() == RootManager.RESPONSE_CODE_OK) {

                            // The read message is discarded; only the status decides whether the
                            // data is saved.
                            ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {

                                InstallClass install = response.body().data;
                                Gson gson = new Gson();
                                String json = gson.toJson(install);
                                AppPreferences.saveString(getActivity(), "install", json);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InstallResponse> call, Throwable t) {
                        if (getActivity() == null) return;
                        Log.e("response", "" + t.getMessage());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        v.getId();

    }

    /**
     * After two seconds it resets to page 1 and reloads. The swipe spinner stops as soon as the
     * request is queued, and progress after that is shown by mkLoader, not the spinner.
     */
    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                Log.e("onRefresh", "onRefresh");

                GetListLeaguesWebService(page, per_page);
                swipe_refresh.setRefreshing(false);

            }
        }, 2000);

    }
}
