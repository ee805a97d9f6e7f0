/*
 * Shows a splash screen whose progress bar is advanced by a background thread. When the bar
 * reaches step 10, it requests install data from the server and routes the user onward. onCreate
 * applies language, layout and font, then starts the thread, which posts each step to the UI
 * thread through myHandler. A successful install response is saved as JSON, and the user then goes
 * to the guide, to login, or through a profile request to the main screen. Failed install requests
 * are retried from an error dialog, while failed profile requests recreate the activity and
 * restart the whole sequence.
 */
package com.callazo.kingoutlook.UI.Activites;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.callazo.kingoutlook.Callback.InstallCallback;
import com.callazo.kingoutlook.Manager.AppErrorsManager;
import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Manager.FontManager;
import com.callazo.kingoutlook.Manager.ReadMessageArray;
import com.callazo.kingoutlook.Manager.RootManager;
import com.callazo.kingoutlook.Manager.getUserDetials;
import com.callazo.kingoutlook.Medols.Install.InstallClass;
import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.R;
import com.callazo.kingoutlook.webService.RetrofitWebService;
import com.callazo.kingoutlook.webService.model.response.InstallResponse;
import com.callazo.kingoutlook.webService.model.response.LoginResponse;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity{

    ProgressBar progressBar;
    /**
     * Created while the activity is constructed on the UI thread, so the runnables posted to it
     * run there and may touch views.
     */
    final Handler myHandler = new Handler();
    /**
     * Read once in onCreate; only the exact value "1" counts as the guide having been seen.
     */
    String KeyGuide_value ="";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Runs before the layout is inflated, so the layout is built after the language is
        // applied.
        AppLanguage.setContentLang(SplashActivity.this);
        setContentView(R.layout.activity_splash);
        FontManager.applyFont(SplashActivity.this, findViewById(R.id.layout));
        progressBar = findViewById(R.id.progressBarHome);
        Drawable drawable = getResources().getDrawable(R.drawable.custom_progressbar);
        progressBar.setProgressDrawable(drawable);
        // Matches the loop bound below. At 50 ms a step the bar fills in about 4 seconds (80 × 50
        // ms), while the install request starts at step 10, roughly 0.5 seconds in.
        progressBar.setMax(80);
        KeyGuide_value = AppPreferences.getString(SplashActivity.this, "key_guide");
        // A one-element array, because the anonymous Runnable cannot assign to a captured local;
        // only the background thread writes it.
        final int[] i = {0};
        // Advances the progress bar and starts the install request once it reaches 10
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Nothing stops this loop early, so it keeps posting after a finish or recreate;
                // the isDestroyed check in the posted runnable absorbs those posts.
                while (i[0] <= 80){
                    try {
                        Thread.sleep(50 );
                        i[0]++;
                        // Each runnable keeps the step it was posted for, so exactly one of them
                        // sees 10 however late the UI thread runs it.
                        final int step = i[0];
                        myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A recreated splash runs its own counter.
                                if (isDestroyed()) return;
                                progressBar.setProgress(step);
                                if(step ==10){
                                    GetInstallWebService();
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        // An interrupt skips that step's increment, and the loop simply tries
                        // again.
                        e.printStackTrace();
                    }
                }
            }
        });
        myThread.start();
    }

    /**
     * Enqueues the install request; Retrofit delivers its callbacks on the UI thread, so they can
     * show dialogs and start activities directly. Every error path shows AppErrorsManager's error
     * dialog, whose callback calls this method again, so the splash stays until a success response
     * routes the user away.
     */
    private void GetInstallWebService()
    {
        Call<InstallResponse> call = RetrofitWebService.getService(SplashActivity.this).GetInstall();
        call.enqueue(new Callback<InstallResponse>() {
            @Override
            public void onResponse(Call<InstallResponse> call, Response<InstallResponse> response) {
                Log.e("response", response.toString());
                // Any HTTP code other than RootManager.RESPONSE_CODE_OK goes to the last branch,
                // which shows the HTTP reason phrase instead of a server message.
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    // Read before the status is checked; only the error and fail branches use it.
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        InstallClass install =response.body().data;
                        Gson gnew = new Gson();
                        String jsonnew = gnew.toJson(install);
                        // Saved before routing starts, so it is stored on every success path
                        // whichever screen comes next.
                        AppPreferences.saveString(SplashActivity.this, "install", jsonnew);
                        // TextUtils.equals accepts null, so a missing or any other value sends the
                        // user to the guide; only "1" skips it.
                        if (!TextUtils.equals(KeyGuide_value, "1")) {
                            Intent intent = new Intent(getApplicationContext(), GuideStepsActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // With a stored user the profile is refreshed before entering the app;
                            // without one the user goes to login.
                            if(getUserDetials.User(SplashActivity.this) != null)
                            {
                                    GetProfileWebServie();
                            }
                            else {
                                Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                                getResources().getString(R.string.error), msg, new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                GetInstallWebService();
                            }
                        });
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                                getResources().getString(R.string.error), msg, new InstallCallback() {
                            @Override
                            public void onStatusDone(String status) {
                                GetInstallWebService();
                            }
                        });
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                            getResources().getString(R.string.error), response.message() + "", new InstallCallback() {
                        @Override
                        public void onStatusDone(String status) {
                            GetInstallWebService();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<InstallResponse> call, Throwable t) {
                Log.e("response", "" + t.getMessage());
                AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                        getResources().getString(R.string.error), t.getMessage(), new InstallCallback() {
                    @Override
                    public void onStatusDone(String status) {
                        GetInstallWebService();
                    }
                });
            }
        });
    }

    /**
     * Fetches the current user's profile, saves it as JSON under "userJson", stores its locale and
     * opens the main screen. Its error paths call recreate, which reruns onCreate and so starts a
     * fresh counter and a new install request rather than retrying the profile call alone.
     */
    private void GetProfileWebServie(){
        Call<LoginResponse> call = RetrofitWebService.getService(SplashActivity.this).GetProfile();
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                Log.e("response", response.toString());
                if (response.code() == RootManager.RESPONSE_CODE_OK) {
                    String msg = ReadMessageArray.read(response.body().getStatus().getMessage());
                    if ("success".equals(response.body().getStatus().getStatus()))
                    {
                        User user =response.body().getUser();
                        Gson gNew = new Gson();
                        // Gson writes the text "null" for a null user, so userJson is never empty
                        // here and the user != null check below decides the route.
                        String userJson =gNew.toJson(user);
                        AppPreferences.saveString(SplashActivity.this,"userJson",userJson);
                        if(!userJson.isEmpty()) {
                            if (user != null) {
                                // Only "ar" and "en" are saved; any other locale leaves the stored
                                // language unchanged.
                                if (TextUtils.equals(user.getApp_locale(), "ar")) {
                                    AppLanguage.saveLanguage(SplashActivity.this, "ar");
                                } else if (TextUtils.equals(user.getApp_locale(), "en")) {
                                    AppLanguage.saveLanguage(SplashActivity.this, "en");
                                }
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    } else if ("error".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                                getResources().getString(R.string.error), msg, new InstallCallback() {
                            @Override public void onStatusDone(String status) { recreate(); }
                        });
                    } else if ("fail".equals(response.body().getStatus().getStatus())) {
                        Intent intent = new Intent(getApplicationContext(), LoginRegisterActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                            getResources().getString(R.string.error), response.message() + "", new InstallCallback() {
                        @Override public void onStatusDone(String status) { recreate(); }
                    });
                }
            }
            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                AppErrorsManager.showCustomErrorDialogNotCancel(SplashActivity.this,
                        getResources().getString(R.string.error), t.getMessage() + "", new InstallCallback() {
                    @Override public void onStatusDone(String status) { recreate(); }
                });
            }
        });
    }
}
