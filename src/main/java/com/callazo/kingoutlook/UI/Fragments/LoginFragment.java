/*
 * Signs a user in by email and password and, on success, moves them into the main screen.
 * initSetUp wires both buttons and starts an asynchronous Firebase instance-id lookup that stores
 * its token in newToken. CreateLoginWebSevice checks the fields, sends a User carrying that token
 * and the platform string "android", and handles the reply. A successful reply stores the user as
 * JSON under "userJson", calls GetInstallWebService to refresh the saved install data, applies the
 * user's locale, then starts MainActivity and finishes the host activity.
 */
package com.callazo.kingoutlook.UI.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.UI.Activites.LoginRegisterActivity;
import com.callazo.kingoutlook.UI.Activites.MainActivity;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.InstallResponse;
import com.callazo.kingoutlook.webService.model.response.LoginResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.tuyenmonkey.mkloader.MKLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener  {

    private Button btn_login;
    private EditText edittext_password, edittext_email;
    /**
     * The loader belongs to the host activity's layout, not this fragment's view, so initSetUp
     * looks it up through getActivity().
     */
    private MKLoader mkLoader;
    private TextView btn_forgetpassword;
    /**
     * Starts empty and is filled only when a Firebase instance-id lookup succeeds; the login
     * request sends whatever value it holds when the User is built.
     */
    private String newToken="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        initSetUp(view);
        return view;
    }

    private void initSetUp(View view) {
        View layout = view.findViewById(R.id.layout);
        FontManager.applyFont(getActivity(),layout);
        btn_login = view.findViewById(R.id.btn_login);
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        edittext_password = view.findViewById(R.id.edittext_password);
        edittext_email = view.findViewById(R.id.edittext_email);
        btn_forgetpassword = view.findViewById(R.id.btn_forgetpassword);

        btn_forgetpassword.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        // Firebase is initialised before FirebaseInstanceId.getInstance() is asked for an id.
        // Tying the listener to the activity removes it when that activity stops, so a result that
        // arrives later is dropped.
        FirebaseApp.initializeApp(getActivity());
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        newToken = instanceIdResult.getToken();
                    }
                });
    }

    private void CreateLoginWebSevice() {

        String email, password;
        // Both fields are trimmed, so input of only spaces counts as empty and the password sent
        // never has leading or trailing blanks.
        email = edittext_email.getText().toString().trim();
        password = edittext_password.getText().toString().trim();

        // The checks run in order: email empty, email format, password empty. The first failure
        // marks its field, focuses it and returns before any request is made.
        if (TextUtils.isEmpty(email)) {
            edittext_email.setError(getString(R.string.required_field));
            edittext_email.requestFocus();
            return;
        }
        // matches() must fit the whole string. The domain is two or more dot-separated labels of
        // letters, digits and hyphens.
        if (!email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
            edittext_email.setError(getString(R.string.error_invalid_email));
            edittext_email.requestFocus();
            return;
        }

        if (TextUtils.isEmpty(password)) {
            edittext_password.setError(getString(R.string.required_field));
            edittext_password.requestFocus();
            return;
        }
        // Hidden again at the end of onResponse or in onFailure.
        mkLoader.setVisibility(View.VISIBLE);

        // If the setup lookup has not delivered a token yet, another lookup is started that writes
        // into the same field.
        if(TextUtils.isEmpty(newToken)){
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(getActivity(), new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            newToken = instanceIdResult.getToken();
                        }
                    });
        }

        User user = new User(email,password,newToken,"android");
        RetrofitWebService.getService(getActivity()).createLogin(user).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The fragment may be detached by the time the reply arrives, and everything below
                // needs its activity.
                if (getActivity() == null) return;
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String message = ReadMessageArray.read(response.body().getStatus().getMessage());
                    // The body's status string picks the branch: "success" logs in, while "error"
                    // and "fail" show the server message. Any other status only hides the loader.
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        User usermodel = response.body().getUser();
                        String data = new Gson().toJson(usermodel);
                        // Saved before GetInstallWebService runs and before MainActivity starts,
                        // so the next screen can read the stored user.
                        AppPreferences.saveString(getActivity(), "userJson", data);
                        GetInstallWebService();
                        if (!data.isEmpty()) {
                            // Only "ar" and "en" are saved; any other or null locale leaves the
                            // stored language unchanged.
                            if (TextUtils.equals(usermodel.getApp_locale(),"ar")) {
                                AppLanguage.saveLanguage(getActivity(), "ar");
                            } else if (TextUtils.equals(usermodel.getApp_locale(),"en")){
                                AppLanguage.saveLanguage(getActivity(), "en");
                            }
                            Intent intentn = new Intent(getActivity(), MainActivity.class);
                            startActivity(intentn);
                            // Finishing the host removes the login screen, so Back from
                            // MainActivity does not return here.
                            getActivity().finish();
                        }
                    } else  if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    } else  if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), message);
                    }
                } else {
                    // Any HTTP code other than RESPONSE_CODE_OK shows the HTTP status message in a
                    // dialog that cannot be cancelled; its callback does nothing.
                    AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), getResources().getString(R.string.error), "" + response.message(), new InstallCallback() {
                        @Override
                        public void onStatusDone(String errorCode) {

                        }
                    });
                }
                mkLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (getActivity() == null) return;
                mkLoader.setVisibility(View.GONE);
                // The dialog text is the throwable's toString, which is its class name and
                // message.
                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), t.toString());
            }
        });

    }

    /**
     * The install data the splash saved was fetched signed out, so its MySubscription is empty;
     * it is fetched again for the user who just logged in.
     */
    private void GetInstallWebService() {
        // The application context outlives the host activity, which the login success path
        // finishes right after this call, so the reply can still be saved.
        final Context context = getActivity().getApplicationContext();
        RetrofitWebService.getService(context).GetInstall().enqueue(new Callback<InstallResponse>() {
            @Override
            public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                // Only an OK reply with status "success" overwrites the "install" preference with
                // the JSON of its data; any other outcome keeps the copy already stored.
                if (response.code() == RootManager.RESPONSE_CODE_OK && "success".equals(response.body().getStatus().getStatus())) {
                    AppPreferences.saveString(context, "install", new Gson().toJson(response.body().data));
                }
            }

            @Override
            public void onFailure(Call<InstallResponse> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                CreateLoginWebSevice();
                break;
            // The cast requires the host activity to be a LoginRegisterActivity.
            case R.id.btn_forgetpassword:
                ((LoginRegisterActivity)getActivity()).openFragment(new ForgetPasswordFragment());
                break;
        }
    }
}
