/*
 * Lets a teacher fill in, save and approve a daily report, either for one child from a list or, in
 * global mode, for several children chosen afterwards. The report's state lives in the views and
 * in the shared ListBean items. generateChildListData copies a stored ChildReportBean into them,
 * or clears them, and buildChildReport reads them back into a new bean. The swipe chooser switches
 * between the general info page and one page per list variant. Saving or approving either posts
 * the built bean for the selected child through Retrofit and updates the buttons from the reply,
 * or, in global mode, hands the bean to ReportChildrenSelectionActivity.
 */
package com.zenmevan.icareteachersc.report.daily;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.ItemValueBean;
import com.zenmevan.icareteachersc.beans.report.ChildReportBean;
import com.zenmevan.icareteachersc.beans.report.ListBean;
import com.zenmevan.icareteachersc.beans.report.ListItemBean;
import com.zenmevan.icareteachersc.beans.report.NumberListItemBean;
import com.zenmevan.icareteachersc.common.ConstantValues;
import com.zenmevan.icareteachersc.customwidgets.HorizontalSwipe;
import com.zenmevan.icareteachersc.report.MainReportFragment;
import com.zenmevan.icareteachersc.report.ReportTextInputFragment;
import com.zenmevan.icareteachersc.report.childrenselection.ReportChildrenSelectionActivity;
import com.zenmevan.icareteachersc.utils.HttpUtils;
import com.zenmevan.icareteachersc.utils.ItemValueUtils;
import com.zenmevan.icareteachersc.utils.ProviderUtils;
import com.zenmevan.icareteachersc.utils.ReportUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Daily report screen built on MainReportFragment, from which it uses the selected child, the
 * children list, the class, the provider, the Retrofit instance and the save button; the results
 * of single-child saves are reported through OnReportChangeListener.
 */
