package com.zalrizo.gokids.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zalrizo.gokids.R;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.util.AppListeners;
import com.zalrizo.gokids.util.AppUtils;

import java.util.List;

/**
 * Lists kids with name, gender initial, photo and birth date; taps report the adapter position.
 */
public class MyKidsAdapter extends RecyclerView.Adapter<MyKidsAdapter.MyKidsViewHolder> {

    private Context context;
    private AppListeners.AppItemClick appItemClick;
    private List<Kid> kids;

    public MyKidsAdapter(Context context, List<Kid> kids, AppListeners.AppItemClick appItemClick){
        this.context=context;
        this.appItemClick=appItemClick;
        this.kids=kids;
    }

    @Override
    public MyKidsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyKidsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_mykid, parent, false));
    }

    @Override
    public void onBindViewHolder(MyKidsViewHolder holder, final int position) {

        // Starts empty so a missing first name still yields text; with only a last name the result
        // begins with a space before it.
        String name="";

        if (kids.get(position).getFirstName() != null ){
            name=kids.get(position).getFirstName();
        }

        if (kids.get(position).getLastName() != null ){
            name=name+" "+kids.get(position).getLastName();
        }

        holder.nameTextView.setText(name);

        // The length check guards substring(0, 1); only the first character shows, e.g. "Female"
        // gives "F". Without a gender the text is cleared, so a recycled row shows no other kid's.
        if (kids.get(position).getGender() != null && kids.get(position).getGender().length() > 0 ){
             holder.genderTextView.setText(kids.get(position).getGender().substring(0, 1));
        } else {
            holder.genderTextView.setText("");
        }

        // The stored URL is a path appended to a fixed server base. Images are scaled to 100x100
        // and center-cropped to fill the view. Without a picture a recycled row drops its pending
        // load and shows the default image, not another kid's photo.
        if (kids.get(position).getPicture() != null && kids.get(position).getPicture().getUrl() != null) {
            Picasso.with(context)
                    .load("http://203.0.113.10/" + kids.get(position).getPicture().getUrl())
                    .resize(100, 100)
                    .centerCrop()
                    .into(holder.profile_img);
        } else {
            Picasso.with(context).cancelRequest(holder.profile_img);
            holder.profile_img.setImageResource(R.drawable.kid_default);
        }

        holder.dateTextView.setText(AppUtils.changeDateFormate(kids.get(position).getDob()));

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appItemClick.getPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return kids.size();
    }

    class MyKidsViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout parentLayout;
        private ImageView profile_img;
        private TextView nameTextView,genderTextView,dateTextView;

        public MyKidsViewHolder(View itemView) {
            super(itemView);

            parentLayout = itemView.findViewById(R.id.parentLayout);
            profile_img = itemView.findViewById(R.id.profile_img);
            nameTextView = itemView.findViewById(R.id.nameTextView);
            genderTextView = itemView.findViewById(R.id.genderTextView);
            dateTextView = itemView.findViewById(R.id.dateTextView);
        }
    }

}
