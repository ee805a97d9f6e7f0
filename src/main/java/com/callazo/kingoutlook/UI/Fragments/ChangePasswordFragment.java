/*
 * Lets a user change their password: a button click validates three fields and, if they pass,
 * sends them to the UpdateUserPassword web call and reports the outcome in dialogs. initSetUp
 * binds the views and the click listener when the view is created. ChangePasswordWebSevice does
 * the validation and the asynchronous request, and its callback hides the activity-level loader
 * once an answer or failure arrives. On success the host is switched to LoginFragment, which
 * requires the host to be LoginRegisterActivity.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.RootResponse;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    private EditText edittext_old_password;
    private EditText edittext_password;
    private EditText edittext_re_password;
    private TextView btn_change_password;
    private MKLoader mkLoader;


    public ChangePasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        // Taken from the activity layout rather than this fragment's view, so showing or hiding it
        // affects the host screen.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        edittext_old_password = view.findViewById(R.id.edittext_old_password);
        edittext_password = view.findViewById(R.id.edittext_password);
        edittext_re_password = view.findViewById(R.id.edittext_re_password);

        btn_change_password = view.findViewById(R.id.btn_change_password);
        btn_change_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_change_password:
                ChangePasswordWebSevice();
                break;


        }
    }

    /**
     * Checks run in the order old, new, repeat, then match, and only the first failing check is
     * reported. For example, with old and new both empty only the old-password field gets the
     * error and focus. Input is trimmed first, so a value of only spaces counts as empty.
     */
    private void ChangePasswordWebSevice() {
        String oldPassword = edittext_old_password.getText().toString().trim();
        String password = edittext_password.getText().toString().trim();
        String rePassword = edittext_re_password.getText().toString().trim();

        if (TextUtils.isEmpty(oldPassword)) {
            edittext_old_password.setError(getString(R.string.required_field));
            edittext_old_password.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            edittext_password.setError(getString(R.string.required_field));
            edittext_password.requestFocus();
        } else if (TextUtils.isEmpty(rePassword)) {
            edittext_re_password.setError(getString(R.string.required_field));
            edittext_re_password.requestFocus();

        } else if (!TextUtils.equals(password, rePassword)) {
            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.Passwordsnotmatch));
        } else {
            mkLoader.setVisibility(View.VISIBLE);
            // All three values go to the server, the repeat included, even though they already
            // matched locally.
            Call<RootResponse> call = RetrofitWebService.getService(getActivity())
                    .UpdateUserPassword(oldPassword, password, rePassword);
            call.enqueue(new Callback<RootResponse>() {

                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here skips getResources and the dialogs, which need an attached fragment.
                    if (getActivity() == null) return;
                    if (response.code() == RootManager.RESPONSE_CODE_OK) {
                        // The message is read before the status is inspected, so each status
                        // branch below shows the same server text.
                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(),
                                    getResources().getString(R.string.info),
                                    message,
                                    new InstallCallback() {
                                        @Override
                                        public void onStatusDone(String data) {
                                            ((LoginRegisterActivity) getActivity()).openFragment(new LoginFragment());

                                        }
                                    });

                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(),
                                    getResources().getString(R.string.error),
                                    message);

                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(),
                                    getResources().getString(R.string.error),
                                    message);
                        }
                    } else {
                        // A non-OK HTTP code shows the response's message; concatenating with an
                        // empty string turns a null into the text null.
                        AppErrorsManager.showCustomErrorDialog(getActivity(),
                                getResources().getString(R.string.error),
                                "" + response.message());
                    }
                    // Every path through onResponse after the activity check reaches this line, so
                    // the loader hides whatever the status.
                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    mkLoader.setVisibility(View.GONE);
                    // Network or conversion errors land here, and t.toString() shows the exception
                    // class and its message to the user.
                    AppErrorsManager.showCustomErrorDialog(getActivity(),
                            getResources().getString(R.string.error),
                            t.toString());
                }
            });

        }
    }

}
