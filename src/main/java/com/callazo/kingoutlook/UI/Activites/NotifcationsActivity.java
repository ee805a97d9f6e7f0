/*
 * Shows the user's notifications as a list loaded from the web service ten at a time. initView
 * requests page 1. A successful page 1 goes through setupRecyclerNotifcations, which builds the
 * adapter and layout manager, tells the server that every notification is read, and installs the
 * endless-scroll listener. Scrolling near the end then asks for the next page after one second.
 * Pull-to-refresh goes back to page 1 after two seconds. Once the read-all call gets an answer,
 * going back returns result code 999 with an "update" extra instead of the plain back behaviour.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.callazo.kingoutlook.Medols.Notification;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Adapters.EndlessRecyclerViewScrollListener;
import com.callazo.kingoutlook.UI.Adapters.RecyclerNotifcation;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.NotificationsResponse;
import com.callazo.kingoutlook.webService.model.response.RootResponse;
import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifcationsActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {


    TextView toolbarNameTxt;
    FrameLayout layout_back;
    MKLoader mkLoader;
    LinearLayout layout_empty;

    RecyclerView recycler_view;
    LinearLayoutManager linearLayoutManager;

    androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;



    /**
     * A successful page 1 swaps this reference for the response's list, and later pages are
     * appended to that list with addAll.
     */
    List<Notification> notifications = new ArrayList<>();
    RecyclerNotifcation adapterNotifcation;

    private ImageView image_toolbar_start;
    /**
     * onLoadMore requests the next page only while this is true: after a full page arrives.
     */
    boolean IsLodeMore=false;
    /**
     * Page index starting at 1. The scroll listener increments it before each further request, and
     * onRefresh sets it back to 1.
     */
    int page=1;
    /**
     * Page size sent with every request. A response shorter than this is treated as the last page.
     */
    int per_page=10;
    /**
     * Set once the read-all request gets any HTTP response. onBackPressed reads it to decide
     * whether to report result 999.
     */
    boolean Isupdate=false;
    private RelativeLayout Layout_notification;
    private EndlessRecyclerViewScrollListener scrollListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_notification);
        FontManager.applyFont(NotifcationsActivity.this, findViewById(R.id.layout));
        initView();

    }


    /**
     * The scroll listener reads linearLayoutManager, so this must run after that manager is
     * created. Each call replaces the listener the previous call added.
     */
    private void SetLodeMore() {
        if (scrollListener != null) {
            recycler_view.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The no-argument Handler binds to the current thread's looper, which is the main
                // thread where scroll callbacks arrive, so the delayed request also starts on the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the delay ends rather than when the scroll
                        // happens. For example, if page 3 returned 4 of 10 items, IsLodeMore is
                        // false by then and further scrolling sends nothing.
                        if (IsLodeMore) {
                            // The activity's field is advanced, because the parameter named page
                            // shadows it. The listener's own page count is ignored.
                            NotifcationsActivity.this.page++;
                            NotifactionsWebSevice(NotifcationsActivity.this.page,per_page);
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

        recycler_view.addOnScrollListener(scrollListener);
    }

    /**
     * Shows the loader and requests one page. A non-200 response shows nothing to the user. On
     * success page 1 replaces the current list and a later page is added below it; a full page
     * lets the next one load.
     */
    private void NotifactionsWebSevice(int page, int per_page) {
        mkLoader.setVisibility(View.VISIBLE);
        Call<NotificationsResponse> responseCall= RetrofitWebService.getService(NotifcationsActivity.this).GetNotifications(page,per_page);
        responseCall.enqueue(new Callback<NotificationsResponse>() {
            @Override
            public void onResponse(Call<NotificationsResponse> call, Response<NotificationsResponse> response) {
                Log.e("GetNotifications",response.toString());
                if (response.code()==RootManager.RESPONSE_CODE_OK){
                    // The message is read once before the status is checked, so the "error" and
                    // "fail" branches share it.
                    String MessageError=ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())){
                        List<Notification> list = response.body().getNotifications();
                        if (list != null) {
                            // Example with per_page 10: a list of 10 keeps paging on, while 7
                            // stops it, so the empty trailing request is avoided when the last
                            // page is short.
                            IsLodeMore = list.size() >= per_page;
                            if (page == 1) {
                                // Page 1, including a refresh, rebuilds the adapter, layout
                                // manager and scroll listener. It also sends the read-all request
                                // again.
                                notifications = list;
                                setupRecyclerNotifcations();
                            } else {
                                notifications.addAll(list);
                                // Redraws the whole list, not just the appended range.
                                adapterNotifcation.notifyDataSetChanged();
                            }
                        } else {

                            // A success status without a list shows an error dialog whose message
                            // is the literal text "noUsers".
                            AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this ,getResources().getString(R.string.error), "noUsers");

                        }
                    }
                    else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this ,getResources().getString(R.string.error), MessageError);
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(NotifcationsActivity.this ,getResources().getString(R.string.error), MessageError);
                    }
                }
                // Runs for every response, whatever its code, so the loader shown at the start of
                // the request is always hidden here. onFailure hides it for network errors.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<NotificationsResponse> call, Throwable t) {
                Log.e("GetNotifications",""+t.getMessage());
                mkLoader.setVisibility(View.GONE);

            }
        });
    }

    private void initView() {

        recycler_view = findViewById(R.id.recycler_view);
        layout_empty = findViewById(R.id.layout_empty);
        mkLoader = findViewById(R.id.mkLoader);
        layout_back = findViewById(R.id.layout_toolbar_menu);
        Layout_notification = findViewById(R.id.Layout_notification);
        Layout_notification.setVisibility(View.GONE);
        image_toolbar_start = findViewById(R.id.image_toolbar_start);
        image_toolbar_start.setImageResource(R.drawable.ic_arrow_back_black_24dp);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The method reference sends swipe gestures to this activity's onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this :: onRefresh);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        toolbarNameTxt.setText(""+getString(R.string.Notifications));

        // First load, with page 1 and per_page 10.
        NotifactionsWebSevice(page,per_page);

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
        // When the read-all call has answered, the result is set and the activity finishes.
        // Otherwise the default back handling runs and no result is set here.
        if (Isupdate) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("update", "update");
            setResult(999, returnIntent);
            finish();
        }else{
            super.onBackPressed();

        }
    }


    public void setupRecyclerNotifcations() {

        adapterNotifcation = new RecyclerNotifcation(getApplicationContext(), notifications, R.layout.row_notifcation_details, new OnItemClickTagListener() {
            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {


            }
        });
        // A new layout manager is made on each page-1 load. SetLodeMore below needs it, so it must
        // be created before that call.
        linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setAdapter(adapterNotifcation);
        // Runs on the first load and on each refresh, because both go through page 1.
        SetAllNotifcationRead();
        SetLodeMore();

    }



    private void SetAllNotifcationRead() {
        AppLanguage.getLanguage(getApplicationContext());
        Call<RootResponse> responseCall = RetrofitWebService.getService(NotifcationsActivity.this).ReadAllNotifications();
            responseCall.enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    Log.e("ReadAllNotifications", response.toString());

                    // Any HTTP response sets the flag, even one with a non-200 code. A network
                    // failure leaves it unchanged.
                    Isupdate=true;



                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    Log.e("ReadAllNotifications", ""+t.getMessage());
                }
            });
    }


    @Override
    public void onRefresh() {
        // Refresh items

         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is stopped before the request starts. During loading, the MKLoader
                // shown by NotifactionsWebSevice is what the user sees.
                swipeRefreshLayout.setRefreshing(false);
                // Resetting to page 1 makes the response replace the list instead of appending to
                // it.
                page=1;
                NotifactionsWebSevice(page,per_page);
            }
        }, 2000);
    }
}
