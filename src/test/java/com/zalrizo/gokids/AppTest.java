package com.zalrizo.gokids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.zalrizo.gokids.model.DriverLoginResponse;
import com.zalrizo.gokids.model.VerificationRequest;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.stub.StubServer;
import com.zalrizo.gokids.ui.fragment.UserProfileFragment;
import com.zalrizo.gokids.util.AppPref;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Each test gets a fresh server stand-in; the app's requests reach it through the proxy settings.
 */
public abstract class AppTest {

    protected static final String DRIVER_PHONE = "9876543210";
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Waits for the app's calls to finish and runs the callbacks they post to the main thread.
     */
    protected static void await() throws InterruptedException {
        Dispatcher dispatcher = ((OkHttpClient) ApiClient.getClient().callFactory()).dispatcher();
        for (int i = 0; i < 1000; i++) {
            if (dispatcher.runningCallsCount() == 0) {
                shadowOf(Looper.getMainLooper()).idle();
                if (dispatcher.runningCallsCount() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("calls still running");
    }

    /**
     * Logs in through the API as the code screen does and stores the token and the driver.
     */
    protected DriverLoginResponse.Driver signIn(String phone) throws IOException {
        ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
        VerificationRequest request = new VerificationRequest();
        request.setPhone(phone);
        api.sendVerificationRequest(request).execute();
        request.setOtp(server.codeFor(phone));
        DriverLoginResponse login = new Gson().fromJson(api.loginWithOTP(request).execute().body().string(), DriverLoginResponse.class);
        AppPref appPref = new AppPref(context());
        appPref.saveAccessToken(login.getAccessToken());
        UserProfileFragment.saveData(login.getDriver(), appPref);
        return login.getDriver();
    }

    /**
     * Runs the steps while the app's requests go to a port that takes them and never answers; once
     * the steps are done it closes, so the requests fail.
     */
    protected static void failingLate(Runnable steps) throws Exception {
        String port = System.getProperty("http.proxyPort");
        ((OkHttpClient) ApiClient.getClient().callFactory()).connectionPool().evictAll();
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            steps.run();
        }
        await();
        System.setProperty("http.proxyPort", port);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Answers the image picker the activity has started, then android-crop's screen, as they would.
     */
    protected static void pickPhoto(Activity activity) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        File picked = new File(activity.getCacheDir(), "picked.png");
        writePng(picked);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    private static void writePng(File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