public class DailyReportFragment extends MainReportFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_LIST_VARIANTS = "ARG_LIST_VARIANTS";
    private static final String ARG_REPORT_APPROVAL = "ARG_REPORT_APPROVAL";
    public static final String ARG_CAN_APPROVE = "ARG_CAN_APPROVE";
    /**
     * Also the intent extra that carries 0 (save) or 1 (approve) to the children selection screen.
     */
    public static final String ARG_APPROVE_STATUS = "ARG_APPROVE_STATUS";

    @BindView(R.id.cardNotes)
    CardView notesCard;
    @BindView(R.id.cardRemarks)
    CardView remarksCard;
    @BindView(R.id.btnReset)
    Button btnReset;
    @BindView(R.id.btnApprove)
    Button btnApprove;
    @BindView(R.id.lvListData)
    RecyclerView rvLists;
    @BindView(R.id.blockGeneralInfo)
    LinearLayout layoutGeneralInfo;
    @BindView(R.id.layoutListData)
    LinearLayout layoutListData;

    @BindView(R.id.hsReportPageChooser)
    HorizontalSwipe reportPageChooser;

    @BindView(R.id.tvRemarks)
    TextView tvRemarks;
    @BindView(R.id.tvNotes)
    TextView tvNotes;
    @BindView(R.id.tvNumberListValue1)
    TextView tvNum1;
    @BindView(R.id.tvNumberListValue2)
    TextView tvNum2;
    @BindView(R.id.tvNumberListValue3)
    TextView tvNum3;
    @BindView(R.id.tvNumberListValue4)
    TextView tvNum4;
    @BindView(R.id.tvNumberListValue5)
    TextView tvNum5;
    @BindView(R.id.tvNumberListValue6)
    TextView tvNum6;
    @BindView(R.id.gridLegend)
    GridLayout gridLegend;

    /**
     * Only one of the two adapters is kept at a time, because each update method sets the other to
     * null, so switching list type always builds a new adapter and a new sticky header decoration.
     */
    private CheckListAdapter checkListAdapter;
    private NumberListAdapter numberListAdapter;

    /**
     * Told after a single-child save succeeds; it may be null, in which case the save still
     * completes and only the toasts report it.
     */
    private OnReportChangeListener mListener;

    /**
     * Stored report of the selected child, or null when none exists yet or in global mode; its
     * approval flag decides whether the save and approve buttons are usable.
     */
    private ChildReportBean childReport;
    private ArrayList<ListBean> listVariants;
    /**
     * List variant on screen; it is set by the swipe listener and is only meaningful while
     * currentSelectedPage is not 0.
     */
    private ListBean currentList;
    /**
     * Holds 0 for the general info page, otherwise the listIdentifier of currentList rather than a
     * page index.
     */
    private int currentSelectedPage;
    /**
     * True when the fragment was created with child position -1 and no children list; in that case
     * save and approve open the children selection screen instead of posting.
     */
    public boolean globalMode = false;

    /**
     * Sticky header decoration currently on rvLists, kept so it can be removed before a new one is
     * added.
     */
    private StickyHeaderDecoration listDecoration;
    private boolean providerCanApprove;

    public void setOnReportChangeListener(OnReportChangeListener listener){
        mListener = listener;
    }

    /**
     * Initiates a new instance of the Daily Report Fragment
     * @param selectedChildPosition The position of the current selected child
     * @param childrenList The list of all children
     * @param listVariants The list variants (Check list or number list)
     * @param providerCanApprove Whether the provider is allowed to approve or not
     * @param selectClass The selected class
     * @return The Daily Report Fragment
     */
    public static DailyReportFragment newInstance(int selectedChildPosition, ArrayList<ChildBean> childrenList, ArrayList<ListBean> listVariants, boolean providerCanApprove, int selectClass) {
        DailyReportFragment fragment = new DailyReportFragment();
        Bundle args = new Bundle();
        // A global report passes -1 and a null list here, which onCreate turns into globalMode.
        args.putInt(ARG_CHILD, selectedChildPosition);
        args.putSerializable(ARG_CHILDREN_LIST, childrenList);
        args.putSerializable(ARG_LIST_VARIANTS, listVariants);
        args.putBoolean(ARG_REPORT_APPROVAL, providerCanApprove);
        args.putInt(ARG_CLASS, selectClass);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read, so listVariants stays null and globalMode stays
        // false.
        if (getArguments() != null) {
            selectedChildPosition = getArguments().getInt(ARG_CHILD);
            childrenList = (ArrayList<ChildBean>) getArguments().getSerializable(ARG_CHILDREN_LIST);
            providerCanApprove = getArguments().getBoolean(ARG_REPORT_APPROVAL);
            selectedClass = getArguments().getInt(ARG_CLASS);
            // No selected child and no children list: one report for several children
            globalMode = selectedChildPosition == -1 && childrenList == null;
            listVariants = (ArrayList<ListBean>) getArguments().getSerializable(ARG_LIST_VARIANTS);
            // A missing variant list becomes empty, so the loops over listVariants run zero times
            // instead of throwing.
            if (listVariants == null){
                listVariants = new ArrayList<>();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Save is offered only while no report is stored or the stored one is not approved; for
        // example, an approved report hides and disables save each time the fragment resumes.
        btnSave.setEnabled(childReport == null || !childReport.isReportApproved);
        btnSave.setVisibility(childReport == null || !childReport.isReportApproved ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, view);

        // In global mode the report built from the screen is checked first: any status other than
        // 333 from ReportUtils.getReportStatus only shows report_empty, otherwise the children
        // selection screen opens with approval status 1. A single child goes through
        // updateChildReportData, which repeats the same check and asks for confirmation.
        btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalMode){
                    if (ReportUtils.getReportStatus(buildChildReport()) != 333){
                        Toast.makeText(parentActivity, R.string.report_empty, Toast.LENGTH_LONG).show();
                    } else {
                        requestSelectChildren(1);
                    }
                } else {
                    updateChildReportData(1);
                }
            }
        });

        // The notes and remarks text views are the only store for these texts: the input dialog
        // writes back into them and buildChildReport reads them.
        notesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextInputFragment(tvNotes.getText().toString(), ReportUtils.REPORT_TEXT_INPUT.TEXT_INPUT_NOTES);
            }
        });

        remarksCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTextInputFragment(tvRemarks.getText().toString(), ReportUtils.REPORT_TEXT_INPUT.TEXT_INPUT_REMARKS);
            }
        });

        // Order matters: the recycler view and swipe are set up first, and childReport must be
        // taken from the list before generateChildListData, which reads it to fill the views and
        // list items.
        initializeRecyclerViews();
        updateChildInfoBlock();
        buildSwipe();

        // Outside global mode childrenList must be non-null and selectedChildPosition a valid
        // index, or get throws.
        if (!globalMode) {
            selectedChild = childrenList.get(selectedChildPosition);
            childReport = childrenList.get(selectedChildPosition).childReport;
        }
        generateChildListData();

        return view;
    }

    /**
     * Sets up rvLists with a vertical layout and a divider; the divider is added here, before any
     * sticky header decoration is inserted.
     */
    private void initializeRecyclerViews(){
        setChildrenAdapter();
        rvLists.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvLists.setLayoutManager(llm);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvLists.getContext(), llm.getOrientation());
        rvLists.addItemDecoration(dividerItemDecoration);
    }

    /**
     * Changing class leaves this screen through the activity's back handling instead of reloading
     * the report.
     */
    @Override
    public void onClassChange() {
        parentActivity.onBackPressed();
    }

    /**
     * Fills the page chooser from listVariants. Position 0 is the general info page and position n
     * shows listVariants.get(n-1); for example, position 2 shows the second variant and sets
     * currentSelectedPage to its listIdentifier.
     */
    private void buildSwipe(){
        ArrayList<ItemValueBean> swipeList = ItemValueUtils.getReportPagesItemValue(parentActivity, listVariants);
        reportPageChooser.initSwipe(swipeList);
        reportPageChooser.setOnSwipeListener(new HorizontalSwipe.OnSwipeListener() {
            @Override
            public void onValueChange(int position) {
                // Moving to any page offers save again unless the stored report is approved.
                if (childReport == null || !childReport.isReportApproved) {
                    btnSave.setVisibility(View.VISIBLE);
                    btnSave.setEnabled(true);
                }

                // Page 0 is the general info page, the list pages follow it
                if (position != 0){
                    currentList = listVariants.get(position-1);
                    currentSelectedPage = currentList.listIdentifier;
                } else {
                    currentSelectedPage = 0;
                }
                renderChildReportData();
            }
        });
    }

    /**
     * Shows currentList as a check list. The first call makes a new adapter and gives it its own
     * sticky header decoration; later calls reuse it, swap in the new elements and groups,
     * reattach it and scroll to the top. Nothing happens when there is no list or it has no
     * elements.
     */
    private void updateCheckListAdapter() {
        if (currentList == null || currentList.listElements == null)
            return;

        if (checkListAdapter == null) {
            checkListAdapter = new CheckListAdapter(parentActivity, currentList.listElements, currentList.listGroups);
            rvLists.setAdapter(checkListAdapter);
            updateListHeaderDecoration(checkListAdapter);
        } else {
            checkListAdapter.updateData(currentList.listElements, currentList.listGroups);
            rvLists.setAdapter(checkListAdapter);
            rvLists.scrollToPosition(0);
        }

        // Dropping the number adapter forces a fresh one, with a fresh decoration, the next time a
        // number list is shown, since the current decoration is bound to the check adapter.
        numberListAdapter = null;
    }

    /**
     * Works like updateCheckListAdapter for number lists, with the legend filled in first.
     */
    private void updateNumberListAdapter() {
        if (currentList == null || currentList.listElements == null)
            return;
        renderListLegend();
        if (numberListAdapter == null) {
            numberListAdapter = new NumberListAdapter(parentActivity, currentList.listElements, currentList.listGroups);
            rvLists.setAdapter(numberListAdapter);
            updateListHeaderDecoration(numberListAdapter);
        } else {
            numberListAdapter.updateData(currentList.listElements, currentList.listGroups);
            rvLists.setAdapter(numberListAdapter);
            rvLists.scrollToPosition(0);
        }

        checkListAdapter = null;
    }

    /**
     * Shows one of three layouts: general info for page 0, a check list without legend when
     * listType is 1, otherwise a number list with the legend grid. For a nonzero page currentList
     * must be set, which the swipe listener does before calling this.
     */
    private void renderChildReportData(){
        if (currentSelectedPage == 0){
            layoutListData.setVisibility(View.GONE);
            layoutGeneralInfo.setVisibility(View.VISIBLE);
        } else if (currentList.listType == 1){
            layoutGeneralInfo.setVisibility(View.GONE);
            layoutListData.setVisibility(View.VISIBLE);
            gridLegend.setVisibility(View.GONE);
            updateCheckListAdapter();
        } else {
            layoutGeneralInfo.setVisibility(View.GONE);
            layoutListData.setVisibility(View.VISIBLE);
            gridLegend.setVisibility(View.VISIBLE);
            updateNumberListAdapter();
        }
    }

    /**
     * Loads the stored report into the screen. With no report, or in global mode, notes and
     * remarks are cleared, check list items are unchecked and number list items are set to 0, so
     * values from a previously shown child don't remain in the shared ListBean objects; approve is
     * shown only if the provider may approve.
     */
    private void generateChildListData() {
        if (globalMode || childReport == null){
            btnApprove.setEnabled(providerCanApprove);
            btnApprove.setVisibility(providerCanApprove ? View.VISIBLE : View.INVISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setEnabled(true);
            tvNotes.setText("");
            tvRemarks.setText("");
            for (ListBean listBean : listVariants){
                // Identifiers 1 and 2 are check lists and 3 and 4 are number lists; any other
                // identifier is left unchanged.
                switch (listBean.listIdentifier){
                    case 1:
                    case 2:
                        for (ListItemBean itemBean : listBean.listElements){
                            itemBean.isChecked = false;
                        }
                        break;
                    case 3:
                    case 4:
                        for (ListItemBean itemBean : listBean.listElements){
                           itemBean.itemValue = 0;
                        }
                        break;
                }
            }
        } else {
            // Otherwise the buttons follow the report's approval state, and each item takes its
            // value from the matching report list. An item is checked when its listItemID as text
            // is in checkList1 or checkList2; for example, ID 7 is checked when the list contains
            // "7". Number items get the value stored under their ID.
            checkReportApproval(childReport);
            tvNotes.setText(childReport.notes);
            tvRemarks.setText(childReport.remarks);
            for (ListBean listBean : listVariants){
                switch (listBean.listIdentifier){
                    case 1:
                        for (ListItemBean itemBean : listBean.listElements){
                            itemBean.isChecked = childReport.checkList1.contains(String.valueOf(itemBean.listItemID));
                        }
                        break;
                    case 2:
                        for (ListItemBean itemBean : listBean.listElements){
                            itemBean.isChecked = childReport.checkList2.contains(String.valueOf(itemBean.listItemID));
                        }
                        break;
                    case 3:
                        for (ListItemBean itemBean : listBean.listElements){
                            itemBean.itemValue = ReportUtils.getListItemValue(childReport.numberList1, itemBean.listItemID);
                        }
                        break;
                    case 4:
                        for (ListItemBean itemBean : listBean.listElements){
                            itemBean.itemValue = ReportUtils.getListItemValue(childReport.numberList2, itemBean.listItemID);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Builds a new report from the screen: notes and remarks come from the text views, and each
     * list variant becomes the report list for its identifier. Only checked items and number items
     * with a value above 0 are stored, keyed by listItemID as text; for example, a number item
     * with ID 12 and value 3 becomes key "12", value 3, while one at 0 is left out. Report lists
     * whose identifier is absent from listVariants keep the new bean's defaults.
     */
    private ChildReportBean buildChildReport(){
        ChildReportBean childReportBean = new ChildReportBean();
        childReportBean.notes = tvNotes.getText().toString();
        childReportBean.remarks = tvRemarks.getText().toString();

        for (ListBean listBean : listVariants){
            switch (listBean.listIdentifier){
                case 1:
                    childReportBean.checkList1 = new ArrayList<>();
                    for (ListItemBean itemBean : listBean.listElements){
                        if (itemBean.isChecked){
                            childReportBean.checkList1.add(String.valueOf(itemBean.listItemID));
                        }
                    }
                    break;
                case 2:
                    childReportBean.checkList2 = new ArrayList<>();
                    for (ListItemBean itemBean : listBean.listElements){
                        if (itemBean.isChecked){
                            childReportBean.checkList2.add(String.valueOf(itemBean.listItemID));
                        }
                    }
                    break;
                case 3:
                    childReportBean.numberList1 = new ArrayList<>();
                    for (ListItemBean itemBean : listBean.listElements){
                        if (itemBean.itemValue > 0){
                            NumberListItemBean numberListItemBean = new NumberListItemBean();
                            numberListItemBean.itemValue = itemBean.itemValue;
                            numberListItemBean.itemKey = String.valueOf(itemBean.listItemID);
                            childReportBean.numberList1.add(numberListItemBean);
                        }
                    }
                    break;
                case 4:
                    childReportBean.numberList2 = new ArrayList<>();
                    for (ListItemBean itemBean : listBean.listElements){
                        if (itemBean.itemValue > 0){
                            NumberListItemBean numberListItemBean = new NumberListItemBean();
                            numberListItemBean.itemValue = itemBean.itemValue;
                            numberListItemBean.itemKey = String.valueOf(itemBean.listItemID);
                            childReportBean.numberList2.add(numberListItemBean);
                        }
                    }
                    break;
            }
        }

        return childReportBean;
    }

    /**
     * doApprove is 1 to approve and 0 to save. The report is built once, before any dialog, so the
     * posted data is what was on screen when the action started. Approval needs getReportStatus to
     * return 333 and a confirmed dialog; choosing No posts nothing.
     */
    private void updateChildReportData(final int doApprove) {
        final ChildReportBean childReportBean = buildChildReport();
        if (doApprove == 1){
            if (ReportUtils.getReportStatus(childReportBean) != 333){
                Toast.makeText(parentActivity, R.string.report_empty, Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(parentActivity, R.style.AlertDialogStyle)
                    .setTitle(getString(R.string.stringAttention))
                    .setMessage(getString(R.string.report_approval_confirmation_request))
                    .setNegativeButton(getString(R.string.stringNo), null)
                    .setPositiveButton(getString(R.string.actionButtonApprove), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(parentActivity, getString(R.string.report_approving), Toast.LENGTH_SHORT).show();
                            postChildReport(childReportBean, selectedChildPosition, doApprove);
                        }
                    })
                    .create().show();
        } else {
            postChildReport(childReportBean, selectedChildPosition, doApprove);
        }
    }

    /**
     * Removes any earlier text input dialog under the same tag so that only one is showing, then
     * opens a new one with the current text; its callback writes the edited text into notes or
     * remarks depending on the input kind.
     */
    private void openTextInputFragment(String value, ReportUtils.REPORT_TEXT_INPUT textInput){
        FragmentManager fragmentManager = getFragmentManager();
        Fragment prev = fragmentManager.findFragmentByTag(ConstantValues.FRAGMENT_TAG_REPORT_TEXT_INPUT);
        if (prev != null) {
            fragmentManager.beginTransaction().remove(prev).commit();
        }
        ReportTextInputFragment textInputFragment = ReportTextInputFragment.newInstance(value, textInput);
        textInputFragment.setInteractionListener(new ReportTextInputFragment.OnTextInputFragmentInteractionListener() {
            @Override
            public void onTextUpdated(String value, ReportUtils.REPORT_TEXT_INPUT textInput) {
                if (textInput == ReportUtils.REPORT_TEXT_INPUT.TEXT_INPUT_NOTES)
                    tvNotes.setText(value);
                else if (textInput == ReportUtils.REPORT_TEXT_INPUT.TEXT_INPUT_REMARKS)
                    tvRemarks.setText(value);
            }
        });
        textInputFragment.show(fragmentManager, ConstantValues.FRAGMENT_TAG_REPORT_TEXT_INPUT);
    }

    /**
     * Fills the six legend cells from the first six legend entries. A legend with fewer than six
     * entries makes get throw, and a null legend leaves the previous texts in place.
     */
    private void renderListLegend() {
        if (currentList != null && currentList.listLegend != null) {
            tvNum1.setText(currentList.listLegend.get(0));
            tvNum2.setText(currentList.listLegend.get(1));
            tvNum3.setText(currentList.listLegend.get(2));
            tvNum4.setText(currentList.listLegend.get(3));
            tvNum5.setText(currentList.listLegend.get(4));
            tvNum6.setText(currentList.listLegend.get(5));
        }
    }

    /**
     * Posts the report for the child at position, together with the provider ID and the approval
     * flag, and handles the reply asynchronously. childrenList must hold position, so this path is
     * used only outside global mode.
     */
    private void postChildReport(final ChildReportBean childReportBean, final int position, final int doApprove) {
        ReportUtils.reportClearNulls(childReportBean);
        final String studentID = childrenList.get(position).childID;

        HttpUtils httpUtils = retrofit.create(HttpUtils.class);
        Call<Void> postChildReportCall = httpUtils.postChildReport(childReportBean, providerID, studentID, doApprove);
        postChildReportCall.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                int httpCode = response.code();
                // Any 2xx reply counts as saved and is passed to the listener along with the
                // child's position.
                if (response.isSuccessful()) {
                    if (mListener != null)
                        mListener.onChildReportSaved(childReportBean, position);
                    String message = parentActivity.getString(R.string.report_save_success);
                    // With approval requested, only 201 marks the bean approved, stores it as the
                    // child's report and as childReport, refreshes the buttons and notifies the
                    // parents through ProviderUtils; any other 2xx code shows
                    // report_saved_not_approved before the save success toast.
                    if (doApprove == 1){
                        // 201 means the report was also approved
                        if (httpCode == 201) {
                            childReportBean.isReportApproved = true;

                            message = parentActivity.getString(R.string.report_approval_success);
                            ProviderUtils.notifyParents(retrofit, String.valueOf(selectedClass), studentID, ConstantValues.ALERT_TYPE_REPORT);
                            childrenList.get(position).childReport = childReportBean;
                            childReport = childReportBean;
                            checkReportApproval(childrenList.get(position).childReport);
                        } else {
                            Toast.makeText(parentActivity, R.string.report_saved_not_approved, Toast.LENGTH_LONG).show();
                        }
                    }
                    Toast.makeText(parentActivity, message, Toast.LENGTH_LONG).show();
                } else if (httpCode == 409) {
                    // On 409 only the approval flag of the stored report is set; the report built
                    // from the screen is kept only when none was stored, and the listener is not
                    // called.
                    if (childrenList.get(position).childReport == null) childReport = childrenList.get(position).childReport = childReportBean;
                    childrenList.get(position).childReport.isReportApproved = true;
                    checkReportApproval(childrenList.get(position).childReport);
                    String message = parentActivity.getResources().getString(R.string.report_previously_approved);
                    Toast.makeText(parentActivity, message, Toast.LENGTH_LONG).show();
                } else {
                    // Any other code, and a failed call in onFailure, only shows a toast; the
                    // fragment's state and buttons stay as they were.
                    Toast.makeText(parentActivity, parentActivity.getString(R.string.report_save_failure), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Toast.makeText(parentActivity, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Replaces the sticky header decoration so that only one is ever attached, binding the new one
     * to adapter.
     */
    private void updateListHeaderDecoration(StickyHeaderAdapter adapter) {
        if (listDecoration != null) {
            rvLists.removeItemDecoration(listDecoration);
        }

        listDecoration = new StickyHeaderDecoration(adapter, false);
        rvLists.addItemDecoration(listDecoration, 1);
    }

    /**
     * Sets the buttons from a report's approval state. An approved report disables approve, hides
     * and disables save, clears the scroll listeners of rvLists and sets neglectedUnsavedData so
     * that canProceed lets the user leave. An unapproved report enables approve only when the
     * provider may approve, and leaves save enabled but invisible. Reset is hidden for any
     * non-null report; with null, approve follows the provider's right and save is shown.
     */
    private void checkReportApproval(ChildReportBean report){
        if (report != null){
            if (report.isReportApproved){
                btnApprove.setVisibility(View.VISIBLE);
                btnApprove.setEnabled(false);
                btnSave.setVisibility(View.INVISIBLE);
                btnSave.setEnabled(false);
                rvLists.clearOnScrollListeners();
                neglectedUnsavedData = true;
            } else {
                btnApprove.setEnabled(providerCanApprove);
                btnApprove.setVisibility(providerCanApprove ? View.VISIBLE : View.INVISIBLE);
                btnSave.setVisibility(View.INVISIBLE);
                btnSave.setEnabled(true);
                neglectedUnsavedData = false;
            }
            btnReset.setVisibility(View.INVISIBLE);
        } else {
            btnApprove.setEnabled(providerCanApprove);
            btnApprove.setVisibility(providerCanApprove ? View.VISIBLE : View.INVISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setEnabled(true);
            neglectedUnsavedData = false;
        }
    }

    /**
     * In global mode saving means picking children with approval status 0; otherwise the current
     * child's report is posted without approval.
     */
    @Override
    public void onReportSave() {
        if (globalMode){
            requestSelectChildren(0);
        } else {
            Toast.makeText(parentActivity, getString(R.string.report_saving), Toast.LENGTH_SHORT).show();
            updateChildReportData(0);
        }
    }

    /**
     * The user may leave when approved data is being ignored, in global mode, or when
     * ReportUtils.isReportModified finds the screen unchanged against the child's stored report.
     */
    @Override
    public boolean canProceed() {
        return neglectedUnsavedData || globalMode || !ReportUtils.isReportModified(childrenList.get(selectedChildPosition).childReport, buildChildReport());
    }

    /**
     * Returns to the general info page and reloads the views for the child at
     * selectedChildPosition, which must already point at the new child.
     */
    @Override
    public void onChildChange() {
        reportPageChooser.moveToPosition(0);
        childReport = childrenList.get(selectedChildPosition).childReport;
        generateChildListData();
    }

    /**
     * Sends the report built from the screen, the approval status, the provider and the class to
     * ReportChildrenSelectionActivity; the fragment does not wait for a result.
     */
    public void requestSelectChildren(int approvalStatus){
        ChildReportBean globalReport = buildChildReport();
        Intent selectChildrenIntent = new Intent(getActivity(), ReportChildrenSelectionActivity.class);
        selectChildrenIntent.putExtra(ConstantValues.ARG_REPORT_OBJECT, globalReport);
        selectChildrenIntent.putExtra(ARG_APPROVE_STATUS, approvalStatus);
        selectChildrenIntent.putExtra(ConstantValues.ARG_PROVIDER_ID, providerID);
        selectChildrenIntent.putExtra(ConstantValues.ARG_SELECTED_CLASS, selectedClass);
        parentActivity.startActivity(selectChildrenIntent);
    }

    /**
     * Implemented by the host to learn which child's report was saved; position is that child's
     * index in childrenList.
     */
    public interface OnReportChangeListener {
        void onChildReportSaved(ChildReportBean childReport, int position);
    }
}
