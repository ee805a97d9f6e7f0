/*
 * Shows a paged list of matches for the selected status tab and lets the user mark a match as
 * favourite or send a score expectation for it. A tab click or a pull-to-refresh resets page to 1
 * and calls GetListMatchesWebService. A first-page reply replaces the list and rebuilds the
 * adapter and scroll listener, and the scroll listener then raises page and appends further pages
 * while IsLodeMore holds. The request callbacks, the scroll listener and the click handlers share
 * status, page, matchesList and IsLodeMore. Row actions send their own requests, patch only the
 * row that still holds that match, and set the host MainTwoActivity's IsUpdate flag.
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
import com.callazo.kingoutlook.Callback.InstallTwoValueCallback;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.MainTwoActivity;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerMatches;
import com.callazo.kingoutlook.webService.RetrofitWebService;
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

@SuppressWarnings("ALL")
public class ExpectationsMatchesFragment extends Fragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView_matches;
    /**
     * Current rows. A page-1 reply replaces this object outright and later pages append to it; the
     * adapter built in setupRecycler holds this same object until the next page-1 reply.
     */
    private List<Matches> matchesList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout layout_empty,layout_line_top,layout_line_start,layout_line_center,layout_line_end;
    private TextView text_Notstarted,text_ongoing,text_Expired;
    private EndlessRecyclerViewScrollListener scrollListener;
    private RecyclerMatches adapter;
    /**
     * Written by each successful list reply to say whether the server has more rows than are
     * loaded; read by the scroll listener before it asks for another page.
     */
    boolean IsLodeMore=false;
    /**
     * Belongs to the host activity's layout rather than this fragment's, so one loader is shown
     * and hidden by every request here.
     */
    private MKLoader mkLoader;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * Last page asked for, counted from 1. Tab clicks and refresh reset it to 1, the scroll
     * listener raises it, and a failed later page lowers it again.
     */
    int page=1;
    /**
     * Page size sent with every list request.
     */
    int per_page=10;
    /**
     * Selected tab code: 1 for text_Notstarted, 2 for text_ongoing, 3 for text_Expired. List
     * replies whose captured status differs from this field are ignored.
     */
    private int status=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first list request is started from initSetUp before the view is returned; its reply
        // arrives later on the main thread.
        View view = inflater.inflate(R.layout.fragment_matches, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view)
    {
        View rootLayout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), rootLayout);
        // Looked up through getActivity() because the loader is not part of this fragment's own
        // view.
        mkLoader= getActivity().findViewById(R.id.mkLoader);
        recyclerView_matches= view.findViewById(R.id.recyclerView_matches);
        layout_empty= view.findViewById(R.id.layout_empty);
        //textview
        text_Notstarted= view.findViewById(R.id.text_Notstarted);
        text_ongoing= view.findViewById(R.id.text_ongoing);
        text_Expired= view.findViewById(R.id.text_Expired);
        layout_line_top= view.findViewById(R.id.layout_line_top);
        layout_line_start= view.findViewById(R.id.layout_line_start);
        layout_line_center= view.findViewById(R.id.layout_line_center);
        layout_line_end= view.findViewById(R.id.layout_line_end);
        //onclick
        text_Notstarted.setOnClickListener(this::onClick);
        text_ongoing.setOnClickListener(this::onClick);
        text_Expired.setOnClickListener(this::onClick);
        // The ongoing tab and its indicator line start hidden, so status 2 can't be chosen by a
        // click while they stay hidden.
        layout_line_center.setVisibility(View.GONE);
        text_ongoing.setVisibility(View.GONE);
        //webServicemodels
        GetListMatchesWebService(status,page,per_page);
        // swipe refresh
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);
    }


    /**
     * The status and page arguments are captured by the callback, so a reply is checked against
     * the tab it was asked for. The fields are only read here, except that a failure lowers the
     * page field.
     */
    private void GetListMatchesWebService(int status,int page,int per_page)
    {
        // The tab highlight is redrawn only for a first page, so loading more rows never replays
        // the slide animation.
        if(page==1) {
            if(status==1){
                setTabStart();
            }else if(status==2){
                setTabCenter();
            }else if(status==3){
                setTabEnd();
            }
        }
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetexpectationsMatches(status,page,per_page).enqueue(new Callback<MatchsResponse>() {
            @Override
            public void onResponse(Call<MatchsResponse> call, Response<MatchsResponse> response) {
                // A reply for a tab the user has left is dropped; that tab's own request follows.
                if (getActivity() == null || status != ExpectationsMatchesFragment.this.status) return;
                // Only an HTTP 200 reply has its body read; inside it, the status string picks
                // success, error or fail, and any other value shows nothing.
                if (response.code() ==RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())){
                        if(page==1) {
                            // An empty first page shows layout_empty and builds no new adapter; a
                            // non-empty one gets a fresh adapter and a fresh scroll listener
                            // through setupRecycler.
                            matchesList = response.body().getMatchesList();
                            if (matchesList.size()>0){
                                recyclerView_matches.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(matchesList);
                            }else {
                                recyclerView_matches.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        }else {
                            // Later pages add to the list the current adapter already holds, so
                            // notifying it is enough.
                            matchesList.addAll(response.body().getMatchesList());
                            adapter.notifyDataSetChanged();
                        }
                        if(matchesList.size()==0){
                            IsLodeMore=false;
                        }
                         // For example, with per_page 10 and a paging total of 25, the first page
                         // gives 10 < 25 and more rows are allowed. The second gives 20, still
                         // more. The third gives 25 >= 25, which stops further loads.
                         if (matchesList.size()>=response.body().getPaging().getTotal()){
                            IsLodeMore=false;
                        }else {
                            IsLodeMore=true;
                        }
                    }else if ("error".equals(response.body().getStatus().getStatus())){
                        AppErrorsManager.showCustomErrorDialog(getActivity(),getResources().getString(R.string.error),msg);
                    }else if ("fail".equals(response.body().getStatus().getStatus())){
                        AppErrorsManager.showCustomErrorDialog(getActivity(),getResources().getString(R.string.error),msg);
                    }
                }else{
                    // Non-200 replies show the error body's text rather than a parsed
                    // message.
                    AppErrorsManager.showCustomErrorDialog(getActivity(),getResources().getString(R.string.error),ReadMessageArray.read(response.errorBody()));
                }
                // Reached on every path except the early return, so a dropped stale reply leaves
                // the loader as the newer request set it.
                mkLoader.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<MatchsResponse> call, Throwable t) {
                if (getActivity() == null || status != ExpectationsMatchesFragment.this.status) return;
                // A network failure hides the loader, shows the error and steps a further page
                // back, so that page is asked for again next time.
                mkLoader.setVisibility(View.GONE);
                // Example: the scroll listener raised the field to 3 before asking; page 3 failing
                // sets it back to 2, so the next load-more asks for 3 again. A failed first page
                // leaves the field at 1.
                if (page > 1)
                    ExpectationsMatchesFragment.this.page = page - 1;
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
            }
        });

    }

    // recycerView
    private void  setupRecycler(List<Matches> matchesList)
    {
        // The listener reads rows from the list passed in, which is matchesList at build time. The
        // type "fav" toggles the favourite and "expect" opens the score dialog; any other type
        // does nothing.
        adapter=new RecyclerMatches(getActivity(),matchesList,R.layout.item_row_matche,-1,new OnItemClickTagListener() {
                    @Override
                    public void onItemClick(View view, int position, String TypeClick) throws JSONException, FileNotFoundException {
                        if(TextUtils.equals("fav",TypeClick)){
                            FavToggleWebService(matchesList.get(position).getId(),position);
                        }else if(TextUtils.equals("expect",TypeClick)){
                            OpenDialegExpect(matchesList.get(position),matchesList.get(position).getId(),position);
                        }
                    }
                }
        );
        // A new layout manager for each build; SetLodeMore then binds a new scroll listener to
        // this manager.
        linearLayoutManager=new LinearLayoutManager(getActivity());
        recyclerView_matches.setLayoutManager(linearLayoutManager);
        recyclerView_matches.setAdapter(adapter);
        SetLodeMore();
    }
    // opendialeg expect
    private void OpenDialegExpect(Matches matches,int id,int postion)
    {
        // The dialog hands back the two goal counts chosen, which are sent together with the id
        // and position captured when the row was clicked.
        AppErrorsManager.showExpectationsDialog(getActivity(), matches, new InstallTwoValueCallback() {
            @Override
            public void onStatusDone(int homeGoles,int awayGoles) {
                expectMatchWebService(id,postion,homeGoles,awayGoles);
            }
        });
    }
    //expectMatch
    private void expectMatchWebService(int idmatches,int Posotion,int homeGoles,int awayGoles)
    {
        // The loader is shown here and hidden in both callbacks unless the fragment has been
        // detached by then.
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).SetmatchEsexpect(idmatches,homeGoles,awayGoles).enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (getActivity() == null) return;
                if (response.code() ==RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())){
                        Matches match=response.body().getMatch();
                        // A null match in the reply, or a list that has since shrunk or been
                        // replaced, leaves the rows unchanged.
                        if(match!=null && Posotion < matchesList.size() && matchesList.get(Posotion).getId() == idmatches){
                            // The position was captured at click time; the row is updated only if
                            // it still holds this match.
                            matchesList.get(Posotion).setExpectation(match.getExpectation());
                            adapter.notifyDataSetChanged();
                            // The cast requires the host activity to be a MainTwoActivity; its
                            // IsUpdate flag is set only when a row was actually changed.
                            MainTwoActivity activity=(MainTwoActivity)getActivity();
                            activity.IsUpdate=true;
                        }
                    }else if ("error".equals(response.body().getStatus().getStatus())){
                        AppErrorsManager.showCustomErrorDialog(getActivity(),getResources().getString(R.string.error),msg);
                    }else if ("fail".equals(response.body().getStatus().getStatus())){
                        AppErrorsManager.showCustomErrorDialog(getActivity(),getResources().getString(R.string.error),msg);
                    }
                }
                // A non-200 reply shows no dialog here; the loader is only hidden.
                mkLoader.setVisibility(View.GONE);
            }
            @Override
            public void onFailure(Call<MatchResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A failed expectation request shows nothing to the user apart from hiding the
                // loader.
                mkLoader.setVisibility(View.GONE);
            }
        });
    }
    // scrolListener
    private void SetLodeMore()
    {
        // Each non-empty first page calls this again. The old listener is removed first; otherwise
        // several listeners would each raise page and request on the same scroll.
        if (scrollListener != null) {
            recyclerView_matches.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page ,int totalItemsCount) {
                // IsLodeMore is read when the one-second delayed task runs, not when the end of
                // the list is reached. A reply arriving in that second can still change it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(IsLodeMore){
                            ExpectationsMatchesFragment.this.page++;
                            GetListMatchesWebService(status,ExpectationsMatchesFragment.this.page,per_page);
                        }
                    }
                }, 1000);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only delegates to the base listener's scroll tracking.
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onReachTop(boolean isReached) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 1000);
            }
        };
        recyclerView_matches.addOnScrollListener(scrollListener);
    }

    // FavToggleWebService
    private void FavToggleWebService(int idmatches,int Posotion)
    {
        mkLoader.setVisibility(View.VISIBLE);
        // The reply's status string is not checked. The row takes the is_favourite value sent back
        // by the server instead of flipping its own value.
        RetrofitWebService.getService(getActivity()).FavouritesToggleMatch(idmatches,2).enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                if (getActivity() == null) return;
                if (response.code() ==RootManager.RESPONSE_CODE_OK) {
                    Matches match=response.body().getMatch();
                    if(match!=null && Posotion < matchesList.size() && matchesList.get(Posotion).getId() == idmatches){
                        matchesList.get(Posotion).setIs_favourite(match.isIs_favourite());
                        adapter.notifyDataSetChanged();
                        MainTwoActivity activity=(MainTwoActivity)getActivity();
                        activity.IsUpdate=true;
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

    @Override
    public void onClick(View view) {
        // Each tab sets status before requesting, so a reply still due for the previous tab fails
        // the status check in its callback and is dropped.
        switch (view.getId()) {
        case R.id.text_Notstarted:
            this.page = 1;
            this.status = 1;
            GetListMatchesWebService(status,page,per_page);
            break;

        case R.id.text_ongoing:
            this.page = 1;
            this.status = 2;
            GetListMatchesWebService(status,page,per_page);
            break;

        case R.id.text_Expired:
            this.page = 1;
            this.status = 3;
            GetListMatchesWebService(status,page,per_page);
            break;
    }
    }

    /**
     * Marks the Notstarted tab as selected. Its line and text turn colorOfWhite, the other lines
     * turn colorPrimaryDark and the other texts colorWhite, and its line slides in from the right.
     */
    private void setTabStart()
    {
        layout_line_start.setBackgroundResource(R.color.colorOfWhite);
        layout_line_center.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);
        text_Notstarted.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        text_ongoing.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_Expired.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        YoYo.with(Techniques.SlideInRight).duration(400).playOn(layout_line_start);
    }
    /**
     * Same pattern for the ongoing tab, with its line sliding in from above.
     */
    private void setTabCenter()
    {
        layout_line_start.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_center.setBackgroundResource(R.color.colorOfWhite);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);
        text_Notstarted.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_ongoing.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        text_Expired.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        YoYo.with(Techniques.SlideInDown).duration(400).playOn(layout_line_center);
    }
    /**
     * Same pattern for the Expired tab, with its line sliding in from the left.
     */
    private void setTabEnd()
    {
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
        // After two seconds the first page of the current tab is requested and the swipe spinner
        // is stopped at once. From then on, the activity's loader shows progress until the reply
        // arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page=1;
                GetListMatchesWebService(status,page,per_page);
                swipe_refresh.setRefreshing(false);
            }
        }, 2000);
    }
}
