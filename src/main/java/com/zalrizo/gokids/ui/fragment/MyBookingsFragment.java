/*
 * Lists the user's bookings with the latest pickup date first, and opens a detail screen when a
 * row is tapped. The adapter is created once in onCreateView over the bookingsList field, and each
 * onStart fetches the bookings again. A non-empty result is sorted, reversed, stored back into
 * bookingsList and handed to the adapter, so tap positions and the shown rows stay in the same
 * order. Error bodies are parsed as ErrorResponse, and a "user not authorized" error clears stored
 * preferences and sends the user to VerificationActivity.
 */
package com.zalrizo.gokids.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.adapter.MyBookingsAdapter;
import com.zalrizo.gokids.model.ErrorResponse;
import com.zalrizo.gokids.model.MyBookingsResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.ui.activity.VerificationActivity;
import com.zalrizo.gokids.util.AppConstant;
import com.zalrizo.gokids.util.AppListeners;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyBookingsFragment extends Fragment {

    private View layoutView;
    private RecyclerView myBookingsList;
    private ProgressBar progressBar;
    private MyBookingsAdapter myBookingsAdapter;
    /**
     * The fetch callback and the click listener share this list; a successful fetch replaces it,
     * and taps look positions up in whichever list it holds at that moment.
     */
    List<MyBookingsResponse.Booking> bookingsList = new ArrayList<>();


    /**
     * The header title is reset on each resume, for example when the user comes back from the
     * detail screen. The cast throws ClassCastException if the host activity is not a
     * HomeActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity) getActivity()).setHeaderTitle(getString(R.string.app_name));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.fragment_mybookings, container, false);

        progressBar = layoutView.findViewById(R.id.progressBar);
        myBookingsList = layoutView.findViewById(R.id.myBookingsList);
        myBookingsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener reads the bookingsList field when a row is tapped, not the empty list
        // passed here, so it sees the sorted list from the latest fetch.
        myBookingsAdapter = new MyBookingsAdapter(getActivity(), bookingsList, new AppListeners.AppItemClick() {
            @Override
            public void getPosition(int getPosition) {
                Bundle bundle = new Bundle();
                // The key is "position", but the value is the whole Booking object, stored as a
                // Serializable.
                bundle.putSerializable("position", bookingsList.get(getPosition));
                BookingDetailFragment bookingDetailFragment = new BookingDetailFragment();
                bookingDetailFragment.setArguments(bundle);
                // Passes true as the last argument, unlike the verification flow, which passes
                // false when it opens its next screen.
                AppUtils.setFragment(R.id.parentLayout, getFragmentManager(), bookingDetailFragment, true);
            }
        });
        myBookingsList.setAdapter(myBookingsAdapter);
        return layoutView;
    }


    @Override
    public void onStart() {
        super.onStart();
        getBookingsList();
    }

    private void getBookingsList() {
        progressBar.setVisibility(View.VISIBLE);
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);

        AppPref appPref = new AppPref(getActivity());
        Call<ResponseBody> call = apiService.getBookings(appPref.getAccessToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        MyBookingsResponse myBookingsResponse = new Gson().fromJson(response.body().string(), MyBookingsResponse.class);
                        // An empty list leaves the earlier bookings on screen. If getBookings()
                        // returns null, size() throws, and the catch below handles it.
                        if (myBookingsResponse != null && myBookingsResponse.getBookings().size() > 0) {
                            bookingsList = myBookingsResponse.getBookings();
                            // Sorts ascending by the natural compareTo of the pickup dates, and
                            // the reverse on the next step makes the order descending. For
                            // example, pickups A < B < C sort to A, B, C and end as C, B, A. A
                            // null pickup date throws here, so the adapter is not updated.
                            Collections.sort(bookingsList, new Comparator<MyBookingsResponse.Booking>() {
                                @Override
                                public int compare(MyBookingsResponse.Booking m1, MyBookingsResponse.Booking m2) {
                                    return m1.getPickUpDate().compareTo(m2.getPickUpDate());
                                }
                            });
                            Collections.reverse(bookingsList);
                            myBookingsAdapter.updateAdapter(bookingsList);
                        }
                    } else {
                        if (response.errorBody() != null) {
                            // The message field is checked before the error field. Any non-empty
                            // message gives a fixed "not available" toast, and the server's error
                            // text is shown only when there is no message.
                            ErrorResponse errorResponse = gson.fromJson(response.errorBody().string(), ErrorResponse.class);
                            if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                                Toast.makeText(getActivity(), "Bookings not available.", Toast.LENGTH_SHORT).show();
                            } else if (!TextUtils.isEmpty(errorResponse.getError())) {
                                Toast.makeText(getActivity(), errorResponse.getError(), Toast.LENGTH_SHORT).show();
                                // On an unauthorized error, the saved preferences are cleared,
                                // this activity is finished, and the verification screen is
                                // started.
                                if (errorResponse.getError().equalsIgnoreCase(AppConstant.USER_NOT_AUTHORIZED)) {
                                    new AppPref(getActivity()).clearData();
                                    getActivity().finish();
                                    startActivity(new Intent(getActivity(), VerificationActivity.class));
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and a caught exception, so the spinner never
                // stays visible after a response.
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                // The fragment may already be detached when the request fails, so the toast is
                // skipped when there is no activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
