/*
 * Shows the homework for the selected class and date, and lets the provider add homework or open
 * an existing item. Creating the view and changing class each start two independent requests. One
 * loads the homework list, which feeds the adapter. The other loads the subjects and homework
 * types needed to assign homework. They can finish in any order, so later steps check for nulls.
 * Picking a date in the calendar reloads the list and toggles the action button. The action button
 * and long-press both open HomeworkWizardFragment. For new homework, the wizard gets only the
 * subjects this provider has not yet covered on that date. A successful wizard update reloads the
 * list.
 */
package com.zenmevan.icareteachersc.homework;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.beans.grading.AcademicSubjectBean;
import com.zenmevan.icareteachersc.beans.homework.AssigningHomeworkNeededDataBean;
import com.zenmevan.icareteachersc.beans.homework.HomeworkBean;
import com.zenmevan.icareteachersc.homework.wizard.HomeworkWizardFragment;
import com.zenmevan.icareteachersc.main.ActionButtonUpdateListener;
import com.zenmevan.icareteachersc.main.MainActivity;
import com.zenmevan.icareteachersc.main.MainFragment;
import com.zenmevan.icareteachersc.main.RecyclerItemClickListener;
import com.zenmevan.icareteachersc.utils.GeneralUtils;
import com.zenmevan.icareteachersc.utils.HomeworkUtils;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassHomeworkFragment extends MainFragment implements ActionButtonUpdateListener,
        HomeworkWizardFragment.OnHomeworkUpdateListener, DatePickerDialog.OnDateSetListener{

    @BindView(R.id.rvHomework)
    RecyclerView rvHomework;

    @BindView(R.id.tvDate)
    TextView tvDate;

    /**
     * A single date string, shown in tvDate and sent with every list request. openCalendar parses
     * it back, and onDateSet rewrites it in month-day-year order.
     */
    private String selectedDate = GeneralUtils.getCurrentDate(1);
    /**
     * Null until the assigning-data request succeeds, and reset to null on a class change.
     * onActionButtonClicked refuses to open the wizard while it is null.
     */
    private AssigningHomeworkNeededDataBean requiredDataForHomeworkAssignments;
    private ClassHomeworkAdapter homeworkAdapter;
    /**
     * Replaced by each successful load. It is the same list the adapter holds, so deletions in the
     * adapter also remove items here.
     */
    private ArrayList<HomeworkBean> classHomeworkList;
    /**
     * Filled by getSubjectsWithNoHomeworkAssigned just before a new-homework wizard opens.
     */
    private ArrayList<AcademicSubjectBean> subjectWithNoHomework;

    public ClassHomeworkFragment() { }


    /**
     * Stores the class ID in the arguments bundle under ARG_SELECTED_CLASS.
     */
    public ClassHomeworkFragment newInstance(int selectedClass) {
        ClassHomeworkFragment homeworkFragment = new ClassHomeworkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ConstantValues.ARG_SELECTED_CLASS, selectedClass);
        homeworkFragment.setArguments(bundle);
        return homeworkFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Done on every resume so that action-button clicks and the button's homework mode go to
        // this fragment each time it comes back.
        parentActivity.setActionButtonListener(this);
        parentActivity.updateActionButton(MainActivity.HOME_ACTION_BUTTONS.ACTION_HOMEWORK, true);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_homework, container, false);
        // Views must be bound before tvDate is used just below. The unbinder is kept in the
        // inherited field.
        unbinder = ButterKnife.bind(this, view);
        tvDate.setText(selectedDate);
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendar();
            }
        });

        // Both requests start together. The wizard's subject data may arrive before or after the
        // list, or not at all.
        getHomeworkList(selectedClass, selectedDate);
        getAssigningHomeworkData(Integer.toString(selectedClass));
        return view;
    }


    @Override
    public void onClassChange() {
        // The previous class's subjects must not be offered while this class's are loading.
        requiredDataForHomeworkAssignments = null;
        getHomeworkList(selectedClass, selectedDate);
        getAssigningHomeworkData(Integer.toString(selectedClass));
    }


    @Override
    public void onConnectionChange(boolean noConnectivity) {
        // offlineAlert may not exist yet, hence the null check.
        if (offlineAlert != null)
            offlineAlert.setVisibility(noConnectivity? View.VISIBLE : View.GONE);

        // Only the homework list is retried after a reconnect. The assigning data is not requested
        // again here.
        if (retrievingDataFailure)
            getHomeworkList(selectedClass, selectedDate);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_homework, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    private void getHomeworkList(int classID, String date) {
        // The provider ID goes with each request. The same ID later decides which homework counts
        // as this provider's in getSubjectsWithNoHomeworkAssigned.
        String id = application.preferenceAccess.getProviderId();
        retrofit.create(HttpUtils.class)
                .getClassHomework(date, Integer.toString(classID), id)
                .enqueue(new Callback<ArrayList<HomeworkBean>>() {
                    @Override
                    public void onResponse(Call<ArrayList<HomeworkBean>> call, Response<ArrayList<HomeworkBean>> response) {
                        int code = response.code();
                        // Both 200 and 202 are accepted. A null body leaves the current list and
                        // rows in place.
                        if (response.isSuccessful() && (code == 200 || code == 202)){
                            if (response.body() != null) classHomeworkList = response.body();
                            setHomeworkAdapter();
                            retrievingDataFailure = false;
                        }
                        else {
                            // This flag is what onConnectionChange checks before retrying.
                            retrievingDataFailure = true;
                            String errorString;
                            switch (code){
                                // 401 gets the credentials message. 409 and all other codes get
                                // the server-error text.
                                case 401: errorString = parentActivity.getString(R.string.invalid_credentials); break;
                                case 409: errorString = parentActivity.getString(R.string.servererror); break;
                                default: errorString = parentActivity.getString(R.string.servererror);break;
                            }
                            Log.e("Homework failed" ,"error string: "+errorString +" with status code: "+ code);
                            Toast.makeText(parentActivity, errorString, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<HomeworkBean>> call, Throwable t) {
                        Toast.makeText(parentActivity,
                                parentActivity.getString(R.string.servererror),
                                Toast.LENGTH_SHORT).show();
                        // A failed call, such as no network, also marks the load as failed, so the
                        // next connection change retries it.
                        retrievingDataFailure = true;
                    }
                });
    }


    private void getAssigningHomeworkData(String classID) {
        String id = application.preferenceAccess.getProviderId();
        retrofit.create(HttpUtils.class).getHomeworkAssigningNeededData(classID, id)
                .enqueue(new Callback<AssigningHomeworkNeededDataBean>() {
                    @Override
                    public void onResponse(Call<AssigningHomeworkNeededDataBean> call,
                                           Response<AssigningHomeworkNeededDataBean> response) {
                        // A successful reply stores its body even if that body is null. That null
                        // blocks the wizard the same way a missing reply does.
                        if(response.isSuccessful()) {
                            requiredDataForHomeworkAssignments = response.body();
                        }
                    }

                    @Override
                    public void onFailure(Call<AssigningHomeworkNeededDataBean> call, Throwable t) {
                        //don't do anything here
                    }
                });
    }


    /**
     * The adapter and both listeners are created once for each view; later loads just pass the new
     * list, so listeners are never added twice.
     */
    private void setHomeworkAdapter() {

        // A null list means nothing has loaded, so no adapter is created yet.
        if (classHomeworkList != null) {

            // An adapter is already set only when a previous load on this same view created it.
            if (rvHomework.getAdapter() == null) {   //first time on this view
                homeworkAdapter = new ClassHomeworkAdapter(getActivity(), classHomeworkList,
                        application.preferenceAccess.getProviderId());
                rvHomework.setAdapter(homeworkAdapter);

                rvHomework.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Passes the vertical scroll change dy to the activity's action button.
                        parentActivity.actionButtonOnScroll(dy);
                    }
                });

                rvHomework.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rvHomework,
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {}

                            @Override
                            public void onItemLongClick(View view, int position) {
                                // Long-press positions can be outside the current list after a
                                // reload or a deletion, so positions out of range are ignored.
                                if (position >= 0 && position < classHomeworkList.size())
                                    openHomeworkWizard(classHomeworkList.get(position));
                            }
                        }));
            }
            else homeworkAdapter.updateData(classHomeworkList);
        }
    }

    @Override
    public void onActionButtonClicked(ACTION_TYPE actionType) {
        if (actionType == ACTION_TYPE.ACTION_HOMEWORK) {
            // New homework needs the assigning data loaded and at least one assigned subject. Each
            // missing condition gets its own toast.
            if (requiredDataForHomeworkAssignments != null){if (requiredDataForHomeworkAssignments.assignedSubjectsList != null && requiredDataForHomeworkAssignments.assignedSubjectsList.size() > 0)
                    openHomeworkWizard(null);
                else Toast.makeText(parentActivity, "No assigned subjects for provider", Toast.LENGTH_SHORT).show();
            } else Toast.makeText(parentActivity, "Could not retrieve provider subjects", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onCalendarRequest() {
        openCalendar();
    }


    private void openCalendar() {
        // Calendar.MONTH is zero-based, which matches the picker's month. onDateSet adds one back
        // when it formats the date.
        Calendar now = GeneralUtils.dateStringToCalendar(selectedDate);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd =
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                        ClassHomeworkFragment.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH));

        // The picker closes when the activity pauses.
        dpd.dismissOnPause(true);
        dpd.show(parentActivity.getSupportFragmentManager(), ConstantValues.FRAGMENT_TAG_DATE_PICKER);
        dpd.setVersion(com.wdullaer.materialdatetimepicker.date.DatePickerDialog.Version.VERSION_2);
        dpd.setAccentColor(ContextCompat.getColor(parentActivity, R.color.orangeColor));
    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // ++monthOfYear turns the picker's zero-based month into a calendar month. For example,
        // month 2 becomes "3", and the numbers are not zero-padded.
        selectedDate = String.format(Locale.ENGLISH, "%d-%d-%d", ++monthOfYear, dayOfMonth, year);
        tvDate.setText(selectedDate);
        getHomeworkList(selectedClass, selectedDate);

        // The action button is enabled only when GeneralUtils.isDatePresent accepts the new date.
        if (GeneralUtils.isDatePresent(selectedDate)) parentActivity.updateActionButton(true);
        else parentActivity.updateActionButton(false);
    }


    @Override
    public void onHomeworkUpdateSuccess(HomeworkBean homework) {
        // Reloads with the current class and date instead of editing the list in place, so the
        // rows match the server.
        getHomeworkList(selectedClass, selectedDate);
    }


    @Override
    public void onHomeworkUpdateFailed() {}


    private void openHomeworkWizard(HomeworkBean homeworkBean) {
        FragmentManager fragmentManager = getFragmentManager();
        // Any wizard already shown under the wizard tag is removed first, so at most one stays
        // open.
        Fragment previousDialog = fragmentManager.findFragmentByTag(ConstantValues.FRAGMENT_TAG_HOMEWORK_WIZARD);
        if (previousDialog != null) // Close the currently opened wizard
            fragmentManager.beginTransaction().remove(previousDialog).commit();

        HomeworkWizardFragment fragHomeworkWizard;
        // A null bean means new homework. Any non-null bean opens that item in the wizard,
        // editable only if HomeworkUtils allows it.
        if (homeworkBean == null) {  //add new homework
            getSubjectsWithNoHomeworkAssigned();
            // For example, say the assigned subjects are 3, 5 and 7, and this provider already has
            // homework for subject 5 on the date. The wizard is then offered subjects 3 and 7.
            if (subjectWithNoHomework != null && subjectWithNoHomework.size() > 0 ) {
                // The wizard gets a copy with the filtered subjects, so the stored list stays whole
                // for the next date.
                AssigningHomeworkNeededDataBean wizardData = new AssigningHomeworkNeededDataBean();
                wizardData.homeworkTypesList = requiredDataForHomeworkAssignments.homeworkTypesList;
                wizardData.assignedSubjectsList = subjectWithNoHomework;
                fragHomeworkWizard = HomeworkWizardFragment.newInstance(wizardData,
                        selectedClass, application.preferenceAccess.getProviderId(), selectedDate);
            }
            //Already assigned homework to all subjects
            else{
                Toast.makeText(parentActivity,"You already set homework for all subjects on the selected date",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        else
        {
            //checking permissions for current user
            boolean updatePermission = HomeworkUtils.isHomeworkUpdatable(homeworkBean, application.preferenceAccess.getProviderId());
            fragHomeworkWizard = HomeworkWizardFragment.newInstance(homeworkBean, updatePermission);
        }
        // The wizard's target is this fragment, which implements OnHomeworkUpdateListener.
        fragHomeworkWizard.setTargetFragment(ClassHomeworkFragment.this, 20);
        fragHomeworkWizard.show(fragmentManager, ConstantValues.FRAGMENT_TAG_HOMEWORK_WIZARD);
    }

    /**
     * Writes its result to subjectWithNoHomework. It assumes requiredDataForHomeworkAssignments is
     * non-null, which onActionButtonClicked checks before calling.
     */
    private void getSubjectsWithNoHomeworkAssigned() {
        //no assignments yet
        if (classHomeworkList == null) return;

        ArrayList<Integer> currentlyAssignedSubjectsIDs = new ArrayList<>();
        String currentProviderID = application.preferenceAccess.getProviderId();

        // A new list copies the assigned subjects, so removing items from it leaves the stored
        // list whole.
        subjectWithNoHomework = new ArrayList<>(requiredDataForHomeworkAssignments.assignedSubjectsList);

        // Only homework from the current provider for the selected class counts. subjectID is
        // parsed with Integer.parseInt, which throws NumberFormatException on non-numeric text.
        for (HomeworkBean hw : classHomeworkList)
            if (hw.providerID.equals(currentProviderID) && hw.classID.equals(String.valueOf(selectedClass)))
                currentlyAssignedSubjectsIDs.add(Integer.parseInt(hw.subjectID));

        // The Iterator's remove is used because removing from the list directly during a for-each
        // loop would throw ConcurrentModificationException.
        Iterator<AcademicSubjectBean> iterator = subjectWithNoHomework.iterator();
        while (iterator.hasNext()) {
            AcademicSubjectBean subjectBean = iterator.next();
            if (currentlyAssignedSubjectsIDs.contains(subjectBean.subjectID))
                iterator.remove();
        }
    }
}
