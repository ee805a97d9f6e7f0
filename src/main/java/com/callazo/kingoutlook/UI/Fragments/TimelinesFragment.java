/*
 * Shows the timeline entries of the match held by the host DetailsActivity. While that match's
 * status is 2, it reloads the match from the server every 30 seconds and redraws the list.
 * initSetUp runs on each view creation: it reads the match, fills the list or shows the empty
 * layout, and starts the timer task. The `matches` field is shared: the timer thread reads its
 * status, and GetMatchById replaces it on the main thread. GetMatchById also hands each fresh
 * match back to the activity. The timer is purged on stop and cancelled on destroy.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.OnItemClickTagListener;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Matches;
import com.callazo.kingoutlook.Medols.Timelines;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.DetailsActivity;
import com.callazo.kingoutlook.UI.Adapters.RecyclerTimeLines;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.MatchResponse;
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

public class TimelinesFragment extends Fragment {


    /**
     * Shown only when the match has a timeline list; hidden in favour of layout_empty when that
     * list is null.
     */
    private RecyclerView recyclerView;
    /**
     * Progress view that lives in the activity's layout, not this fragment's, so every reload path
     * hides it when the request ends.
     */
    private MKLoader mkLoader;
    private List<Timelines> timelines=new ArrayList<>();
    private RecyclerTimeLines adapter;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout layout_empty;
    /**
     * Replaced in initSetUp by the activity's match and later by each reloaded match; if the
     * activity returns null, neither the list nor the reload is set up.
     */
    Matches matches=new Matches();
    /**
     * Single background thread per fragment instance that runs the scheduled reload task.
     */
    Timer timer=new Timer();
    /**
     * The one reload task on the timer; a new view cancels the old view's task before scheduling.
     */
    TimerTask refreshTask;
    private SwipeRefreshLayout swipe_refresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_timelines, container, false);
        initSetUp(rootView);
        return rootView;
    }

    private void initSetUp(View rootView) {
        FontManager.applyFont(getActivity(),rootView);
        // Looked up on the activity because the loader is not part of this fragment's inflated
        // view.
        mkLoader=getActivity().findViewById(R.id.mkLoader);
        recyclerView=rootView.findViewById(R.id.recyclerView);
        layout_empty=rootView.findViewById(R.id.layout_empty);
        // The host must be a DetailsActivity; any other activity makes this cast throw
        // ClassCastException.
        matches=((DetailsActivity)getActivity()).getMatches();
        if (matches!=null)
        {
            if (matches.getTimelines()!=null)
            {
                setupRecycler(matches.getTimelines());
            }else
            {
                layout_empty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // Only a match with status 2 gets the periodic reload; any other status shows the
            // timeline once and stops.
            if (matches.getStatus()==2)
            {
                RefreshOnTime();
            }
        }
    }

    private void setupRecycler(List<Timelines> timelines) {
        recyclerView.setVisibility(View.VISIBLE);
        layout_empty.setVisibility(View.GONE);
        // A fresh adapter and layout manager are built on every call, which includes each
        // 30-second reload, so the list is rebuilt rather than updated in place.
        adapter = new RecyclerTimeLines(getActivity(), timelines,new OnItemClickTagListener() {
            @Override
            public void onItemClick(View v, int position, String Tag) throws JSONException, FileNotFoundException {
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Fetches one match by id on Retrofit's background thread and applies the result on the main
     * thread. It feeds both the activity's views and this list, and ends by hiding the loader.
     */
    private void GetMatchById(int Id) {
        Call<MatchResponse> responseCall = RetrofitWebService.getService(getActivity()).GetMatcheById(Id);
        responseCall.enqueue(new Callback<MatchResponse>() {
            @Override
            public void onResponse(Call<MatchResponse> call, Response<MatchResponse> response) {
                // The callback can arrive after the fragment has left its activity; then there is
                // no UI to update, so the reply is dropped.
                if (getActivity() == null) return;
                Log.e("response",response.toString());
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    // The server message is decoded before branching, so the same text serves both
                    // the "error" and the "fail" dialogs.
                    String Message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        if (response.body().getMatch() != null) {
                            // Overwriting the shared field also feeds the next timer tick, so a
                            // reloaded match whose status is no longer 2 ends the refresh.
                            matches = response.body().getMatch();
                            ((DetailsActivity)getActivity()).SetValueToView(matches);
                            if (matches.getTimelines()!=null)
                            {
                                setupRecycler(matches.getTimelines());
                            }
                            else
                            {
                                layout_empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                    else if ("error".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);

                    }

                } else {
                    // A non-OK HTTP code has no parsed body, so the dialog text comes from the raw
                    // error body instead.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.read(response.errorBody()));

                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<MatchResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // Concatenating with "" turns a null exception message into the text "null" rather
                // than failing.
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);

            }
        });
    }


    // Reloads the match every 30 seconds while its status is 2
    private void  RefreshOnTime()
    {
        Log.e("RefreshOnTime","RefreshOnTime"+matches.getStatus());

        if (matches.getStatus()!=2)
            return;

        // Initial delay and period are both 30000 ms, so the first reload comes 30 s after setup,
        // not at once. A reloaded match with another status stops the task, and no reload runs
        // while the screen is stopped.
        if (refreshTask != null)
            refreshTask.cancel();
        timer.schedule(refreshTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer's thread and reads whatever match the last reload stored;
                // cancel() removes only this task, leaving the timer usable.
                if (matches.getStatus()!=2) {
                    cancel();
                    return;
                }
                // The network call and the view updates it triggers are started from the main
                // thread, so the tick hops there first.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                            GetMatchById(matches.getId());
                    }
                });
            }
        }, 30000, 30000);
    }




    @Override
    public void onStop(){
        // purge() only drops already-cancelled tasks from the queue; the live reload task keeps
        // ticking, and its STARTED check is what skips reloads while stopped.
        if (timer!=null)
            timer.purge();
        super.onStop();
    }
    @Override
    public void onDestroy(){
        // Cancelling ends the timer thread and every task on it; this timer cannot schedule again
        // afterwards.
        if (timer!=null)
            timer.cancel();
        super.onDestroy();
    }
}
