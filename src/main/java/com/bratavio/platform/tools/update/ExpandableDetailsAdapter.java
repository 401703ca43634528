package com.bratavio.platform.tools.update;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.RemoteWipeFragment;

/**
 * Single-group list. The group label shows owner.howToWipeTitle when collapsed and
 * owner.howToWipeOpenTitle when expanded. The children are the strings of owner.howToWipeSteps.
 */
public final class ExpandableDetailsAdapter extends BaseExpandableListAdapter
{
    final RemoteWipeFragment owner;
    private String selectedGroup;
    private String[] children;

    public ExpandableDetailsAdapter(RemoteWipeFragment owner) {
        this.owner = owner;
        selectedGroup = owner.howToWipeTitle;
        // The children are captured here, but getChildrenCount reads owner.howToWipeSteps each time. A
        // replacement array must keep the same length, or getChild goes out of range.
        children = owner.howToWipeSteps;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return children[childPosition];
    }

    @Override    
    public long getChildId(int groupPosition, int childPosition)
    {
        return childPosition;
    }

    @Override    
    public int getChildrenCount(int groupPosition)
    {
        return owner.howToWipeSteps.length;
    }

    private TextView createTextView()
    {
        TextView retVal = new TextView(owner.getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        retVal.setLayoutParams(lp);
        retVal.setTextAppearance(owner.getActivity(), R.style.TabletSettingsLabelLight);
        retVal.setPadding(30, 0, 0, 0);
        return retVal;
    }

    
    @Override    
    public View getChildView(int groupPosition,
                             int childPosition,
                             boolean isLastChild,
                             View convertView,
                             ViewGroup parent)
    {
        // A new view is built for every call; convertView is not reused.
        TextView txtValue = createTextView();
        txtValue.setText(getChild(groupPosition, childPosition).toString());
        return txtValue;

    }

    @Override    
    public Object getGroup(int groupPosition)
    {
        return selectedGroup;
    }

    @Override    
    public void onGroupCollapsed(int groupPosition)
    {
        selectedGroup = owner.howToWipeTitle;
	    owner.wipeFolderSection.setVisibility(View.VISIBLE);
    }

    @Override    
    public void onGroupExpanded(int groupPosition)
    {
        selectedGroup = owner.howToWipeOpenTitle;
        // More than 7 children hides wipeFolderSection while the group is expanded; collapsing shows it
        // again.
        if(children.length > 7) {
		    owner.wipeFolderSection.setVisibility(View.GONE);
		}
		else {
		    owner.wipeFolderSection.setVisibility(View.VISIBLE);
		}
    }

    @Override    
    public int getGroupCount()
    {
        // There is always exactly one group.
        return 1;
    }

    @Override    
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override    
    public View getGroupView(int groupPosition,
                             boolean isExpanded,
                             View convertView,
                             ViewGroup parent)
    {
        TextView txtValue = createTextView();
        txtValue.setText(getGroup(groupPosition).toString());
        return txtValue;
    }

    @Override    
    public boolean hasStableIds()
    {
        // The ids are positions, which stay fixed for this single group.
        return true;
    }

    @Override    
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }
}
