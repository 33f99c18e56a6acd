/*
 * Lists the user's kids, shows a prompt text when there are none, and offers a floating button to
 * open the kid profile screen. Each onStart hides the prompt, shows the progress bar and fetches
 * the kids with the stored access token. A successful, non-empty list goes to setList. An empty or
 * failed result, an error body or a network failure shows the prompt instead. Tapping a row opens
 * the same profile screen with that Kid attached, while the button opens it without one.
 */
package com.zalrizo.gokids.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.adapter.MyKidsAdapter;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.model.KidListResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.activity.KidsActivity;
import com.zalrizo.gokids.util.AppListeners;
import com.zalrizo.gokids.util.AppPref;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyKidsFragment extends Fragment {

    private View layoutView;
    private RecyclerView myKidsList;
    private Intent intent;
    private ProgressBar progressBar;
    private TextView addMsgText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_mykids, container, false);

        myKidsList = layoutView.findViewById(R.id.myKidsList);
        myKidsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        addMsgText = layoutView.findViewById(R.id.addMsgText);
        progressBar = layoutView.findViewById(R.id.progressBar);

        // Built once and reused for every button tap; it carries no "KidInfo" extra, unlike the
        // per-row intent in setList.
        intent = new Intent(getActivity(), KidsActivity.class);
        intent.putExtra("fragmentType", KidsActivity.fragmentTypeKidProfile);
        FloatingActionButton fab = layoutView.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(intent);
            }
        });

        return layoutView;
    }


    @Override
    public void onStart() {
        super.onStart();
        getKidsList();
    }

    private void getKidsList() {
        // Hidden at the start of each fetch so that a prompt from an earlier empty result does not
        // stay under a list that now loads.
        addMsgText.setVisibility(View.GONE);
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
                        KidListResponse kidListResponse = gson.fromJson(response.body().string(), KidListResponse.class);
                        // A null response, isSuccess false, a null list or an empty list all fall
                        // to the else branch and show the prompt.
                        if (kidListResponse != null && kidListResponse.isSuccess() && kidListResponse.getKid() != null && kidListResponse.getKid().size() > 0) {
                            setList(kidListResponse.getKid());
                        } else {
                            addMsgText.setVisibility(View.VISIBLE);
                        }

                    } else {
                        // A non-2xx response shows the prompt only when an error body is present.
                        if (response.errorBody() != null) {
                            addMsgText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    // When parsing throws, the prompt is not shown, but the progress bar below is
                    // still hidden.
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                addMsgText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

            }
        });
    }


    /**
     * The list is final so the click listener can capture it, and tap positions index straight
     * into it.
     */
    public void setList(final List<Kid> kids) {
        myKidsList.setAdapter(new MyKidsAdapter(getActivity(), kids, new AppListeners.AppItemClick() {
            @Override
            public void getPosition(int getPosition) {
                Intent intentKid = new Intent(getActivity(), KidsActivity.class);
                intentKid.putExtra("fragmentType", KidsActivity.fragmentTypeKidProfile);
                // The selected Kid object itself goes into the intent under "KidInfo"; this extra
                // is the only difference from the button's intent.
                intentKid.putExtra("KidInfo", kids.get(getPosition));
                getActivity().startActivity(intentKid);
            }
        }));
    }


}
