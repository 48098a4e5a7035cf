/*
 * Shows one ranking page: a list of StepRankInfo arrives through the fragment arguments and is
 * displayed in a single-column RecyclerView. RankRecyclerAdapter does the display, and it is also
 * given the login user, the profile and relationship services, and a relationship DAO, all built
 * in onCreate.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRankInfo;
import com.bririlix.ap5.asushealthcare.recycleradapters.RankRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;

import java.io.Serializable;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StepRankTabFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StepRankTabFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes the list, and onCreate, which reads it back.
     */
    private static final String STEP_RANK_INFO_KEY="STEP_RANK_INFO";
    private List<StepRankInfo> mStepRankInfo;
    private RecyclerView mRecyclerView;
    private UserProfileService mUserProfileService;
    private  RelationshipService mRelationshipService;
    private UserProfile mLoginUser;
    private LoginData mLoginData;
    private RelationshipDaoImpl mRelationshipDaoImpl;


    public StepRankTabFragment() {
        // Required empty public constructor
    }


    /**
     * The list is cast to Serializable, so a list whose class does not implement it throws
     * ClassCastException here.
     */
    public static StepRankTabFragment newInstance(List<StepRankInfo> stepRankInfo) {
        StepRankTabFragment fragment = new StepRankTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(STEP_RANK_INFO_KEY,(Serializable)stepRankInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mStepRankInfo stays null, and that null is what the recycler adapter
        // receives.
        if (getArguments() != null) {
            // Unchecked cast back to the list type stored by newInstance.
            this.mStepRankInfo=(List<StepRankInfo>)getArguments().get(STEP_RANK_INFO_KEY);
        }
        // Services and the DAO are built here so they exist before onCreateView passes them to the
        // adapter.
        this.mLoginData=LoginData.getInstance(getActivity());
        this.mLoginUser=mLoginData.getLoginUserProfile();
        this.mUserProfileService=new UserProfileService(getActivity());
        this.mRelationshipService=new RelationshipService(getActivity());
        this.mRelationshipDaoImpl=new RelationshipDaoImpl(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_step_rank_tab, container, false);
        mRecyclerView=(RecyclerView)view.findViewById(R.id.rankRecyclerView);
        RankRecyclerAdapter rankRecyclerAdapter=new RankRecyclerAdapter(getActivity(),mStepRankInfo,mUserProfileService,mRelationshipService,mRelationshipDaoImpl,mLoginUser);
        // A grid with a span count of 1 lays the rows out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        mRecyclerView.setAdapter(rankRecyclerAdapter);
        return view;
    }


}
