/*
 * Shows a horizontal strip of parent leagues taken from LeaguesSpecialActivity.leaguesListTop and,
 * beneath it, a paged vertical list of the leagues under the selected parent, fetched through
 * GetCustomLeague. Picking a parent, submitting a search, pulling to refresh and scrolling to the
 * end all lead to two request methods, which share the page, parent_id, searchText and IsLodeMore
 * fields. A page-1 reply replaces the list and rebuilds its adapter, and a later page is appended.
 * Rows offer a subscription toggle, which recreates the host activity once the server answers, and
 * a view action that opens PointsLeagueActivity. The fragment must be hosted by
 * LeaguesSpecialActivity, whose loader view it also shows and hides.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.InstallCallback;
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
import com.callazo.kingoutlook.UI.Adapters.RecyclerLeaguesHorizontal;
import com.callazo.kingoutlook.UI.Adapters.RecyclerLeaguesSpcial;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.LeagueResponse;
import com.callazo.kingoutlook.webService.model.response.LeaguesResponse;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the swipe layout's refresh listener in initSetUp, so onRefresh below runs on
 * each pull.
 */
public class SpecialLeaguesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Next page to request, counted from 1. Callers reset it to 1 before a fresh load and
     * load-more increments it, while the request methods read their own page argument rather than
     * this field.
     */
    int page=1;
    /**
     * Page size sent with every list request.
     */
    int per_page=10;
    private RecyclerView recyclerView;
    private RecyclerView recyclerViewTop;
    private LinearLayout layout_empty;
    /**
     * Adapter of the vertical list, replaced on every page-1 reply; appended pages notify
     * whichever instance is current.
     */
    private RecyclerLeaguesSpcial adapter_league;
    /**
     * Adapter of the horizontal parent strip, built only when leaguesListTop is not empty.
     */
    RecyclerLeaguesHorizontal adapter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private int status = 2;
    /**
     * Leagues shown in the vertical list. A page-1 reply swaps in the response's list object, and
     * later pages are added to that same object before the adapter is notified.
     */
    private List<Leagues> leaguesList = new ArrayList<>();
    /**
     * Parent leagues for the top strip, read in initSetUp from a static list on
     * LeaguesSpecialActivity.
     */
    private List<Leagues> leaguesListTop = new ArrayList<>();
    private MKLoader mkLoader;
    private ImageView img_empty;
    private SwipeRefreshLayout swipe_refresh;
    private EditText edit_search;
    private ImageView img_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_special_leagues, container, false);
        initSetUp(view);
        return view;
    }


    private void initSetUp(View view) {
        FontManager.applyFont(getActivity(), view.findViewById(R.id.layout));

        layout_empty=view.findViewById(R.id.layout_empty);
        img_empty=view.findViewById(R.id.img_empty);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerViewTop=view.findViewById(R.id.recyclerViewTop);
        // The loader comes from the host activity's layout, not this fragment's, so every show or
        // hide here acts on the activity-wide spinner.
        mkLoader=getActivity().findViewById(R.id.mkLoader);
        edit_search=view.findViewById(R.id.edit_search);
        img_search=view.findViewById(R.id.img_search);
        edit_search.setOnClickListener(v -> img_empty.setVisibility(View.GONE));

        img_search.setOnClickListener(v -> {
            img_empty.setVisibility(View.GONE);

            // A non-null text, even an empty one, goes to the search request; an empty search
            // stores an empty searchText, so later pages fall back to the unfiltered request.
            if (edit_search.getText() != null) {

                // A search always restarts at page 1 so that the reply replaces the list instead
                // of appending to it.
                page = 1;
                // parent_id is passed as it stands, which is -1 if no parent has been picked from
                // the top strip.
                GetListLeagueSearchWebService(parent_id,page, per_page, edit_search.getText().toString());
            }
            else
                {
                page = 1;
                GetListLeaguePrivateFavWebService(parent_id,page, per_page);

            }
        });


        // Runs the same search as the button, triggered from the keyboard.
        edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so this fires for a non-null Enter key event, or for
                // the Done IME action whatever the event is.
                if (event!=null&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER||actionId==EditorInfo.IME_ACTION_DONE)
                {
                    img_empty.setVisibility(View.GONE);

                    if (edit_search.getText() != null) {

                        page = 1;
                        GetListLeagueSearchWebService(parent_id,page, per_page, edit_search.getText().toString());
                    }
                    else
                    {
                        page = 1;
                        GetListLeaguePrivateFavWebService(parent_id,page, per_page);

                    }
                }


                // Returning false leaves the action unconsumed, so the system still applies its
                // default handling.
                return false;
            }
        });
        page = 1;
        status = 2;

        swipe_refresh=view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this);
        // Only a non-empty strip triggers a first load. With an empty one, parent_id stays -1 and
        // neither load-more nor refresh sends a request.
        leaguesListTop= LeaguesSpecialActivity.leaguesListTop;
        if (leaguesListTop.size()>0)
            setupLeagueTopRecycler(leaguesListTop);

    }


    /**
     * Requests one page of the parent's leagues filtered by s, and records s in searchText so
     * load-more can ask for the next page with the same filter.
     */
    private void GetListLeagueSearchWebService(int parent_id, int page, int per_page, String s) {
        searchText = s;


        mkLoader.setVisibility(View.VISIBLE);
        img_empty.setVisibility(View.VISIBLE);

        // Retrofit on Android delivers enqueue callbacks on the main thread, so the callbacks
        // below touch views directly.
        RetrofitWebService.getService(getActivity()).GetCustomLeague(parent_id, page, per_page,s).enqueue(new Callback<LeaguesResponse>() {
            @Override
            public void onResponse(Call<LeaguesResponse> call, Response<LeaguesResponse> response) {
                // The fragment may be detached by the time the reply arrives; returning here keeps
                // the code from using the views and resources of an activity that is gone.
                if (getActivity() == null) return;
                Log.e("respose", response.toString());
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());

                    Log.e("respose", response.body().getStatus().getStatus()+" F");

                    if ("success".equals(response.body().getStatus().getStatus())) {


                        // page here is the method parameter, not the field. A value of 1 replaces
                        // the list and builds a new adapter; any higher value appends to the
                        // current list.
                        if (page==1){
                            leaguesList = response.body().getLeaguesList();
                            Log.e("respose", leaguesList.size()+" F");

                            if (leaguesList.size()>0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupLeagueRecycler(leaguesList);
                            }
                            else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }

                        else {
                            // Relies on adapter_league having been built by an earlier page-1
                            // reply.
                            leaguesList.addAll(response.body().getLeaguesList());
                            adapter_league.notifyDataSetChanged();

                        }




                        if (leaguesList.size() == 0)
                            IsLodeMore = false;

                        // Example with a total of 25 and 10 per page: after page 1 the list holds
                        // 10, which is below 25, so more can load; after page 2 it holds 20; after
                        // page 3 it holds 25, which is at least 25, so loading stops.
                        if (leaguesList.size() >= response.body().getPaging().getTotal())
                            IsLodeMore=false;
                        else
                            IsLodeMore=true;

                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        // Both error and fail show the server's message; any other status value
                        // shows nothing.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), msg);
                    }

                } else {
                    // Any code other than RootManager.RESPONSE_CODE_OK shows the message read from
                    // the error body.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));

                }
                // The loader is hidden after every handled reply, whether it succeeded or not.
                mkLoader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<LeaguesResponse> call, Throwable t) {
                // A network failure only hides the loader; no message is shown and the list stays
                // as it was.
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Id of the parent league picked in the top strip, or -1 before any is picked; load-more and
     * refresh send no request while it is -1.
     */
    private int parent_id =-1;
    /**
     * The search text the shown list was loaded with, empty for a parent's whole list.
     */
    private String searchText = "";
    /**
     * Loads one page of a parent's leagues without a filter and clears searchText, so the
     * following pages also come back unfiltered.
     */
    private void GetListLeaguePrivateFavWebService(int parent_id, int page, int per_page) {
        searchText = "";

        img_empty.setVisibility(View.VISIBLE);

        mkLoader.setVisibility(View.VISIBLE);

        RetrofitWebService.getService(getActivity()).GetCustomLeague(parent_id, page, per_page).enqueue(new Callback<LeaguesResponse>() {
            @Override
            public void onResponse(Call<LeaguesResponse> call, Response<LeaguesResponse> response) {
                if (getActivity() == null) return;
                Log.e("respose", response.toString());
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());

                    if ("success".equals(response.body().getStatus().getStatus())) {

                        // Same rule as the search reply: page 1 replaces the list and later pages
                        // append to it.
                        if (page==1){
                            leaguesList = response.body().getLeaguesList();

                        if (leaguesList.size()>0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            layout_empty.setVisibility(View.GONE);
                            setupLeagueRecycler(leaguesList);
                        }
                        else {
                            recyclerView.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        }
                    }
                        else {
                            leaguesList.addAll(response.body().getLeaguesList());
                            adapter_league.notifyDataSetChanged();

                        }


                        if (leaguesList.size() == 0)
                            IsLodeMore = false;

                        // IsLodeMore is recomputed on every successful page by comparing the
                        // running count with the server's paging total.
                        if (leaguesList.size() >= response.body().getPaging().getTotal())
                            IsLodeMore=false;
                        else
                            IsLodeMore=true;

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
            }

        });
    }

    /**
     * Builds a new adapter over the given list and a fresh layout manager, then re-registers the
     * endless-scroll listener on that new layout manager.
     */
    private void setupLeagueRecycler(List<Leagues> leaguesList) {

        adapter_league = new RecyclerLeaguesSpcial(getActivity(), leaguesList, R.layout.item_row_league_sub,-1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {
                // On a row not yet subscribed, a subscription tap asks for confirmation first and
                // toggles only on "yes"; on a subscribed row it toggles at once.
                if (TextUtils.equals("subscription",tag))
                {
                    // leaguesList here is the method parameter, the same list object the adapter
                    // was given, so positions line up with its rows.
                    if (!leaguesList.get(position).isIs_subscribed())
                    {
                        AppErrorsManager.showCustomtwoActionDialog(getActivity(), getResources().getString(R.string.Youexactlyoutofleague), new InstallCallback() {
                            @Override
                            public void onStatusDone(String string) {
                                if (TextUtils.equals("yes",string))
                                    SubscriptionsToggleWebService(leaguesList.get(position).getId(),position);

                            }
                        });

                    }
                    else
                        SubscriptionsToggleWebService(leaguesList.get(position).getId(),position);
                }
                else  if (TextUtils.equals("view",tag)) {

                    // The view tag opens the league's points screen, passing its id, name, prize
                    // and description as extras.
                    Intent intent = new Intent(getActivity(), PointsLeagueActivity.class);
                    intent.putExtra("league_id", leaguesList.get(position).getId());
                    intent.putExtra("name", leaguesList.get(position).getName());
                    intent.putExtra("prize", leaguesList.get(position).getPrize());
                    intent.putExtra("desc", leaguesList.get(position).getDescription());
                    startActivity(intent);
                }
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter_league);

        // Must run after linearLayoutManager is reassigned above, because the new scroll listener
        // is built around it.
        SetLodeMore();
    }

    /**
     * Builds the horizontal parent strip and at once loads the first parent's leagues; the caller
     * ensures the list is non-empty, as get(0) requires.
     */
    private void setupLeagueTopRecycler(List<Leagues> leaguesList) {
        adapter = new RecyclerLeaguesHorizontal(getActivity(), leaguesList, R.layout.item_row__horizontal_league,0, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tagItem) throws JSONException, FileNotFoundException {
                // The selection is held in a static field on the adapter class, so every instance
                // shares it; notifyDataSetChanged below redraws the strip after it changes.
                RecyclerLeaguesHorizontal.positionSelected=position;
                // Switching parent restarts paging at 1 and loads that parent unfiltered, clearing
                // searchText.
                parent_id=leaguesList.get(position).getId();
                page=1;
                GetListLeaguePrivateFavWebService(parent_id,page,per_page);

                adapter.notifyDataSetChanged();

            }
        });
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
        recyclerViewTop.setLayoutManager(layoutManager);
        recyclerViewTop.setAdapter(adapter);
        // The first parent is selected by default and loaded with page, which initSetUp has just
        // set to 1.
        parent_id=leaguesList.get(0).getId();
        GetListLeaguePrivateFavWebService(leaguesList.get(0).getId(),page,per_page);


    }
    /**
     * True while the server reports more leagues than the list holds; load-more reads it before
     * requesting the next page.
     */
    boolean IsLodeMore = false;
    /**
     * Removes any earlier scroll listener first, so a single listener, tied to the current layout
     * manager, requests pages.
     */
    private void SetLodeMore() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(final int page, final int totalItemsCount) {
                // The request is posted a second later, and IsLodeMore is checked only when it
                // runs, so a reply that arrives in between can still stop it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (IsLodeMore) {
                            // The page parameter of onLoadMore shadows the field and is ignored;
                            // paging follows the fragment's own counter.
                            SpecialLeaguesFragment.this.page++;
                            // Search results page on with the same search text.
                            if (parent_id!=-1 && !searchText.isEmpty())
                                GetListLeagueSearchWebService(parent_id,SpecialLeaguesFragment.this.page, per_page, searchText);
                            else if (parent_id!=-1)
                            GetListLeaguePrivateFavWebService(parent_id,SpecialLeaguesFragment.this.page, per_page);

                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(final boolean atTheTop) {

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
        recyclerView.addOnScrollListener(scrollListener);

    }



    @Override
    public void onRefresh() {
        // The reload runs after a 2-second delay, and the swipe spinner is stopped in the same
        // step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh reloads the selected parent unfiltered from page 1, and the search box
                // is cleared to match.
                page=1;
                if (parent_id!=-1)
                    GetListLeaguePrivateFavWebService(parent_id,page,per_page);
                edit_search.setText("");
                swipe_refresh.setRefreshing(false);

            }
        }, 2000);

    }

    /**
     * Toggles the subscription to the league with the given id, and copies the server's resulting
     * state into the row at position.
     */
    private void SubscriptionsToggleWebService(int id, int position) {

        mkLoader.setVisibility(View.VISIBLE);

        RetrofitWebService.getService(getActivity()).SubscriptionsToggle(id).enqueue(new Callback<LeagueResponse>() {
            @Override
            public void onResponse(Call<LeagueResponse> call, Response<LeagueResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    // A 200 reply without a league, or any other code, changes nothing except
                    // hiding the loader.
                    Leagues league = response.body().getLeague();
                    if (league != null) {
                        leaguesList.get(position).setIs_subscribed(league.isIs_subscribed());

                        // Subscribing shows a success dialog and recreates the host activity from
                        // its callback, while unsubscribing recreates it straight away; the cast
                        // requires LeaguesSpecialActivity as the host.
                        if (league.isIs_subscribed())
                            AppErrorsManager.showCustomtInfoDialog(getActivity(), getResources().getString(R.string.Subscriptionsuccessful), new InstallCallback() {
                                @Override
                                public void onStatusDone(String string) {
                                    ((LeaguesSpecialActivity)getActivity()).recreate();

                                }
                            });
                        else {
                            adapter.notifyDataSetChanged();
                            ((LeaguesSpecialActivity)getActivity()).recreate();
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
}
