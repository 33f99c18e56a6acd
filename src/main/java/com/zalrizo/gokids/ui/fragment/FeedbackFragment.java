/*
 * Shows a booking's person name, date and photo from the fragment arguments and lets the user rate
 * the care with stars and a comment. onCreateView reads the arguments, binds the views, wires both
 * buttons to onClick and fills the header through setDataInUi. Submit runs isValid, then
 * submitReview posts the booking id, comment and rating asynchronously with the stored access
 * token, while a non-cancelable progress dialog blocks input until a callback dismisses it. Both
 * "Not now" and a successful submit leave through the host activity's back action.
 */
package com.zalrizo.gokids.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.ErrorResponse;
import com.zalrizo.gokids.model.FeedbackRequest;
import com.zalrizo.gokids.model.FeedbackResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.util.AppPref;
import com.zalrizo.gokids.util.AppUtils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment implements View.OnClickListener {

    private TextView txtName, txtBookingDate;
    private EditText editTextReview;
    private Button btnSubmitReview, btnNotNow;
    private RatingBar ratingBarWriteReview;
    /**
     * Identifies the booking the feedback is posted for. It comes from the "booking_id" argument,
     * and getInt yields 0 when that key is absent.
     */
    private int bookingId;
    private String userName;
    private String profileImageUrl;
    private String bookingDate;
    /**
     * Set as non-cancelable, so the user cannot dismiss it while a request runs. Only the
     * callbacks in submitReview close it.
     */
    private ProgressDialog progressDialog;
    private ImageView profile_img;

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back when a screen pushed on top of this one is
        // popped.
        getActivity().setTitle("Feedback");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_feedback, container, false);

        // The arguments bundle must be attached before the fragment is shown. These four keys feed
        // setDataInUi, which runs only after the views below are bound.
        bookingId = getArguments().getInt("booking_id");
        userName = getArguments().getString("user_name");
        bookingDate = getArguments().getString("booking_date");
        profileImageUrl = getArguments().getString("user_image");

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);

        txtName = layoutView.findViewById(R.id.txtName);
        txtBookingDate = layoutView.findViewById(R.id.txtBookingDate);
        editTextReview = layoutView.findViewById(R.id.editTextReview);
        btnNotNow = layoutView.findViewById(R.id.btnNotNow);
        btnSubmitReview = layoutView.findViewById(R.id.btnSubmitReview);
        ratingBarWriteReview = layoutView.findViewById(R.id.ratingBarWriteReview);
        profile_img = layoutView.findViewById(R.id.profile_img);

        btnNotNow.setOnClickListener(this);
        btnSubmitReview.setOnClickListener(this);

        // Must follow the findViewById calls, because it writes into those views.
        setDataInUi();

        return layoutView;
    }

    private void setDataInUi() {
        // Each part is filled only when its argument is non-empty. Otherwise the layout's default
        // text or image stays.
        if (!TextUtils.isEmpty(userName)) {
            txtName.setText(AppUtils.getFirstLetterCapitalString(userName));
        }

        if (!TextUtils.isEmpty(bookingDate)) {
            // The patterns describe input such as "2018-03-05T10:15:30.000+0000" and output such
            // as "Wednesday,  Mar 05".
            txtBookingDate.setText("Rate the care provided " + AppUtils.getDateChangedFormat(bookingDate, "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "EEEE,  MMM dd"));
        }

        if (!TextUtils.isEmpty(profileImageUrl)) {
            // The shared Picasso instance loads it. The stored path is relative and gets appended
            // to a fixed host prefix.
            Picasso.with(getActivity()).load("http://203.0.113.10/" + profileImageUrl)
                    .placeholder(ContextCompat.getDrawable(getActivity(), R.drawable.kid_default))
                    .into(profile_img);
        }
    }

    @Override
    public void onClick(View view) {
        // Submitting needs both a network connection and a valid form. isValid shows its own toast
        // for the first problem it finds.
        if (view.getId() == R.id.btnSubmitReview) {
            if (AppUtils.isNetworkAvailable(getActivity()) && isValid()) {
                submitReview();
            }
        } else if (view.getId() == R.id.btnNotNow) {
            // Declining goes back without sending anything.
            getActivity().onBackPressed();
        }
    }

    /**
     * submit review for booking
     */
    private void submitReview() {
        // Shown before the request starts. It is dismissed in both callbacks, including after a
        // parse exception, because the dismiss in onResponse sits outside the try.
        progressDialog.show();
        FeedbackRequest feedbackRequest = new FeedbackRequest();
        feedbackRequest.setBooking_id(bookingId);
        // The comment is trimmed here as in isValid, so leading or trailing spaces are never sent.
        feedbackRequest.setComment(editTextReview.getText().toString().trim());
        feedbackRequest.setRating(ratingBarWriteReview.getRating());
        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        Call<ResponseBody> call = apiService.feedback(new AppPref(getActivity()).getAccessToken(), feedbackRequest);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                try {
                    if (response.body() != null) {
                        // The body stream can be read only once, so it is kept as a string. That
                        // string is then parsed twice: first as FeedbackResponse and, on refusal,
                        // as ErrorResponse for the message.
                        String body = response.body().string();
                        FeedbackResponse feedbackResponse = gson.fromJson(body, FeedbackResponse.class);
                        // Only a success leaves the screen; a refusal shows the server's message and
                        // the screen stays open.
                        if (feedbackResponse.isSuccess()) {
                            AppUtils.showToast("Feedback submitted successfully.", getActivity());
                            getActivity().onBackPressed();
                        } else {
                            AppUtils.showToast(gson.fromJson(body, ErrorResponse.class).getMessage(), getActivity());
                        }
                    } else {
                        response.errorBody();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                // The fragment may already be detached when the call fails, and the toast is
                // skipped in that case.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Network not connected. Please try again...", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private boolean isValid() {
        boolean isValid = false;
        // Checks run in order and stop at the first failure, so only one toast shows: a zero-star
        // rating is checked first, then a comment that is empty after trimming. For example, 3
        // stars with a comment of "  " fails on the comment.
        if (ratingBarWriteReview.getRating() == 0) {
            AppUtils.showToast("Please fill rating..", getActivity());
        } else if (editTextReview.getText().toString().trim().isEmpty()) {
            AppUtils.showToast("Please enter comment..", getActivity());
        } else {
            isValid = true;
        }
        return isValid;
    }
}
