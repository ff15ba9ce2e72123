/*
 * Backs an expandable list with a list of headers and a map from each header to its child strings.
 * Counts and items are read from the two collections on every call. Group rows and child rows both
 * go through bind, which reuses a recycled row or inflates a platform layout, then sets its one
 * text view. Ids are plain positions and are declared unstable, so the list does not rely on them
 * when the data changes.
 */
package com.peltetra.jwcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Shows each header as a group and the list the map holds under it as its children. Children are
 * selectable, so the list's child click listener fires.
 */
public class ExpandalbleListAdapter extends BaseExpandableListAdapter {

    /**
     * Group order comes from this list, and each header must also be a key in the map, because
     * counts and children are looked up through it.
     */
    private final List<String> listDataHeader;
    /**
     * Maps each header to the child strings shown under it, in display order.
     */
    private final HashMap<String, List<String>> listHashMap;

    // Rows are inflated with the list's own context, so they take the screen's theme rather than
    // the application's.
    public ExpandalbleListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listHashMap) {
        this.listDataHeader = listDataHeader;
        this.listHashMap = listHashMap;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listHashMap.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listHashMap.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; for example, the first child of every group gets 0. This
        // is allowed because hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * Inflates only when the list has no row to recycle. Otherwise the recycled row keeps its
     * layout and only its text1 is overwritten.
     */
    private View bind(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
