/*
 * Shows the subscribed leagues in a paged list fetched ten at a time from the subscriptions
 * endpoint. The first page builds a fresh adapter around the returned list and attaches an
 * endless-scroll listener. Later pages are appended to that same list object, so the adapter sees
 * them. Scrolling near the end, pull-to-refresh and row taps all lead back into the web-service
 * methods. These methods share the page counter, the more-to-load flag and the loader view owned
 * by the activity. Row taps toggle subscription or favourite state on the server, or open the
 * league's points screen.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.MainTwoActivity;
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

public class MySubscriptionsLeaguesFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in setupRecycler, so it stays null until a non-empty first page arrives; the scroll
     * listener is built around it.
     */
    private LinearLayoutManager linearLayoutManager;
    /**
     * Assigned only in setupRecycler; the later-page path and both toggle callbacks call
     * notifyDataSetChanged on it, so a first page must have created it.
     */
    private RecyclerLeagues adapter;
    private RecyclerView recyclerView_league;
    private MKLoader mkLoader;
    /**
     * Kept so SetLodeMore can detach the previous listener before adding a new one.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout layout_empty;
    /**
     * Replaced by the server's list on each first page; that same object is handed to the adapter,
     * so later addAll calls appear without rebuilding it.
     */
    private List<Leagues> leaguesList = new ArrayList<>();

    private TextView text_title_league;

    /**
     * True while the loaded count is below the server's paging total; the load-more callback
     * checks it before asking for another page.
     */
    boolean IsLodeMore = false;
    /**
     * Page of the last request, starting at 1; incremented on load-more, stepped back on network
     * failure, reset on refresh.
     */
    int page = 1;
    int per_page = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leagues, container, false);
        initSetUp(view);
        return view;
    }

    /**
     * The loader view is looked up in the hosting activity's layout, not this fragment's, so it is
     * shared with the rest of that screen.
     */
    private void initSetUp(View view) {

        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);

        mkLoader = getActivity().findViewById(R.id.mkLoader);
        recyclerView_league = view.findViewById(R.id.recyclerView_league);

        layout_empty = view.findViewById(R.id.layout_empty);

        text_title_league = view.findViewById(R.id.text_title_league);

        text_title_league.setVisibility(View.GONE);

        // Only the request starts here; the list, adapter and scroll listener are set up once the
        // response arrives.
        GetListLeaguesWebService(page, per_page);

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);

    }

    /**
     * Attaches the endless-scroll listener to the current layout manager and removes any earlier
     * one first. Without that, a rebuilt adapter after a refresh would leave two listeners, each
     * triggering page loads.
     */
    private void SetLodeMore() {
        if (scrollListener != null) {
            recyclerView_league.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // After a one-second delay, loads the next page only if the last response reported
                // more items. The listener's own page argument is ignored and the fragment's
                // counter is incremented instead, so page 2 follows page 1, and so on.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            MySubscriptionsLeaguesFragment.this.page +=1;
                            GetListLeaguesWebService(MySubscriptionsLeaguesFragment.this.page, per_page);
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
                super.onScrollStateChanged(recyclerView, newState);

            }
        };

        recyclerView_league.addOnScrollListener(scrollListener);
    }


    /**
     * Requests one page and routes the result. A success on page 1 replaces the list and either
     * builds the recycler or shows the empty layout. A success on a later page appends and
     * refreshes the adapter. The page parameter is final so the callbacks read the value this call
     * used, not the field, which may have moved on.
     */
    private void GetListLeaguesWebService(final int page, int per_page) {
        mkLoader.setVisibility(View.VISIBLE);

        RetrofitWebService.getService(getActivity())
                .GetsubscriptionsLeagues(page, per_page)
                .enqueue(new Callback<LeaguesResponse>() {
                    @Override
                    public void onResponse(Call<LeaguesResponse> call, Response<LeaguesResponse> response) {
                        // Drops the result if the fragment is detached, since the views and
                        // resources below need an activity.
                        if (getActivity() == null) return;
                        if (response.code() == RootManager.RESPONSE_CODE_OK) {
                            // Read up front so the error and fail branches below can show it.
                            String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {

                                if (page == 1) {
                                    leaguesList.clear();
                                    // Swaps in the server's list object rather than copying into
                                    // the old one.
                                    leaguesList =response.body().getLeaguesList();

                                    if (leaguesList.size() > 0) {
                                        recyclerView_league.setVisibility(View.VISIBLE);
                                        layout_empty.setVisibility(View.GONE);
                                        setupRecycler(leaguesList);
                                    } else {
                                        recyclerView_league.setVisibility(View.GONE);
                                        layout_empty.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    leaguesList.addAll(response.body().getLeaguesList());
                                    adapter.notifyDataSetChanged();
                                }


                                if (leaguesList.size() == 0 ){
                                    IsLodeMore = false;
                                }


                                // Stops further loads once all items are loaded. Example with a
                                // total of 25 and 10 per page: after page 1 the list holds 10, so
                                // loading continues; after page 2 it holds 20; after page 3 it
                                // holds 25 and IsLodeMore becomes false.
                                if (  leaguesList.size() >= response.body().getPaging().getTotal()){
                                    IsLodeMore = false;
                                }else {
                                    IsLodeMore = true;
                                }


                            }else if ("error".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                            }


                        } else {
                            // Any status code other than the OK constant shows the error body's
                            // message in a dialog.
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                        }

                        // Reached for OK and non-OK responses alike, so the loader is hidden
                        // whatever the status string was.
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<LeaguesResponse> call, Throwable t) {
                        if (getActivity() == null) return;
                        // Network failures only hide the loader and step a further page back;
                        // nothing is shown to the user.
                        mkLoader.setVisibility(View.GONE);
                        if (page > 1)
                            MySubscriptionsLeaguesFragment.this.page = page - 1;
                    }
                });


    }

    /**
     * Builds the adapter over the given list and dispatches row taps by tag. The subscription and
     * fav tags call the toggle services with the tapped league's id and position. The view tag
     * opens the points screen with id, name, prize and description as extras. Other tags do
     * nothing.
     */
    private void setupRecycler(final List<Leagues> leaguesList) {
        adapter = new RecyclerLeagues(getActivity(), leaguesList, R.layout.item_row_league, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("subscription", tag)) {
                    SubscriptionsToggleWebService(leaguesList.get(position).getId(),position);
                }else if (TextUtils.equals("fav", tag)) {

                    FavToggleWebService(leaguesList.get(position).getId(),position);

                }else if (TextUtils.equals("view", tag)) {
                    Intent intent = new Intent(getActivity(), PointsLeagueActivity.class);
                    intent.putExtra("league_id",leaguesList.get(position).getId());
                    intent.putExtra("name",leaguesList.get(position).getName());
                    intent.putExtra("prize",leaguesList.get(position).getPrize());
                    intent.putExtra("desc",leaguesList.get(position).getDescription());
                    startActivity(intent);
                }


            }


        });
        // A new layout manager is made each time, which is why SetLodeMore must rebuild the scroll
        // listener around it afterwards.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView_league.setLayoutManager(linearLayoutManager);
        recyclerView_league.setAdapter(adapter);

        SetLodeMore();


    }

    /**
     * Toggles the league's favourite state on the server and copies the returned favourite flag
     * into the row at that position; a null league in the body leaves the row unchanged.
     */
    private void FavToggleWebService(int lege_id,int position) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .FavouritesToggleLeague(lege_id,1)
                .enqueue(new Callback<LeagueResponse>() {
                    @Override
                    public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                        if (getActivity() == null) return;
                        if (response.code() == RootManager.RESPONSE_CODE_OK) {
                            Leagues leagues = response.body().getLeague();
                            if (leagues != null) {
                                leaguesList.get(position).setIs_favourite(leagues.isIs_favourite());
                                adapter.notifyDataSetChanged();
                          // This cast succeeds only when the fragment is hosted by
                          // MainTwoActivity; it sets that activity's IsUpdate flag.
                          MainTwoActivity mainTwoActivity  = (MainTwoActivity) getActivity();
                                mainTwoActivity.IsUpdate = true;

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
     * Same flow as the favourite toggle, applied to the subscription flag; on success it also
     * refetches the install data.
     */
    private void SubscriptionsToggleWebService(int lege_id, int position) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity())
                .SubscriptionsToggle(lege_id)
                .enqueue(new Callback<LeagueResponse>() {
                    @Override
                    public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                        if (getActivity() == null) return;
                        if (response.code() == RootManager.RESPONSE_CODE_OK) {
                            Leagues leagues = response.body().getLeague();
                            if (leagues != null) {
                                leaguesList.get(position).setIs_subscribed(leagues.isIs_subscribed());
                                adapter.notifyDataSetChanged();
                                // Refreshes the cached install data after a subscription change;
                                // this request runs on its own and does not hold back the loader
                                // being hidden below.
                                GetInstallWebService();
                                MainTwoActivity mainTwoActivity  = (MainTwoActivity) getActivity();
                                mainTwoActivity.IsUpdate = true;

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
     * Fetches install data and, on a success status, stores it serialized by Gson as JSON under
     * the install preference key. Failures are only logged and other statuses are ignored, so the
     * previously stored value stays.
     */
    private void GetInstallWebService() {
        RetrofitWebService.getService(getActivity())
                .GetInstall()
                .enqueue(new Callback<InstallResponse>() {
                    @Override
                    public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                        if (getActivity() == null) return;
                        Log.e("response",response.toString());
                        if (response.code() == RootManager.RESPONSE_CODE_OK) {
                            ReadMessageArray.read(response.body().getStatus().getMessage());
                            if ("success".equals(response.body().getStatus().getStatus())) {

                                InstallClass installClass = response.body().data;
                                String json = new Gson().toJson(installClass);

                                AppPreferences.saveString(getActivity(),"install",json);

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<InstallResponse> call, Throwable t) {
                        if (getActivity() == null) return;
                        Log.e("response","" + t.getMessage());
                    }
                });


    }



    @Override
    public void onClick(View v) {
        int id = v.getId();

    }




    /**
     * After a two-second delay, resets to page 1, empties the shown list and requests the first
     * page again. The swipe spinner stops right after the request is queued, not when it finishes;
     * the loader view covers the wait.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(() -> {

            page = 1;
            leaguesList.clear();
            // The adapter only exists once a non-empty first page has been shown
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            GetListLeaguesWebService(page, per_page);
            swipe_refresh.setRefreshing(false);
        }, 2000);
    }



}
