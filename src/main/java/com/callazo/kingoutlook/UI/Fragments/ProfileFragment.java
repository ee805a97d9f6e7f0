/*
 * Shows the signed-in user's name, email, points and phone, and lets the user open the edit
 * screen, verify their email, or pull to refresh from the server. initSetUp fills the views from
 * the locally cached user. Taps go through onClick, either to the edit screen or to the
 * verification dialog, whose returned status selects a resend, a refresh or a code submission.
 * GetProfileWebServie saves the returned user as JSON under "userJson" and redraws the same views.
 * All three requests share the activity-owned mkLoader, which is shown before each call and hidden
 * in its callbacks.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.LoginResponse;
import com.callazo.kingoutlook.webService.model.response.RootResponse;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Found in the host activity's layout, not this fragment's, so every request here toggles the
     * same shared loader.
     */
    private MKLoader mkLoader;
    private Button btn_edit;
    private ImageView img_avater, img_verified;
    /**
     * Written both at setup from the cached user and later from GetProfileWebServie's response, so
     * both paths must stay in step.
     */
    private TextView text_name, text_email, text_email_verified, text_phone, text_points;
    private SwipeRefreshLayout swipe_refresh;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Every view field is assigned in initSetUp before the view is returned, so the click and
     * network callbacks can use the fields directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        // The font is applied to the whole subtree under R.id.layout in one call, before the
        // individual views are looked up.
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        // getActivity() must be non-null here; this runs during onCreateView while the fragment is
        // attached.
        mkLoader = getActivity().findViewById(R.id.mkLoader);

        btn_edit = view.findViewById(R.id.btn_edit);
        btn_edit.setOnClickListener(this::onClick);
        img_verified = view.findViewById(R.id.img_verified);
        text_email_verified = view.findViewById(R.id.text_email_verified);
        img_avater = view.findViewById(R.id.img_avater);
        text_points = view.findViewById(R.id.text_points);
        text_name = view.findViewById(R.id.text_name);
        text_email = view.findViewById(R.id.text_email);
        text_phone = view.findViewById(R.id.text_phone);

        // May be null when nothing is cached; the text views then keep their layout defaults,
        // while the listeners below are still attached.
        User user = getUserDetials.User(getActivity());
        if (user != null) {
            // The "" + concatenation turns a null name into the text "null" instead of throwing.
            text_name.setText("" + user.getName());
            text_email.setText("" + user.getEmail());
            text_points.setText("" + user.getPoints());
            // Joins code and number with a dash, e.g. code "+20" and number "100" show as "+20 -
            // 100".
            text_phone.setText(user.getMobile_code() + " - " + user.getMobile());
            // A non-null verification timestamp means the email is verified, so the verify prompt
            // is hidden; otherwise the plain avatar and the tappable prompt are shown.
            if (user.getEmail_verified_at() != null) {
                img_avater.setImageResource(R.drawable.ic_avater_true);
                text_email_verified.setVisibility(View.GONE);
                img_verified.setVisibility(View.GONE);
            } else {
                img_avater.setImageResource(R.drawable.ic_avater);
                text_email_verified.setVisibility(View.VISIBLE);
                img_verified.setVisibility(View.GONE);
            }
        }
        // Attached outside the null check, so the prompt stays tappable even when no user was
        // cached.
        text_email_verified.setOnClickListener(this::onClick);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        swipe_refresh.setOnRefreshListener(this::onRefresh);
    }

    @Override
    public void onClick(View v) {
        // Routes by view id; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.btn_edit:
                Intent intent = new Intent(getActivity(), LoginRegisterActivity.class);
                intent.putExtra("action", "edit_profile");
                // Request code 201 is the value that onActivityResult checks for.
                startActivityForResult(intent, 201);
                break;
            case R.id.text_email_verified:
                VerifiedEmailDialog();
                break;
        }
    }

    /**
     * The dialog reports a status string: "close" does nothing, "sendCode" resends the code,
     * "activitebyemail" refreshes the profile, and any other string is treated as the typed code,
     * e.g. "123456" becomes VerifiedEmailWebSevice("123456").
     */
    private void VerifiedEmailDialog() {
        AppErrorsManager.showVerifiedEmailDialog(getActivity(), new InstallCallback() {
            @Override
            public void onStatusDone(String status) {
                if (!TextUtils.equals("close", status)) {
                    if (TextUtils.equals("sendCode", status)) {
                        ResendVerify();
                    } else if (TextUtils.equals("activitebyemail", status)) {
                        GetProfileWebServie();
                    } else
                        VerifiedEmailWebSevice(status);
                }
            }
        });
    }

    private void ResendVerify() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).ResendVerify().enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                // Returns before touching views or resources, which need an attached activity,
                // when the reply arrives after the fragment has detached.
                if (getActivity() == null) return;
                // Only a reply whose HTTP code equals RootManager.RESPONSE_CODE_OK is read; any
                // other code just hides the loader without a dialog.
                if (response.code() == RootManager.RESPONSE_CODE_OK) {

                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                    // Success shows an info dialog and refetches the profile; "error" and "fail"
                    // show the same error dialog; any other status value shows nothing.
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), message);
                        GetProfileWebServie();
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus()))
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // If the exception has no message, the concatenation shows the text "null".
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the code entered in the verify dialog as is.
     */
    private void VerifiedEmailWebSevice(String code) {
        // Handles the reply the same way as ResendVerify; on success the profile is refetched, so
        // the avatar and prompt switch to the verified state.
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).Verify(code).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                    if ("success".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), message);
                        GetProfileWebServie();
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus()))
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                if (getActivity() == null) return;
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 201; recreateActivity then rebuilds
        // the host, which re-runs onCreateView with the edited user. The cast requires the host to
        // be MainActivity.
        if (requestCode == 201 && resultCode == 201) {
            ((MainActivity) getActivity()).recreateActivity();
        }
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms and then starts the refresh. The spinner is cleared as soon as the request
        // is queued, not when it completes; mkLoader covers the remaining wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GetProfileWebServie();
                swipe_refresh.setRefreshing(false);
            }
        }, 2000);
    }

    /**
     * Fetches the current user and caches it. Called from pull-to-refresh, from the dialog's
     * "activitebyemail" status, and after a successful resend or verify.
     */
    private void GetProfileWebServie() {
        mkLoader.setVisibility(View.VISIBLE);
        RetrofitWebService.getService(getActivity()).GetProfile().enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        User user = response.body().getUser();

                        Gson gson = new Gson();
                        // The serialized user is saved before the null check below, so the cache
                        // is overwritten even when the body carries no user.
                        String userJson = gson.toJson(user);
                        AppPreferences.saveString(getActivity(), "userJson", userJson);
                        // View updates run only for a non-null user; the fields match those set in
                        // initSetUp, apart from img_verified, which is not changed here.
                        if (!userJson.isEmpty() && user != null) {
                            text_name.setText("" + user.getName());
                            text_email.setText("" + user.getEmail());
                            text_points.setText("" + user.getPoints());
                            text_phone.setText(user.getMobile_code() + " - " + user.getMobile());
                            // Same verified test as at setup: a non-null timestamp hides the
                            // prompt and switches to the verified avatar.
                            if (user.getEmail_verified_at() != null) {
                                img_avater.setImageResource(R.drawable.ic_avater_true);
                                text_email_verified.setVisibility(View.GONE);

                            } else {
                                img_avater.setImageResource(R.drawable.ic_avater);
                                text_email_verified.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    } else if ("fail".equals(response.body().getStatus().getStatus()))
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                } else {
                    // A non-OK HTTP code shows a non-cancelable dialog with the HTTP reason text,
                    // and its callback ignores whatever status the dialog returns.
                    AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.error), "" + response.message(), new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {

                        }
                    });
                }
                // Reached for every status branch, so the loader is hidden whether the reply
                // succeeded or not.
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A network or parse failure shows the exception message and hides the loader,
                // unless the fragment has already detached.
                if (getActivity() == null) return;
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);
            }
        });
    }
}
