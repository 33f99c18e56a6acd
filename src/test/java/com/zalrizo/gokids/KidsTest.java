/*
 * Exercises the kids screens: the My Kids list, the add and edit kid form, the per-kid activities
 * list and the add and edit activity form. It also tests two adapters on their own. Data is seeded
 * straight through ApiInterface with the token that signIn stored. Screens open either from
 * HomeActivity's drawer or from a KidsActivity intent, where fragmentType 0 shows the kid form and
 * 1 the activity form, and a KidInfo or KidActivity extra fills the form for editing. Results are
 * checked on screen and by reading the kids back from the server.
 */
package com.zalrizo.gokids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.zalrizo.gokids.adapter.KidsActivityDialogAdapter;
import com.zalrizo.gokids.adapter.KidsCircularAdapter;
import com.zalrizo.gokids.model.Kid;
import com.zalrizo.gokids.model.KidActivity;
import com.zalrizo.gokids.model.KidActivityRequest;
import com.zalrizo.gokids.model.KidListResponse;
import com.zalrizo.gokids.rest.ApiClient;
import com.zalrizo.gokids.rest.ApiInterface;
import com.zalrizo.gokids.ui.activity.HomeActivity;
import com.zalrizo.gokids.ui.activity.KidsActivity;
import com.zalrizo.gokids.util.AppPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class KidsTest extends AppTest {

    /**
     * Made from the same ApiClient the app uses, so seeded data reaches the same StubServer the
     * screens read from.
     */
    private final ApiInterface api = ApiClient.getClient().create(ApiInterface.class);
    /**
     * Read in login after signIn; every seeding and read-back call passes it.
     */
    private String token;
    /**
     * The screen under test, replaced by openList or openKidsActivity. field, type, save and
     * started all act on whichever screen was opened last.
     */
    private Activity activity;

    /**
     * JUnit runs AppTest's startServer before this subclass method, so the server is up when
     * signIn calls it.
     */
    @Before
    public void login() throws IOException {
        signIn(DRIVER_PHONE);
        token = new AppPref(context()).getAccessToken();
    }

    private static RequestBody part(String text) {
        // Each text field of the multipart kid request is sent as a form-typed part.
        return RequestBody.create(MultipartBody.FORM, text);
    }

    private Kid seedKid(String first, String last, String dob, String gender, String... activities) throws IOException {
        // The photo part is null, so the kid is created without a picture. The new kid is taken as
        // the last one in the list the server returns, and each activity title is attached to its
        // id with a fixed institution and address.
        api.addKid(token, null, part(first), part(last), part(dob), part(gender)).execute();
        List<Kid> kids = kids();
        int id = kids.get(kids.size() - 1).getId();
        for (String title : activities) {
            KidActivityRequest request = new KidActivityRequest();
            request.setTitle(title);
            request.setInsitution("School");
            request.setAddress("Main St");
            api.createActivity(token, request, id).execute();
        }
        // The list is fetched again so the returned Kid carries the activities just added. The
        // index reuses the size of the earlier list.
        return kids().get(kids.size() - 1);
    }

    private List<Kid> kids() throws IOException {
        // The raw body is parsed with Gson and the kid list is unwrapped from the response object.
        return new Gson().fromJson(api.getKids(token).execute().body().string(), KidListResponse.class).getKid();
    }

    private RecyclerView openList(int navId, int listId) throws Exception {
        // A new HomeActivity each time, so a list opened after seeding shows the new data. await
        // lets the list request and its callbacks finish before layout.
        activity = Robolectric.setupActivity(HomeActivity.class);
        activity.findViewById(navId).performClick();
        await();
        return laidOut(activity.findViewById(listId));
    }

    private static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create and bind
        // its rows, so they can be read as children.
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String field(int id) {
        // Searches the activity's content view, so ids inside whichever fragment KidsActivity
        // shows are found.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void openKidsActivity(int type, Kid kid, KidActivity kidActivity) {
        Intent intent = new Intent(context(), KidsActivity.class).putExtra("fragmentType", type)
                .putExtra("KidInfo", kid).putExtra("KidActivity", kidActivity);
        // setup takes the activity through resume, so the form is showing before any field is
        // typed.
        activity = Robolectric.buildActivity(KidsActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps save, waits for any request and returns the latest toast. That toast is either a
     * validation message or the server's result message.
     */
    private String save() throws Exception {
        activity.findViewById(R.id.saveButton).performClick();
        await();
        return toast();
    }

    @Test
    public void myKidsShowsMessageOrKidsAndOpensProfile() throws Exception {
        // With no kids the list has no rows and the add message shows. After seeding two, the
        // message hides and the rows appear in seeding order.
        assertEquals(0, openList(R.id.nav_my_kids, R.id.myKidsList).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addMsgText).getVisibility());

        seedKid("Ann", "Lee", "2015/3/7", "Female");
        Kid bob = seedKid("Bob", "Ray", "2012/11/21", "Male");
        RecyclerView list = openList(R.id.nav_my_kids, R.id.myKidsList);
        assertEquals(View.GONE, activity.findViewById(R.id.addMsgText).getVisibility());
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Ann Lee", text(row, R.id.nameTextView));
        // Gender Female is shown as F, and the dob 2015/3/7 as 07 Mar 2015, the same change
        // AppUtils.changeDateFormate makes.
        assertEquals("F", text(row, R.id.genderTextView));
        assertEquals("07 Mar 2015", text(row, R.id.dateTextView));
        assertEquals("Bob Ray", text(list.getChildAt(1), R.id.nameTextView));
        ImageView photo = row.findViewById(R.id.profile_img);
        // A different bitmap is put into the photo view and the row is bound again. The assertion
        // expects binding to replace it, so a recycled row never keeps an earlier kid's image.
        Bitmap other = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.setImageBitmap(other);
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 0);
        assertNotSame(other, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // The fab opens the kid form as type 0 with no KidInfo. Tapping a row opens the same form
        // carrying that row's kid, matched by id.
        activity.findViewById(R.id.fab).performClick();
        Intent intent = started();
        assertEquals(KidsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("fragmentType", -1));
        assertFalse(intent.hasExtra("KidInfo"));

        list.getChildAt(1).performClick();
        intent = started();
        assertEquals(0, intent.getIntExtra("fragmentType", -1));
        assertEquals(bob.getId(), ((Kid) intent.getSerializableExtra("KidInfo")).getId());
    }

    @Test
    public void addKidValidatesInOrderThenCreates() throws Exception {
        // Each save shows the message for the first missing field, in this order: first name, last
        // name, date of birth, gender.
        openKidsActivity(0, null, null);
        assertEquals("Please enter first name..", save());
        type(R.id.fNameText, "Ann");
        assertEquals("Please enter last name..", save());
        type(R.id.lNameText, "Lee");
        assertEquals("Please fill date of birth..", save());
        activity.findViewById(R.id.dobText).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so updateDate(2015, 2, 7) is 7 March. It is written to the
        // field as 2015/3/7 without zero padding. Idling the main looper lets anything the click
        // posted run before the field is read.
        dialog.updateDate(2015, 2, 7);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2015/3/7", field(R.id.dobText));
        assertEquals("Please select gender..", save());

        activity.findViewById(R.id.femaleRadioButton).performClick();
        // Permissions are granted before the tap so the image picker opens for pickPhoto to
        // answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.profile_edit_img).performClick();
        pickPhoto(activity);
        // A successful save toasts and finishes the activity. The stored kid is then read back;
        // its picture url comes from the upload, so only its prefix is checked.
        assertEquals("Kid information Created/Updated", save());
        assertTrue(activity.isFinishing());

        Kid kid = kids().get(0);
        assertEquals(Arrays.asList("Ann", "Lee", "2015/3/7", "Female"),
                Arrays.asList(kid.getFirstName(), kid.getLastName(), kid.getDob(), kid.getGender()));
        assertTrue(kid.getPicture().getUrl().startsWith("uploads/"));
    }

    @Test
    public void editKidShowsFieldsAndUpdatesSameKid() throws Exception {
        Kid kid = seedKid("Bob", "Ray", "2012/11/21", "Male");
        // Passing the seeded kid fills the form, including the checked gender radio. Saving
        // updates that kid in place, so the server still holds one kid with the same id.
        openKidsActivity(0, kid, null);
        assertEquals("Bob", field(R.id.fNameText));
        assertEquals("2012/11/21", field(R.id.dobText));
        assertTrue(((RadioButton) activity.findViewById(R.id.maleRadioButton)).isChecked());

        type(R.id.lNameText, "Stone");
        assertEquals("Kid information Created/Updated", save());
        List<Kid> kids = kids();
        assertEquals(1, kids.size());
        assertEquals(kid.getId(), kids.get(0).getId());
        assertEquals("Stone", kids.get(0).getLastName());
    }

    @Test
    public void activitiesListShowsKidsWithTheirActivities() throws Exception {
        Kid ann = seedKid("Ann", "Lee", "2015/3/7", "Female", "Swimming", "Piano");
        seedKid("Bob", "Ray", "2012/11/21", "Male");
        // Ann has two activities and Bob none. Ann's row shows a nested list in creation order and
        // hides the message, while Bob's shows the message and hides the list.
        RecyclerView list = openList(R.id.nav_kids_activities, R.id.activityList);
        assertEquals(2, list.getChildCount());
        View annRow = list.getChildAt(0), bobRow = list.getChildAt(1);
        assertEquals("Ann Lee", text(annRow, R.id.nameTextView));
        assertEquals(View.GONE, annRow.findViewById(R.id.messageTextView).getVisibility());
        // The nested list inside the row is given its own measure and layout so its rows exist
        // before they are read.
        RecyclerView nested = laidOut(annRow.findViewById(R.id.kidActivityList));
        assertEquals(2, nested.getChildCount());
        assertEquals("Swimming", text(nested.getChildAt(0), R.id.titleText));
        assertEquals("Piano", text(nested.getChildAt(1), R.id.titleText));
        assertEquals("Bob Ray", text(bobRow, R.id.nameTextView));
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.messageTextView).getVisibility());
        assertEquals(View.GONE, bobRow.findViewById(R.id.kidActivityList).getVisibility());

        // The plus icon opens the activity form as type 1 for that kid with no KidActivity.
        // Tapping a nested row also passes the chosen activity, matched by id.
        annRow.findViewById(R.id.plusImageView).performClick();
        Intent intent = started();
        assertEquals(KidsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("fragmentType", -1));
        assertEquals(ann.getId(), ((Kid) intent.getSerializableExtra("KidInfo")).getId());
        assertFalse(intent.hasExtra("KidActivity"));

        nested.getChildAt(1).performClick();
        intent = started();
        assertEquals(1, intent.getIntExtra("fragmentType", -1));
        assertEquals(ann.getActivities().get(1).getId(), ((KidActivity) intent.getSerializableExtra("KidActivity")).getId());
        assertEquals(ann.getId(), ((Kid) intent.getSerializableExtra("KidInfo")).getId());
    }

    @Test
    public void addActivityValidatesPicksPlaceThenEditUpdates() throws Exception {
        Kid kid = seedKid("Ann", "Lee", "2015/3/7", "Female");
        openKidsActivity(1, kid, null);
        // The activity form checks title, then institution, then address, showing one message per
        // save.
        assertEquals("Activity is empty..", save());
        type(R.id.titleText, "Swimming");
        assertEquals("School/class name is empty..", save());
        type(R.id.insitutionText, "City Pool");
        assertEquals("Addresh is empty..", save());

        // The address field starts the place picker for a result. The reply's address and lat_lng
        // extras fill the field and are saved as the strings 12.97 and 77.59.
        activity.findViewById(R.id.addressEditText).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("address", "1 MG Road").putExtra("lat_lng", new LatLng(12.97, 77.59)));
        assertEquals("1 MG Road", field(R.id.addressEditText));
        assertEquals("Activity Created/Updated", save());
        assertTrue(activity.isFinishing());

        kid = kids().get(0);
        KidActivity saved = kid.getActivities().get(0);
        assertEquals(Arrays.asList("Swimming", "City Pool", "1 MG Road", "12.97", "77.59"),
                Arrays.asList(saved.getTitle(), saved.getInsitution(), saved.getAddress(), saved.getLat(), saved.getLong()));

        // Opening with the saved activity changes the button to Update. Changing only the title
        // keeps one activity with the same id and the earlier latitude.
        openKidsActivity(1, kid, saved);
        assertEquals("Update", field(R.id.saveButton));
        type(R.id.titleText, "Diving");
        assertEquals("Activity Created/Updated", save());
        List<KidActivity> activities = kids().get(0).getActivities();
        assertEquals(1, activities.size());
        assertEquals(saved.getId(), activities.get(0).getId());
        assertEquals("Diving", activities.get(0).getTitle());
        assertEquals("12.97", activities.get(0).getLat());
    }

    private static List<Kid> kidsFromJson(String json) {
        // Copied into an ArrayList, which, unlike the fixed-size view from Arrays.asList, can
        // change size.
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, Kid[].class)));
    }

    private static Context themed() {
        // Adapter rows inflate with this context, so views that read the app theme's attributes
        // can be built outside an activity.
        return new ContextThemeWrapper(context(), R.style.AppTheme);
    }

    private static RecyclerView listOf(RecyclerView.Adapter<?> adapter) {
        // A detached RecyclerView with a vertical LinearLayoutManager, laid out so the adapter's
        // rows exist as children.
        RecyclerView list = new RecyclerView(themed());
        list.setLayoutManager(new LinearLayoutManager(themed()));
        list.setAdapter(adapter);
        return laidOut(list);
    }

    @Test
    public void circularKidTapTogglesSelectionAndReportsPosition() {
        // Kids built from JSON carry only a first name; the listener records each position it is
        // given.
        List<Kid> kids = kidsFromJson("[{\"first_name\":\"Ann\"},{\"first_name\":\"Bob\"}]");
        List<Integer> taps = new ArrayList<>();
        RecyclerView list = listOf(new KidsCircularAdapter(kids, themed(), taps::add));
        View bob = list.getChildAt(1).findViewById(R.id.layoutKid);
        assertEquals("Bob", text(bob, R.id.nameTextView));
        // Tapping Bob is expected to select him and clear Ann.
        bob.performClick();
        assertTrue(kids.get(1).isSelected());
        assertFalse(kids.get(0).isSelected());
        RecyclerView.ViewHolder annRow = list.getChildViewHolder(list.getChildAt(0));
        RecyclerView.ViewHolder bobRow = list.getChildViewHolder(list.getChildAt(1));
        // The holders are bound with swapped positions to show the border follows the model, not
        // the view. The holder now bound to position 1, selected Bob, gets colorPrimary, and the
        // one bound to 0 gets 0.
        list.getAdapter().bindViewHolder(annRow, 1);
        list.getAdapter().bindViewHolder(bobRow, 0);
        assertEquals(ContextCompat.getColor(context(), R.color.colorPrimary), ((CircleImageView) annRow.itemView.findViewById(R.id.profile_img)).getBorderColor());
        assertEquals(0, ((CircleImageView) bobRow.itemView.findViewById(R.id.profile_img)).getBorderColor());
        // Bob's holder is bound back to position 1, so the second tap deselects him. Both taps
        // report position 1.
        list.getAdapter().bindViewHolder(bobRow, 1);
        bob.performClick();
        assertFalse(kids.get(1).isSelected());
        assertEquals(Arrays.asList(1, 1), taps);
    }

    @Test
    public void dialogActivityTapReportsKidAndActivityPositions() {
        // Ann has one activity and Bob two. The nested list in Bob's row is laid out so its second
        // row, Judo, can be tapped.
        List<Kid> kids = kidsFromJson("[{\"first_name\":\"Ann\",\"activities\":[{\"id\":1,\"title\":\"Art\"}]},"
                + "{\"first_name\":\"Bob\",\"last_name\":\"Ray\",\"activities\":[{\"id\":2,\"title\":\"Chess\"},{\"id\":3,\"title\":\"Judo\"}]}]");
        List<Integer> taps = new ArrayList<>();
        RecyclerView list = listOf(new KidsActivityDialogAdapter(themed(), kids, (kid, act) -> taps.addAll(Arrays.asList(kid, act))));
        assertEquals("Bob Ray", text(list.getChildAt(1), R.id.nameTextView));
        RecyclerView nested = laidOut(list.getChildAt(1).findViewById(R.id.kidActivityList));
        assertEquals("Judo", text(nested.getChildAt(1), R.id.titleText));
        nested.getChildAt(1).performClick();
        // The callback receives the kid position, then the activity position, so tapping Judo in
        // Bob's row records 1 and then 1.
        assertEquals(Arrays.asList(1, 1), taps);
    }
}
