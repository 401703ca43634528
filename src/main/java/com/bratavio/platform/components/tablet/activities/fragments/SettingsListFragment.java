/*
 * Master list for a two-pane settings screen. addTo places it in R.id.titles and passes parallel
 * arrays of titles and page classes. onActivityCreated pairs those arrays in a map and fills the
 * adapter from it. A click, or the start-up choice, makes showFragment create the matching page
 * and put it into fl_detailsLayout on the back stack. currentChoice is the shared state: it stops
 * the open row from being shown again, and it survives recreation through the saved instance
 * state.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrCallBlockSettings;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SettingsListFragment extends ListFragment   {

    StringListAdapter adapter;
    boolean restrictChoices;
    protected ListView listView;
    /**
     * Starts at 99 so that the first showFragment call, for a usual row such as 0, is not skipped
     * as already shown.
     */
    protected int currentChoice = 99;
    /**
     * fragmentClasses and fragmentKeys are filled in onActivityCreated from the arguments of addTo. Titles come from the
     * map's keys and lookups use fragmentKeys, so both need the same order.
     */
    LinkedHashMap<String, Class> fragmentClasses = null;
    String [] fragmentKeys = null;
    /**
     * Empty from the constructor; when it has entries, onActivityCreated turns off the list's
     * click sounds, and onListItemClick reads it while restrictChoices is set.
     */
    ArrayList<Integer> allowedChoices = null;

    public final boolean isRestrictChoices() {
        return this.restrictChoices;
    }

    public final StringListAdapter getAdapter() {
        return this.adapter;
    }


    public SettingsListFragment()
    {
        this.allowedChoices = new ArrayList<Integer>(0);
    }
    public final ArrayList<Integer> getAllowedChoices() {
        return this.allowedChoices;
    }
    public final void setAllowedChoices(ArrayList<Integer> allowedChoices) {
        this.allowedChoices = allowedChoices;
    }
    /**
     * Puts a list of these titles into R.id.titles; row i shows pages[i] in fl_detailsLayout. The
     * rows travel in the arguments, so a list the system recreates has them too.
     */
    public static void addTo(FragmentManager fragmentManager, String[] titles, Class... pages) {
        SettingsListFragment list = new SettingsListFragment();
        Bundle args = new Bundle();
        args.putStringArray("titles", titles);
        // A Class array is Serializable, so it can travel in the Bundle and be cast back to
        // Class[] in onActivityCreated.
        args.putSerializable("pages", pages);
        list.setArguments(args);
        fragmentManager.beginTransaction().add(R.id.titles, list).commit();
    }

    public final String[] getFragmentKeys() {
        return this.fragmentKeys;
    }
    public final LinkedHashMap<String, Class> getFragmentClasses() {
        return this.fragmentClasses;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Start-up row is the FragmentId extra of the hosting activity's intent if present, else
        // 0; a saved choice further down overrides both.
        int index = 0;
        if (this.getActivity().getIntent().hasExtra("FragmentId"))
            index = this.getActivity().getIntent().getExtras().getInt("FragmentId");

        // The map is built only once per instance. titles needs at least as many entries as pages.
        // A repeated title keeps its first position but maps to the later class: titles {A,B,A}
        // with pages {P,Q,R} give rows A→R and B→Q, so the list shows two rows.
        if (this.fragmentClasses == null) {
            this.fragmentKeys = this.getArguments().getStringArray("titles");
            Class[] pages = (Class[]) this.getArguments().getSerializable("pages");
            this.fragmentClasses = new LinkedHashMap<String, Class>();
            for (int i = 0; i < pages.length; i++)
                this.fragmentClasses.put(this.fragmentKeys[i], pages[i]);
        }
        this.listView = this.getListView();
        this.listView.setSelector(R.drawable.tablet_settings_list_selector);
        this.listView.setBackgroundResource(R.drawable.tablet_backrepeat_dark);
        this.listView.setDivider(null);
        // Titles are read back from the map's keys, so row positions follow map insertion order.
        String [] fragmentTitles = new String[this.fragmentClasses.size()];
        fragmentTitles = this.fragmentClasses.keySet().toArray(fragmentTitles);
        this.adapter = new StringListAdapter(this.getActivity(), this, fragmentTitles);
        this.setListAdapter(adapter);


        if (savedInstanceState != null) {
            // After recreation the saved choice becomes both index and currentChoice, so
            // showFragment below returns at once and no fresh page replaces the one already in the
            // details pane.
            index = this.currentChoice = savedInstanceState.getInt("curChoice",0);
        }

        ListView listView = this.getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        this.showFragment(index);

        if (this.allowedChoices != null && this.allowedChoices.size() > 0)
        {
            this.getListView().setSoundEffectsEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Read back in onActivityCreated, where a missing value counts as 0.
        savedInstanceState.putInt("curChoice", this.currentChoice);
    }


    // Shows the fragment for the clicked position unless that choice is blocked
    @Override
    public void onListItemClick(ListView parent, int position) {
        // A click on the row already shown does nothing, so no second copy of the same page goes
        // onto the back stack.
        if(position == this.currentChoice)
        {
            return;
        }
        if (this.restrictChoices && (this.allowedChoices == null || this.allowedChoices.contains(position)))
        {
            return;
        }
        this.showFragment(position);
        // Redraws the rows after the choice has changed.
        if (parent.getAdapter()!=null)
            ((BaseAdapter)parent.getAdapter()).notifyDataSetChanged();
    }


    /**
     * currentChoice is set before the page is built, so even a failed page creation marks the row
     * as current, and a repeat call for it is then ignored. The class is found through
     * fragmentKeys[index] and then the map; a title missing from the map ends in the caught
     * NullPointerException.
     */
    public void showFragment(int index) {
        if (this.currentChoice == index)
            return;
        this.currentChoice = index;
        Fragment f = null;
        this.listView.setItemChecked(index, true);
        try
        {
            f = (Fragment) this.fragmentClasses.get(this.fragmentKeys[index]).newInstance();
            // A list page gets its list type before its view is built: the call screen's black
            // list (4), else the SMS screen's black list (1) or white list (2).
            if (f instanceof ContactListFragment)
                ((ContactListFragment) f).setListType(getActivity() instanceof ScrCallBlockSettings ? 4 : index == SmsFragment.FRG_BLACK_LIST.ordinal() ? 1 : 2);
        }
        catch (InstantiationException e)
        {
            Logger.log("GENERAL", 5, " ", e);
        }
        catch (IllegalAccessException e)
        {
            Logger.log("GENERAL", 5, " ", e);
        }
        catch (NullPointerException e)
        {
            Logger.log("GENERAL", 5, " ", e);
        }

        try
        {
            FragmentTransaction fts = this.getFragmentManager().beginTransaction();

            fts.replace(R.id.fl_detailsLayout, f);

            // Each switch is pushed on the back stack, so Back returns to the previous page before
            // it leaves the screen.
            fts.addToBackStack(null);
            fts.commit();
        }
        catch (Exception ex)
        {
            Logger.log("GENERAL", 5, " ", ex);
        }

    }


    public final int getCurrentChoice() {
        return this.currentChoice;
    }
    public final void setCurrentChoice(int currentChoice) {
        this.currentChoice = currentChoice;
    }
}
