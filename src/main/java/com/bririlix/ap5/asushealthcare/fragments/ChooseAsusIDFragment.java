/*
 * Lets the user pick group members from a friend list and from a single search result, then hands
 * both lists back to a listener when the fragment detaches. newInstance stores the two lists as
 * Serializable arguments, and onCreate reads them back. onCreateView shows the friends in a
 * one-column grid and the search result as a checkbox. Searching by the entered ID calls
 * RelationshipService: a found member fills index 0 of searchResults, while an unknown ID opens a
 * not-a-member dialog. The save menu item pops the back stack, which ends the screen.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.AddGrouopMemberActivity;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.Payloads.RegisterMailPayload;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.recycleradapters.AsusFriendsRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.utility.DialogUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Use the {@link ChooseAsusIDFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ChooseAsusIDFragment extends Fragment {

    /**
     * Sends error reports for failed searches and for exceptions raised while handling a response.
     */
    private LogService mLogService;
    /**
     * Analytics tracker taken from the application, used in onCreateView to log a screen view and
     * an event.
     */
    private Tracker mTracker;
    private CoordinatorLayout mMainCL;
    /**
     * Both lists start empty and are replaced in onCreate by the argument lists; only index 0 of
     * searchResults is read or written in this class.
     */
    private List<AsusFriend> searchResults = new ArrayList<AsusFriend>();
    private List<AsusFriend> mFriendsList = new ArrayList<AsusFriend>();

    private List<FriendShareSettingAttribute> friendShareSettingAttributes;
    private String addMemberFromWhichFragment;

    private RelativeBasicDataViewModel relativeBasicDataViewModel;
    /**
     * Must be set through setOnAsusFriendsListener before the fragment detaches, since onDetach
     * calls it without a null check.
     */
    private AsusFriendsListener asusFriendsListener;

    /**
     * Shown while a search runs and cancelled in both the success and the failure callback.
     */
    private ProgressDialog progressDialog;

    public void setOnAsusFriendsListener(AsusFriendsListener _asusFriendsListener) {
        asusFriendsListener = _asusFriendsListener;
    }

    public ChooseAsusIDFragment() {
    }

    /**
     * Stores both lists as Serializable arguments so the fragment framework can restore them; the
     * casts require the List implementations passed in to be Serializable, as ArrayList is.
     */
    public static ChooseAsusIDFragment newInstance(List<AsusFriend> asusfriends,
                                                   List<AsusFriend> searchResults) {
        ChooseAsusIDFragment fragment = new ChooseAsusIDFragment();
        Bundle args = new Bundle();
        args.putSerializable("ASUSFRIENDS", (Serializable) asusfriends);
        args.putSerializable("SEARCHRESULTS", (Serializable) searchResults);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Reads the lists back under the same keys newInstance used; a fragment built with the
        // empty constructor keeps its two empty lists.
        if (getArguments() != null) {
            searchResults = (List<AsusFriend>) getArguments().getSerializable(
                    "SEARCHRESULTS");
            mFriendsList = (List<AsusFriend>) getArguments().getSerializable(
                    "ASUSFRIENDS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chooseasusid, container,
                false);

        // Makes the framework call onCreateOptionsMenu, so the menu_setting items, including save,
        // appear.
        setHasOptionsMenu(true);

        final EditText etAsusid = (EditText) view.findViewById(R.id.et_asusid);
        final LinearLayout llSearchResults = (LinearLayout) view.findViewById(R.id.ll_searchresults);
        final CheckBox cbSearchResult = (CheckBox) view.findViewById(R.id.cb_searchAsusID);
        ImageButton ibSearch = (ImageButton) view.findViewById(R.id.ib_search);

        // The snackbar anchor comes from the host activity's layout, not from this fragment's
        // view.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);

        // A search result passed in through the arguments is shown again with its nickname and its
        // saved checked state.
        if (searchResults.size() > 0) {
            llSearchResults.setVisibility(View.VISIBLE);
            cbSearchResult.setText(searchResults.get(0).getNickName());
            cbSearchResult.setChecked(searchResults.get(0).getChkValue());
        }

        ibSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty ID does nothing: no request is sent and no progress dialog is shown.
                if (!etAsusid.getText().toString().equals("")) {
                    progressDialog = ProgressDialog.show(getActivity(),
                            null,
                            getString(R.string.asus_member_searching),
                            true);

                    RelationshipService relationshipService = new RelationshipService(getActivity());
                    relationshipService.getCustomerInfo(etAsusid.getText().toString(), new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object result) {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.cancel();
                                }

                                // A result code of -1 means the ID is not a member, and
                                // Constants.ApiResultCode.Success means a member was found; any
                                // other code leaves the screen unchanged. A non-success HTTP
                                // status or a null result shows a search-failed snackbar.
                                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                    ApiResult<AsusFriend> apiResult = (ApiResult) result;
                                    if (apiResult.getResultCode() == -1) {// not Asus Member
                                        // The payload for the not-a-member dialog combines the
                                        // current user's customer ID and nickname with the login
                                        // that was entered.
                                        RegisterMailPayload payload = new RegisterMailPayload();
                                        payload.setFromCusID(MainActivity.cusID);
                                        payload.setFrom_NickName(MainActivity.nick_Name);
                                        payload.setLogin(etAsusid.getText().toString());

                                        DialogUtility.NotAsusMemberDialog(getActivity(), payload);
                                    } else if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                                        llSearchResults.setVisibility(View.VISIBLE);
                                        cbSearchResult.setText(((ApiResult<AsusFriend>) result)
                                                .getResultData().getNickName());
                                        cbSearchResult.setChecked(true);

                                        // The found member always lands at index 0, checked. With
                                        // results [A], a search finding B gives [B]; with an empty
                                        // list it also gives [B]. The checkbox listener triggered
                                        // above acts on the entry that was at index 0 before, so
                                        // the new entry's chkValue is set explicitly.
                                        if (searchResults.size() > 0) {
                                            searchResults.set(0,
                                                    ((ApiResult<AsusFriend>) result).getResultData());
                                            searchResults.get(0).setChkValue(cbSearchResult.isChecked());
                                        } else if (searchResults.size() == 0) {
                                            searchResults.add(((ApiResult<AsusFriend>) result).getResultData());
                                            searchResults.get(0).setChkValue(cbSearchResult.isChecked());
                                        }
                                    }
                                } else {
                                    Snackbar.make(mMainCL, getString(R.string.search_fail), Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception ex) {
                                mLogService.postErrorMessage(MainActivity.nick_Name, "AddWeightFragment:", null, ex);
                            }

                        }

                        @Override
                        public void onFailure(Throwable error) {
                            if (progressDialog != null) {
                                progressDialog.cancel();
                            }

                            // Timeouts only show a network-timeout snackbar, while other errors
                            // are also logged. The isAdded checks guard getString, which needs the
                            // fragment attached.
                            if (error instanceof TimeoutException
                                    || error instanceof SocketTimeoutException) {
                                if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                            } else {
                                mLogService.postErrorMessage(MainActivity.nick_Name, "AddWeightFragment:", null, error);
                                if (isAdded()) Snackbar.make(mMainCL, getString(R.string.search_fail), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });

                }
            }
        });

        // Keeps the search result's chkValue in step with the checkbox; with no result there is
        // nothing to update.
        cbSearchResult.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (searchResults.size() > 0) {
                    searchResults.get(0).setChkValue(isChecked);
                }
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) view
                .findViewById(R.id.asusfriend_recycler);

        // A grid with one column lays the friends out as a single vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        AsusFriendsRecyclerAdapter mRecyclerAdapter = new AsusFriendsRecyclerAdapter(
                getActivity(), mFriendsList);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mRecyclerAdapter);
            mRecyclerAdapter.notifyDataSetChanged();
        }

        mRecyclerAdapter.setOnItemClickListener(new AsusFriendsRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Tapping a row flips the cbSelected checkbox inside that row.
                CheckBox cb = (CheckBox) view.findViewById(R.id.cbSelected);
                cb.setChecked(!cb.isChecked());
            }
        });

        // Logs a screen view and then an event whose action is the current user's customer ID.
        mTracker.setScreenName("Choose ASUS ID");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Choose ASUS ID")
                .setAction(MainActivity.cusID)
                .build());

        return view;
    }

    /**
     * Casts the host to AddGrouopMemberActivity to set the action bar title, so this fragment must
     * be hosted by that activity.
     */
    @Override
    public void onStart() {
        ((AddGrouopMemberActivity) getActivity()).getSupportActionBar().setTitle(
                getString(R.string.chooseAsusID_actionbartitle_chooseAsusID));
        super.onStart();
    }

    @Override
    public void onDetach() {
        // Hands both lists, with their chkValue selections, back to the listener; this runs when
        // the save item pops the fragment off the back stack.
        asusFriendsListener.onFinishChooseAsusIDFragment(mFriendsList,
                searchResults);
        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Save only pops the back stack; the selections reach the caller through onDetach.
            case R.id.action_save:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Implemented by the host to receive the friend list and the search result list once the
     * fragment detaches.
     */
    public interface AsusFriendsListener {
        void onFinishChooseAsusIDFragment(List<AsusFriend> asusfriends, List<AsusFriend> searchResult);
    }
}
