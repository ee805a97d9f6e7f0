/*
 * Shows the signed-in user's name, points and right/wrong counts, and on the public tab loads a
 * paged ranking from a web service into a list that loads more as it scrolls. onCreateView binds
 * views and fills the user header once. Tapping a tab label swaps the visible card and highlight;
 * the public tab also resets the shared page counter to 1 and starts a request. The callback
 * replaces the list on page 1, rebuilding the adapter and scroll listener, or appends on later
 * pages, then sets IsLodeMore from the paging total. The scroll listener reads that flag to fetch
 * the next page, and pull-to-refresh recreates the host activity.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.Medols.TopExpectation;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.MainTwoActivity;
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

public class MyPointsFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {


    private ImageView img_avater;
    private TextView text_name, text_points, text_true_count, text_false_count;
    private RecyclerView recyclerView;
    private RecyclerTopPoints adapter;
    private LinearLayoutManager linearLayoutManager;
    private EndlessRecyclerViewScrollListener scrollListener;
    private MKLoader mkLoader;
    private SwipeRefreshLayout swipe_refresh;
    private LinearLayout layout_line_start, layout_line_end, layout_empty;
    private CardView card_personal, card_public;
    private TextView text_personal, text_public;
    private TextView text_Expired, text_ongoing, text_Notstarted;
    /**
     * Page 1 replaces this list with the response's list; later pages append to it and then notify
     * the adapter that was built from it.
     */
    private List<TopExpectation> topExpectationList = new ArrayList<>();
    /**
     * Recomputed after every successful response and checked by the scroll listener before it
     * fetches the next page.
     */
    boolean IsLodeMore = false;
    /**
     * Page counter shared by the tab click, which resets it to 1, and the scroll listener, which
     * increments it before each further request.
     */
    int page = 1;
    int per_page = 10;
    /**
     * Set to 1 by the personal tab and 2 by the public tab.
     */
    private int status = 1;

    public MyPointsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_points, container, false);
        initSetUp(view);

        return view;
    }

    private void initSetUp(View view) {
        View rootLayout = view.findViewById(R.id.layout);
        // Apply the custom font.
        FontManager.applyFont(getActivity(), rootLayout);
        // The loader is looked up in the activity's views, not this fragment's layout, so the host
        // activity must contain R.id.mkLoader and the same loader is shown for every request.
        mkLoader = getActivity().findViewById(R.id.mkLoader);

        img_avater = view.findViewById(R.id.img_avater);
        text_points = view.findViewById(R.id.text_points);
        text_name = view.findViewById(R.id.text_name);
        text_true_count = view.findViewById(R.id.text_true_count);
        text_false_count = view.findViewById(R.id.text_false_count);
        recyclerView = view.findViewById(R.id.recyclerView);
        text_personal = view.findViewById(R.id.text_personal);
        text_public = view.findViewById(R.id.text_public);
        // Both tab labels route to onClick, which tells them apart by view id.
        text_personal.setOnClickListener((View.OnClickListener) this);
        text_public.setOnClickListener((View.OnClickListener) this);
        layout_line_start = view.findViewById(R.id.layout_line_start);
        layout_line_end = view.findViewById(R.id.layout_line_end);
        layout_empty = view.findViewById(R.id.layout_empty);
        card_personal = view.findViewById(R.id.card_personal);
        card_public = view.findViewById(R.id.card_public);

        // The header is filled only here at creation; if no user is returned, the layout's own
        // texts stay.
        User user = getUserDetials.User(getActivity());
        if (user != null) {
            // Prefixing "" turns each value into a string before it is set on the TextView.
            text_name.setText("" + user.getName());
            text_points.setText("" + user.getPoints());
            text_true_count.setText("" + user.getRight_expectations());
            text_false_count.setText("" + user.getWrong_expectations());
        }

        swipe_refresh = view.findViewById(R.id.swipe_refresh);

        // Pulls are handled by onRefresh below.
        swipe_refresh.setOnRefreshListener(this);//for refresh

    }


    /**
     * The chosen tab gets the colorOfWhite underline and label, the other colorPrimaryDark and
     * colorWhite.
     */
    private void setTabStart() {
        layout_line_start.setBackgroundResource(R.color.colorOfWhite);
        layout_line_end.setBackgroundResource(R.color.colorPrimaryDark);
        text_personal.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        text_public.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        YoYo.with(Techniques.SlideInRight)
                .duration(400)
                .playOn(layout_line_start);
    }


    /**
     * Mirror of setTabStart for the public tab, with the underline sliding in from the left.
     */
    private void setTabEnd() {
        layout_line_start.setBackgroundResource(R.color.colorPrimaryDark);
        layout_line_end.setBackgroundResource(R.color.colorOfWhite);
        text_personal.setTextColor(getActivity().getResources().getColor(R.color.colorWhite));
        text_public.setTextColor(getActivity().getResources().getColor(R.color.colorOfWhite));
        YoYo.with(Techniques.SlideInLeft)
                .duration(400)
                .playOn(layout_line_end);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_personal:
                // The personal tab only swaps cards and highlighting; it sends no request.
                status = 1;
                card_personal.setVisibility(View.VISIBLE);
                card_public.setVisibility(View.GONE);

                setTabStart();
                break;
            case R.id.text_public:
                status = 2;
                card_personal.setVisibility(View.GONE);
                card_public.setVisibility(View.VISIBLE);

                // The ranking starts again from its first page.
                page = 1;
                GetListTopPointsWebService(page, per_page);

                setTabEnd();
                break;
        }
    }


    /**
     * The page parameter shadows the field, so the callback's page == 1 test uses the value passed
     * for this call. The request runs asynchronously, and the loader is shown until the callback
     * hides it.
     */
    private void GetListTopPointsWebService(int page, int per_page) {

        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetexpectationsTop(page, per_page).enqueue(new Callback<TopExpectationResponse>() {
            @Override
            public void onResponse(Call<TopExpectationResponse> call, Response<TopExpectationResponse> response) {
                // The response can arrive after the fragment is detached; returning here avoids
                // touching views or resources without an activity.
                if (getActivity() == null) return;
                Log.e("response", "" + response.toString());
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String Message;
                    // The message is read before the status is checked so the error and fail
                    // branches can both show it.
                    Message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        // Page 1 rebuilds the adapter and scroll listener, or shows the empty
                        // layout when no items come back.
                        if (page == 1) {
                            topExpectationList = response.body().getTopExpectations();
                            if (topExpectationList.size() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                layout_empty.setVisibility(View.GONE);
                                setupRecycler(topExpectationList);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                layout_empty.setVisibility(View.VISIBLE);
                            }
                        } else {
                            topExpectationList.addAll(response.body().getTopExpectations());
                            adapter.notifyDataSetChanged();
                        }
                        if (topExpectationList.size() == 0) {
                            IsLodeMore = false;
                        }
                        // For example, with a total of 25 and 10 per page: after page 1 the list
                        // holds 10 so more is allowed, after page 2 it holds 20, and after page 3
                        // it holds 25, which is not below 25, so loading stops.
                        if (topExpectationList.size() >= response.body().getPaging().getTotal()) {
                            IsLodeMore = false;
                        } else {
                            IsLodeMore = true;
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        //Error
                        AppErrorsManager.showCustomErrorDialog(MyPointsFragment.this.getActivity(), getResources().getString(R.string.error), Message);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        //Faild
                        AppErrorsManager.showCustomErrorDialog(MyPointsFragment.this.getActivity(), getResources().getString(R.string.error), Message);

                    }
                } else {
                    // A non-OK HTTP code shows the message read from the error body.
                    AppErrorsManager.showCustomErrorDialog(MyPointsFragment.this.getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));
                }
                // Reached after every branch of a handled response, so the loader is hidden
                // whether the call succeeded or not.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<TopExpectationResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // Network or conversion failures show the throwable's message; "" + keeps a null
                // message from failing.
                AppErrorsManager.showCustomErrorDialog(MyPointsFragment.this.getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a request and result code both equal to 201 recreates the host, and the cast
        // assumes the host is MainTwoActivity.
        if (requestCode == 201 && resultCode == 201) {
            ((MainTwoActivity) getActivity()).recreateActivity();
        }
    }


    private void setupRecycler(List<TopExpectation> expectationList) {

        adapter = new RecyclerTopPoints(this.getActivity(), expectationList, R.layout.item_row_top_points, -1, new OnItemClickTagListener() {

            @Override
            public void onItemClick(View view, int position, String tag) throws JSONException, FileNotFoundException {


            }
        });
        // A new layout manager is made per rebuild because the scroll listener below is
        // constructed around it.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        SetLodeMore();
    }

    private void SetLodeMore() {
        // Removing the previous listener keeps repeated page-1 loads from stacking listeners that
        // would each request further pages.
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
                            MyPointsFragment.this.page++;
                            GetListTopPointsWebService(MyPointsFragment.this.page, per_page);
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

                // Calling super keeps the base listener's scroll-state handling.
                super.onScrollStateChanged(recyclerView, newState);

            }

        };
        recyclerView.addOnScrollListener(scrollListener);


    }

    @Override
    public void onRefresh() {
        // After two seconds the host activity is recreated, which rebuilds this fragment and
        // re-reads the user header, and the refresh spinner is stopped; the null check covers a
        // fragment detached during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) return;
                ((MainTwoActivity) getActivity()).recreateActivity();
                swipe_refresh.setRefreshing(false);
            }
        }, 2000);
    }

}
