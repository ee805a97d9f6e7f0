/*
 * Shows the ranked top-expectations list for one league. The league id, name, prize and
 * description all come from the launching intent. initView fills the header and requests page 1
 * only when a league id was given. A successful page 1 builds the adapter, layout manager and
 * scroll listener, or shows the empty layout when no rows come back. Later pages are appended, and
 * whether paging continues is judged against the response's paging total. Pull-to-refresh restarts
 * from page 1 after two seconds. A failed request shows a dialog and steps the page counter back
 * so the same page is asked for again.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.TopExpectation;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerTopPoints;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.TopExpectationResponse;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointsLeagueActivity extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener {


    MKLoader mkLoader;
    LinearLayout layout_empty;
    private RecyclerView recyclerView;
    TextView toolbarNameTxt;
    FrameLayout layout_back;
    private TextView text_prize;
    private TextView text_desc;


    private RecyclerTopPoints adapter;
    /**
     * A successful page 1 replaces this with the response's list, and later pages are appended to
     * it.
     */
    private List<TopExpectation> topExpectationList= new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Recomputed after every successful response from the paging total. The scroll listener only
     * requests another page while it is true.
     */
    boolean IsLodeMore=false;
    int page=1;
    int per_page=10;

    private ImageView image_toolbar_start;
    private EndlessRecyclerViewScrollListener scrollListener;
    private RelativeLayout Layout_notification;

    /**
     * -1 means the intent carried no league id. Each request path checks it, so nothing is
     * requested without one.
     */
    int league_id=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_points_league);
        FontManager.applyFont(this, this.findViewById(R.id.layout));
        initView();
    }


    private void SetLodeMore() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (IsLodeMore) {
                            // The counter advances before the league check. A request that fails
                            // in onFailure moves it back again.
                            PointsLeagueActivity.this.page++;
                            if (league_id!=-1) {
                                GetListTopPointsWebService(league_id,PointsLeagueActivity.this.page, per_page);
                            }
                        }
                    }
                }, 1000);
            }

            @Override
            public void onReachTop(boolean toTop) {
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

    private void GetListTopPointsWebService(int league_id, int page, int per_page) {
        mkLoader.setVisibility(View.VISIBLE);
        Call<TopExpectationResponse> responseCall = RetrofitWebService.getService(PointsLeagueActivity.this).GetexpectationsTop(league_id,page,per_page);
        responseCall.enqueue(new Callback<TopExpectationResponse>() {
            @Override
            public void onResponse(Call<TopExpectationResponse> call, Response<TopExpectationResponse> response) {
                Log.e("response",""+response.toString());

                if (response.code()==RootManager.RESPONSE_CODE_OK){
                    // Read once before the status check so the "error" and "fail" branches share
                    // it.
                    String MessageError = ReadMessageArray.read(response.body().getStatus().getMessage());

                    if ("success".equals(response.body().getStatus().getStatus())){
                        if (page == 1) {
                            topExpectationList = response.body().getTopExpectations();

                            // When the first page is empty, the recycler is hidden and the empty
                            // layout is shown, and no adapter or scroll listener is built for this
                            // load.
                            if (topExpectationList.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);

                                setupRecycler(topExpectationList);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);

                            }

                        } else {
                            // Appends the next page to the list the adapter was built with, then
                            // redraws the whole list.
                            topExpectationList.addAll(response.body().getTopExpectations());
                            adapter.notifyDataSetChanged();

                        }
                        if (topExpectationList.size() == 0) {
                            IsLodeMore=false;
                        }
                        // Compares rows loaded so far with the server's total. Example: 20 loaded
                        // of 35 keeps paging on, while 40 loaded of 35 or 35 of 35 turns it off.
                        if (topExpectationList.size()>=response.body().getPaging().getTotal()){
                            IsLodeMore=false;

                        }else{
                            IsLodeMore=true;
                        }

                    }else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PointsLeagueActivity.this ,getResources().getString(R.string.error), MessageError);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(PointsLeagueActivity.this ,getResources().getString(R.string.error), MessageError);
                    }

                }else{

                    // A non-200 code shows the error body's text.
                    AppErrorsManager.showCustomErrorDialog(PointsLeagueActivity.this ,getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                }


                // Hides the loader after every response, whether it succeeded, failed with an
                // error status or came back with a non-200 code.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<TopExpectationResponse> call, Throwable t) {
                // The dialog shows the throwable's message, or the text "null" when it has none.
                AppErrorsManager.showCustomErrorDialog(PointsLeagueActivity.this ,getResources().getString(R.string.error), ""+t.getMessage());
                mkLoader.setVisibility(View.GONE);
                // This page is the callback's captured parameter. Example: if page 3 fails, the
                // field becomes 2, so the next onLoadMore increments it to 3 and retries the same
                // page. Page 1 is never moved below 1.
                if (page > 1)
                    PointsLeagueActivity.this.page = page - 1;

            }
        });
    }


    private void initView() {

        recyclerView = findViewById(R.id.recyclerView);
        layout_empty = findViewById(R.id.layout_empty);
        mkLoader = findViewById(R.id.mkLoader);

        text_prize= findViewById(R.id.text_prize);
        layout_back = findViewById(R.id.layout_toolbar_menu);
        Layout_notification = findViewById(R.id.Layout_notification);
        Layout_notification.setVisibility(View.GONE);
        image_toolbar_start = findViewById(R.id.image_toolbar_start);
        image_toolbar_start.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this :: onRefresh);
        text_desc= findViewById(R.id.text_desc);

        String namn=getIntent().getStringExtra("name");
        // When the extra is missing, the default of -1 keeps every request from being sent.
        league_id=getIntent().getIntExtra("league_id",-1);
        String prize=getIntent().getStringExtra("prize");
        String desc=getIntent().getStringExtra("desc");

        // The prize line is shown only when the extra is present and is prefixed with the
        // localized prize label.
        if (prize!=null){
            text_prize.setVisibility(View.VISIBLE);
            text_prize.setText(getResources().getString(R.string.prize)+" : "+prize);

        }

        if (desc!=null){
            // The description view is made visible only when its text differs from the name shown
            // in the toolbar, so the same text does not appear twice. Its text is set either way.
            if (!TextUtils.equals(namn,desc)) {
                text_desc.setVisibility(View.VISIBLE);
            }

            text_desc.setText(""+desc);
        }


        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        // Concatenating with "" turns a missing name extra into the text "null".
        toolbarNameTxt.setText(""+namn);
        if (league_id!=-1) {
            GetListTopPointsWebService(league_id,page, per_page);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void setupRecycler(List<TopExpectation> topExpectationList) {

        // The adapter gets the parameter, which is the same reference as the topExpectationList
        // field, so the addAll calls on later pages act on the list it was given.
        adapter = new RecyclerTopPoints(PointsLeagueActivity.this, topExpectationList, R.layout.item_row_top_points,-1, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {


            }
        });
        // A new layout manager is made on each non-empty page-1 load. SetLodeMore uses it, so it
        // must exist before that call.
        linearLayoutManager = new LinearLayoutManager(PointsLeagueActivity.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        SetLodeMore();

    }


    @Override
    public void onRefresh() {
        // Refresh items

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is stopped before the request, and the MKLoader shows progress while
                // it runs.
                swipeRefreshLayout.setRefreshing(false);
                // Resetting to page 1 makes the response replace the list and rebuild the adapter
                // instead of appending.
                page=1;
                if (league_id!=-1) {
                    GetListTopPointsWebService(league_id,PointsLeagueActivity.this.page, per_page);
                }
            }
        }, 2000);
    }


}
