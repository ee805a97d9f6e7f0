/*
 * Shows the custom leagues returned by GetMyCustomLeague as a paged list, with a floating button
 * to create a league and row actions to edit or open one. onCreateView inflates the layout and
 * initSetUp wires the views, then fetches page 1. GetListLeaguePrivateFavWebService requests pages
 * of per_page items. A page-1 response replaces the list and rebuilds the adapter, while later
 * pages are appended, and IsLodeMore is set from the server's paging total. The scroll listener
 * installed with the adapter advances page only while IsLodeMore is true. Create, update and
 * swipe-to-refresh all end by reloading from page 1, and the activity's loader view is shown while
 * a request is in flight.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.InstallFourValueCallback;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Leagues;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LeaguesSpecialActivity;
import com.callazo.kingoutlook.UI.Activites.PointsLeagueActivity;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerMyLeaguesSpcial;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.LeaguesResponse;
import com.callazo.kingoutlook.webService.model.response.RootResponse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyLeaguesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private LinearLayout layout_empty;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView,recyclerViewTop;
    private EndlessRecyclerViewScrollListener scrollListener;
    private MKLoader mkLoader;
    private RecyclerMyLeaguesSpcial adapter_league ;
    /**
     * One-based page counter. Refresh, create and update reset it to 1, and the load-more listener
     * increments it before fetching.
     */
    int page = 1 ;
    int per_page = 10 ;
    private int status = 2 ;
    /**
     * A page-1 response swaps in the server's list object, and setupLeagueRecycler builds the
     * adapter from it. Later pages addAll into that same object, so notifying the adapter is
     * enough to show them.
     */
    private List<Leagues>leaguesList = new ArrayList<> ();
    /**
     * Parent-league choices passed to the create and update dialogs. It is taken from the
     * activity's static field in initSetUp.
     */
    private List<Leagues>leaguesListTop = new ArrayList<> ();
    /**
     * Gates the load-more listener. It is true only while fewer leagues are loaded than the
     * server's paging total.
     */
    boolean IsLodeMore = false ;
    private SwipeRefreshLayout swipe_refresh ;
    RelativeLayout layout_search ;
    FloatingActionButton floatingActionButton ;
    public MyLeaguesFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_special_leagues, container, false);
        initSetUp(view);
        return view;
    }
    @SuppressLint("RestrictedApi")
    private void initSetUp(View view) {
        View view_header_search = view.findViewById(R.id.layout);
        layout_search = view.findViewById(R.id.layout_search);
        layout_search.setVisibility(View.GONE);
        FontManager.applyFont(getActivity(), view_header_search);

        // Assigns the activity's static list reference, not a copy, so both share one list object.
        leaguesListTop = LeaguesSpecialActivity.leaguesListTop ;
        floatingActionButton = view.findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.VISIBLE);
        floatingActionButton.setOnClickListener(v -> {
            AppErrorsManager.showStoreLeagueDialog(getActivity(), leaguesListTop, new InstallFourValueCallback() {
                @Override
                public void onStatusDone(String name, String description, String prize, int parent_id) {
                    // The dialog's values are passed on in order. The error callback does
                    // nothing.
                    CreateNewCustomLeague(name, description, prize, parent_id);
                }

                @Override
                public void onStatusError(String mes) {

                }
            });
        });

        layout_empty = view.findViewById(R.id.layout_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerViewTop = view.findViewById(R.id.recyclerViewTop);
        recyclerViewTop.setVisibility(View.GONE);
        // The loader is looked up in the host activity, not in this fragment's view. This needs
        // the fragment to be attached when setup runs.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        page = 1 ;
        status = 2;
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);
        // First load, page 1. The list, adapter and scroll listener are only built once this
        // response arrives.
        GetListLeaguePrivateFavWebService(page,per_page);

    }

    final void CreateNewCustomLeague(String name, String description, String prize, int parent_id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService (getActivity()).CreateNewCustomLeague (name,description,prize,parent_id).enqueue (new Callback<RootResponse> () {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                // A response can arrive after the fragment is detached. getResources would then
                // throw, so the callback stops early.
                if (getActivity() == null) return;
                Log.e ("response",response.toString ()) ;
                // Only HTTP 200 parses the body. Any other code shows the error body's text in
                // a dialog.
                if (response.code () == RootManager.RESPONSE_CODE_OK) {
                    // A 200 response is assumed to carry a body with a status object. The message
                    // is read before branching so each dialog can show it.
                    String msg = ReadMessageArray.read (response.body ().getStatus ().getMessage ());
                    if ("success".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.info),msg);
                    } else if ("error".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),msg);

                    } else if ("fail".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),msg);
                    }

                } else {
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),ReadMessageArray.read(response.errorBody()));

                }

                // After any HTTP response, success or not, the list reloads from page 1 so a new
                // league appears. A network failure skips this reload.
                page = 1 ;
                GetListLeaguePrivateFavWebService(page,per_page);
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                if (getActivity() == null) return;
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error), t.getMessage () + "");
                mkLoader.setVisibility(View.GONE);

            }
        });
    }
    private void GetListLeaguePrivateFavWebService(int p ,int per) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService (getActivity()).GetMyCustomLeague (p,per).enqueue (new Callback<LeaguesResponse> () {
            @Override
            public void onResponse(Call<LeaguesResponse> call, Response<LeaguesResponse> response) {
                if (getActivity() == null) return;
                if (response.code () == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read (response.body ().getStatus ().getMessage ());
                    if ("success".equals(response.body ().getStatus ().getStatus ())) {
                        // Page 1 replaces the whole list. When it is empty, the empty layout is
                        // shown instead and no adapter is built.
                        if (p==1){
                            leaguesList = response.body ().getLeaguesList ();
                            if (leaguesList.size ()>0){
                                recyclerView.setVisibility (View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupLeagueRecycler (leaguesList);
                            }else {
                                recyclerView.setVisibility (View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // Only the scroll listener requests pages above 1, and it exists only
                            // after setupLeagueRecycler created adapter_league. So the adapter is
                            // set here.
                            leaguesList.addAll (response.body ().getLeaguesList ());
                            adapter_league.notifyDataSetChanged ();
                        }
                        if (leaguesList.size()==0){
                            IsLodeMore = false ;
                        }
                        // Compares the loaded count with the server total. With total 25 and
                        // per_page 10, sizes 10 and 20 keep IsLodeMore true, and size 25 on page 3
                        // sets it false.
                        if (leaguesList.size()>= response.body ().getPaging ().getTotal ()){
                            IsLodeMore = false ;
                        }else {
                            IsLodeMore = true;
                        }
                    } else if ("error".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),msg);
                    } else if ("fail".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),msg);
                    }

                } else {
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),ReadMessageArray.read(response.errorBody()));

                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LeaguesResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A failed list request only hides the loader and shows no message, unlike the
                // create and update calls.
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    private void setupLeagueRecycler(final List<Leagues> leaguesList) {

        // The listener branches on the tag string sent by the adapter: "edit" opens the update
        // dialog and "view" opens the points screen. Any other tag does nothing.
        adapter_league = new RecyclerMyLeaguesSpcial(getActivity(), leaguesList, R.layout.item_row_league_sub, -1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                if (TextUtils.equals("edit",tag)){
                    // The dialog is prefilled from the league at the tapped position in the list
                    // this adapter was built with.
                    AppErrorsManager.showUpdateLeagueDialog(getActivity(), leaguesListTop, leaguesList.get (position), new InstallFourValueCallback() {
                        @Override
                        public void onStatusDone(String name, String description, String prize, int parent_id) {
                            // The league id is read when the dialog finishes, using the same
                            // position captured at click time.
                            UpdateCustomLeague (leaguesList.get (position).getId (),name,description,prize,parent_id);
                        }

                        @Override
                        public void onStatusError(String mes) {

                        }
                    });
                }else if (TextUtils.equals("view",tag)){
                    Intent intent = new Intent(getActivity (), PointsLeagueActivity.class);
                    // Passes the league's id, name, prize and description as extras under these
                    // keys.
                    intent.putExtra ("league_id",leaguesList.get (position).getId ());
                    intent.putExtra ("name",leaguesList.get (position).getName ());
                    intent.putExtra ("prize",leaguesList.get (position).getPrize ());
                    intent.putExtra ("desc",leaguesList.get (position).getDescription ());
                    startActivity (intent);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter_league);
        // The scroll listener needs linearLayoutManager, so it is attached only after the layout
        // manager is set.
        SetLodeMore();


    }

    private void UpdateCustomLeague(int league_id,String name, String description, String prize, int parent_id) {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService (getActivity()).UpdateCustomLeague (league_id,name,description,prize,parent_id).enqueue (new Callback<RootResponse> () {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                if (getActivity() == null) return;
                Log.e ("response",response.toString ()) ;
                if (response.code () == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read (response.body ().getStatus ().getMessage ());
                    if ("success".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.info),msg);
                    } else if ("error".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),msg);

                    } else if ("fail".equals(response.body ().getStatus ().getStatus ())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),msg);
                    }

                } else {
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error),ReadMessageArray.read(response.errorBody()));

                }
                // Unlike create, the loader is hidden before the reload. The reload call shows it
                // again right away.
                mkLoader.setVisibility(View.GONE);
                page = 1 ;
                GetListLeaguePrivateFavWebService(page,per_page);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                if (getActivity() == null) return;
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources ().getString (R.string.error), t.getMessage () + "");
                mkLoader.setVisibility(View.GONE);

            }
        });
    }
    private void SetLodeMore(){
        // setupLeagueRecycler runs on every non-empty page-1 load. Removing the old listener stops
        // stacked listeners from each firing a fetch for the same scroll.
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // After a one-second delay on the main thread, IsLodeMore is checked when the
                // runnable runs, not when the scroll happened. A page that arrives in between can
                // still stop the fetch.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore){
                            // Qualified because the onLoadMore parameter named page hides the
                            // fragment field.
                            MyLeaguesFragment.this.page++ ;
                            GetListLeaguePrivateFavWebService(MyLeaguesFragment.this.page,per_page);
                        }
                    }
                },1000);

            }

            @Override
            public void onReachTop(boolean firstItemVisible) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    @Override
    public void onRefresh() {
        // Waits two seconds, then reloads page 1. The spinner is cleared as soon as the request is
        // queued, not when its response returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1 ;
                GetListLeaguePrivateFavWebService(page,per_page);
                swipe_refresh.setRefreshing(false);
            }
        },2000);

    }
}
