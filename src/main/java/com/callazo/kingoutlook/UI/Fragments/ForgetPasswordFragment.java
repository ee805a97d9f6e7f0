/*
 * Collects an email address, checks it locally, and asks the web service to start a password reset
 * for that address. A success status shows a dialog the user must acknowledge, and only then is
 * this screen swapped for ResetFragment, which carries the email. Views are bound once in
 * initSetUp. The button click drives validation and the request, and the asynchronous callback
 * drives the loader and the error dialogs. The loader view belongs to the hosting activity, not to
 * this fragment's layout.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.RootResponse;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends Fragment implements  View.OnClickListener {



    private String newToken = "null";
    /**
     * Looked up in the activity, so the same loader may be shared with other screens; it is shown
     * while the request is pending and hidden in both callbacks.
     */
    private MKLoader mkLoader;

    private EditText edittext_email;
    private TextView btn_forgetpassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);

        // Must run before the view is returned so the button already has its click listener when
        // the user can see it.
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(), layout);


        // Found through getActivity() rather than the inflated view, because the loader lives in
        // the activity layout.
        mkLoader = getActivity().findViewById(R.id.mkLoader);

        edittext_email = view.findViewById(R.id.edittext_email);

        btn_forgetpassword = view.findViewById(R.id.btn_forgetpassword);
        btn_forgetpassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i=v.getId();
        // Only the reset button is routed here; any other view id is ignored.
        if(i==R.id.btn_forgetpassword){
            ForgetPasswordWebSevice();
        }
    }

    private void ForgetPasswordWebSevice() {

        String email= edittext_email.getText().toString().trim();
        // An empty field gets an inline error and focus, and no request is made.
        if (TextUtils.isEmpty(email)) {
            edittext_email.setError(getString(R.string.required_field));
            edittext_email.requestFocus();
        }else if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")){
            edittext_email.setError(getString(R.string.error_invalid_email));
            edittext_email.requestFocus();
        }else {
            mkLoader.setVisibility(View.VISIBLE);
            RetrofitWebService.getService(getActivity())
                    .ForgetPassword(email)
                    .enqueue(new Callback<RootResponse>() {
                        @Override
                        public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                            // Once the fragment is detached, getActivity() is null and
                            // getResources() would throw, so all UI work is skipped.
                            if (getActivity() == null) return;
                            Log.e("ForgetPassword", response.toString());

                            if (response.code() == RootManager.RESPONSE_CODE_OK) {

                                // Read once before branching, so the success, error and fail
                                // dialogs all show the same server text.
                                String message = ReadMessageArray.read(response.body().getStatus().getMessage());

                                // The constant is compared first, so a null status falls through
                                // every branch and shows no dialog.
                                if ("success".equals(response.body().getStatus().getStatus())) {

                                    AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.info), message,
                                            new InstallCallback() {
                                                @Override
                                                public void onStatusDone(String result) {
                                                    // Navigation happens only from the dialog callback,
                                                    // so the user must acknowledge the server message
                                                    // before the reset screen appears.
                                                    ToggleForgetChickUp(email);
                                                }
                                            });

                                } else if ("error".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                                } else if ("fail".equals(response.body().getStatus().getStatus())) {
                                    AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);

                                }
                            }
                            else {
                                // Any other HTTP code gets a generic connection message; its body
                                // is not read.
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), getResources().getString(R.string.FailedtoConnectServer));

                            }
                            // Reached after every branch of onResponse, including an unrecognised
                            // status, so the loader never stays up after a reply.
                            mkLoader.setVisibility(View.GONE);

                        }

                        @Override
                        public void onFailure(Call<RootResponse> call, Throwable t) {
                            if (getActivity() == null) return;
                            mkLoader.setVisibility(View.GONE);
                            Log.e("ForgetPassword", "" + t.getMessage());
                            // The dialog uses t.toString(), which includes the exception class
                            // name, while the log line above has only the message.
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());

                        }
                    });
        }
    }

    /**
     * Replaces whatever occupies the R.id.fragment container with a ResetFragment whose arguments
     * hold the email under the key "email". Nothing is added to the back stack, so Back does not
     * return to this screen.
     */
    private void ToggleForgetChickUp(String email) {
        Fragment newFragment = new ResetFragment();
        FragmentManager transaction = getActivity().getSupportFragmentManager();
        Bundle args = new Bundle();
        args.putString("email", email);
        newFragment.setArguments(args);
        transaction.beginTransaction()
                .replace(R.id.fragment, newFragment)
                .commit();
    }
}
