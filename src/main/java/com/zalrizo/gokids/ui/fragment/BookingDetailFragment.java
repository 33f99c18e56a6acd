/*
 * Shows one booking, passed as a Serializable under "position", and lets the driver move it along.
 * The status picks the button. The button either opens feedback or sends the typed trip code to
 * startEndTrip. A successful reply replaces both the booking field and the stored argument, and
 * showStatus then redraws the screen, so the button follows whatever status comes back. The
 * booking field is the state that every handler reads, so onCreateView sets it before anything
 * else.
 */
package com.zalrizo.gokids.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.adapter.MyBookingKidAdapter;
import com.zalrizo.gokids.model.MyBookingsResponse;
import com.zalrizo.gokids.model.StartEndTripRequest;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One booking, from the "position" argument. Starts or ends its trip with the trip code, and opens
 * the feedback for a completed one.
 */
public class BookingDetailFragment extends Fragment {

    /**
     * Replaced after each successful start or end reply; click handlers read the current value,
     * not the one first passed in.
     */
    private MyBookingsResponse.Booking booking;
    private TextView statusText;
    private EditText tripCodeText;
    private Button actionButton;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_booking_detail, container, false);
        // The caller must put the booking under "position", because every line below reads it.
        booking = (MyBookingsResponse.Booking) getArguments().getSerializable("position");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));

        statusText = layoutView.findViewById(R.id.statusText);
        tripCodeText = layoutView.findViewById(R.id.tripCodeText);
        actionButton = layoutView.findViewById(R.id.actionButton);
        ((TextView) layoutView.findViewById(R.id.sourceText)).setText(booking.getSourceName());
        ((TextView) layoutView.findViewById(R.id.destinationText)).setText(booking.getDestinationName());
        // getPickUpDateTime needs both timestamps, so the text is left as the layout has it when
        // either one is null.
        if (booking.getPickUpDate() != null && booking.getPickUpTime() != null) {
            ((TextView) layoutView.findViewById(R.id.dateTimeText)).setText(AppUtils.getPickUpDateTime(booking.getPickUpDate(), booking.getPickUpTime()));
        }
        if (booking.getUser() != null) {
            ((TextView) layoutView.findViewById(R.id.userNameText)).setText(booking.getUser().getName());
        }
        RecyclerView kidsList = layoutView.findViewById(R.id.kidsList);
        kidsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // A null kid list is swapped for an empty one before it reaches the adapter.
        kidsList.setAdapter(new MyBookingKidAdapter(booking.getKids() != null ? booking.getKids()
                : new ArrayList<MyBookingsResponse.Kid>(), getActivity(), null));

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A completed booking skips the network and code checks and opens feedback
                // straight away.
                if ("completed".equalsIgnoreCase(booking.getStatus())) {
                    openFeedback();
                } else if (AppUtils.isNetworkAvailable(getActivity())) {
                    // Only emptiness is checked here; any other text is sent exactly as typed.
                    if (TextUtils.isEmpty(tripCodeText.getText())) {
                        AppUtils.showToast("Please enter trip code", getActivity());
                    } else {
                        startEndTrip(tripCodeText.getText().toString());
                    }
                }
            }
        });
        showStatus();
        return layoutView;
    }

    /**
     * The action follows the status: start a confirmed trip, end a started one, rate a completed one.
     */
    private void showStatus() {
        statusText.setText(AppUtils.getFirstLetterCapitalString(booking.getStatus()));
        // Null becomes "" so the comparisons below need no null check and fall through to the
        // hidden-button case; for example, "Started" becomes "started" and gets End trip.
        String status = booking.getStatus() == null ? "" : booking.getStatus().toLowerCase();
        // The code field appears only while a trip can still be started or ended.
        tripCodeText.setVisibility(status.equals("confirmed") || status.equals("started") ? View.VISIBLE : View.GONE);
        // Made visible on every call, so only the final branch decides to hide it.
        actionButton.setVisibility(View.VISIBLE);
        if (status.equals("confirmed")) {
            actionButton.setText("Start trip");
        } else if (status.equals("started")) {
            actionButton.setText("End trip");
        } else if (status.equals("completed")) {
            actionButton.setText("Feedback");
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void startEndTrip(String code) {
        progressDialog.show();
        StartEndTripRequest startEndTripRequest = new StartEndTripRequest();
        // One request type serves both start and end; the status of the returned booking shows
        // which one took effect.
        startEndTripRequest.setBooking_id(booking.getId());
        startEndTripRequest.setOtp(code);
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // The stored access token goes with the call, and the reply arrives as a raw ResponseBody
        // that is parsed by hand.
        apiService.startEndTrip(new AppPref(getActivity()).getAccessToken(), startEndTripRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                progressDialog.dismiss();
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        // An OkHttp body can be read only once. A parse failure lands in the catch
                        // below, where it is only printed.
                        MyBookingsResponse bookingResponse = gson.fromJson(response.body().string(), MyBookingsResponse.class);
                        // Only a success that carries a booking changes state; any other
                        // successful reply leaves the screen as it was.
                        if (bookingResponse.isSuccess() && bookingResponse.getBooking() != null) {
                            booking = bookingResponse.getBooking();
                            // Writing the booking back to the arguments keeps the new status when
                            // the view is rebuilt from them.
                            getArguments().putSerializable("position", booking);
                            // Clears the code that was used, so it is not sent again for the next
                            // step.
                            tripCodeText.setText("");
                            showStatus();
                        }
                    } else if (response.errorBody() != null) {
                        AppUtils.showErrorToast(response.errorBody(), getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // The fragment may be detached by the time the call fails, so the toast first
                // needs an activity.
                if (getActivity() != null)
                    AppUtils.showToast("Please try again.", getActivity());
            }
        });
    }

    /**
     * Hands the feedback screen the booking's id and date, plus the parent's name and picture
     * path; those last two are skipped when there is no user or no picture.
     */
    private void openFeedback() {
        Bundle bundle = new Bundle();
        bundle.putInt("booking_id", booking.getId());
        bundle.putString("booking_date", booking.getPickUpDate());
        if (booking.getUser() != null) {
            bundle.putString("user_name", booking.getUser().getName());
            if (booking.getUser().getPicture() != null) {
                bundle.putString("user_image", booking.getUser().getPicture().getUrl());
            }
        }
        FeedbackFragment feedbackFragment = new FeedbackFragment();
        feedbackFragment.setArguments(bundle);
        // Added to the back stack, so Back returns to this booking.
        AppUtils.setFragment(R.id.parentLayout, getFragmentManager(), feedbackFragment, true);
    }
}
