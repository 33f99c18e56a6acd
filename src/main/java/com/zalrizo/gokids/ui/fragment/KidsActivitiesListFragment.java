/*
 * Shows the signed-in user's kids in a vertical list that is fetched from the server each time the
 * fragment starts. onCreateView inflates the layout and keeps the progress bar and RecyclerView,
 * and onStart then calls getKidsList. That method sends an asynchronous request with the stored
 * access token and parses the body with Gson into a KidListResponse. Only a successful, non-empty
 * kid list reaches setList, which installs a new KidsActivitiesAdapter.
 */
package com.zalrizo.gokids.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.adapter.KidsActivitiesAdapter;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.model.KidListResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.activity.KidsActivity;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KidsActivitiesListFragment extends Fragment {

    private View layoutView;
    private Intent intent;
    private RecyclerView activityList;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_kid_activities_list, container, false);

        intent = new Intent(getActivity(), KidsActivity.class);
        intent.putExtra("fragmentType", KidsActivity.fragmentTypeKidActivity);

        progressBar = layoutView.findViewById(R.id.progressBar);
        activityList = layoutView.findViewById(R.id.activityList);
        // A RecyclerView lays out no items until it has a layout manager, so this must be set
        // before any adapter arrives from setList.
        activityList.setLayoutManager(new LinearLayoutManager(getActivity()));


        return layoutView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every start, the list is fetched again each time the user comes
        // back to this screen, not only on first creation.
        getKidsList();
    }

    private void getKidsList() {
        // Shown before the call is queued; both onResponse and onFailure hide it again.
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        AppPref appPref = new AppPref(getActivity());
        Call<ResponseBody> call = apiService.getKids(appPref.getAccessToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        // string() reads the whole response body, and it can be read only once; an
                        // IOException here falls to the catch below.
                        KidListResponse kidListResponse = gson.fromJson(response.body().string(), KidListResponse.class);
                        // A null, unsuccessful or empty result leaves the existing adapter, or
                        // none, in place and shows no message.
                        if (kidListResponse != null && kidListResponse.isSuccess() && kidListResponse.getKid() != null && kidListResponse.getKid().size() > 0) {
                            setList(kidListResponse.getKid());
                        }

                    } else if (response.errorBody() != null) {
                        AppUtils.showErrorToast(response.errorBody(), getActivity());
                    }
                } catch (Exception e) {
                    // Parse errors are only logged; the progress bar is hidden anyway because that
                    // line sits after the try block.
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Each call builds a new adapter over the given list, so rows from any earlier list are
     * dropped rather than merged.
     */
    public void setList(List<Kid> kid) {
        activityList.setAdapter(new KidsActivitiesAdapter(getActivity(), kid));
    }


}
