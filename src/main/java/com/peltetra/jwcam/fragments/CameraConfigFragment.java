/*
 * Lets the user view and change the camera's flash, grid, white balance, HDR and picture size, all
 * held in the application-wide Comun object. onCreateView finds the five summary TextViews, then
 * useExpandableListView calls initData to build the group headers and option lists and fill each
 * summary with its current value and icon, before attaching the adapter and listeners. Tapping an
 * option writes it back to Comun and refreshes that row's text and icon, and expanding a group
 * collapses the group that was open before.
 */
package com.peltetra.jwcam.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.peltetra.jwcam.Comun;
import com.peltetra.jwcam.R;
import com.peltetra.jwcam.adapter.ExpandalbleListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class CameraConfigFragment extends Fragment {

	/**
	 * Summary rows, one per setting group, each showing the current value as text plus an icon
	 * drawn on its left.
	 */
	TextView txtFlash,txtGrid,txtWB,txtHDR, txtSize;


	//ExpandableListView
	private List<String> listDataHeader;
	/**
	 * Maps each header string to the options listed under it; the click listener looks children up
	 * by header, so keys must match listDataHeader entries exactly.
	 */
	private HashMap<String, List<String>> listHash;
	
	/**
	 * Placeholder options for groups with fewer than two choices; a tapped child equal to its
	 * first entry is ignored.
	 */
	List<String> noAvailable;
	private ExpandableListView listView;
	
	/**
	 * Group expanded most recently, or -1 before any group has been expanded.
	 */
	private int lastExpandedPosition = -1;
	
	Comun c;
	
	public CameraConfigFragment() {}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_config_camera, container, false);
        // The application object must be a Comun, since every setting shown here is read from and
        // written to it.
        c = ((Comun)getActivity().getApplicationContext());

    	txtFlash = rootView.findViewById(R.id.txtFlash);
    	txtGrid = rootView.findViewById(R.id.txtGrid);
    	txtWB = rootView.findViewById(R.id.txtWB);
    	txtHDR = rootView.findViewById(R.id.txtHDR);
    	txtSize = rootView.findViewById(R.id.txtSize);
    	
    	// Must run after the TextViews are found, because initData sets their text and icons.
    	useExpandableListView(rootView);
		
		return rootView;
	}
	
	
	/**
	 * The header order fixes group positions 0 to 4, which the switch in the click listener relies
	 * on.
	 */
	private void initData() {
		listDataHeader = new ArrayList<String>();
		listHash = new HashMap<String, List<String>>();
 
		listDataHeader.add(getResources().getString(R.string.flash));
		listDataHeader.add(getResources().getString(R.string.grid));
		listDataHeader.add(getResources().getString(R.string.whiteBalance));
		listDataHeader.add(getResources().getString(R.string.hdr));
		listDataHeader.add(getResources().getString(R.string.pictureSize));

		String[] arrayGrid = getResources().getStringArray(R.array.gridArray);
		List<String> gridArray = new ArrayList<String>(Arrays.asList(arrayGrid));
		
		String[] arrayNoAvailable = getResources().getStringArray(R.array.noAvailablee);
		noAvailable = new ArrayList<String>(Arrays.asList(arrayNoAvailable));
		
		// A list with fewer than two entries offers nothing to choose, so the placeholder is shown
		// instead; white balance and HDR use the same test.
		if(c.getLstFlash().size() > 1) {
			listHash.put(listDataHeader.get(0), c.getLstFlash());
		}else{
			listHash.put(listDataHeader.get(0), noAvailable);
		}
		listHash.put(listDataHeader.get(1), gridArray);
		if(c.getLstWB().size() > 1) {
			listHash.put(listDataHeader.get(2), c.getLstWB());
		}else{
			listHash.put(listDataHeader.get(2), noAvailable);
		}
		if(c.getLstHdr().size() > 1) {
			listHash.put(listDataHeader.get(3), c.getLstHdr());
		}else {
			listHash.put(listDataHeader.get(3), noAvailable);
		}
		listHash.put(listDataHeader.get(4), c.lstPictureSizes);
		
		String strFlash = c.getCameraFlash();
		// Raises the first character and lowers the rest, so "AUTO" becomes "A" + "uto" = "Auto";
		// the stored value must be non-empty for substring(0,1).
		strFlash = strFlash.substring(0,1).toUpperCase()+strFlash.substring(1).toLowerCase();
		txtFlash.setText(strFlash);
		// The raw value goes to the icon method because it matches upper-case mode names.
		showIconoFlash(c.getCameraFlash());
		
		// The stored grid setting is an index into the grid options rather than text, so it must
		// lie within that list.
		String strGrid = listHash.get(listDataHeader.get(1)).get(c.getCameraGrid());
		// Only the first letter is raised here; the rest keeps its case, as for HDR below.
		strGrid = strGrid.substring(0,1).toUpperCase()+strGrid.substring(1);
		txtGrid.setText(strGrid);
		muestraIconoGrid(c.getCameraGrid());
		
		String strWB = c.getCameraWB();
		strWB = strWB.substring(0,1).toUpperCase()+strWB.substring(1).toLowerCase();
		txtWB.setText(strWB);
		showIconoWB(c.getCameraWB());

		String strHDR = c.getCameraHDR();
		strHDR = strHDR.substring(0,1).toUpperCase()+strHDR.substring(1);
		txtHDR.setText(strHDR);
		showIconoHDR(c.getCameraHDR());

		String strSize = c.getPictureSizes();
		txtSize.setText(strSize);
	}
	
	
	/**
	 * initData must run before the adapter is built, because the adapter receives the header list
	 * and map it creates.
	 */
	private void useExpandableListView(View rootView) {
		// Add the data to the list
		initData();
 
		listView = rootView.findViewById(R.id.lvExpandable);
		
		ExpandalbleListAdapter listAdapter = new ExpandalbleListAdapter(getActivity().getApplicationContext(), this.listDataHeader, this.listHash);
		listView.setAdapter(listAdapter);
		
		// Listening to single list item on click
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				String strClic = listHash.get(
										listDataHeader.get(groupPosition)).get(childPosition);
				
				// Placeholder taps change nothing, but the group is still collapsed below.
				if(!strClic.equals(noAvailable.get(0))) {
					// Capitalized text is only for display; the raw value is stored
					String strText = strClic.substring(0,1).toUpperCase()+strClic.substring(1).toLowerCase();

					// Cases follow the header order from initData; each sets the summary text,
					// stores the raw value in Comun, then refreshes the icon.
					switch (groupPosition) {
					case 0:
						txtFlash.setText(strText);
						c.setCameraFlash(strClic);
						showIconoFlash(strClic);
						
						break;
					case 1:
						txtGrid.setText(strText);
						// Stores the child position, not the text, to match how initData
						// reads the grid back.
						c.setCameraGrid(childPosition);
						muestraIconoGrid(childPosition);
						break;
					case 2:
						txtWB.setText(strText);
						c.setCameraWB(strClic);
						showIconoWB(strClic);
						break;
					case 3:
						txtHDR.setText(strText);
						c.setCameraHDR(strClic);
						showIconoHDR(strClic);
						break;
					case 4:
						txtSize.setText(strClic);
						c.setPictureSizes(strClic);
					default:
						break;
					}
				}
                
                // Collapsing after every tap hides the options once a choice is made.
                listView.collapseGroup(groupPosition);
                return false;
			}
		});
	 
		// Keep only one group expanded at a time
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Re-expanding the recorded group leaves it alone; opening group 2 while group 0
				// is open collapses 0 and records 2.
				if (lastExpandedPosition != -1 
						&& groupPosition != lastExpandedPosition) {
					listView.collapseGroup(lastExpandedPosition);
				}
				lastExpandedPosition = groupPosition;
			}
		});
	}

	/**
	 * Index 0 gets the grid-off icon; any other index gets the grid-on icon.
	 */
	private void muestraIconoGrid(Integer gridState) {
		if (gridState == 0) {
			txtGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_grid_off,0, 0, 0);
		}else {
			txtGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_grid_on,0, 0, 0);
		}
	}
	
	/**
	 * Matching is case-sensitive on upper-case names; any other value leaves the current icon
	 * unchanged, as in the white balance and HDR methods below.
	 */
	private void showIconoFlash(String mode) {
		switch (mode){
			case "OFF":
				txtFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_flash_off,0, 0, 0);
				break;
			case "AUTO":
				txtFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_flash_auto,0, 0, 0);
				break;
			case "ON":
				txtFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_flash_on,0, 0, 0);
				break;
			case "TORCH":
				txtFlash.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_torch,0, 0, 0);
				break;
			default:
				break;
		}
	}

	private void showIconoWB(String mode) {
		switch (mode){
			case "AUTO":
				txtWB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_wb_auto,0, 0, 0);
				break;
			case "INCANDESCENT":
				txtWB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_wb_incandescent,0, 0, 0);
				break;
			case "FLUORESCENT":
				txtWB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_wb_fluorescent,0, 0, 0);
				break;
			case "DAYLIGHT":
				txtWB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_wb_daylight,0, 0, 0);
				break;
			case "CLOUDY":
				txtWB.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_wb_cloudy,0, 0, 0);
				break;
			default:
				break;
		}
	}

	private void showIconoHDR(String mode) {
		switch (mode){
			case "OFF":
				txtHDR.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_hdr_off,0, 0, 0);
				break;
			case "ON":
				txtHDR.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_hdr_on,0, 0, 0);
				break;
			default:
				break;
		}
	}
}
