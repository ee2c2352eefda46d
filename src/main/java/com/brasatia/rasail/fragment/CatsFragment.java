/*
 * Shows the stored message categories in a grid and offers a menu action that makes all of them
 * visible. onCreate() loads the category list into cats before any view exists. onCreateView()
 * builds the grid and hands cats to a new CatShowAdapter through setupAdapter(). The check-all
 * action writes each category's visibility, reloads cats and builds a fresh adapter so the grid
 * shows the reloaded list. The toolbar title is set by casting the host activity to MainActivity.
 */
package com.brasatia.rasail.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.brasatia.rasail.MainActivity;
import com.brasatia.rasail.R;
import com.brasatia.rasail.adapter.CatShowAdapter;
import com.brasatia.rasail.data.CatModel;
import com.brasatia.rasail.db.MessageRepository;
import com.brasatia.rasail.util.AppUtil;

import java.util.List;

public class CatsFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager = null;
    CatShowAdapter adapter;
    /**
     * Filled by loadCats() in onCreate() and replaced again by the check-all action.
     * setupAdapter() passes whatever list this holds at that moment to the new adapter.
     */
    List<CatModel> cats = null;
    /**
     * -1 means no selection is waiting to be replayed in onResume().
     */
    int pendingPosition=-1;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the shared menu, so only the entries from
        // R.menu.cats appear while this fragment is shown.
        menu.clear();
        inflater.inflate(R.menu.cats, menu);
    }

    public static CatsFragment newInstance(String param1, String param2) {
        CatsFragment fragment = new CatsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cats, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.msg_id);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        // The column count comes from the cats_columns integer resource, the same value the home
        // grid uses.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),getResources().getInteger(R.integer.cats_columns));
        recyclerView.setLayoutManager(gridLayoutManager);
        // Runs after the layout manager is set. cats was already loaded in onCreate(), so the grid
        // gets that list.
        setupAdapter();
        if (((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.action_cats));
        }
        // If the theme background colour can't be resolved, the error is printed and the
        // RecyclerView keeps its layout background.
        try {
            recyclerView.setBackgroundColor(AppUtil.getThemeColor(android.R.attr.colorBackground));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Builds a new CatShowAdapter around the current cats list each time rather than notifying the
     * old one. The null check lets it run before the view exists.
     */
    private void setupAdapter() {
        adapter = new CatShowAdapter(cats);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Marks every loaded category visible (flag 1) in the repository, then reloads cats and
        // rebuilds the adapter, because the previous adapter still holds the list from the earlier
        // load.
        if (id == R.id.action_check_all) {
            for (CatModel cat : cats) {
                MessageRepository.setCategoryVisible(cat.id, getActivity(), 1);
            }
            loadCats();
            setupAdapter();
        }
        // Every menu item is reported as handled, without calling super.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Loading here, before onCreateView(), means cats is ready when setupAdapter() first runs.
        loadCats();
    }

    private void loadCats() {
        cats = MessageRepository.getAllCategories(getActivity());

    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A waiting position is replayed as onItemSelected with type 0, and only when the view
            // exists.
            if (pendingPosition!=-1) {
                if (recyclerView != null) {
                    onItemSelected(0,pendingPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onItemSelected(int type, int position) {

    }

}
