/*
 * Completes a password reset: the user enters the emailed code and a new password twice, and the
 * form sends these with the email to the ResetPassword service. initSetUp binds the views and,
 * when an email argument is supplied, fills the email field with it and locks it. onClick forwards
 * the reset button to ResetPasswordWebSevice, which checks the fields and sends the request. A
 * success status shows a dialog that cannot be cancelled, and its callback opens LoginFragment in
 * the hosting LoginRegisterActivity. ToggleForgetChickUp builds a new ResetFragment carrying an
 * email argument and swaps it into R.id.fragment.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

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

public class ResetFragment extends Fragment implements View.OnClickListener {

    private TextView btn_forgetpassword,email_textview;
    private EditText edittext_email, edittext_code, edittext_password, edittext_re_password;
    private MKLoader mkLoader;
    /**
     * email caches the argument from initSetUp; the request itself reads the field's text instead.
     */
    private String newToken = "null",email="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View myView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        initSetUp(myView);
        return myView;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);
        // Looked up on the activity because the loader sits outside this fragment's layout.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        edittext_email = view.findViewById(R.id.edittext_email);
        edittext_code = view.findViewById(R.id.edittext_code);
        edittext_password = view.findViewById(R.id.edittext_password);
        edittext_re_password = view.findViewById(R.id.edittext_re_password);
        btn_forgetpassword = view.findViewById(R.id.btn_forgetpassword);
        btn_forgetpassword.setOnClickListener(this);
        email_textview = view.findViewById(R.id.email_textview);


        if (getArguments() != null) {
            // If the bundle has no email entry this is null, and the field then shows the text
            // null while still disabled.
            email = getArguments().getString("email");
            edittext_email.setText(""+email);
            // Disabled, so the request always uses the address from the argument; the label above
            // is switched to match.
            edittext_email.setEnabled(false);
            email_textview.setText(getResources().getString(R.string.SentCodeFollowingMail));
        }
    }

    @Override
    public void onClick(View v) {
        // There is a single case; no break is needed because it is the last statement in the
        // switch.
        switch (v.getId()) {
            case R.id.btn_forgetpassword:
                ResetPasswordWebSevice();
        }
    }

    private void ResetPasswordWebSevice() {
        String email = edittext_email.getText().toString().trim();
        String code = edittext_code.getText().toString().trim();
        String password = edittext_password.getText().toString().trim();
        String re_password = edittext_re_password.getText().toString().trim();

        // Checks run in this order: email presence, email format, code, password, confirmation,
        // match. The first failure stops the chain and flags only that field.
        if (TextUtils.isEmpty(email)) {
            edittext_email.setError(getString(R.string.required_field));
            edittext_email.requestFocus();
        } else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            edittext_email.setError(getString(R.string.error_invalid_email));
            edittext_email.requestFocus();
        } else if (TextUtils.isEmpty(code)) {
            edittext_code.setError(getString(R.string.required_field));
            edittext_code.requestFocus();
        } else if (TextUtils.isEmpty(password)) {
            edittext_password.setError(getString(R.string.required_field));
            edittext_password.requestFocus();
        } else if (TextUtils.isEmpty(re_password)) {
            edittext_re_password.setError(getString(R.string.required_field));
            edittext_re_password.requestFocus();
        } else if (!TextUtils.equals(password, re_password)) {
            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.Passwordsnotmatch));
        } else {

            mkLoader.setVisibility(View.VISIBLE);
            // Both password copies are sent with the email and code; the response is a
            // RootResponse carrying a status and no user.
            RetrofitWebService.getService(getActivity()).ResetPassword(email, password, re_password, code).enqueue(new Callback<RootResponse>() {
                @Override
                public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                    // Skips handling if the fragment detached during the request.
                    if (getActivity() == null) return;
                    if (response.code() == RootManager.RESPONSE_CODE_OK) {
                        String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                        if ("success".equals(response.body().getStatus().getStatus())) {
                            // On success the user must dismiss the dialog first; only then does
                            // the callback replace this screen with LoginFragment, which needs the
                            // host to be LoginRegisterActivity.
                            AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.info), message, new InstallCallback() {
                                @Override
                                public void onStatusDone(String status) {
                                    LoginFragment loginFragment = new LoginFragment();
                                    ((LoginRegisterActivity) getActivity()).openFragment(loginFragment);
                                }
                            });
                        } else if ("error".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                        } else if ("fail".equals(response.body().getStatus().getStatus())) {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                        }
                    } else {
                        // Other HTTP codes show the response message in an ordinary cancellable
                        // dialog.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ""+response.message());
                    }
                    // The loader hides after any handled response, even while the success dialog
                    // is still open.
                    mkLoader.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Call<RootResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    mkLoader.setVisibility(View.GONE);
                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());
                }
            });
        }
    }

    /**
     * Creates a fresh ResetFragment whose arguments carry emailCode under email, so its initSetUp
     * fills and locks the email field. replace removes whatever fragment sits in R.id.fragment,
     * and the transaction is not added to the back stack.
     */
    private void ToggleForgetChickUp(String emailCode)  {
            Fragment forgetPasswordFragment = new ResetFragment();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("email", emailCode);
            forgetPasswordFragment.setArguments(bundle);

            androidx.fragment.app.FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
            fragTransaction.replace(R.id.fragment, forgetPasswordFragment).commit();

    }
}
